/*
 * Opens the feature tour from the profile screen's tutorial entry and checks its five pages: the
 * title each page shows, which of the five dots is filled, and that the enter button finishes the
 * tour. No server is started; the profile screen gets only a user extra.
 */
package br.com.cyrerex.vod.contentManagement.boundary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.TestBackend;
import br.com.cyrerex.vod.userManagement.boundary.ProfileUI;

@RunWith(RobolectricTestRunner.class)
public class FeaturesOnBoardingUITest {

    @Test
    public void pagesThroughFivePagesWithTheirDotsAndCloses() {
        Intent intent = new Intent().putExtra("user", TestBackend.logAna());
        ProfileUI profile = Robolectric.buildActivity(ProfileUI.class, intent).setup().get();
        profile.findViewById(R.id.tutorial_rl).performClick();
        // Built from the intent the tutorial tap started, so the test follows the real navigation.
        FeaturesOnBoardingUI tour = Robolectric.buildActivity(FeaturesOnBoardingUI.class, shadowOf(profile).getNextStartedActivity()).setup().get();

        int[] dots = {R.id.first_dot, R.id.second_dot, R.id.third_dot, R.id.fourth_dot, R.id.fifth_dot};
        int[] titles = {R.string.guide_title_feat, R.string.live_title_feat, R.string.offline_title_feat,
                R.string.disciplines_title_feat, R.string.monitor_essays_title_feat};
        ViewPager pager = (ViewPager) tour.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());
        // Going from the last page to the first makes every step a real page change; the pager
        // already shows page 0, so setting it first would change nothing.
        for (int page = 4; page >= 0; page--) {
            pager.setCurrentItem(page, false);
            // Runs the queued work, so the page's fragment and the dots are updated before they
            // are read.
            shadowOf(tour.getMainLooper()).idle();
            // The tag follows the "android:switcher:<pager id>:<position>" form that
            // FragmentPagerAdapter gives its fragments, so this look-up works only with that
            // adapter.
            TextView title = (TextView) tour.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView().findViewById(R.id.title_tv);
            assertEquals(tour.getString(titles[page]), title.getText().toString());
            for (int dot = 0; dot < dots.length; dot++) {
                ImageView dotView = (ImageView) tour.findViewById(dots[dot]);
                // Only the dot of the current page is full and green; on page 2, for example,
                // third_dot is full and the other four are empty and grey.
                assertEquals(dot == page ? R.drawable.little_circle_full_green : R.drawable.little_circle_empty_grey,
                        shadowOf(dotView.getDrawable()).getCreatedFromResId());
            }
        }

        tour.findViewById(R.id.enter_rl).performClick();
        // isFinishing is true once the screen has called finish().
        assertTrue(tour.isFinishing());
    }
}
