/*
 * Static helpers whose only shared state is the app context from App.getContext. The video helpers
 * work as a chain: videoTempDir picks and creates the folder, getVideoUuid turns a URL into an id,
 * and localVideo joins them into <id>.mp4. Because of this, checkLocalVideo and deleteLocalVideo
 * always look at the same file for the same URL. The remaining helpers write the room video and
 * crash log, or read from MediaStore and the assets.
 */
package com.zenrafen.live.fuzz.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;

import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.module.message.activity.ShowVideoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

/**
 * Small helpers: signatures, sizes, the local video folder, video links, sharing, country flags
 * and the crash log.
 */
public class Utils {

    /** Country flags in the assets: flags/&lt;lower-case ISO code&gt;.png, e.g. flags/us.png. */
    private static final String FLAG_DIR = "flags/";
    /** Videos of matched rooms are saved as room_&lt;time&gt;.mp4 in the video folder. */
    private static final String ROOM_VIDEO_PREFIX = "room_";
    /** The page a shared video link opens; it hands v (video id) and s (sharer's code) to the app. */
    private static final String VIDEO_SHARE_URL = "http://share.example/video?v=%s&s=%s";

    /**
     * MD5 of text as 32 lower-case hex digits (the hash of signed requests).
     */
    public static String makeMD5(String text) {
        return MD5Help.make(text);
    }

    public static int dp2px(Context context, int dp) {
        // Scales by the screen density and rounds to the nearest pixel; at density 2.75, 10 dp is
        // 27.5, which rounds to 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * The folder of the app's video files (recordings, downloads, the playback cache), created when
     * missing: the app's external files folder "video", or its internal one without external
     * storage.
     */
    public static String videoTempDir() {
        Context context = App.getContext();
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available, and internal
        // storage is used instead. The folder can therefore differ between calls as storage comes
        // and goes, and a file saved in one place is not found in the other.
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, "video");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The id of a video: the last path segment of its URL without extension and query, e.g.
     * "abc" for "http://host/voicecall/abc.mp4".
     */
    public static String getVideoUuid(String videoUrl) {
        if (videoUrl == null) {
            return "";
        }
        String name = videoUrl;
        // The query is cut off before the last '/' is looked for, so a slash inside the query
        // cannot change the id.
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        // lastIndexOf gives -1 when there is no slash, so +1 starts at 0 and the whole name is
        // kept.
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // Testing dot > 0 rather than >= 0 keeps a name such as ".mp4" whole. "a.b.mp4" gives
        // "a.b", and "abc" without an extension stays "abc".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The local copy of the video (video folder, &lt;id&gt;.mp4) if there is one, otherwise null.
     */
    public static String checkLocalVideo(String videoUrl) {
        File file = localVideo(videoUrl);
        // A zero-length file counts as missing, so an empty leftover file is never returned as a
        // playable copy.
        return file.isFile() && file.length() > 0 ? file.getAbsolutePath() : null;
    }

    /**
     * Deletes the local copy of the video, if any.
     */
    public static void deleteLocalVideo(String videoUrl) {
        File file = localVideo(videoUrl);
        if (file.exists()) {
            file.delete();
        }
    }

    private static File localVideo(String videoUrl) {
        return new File(videoTempDir(), getVideoUuid(videoUrl) + ".mp4");
    }

    /**
     * The video URL of a shared-video message, whose text is "host,url".
     */
    public static String getVideoShareUrl(String message) {
        if (message == null) {
            return null;
        }
        int comma = message.indexOf(',');
        return comma < 0 ? message : message.substring(comma + 1);
    }

    /**
     * The host (the user who first sent the video) of a shared-video message "host,url"; null
     * when the message has no host part.
     */
    public static String getVideoShareHost(String message) {
        if (message == null) {
            return null;
        }
        int comma = message.indexOf(',');
        // When the first comma is at index 0, the host is "" rather than null.
        return comma < 0 ? null : message.substring(0, comma);
    }

    /**
     * A duration in milliseconds as "mm:ss", or "h:mm:ss" from one hour on; negative counts as 0.
     */
    public static String videoDurationFormat(int millis) {
        // Integer division drops the milliseconds. For example, 3725999 ms is 3725 s, which is 1
        // h, 2 min and 5 s, giving "1:02:05". 59999 ms gives "00:59".
        int seconds = Math.max(0, millis) / 1000;
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        seconds = seconds % 60;
        if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device language.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Opens the share chooser for a video: a link that opens the video in the app, credited to
     * the sharer's invite code, with the video's picture when it can be stored.
     */
    public static void videoShare(ShowVideoActivity activity, String inviteCode, String videoId, Bitmap bitmap) {
        // Both values are URL-encoded, so an '&' or a space in an id or code cannot break the
        // query.
        String link = String.format(VIDEO_SHARE_URL, Uri.encode(videoId), Uri.encode(inviteCode));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, link);
        String image = null;
        if (bitmap != null) {
            try {
                // insertImage stores the bitmap among the shared pictures and returns its content
                // URI as text, or null when it could not. A RuntimeException here is treated the
                // same as no image.
                image = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, videoId, link);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        if (image != null) {
            // With an image, the link still travels as EXTRA_TEXT, and the read grant lets the
            // chosen app open the stored picture.
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(image));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * The flag of a country (ISO code, e.g. "US") from the assets; null when the code is empty or
     * there is no flag for it.
     */
    public static Drawable loadCountryImageFromAsserts(Context context, String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(FLAG_DIR + countryCode.trim().toLowerCase(Locale.US) + ".png");
            return Drawable.createFromStream(in, countryCode);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Saves the body (a matched room's video) as room_&lt;time&gt;.mp4 in the video folder, removing
     * the earlier room videos, and returns its path; null when it cannot be written.
     */
    public static String writeResponseBodyToDisk(ResponseBody body) {
        File dir = new File(videoTempDir());
        File[] old = dir.listFiles();
        if (old != null) {
            for (File file : old) {
                // Earlier room videos are removed before the new one is written, so after a
                // success only one room video remains. Other files in the folder are left alone.
                if (file.getName().startsWith(ROOM_VIDEO_PREFIX)) {
                    file.delete();
                }
            }
        }
        File file = new File(dir, ROOM_VIDEO_PREFIX + System.currentTimeMillis() + ".mp4");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = body.byteStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int read;
            // Copies 4 KB at a time until read returns -1 at the end of the stream, so the whole
            // body is never held in memory.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // The partial file is removed on failure. Since the older room videos were already
            // deleted, the folder then holds no room video at all.
            file.delete();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the throwable's stack trace, with the device and time, to a new file
     * crash-&lt;time&gt;.log in the app's "crash" folder.
     */
    public static void saveCatchInfo2File(Throwable throwable) {
        Context context = App.getContext();
        // Returns quietly without a context, because the crash folder comes from it.
        if (context == null || throwable == null) {
            return;
        }
        // The file name has one-second precision, so two crashes within the same second use the
        // same name, and the later write replaces the earlier one.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        StringWriter text = new StringWriter();
        PrintWriter writer = new PrintWriter(text);
        writer.println("time: " + time);
        writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
        throwable.printStackTrace(writer);
        writer.flush();
        // The internal files folder keeps the logs private to the app and needs no storage
        // permission.
        File dir = new File(context.getFilesDir(), "crash");
        dir.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, "crash-" + time + ".log"));
            out.write(text.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
