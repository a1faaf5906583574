package com.zenrafen.live.fuzz.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads strings[0] into the temp video dir under a name derived from videoUrl; the two should
 * name the same video, since the cached file is keyed by videoUrl only.
 */
public class VideoDowmLoadAsync extends AsyncTask<String, Integer, Long> {
    private Context context;
    private String videoUrl;
    public static final long COMPLETEFILE = 1000;//完整文件
    public static final long DOWNLOADFINISh = 1001;//下载完毕
    public static final long INCOMPLETEFILE = 1002;//不完整文件
    public static final String VIDEOSP = "videoFile";
    private CompleteDownlaod completeDownlaod;


    public interface CompleteDownlaod {
        void completeDownload(long state);
    }


    public void setCompleteDownlaodListener(CompleteDownlaod completeDownlaod) {
        this.completeDownlaod = completeDownlaod;
    }

    public VideoDowmLoadAsync(Context context, String url) {
        this.context = context;
        videoUrl = url;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();


    }

    @Override
    protected Long doInBackground(String... strings) {
        HttpURLConnection connection;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        RandomAccessFile randomAccessFile = null;
        try {
            URL url = new URL(strings[0]);
            connection = (HttpURLConnection) url.openConnection();
            // The file name depends on videoUrl from the constructor, not on strings[0].
            String fileName = Utils.getVideoUuid(videoUrl) + ".mp4";
            File file = new File(Utils.videoTempDir() + File.separator + fileName);
            // A missing file means a fresh download; an existing file is trusted only when its
            // length equals the server's Content-Length.
            if (!file.exists()) {
                outputStream = new FileOutputStream(file);
                inputStream = connection.getInputStream();
                file.createNewFile();
                byte[] d1 = new byte[1024];
                // getContentLength returns -1 when the length is unknown; progress then goes
                // negative.
                long total = connection.getContentLength();

                int length = 0;
                int progress = 0;

                while ((length = inputStream.read(d1)) != -1) {
                    outputStream.write(d1, 0, length);
                    progress += length;
                    // Example: 51200 of 204800 bytes gives (int)(0.25 * 100) = 25.
                    int p1 = (int) ((progress / (float) total) * 100);
                    publishProgress(p1);


                }
                outputStream.flush();
                return DOWNLOADFINISh;
            } else {
                long readedSize = file.length();
                connection.connect();
                long total = connection.getContentLength();
                Mlog.e("readedSize=" + readedSize + "-------totle=" + total);
                // A length of -1 never matches, so an unknown length always forces a full
                // re-download.
                if (readedSize != total) {
                    Mlog.e("文件不完整删掉重新下载");
                    // Any mismatch restarts from zero; no partial resume is attempted.
                    file.delete();
                    file.createNewFile();

                    outputStream = new FileOutputStream(file);
                    inputStream = connection.getInputStream();
                    byte[] d2 = new byte[1024];
                    int length = 0;
                    int progress = 0;

                    while ((length = inputStream.read(d2)) != -1) {
                        outputStream.write(d2, 0, length);
                        progress += length;
                        int p2 = (int) ((progress / (float) total) * 100);
                        publishProgress(p2);
                    }
                    outputStream.flush();
                    return DOWNLOADFINISh;

                } else return COMPLETEFILE;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
                if (randomAccessFile != null) randomAccessFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Reached only after an exception; a partly written file may stay on disk and will be
        // re-checked by length next time.
        return INCOMPLETEFILE;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (values[0] != null) {
            Mlog.e("videoprogress-----------" + values[0]);
        }
    }

    @Override
    protected void onPostExecute(Long aLong) {
        super.onPostExecute(aLong);
        String videoId = Utils.getVideoUuid(videoUrl);
        SharedPreferences videoSp = context.getSharedPreferences(VIDEOSP,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = videoSp.edit();
        // Both success states mark the video id as playable; any other result stores false.
        if (aLong == DOWNLOADFINISh) {
            Mlog.e("文件下载完毕");
            editor.putBoolean(videoId, true);
        } else if (aLong == COMPLETEFILE) {
            Mlog.e("文件完整，可以播放");
            editor.putBoolean(videoId, true);
        } else if (aLong == INCOMPLETEFILE) {
            Mlog.e("文件缺失，继续下载");
            editor.putBoolean(videoId, false);
        }
        // commit writes synchronously on the UI thread.
        editor.commit();
    }
}
