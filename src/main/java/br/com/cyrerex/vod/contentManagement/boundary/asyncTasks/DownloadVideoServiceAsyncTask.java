/*
 * Downloads one video file over HTTP on an AsyncTask background thread. If a partial file is
 * already present, it asks the server to resume from its length. Progress and the final outcome go
 * to an IDownloadService set with connectDownloadToServiceAndUI; while none is connected, the work
 * still runs but nothing is reported. The task checks free disk space against the size reported by
 * a separate HEAD request before writing, and after a success or failure report it drops the
 * service reference.
 */
package br.com.cyrerex.vod.contentManagement.boundary.asyncTasks;

import android.os.AsyncTask;
import android.os.Build;
import android.os.StatFs;

import br.com.cyrerex.vod.contentManagement.boundary.IDownloadService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class DownloadVideoServiceAsyncTask extends AsyncTask<String, Integer, Boolean> {
    private IDownloadService downloadService;

    /**
     * Index of the video as known to the caller; it is only passed back in the service callbacks.
     */
    private int videoPosition = -1;
    private String videoId;
    private String downloadedFileName;
    private File dir;
    private String moduleId;

    public DownloadVideoServiceAsyncTask(int videoPosition, String videoId, File dir, String moduleId) {
        this.videoPosition = videoPosition;
        this.videoId = videoId;
        this.dir = dir;
        this.moduleId = moduleId;
    }

    /**
     * Can be called before execute or while the task runs; later progress and the final result go
     * to whatever service is connected at that moment.
     */
    public void connectDownloadToServiceAndUI(IDownloadService downloadService) {
        this.downloadService = downloadService;
    }

    public void disconnectDownloadFromServiceAndUI() {
        downloadService = null;
    }

    public String getVideoId() {
        return this.videoId;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        Boolean result = false;
        // params[0] is the URL and params[1] is the file name inside dir; both must be present or
        // the array access throws.
        downloadedFileName = params[1];
        File file = new File(dir, downloadedFileName);

        int downloaded = 0;

        // The bytes already on disk become the resume offset; for example, a 300000-byte leftover
        // file makes the request ask for bytes from 300000 on.
        if (file.exists()) {
            downloaded = (int) file.length();
        }

        URL url = null;

        try {
            url = new URL(params[0]);
        }
        catch (MalformedURLException e) {

        }

        if (url != null) {
            HttpURLConnection urlConnection = null;

            try {
                urlConnection = (HttpURLConnection) url.openConnection();
            } catch (Exception e) {

            }

            if (urlConnection != null) {
                try {
                    urlConnection.setRequestMethod("GET");
                } catch (ProtocolException pe) {

                }

                // No setDoOutput(true): Android's connection would turn this GET into a POST, and
                // the data is read from this connection.
                urlConnection.setDoInput(true);
                urlConnection.setRequestProperty("Range", "bytes=" + downloaded + "-");

                long lenghtOfFile;
                InputStream input;
                OutputStream output;
                byte data[] = new byte[1024];

                try {
                    urlConnection.connect();

                    // The size comes from a second HEAD request, not from this connection, so it
                    // is the full file length whatever Range was asked for.
                    lenghtOfFile = tryGetFileSize(url);

                    StatFs stat = new StatFs(dir.getPath());
                    long bytesAvailable = 0;

                    // The long-returning StatFs methods exist only from API 18; older devices
                    // multiply the int values as longs to avoid overflow.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
                    }
                    else {
                        bytesAvailable = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
                    }

                    // The check compares free space with the whole file size, not with the bytes
                    // still missing. If the size is unknown (-1), the check never stops the
                    // download.
                    if (bytesAvailable <= lenghtOfFile) {
                        if (downloadService != null) {
                            downloadService.warnUserAboutInsufficientDiskSpace();
                        }

                        urlConnection.disconnect();
                        return result;
                    }

                    // Only a 206 reply means the server honoured the Range; any other status sends
                    // the whole file, so the count restarts at zero.
                    boolean resume = urlConnection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
                    if (!resume) {
                        downloaded = 0;
                    }

                    input = null;

                    try {
                        input = new BufferedInputStream(urlConnection.getInputStream());
                    }
                    catch (Exception e) {

                    }

                    output = null;

                    try {
                        // With resume true, new bytes are appended; otherwise the existing file is
                        // truncated and rewritten from the start.
                        output = new FileOutputStream(file, resume);
                    } catch (FileNotFoundException fne) {

                    }

                    // If either stream failed to open, the one that did open is closed before
                    // giving up with a false result.
                    if (input == null || output == null) {
                        try {
                            if (input != null) {
                                input.close();
                            }
                            if (output != null) {
                                output.close();
                            }
                        }
                        catch (Exception e) {
                        }
                        urlConnection.disconnect();
                        return result;
                    }
                } catch (Exception e) {
                    urlConnection.disconnect();
                    return result;
                }

                int count = 0;
                int downloadedAtLastProgressPublish = 0;

                try {
                    if (!isCancelled()) {
                        // Reads 1024-byte chunks until end of stream (read returns -1) or until
                        // the task is cancelled.
                        while (!isCancelled() && (count = input.read(data, 0, 1024)) >= 0) {
                            // Progress is published on the first chunk of a fresh download and
                            // then at most once per 512000 bytes written, to limit UI updates.
                            if (downloaded == 0 || (downloaded - downloadedAtLastProgressPublish) >= 512000) {
                                downloadedAtLastProgressPublish = downloaded;

                                // Adding 0.005 before scaling rounds to the nearest percent:
                                // 255000 of 1000000 bytes gives 0.26 times 100, so 26. Results are
                                // clamped to 1 through 100, so an unknown size (-1) shows as 1.
                                float progressFloat = downloaded / (float) lenghtOfFile;
                                progressFloat = (progressFloat + 0.005f) * 100;

                                int progress = (int) progressFloat;

                                if (progress <= 0) {
                                    progress = 1;
                                }
                                else if (progress > 100) {
                                    progress = 100;
                                }

                                publishProgress(progress);
                            }

                            output.write(data, 0, count);
                            downloaded += count;
                        }

                        // After end of stream count is -1, so the result is true; a cancellation
                        // after at least one chunk leaves count positive and the result false.
                        if (count <= 0) {
                            result = true;
                        }
                    }
                }
                catch (Exception e) {
                }

                // The stream is flushed before closing so buffered bytes reach the file; each step
                // has its own catch so one failure does not skip the others.
                try {
                    output.flush();
                }
                catch (Exception e) {
                }

                try {
                    output.close();
                }
                catch (Exception e) {
                }

                try {
                    input.close();
                }
                catch (Exception e) {
                }

                urlConnection.disconnect();
            }
        }

        return result;
    }


    /**
     * Returns the Content-Length from a HEAD request, which is -1 when the server does not send
     * one, and -1 when the request throws.
     */
    private int tryGetFileSize(URL url) {
        HttpURLConnection conn = null;

        try {
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod("HEAD");
            conn.getInputStream();

            return conn.getContentLength();
        }
        catch (Exception e) {
            return -1;
        }
        finally {
            conn.disconnect();
        }
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        if (downloadService != null) {
            downloadService.refreshUIDownloadProgress(videoPosition, values[0], videoId, moduleId);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // With no connected service the outcome is dropped; otherwise exactly one of the success
        // or failure callbacks runs, and the service is then disconnected.
        if (downloadService == null) {
            return;
        }

        if (downloadService != null) {
            if (result) {
                downloadService.finishedDownloadingVideoWithSuccess(videoPosition, videoId, downloadedFileName, moduleId);
                downloadService.updateNotificationOnFinishedDownloadingVideoWithSuccess(moduleId);

                disconnectDownloadFromServiceAndUI();
            }
            else {
                downloadService.finishedDownloadingVideoWithFailure(videoPosition, downloadedFileName, videoId, moduleId);

                disconnectDownloadFromServiceAndUI();
            }
        }
    }
}
