/*
 * Opens HelpUI the way a user reaches it. openFromProfile logs a user in, starts ProfileUI with
 * that user as the "user" extra, taps the help row and builds HelpUI from the intent ProfileUI
 * started. Each test then taps the e-mail row and checks what activity, if any, was started, with
 * and without a mail app that handles mailto.
 */
package br.com.cyrerex.vod.userManagement.boundary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class HelpUITest {

    private static HelpUI openFromProfile() {
        Intent intent = new Intent().putExtra("user", TestBackend.logAna());
        ProfileUI profile = Robolectric.buildActivity(ProfileUI.class, intent).setup().get();
        profile.findViewById(R.id.help_rl).performClick();
        // The next started activity must be HelpUI's intent; a null here would fail the build.
        return Robolectric.buildActivity(HelpUI.class, shadowOf(profile).getNextStartedActivity()).setup().get();
    }

    @Test
    public void emailRowSendsToSupportWithTheSubject() {
        HelpUI help = openFromProfile();
        ShadowPackageManager packageManager = shadowOf(help.getPackageManager());
        ComponentName mailApp = new ComponentName("com.example.mail", "com.example.mail.Compose");
        // Registers one activity with a default-category SENDTO filter for mailto, so the mail
        // intent resolves to a handler.
        packageManager.addActivityIfNotPresent(mailApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        packageManager.addIntentFilterForActivity(mailApp, filter);

        help.findViewById(R.id.email_help_ll).performClick();

        Intent mail = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The data is a bare "mailto:"; the address goes in EXTRA_EMAIL as a one-element array.
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{help.getString(R.string.help_ui_email_address)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(help.getString(R.string.help_ui_email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void withoutAMailAppTheTapIsIgnored() {
        HelpUI help = openFromProfile();
        // No mail handler is registered here, so the tap starts nothing.
        help.findViewById(R.id.email_help_ll).performClick();
        assertNull(shadowOf(help).getNextStartedActivity());
    }
}
