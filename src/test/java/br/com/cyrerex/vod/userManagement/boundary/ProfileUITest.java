/*
 * Drives ProfileUI with Robolectric, given a user in the "user" extra or no extra at all. The
 * tests check the fields and rows it shows and the result codes it returns: 402 on back and on
 * logout, 409 after confirming expiry. They also check what logout removes from the LocalDatabase
 * and the default preferences, what a failed logout shows, and which activity each row starts. The
 * helpers open the screen, reach the app's database, and read a view's text or visibility by id.
 */
package br.com.cyrerex.vod.userManagement.boundary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.TestBackend;
import br.com.cyrerex.vod.VOD;
import br.com.cyrerex.vod.contentManagement.boundary.FeaturesOnBoardingUI;
import br.com.cyrerex.vod.contentManagement.boundary.VideoQualitySettingsUI;
import br.com.cyrerex.vod.contentManagement.boundary.WebViewUI;
import br.com.cyrerex.vod.localDatabase.LocalDatabase;
import br.com.cyrerex.vod.userManagement.entity.User;
import io.intercom.android.sdk.Intercom;

@RunWith(RobolectricTestRunner.class)
public class ProfileUITest {

    private static ProfileUI open(User user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileUI.class);
        // With a null user no extra is put at all, which is the anonymous case.
        if (user != null) {
            intent.putExtra("user", user);
        }
        return Robolectric.buildActivity(ProfileUI.class, intent).setup().get();
    }

    private static LocalDatabase store() {
        return ((VOD) RuntimeEnvironment.getApplication()).getLocalDatabaseController();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void showsNameMailAndTheSubscriptionRowOnlyForASubscriber() {
        User ana = TestBackend.logAna();
        ana.setSubscriptionName("Enem Power");
        ProfileUI profile = open(ana);
        assertEquals("Ana Souza", text(profile, R.id.name_tv));
        assertEquals("ana.souza@example.com", text(profile, R.id.mail_tv));
        assertEquals(View.VISIBLE, visibility(profile, R.id.subscription_rl));
        assertEquals("Enem Power", text(profile, R.id.subscription_type_tv));

        // The same User object is changed and shown in a new activity; only the subscriber flag
        // differs.
        ana.setIsSubscriber(false);
        assertEquals(View.GONE, visibility(open(ana), R.id.subscription_rl));

        ProfileUI anonymous = open(null);
        // Without a user, the name, mail, subscription and logout rows are all hidden.
        for (int id : new int[]{R.id.name_tv, R.id.mail_tv, R.id.subscription_rl, R.id.logout_rl}) {
            assertEquals(View.GONE, visibility(anonymous, id));
        }
    }

    @Test
    public void logoutRemovesTheUserClearsThePrefsAndReturns402WithoutUser() {
        User ana = TestBackend.logAna();
        // A default-preference key is written first so that the later check can show logout
        // removed it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("video_download_network", 0).commit();
        ProfileUI profile = open(ana);

        profile.findViewById(R.id.logout_rl).performClick();
        // Logout finishes the activity after the click returns, so this polls isFinishing.
        TestBackend.waitFor(profile::isFinishing);

        assertNull(store().getLoggedUser());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(profile).contains("video_download_network"));
        assertEquals(402, shadowOf(profile).getResultCode());
        // After logout the result intent carries no user, unlike the back case, which returns the
        // same user.
        assertNull(shadowOf(profile).getResultIntent().getSerializableExtra("user"));
    }

    @Test
    public void aFailedLogoutShowsTheErrorAndStays() {
        User ana = TestBackend.logAna();
        ProfileUI profile = open(ana);
        // The database is closed before the click so that logout's work on it fails.
        store().close();

        profile.findViewById(R.id.logout_rl).performClick();
        // alternative_layout shows as soon as the row is clicked, and the wait ends when it is
        // hidden again.
        assertEquals(View.VISIBLE, visibility(profile, R.id.alternative_layout));
        TestBackend.waitFor(() -> visibility(profile, R.id.alternative_layout) == View.GONE);

        assertFalse(profile.isFinishing());
        assertEquals(View.VISIBLE, visibility(profile, R.id.content_rl));
        // On failure the content comes back and the error string appears in the snackbar.
        assertEquals(profile.getString(R.string.options_ui_error_logging_out),
                text(profile, android.support.design.R.id.snackbar_text));
    }

    @Test
    public void backReturns402WithTheUser() {
        User ana = TestBackend.logAna();
        ProfileUI profile = open(ana);
        profile.onBackPressed();
        assertTrue(profile.isFinishing());
        assertEquals(402, shadowOf(profile).getResultCode());
        // The returned user is compared by id only.
        assertEquals(ana.getId(), ((User) shadowOf(profile).getResultIntent().getSerializableExtra("user")).getId());
    }

    @Test
    public void expireDialogShowsTheExpiryAndYesReturns409() {
        User ana = TestBackend.logAna();
        // The dialog must show this instant formatted as dd/MM/yyyy HH:mm in the default time
        // zone, the same pattern the test uses.
        long expiresIn = 1767225600000L;
        ana.setAccessTokenExpiresIn(expiresIn);
        ProfileUI profile = open(ana);

        profile.findViewById(R.id.expire_rl).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String date = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(expiresIn));
        assertEquals(profile.getString(R.string.would_like_expire, date),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Answering no leaves the screen open; the row is then clicked again to get a new dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(profile.isFinishing());

        profile.findViewById(R.id.expire_rl).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper's pending work lets the confirmed expiry finish the activity
        // before the checks.
        shadowOf(profile.getMainLooper()).idle();
        assertTrue(profile.isFinishing());
        assertEquals(409, shadowOf(profile).getResultCode());
    }

    @Test
    public void termsOpenWebViewUIOnTheTermsPage() {
        ProfileUI profile = open(TestBackend.logAna());
        profile.findViewById(R.id.terms_rl).performClick();
        // getNextStartedActivity takes the queued intent, which is then used to build the terms
        // screen itself.
        Intent started = shadowOf(profile).getNextStartedActivity();
        assertEquals(WebViewUI.class.getName(), started.getComponent().getClassName());

        WebViewUI terms = Robolectric.buildActivity(WebViewUI.class, started).setup().get();
        assertEquals(profile.getString(R.string.terms_ui_title), text(terms, R.id.toolbar_title));
        // The title and the last URL loaded into the WebView identify the terms page.
        assertEquals("http://vod.example/sobre/termos-de-uso", shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void rowsOpenTheirScreensAndSupportOpensTheMessengerWithItsBadge() {
        Intercom.client().setUnreadConversationCount(3);
        ProfileUI profile = open(TestBackend.logAna());
        // Three unread conversations show "3" on the badge. Setting the count to 0 hides the badge
        // on the open screen without reopening it.
        assertEquals("3", text(profile, R.id.support_badge_tv));
        Intercom.client().setUnreadConversationCount(0);
        assertEquals(View.GONE, visibility(profile, R.id.support_badge_tv));

        int[] rows = {R.id.help_rl, R.id.video_quality_rl, R.id.network_rl, R.id.tutorial_rl};
        Class<?>[] screens = {HelpUI.class, VideoQualitySettingsUI.class, NetworkSettingsUI.class, FeaturesOnBoardingUI.class};
        // Rows and screens are paired by index. Each click queues one intent, and taking it here
        // leaves the next loop step only its own intent.
        for (int i = 0; i < rows.length; i++) {
            profile.findViewById(rows[i]).performClick();
            Intent started = shadowOf(profile).getNextStartedActivity();
            assertNotNull(started);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }

        profile.findViewById(R.id.support_rl).performClick();
        // One click on the support row must open the messenger exactly once.
        assertEquals(1, Intercom.client().getMessengerDisplayCount());
    }
}
