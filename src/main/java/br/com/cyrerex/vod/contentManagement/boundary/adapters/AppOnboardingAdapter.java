/*
 * Supplies a view pager with four fixed pages, each a new AppOnboardingFlipFragment built from its
 * page index; FragmentPagerAdapter calls getItem only when no fragment exists yet for that index.
 */
package br.com.cyrerex.vod.contentManagement.boundary.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import br.com.cyrerex.vod.contentManagement.boundary.fragments.AppOnboardingFlipFragment;

public class AppOnboardingAdapter extends FragmentPagerAdapter {

    public AppOnboardingAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return AppOnboardingFlipFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return 4;
    }
}
