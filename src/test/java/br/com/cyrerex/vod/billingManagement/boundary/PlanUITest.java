/*
 * Walks the purchase path from the objective screen to login under Robolectric. An objective row
 * opens its details, and the details' entry starts PlanUI for a CHOOSE_PLAN result. The plan
 * list's price follows its spinner, and its decline link and entry button each start another
 * screen for a result. A login success is then fed back so that both screens finish with that
 * code. The main looper is idled after each step that posts work, and two private helpers read a
 * laid-out row and a TextView's text.
 */
package br.com.cyrerex.vod.billingManagement.boundary;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.contentManagement.boundary.CallForFreeClassesUI;
import br.com.cyrerex.vod.contentManagement.boundary.IAppOnboardingUI;
import br.com.cyrerex.vod.userManagement.boundary.LoginUI;

@RunWith(RobolectricTestRunner.class)
public class PlanUITest {

    @Test
    public void objectiveToDetailsToTheEnemPlansAndOnToLogin() {
        ObjectiveUI objectiveUI = Robolectric.buildActivity(ObjectiveUI.class).setup().get();
        // Runs the adapter work queued during setup. Without it the rows have no view holders and
        // row() would fail on a null holder.
        shadowOf(getMainLooper()).idle();
        // Position 1 of the objective list is the one whose details show the "Enem \n2017" title
        // checked below.
        row(objectiveUI.findViewById(R.id.recycler_view), 1).findViewById(R.id.cv_obj).performClick();
        assertEquals(View.VISIBLE, objectiveUI.findViewById(R.id.obj_details_rl).getVisibility());
        shadowOf(getMainLooper()).idle();
        View details = row(objectiveUI.findViewById(R.id.recycler_view_obj_det), 0);
        assertEquals("Enem \n2017", text(details, R.id.obj_title_tv));
        details.findViewById(R.id.enter_rl).performClick();
        // Consumes the recorded start. Its intent is reused twice: to build PlanUI with the same
        // extras, and to route PlanUI's result back to this screen.
        ShadowActivity.IntentForResult plans = shadowOf(objectiveUI).getNextStartedActivityForResult();
        assertEquals(IObjectiveUI.CHOOSE_PLAN, plans.requestCode);

        PlanUI planUI = Robolectric.buildActivity(PlanUI.class, plans.intent).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView planList = (RecyclerView) planUI.findViewById(R.id.recycler_view);
        // Only two plans are expected, at positions 0 and 1. Position 1 is read only after
        // scrolling to it.
        assertEquals(2, planList.getAdapter().getItemCount());
        View enem = row(planList, 0);
        assertEquals("Enem", text(enem, R.id.plan_title_tv));
        assertEquals("R$ 29,90", text(enem, R.id.price_tv));
        ((Spinner) enem.findViewById(R.id.price_sp)).setSelection(1);
        shadowOf(getMainLooper()).idle();
        // The shown price changes only after the spinner's selection callback has run on the idled
        // looper.
        assertEquals("R$ 238,80", text(enem, R.id.price_tv));
        // Scrolling and idling lay out row 1 so that row() finds a holder for it.
        planList.scrollToPosition(1);
        shadowOf(getMainLooper()).idle();
        View enemPower = row(planList, 1);
        assertEquals("Enem Power", text(enemPower, R.id.plan_title_tv));
        assertEquals("R$ 358,80", text(enemPower, R.id.price_tv));

        planUI.findViewById(R.id.dont_want_tv).performClick();
        ShadowActivity.IntentForResult freeClasses = shadowOf(planUI).getNextStartedActivityForResult();
        assertEquals(CallForFreeClassesUI.class.getName(), freeClasses.intent.getComponent().getClassName());
        assertEquals(IPlanUI.CALL_FOR_FREE_CLASSES, freeClasses.requestCode);

        // Returns to row 0 before clicking it, because the scroll to row 1 may have recycled its
        // holder.
        planList.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        row(planList, 0).findViewById(R.id.enter_rl).performClick();
        ShadowActivity.IntentForResult login = shadowOf(planUI).getNextStartedActivityForResult();
        assertEquals(LoginUI.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(IAppOnboardingUI.LOGIN_OR_SIGNUP, login.requestCode);
        // The chosen plan's subscription id travels to the login screen as a string extra.
        assertEquals("60297", login.intent.getStringExtra(IPlanUI.SUBSCRIPTION_ID_TO_BE_BOUGHT));

        // The login's answer goes back through both screens.
        shadowOf(planUI).receiveResult(login.intent, IAppOnboardingUI.LOGIN_OR_SIGNUP_SUCCESS, null);
        assertTrue(planUI.isFinishing());
        assertEquals(IAppOnboardingUI.LOGIN_OR_SIGNUP_SUCCESS, shadowOf(planUI).getResultCode());
        // Passes PlanUI's own result code rather than a constant, so the assertion shows that the
        // code is forwarded through both screens.
        shadowOf(objectiveUI).receiveResult(plans.intent, shadowOf(planUI).getResultCode(), null);
        assertTrue(objectiveUI.isFinishing());
        assertEquals(IAppOnboardingUI.LOGIN_OR_SIGNUP_SUCCESS, shadowOf(objectiveUI).getResultCode());
    }

    /**
     * Casts to RecyclerView and returns the laid-out item view. A position that is not laid out
     * yields a null holder and a NullPointerException.
     */
    private static View row(View recyclerView, int position) {
        return ((RecyclerView) recyclerView).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView inside the given row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
