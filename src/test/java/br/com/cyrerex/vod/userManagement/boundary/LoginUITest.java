/*
 * Drives LoginUI through its login and signup fragments against the StubServer. login() and
 * signup() fill the fragment fields and tap enter. Each test then waits with TestBackend.waitFor
 * for the activity to finish or for an expected message among the visible texts. Success is read
 * back from the result code, the user stored in the app's local database, Intercom's recorded
 * state, and the accounts and reset requests the server kept. Every failure case must leave no
 * stored user.
 */
package br.com.cyrerex.vod.userManagement.boundary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.StartExample;
import br.com.cyrerex.vod.TestBackend;
import br.com.cyrerex.vod.VOD;
import br.com.cyrerex.vod.analyticsManagement.Analytics;
import br.com.cyrerex.vod.contentManagement.boundary.IAppOnboardingUI;
import br.com.cyrerex.vod.server.StubServer;
import br.com.cyrerex.vod.userManagement.boundary.fragments.LoginFragment;
import br.com.cyrerex.vod.userManagement.boundary.fragments.SignupFragment;
import br.com.cyrerex.vod.userManagement.entity.User;
import io.intercom.android.sdk.Intercom;

@RunWith(RobolectricTestRunner.class)
public class LoginUITest {

    private StubServer server;
    private LoginUI ui;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // setup() runs the activity to its resumed state, so the fragments' views exist before
        // login() or signup() looks them up.
        ui = Robolectric.buildActivity(LoginUI.class).setup().get();
    }

    @After
    public void tearDown() {
        TestBackend.stop(server);
    }

    @Test
    public void emailLoginStoresTheUserWithTokenAndSubscriptionAndAnswersSuccess() {
        login("ana.souza@example.com", "enem2024");
        // The activity finishing marks the end of a successful login, so the result code and
        // stored user can be read after this.
        TestBackend.waitFor(() -> ui.isFinishing());
        assertEquals(IAppOnboardingUI.LOGIN_OR_SIGNUP_SUCCESS, shadowOf(ui).getResultCode());
        User user = loggedUser();
        assertEquals(Long.valueOf(TestBackend.ANA_ID), user.getId());
        assertEquals("Ana Souza", user.getName());
        assertEquals("ana.souza@example.com", user.getEmail());
        assertEquals(TestBackend.ANA_TOKEN, user.getAccessToken());
        // The expiry is stored as an absolute time in milliseconds, so it must lie after the
        // current time.
        assertTrue(user.getAccessTokenExpiresIn() > System.currentTimeMillis());
        assertTrue(user.getIsSubscriber());
        assertEquals("Enem Power", user.getSubscriptionName());
    }

    @Test
    public void loginRegistersTheUserWithIntercomAndLogsTheLoginEvent() {
        login("ana.souza@example.com", "enem2024");
        TestBackend.waitFor(() -> ui.isFinishing());
        // Read only after the activity finishes. The first logged event must be the login event.
        Intercom intercom = Intercom.client();
        assertEquals("1001", intercom.getRegisteredUserId());
        assertEquals("Ana Souza", intercom.getUserName());
        assertEquals("ana.souza@example.com", intercom.getUserEmail());
        assertEquals(true, intercom.getCustomAttributes().get("isSubscriber"));
        assertEquals("Enem Power", intercom.getCustomAttributes().get("subscriptionName"));
        assertEquals(Analytics.LOGIN_EVENT, intercom.getLoggedEvents().get(0).getName());
    }

    @Test
    public void loginErrorsAreShownAndNobodyIsStored() {
        // Wrong password, malformed e-mail and short password, in turn. Each wait looks for its
        // own message among the visible texts.
        login("ana.souza@example.com", "errada123");
        TestBackend.waitFor(() -> shows("E-mail ou senha incorretos."));
        login("ana.souza", "enem2024");
        TestBackend.waitFor(() -> shows("Informe um e-mail válido."));
        login("ana.souza@example.com", "enem");
        TestBackend.waitFor(() -> shows("A senha precisa ter pelo menos 6 caracteres."));
        // Stops the server mid-test so the next login cannot connect. tearDown still calls stop.
        server.stop();
        login("ana.souza@example.com", "enem2024");
        TestBackend.waitFor(() -> shows("Não foi possível falar com o servidor. Verifique sua conexão."));
        assertFalse(ui.isFinishing());
        // After four failed attempts nothing is stored.
        assertNull(loggedUser());
    }

    @Test
    public void signupCreatesTheAccountThenLogsIn() {
        signup("carla.dias@example.com", "21999999999", "segredo1", "segredo1");
        TestBackend.waitFor(() -> ui.isFinishing());
        assertEquals(IAppOnboardingUI.LOGIN_OR_SIGNUP_SUCCESS, shadowOf(ui).getResultCode());
        Map<String, Object> account = server.getCreatedAccounts().get(0);
        assertEquals("carla.dias@example.com", account.get("email"));
        assertEquals("segredo1", account.get("password"));
        // The phone number is sent nested under "profile", not at the top level.
        assertEquals("21999999999", ((Map<?, ?>) account.get("profile")).get("phoneNumber"));
        User user = loggedUser();
        // The stored user takes the ID and token the server assigned to the new account.
        assertEquals(account.get("id"), user.getId());
        assertEquals(account.get("accessToken"), user.getAccessToken());
        assertFalse(user.getIsSubscriber());
        assertNull(user.getSubscriptionName());
    }

    @Test
    public void signupRefusesShortOrMismatchedPasswordsAndATakenEmail() {
        // Short password, mismatched confirmation, then an address the server already has. None of
        // these may create an account.
        signup("carla.dias@example.com", "21999999999", "segr", "segr");
        TestBackend.waitFor(() -> shows("A senha precisa ter pelo menos 6 caracteres."));
        signup("carla.dias@example.com", "21999999999", "segredo1", "segredo2");
        TestBackend.waitFor(() -> shows("As senhas não conferem."));
        signup("bruno.lima@example.com", "21999999999", "segredo1", "segredo1");
        TestBackend.waitFor(() -> shows("Este e-mail já está cadastrado. Entre com sua senha."));
        assertTrue(server.getCreatedAccounts().isEmpty());
        assertNull(loggedUser());
    }

    @Test
    public void forgotPasswordAsksTheServerAndOutsideAccountsAreRefused() {
        // Forgot-password uses the address typed in the login e-mail field, and the server records
        // it.
        type(fragment(LoginFragment.class), R.id.login_email_et, "bruno.lima@example.com");
        fragment(LoginFragment.class).getView().findViewById(R.id.forgot_password_tv).performClick();
        TestBackend.waitFor(() -> shows("Enviamos um e-mail para você criar uma nova senha."));
        assertEquals("bruno.lima@example.com", server.getPasswordResetRequests().get(0));
        type(fragment(LoginFragment.class), R.id.login_email_et, "ninguem@example.com");
        fragment(LoginFragment.class).getView().findViewById(R.id.forgot_password_tv).performClick();
        TestBackend.waitFor(() -> shows("Não encontramos uma conta com este e-mail."));

        // The Google and Facebook buttons are expected to show their failure messages here, and no
        // user is stored.
        fragment(LoginFragment.class).getView().findViewById(R.id.gplus_rl).performClick();
        TestBackend.waitFor(() -> shows("Não foi possível entrar com Google."));
        fragment(SignupFragment.class).getView().findViewById(R.id.facebook_rl).performClick();
        TestBackend.waitFor(() -> shows("Não foi possível entrar com Facebook."));
        assertNull(loggedUser());
    }

    private void login(String email, String password) {
        Fragment login = fragment(LoginFragment.class);
        type(login, R.id.login_email_et, email);
        type(login, R.id.login_password_et, password);
        login.getView().findViewById(R.id.enter_rl).performClick();
    }

    /**
     * Fills the four fields, then taps the terms checkbox only if enter is still disabled. A
     * second signup in the same test then does not untick the terms.
     */
    private void signup(String email, String phone, String password, String confirmation) {
        Fragment signup = fragment(SignupFragment.class);
        type(signup, R.id.login_email_et, email);
        type(signup, R.id.login_cel_et, phone);
        type(signup, R.id.login_password_et, password);
        type(signup, R.id.login_confirm_password_et, confirmation);
        View enter = signup.getView().findViewById(R.id.enter_rl);
        if (!enter.isEnabled()) {
            signup.getView().findViewById(R.id.check_terms_iv).performClick();
        }
        enter.performClick();
    }

    /**
     * Returns the first attached fragment of that class. A missing fragment fails the test instead
     * of returning null.
     */
    private Fragment fragment(Class<? extends Fragment> type) {
        for (Fragment fragment : ui.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError(type + " not shown");
    }

    private static void type(Fragment fragment, int id, String text) {
        ((EditText) fragment.getView().findViewById(id)).setText(text);
    }

    /**
     * Matches whole visible texts via StartExample.visibleTexts, not substrings.
     */
    private boolean shows(String text) {
        return StartExample.visibleTexts(ui).contains(text);
    }

    /**
     * Reads the stored user straight from the app's local database; null means nobody is logged
     * in.
     */
    private User loggedUser() {
        return ((VOD) ui.getApplication()).getLocalDatabaseController().getLoggedUser();
    }
}
