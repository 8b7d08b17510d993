/*
 * Supplies search result fragments and their tab titles to a pager, both taken by index from lists
 * the caller sets. The remaining methods forward navigation and lesson updates to each non-null
 * fragment in the list. Titles and fragments are separate arrays, so their lengths may differ.
 * Out-of-range indexes yield a null page or an empty title.
 */
package br.com.cyrerex.vod.contentManagement.boundary.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import br.com.cyrerex.vod.contentManagement.boundary.fragments.SearchResultFragment;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;

import java.util.ArrayList;

public class SearchResultTabAdapter extends FragmentStatePagerAdapter {
    private String[] tabTitles;
    private ArrayList<SearchResultFragment> fragments;

    public SearchResultTabAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so fragments
     * set later through setFragments are recreated instead of reusing old pages.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return fragments != null? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // Null when no list is set or the index is past its end.
        SearchResultFragment searchResultFragment = null;

        if(fragments != null && fragments.size() > position)
            searchResultFragment = fragments.get(position);

        return searchResultFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Empty when titles are missing or fewer than the requested index needs; titles [A, B]
        // with position 2 gives "".
        String pageTitle = "";

        if(tabTitles != null && tabTitles.length > position) {
            pageTitle = tabTitles[position];
        }

        return pageTitle;
    }

    public String[] getTabTitles() {
        return tabTitles;
    }

    public void setTabTitles(String[] tabTitles) {
        this.tabTitles = tabTitles;
    }

    public ArrayList<SearchResultFragment> getFragments() {
        return fragments;
    }

    /**
     * Stores the caller's list without notifying; call notifyDataSetChanged afterwards so the
     * pager rebuilds its pages.
     */
    public void setFragments(ArrayList<SearchResultFragment> fragments) {
        this.fragments = fragments;
    }

    /**
     * Clears the bottom navigation reference held by each fragment.
     */
    public void setBottomNavigationUINullInAllFragments(){
        if(fragments != null && fragments.size() > 0){
            for(SearchResultFragment searchResultFragment: fragments){
                if(searchResultFragment != null)
                    searchResultFragment.setBottomNavigationUI(null);
            }
        }
    }

    /**
     * Each fragment gets the same module id; fragments decide for themselves whether it concerns
     * them.
     */
    public void refreshUILessonVODChanged(String moduleId){
        if(fragments != null && fragments.size() > 0){
            for(SearchResultFragment searchResultFragment: fragments){
                if(searchResultFragment != null)
                    searchResultFragment.refreshUILessonVODChanged(moduleId);
            }
        }
    }

    public void refreshUILessonVOD(ModuleChimera module){
        if(fragments != null && fragments.size() > 0){
            for(SearchResultFragment searchResultFragment: fragments){
                if(searchResultFragment != null)
                    searchResultFragment.refreshUILessonVOD(module);
            }
        }
    }

    public void updateLessonVODOpened(ModuleChimera moduleOpened){
        if(fragments != null && fragments.size() > 0){
            for(SearchResultFragment searchResultFragment: fragments){
                if(searchResultFragment != null)
                    searchResultFragment.updateLessonVODOpened(moduleOpened);
            }
        }
    }

    /**
     * Each non-null module is sent to every fragment, so 3 modules and 2 fragments make 6
     * updateLessonVODOpened calls.
     */
    public void updateLessonVODListOpened(ArrayList<ModuleChimera> modulesOpened){
        if(modulesOpened != null && modulesOpened.size() > 0){
            for(ModuleChimera moduleOpened: modulesOpened) {
                if (moduleOpened != null && fragments != null && fragments.size() > 0) {
                    for (SearchResultFragment searchResultFragment : fragments) {
                        if (searchResultFragment != null)
                            searchResultFragment.updateLessonVODOpened(moduleOpened);
                    }
                }
            }
        }
    }
}
