/*
 * Draws a horizontally scrolling row of tabs, one per page of a ViewPager's adapter. setViewPager
 * registers an observer on the adapter and a listener on the pager. Adapter changes lead to
 * notifyDataSetChanged, which rebuilds every tab, and page selections lead to updateSelection,
 * which restyles the tabs and scrolls to the selected one. Each tab is a vertical column holding
 * the page title and, when the adapter implements BoostTabProvider and returns names, a smaller
 * line listing them. Tapping a tab changes the pager's page, and the resulting selection event
 * restyles the strip.
 */
package br.com.cyrerex.vod.contentManagement.boundary.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.cyrerex.vod.R;

import java.util.ArrayList;

/**
 * A tab strip over a ViewPager whose tabs also show their boosts' names.
 */
public class PagerSlidingTabStripWithBoost extends HorizontalScrollView {

    /**
     * Gives the boost names shown under a page's tab.
     */
    public interface BoostTabProvider {
        /**
         * Returning null or an empty list leaves the tab showing only its title.
         */
        ArrayList<String> getPageBoostNames(int position);
    }

    /**
     * Its children are the tabs in page order, so a child's index equals its page position;
     * updateSelection relies on this.
     */
    private LinearLayout tabsContainer;
    private ViewPager pager;
    private PagerAdapter adapter;
    private Typeface circularStdBold;
    private Typeface circularStdBook;

    // Rebuilds the tabs whenever the adapter's pages change
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateSelection(position);
        }
    };

    public PagerSlidingTabStripWithBoost(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to at least the strip's width when the tabs together are narrower.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // In the layout editor's preview the fonts are not loaded and both typefaces stay null, so
        // the tabs use the default typeface there.
        if (!isInEditMode()) {
            circularStdBold = Typeface.createFromAsset(context.getAssets(), "fonts/CircularStd-Bold.otf");
            circularStdBook = Typeface.createFromAsset(context.getAssets(), "fonts/CircularStd-Book.otf");
        }
    }

    /**
     * Binds the strip to the pager: one tab per page, a tap selects its page.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The old adapter is unregistered first, so it can no longer rebuild this strip. A pager
        // without an adapter registers nothing and leaves the strip empty.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
        adapter = pager.getAdapter();
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        // Removing before adding keeps a repeated call with the same pager from registering the
        // listener twice.
        pager.removeOnPageChangeListener(pageChangeListener);
        pager.addOnPageChangeListener(pageChangeListener);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the adapter's titles and, when it is a BoostTabProvider, its boost names.
     */
    public void notifyDataSetChanged() {
        // Tabs are cleared before the null check, so a missing pager or adapter leaves an empty
        // strip instead of stale tabs.
        tabsContainer.removeAllViews();
        if (pager == null || adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER_HORIZONTAL);
            // dp(12) scales with screen density; at density 2.0 the padding is 24 pixels.
            int padding = dp(12);
            tab.setPadding(padding, padding, padding, padding);

            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setSingleLine();
            tab.addView(title);

            ArrayList<String> boostNames = adapter instanceof BoostTabProvider ?
                    ((BoostTabProvider) adapter).getPageBoostNames(i) : null;
            if (boostNames != null && boostNames.size() > 0) {
                TextView boosts = new TextView(getContext());
                // For example, names ["Math", "Physics"] show as "+ Math, Physics".
                boosts.setText("+ " + TextUtils.join(", ", boostNames));
                boosts.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                boosts.setSingleLine();
                tab.addView(boosts);
            }

            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is a per-iteration final copy, so each tab selects its own page.
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Newly built tabs have no colours yet; this styles them for the page currently shown.
        updateSelection(pager.getCurrentItem());
    }

    // The selected tab is white and bold, the others translucent
    private void updateSelection(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) tabsContainer.getChildAt(i);
            for (int j = 0; j < tab.getChildCount(); j++) {
                TextView text = (TextView) tab.getChildAt(j);
                text.setTextColor(i == selected ? Color.WHITE : getResources().getColor(R.color.white_30));
                text.setTypeface(i == selected ? circularStdBold : circularStdBook);
            }
        }
        // getChildAt returns null for an index past the last tab, and then no scroll happens.
        // Before the first layout pass every tab's left edge is still 0.
        View selectedTab = tabsContainer.getChildAt(selected);
        if (selectedTab != null) {
            smoothScrollTo(selectedTab.getLeft(), 0);
        }
    }

    private int dp(int value) {
        // Converts density-independent pixels to pixels by multiplying by the density and
        // truncating; 12 at density 1.5 gives 18.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
