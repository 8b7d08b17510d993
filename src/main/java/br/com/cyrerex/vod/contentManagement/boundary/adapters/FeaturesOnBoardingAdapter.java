/*
 * Supplies a view pager with five fixed pages, each a new FeaturesOnBoardingFlipFragment built
 * from its page index; the pager asks for a page only when it has none for that index yet.
 */
package br.com.cyrerex.vod.contentManagement.boundary.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import br.com.cyrerex.vod.contentManagement.boundary.fragments.FeaturesOnBoardingFlipFragment;

public class FeaturesOnBoardingAdapter extends FragmentPagerAdapter {

    public FeaturesOnBoardingAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return FeaturesOnBoardingFlipFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return 5;
    }
}
