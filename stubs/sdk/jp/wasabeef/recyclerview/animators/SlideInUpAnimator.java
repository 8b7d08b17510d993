/*
 * Stand-in for wasabeef's recyclerview-animators jp.wasabeef.recyclerview.animators.SlideInUpAnimator.
 * The app (ObjectiveUI, PlanUI, PlanAdapter, ContentUI, WeekPlanUI, SearchResultFragment,
 * WeekCourseFragment) only calls new SlideInUpAnimator(Interpolator) and hands it to
 * RecyclerView.setItemAnimator. This stand-in animates as the support library's
 * DefaultItemAnimator does (fades and moves); it only keeps the interpolator.
 */
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;
import android.view.animation.Interpolator;

public class SlideInUpAnimator extends DefaultItemAnimator {

    private final Interpolator interpolator;

    public SlideInUpAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /** Stand-in only: the interpolator given to the constructor. */
    public Interpolator getInterpolator() {
        return interpolator;
    }
}
