package br.com.cyrerex.vod.userManagement.controller;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import br.com.cyrerex.vod.apiCyrerex.APICyrerex;
import br.com.cyrerex.vod.apiCyrerex.entity.ChimeraQuery;
import br.com.cyrerex.vod.apiCyrerex.entity.ChimeraResponse;
import br.com.cyrerex.vod.localDatabase.LocalDatabase;
import br.com.cyrerex.vod.userManagement.boundary.ILoginUI;
import br.com.cyrerex.vod.userManagement.entity.Me;
import br.com.cyrerex.vod.userManagement.entity.Plan;
import br.com.cyrerex.vod.userManagement.entity.User;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Logs in and signs up users against the server: token, then the subscription from `me`, then the
 * user is saved in the store. Answers the UI from Retrofit callbacks; the UI may be null.
 */
public class LoginController implements ILoginController {

    private ILoginUI loginUI;
    private APICyrerex apiCyrerexUser;
    private APICyrerex apiCyrerexChimera;
    private LocalDatabase localDatabase;

    public LoginController(ILoginUI loginUI, APICyrerex apiCyrerexUser, APICyrerex apiCyrerexChimera,
                           LocalDatabase localDatabase) {
        this.loginUI = loginUI;
        this.apiCyrerexUser = apiCyrerexUser;
        this.apiCyrerexChimera = apiCyrerexChimera;
        this.localDatabase = localDatabase;
    }

    /**
     * @return the first plan of the contract that is valid now and expires last, or null when no
     * contract is valid now
     */
    public static Plan getValidPlan(ArrayList<Me.Contract> allContracts) {
        Plan validPlan = null;
        Date validUntil = new Date();
        if (allContracts != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            for (Me.Contract contract : allContracts) {
                try {
                    Date expirationDate = sdf.parse(contract.getExpirationDate().replace("Z", "+0000"));
                    if (expirationDate.after(validUntil) && !contract.getAllPlans().isEmpty()) {
                        validUntil = expirationDate;
                        validPlan = contract.getAllPlans().get(0);
                    }
                } catch (Exception e) {
                    // a contract without a readable date or plans is never the valid one
                }
            }
        }
        return validPlan;
    }

    @Override
    public void setLoginUI(ILoginUI iLoginUI) {
        this.loginUI = iLoginUI;
    }

    @Override
    public void loginWithExternalAccount(User user) {
        getProviderAccessToken(user);
    }

    @Override
    public void emailLogin(User user) {
        getUserAccessToken(user);
    }

    @Override
    public void emailSignup(User user) {
        createAccount(user);
    }

    /**
     * Creates the account, then logs in with its e-mail and password.
     */
    @Override
    public void createAccount(final User user) {
        apiCyrerexUser.createAccount(user).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Response<User> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    getUserAccessToken(user);
                } else {
                    sendErrorToUI(response.code());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                sendFailureToUI(t);
            }
        });
    }

    /**
     * Password grant with the user's e-mail and password.
     */
    @Override
    public void getUserAccessToken(User user) {
        apiCyrerexUser.getAccessToken(GRANT_TYPE_PASSWORD, CLIENT_ID, CLIENT_SECRET, user.getEmail(),
                user.getPassword()).enqueue(accessTokenCallback(user));
    }

    /**
     * Provider grant with the outside account's e-mail and its token (in the user's accessToken).
     */
    @Override
    public void getProviderAccessToken(User user) {
        apiCyrerexUser.getAccessToken(GRANT_TYPE_PROVIDER, CLIENT_ID, CLIENT_SECRET, user.getEmail(),
                user.getAccessToken()).enqueue(accessTokenCallback(user));
    }

    /**
     * The server's user (id, name, token...) keeps the e-mail given, then its subscription is read.
     */
    private Callback<User> accessTokenCallback(final User user) {
        return new Callback<User>() {
            @Override
            public void onResponse(Response<User> response, Retrofit retrofit) {
                if (response.isSuccess() && response.body() != null) {
                    User loggedUser = response.body();
                    loggedUser.setEmail(user.getEmail());
                    verifySubscription(loggedUser);
                } else {
                    sendErrorToUI(response.code());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                sendFailureToUI(t);
            }
        };
    }

    /**
     * Reads `me` with the user's token, sets isSubscriber and the valid plan's name, saves the user
     * as the logged one and tells the UI.
     */
    @Override
    public void verifySubscription(final User user) {
        apiCyrerexChimera.graphQL(user.getAccessToken(), new ChimeraQuery(CHIMERA_QUERY_ME_SUBSCRIPTION))
                .enqueue(new Callback<ChimeraResponse>() {
            @Override
            public void onResponse(Response<ChimeraResponse> response, Retrofit retrofit) {
                Me me = null;
                if (response.isSuccess() && response.body() != null && response.body().getData() != null
                        && response.body().getData().getChimera() != null) {
                    me = response.body().getData().getChimera().getMe();
                }
                if (me == null) {
                    sendErrorToUI(response.isSuccess() ? 502 : response.code());
                    return;
                }
                user.setIsSubscriber(me.getSubscriber() != null && me.getSubscriber());
                Plan validPlan = user.getIsSubscriber() ? getValidPlan(me.getAllContracts()) : null;
                user.setSubscriptionName(validPlan != null ? validPlan.getName() : null);
                localDatabase.saveLoggedUser(user);
                if (loginUI != null) {
                    loginUI.onLoginSuccess(user);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                sendFailureToUI(t);
            }
        });
    }

    /**
     * Asks the server to e-mail the user a way to create a new password.
     */
    @Override
    public void generateTokenToUpdateAccountPassword(User user) {
        apiCyrerexUser.generateTokenToUpdateAccountPassword(user).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Response<Void> response, Retrofit retrofit) {
                if (!response.isSuccess()) {
                    sendErrorToUI(response.code());
                } else if (loginUI != null) {
                    loginUI.onUpdateAccountPasswordSent();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                sendFailureToUI(t);
            }
        });
    }

    private void sendErrorToUI(int errorCode) {
        if (loginUI != null) {
            loginUI.onLoginError(errorCode);
        }
    }

    /**
     * 501 for a timeout, 500 when the server can't be reached, 502 for anything else (e.g. an
     * unreadable answer).
     */
    private void sendFailureToUI(Throwable t) {
        sendErrorToUI(t instanceof SocketTimeoutException ? 501 : t instanceof IOException ? 500 : 502);
    }
}
