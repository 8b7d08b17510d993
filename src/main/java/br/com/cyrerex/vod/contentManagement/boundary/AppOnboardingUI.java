package br.com.cyrerex.vod.contentManagement.boundary;

import android.support.v7.app.AppCompatActivity;

/**
 * The launcher: the onboarding pages, then the objectives.
 */
public class AppOnboardingUI extends AppCompatActivity implements IAppOnboardingUI {

}
