/*
 * Builds the device-token record for the push server and sends it asynchronously through the
 * Retrofit API, reporting success back to the registration service. The operating system is fixed
 * to Android and the user id is set only when a user is logged in locally. Failures are ignored,
 * so the service stores nothing and its saved token stays as it was.
 */
package br.com.cyrerex.vod.gcmManagement.controller;

import br.com.cyrerex.vod.apiCyrerex.APICyrerex;
import br.com.cyrerex.vod.gcmManagement.boundary.IGCMRegistrationService;
import br.com.cyrerex.vod.gcmManagement.entity.UserSystemDeviceToken;
import br.com.cyrerex.vod.localDatabase.LocalDatabase;
import br.com.cyrerex.vod.userManagement.entity.User;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class GCMRegistrationController implements IGCMRegistrationController{

    private LocalDatabase localDatabase;
    private APICyrerex apiCyrerexPush;
    private IGCMRegistrationService gcmRegistrationService;

    /**
     * The callback reads this field when the response arrives, so a service set later receives the
     * success; with null the success is dropped.
     */
    public void setGcmRegistrationService(IGCMRegistrationService gcmRegistrationService) {
        this.gcmRegistrationService = gcmRegistrationService;
    }

    public GCMRegistrationController(APICyrerex apiCyrerexPush, IGCMRegistrationService gcmRegistrationService, LocalDatabase localDatabase) {
        this.apiCyrerexPush = apiCyrerexPush;
        this.gcmRegistrationService = gcmRegistrationService;
        this.localDatabase = localDatabase;
    }

    public void sendRegistrationToServer(String oldToken, final String token) {
        UserSystemDeviceToken userSystemDeviceToken = new UserSystemDeviceToken();
        userSystemDeviceToken.setOperatingSystem("Android");
        userSystemDeviceToken.setOldToken(oldToken);
        userSystemDeviceToken.setTokenDevice(token);

        User user = localDatabase.getLoggedUser();
        if (user != null) {
            userSystemDeviceToken.setUserId(user.getId());
        }

        // enqueue returns at once; on a successful response the token captured here is handed to
        // the service.
        apiCyrerexPush.sendPushToken(userSystemDeviceToken).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Response<Void> response, Retrofit retrofit) {
                if (response != null && response.isSuccess()) {
                    if (gcmRegistrationService != null) gcmRegistrationService.successSendingPushToken(token);
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }
}
