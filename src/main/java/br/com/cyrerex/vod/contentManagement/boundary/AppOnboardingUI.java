/*
 * Decides at start whether to skip onboarding. If the local database holds a user, the screen goes
 * straight to BottomNavigationUI and finishes before any layout is set. Otherwise it shows the
 * onboarding pager and waits. The enter button opens ObjectiveUI for a result, and only that
 * request code returning the success code opens the main screen.
 */
package br.com.cyrerex.vod.contentManagement.boundary;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.VOD;
import br.com.cyrerex.vod.billingManagement.boundary.ObjectiveUI;
import br.com.cyrerex.vod.contentManagement.boundary.adapters.AppOnboardingAdapter;

/**
 * The launcher: the onboarding pages, then the objectives. A user already stored, or a login or
 * sign-up that succeeded, goes on to the main screen.
 */
public class AppOnboardingUI extends AppCompatActivity implements IAppOnboardingUI {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (((VOD) getApplication()).getLocalDatabaseController().getLoggedUser() != null) {
            openMainScreen();
            // Returns at once, so no layout is inflated for a screen that is already finishing.
            return;
        }
        setContentView(R.layout.activity_app_onboarding_ui);
        initUI();
    }

    private void initUI() {
        Typeface circularStdBlack = Typeface.createFromAsset(getAssets(), "fonts/CircularStd-Black.otf");
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new AppOnboardingAdapter(getSupportFragmentManager()));
        TextView enter_tv = (TextView) findViewById(R.id.enter_tv);
        enter_tv.setTypeface(circularStdBlack);
        RelativeLayout enter_rl = (RelativeLayout) findViewById(R.id.enter_rl);
        enter_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result, so the login or sign-up outcome comes back to
                // onActivityResult under LOGIN_OR_SIGNUP.
                startActivityForResult(new Intent(AppOnboardingUI.this, ObjectiveUI.class), LOGIN_OR_SIGNUP);
            }
        });
    }

    private void openMainScreen() {
        startActivity(new Intent(this, BottomNavigationUI.class));
        // Finishing removes the launcher from the back stack, so Back on the main screen does not
        // return to onboarding.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out of ObjectiveUI, leaves the onboarding on
        // screen.
        if (requestCode == LOGIN_OR_SIGNUP && resultCode == LOGIN_OR_SIGNUP_SUCCESS) {
            openMainScreen();
        }
    }
}
