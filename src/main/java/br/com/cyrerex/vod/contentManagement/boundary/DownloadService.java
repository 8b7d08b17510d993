package br.com.cyrerex.vod.contentManagement.boundary;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.VOD;
import br.com.cyrerex.vod.apiCyrerex.APICyrerex;
import br.com.cyrerex.vod.contentManagement.boundary.asyncTasks.DownloadVideoServiceAsyncTask;
import br.com.cyrerex.vod.contentManagement.boundary.receivers.ConnectivityChangeReceiver;
import br.com.cyrerex.vod.contentManagement.controller.DownloadServiceController;
import br.com.cyrerex.vod.contentManagement.controller.IDownloadServiceController;
import br.com.cyrerex.vod.contentManagement.entity.ConnectivityType;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.VideoChimera;
import br.com.cyrerex.vod.userManagement.entity.NetworkAccess;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * Foreground service that queues video downloads, mirrors their progress in notification
 * DOWNLOAD_NOTIFICATION_ID and reports every change to the UI through ordered broadcasts on one
 * shared action. It stops itself once the controller reports no download running.
 */
public class DownloadService extends Service implements IDownloadService, ICheckConnectivityTypeUI {

    /*Atributos*/
    private IDownloadServiceController downloadServiceController;
    private SharedPreferences prefs;
    /**
     * Holds a NetworkAccess ordinal. It stays WIFI until onCreate reads the stored preference.
     */
    private int videoDownloadNetworkAccess = NetworkAccess.WIFI.ordinal();
    private ConnectivityChangeReceiver connectivityChangeReceiver;
    /**
     * Assumed WI_FI until the connectivity receiver reports the real type.
     */
    private ConnectivityType connectivityType = ConnectivityType.WI_FI;

    //Counters used to show the downloads progress in the notification
    private int executedDownloads = 0;
    private int totalAddedDownloads = 0;

    /**
     * Retry delay in milliseconds for fetching a module's videos. It is reset to 1000 whenever
     * videos arrive.
     */
    private int backoffGetVideos = 1000;

    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created on the thread running onCreate, so connectivity callbacks and backoff retries
        // posted to it run on that thread.
        handler = new Handler();

        Retrofit retrofitChimera = new Retrofit.Builder()
                .baseUrl(VOD.apiUrl("https://api.streaming-app.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        //Creates the controller that will help giving the connections
        downloadServiceController = new DownloadServiceController(this, ((VOD) getApplication()).getLocalDatabaseController(), retrofitChimera.create(APICyrerex.class));

        //Creates the BroadcastReceiver that will check the internet connection of the device
        connectivityChangeReceiver = new ConnectivityChangeReceiver();
        // The receiver is connected and checked once before registration, so connectivityType
        // reflects the device state before any broadcast arrives.
        connectivityChangeReceiver.connectToUI(this);
        connectivityChangeReceiver.checkConnectivityType(getApplicationContext());
        registerReceiver(connectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        //Retrieves the user preferences
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        //And gets the preferred network access configuration for downloading videos
        videoDownloadNetworkAccess = prefs.getInt("video_download_network", NetworkAccess.WIFI.ordinal());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {

        // With START_STICKY the system may restart the service with a null intent. In that case
        // nothing is queued and the service just keeps running.
        if(intent != null) {

            if(intent.hasExtra("ADD_DOWNLOAD_VIDEO_CHIMERA_EXTRA")) {
                Bundle bundle = intent.getExtras();
                // A missing position falls back to 0, the first row in the UI.
                int position = bundle.getInt("ADD_DOWNLOAD_POSITION_EXTRA", 0);
                VideoChimera video = (VideoChimera) bundle.getSerializable("ADD_DOWNLOAD_VIDEO_CHIMERA_EXTRA");
                String moduleId = bundle.getString("ADD_DOWNLOAD_MODULE_ID_EXTRA");
                // Foreground starts before the null check, so a missing video still leaves the
                // service in the foreground with notification DOWNLOAD_NOTIFICATION_ID.
                startForeground(DOWNLOAD_NOTIFICATION_ID, getDownloadProgressNotification("Seus downloads ser\u00e3o iniciados", moduleId, 0));

                if(video != null) {
                    addDownload(position, video, moduleId);
                }
            } else if(intent.hasExtra("ADD_DOWNLOAD_VIDEOS_CHIMERA_EXTRA")) {
                Bundle bundle = intent.getExtras();
                ArrayList<VideoChimera> videos = (ArrayList<VideoChimera>) bundle.getSerializable("ADD_DOWNLOAD_VIDEOS_CHIMERA_EXTRA");
                String moduleId = bundle.getString("ADD_DOWNLOAD_MODULE_ID_EXTRA");
                // Notification DOWNLOAD_NOTIFICATION_ID is shared by all three start paths, so later
                // starts replace the ongoing notification instead of adding new ones.
                startForeground(DOWNLOAD_NOTIFICATION_ID, getDownloadProgressNotification("Seus downloads ser\u00e3o iniciados", moduleId, 0));

                if(videos != null) {
                    addModule(moduleId, videos);
                }
            } else if(intent.hasExtra("GET_VIDEOS_AND_DOWNLOAD")) {
                Bundle bundle = intent.getExtras();
                String moduleId = bundle.getString("GET_VIDEOS_AND_DOWNLOAD");
                String lessonSlug = bundle.getString("LESSON_SLUG");
                String userId = bundle.getString("USER_ID");
                String accessToken = bundle.getString("USER_ACCESS_TOKEN");
                String courseSlug = bundle.getString("COURSE_SLUG");


                startForeground(DOWNLOAD_NOTIFICATION_ID, getDownloadProgressNotification("Seus downloads ser\u00e3o iniciados", moduleId, 0));
                // The controller answers through resumeDownload on success, or through
                // tryAgainGetVideosWithBackoff or onGetVideosErrorFinish.
                downloadServiceController.getVideos(moduleId, lessonSlug, userId, accessToken, courseSlug);
            }
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        handler.removeCallbacksAndMessages(null);

        // The UI link is dropped before unregistering, so a broadcast already in flight no longer
        // reaches this service.
        connectivityChangeReceiver.disconnectFromUI(this);

        unregisterReceiver(connectivityChangeReceiver);

        stopForeground(true);
        stopSelf();
        removeOngoingNotification();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void removeOngoingNotification() {
        ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancel(DOWNLOAD_NOTIFICATION_ID);
    }

    @Override
    public void connectivityChanged(final ConnectivityType connectivityType) {
        // Posting moves the work onto the handler's thread. Then the check and the field write
        // never interleave with other posted work.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(downloadServiceController != null) {
                    if(downloadServiceController.hasDownloadsRunning()) {

                        // The check uses the new type before it is stored. Warnings are broadcast
                        // only while downloads are running.
                        checkConnectivityTypeToDownloadVideo(connectivityType);
                    }
                }

                DownloadService.this.connectivityType = connectivityType;
            }
        });
    }

    /*Methods that update the value of the module's downloading progress*/
    private Notification getDownloadProgressNotification(String text, String moduleId, int progress) {
        // The PendingIntent to launch our activity if the user selects this notification
        Intent intent = new Intent(this, BottomNavigationUI.class);
        // Add the ModuleChimera to a Bundle to pass it as extra value and set messageType as download to be able to start in the right tab
        Bundle bundle = new Bundle();

        // If getModule returns null, MODULE is omitted and the activity gets only the messageType.
        ModuleChimera moduleChimera = downloadServiceController.getModule(moduleId);
        if(moduleChimera != null) bundle.putSerializable("MODULE", moduleChimera);

        bundle.putString("messageType", "DOWNLOAD_NOTIFICATION");

        //Put the bundle in the intent to get it on the bottom navigation bar for special actions
        intent.putExtras(bundle);

        // The PendingIntent to launch our activity if the user selects this notification
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                6, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(this);
        notificationCompat.setSmallIcon(R.mipmap.status_bar);
        notificationCompat.setContentTitle(getResources().getString(R.string.app_name));
        notificationCompat.setContentText(text);
        // Progress is a percentage out of 100 and is never indeterminate.
        notificationCompat.setProgress(100, progress, false);
        notificationCompat.setContentIntent(pendingIntent);
        notificationCompat.setAutoCancel(true);
        notificationCompat.setDefaults(Notification.DEFAULT_SOUND);
        notificationCompat.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        return notificationCompat.build();
    }

    private void updateNotification(String text, String moduleId, int progress) {
        Notification notification = getDownloadProgressNotification(text, moduleId, progress);
        ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).notify(DOWNLOAD_NOTIFICATION_ID, notification);
    }

    private void addModule(String moduleId, ArrayList<VideoChimera> videos) {

        int position = 0;
        // Positions follow list order from 0, so each video's position matches its index in
        // videos.
        for(VideoChimera video: videos) {

            addDownload(position, video, moduleId);

            position ++;
        }
    }

    /**
     * Adding the same video twice acts as a toggle. The second call cancels the running task and
     * removes it. The key is the file name, the Kaltura id plus ".mp4", together with moduleId.
     */
    private synchronized void addDownload(int position, VideoChimera video, String moduleId) {
        String downloadedFile = video.getKalturaVideoId() + ".mp4";

        //Checks if there's already a download running for this video, just so the user doesn't keep adding the same and mess everything up
        boolean isDownloadVideoAsyncTaskOngoing = downloadServiceController.isDownloadRunning(downloadedFile, moduleId);
        if(isDownloadVideoAsyncTaskOngoing) {
            //Then the user has clicked to download a video that's already being downloaded, probably wanted to cancel it, so we will cancel the downloading task and remove it from the queue
            DownloadVideoServiceAsyncTask down = downloadServiceController.getDownload(downloadedFile, moduleId);
            if(down != null) {
                down.cancel(true);
                removeDownload(video.get_id(), moduleId, position, downloadedFile);
            }
        } else {
            //Check what's the connection of the device, maybe we're using data at the moment and the user hasn't set the download preferences to only download when using WiFi
            checkConnectivityTypeToDownloadVideo(connectivityType);

            String videoDownloadURL = buildVideoURL(video.getKalturaVideoId());

            /*Add download to the download queue and update the notification to show progress*/
            final DownloadVideoServiceAsyncTask downloadVideoServiceAsyncTask = new DownloadVideoServiceAsyncTask(position, video.get_id(), getFilesDir(), moduleId);
            downloadVideoServiceAsyncTask.connectDownloadToServiceAndUI(this);
            downloadServiceController.addDownload(downloadedFile, moduleId, downloadVideoServiceAsyncTask);
            // totalAddedDownloads counts queued downloads for this service instance.
            // removeDownload decrements it and no other code resets it.
            totalAddedDownloads++;
            // The singular string is chosen only when exactly one download has finished.
            if(executedDownloads == 1) {
                updateNotification(getResources().getString(R.string.one_download_ongoing_notification, executedDownloads, totalAddedDownloads), moduleId, 1);
            } else {
                updateNotification(getResources().getString(R.string.download_ongoing_notification, executedDownloads, totalAddedDownloads), moduleId, 1);
            }
            // Progress 1 rather than 0, so the UI shows the video as started while it waits in the
            // queue.
            refreshUIDownloadProgress(position, 1, video.get_id(), moduleId);
            // SERIAL_EXECUTOR runs tasks one at a time in the order they were added. A module's
            // videos download in list order.
            downloadVideoServiceAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, videoDownloadURL, downloadedFile);
        }

    }

    /*Construção da URL para efetuar o download do vídeo*/
    static String buildVideoURL(String kaltura_video_id) {
        String videoURL = null;
        String serviceUrl = VOD.apiUrl("https://cdnapisec.kaltura.com");
        String partnerId = "KALTURA_PARTNER_ID";
        String entryId = kaltura_video_id;
        String flavorId = "301951";
        try {
            String referrer = "http://www.streaming-app.example";
            byte[] data = referrer.getBytes("UTF-8");
            String encodedString  = Base64.encodeToString(data, Base64.NO_WRAP);
            // The partner id appears twice, the second time followed by "00". The referrer is the
            // Base64 of the fixed string above.
            videoURL = serviceUrl + "/p/" + partnerId + "/sp/" + partnerId + "00/playManifest/entryId/"+ entryId +"/flavorId/" + flavorId + "/format/url/protocol/https/a.mp4?referrer="+encodedString;
        }catch (UnsupportedEncodingException e) {
            // UTF-8 is always available; the URL stays null otherwise
        }
        return videoURL;
    }

    /**
     * Only broadcasts a title and message for the UI. It never pauses or cancels a task.
     */
    private void checkConnectivityTypeToDownloadVideo(ConnectivityType connectivityType) {
        try {
            //Check what's the connection of the device, maybe we're using data at the moment and the user hasn't set the download preferences to only download when using WiFi
            videoDownloadNetworkAccess = prefs.getInt("video_download_network", NetworkAccess.WIFI.ordinal());
            // DISCONNECTED is tested first, so a disconnected device gets that message whatever
            // the preference is.
            if(connectivityType == ConnectivityType.DISCONNECTED) {

                Intent intent = new Intent("br.com.cyrerex.vod.contentManagement.boundary.BROADCAST");
                intent.putExtra("DOWNLOAD_EXTRA_CONNECTIVITY_CHANGE", true);
                intent.putExtra("DOWNLOAD_EXTRA_TITLE", getResources().getString(R.string.module_ui_disconnected));
                intent.putExtra("DOWNLOAD_EXTRA_MESSAGE", getResources().getString(R.string.module_ui_connect_please_download));
                sendOrderedBroadcast(intent, null);
            } else if(videoDownloadNetworkAccess == NetworkAccess.WIFI.ordinal() && connectivityType == ConnectivityType.MOBILE) {

                Intent intent = new Intent("br.com.cyrerex.vod.contentManagement.boundary.BROADCAST");
                intent.putExtra("DOWNLOAD_EXTRA_CONNECTIVITY_CHANGE", true);
                intent.putExtra("DOWNLOAD_EXTRA_TITLE", getResources().getString(R.string.module_ui_using_cel_data));
                intent.putExtra("DOWNLOAD_EXTRA_MESSAGE", getResources().getString(R.string.module_ui_video_download_only_wifi));
                sendOrderedBroadcast(intent, null);
            } else if(videoDownloadNetworkAccess == NetworkAccess.NEVER.ordinal()) {

                Intent intent = new Intent("br.com.cyrerex.vod.contentManagement.boundary.BROADCAST");
                intent.putExtra("DOWNLOAD_EXTRA_CONNECTIVITY_CHANGE", true);
                intent.putExtra("DOWNLOAD_EXTRA_TITLE", getResources().getString(R.string.module_ui_download_to_be_initiated));
                intent.putExtra("DOWNLOAD_EXTRA_MESSAGE", getResources().getString(R.string.module_ui_video_download_prohibited));
                sendOrderedBroadcast(intent, null);
            }
        } catch (Exception e) {
            //ignore this, context has been lost
        }
    }

    /**
     * Synchronized with addDownload and the success callback, so the counters and the controller's
     * queue change together.
     */
    private synchronized void removeDownload(String videoId, String moduleId, int position, String downloadedFile) {

        //Remove download from download queue and update the UI
        downloadServiceController.removeDownload(downloadedFile, moduleId);
        Intent intent = new Intent("br.com.cyrerex.vod.contentManagement.boundary.BROADCAST");
        intent.putExtra("DOWNLOAD_EXTRA_REMOVE_DOWNLOAD", true);
        intent.putExtra("DOWNLOAD_EXTRA_VIDEO_POSITION", position);
        intent.putExtra("DOWNLOAD_EXTRA_VIDEO_ID", videoId);
        intent.putExtra("DOWNLOAD_EXTRA_MODULE_ID", moduleId);
        sendOrderedBroadcast(intent, null);

        // Undoes the increment from addDownload. A cancelled download then no longer counts toward
        // the notification total.
        totalAddedDownloads--;
        if(executedDownloads == 1) {
            updateNotification(getResources().getString(R.string.one_download_ongoing_notification, executedDownloads, totalAddedDownloads), moduleId, 0);
        } else {
            updateNotification(getResources().getString(R.string.download_ongoing_notification, executedDownloads, totalAddedDownloads), moduleId, 0);
        }

        //Se não houver mais downloads em execução, remove a notificação e para o serviço
        if(!downloadServiceController.hasDownloadsRunning()) {

            removeOngoingNotification();

            stopForeground(true);
            stopSelf();
        }
    }

    /*Methods that recieves information from the downloadTasker*/
    @Override
    public synchronized void updateNotificationOnFinishedDownloadingVideoWithSuccess(String moduleId) {
        executedDownloads++;
        // Share of queued downloads finished, as a percentage. For 4 added and 1 done: 100 -
        // (3*100)/4 = 25. Integer division rounds the subtracted part down, so the result rounds
        // up.
        int progress = 100 - (((totalAddedDownloads - executedDownloads) * 100)/totalAddedDownloads);
        if(executedDownloads == 1) {
            updateNotification(getResources().getString(R.string.one_download_ongoing_notification, executedDownloads, totalAddedDownloads), moduleId, progress);
        } else {
            updateNotification(getResources().getString(R.string.download_ongoing_notification, executedDownloads, totalAddedDownloads), moduleId, progress);
        }
    }

    private void showDownloadsFinishedWithSuccessNotification(int totalDownloads, String moduleId) {
        // The PendingIntent to launch our activity if the user selects this notification
        Intent intent = new Intent(this, BottomNavigationUI.class);
        // Add the ModuleChimera to a Bundle to pass it as extra value and set messageType as download to be able to start in the right tab
        Bundle bundle = new Bundle();

        // All three notification builders use PendingIntent request code 6 with
        // FLAG_UPDATE_CURRENT and the same target. The latest extras replace those of any earlier
        // pending intent.
        ModuleChimera moduleChimera = downloadServiceController.getModule(moduleId);
        if(moduleChimera != null) bundle.putSerializable("MODULE", moduleChimera);

        bundle.putString("messageType", "DOWNLOAD_NOTIFICATION");

        //Put the bundle in the intent to get it on the bottom navigation bar for special actions
        intent.putExtras(bundle);

        // The PendingIntent to launch our activity if the user selects this notification
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                6, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(this);
        notificationCompat.setSmallIcon(R.mipmap.status_bar);
        notificationCompat.setContentTitle(getResources().getString(R.string.app_name));
        notificationCompat.setContentIntent(pendingIntent);
        notificationCompat.setAutoCancel(true);
        notificationCompat.setDefaults(Notification.DEFAULT_SOUND);
        notificationCompat.setPriority(NotificationCompat.PRIORITY_MAX);
        if(totalDownloads == 1) {
            notificationCompat.setContentText(getResources().getString(R.string.one_download_notification_done,
                    totalDownloads));
        } else {
            notificationCompat.setContentText(getResources().getString(R.string.download_notification_done,
                    totalDownloads));
        }
        // Summary notifications use id 7 (DOWNLOAD_SUCCESS_NOTIFICATION_ID).
        // cancel(DOWNLOAD_NOTIFICATION_ID) in removeOngoingNotification leaves them visible.
        Notification notification =  notificationCompat.build();
        ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).notify(DOWNLOAD_SUCCESS_NOTIFICATION_ID, notification);
    }

    @Override
    public void refreshUIDownloadProgress(int videoPosition, Integer progress, String videoId, String moduleId) {

        //Atualiza a UI informando o progresso do vídeo
        Intent intent = new Intent("br.com.cyrerex.vod.contentManagement.boundary.BROADCAST");
        intent.putExtra("DOWNLOAD_EXTRA_PROGRESS_VIDEO", true);
        intent.putExtra("DOWNLOAD_EXTRA_VIDEO_POSITION", videoPosition);
        intent.putExtra("DOWNLOAD_EXTRA_VIDEO_ID", videoId);
        intent.putExtra("PROGRESS", progress);
        intent.putExtra("DOWNLOAD_EXTRA_MODULE_ID", moduleId);
        // Tells the UI which videos are still waiting behind this one in the queue.
        intent.putExtra("DOWNLOAD_EXTRA_QUEUED_VIDEOS_ID", downloadServiceController.getWaitingDownloads(videoId));
        sendOrderedBroadcast(intent, null);
    }

    @Override
    public void warnUserAboutInsufficientDiskSpace() {

        Intent intent = new Intent("br.com.cyrerex.vod.contentManagement.boundary.BROADCAST");
        intent.putExtra("DOWNLOAD_EXTRA_INSUFFICIENT_DISK_SPACE", true);
        // Carries no video or module id. Receivers get only the flag.
        sendOrderedBroadcast(intent, null);
    }

    @Override
    public synchronized void finishedDownloadingVideoWithSuccess(int videoPosition, String videoId, String downloadedFileName, String moduleId) {

        //Remove o download
        downloadServiceController.removeDownload(downloadedFileName, moduleId);

        //Atualiza a UI na aba de módulos em downloads de vídeo de forma sincronizada
        Intent intent = new Intent("br.com.cyrerex.vod.contentManagement.boundary.BROADCAST");
        intent.putExtra("DOWNLOAD_EXTRA_FINISHED_WITH_SUCCESS", true);
        intent.putExtra("DOWNLOAD_EXTRA_VIDEO_POSITION", videoPosition);
        intent.putExtra("DOWNLOAD_EXTRA_FILE_NAME", downloadedFileName);
        intent.putExtra("DOWNLOAD_EXTRA_VIDEO_ID", videoId);
        intent.putExtra("DOWNLOAD_EXTRA_MODULE_ID", moduleId);
        sendOrderedBroadcast(intent, null);

        //Atualiza o vídeo baixado no banco de dados local
        downloadServiceController.updateDownloadedVideoOnLocalDatabaseWithDowloadedFileName(videoId, downloadedFileName);

        //Se não houver mais downloads em execução, remove a notificação e para o serviço
        if(!downloadServiceController.hasDownloadsRunning()) {

            removeOngoingNotification();
            // executedDownloads counts only the downloads that finished with success; this one is
            // added to it just after this call.
            showDownloadsFinishedWithSuccessNotification(executedDownloads + 1, moduleId);

            stopForeground(true);
            stopSelf();
        }
    }

    @Override
    public void finishedDownloadingVideoWithFailure(int videoPosition, String downloadedFileName, String videoId, String moduleId) {
        //Remove o download
        downloadServiceController.removeDownload(downloadedFileName, moduleId);

        //Atualiza a UI na aba de módulos em downloads de vídeo de forma sincronizada
        Intent intent = new Intent("br.com.cyrerex.vod.contentManagement.boundary.BROADCAST");
        intent.putExtra("DOWNLOAD_EXTRA_FINISHED_WITH_FAILURE", true);
        intent.putExtra("DOWNLOAD_EXTRA_VIDEO_POSITION", videoPosition);
        intent.putExtra("DOWNLOAD_EXTRA_FILE_NAME", downloadedFileName);
        intent.putExtra("DOWNLOAD_EXTRA_VIDEO_ID", videoId);
        intent.putExtra("DOWNLOAD_EXTRA_MODULE_ID", moduleId);
        sendOrderedBroadcast(intent, null);

        //Se não houver mais downloads em execução, remove a notificação e para o serviço
        if(!downloadServiceController.hasDownloadsRunning()) {

            stopForeground(true);
            stopSelf();
            removeOngoingNotification();
        }
    }

    @Override
    public void onGetVideosErrorFinish(String moduleId) {

        // A fetch error ends the service only when no other download is running. Otherwise the
        // running downloads keep it alive.
        if(!downloadServiceController.hasDownloadsRunning()) {

            removeOngoingNotification();

            showDownloadsFinishedWithFailureNotification(moduleId);

            stopForeground(true);
            stopSelf();
        }
    }

    private void showDownloadsFinishedWithFailureNotification(String moduleId) {
        // The PendingIntent to launch our activity if the user selects this notification
        Intent intent = new Intent(this, BottomNavigationUI.class);
        // Add the ModuleChimera to a Bundle to pass it as extra value and set messageType as download to be able to start in the right tab
        Bundle bundle = new Bundle();

        ModuleChimera moduleChimera = downloadServiceController.getModule(moduleId);
        if(moduleChimera != null) bundle.putSerializable("MODULE", moduleChimera);

        bundle.putString("messageType", "DOWNLOAD_NOTIFICATION");

        //Put the bundle in the intent to get it on the bottom navigation bar for special actions
        intent.putExtras(bundle);

        // The PendingIntent to launch our activity if the user selects this notification
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                6, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification =  new NotificationCompat.Builder(this).
                setSmallIcon(R.mipmap.status_bar).
                setContentTitle(getResources().getString(R.string.app_name)).
                setContentText(
                        getResources().getString(R.string.download_failed)).
                setContentIntent(pendingIntent).
                setAutoCancel(true).
                setDefaults(Notification.DEFAULT_SOUND).
                setPriority(NotificationCompat.PRIORITY_MAX).
                build();
        ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).notify(7, notification);
    }

    @Override
    public void resumeDownload(String moduleId, ArrayList<VideoChimera> videos) {
        // A successful fetch resets the backoff, so the next failure starts again at 2 seconds.
        backoffGetVideos = 1000;
        if(videos != null) {
            addModule(moduleId, videos);
        }
    }

    @Override
    public void tryAgainGetVideosWithBackoff(final String moduleId, final String lessonSlug, final String userId, final String accessToken, final String courseSlug) {
        //Doubles the delay on each retry, up to five minutes
        if(backoffGetVideos < 300000) {
            backoffGetVideos = backoffGetVideos * 2;
            if(backoffGetVideos > 300000) backoffGetVideos = 300000;
        }
        // Each retry runs on the handler's thread and reports back through the same controller
        // callbacks.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                downloadServiceController.getVideos(moduleId, lessonSlug, userId, accessToken, courseSlug);
            }
        }, backoffGetVideos);
    }

    @Override
    public void hasStartedDownloadingModule(String moduleId) {
        // Same broadcast action as the per-video updates. Receivers tell the messages apart by the
        // boolean extras.
        Intent intent = new Intent("br.com.cyrerex.vod.contentManagement.boundary.BROADCAST");
        intent.putExtra("DOWNLOAD_MODULE_STARTED", true);
        intent.putExtra("DOWNLOAD_EXTRA_MODULE_ID", moduleId);
        sendOrderedBroadcast(intent, null);
    }

    @Override
    public void hasFinishedDownloadingModule(String moduleId) {
        Intent intent = new Intent("br.com.cyrerex.vod.contentManagement.boundary.BROADCAST");
        intent.putExtra("DOWNLOAD_MODULE_FINISHED", true);
        intent.putExtra("DOWNLOAD_EXTRA_MODULE_ID", moduleId);
        sendOrderedBroadcast(intent, null);
    }
}
