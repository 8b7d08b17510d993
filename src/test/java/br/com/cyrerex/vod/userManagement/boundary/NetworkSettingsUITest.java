/*
 * Checks the network settings screen, opened the way a user reaches it: from the profile screen's
 * network row. Its five checkmarks form a download group (never, Wi-Fi, Wi-Fi plus cellular data)
 * and a play group (Wi-Fi, Wi-Fi plus cellular data). Each group shows exactly one checkmark. Each
 * choice is stored in the default SharedPreferences as a NetworkAccess ordinal, and a newly opened
 * screen reads it back.
 */
package br.com.cyrerex.vod.userManagement.boundary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.TestBackend;
import br.com.cyrerex.vod.userManagement.entity.NetworkAccess;

@RunWith(RobolectricTestRunner.class)
public class NetworkSettingsUITest {

    /**
     * The first three ids are the download group and the last two are the play group; assertChecks
     * expects its booleans in this order.
     */
    private static final int[] CHECKS = {R.id.video_download_never_iv, R.id.video_download_wifi_iv,
            R.id.video_download_wifi_cel_data_iv, R.id.video_play_wifi_iv, R.id.video_play_wifi_cel_data_iv};

    private static NetworkSettingsUI openFromProfile() {
        Intent intent = new Intent().putExtra("user", TestBackend.logAna());
        ProfileUI profile = Robolectric.buildActivity(ProfileUI.class, intent).setup().get();
        profile.findViewById(R.id.network_rl).performClick();
        // The settings screen is built from the intent the profile actually started, so it
        // receives whatever extras the profile put on it.
        return Robolectric.buildActivity(NetworkSettingsUI.class, shadowOf(profile).getNextStartedActivity()).setup().get();
    }

    /** Asserts which checkmarks are visible, in the order of CHECKS. */
    private static void assertChecks(NetworkSettingsUI screen, boolean... visible) {
        for (int i = 0; i < CHECKS.length; i++) {
            // visible needs at least CHECKS.length entries, or the array index throws. Any
            // unchecked mark must be GONE, not INVISIBLE.
            assertEquals(visible[i] ? View.VISIBLE : View.GONE, screen.findViewById(CHECKS[i]).getVisibility());
        }
    }

    @Test
    public void storesTheChosenOrdinalsAndShowsOneCheckPerGroup() {
        NetworkSettingsUI screen = openFromProfile();
        // Before any choice, Wi-Fi is checked in both groups.
        assertChecks(screen, false, true, false, true, false);

        screen.findViewById(R.id.video_download_never_rl).performClick();
        screen.findViewById(R.id.video_play_wifi_cel_data_rl).performClick();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
        // A default of -1 matches no ordinal, so this fails if the key was never written.
        assertEquals(NetworkAccess.NEVER.ordinal(), prefs.getInt("video_download_network", -1));
        assertEquals(NetworkAccess.WIFI_CEL.ordinal(), prefs.getInt("video_play_network", -1));
        assertChecks(screen, true, false, false, false, true);
        // The second screen starts from the stored preferences alone, which shows the choices
        // persist.
        assertChecks(openFromProfile(), true, false, false, false, true);
    }
}
