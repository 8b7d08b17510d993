package br.com.cyrerex.vod.contentManagement.boundary.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

/**
 * A tab strip over a ViewPager whose tabs also show their boosts' names.
 */
public class PagerSlidingTabStripWithBoost extends HorizontalScrollView {

    /**
     * Gives the boost names shown under a page's tab.
     */
    public interface BoostTabProvider {
        ArrayList<String> getPageBoostNames(int position);
    }

    public PagerSlidingTabStripWithBoost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
    }
}
