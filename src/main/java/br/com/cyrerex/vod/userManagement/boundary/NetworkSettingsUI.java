/*
 * Lets the user pick which networks may be used for video downloads and for video playback, and
 * stores each choice in the default SharedPreferences as an int NetworkAccess ordinal under the
 * two public keys. onCreate builds the rows and their click listeners, reads the stored ordinals
 * into the two int fields, and then calls refreshUI to show the check icon of each selected row.
 * Every row click overwrites one field, saves it through the shared editor and calls refreshUI
 * again, so the field, the stored value and the visible icon stay in step. Downloads offer NEVER,
 * WIFI and WIFI_CEL rows, while playback offers only WIFI and WIFI_CEL.
 */
package br.com.cyrerex.vod.userManagement.boundary;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.userManagement.entity.NetworkAccess;

public class NetworkSettingsUI extends AppCompatActivity {

    /**
     * Public so other code can read the same stored choices. Values are enum ordinals, so
     * reordering NetworkAccess changes what an already stored int means.
     */
    public static final String VIDEO_DOWNLOAD_NETWORK_ACCESS = "video_download_network";
    public static final String VIDEO_PLAY_NETWORK_ACCESS = "video_play_network";
    private SharedPreferences prefs;
    /**
     * Created once in onCreate and reused by every click listener; each write is followed by
     * apply, which saves asynchronously.
     */
    private SharedPreferences.Editor editor;

    /**
     * Placeholder values that match the defaults in loadNetworkAccessStates; both are overwritten
     * before the first refreshUI.
     */
    private int videoDownloadNetworkAccess = NetworkAccess.WIFI.ordinal();
    private int videoPlayNetworkAccess = NetworkAccess.WIFI.ordinal();

    /**
     * Check icons, one per row; refreshUI decides which of them are visible.
     */
    private ImageView video_download_never_iv;
    private ImageView video_download_wifi_iv;
    private ImageView video_download_wifi_cel_data_iv;
    private ImageView video_play_wifi_iv;
    private ImageView video_play_wifi_cel_data_iv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_settings_ui);
        // The editor must exist before initUI, because the listeners created there write through
        // it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();
        // initUI must run before refreshUI, which dereferences the icon fields assigned in initUI;
        // loading in between makes the first refresh show the stored choices instead of the
        // placeholders.
        initUI();
        loadNetworkAccessStates();
        refreshUI();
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

        // Tints the up arrow that setDisplayHomeAsUpEnabled(true) installed above.
        toolbar.getNavigationIcon().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();

            }
        });

        TextView video_download_tv = (TextView) findViewById(R.id.video_download_tv);
        video_download_tv.setTypeface(circularStdBook);

        RelativeLayout video_download_never_rl = (RelativeLayout) findViewById(R.id.video_download_never_rl);
        video_download_never_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every row listener follows the same three steps: set the field, persist it under
                // its key, and redraw so the check mark moves to the tapped row.
                videoDownloadNetworkAccess = NetworkAccess.NEVER.ordinal();
                editor.putInt(VIDEO_DOWNLOAD_NETWORK_ACCESS, videoDownloadNetworkAccess);
                editor.apply();
                refreshUI();
            }
        });

        TextView video_download_never_tv = (TextView) findViewById(R.id.video_download_never_tv);
        video_download_never_tv.setTypeface(circularStdBook);

        video_download_never_iv = (ImageView) findViewById(R.id.video_download_never_iv);
        // Every icon starts hidden, so only the one that refreshUI reveals is shown.
        video_download_never_iv.setVisibility(View.GONE);

        RelativeLayout video_download_wifi_rl = (RelativeLayout) findViewById(R.id.video_download_wifi_rl);
        video_download_wifi_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoDownloadNetworkAccess = NetworkAccess.WIFI.ordinal();
                editor.putInt(VIDEO_DOWNLOAD_NETWORK_ACCESS, videoDownloadNetworkAccess);
                editor.apply();
                refreshUI();
            }
        });

        TextView video_download_wifi_tv = (TextView) findViewById(R.id.video_download_wifi_tv);
        video_download_wifi_tv.setTypeface(circularStdBook);

        video_download_wifi_iv = (ImageView) findViewById(R.id.video_download_wifi_iv);
        video_download_wifi_iv.setVisibility(View.GONE);

        RelativeLayout video_download_wifi_cel_data_rl = (RelativeLayout) findViewById(R.id.video_download_wifi_cel_data_rl);
        video_download_wifi_cel_data_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoDownloadNetworkAccess = NetworkAccess.WIFI_CEL.ordinal();
                editor.putInt(VIDEO_DOWNLOAD_NETWORK_ACCESS, videoDownloadNetworkAccess);
                editor.apply();
                refreshUI();
            }
        });

        TextView video_download_wifi_cel_data_tv = (TextView) findViewById(R.id.video_download_wifi_cel_data_tv);
        video_download_wifi_cel_data_tv.setTypeface(circularStdBook);

        video_download_wifi_cel_data_iv = (ImageView) findViewById(R.id.video_download_wifi_cel_data_iv);
        video_download_wifi_cel_data_iv.setVisibility(View.GONE);

        final TextView video_play_tv = (TextView) findViewById(R.id.video_play_tv);
        video_play_tv.setTypeface(circularStdBook);

        RelativeLayout video_play_wifi_rl = (RelativeLayout) findViewById(R.id.video_play_wifi_rl);
        video_play_wifi_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlayNetworkAccess = NetworkAccess.WIFI.ordinal();
                editor.putInt(VIDEO_PLAY_NETWORK_ACCESS, videoPlayNetworkAccess);
                editor.apply();
                refreshUI();
            }
        });

        TextView video_play_wifi_tv = (TextView) findViewById(R.id.video_play_wifi_tv);
        video_play_wifi_tv.setTypeface(circularStdBook);

        video_play_wifi_iv = (ImageView) findViewById(R.id.video_play_wifi_iv);
        video_play_wifi_iv.setVisibility(View.GONE);

        RelativeLayout video_play_wifi_cel_data_rl = (RelativeLayout) findViewById(R.id.video_play_wifi_cel_data_rl);
        video_play_wifi_cel_data_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlayNetworkAccess = NetworkAccess.WIFI_CEL.ordinal();
                editor.putInt(VIDEO_PLAY_NETWORK_ACCESS, videoPlayNetworkAccess);
                editor.apply();
                refreshUI();
            }
        });

        TextView video_play_wifi_cel_data_tv= (TextView) findViewById(R.id.video_play_wifi_cel_data_tv);
        video_play_wifi_cel_data_tv.setTypeface(circularStdBook);

        video_play_wifi_cel_data_iv = (ImageView) findViewById(R.id.video_play_wifi_cel_data_iv);
        video_play_wifi_cel_data_iv.setVisibility(View.GONE);

    }

    private void loadNetworkAccessStates()
    {
        // Falls back to WIFI when a key has never been written, for example on the first visit to
        // this screen.
        videoDownloadNetworkAccess = prefs.getInt(VIDEO_DOWNLOAD_NETWORK_ACCESS, NetworkAccess.WIFI.ordinal());
        videoPlayNetworkAccess = prefs.getInt(VIDEO_PLAY_NETWORK_ACCESS, NetworkAccess.WIFI.ordinal());
    }

    private void refreshUI()
    {
        // Exactly one download icon becomes visible when the stored value matches one of the three
        // constants. Any other int matches no branch and leaves the icons unchanged, which after
        // initUI means all three stay hidden.
        if(videoDownloadNetworkAccess == NetworkAccess.NEVER.ordinal()) {
            video_download_never_iv.setVisibility(View.VISIBLE);
            video_download_wifi_iv.setVisibility(View.GONE);
            video_download_wifi_cel_data_iv.setVisibility(View.GONE);
        }else if(videoDownloadNetworkAccess == NetworkAccess.WIFI.ordinal())
        {
            video_download_never_iv.setVisibility(View.GONE);
            video_download_wifi_iv.setVisibility(View.VISIBLE);
            video_download_wifi_cel_data_iv.setVisibility(View.GONE);
        }else if(videoDownloadNetworkAccess == NetworkAccess.WIFI_CEL.ordinal())
        {
            video_download_never_iv.setVisibility(View.GONE);
            video_download_wifi_iv.setVisibility(View.GONE);
            video_download_wifi_cel_data_iv.setVisibility(View.VISIBLE);
        }

        // Playback has no NEVER branch, so a playback value equal to NEVER, or to any other
        // unmatched int, leaves both playback icons as they were.
        if(videoPlayNetworkAccess == NetworkAccess.WIFI.ordinal())
        {
            video_play_wifi_iv.setVisibility(View.VISIBLE);
            video_play_wifi_cel_data_iv.setVisibility(View.GONE);
        }else if(videoPlayNetworkAccess == NetworkAccess.WIFI_CEL.ordinal())
        {
            video_play_wifi_iv.setVisibility(View.GONE);
            video_play_wifi_cel_data_iv.setVisibility(View.VISIBLE);
        }


    }

}
