/*
 * Background intent service that obtains the device's GCM instance token and registers it with the
 * push server. onCreate builds a Retrofit client for the push API and a GCMRegistrationController
 * that calls back into this service. onHandleIntent fetches the token, compares it with the last
 * sent token kept in default shared preferences and asks the controller to send it, adding the
 * stored one when it differs. successSendingPushToken, called after a successful send, records the
 * token so a later run can detect a change.
 */
package br.com.cyrerex.vod.gcmManagement.boundary;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.VOD;
import br.com.cyrerex.vod.apiCyrerex.APICyrerex;
import br.com.cyrerex.vod.gcmManagement.controller.GCMRegistrationController;
import br.com.cyrerex.vod.gcmManagement.controller.IGCMRegistrationController;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class GCMRegistrationService extends IntentService implements IGCMRegistrationService{

    private SharedPreferences sharedPreferences;
    private IGCMRegistrationController gcmRegistrationController;

    /**
     * IntentService takes a name for its worker thread; TAG comes from IGCMRegistrationService.
     */
    public GCMRegistrationService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Retrofit retrofitPush = new Retrofit.Builder()
                .baseUrl(VOD.apiUrl("https://push-service.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        gcmRegistrationController = new GCMRegistrationController(retrofitPush.create(APICyrerex.class), this, ((VOD)getApplication()).getLocalDatabaseController());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Assigned here, before any send, because successSendingPushToken writes through this
        // field when the controller reports success.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Any failure getting the token is swallowed, and nothing is sent on this run.
        try {
                // Initially this call goes out to the network to retrieve the token, subsequent calls
                // are local.
                InstanceID instanceID = InstanceID.getInstance(this);
                String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                        GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

                if (token != null) {
                    String oldToken = sharedPreferences.getString(SENT_TOKEN_TO_SERVER, null);
                    if (oldToken != null && !oldToken.equalsIgnoreCase(token)) {
                        // The token changed: send the previous one so the server can replace it
                        sendRegistrationToServer(oldToken, token);
                    } else {
                        // Covers the first run and an unchanged token alike: the server receives
                        // no old token to replace.
                        sendRegistrationToServer(null, token);
                    }
            }
        } catch (Exception ex) {
        }
    }

    private void sendRegistrationToServer(String oldToken, final String token) {
        gcmRegistrationController.sendRegistrationToServer(oldToken, token);
    }

    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

    @Override
    public void successSendingPushToken(String token) {
        // Stores the exact token sent; the next run compares against it ignoring case.
        sharedPreferences.edit().putString(SENT_TOKEN_TO_SERVER, token).apply();
    }
}
