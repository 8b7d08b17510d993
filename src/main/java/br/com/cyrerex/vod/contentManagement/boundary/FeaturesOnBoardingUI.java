/*
 * Shows an onboarding screen whose pages sit in a ViewPager, with five dot images below them that
 * mark the current page and a tappable area that closes the screen. onCreate inflates the layout
 * and then calls initUI, which tints the status bar, looks up the dots, sets fonts, and wires the
 * close action and the page listener. The dot fields are shared between initUI and the listener:
 * they are assigned before the listener is registered, so onPageSelected always finds them set.
 */
package br.com.cyrerex.vod.contentManagement.boundary;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.contentManagement.boundary.adapters.FeaturesOnBoardingAdapter;

public class FeaturesOnBoardingUI extends AppCompatActivity {

    /**
     * Page indicator dots, looked up in initUI; onPageSelected shows one of them green and the
     * other four grey.
     */
    private ImageView first_dot;
    private ImageView second_dot;
    private ImageView third_dot;
    private ImageView fourth_dot;
    private ImageView fifth_dot;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initUI, because every findViewById there looks in the layout inflated
        // here.
        setContentView(R.layout.activity_features_onboarding_ui);
        initUI();
    }

    private void initUI() {
        // Status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Without this flag the window does not draw the system bar background, and the color
            // set next would not show.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(BottomNavigationUI.getStatusBarColor(Color.WHITE));
        }

        // Dots
        first_dot = (ImageView) findViewById(R.id.first_dot);
        second_dot = (ImageView) findViewById(R.id.second_dot);
        third_dot = (ImageView) findViewById(R.id.third_dot);
        fourth_dot = (ImageView) findViewById(R.id.fourth_dot);
        fifth_dot = (ImageView) findViewById(R.id.fifth_dot);

        // Typeface
        Typeface CircularStdBlack = Typeface.createFromAsset(getAssets(), "fonts/CircularStd-Black.otf");
        Typeface CircularStdBold = Typeface.createFromAsset(getAssets(), "fonts/CircularStd-Bold.otf");

        // Title
        TextView welcome_title_tv = (TextView) findViewById(R.id.welcome_title_tv);
        welcome_title_tv.setTypeface(CircularStdBold);

        // Enter
        TextView enter_tv = (TextView) findViewById(R.id.enter_tv);
        enter_tv.setTypeface(CircularStdBlack);
        // The whole relative layout is the touch target, not just the text inside it.
        RelativeLayout enter_rl = (RelativeLayout) findViewById(R.id.enter_rl);
        enter_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the activity hands control back to whatever screen launched it; nothing
                // is returned to it.
                finish();
            }
        });

        // ViewPager
        FeaturesOnBoardingAdapter featuresOnBoardingAdapter = new FeaturesOnBoardingAdapter(getSupportFragmentManager());
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(featuresOnBoardingAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each branch turns exactly the dot at the selected index green. For example,
                // swiping to position 2 makes the third dot green and the rest grey. Any other
                // position leaves the dots as they were. This method runs when the selected page
                // changes, so the dots shown before the first swipe come from the layout.
                if (position == 0) {
                    first_dot.setImageResource(R.drawable.little_circle_full_green);
                    second_dot.setImageResource(R.drawable.little_circle_empty_grey);
                    third_dot.setImageResource(R.drawable.little_circle_empty_grey);
                    fourth_dot.setImageResource(R.drawable.little_circle_empty_grey);
                    fifth_dot.setImageResource(R.drawable.little_circle_empty_grey);
                } else if (position == 1) {
                    first_dot.setImageResource(R.drawable.little_circle_empty_grey);
                    second_dot.setImageResource(R.drawable.little_circle_full_green);
                    third_dot.setImageResource(R.drawable.little_circle_empty_grey);
                    fourth_dot.setImageResource(R.drawable.little_circle_empty_grey);
                    fifth_dot.setImageResource(R.drawable.little_circle_empty_grey);
                } else if (position == 2) {
                    first_dot.setImageResource(R.drawable.little_circle_empty_grey);
                    second_dot.setImageResource(R.drawable.little_circle_empty_grey);
                    third_dot.setImageResource(R.drawable.little_circle_full_green);
                    fourth_dot.setImageResource(R.drawable.little_circle_empty_grey);
                    fifth_dot.setImageResource(R.drawable.little_circle_empty_grey);
                } else if (position == 3) {
                    first_dot.setImageResource(R.drawable.little_circle_empty_grey);
                    second_dot.setImageResource(R.drawable.little_circle_empty_grey);
                    third_dot.setImageResource(R.drawable.little_circle_empty_grey);
                    fourth_dot.setImageResource(R.drawable.little_circle_full_green);
                    fifth_dot.setImageResource(R.drawable.little_circle_empty_grey);
                } else if (position == 4) {
                    first_dot.setImageResource(R.drawable.little_circle_empty_grey);
                    second_dot.setImageResource(R.drawable.little_circle_empty_grey);
                    third_dot.setImageResource(R.drawable.little_circle_empty_grey);
                    fourth_dot.setImageResource(R.drawable.little_circle_empty_grey);
                    fifth_dot.setImageResource(R.drawable.little_circle_full_green);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

}
