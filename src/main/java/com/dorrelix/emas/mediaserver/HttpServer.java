/*
 * Android service that owns an embedded NanoHTTPD server, created in onCreate and stopped in
 * onDestroy. Each start command can set which client IP and which files the server allows, taking
 * the file list from MediaArray by a code in the intent.
 */
package com.dorrelix.emas.mediaserver;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

public class HttpServer extends Service {

    public static final String KEY_ALLOW_IP = "allow_ip";
    public static final String KEY_ALLOW_FILE_LIST = "allow_file_list";

    /**
     * Read only in onCreate, so changing it after the service is created does not move a running
     * server.
     */
    public static int PORT = 15556;

    protected Binder mBinder = new LocalBinder();

    NanoHTTPD mHttpServer;

    @Override
    public IBinder onBind(Intent arg0) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        /* Create a new Server */
        Log.d("HttpServer", "onCreate");

        File wwwRoot = new File(".").getAbsoluteFile();

        try {
            mHttpServer = new NanoHTTPD(PORT, wwwRoot);
        } catch (IOException ioe) {
            // A failed start leaves mHttpServer null, which onStartCommand and onDestroy both
            // check.
            mHttpServer = null;
            ioe.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Set allowable IP for incoming connections
        if (mHttpServer != null && intent != null) {
            byte[] allowIp = intent.getByteArrayExtra(KEY_ALLOW_IP);
            mHttpServer.setAccessAllowIp(allowIp);

            // Set allowable files to return to client
            int browseCode = intent.getIntExtra("mediaarray:synccode", -1);
            ArrayList<String> fileList = MediaArray.get().getBrowseFileList(browseCode);
            // A code with no list leaves the previously set file list in place.
            if (fileList != null) {
                mHttpServer.setAccessAllowedFileList(new HashSet<String>(fileList));
            }
        }

        // START_STICKY makes the system recreate the service after it is killed and call this
        // again with a null intent, which the check above skips.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d("HttpServer", "onDestroy");

        if (mHttpServer != null) {
            mHttpServer.stop();
            mHttpServer = null;
        }
    }

    public class LocalBinder extends Binder {
        HttpServer get() {
            return HttpServer.this;
        }
    }
}
