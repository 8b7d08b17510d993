/*
 * Shows the profile of the User passed to it in the launching intent under "user", and opens the
 * terms, help, video quality, network settings, tutorial and Intercom support screens. Logout goes
 * through ProfileController, which receives this activity as its IProfileUI. The public methods
 * showWorking, userLoggedOut and errorLoggingOut update the screen, and the last two post their
 * work through handler. The caller gets result 402 with the current user (null after logout) when
 * the user leaves by back, or 409 with no data after confirming the expire-session dialog.
 */
package br.com.cyrerex.vod.userManagement.boundary;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.VOD;
import br.com.cyrerex.vod.contentManagement.boundary.FeaturesOnBoardingUI;
import br.com.cyrerex.vod.contentManagement.boundary.VideoQualitySettingsUI;
import br.com.cyrerex.vod.contentManagement.boundary.WebViewUI;
import br.com.cyrerex.vod.userManagement.boundary.transformations.CircleTransform;
import br.com.cyrerex.vod.userManagement.controller.IProfileController;
import br.com.cyrerex.vod.userManagement.controller.ProfileController;
import br.com.cyrerex.vod.userManagement.entity.User;

import com.squareup.picasso.Picasso;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UnreadConversationCountListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ProfileUI extends AppCompatActivity implements IProfileUI {

    /**
     * Guards onBackPressed so the result is set and the screen closed only once, even when a
     * second call arrives, for example from userLoggedOut after a navigation tap.
     */
    private Boolean alreadyHasPressedBack = false;

    /**
     * Null when the screen was started without a "user" extra; refreshUI then hides the name,
     * mail, subscription and logout rows.
     */
    private User user;

    private TextView support_badge_tv;
    private TextView mail_tv;
    private TextView name_tv;
    private TextView subscription_tv;
    private TextView subscription_type_tv;
    private ImageView avatar_iv;
    private RelativeLayout subscription_rl;
    private RelativeLayout logout_rl;
    private IProfileController profileController;
    private RelativeLayout content_rl;

    private RelativeLayout alternative_layout;
    /**
     * Created in onCreate, so the Runnables posted to it run on the thread that created the
     * activity, which is the UI thread.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_ui);
        // The cast requires the application object to be VOD. The controller gets both this
        // activity and the local database controller.
        profileController = new ProfileController(this, ((VOD) getApplication()).getLocalDatabaseController());

        handler = new Handler();

        Intent intent = getIntent();
        if(intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The user is read from the extras before initUI and refreshUI, which depend on
                // it.
                user = (User) bundle.getSerializable("user");
            }
        }
        initUI();
        refreshUI();

    }

    @Override
    public void onDestroy() {

        if (profileController != null) {
            // Gives the controller null in place of this activity before the activity is torn
            // down.
            profileController.setProfileUI(null);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        synchronized (alreadyHasPressedBack) {
            if (!alreadyHasPressedBack.booleanValue()) {
                alreadyHasPressedBack = true;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", user);
                intent.putExtras(bundle);
                // The caller receives result 402 together with the user, which is null if logout
                // has already cleared it.
                setResult(402, intent);

                try {
                    // If the default back handling throws, finish still closes the screen, so the
                    // result set above is delivered either way.
                    super.onBackPressed();

                } catch (Exception ignorado) {
                    finish();
                }

            }
        }
    }

    private void initUI()
    {
        final Typeface circularStdBold = Typeface.createFromAsset(getAssets(), "fonts/CircularStd-Bold.otf");
        final Typeface circularStdBook = Typeface.createFromAsset(getAssets(), "fonts/CircularStd-Book.otf");

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(circularStdBold);

        toolbar.getNavigationIcon().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();

            }
        });

        avatar_iv = (ImageView) findViewById(R.id.avatar_iv);

        name_tv = (TextView) findViewById(R.id.name_tv);
        name_tv.setTypeface(circularStdBold);

        mail_tv = (TextView) findViewById(R.id.mail_tv);
        mail_tv.setTypeface(circularStdBook);

        content_rl = (RelativeLayout) findViewById(R.id.content_rl);

        // The "working" overlay over content_rl. The empty listener makes it clickable, so taps on
        // it are consumed.
        alternative_layout = (RelativeLayout) findViewById(R.id.alternative_layout);
        alternative_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        subscription_rl = (RelativeLayout) findViewById(R.id.subscription_rl);

        subscription_tv = (TextView) findViewById(R.id.subscription_tv);
        subscription_tv.setTypeface(circularStdBook);

        subscription_type_tv = (TextView) findViewById(R.id.subscription_type_tv);
        subscription_type_tv.setTypeface(circularStdBook);


        RelativeLayout terms_rl = (RelativeLayout) findViewById(R.id.terms_rl);
        terms_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebViewUI receives its page title and address as the "title" and "url" extras.
                Intent intent = new Intent(ProfileUI.this, WebViewUI.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.terms_ui_title));
                bundle.putString("url", "http://vod.example/sobre/termos-de-uso");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        TextView terms_tv = (TextView) findViewById(R.id.terms_tv);
        terms_tv.setTypeface(circularStdBook);


        RelativeLayout help_rl = (RelativeLayout) findViewById(R.id.help_rl);
        help_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileUI.this, HelpUI.class);
               startActivity(intent);
            }
        });
        TextView help_tv = (TextView) findViewById(R.id.help_tv);
        help_tv.setTypeface(circularStdBook);


        RelativeLayout video_quality_rl = (RelativeLayout) findViewById(R.id.video_quality_rl);
        video_quality_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileUI.this, VideoQualitySettingsUI.class);
                startActivity(intent);
            }
        });
        TextView video_quality_tv = (TextView) findViewById(R.id.video_quality_tv);
        video_quality_tv.setTypeface(circularStdBook);

        RelativeLayout network_rl = (RelativeLayout) findViewById(R.id.network_rl);
        network_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileUI.this, NetworkSettingsUI.class);
                startActivity(intent);
            }
        });

        TextView network_tv = (TextView) findViewById(R.id.network_tv);
        network_tv.setTypeface(circularStdBook);

        logout_rl = (RelativeLayout) findViewById(R.id.logout_rl);
        logout_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The logout row is hidden when user is null, and this check also covers a click
                // that arrives anyway.
                if(user != null) {
                    profileController.logout(user.getId());
                }

            }
        });

        TextView logout_tv = (TextView) findViewById(R.id.logout_tv);
        logout_tv.setTypeface(circularStdBook);


        RelativeLayout expire_rl = (RelativeLayout) findViewById(R.id.expire_rl);
        expire_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If user is null, the getter call throws, the empty catch swallows it, and no
                // dialog appears.
                try {

                    Calendar calendar_session_expires = GregorianCalendar.getInstance();
                    // The expiry value is used as epoch milliseconds and formatted with the
                    // pattern day/month/year hours:minutes in the device's default time zone.
                    calendar_session_expires.setTimeInMillis(user.getAccessTokenExpiresIn());
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    String calendar_session_expires_formatted = formatter.format(calendar_session_expires.getTime());

                    AlertDialog.Builder alert = new AlertDialog.Builder(ProfileUI.this);
                    alert.setTitle(getResources().getString(R.string.expire_session));
                    alert.setMessage(getResources().getString(R.string.would_like_expire, calendar_session_expires_formatted));
                    alert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Confirming returns result 409 with no intent data. Declining only
                            // closes the dialog.
                            setResult(409);
                            finish();
                        }
                    });

                    alert.setNegativeButton(getResources().getString(R.string.no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            });

                    alert.show();
                }catch (Exception e)
                {

                }
            }
        });

        TextView expire_tv = (TextView) findViewById(R.id.expire_tv);
        expire_tv.setTypeface(circularStdBook);

        RelativeLayout tutorial_rl = (RelativeLayout) findViewById(R.id.tutorial_rl);
        tutorial_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent i = new Intent(ProfileUI.this, FeaturesOnBoardingUI.class);
               startActivity(i);
            }
        });

        TextView tutorial_tv = (TextView) findViewById(R.id.tutorial_tv);
        tutorial_tv.setTypeface(circularStdBook);

        RelativeLayout support_rl = (RelativeLayout) findViewById(R.id.support_rl);
        support_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intercom.client().displayMessenger();
            }
        });

        TextView support_tv = (TextView) findViewById(R.id.support_tv);
        support_tv.setTypeface(circularStdBook);

        support_badge_tv = (TextView) findViewById(R.id.support_badge_tv);
        support_badge_tv.setTypeface(circularStdBold);

        // Seeds the badge with the current unread count; the listener below then updates it
        // whenever Intercom reports a new count.
        refreshConversationCount(Intercom.client().getUnreadConversationCount());

        Intercom.client().addUnreadConversationCountListener(new UnreadConversationCountListener() {
            @Override
            public void onCountUpdate(int unreadConversationCount) {
                refreshConversationCount(unreadConversationCount);
            }
        });

    }

    /**
     * A count of 3 shows the badge with the text "3". Zero or a negative count hides the badge.
     */
    public void refreshConversationCount(int unreadConversationCount)
    {
        if(unreadConversationCount > 0) {
            support_badge_tv.setText(String.valueOf(unreadConversationCount));
            support_badge_tv.setVisibility(View.VISIBLE);
        }
        else
        {
            support_badge_tv.setVisibility(View.GONE);
        }
    }

    private void refreshUI()
    {
        if(user != null) {
            // Picasso shows the mipmap avatar while loading and when loading fails, and it crops
            // the picture to a 240 by 240 circle.
            Picasso.with(getApplicationContext()).load(user.getPicture())
                    .placeholder(R.mipmap.avatar).error(R.mipmap.avatar).resize(240, 240).centerCrop().transform(new CircleTransform()).into(avatar_iv);

            if(user.getName() != null) {
                name_tv.setText(user.getName());
                name_tv.setVisibility(View.VISIBLE);
            }else
            {
                name_tv.setVisibility(View.GONE);
            }

            if(user.getEmail() != null) {
                mail_tv.setText(user.getEmail());
                mail_tv.setVisibility(View.VISIBLE);
            }
            else
            {
                mail_tv.setVisibility(View.GONE);
            }
            // Both rows are shown first, and the subscription row may be hidden again just below
            // for a user who is not a subscriber.
            subscription_rl.setVisibility(View.VISIBLE);
            logout_rl.setVisibility(View.VISIBLE);

            // getIsSubscriber returns a Boolean, so it is null-checked before unboxing. Null or
            // false both hide the subscription row.
            if (user.getIsSubscriber() != null && user.getIsSubscriber()) {
                subscription_type_tv.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                if(user.getSubscriptionName() != null) {
                    subscription_type_tv.setText(user.getSubscriptionName());
                }else
                {
                    subscription_type_tv.setText("");
                }
                // Removes any click listener from the subscription row for subscribers.
                subscription_rl.setOnClickListener(null);
            }else{
                subscription_rl.setVisibility(View.GONE);
            }

        }else
        {
            name_tv.setVisibility(View.GONE);
            mail_tv.setVisibility(View.GONE);
            subscription_rl.setVisibility(View.GONE);
            logout_rl.setVisibility(View.GONE);
        }

    }

    public void userLoggedOut()
    {
        // The work is posted to handler so the views and the activity are touched on the UI
        // thread, whichever thread calls this method.
        handler.post(new Runnable() {
            @Override
            public void run() {
                user = null;
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = sharedPref.edit();
                // Clears every key in the default preferences, including the network choices that
                // NetworkSettingsUI stores there.
                editor.clear();
                editor.apply();
                // Because user is already null, the caller receives result 402 with a null user.
                onBackPressed();
            }
        });
    }

    public void errorLoggingOut()
    {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Snackbar snackbar = Snackbar.make(content_rl, getResources().getString(R.string.options_ui_error_logging_out), Snackbar.LENGTH_SHORT);
                View view = snackbar.getView();

                // From API 23, getColor takes a theme argument; older versions use the
                // one-argument form.
                if (Build.VERSION.SDK_INT >= 23) {
                    view.setBackgroundColor(getResources().getColor(R.color.black_transparent_snackbar, null));
                }else
                {
                    view.setBackgroundColor(getResources().getColor(R.color.black_transparent_snackbar));
                }
                // The snackbar's text view is found by the support design library's own id, so it
                // can be colored white.
                TextView tv = (TextView) view.findViewById(android.support.design.R.id.snackbar_text);
                tv.setTextColor(Color.WHITE);

                snackbar.show();

                 // This hides the overlay that showWorking made visible.
                 alternative_layout.setVisibility(View.GONE);
            }
        });
    }

    public void showWorking() {
        // Touches the view directly without posting to handler, so callers must already be on the
        // UI thread.
        alternative_layout.setVisibility(View.VISIBLE);
    }
}
