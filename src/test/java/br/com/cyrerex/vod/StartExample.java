package br.com.cyrerex.vod;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.cyrerex.vod.contentManagement.boundary.AppOnboardingUI;
import br.com.cyrerex.vod.server.StubServer;

/**
 * The start example (the README's start command): starts the backend stand-in, points the app at it
 * through vod.api.url, launches the launcher AppOnboardingUI in Robolectric and prints the texts the
 * screen shows. Not named *Test, so the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        StubServer server = TestBackend.start();
        try {
            System.out.println("Backend stand-in: " + System.getProperty(VOD.API_URL_PROPERTY));
            Activity screen = Robolectric.buildActivity(AppOnboardingUI.class).setup().get();
            shadowOf(getMainLooper()).idle();
            System.out.println(screen.getClass().getSimpleName() + " shows:");
            for (String text : visibleTexts(screen)) {
                System.out.println("  " + text);
            }
        } finally {
            TestBackend.stop(server);
        }
    }

    /**
     * The non-empty texts of the TextViews the activity's window shows on screen, in tree order.
     */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
