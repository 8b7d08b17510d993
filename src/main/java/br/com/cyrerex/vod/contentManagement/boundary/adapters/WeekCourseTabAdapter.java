/*
 * Feeds a tab pager with one WeekCourseFragment per page, taking each tab title and its boost
 * names from the course at the same index. The fragment list and the course list are set
 * separately and held by reference, so a caller must keep them in the same order. The page count
 * follows the fragment list only. A missing course gives an empty title and no boost names instead
 * of an error.
 */
package br.com.cyrerex.vod.contentManagement.boundary.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import br.com.cyrerex.vod.contentManagement.boundary.WeekCourseFragment;
import br.com.cyrerex.vod.contentManagement.boundary.views.PagerSlidingTabStripWithBoost;
import br.com.cyrerex.vod.contentManagement.entity.Boost;
import br.com.cyrerex.vod.contentManagement.entity.CourseChimera;

import java.util.ArrayList;

public class WeekCourseTabAdapter extends FragmentPagerAdapter implements PagerSlidingTabStripWithBoost.BoostTabProvider {
    private ArrayList<WeekCourseFragment> fragments;
    private ArrayList<CourseChimera> courses;


    public WeekCourseTabAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public int getCount() {
        // Only the fragments decide the page count; a shorter course list just leaves the later
        // tabs without titles.
        return fragments != null ? fragments.size() : 0;
    }


    @Override
    public Fragment getItem(int position) {
        WeekCourseFragment weekCourseFragment = null;

        // Past the end of the list this returns null instead of throwing.
        if (fragments != null && fragments.size() > position) {
            weekCourseFragment = fragments.get(position);
        }

        return weekCourseFragment;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        String pageTitle = "";

        if (courses != null && courses.size() > position) {
            CourseChimera course = courses.get(position);

            if (course != null && course.getName() != null) {
                pageTitle = course.getName();

                // A name longer than 30 characters is cut to its first 31, so a 40-character name
                // becomes 31 characters.
                if (pageTitle.length() > 30) {
                    pageTitle = pageTitle.substring(0, 31);
                }
            }
        }

        return pageTitle;
    }


    public ArrayList<WeekCourseFragment> getFragments() {
        return fragments;
    }


    public void setFragments(ArrayList<WeekCourseFragment> fragments) {
        this.fragments = fragments;
    }


    public void setCourses(ArrayList<CourseChimera> courses) {
        this.courses = courses;
    }


    @Override
    public ArrayList<String> getPageBoostNames(int position) {
        // The result stays null when the course has no boosts, and is a list only when there is at
        // least one boost.
        ArrayList<String> pageBoostNames = null;

        if (courses != null && courses.size() > position) {
            CourseChimera course = courses.get(position);

            if (course != null) {
                ArrayList<Boost> boosts = course.getBoosts();

                if (boosts != null && boosts.size() > 0) {
                    pageBoostNames = new ArrayList<String>();

                    for (Boost boost : boosts) {
                        // Boosts that are null or have a null name are skipped, so the list can be
                        // shorter than the course's boost list, and even empty.
                        if (boost != null && boost.getName() != null) {
                            pageBoostNames.add(boost.getName());
                        }
                    }
                }
            }
        }

        return pageBoostNames;
    }
}
