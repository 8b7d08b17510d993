package br.com.cyrerex.vod;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import br.com.cyrerex.vod.server.StubServer;
import br.com.cyrerex.vod.userManagement.entity.User;

/**
 * Test support: starts the backend stand-in and points the app at it, saves a logged user, and runs
 * the main looper (where Retrofit delivers its answers) until a condition holds.
 */
public final class TestBackend {

    public static final long ANA_ID = 1001L;
    public static final String ANA_TOKEN = "tok-ana-7f3c9a";

    private TestBackend() {
    }

    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        server.start(0);
        System.setProperty(VOD.API_URL_PROPERTY, server.getUrl());
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        return server;
    }

    public static void stop(StubServer server) {
        System.clearProperty(VOD.API_URL_PROPERTY);
        if (server != null) {
            server.stop();
        }
    }

    /** Saves the stand-in's user ana (a subscriber) as the logged user, the way login does. */
    public static User logAna() {
        User user = new User();
        user.setId(ANA_ID);
        user.setName("Ana Souza");
        user.setEmail("ana.souza@example.com");
        user.setAccessToken(ANA_TOKEN);
        user.setIsSubscriber(true);
        ((VOD) RuntimeEnvironment.getApplication()).getLocalDatabaseController().saveLoggedUser(user);
        return user;
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
