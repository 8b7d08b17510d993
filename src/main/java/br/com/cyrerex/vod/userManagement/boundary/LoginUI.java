package br.com.cyrerex.vod.userManagement.boundary;

import android.support.v7.app.AppCompatActivity;

/**
 * The login and sign-up screen.
 */
public class LoginUI extends AppCompatActivity implements ILoginUI {

    @Override
    public void googleLogin() {
    }

    @Override
    public void facebookLogin() {
    }

    @Override
    public void emailLogin(String email, String password) {
    }

    @Override
    public void emailSignup(String email, String phone, String password) {
    }

    @Override
    public void onLoginError(int errorCode) {
    }

    @Override
    public void updateAccountPassword() {
    }

    @Override
    public void openTerms() {
    }
}
