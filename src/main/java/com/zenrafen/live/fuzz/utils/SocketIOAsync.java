/*
 * Runs one blocking HTTP GET on the AsyncTask worker thread to learn the socket server, then hands
 * the trimmed answer to the listener in onPostExecute on the main thread. The shared client and
 * the listener field are the only state. The listener must be set before the result arrives, or
 * the answer is dropped without notice.
 */
package com.zenrafen.live.fuzz.utils;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zenrafen.live.fuzz.api.ServiceGenerator;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the socket directory (the URL given to execute, through ServiceGenerator.mapUrl) which
 * socket server to use. It answers plain text "host:port"; the trimmed text goes to the listener
 * on the main thread. Nothing is reported when the directory cannot be reached or answers empty.
 */
public class SocketIOAsync extends AsyncTask<String, Void, String> {

    /**
     * One client is shared by all tasks, so connections and threads are pooled across lookups.
     * Connect and read each give up after 15 seconds, which ends a stuck lookup with an
     * IOException.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private ServerListener serverListener;

    public interface ServerListener {
        void getServerIP(String IP);
    }

    /**
     * Must be set before the task finishes (it may be set right after execute, on the main
     * thread).
     */
    public void setonServerListener(@NonNull ServerListener listener) {
        serverListener = listener;
    }

    @Override
    protected String doInBackground(String... urls) {
        // execute must be given at least one URL, and only urls[0] is read.
        Request request = new Request.Builder().url(ServiceGenerator.mapUrl(urls[0])).build();
        Response response = null;
        try {
            response = CLIENT.newCall(request).execute();
            if (!response.isSuccessful() || response.body() == null) {
                Mlog.e("socket directory answered " + response.code());
                return null;
            }
            // Trimming drops a trailing newline, so "host:port\n" arrives as "host:port". A body
            // of only whitespace becomes "" and is then not reported.
            return response.body().string().trim();
        } catch (IOException e) {
            Mlog.e("socket directory failed: " + e.getMessage());
            return null;
        } finally {
            // Closing in finally releases the connection on every path, including the early return
            // for a failed status.
            if (response != null) {
                response.close();
            }
        }
    }

    @Override
    protected void onPostExecute(String server) {
        // null (failure) and "" (blank answer) both stop here, so the listener only ever sees a
        // non-empty string.
        if (serverListener != null && !TextUtils.isEmpty(server)) {
            serverListener.getServerIP(server);
        }
        super.onPostExecute(server);
    }
}
