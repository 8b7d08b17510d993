/*
 * Checks the first-run screen. It shows four pager pages, and its entry button starts ObjectiveUI
 * for a LOGIN_OR_SIGNUP result. A cancelled result keeps the screen open, while a success result
 * starts BottomNavigationUI and finishes. A second test shows that a user stored before creation
 * is sent to the main screen during setup itself.
 */
package br.com.cyrerex.vod.contentManagement.boundary;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.StartExample;
import br.com.cyrerex.vod.TestBackend;
import br.com.cyrerex.vod.billingManagement.boundary.ObjectiveUI;

@RunWith(RobolectricTestRunner.class)
public class AppOnboardingUITest {

    @Test
    public void showsTheFourPagesThenObjectivesAndOpensTheMainScreenAfterLogin() {
        // setup() runs create, start and resume, so any redirect decided at creation has already
        // happened when get() returns.
        AppOnboardingUI ui = Robolectric.buildActivity(AppOnboardingUI.class).setup().get();
        assertTrue(StartExample.visibleTexts(ui).contains("Bora!"));
        ViewPager pager = (ViewPager) ui.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Jumps to the last page without smooth scrolling; the idle that follows lets the pager
        // lay out that page.
        pager.setCurrentItem(3, false);
        shadowOf(getMainLooper()).idle();
        assertTrue(StartExample.visibleTexts(ui).contains("Teste grátis"));

        ui.findViewById(R.id.enter_rl).performClick();
        ShadowActivity.IntentForResult objectives = shadowOf(ui).getNextStartedActivityForResult();
        assertEquals(ObjectiveUI.class.getName(), objectives.intent.getComponent().getClassName());
        assertEquals(IAppOnboardingUI.LOGIN_OR_SIGNUP, objectives.requestCode);
        // Clears the started-activity queue so that the later getNextStartedActivity calls see
        // only the activities the results start, and not ObjectiveUI again.
        shadowOf(ui).clearNextStartedActivities();

        // Coming back without a login keeps the onboarding.
        shadowOf(ui).receiveResult(objectives.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(ui).getNextStartedActivity());
        assertFalse(ui.isFinishing());

        // The same request intent is answered again, this time with the success code.
        shadowOf(ui).receiveResult(objectives.intent, IAppOnboardingUI.LOGIN_OR_SIGNUP_SUCCESS, null);
        assertEquals(BottomNavigationUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ui.isFinishing());
    }

    @Test
    public void aStoredUserGoesStraightToTheMainScreen() {
        // The user has to be stored before the activity is built, because the redirect is checked
        // during setup.
        TestBackend.logAna();
        AppOnboardingUI ui = Robolectric.buildActivity(AppOnboardingUI.class).setup().get();
        assertEquals(BottomNavigationUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ui.isFinishing());
    }
}
