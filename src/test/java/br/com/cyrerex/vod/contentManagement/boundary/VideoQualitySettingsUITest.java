/*
 * Checks VideoQualitySettingsUI as opened from ProfileUI: first the default checkmarks, then one
 * click in each of its two groups. The choices are stored as enum ordinals in the default
 * SharedPreferences under the keys that LiveClassVideoQuality and ModuleVideoQuality define, and a
 * freshly opened screen shows them again. No backend server is started in this class.
 */
package br.com.cyrerex.vod.contentManagement.boundary;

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
import br.com.cyrerex.vod.contentManagement.entity.LiveClassVideoQuality;
import br.com.cyrerex.vod.contentManagement.entity.ModuleVideoQuality;
import br.com.cyrerex.vod.userManagement.boundary.ProfileUI;

@RunWith(RobolectricTestRunner.class)
public class VideoQualitySettingsUITest {

    /**
     * Checkmark views in a fixed order, three live-class qualities then two lesson qualities;
     * assertChecks reads its arguments in this order.
     */
    private static final int[] CHECKS = {R.id.video_quality_live_class_hls_iv, R.id.video_quality_live_class_url_hd_iv,
            R.id.video_quality_live_class_url_iv, R.id.video_quality_module_hls_iv, R.id.video_quality_module_mp4_iv};

    /**
     * Goes through the profile screen's video-quality row, so the settings screen receives the
     * intent the profile builds; the user extra key here is the literal "user".
     */
    private static VideoQualitySettingsUI openFromProfile() {
        Intent intent = new Intent().putExtra("user", TestBackend.logAna());
        ProfileUI profile = Robolectric.buildActivity(ProfileUI.class, intent).setup().get();
        profile.findViewById(R.id.video_quality_rl).performClick();
        return Robolectric.buildActivity(VideoQualitySettingsUI.class, shadowOf(profile).getNextStartedActivity()).setup().get();
    }

    /** Asserts which checkmarks are visible, in the order of CHECKS. */
    private static void assertChecks(VideoQualitySettingsUI screen, boolean... visible) {
        // visible needs at least CHECKS.length values, or this throws
        // ArrayIndexOutOfBoundsException; any extra values are ignored.
        for (int i = 0; i < CHECKS.length; i++) {
            assertEquals(visible[i] ? View.VISIBLE : View.GONE, screen.findViewById(CHECKS[i]).getVisibility());
        }
    }

    @Test
    public void storesBothQualitiesUnderTheKeysThePlayersRead() {
        VideoQualitySettingsUI screen = openFromProfile();
        // The defaults are the plain URL for live classes and MP4 for lessons.
        assertChecks(screen, false, false, true, false, true);

        screen.findViewById(R.id.video_quality_live_class_url_hd_rl).performClick();
        screen.findViewById(R.id.video_quality_module_hls_rl).performClick();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
        assertEquals(LiveClassVideoQuality.URL_HD.ordinal(), prefs.getInt(LiveClassVideoQuality.LIVE_CLASS_VIDEO_QUALITY, -1));
        assertEquals(ModuleVideoQuality.HLS.ordinal(), prefs.getInt(ModuleVideoQuality.MODULE_VIDEO_QUALITY, -1));
        assertChecks(screen, false, true, false, true, false);
        // A new screen shows the same choices, so they are read back from preferences and not only
        // held in the old screen's views.
        assertChecks(openFromProfile(), false, true, false, true, false);
    }
}
