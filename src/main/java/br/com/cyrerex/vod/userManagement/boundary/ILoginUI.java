package br.com.cyrerex.vod.userManagement.boundary;

/**
 * The login screen, as LoginFragment, SignupFragment and LoginController call it.
 */
public interface ILoginUI {

    void googleLogin();

    void facebookLogin();

    void emailLogin(String email, String password);

    void emailSignup(String email, String phone, String password);

    /**
     * @param errorCode 600 short password, 601 short phone, 602 invalid e-mail, 623 passwords differ
     */
    void onLoginError(int errorCode);

    void updateAccountPassword();

    void openTerms();

}
