/*
 * Success callback used by the controller, plus shared registration constants.
 */
package br.com.cyrerex.vod.gcmManagement.boundary;

public interface IGCMRegistrationService {
    String TAG = "RegIntentService";
    String[] TOPICS = {"global"};
    String SENT_TOKEN_TO_SERVER = "sent_token";

    void successSendingPushToken(String token);
}
