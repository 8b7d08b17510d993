/*
 * Declares the login contract: email login and signup, account creation, access-token requests,
 * subscription checks and password-reset tokens, each taking a User and returning nothing,
 * alongside shared request constants.
 */
package br.com.cyrerex.vod.userManagement.controller;

import br.com.cyrerex.vod.userManagement.boundary.ILoginUI;
import br.com.cyrerex.vod.userManagement.entity.User;

public interface ILoginController {

    String CLIENT_ID = "YOUR_CLIENT_ID";
    String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    String GRANT_TYPE_PASSWORD = "password";
    String GRANT_TYPE_PROVIDER = "https://auth.example/provider-access-token";
    /**
     * Nested selection asking whether the current user subscribes, plus each contract's expiration
     * date and plan display layout.
     */
    String CHIMERA_QUERY_ME_SUBSCRIPTION = "{chimera { me { isSubscriber allContracts { expirationDate allPlans { name layout { backgroundImageUrl backgroundColor textColor} } " +
            " } }}}";


    void setLoginUI(ILoginUI iLoginUI);

    void loginWithExternalAccount(User user);

    void emailLogin(User user);

    void emailSignup(User user);

    void createAccount(User user);

    void getUserAccessToken(User user);

    void getProviderAccessToken(User user);

    void verifySubscription(User user);

    void generateTokenToUpdateAccountPassword(User user);

}
