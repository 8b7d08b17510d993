package br.com.cyrerex.vod.userManagement.boundary;

import br.com.cyrerex.vod.userManagement.entity.User;

/**
 * The login screen, as LoginFragment, SignupFragment and LoginController call it.
 */
public interface ILoginUI {

    void googleLogin();

    void facebookLogin();

    void emailLogin(String email, String password);

    void emailSignup(String email, String phone, String password);

    /**
     * @param errorCode 600 short password, 601 short phone, 602 invalid e-mail, 623 passwords differ;
     *                  from LoginController the server's HTTP status (e.g. 401 wrong password, 404
     *                  unknown e-mail, 409 e-mail taken), 500 server unreachable, 501 timeout,
     *                  502 other failures. May be called off the main thread.
     */
    void onLoginError(int errorCode);

    /**
     * The user is logged in and saved in the store. May be called off the main thread.
     */
    void onLoginSuccess(User user);

    /**
     * The server sent the e-mail to create a new password. May be called off the main thread.
     */
    void onUpdateAccountPasswordSent();

    void updateAccountPassword();

    void openTerms();

}
