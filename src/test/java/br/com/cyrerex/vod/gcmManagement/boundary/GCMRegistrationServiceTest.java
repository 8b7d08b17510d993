/*
 * Checks what GCMRegistrationService sends to the server and what it then stores. register()
 * starts the service, polls until the StubServer has recorded one push-token body, destroys the
 * service and returns that body. The SENT_TOKEN_TO_SERVER preference is then awaited with
 * TestBackend.waitFor, which lets the server's answer be handled. setUp fetches the InstanceID
 * token with the same sender ID and scope, so the token the service sends can be compared against
 * it.
 */
package br.com.cyrerex.vod.gcmManagement.boundary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.TestBackend;
import br.com.cyrerex.vod.server.StubServer;

/**
 * The service runs as the system runs an IntentService: onHandleIntent on its worker thread, then
 * onDestroy; the server's answer comes on the main looper afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class GCMRegistrationServiceTest {

    private StubServer server;
    private SharedPreferences preferences;
    private String token;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The expected token, fetched for the gcm_defaultSenderId resource and the GCM scope.
        token = InstanceID.getInstance(RuntimeEnvironment.getApplication())
                .getToken(RuntimeEnvironment.getApplication().getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
    }

    @After
    public void tearDown() {
        TestBackend.stop(server);
    }

    @Test
    public void sendsTokenWithLoggedUserAndStoresItWhenAccepted() throws Exception {
        // A logged user makes the body carry userId. The second test leaves it out.
        TestBackend.logAna();

        Map<String, Object> sent = register();

        assertEquals(token, sent.get("tokenDevice"));
        assertEquals("Android", sent.get("operatingSystem"));
        assertEquals(TestBackend.ANA_ID, ((Number) sent.get("userId")).longValue());
        // Nothing was stored from an earlier registration, so there is no oldToken.
        assertNull(sent.get("oldToken"));
        // The new token appears in preferences only after the server's answer has been handled, so
        // this waits instead of reading at once.
        TestBackend.waitFor(() -> token.equals(preferences.getString(IGCMRegistrationService.SENT_TOKEN_TO_SERVER, null)));
    }

    @Test
    public void changedTokenSendsTheOldOneEvenWithNoLoggedUser() throws Exception {
        // commit() writes synchronously, so the earlier token is stored before the service starts
        // and reads it.
        preferences.edit().putString(IGCMRegistrationService.SENT_TOKEN_TO_SERVER, "token-of-last-install").commit();

        Map<String, Object> sent = register();

        assertEquals("token-of-last-install", sent.get("oldToken"));
        assertEquals(token, sent.get("tokenDevice"));
        // No logged user, so the body has no userId, yet the request is still sent.
        assertNull(sent.get("userId"));
        TestBackend.waitFor(() -> token.equals(preferences.getString(IGCMRegistrationService.SENT_TOKEN_TO_SERVER, null)));
    }

    /** Starts the service, waits (without running the main looper) for the request, then destroys it. */
    private Map<String, Object> register() throws InterruptedException {
        ServiceController<GCMRegistrationService> service = Robolectric.buildService(GCMRegistrationService.class).create().startCommand(0, 1);
        // Polls with Thread.sleep for at most 10000 ms. If no body arrives in that time, the size
        // assertion below fails instead of the loop hanging.
        long end = System.currentTimeMillis() + 10000;
        while (server.getPushTokens().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Destroyed before the body is read, matching the onHandleIntent-then-onDestroy order the
        // system uses.
        service.destroy();
        List<Map<String, Object>> tokens = server.getPushTokens();
        // Exactly one body per start; a duplicate request would fail here.
        assertEquals(1, tokens.size());
        return tokens.get(0);
    }
}
