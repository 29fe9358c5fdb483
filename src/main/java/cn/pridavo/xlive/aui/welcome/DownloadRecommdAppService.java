/*
 * Each start command reads the URL extra and resolves the target file on the calling thread. A new
 * named thread then streams the HTTP body into that file and stops the service for its own
 * startId, whether the copy succeeds or fails. Binding is not supported.
 */
package cn.pridavo.xlive.aui.welcome;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the file named by the extra "download_url" (the new app version) into the app's
 * external download folder (or its files folder) on a background thread, then stops itself.
 */
public class DownloadRecommdAppService extends Service {

    private static final String TAG = "DownloadRecommdApp";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent == null ? null : intent.getStringExtra("download_url");
        if (TextUtils.isEmpty(url)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final File target = new File(downloadDir(), fileName(url));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, target);
                } catch (IOException e) {
                    Log.w(TAG, "download failed: " + url, e);
                    // Removes a partly written file so it is not left looking complete.
                    target.delete();
                } finally {
                    // stopSelf with a startId stops the service only if this is the latest start,
                    // so with two downloads under way the first to finish leaves the service
                    // running for the other.
                    stopSelf(startId);
                }
            }
        }, TAG).start();
        return START_NOT_STICKY;
    }

    private File downloadDir() {
        // Null when shared storage is unavailable, in which case the internal files folder is
        // used.
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = getFilesDir();
        }
        // The result is not checked; if the folder cannot be made, opening the output stream
        // throws and the thread logs it.
        dir.mkdirs();
        return dir;
    }

    private static String fileName(String url) {
        // A path ending in /files/new.apk gives new.apk; a URL with no path segment gives
        // update.apk.
        String name = Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(name) ? "update.apk" : name;
    }

    private static void download(String url, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The read timeout applies to each wait for data, not to the whole download.
        connection.setConnectTimeout(15 * 1000);
        connection.setReadTimeout(30 * 1000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
