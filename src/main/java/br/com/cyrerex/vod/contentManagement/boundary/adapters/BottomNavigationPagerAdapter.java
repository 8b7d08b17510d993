/*
 * Builds the main tab fragments once, in the fixed order week plan, live class, content and my
 * videos, and serves them to a view pager by index. Every tab receives the same
 * IBottomNavigationUI and User when it is built. setPrimaryItem keeps currentFragment pointing at
 * the page the pager shows, so callers reach the visible tab through getCurrentFragment.
 * setBottomNavigationUINullInAllFragments clears the shared navigation reference from every tab.
 */
package br.com.cyrerex.vod.contentManagement.boundary.adapters;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import br.com.cyrerex.vod.contentManagement.boundary.ContentUI;
import br.com.cyrerex.vod.contentManagement.boundary.IBottomNavigationUI;
import br.com.cyrerex.vod.contentManagement.boundary.LiveClassUI;
import br.com.cyrerex.vod.contentManagement.boundary.MainFragment;
import br.com.cyrerex.vod.contentManagement.boundary.WeekPlanUI;
import br.com.cyrerex.vod.userManagement.boundary.MyVideosUI;
import br.com.cyrerex.vod.userManagement.entity.User;

import java.util.ArrayList;

public class BottomNavigationPagerAdapter extends FragmentPagerAdapter {

    /**
     * Set to the week-plan tab in the constructor, so getCurrentFragment returns a tab even before
     * the pager first calls setPrimaryItem.
     */
    private MainFragment currentFragment;
    private ArrayList<MainFragment> fragments = new ArrayList<>();

    public BottomNavigationPagerAdapter(FragmentManager fm, IBottomNavigationUI bottomNavigationUI, User user) {

        super(fm);

        fragments.clear();
        MainFragment weekPlanUI = WeekPlanUI.newInstance(user);
        weekPlanUI.setBottomNavigationUI(bottomNavigationUI);
        fragments.add(weekPlanUI);
        currentFragment = weekPlanUI;

        MainFragment liveClassUI = LiveClassUI.newInstance(user);
        liveClassUI.setBottomNavigationUI(bottomNavigationUI);
        fragments.add(liveClassUI);

        MainFragment contentUI = ContentUI.newInstance(user);
        contentUI.setBottomNavigationUI(bottomNavigationUI);
        fragments.add(contentUI);

        MainFragment myVideos = MyVideosUI.newInstance(user);
        myVideos.setBottomNavigationUI(bottomNavigationUI);
        fragments.add(myVideos);
    }

    @Override
    public MainFragment getItem(int position) {
        MainFragment fragmentItem = null;
        // A position past the end returns null instead of throwing; with four tabs, position 4
        // gives null.
        if (fragments.size() > position) {
            fragmentItem = fragments.get(position);
        }
        return fragmentItem;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        // The cast relies on the pager handing back one of the MainFragment pages built here; the
        // super call then does the framework's own primary-item handling.
        if (currentFragment == null || currentFragment != object) {
            currentFragment = (MainFragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    public MainFragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Walks every tab and clears its navigation reference, so the tabs no longer point at the
     * IBottomNavigationUI given to the constructor.
     */
    public void setBottomNavigationUINullInAllFragments(){
        if(fragments != null){
            for(MainFragment fragment : fragments){
                fragment.setBottomNavigationUI(null);
            }
        }
    }

    /**
     * Returns the adapter's own list, so changes made through it also change getCount.
     */
    public ArrayList<MainFragment> getFragments() {
        return fragments;
    }

}
