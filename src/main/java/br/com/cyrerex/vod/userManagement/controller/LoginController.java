package br.com.cyrerex.vod.userManagement.controller;

import br.com.cyrerex.vod.userManagement.boundary.ILoginUI;
import br.com.cyrerex.vod.userManagement.entity.Me;
import br.com.cyrerex.vod.userManagement.entity.Plan;
import br.com.cyrerex.vod.userManagement.entity.User;
import java.util.ArrayList;

/**
 * Logs in and signs up users against the server.
 */
public class LoginController implements ILoginController {

    public static Plan getValidPlan(ArrayList<Me.Contract> allContracts) {
        return null;
    }

    @Override
    public void setLoginUI(ILoginUI iLoginUI) {
    }

    @Override
    public void loginWithExternalAccount(User user) {
    }

    @Override
    public void emailLogin(User user) {
    }

    @Override
    public void emailSignup(User user) {
    }

    @Override
    public void createAccount(User user) {
    }

    @Override
    public void getUserAccessToken(User user) {
    }

    @Override
    public void getGoogleAccessToken(User user) {
    }

    @Override
    public void verifySubscription(User user) {
    }

    @Override
    public void generateTokenToUpdateAccountPassword(User user) {
    }
}
