package com.zenrafen.live.fuzz.utils;

import android.content.Context;
import android.net.Uri;
import android.os.StatFs;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;
import com.zenrafen.live.fuzz.api.ServiceGenerator;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * Picasso's image downloads over OkHttp 3, with a disk cache in the app's cache folder
 * ("picasso-cache", 2% of the disk, between 5 and 50 MB). Image URLs go through
 * ServiceGenerator.mapUrl, so they reach the server the app is pointed at.
 */
public class OkHttp3Downloader implements Downloader {

    private static final String CACHE_DIR = "picasso-cache";
    private static final long MIN_CACHE = 5 * 1024 * 1024;
    private static final long MAX_CACHE = 50 * 1024 * 1024;

    private final OkHttpClient client;
    private final Cache cache;

    public OkHttp3Downloader(Context context) {
        File dir = new File(context.getApplicationContext().getCacheDir(), CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        cache = new Cache(dir, cacheSize(dir));
        client = new OkHttpClient.Builder().cache(cache).build();
    }

    private static long cacheSize(File dir) {
        long size = MIN_CACHE;
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            size = statFs.getBlockCountLong() * statFs.getBlockSizeLong() / 50;
        } catch (IllegalArgumentException e) {
            // the disk size is unknown: keep the minimum
        }
        return Math.max(Math.min(size, MAX_CACHE), MIN_CACHE);
    }

    @Override
    public Response load(Uri uri, int networkPolicy) throws IOException {
        CacheControl cacheControl = null;
        if (networkPolicy != 0) {
            if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
                cacheControl = CacheControl.FORCE_CACHE;
            } else {
                CacheControl.Builder builder = new CacheControl.Builder();
                if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
                    builder.noCache();
                }
                if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
                    builder.noStore();
                }
                cacheControl = builder.build();
            }
        }

        Request.Builder request = new Request.Builder().url(ServiceGenerator.mapUrl(uri.toString()));
        if (cacheControl != null) {
            request.cacheControl(cacheControl);
        }
        okhttp3.Response response = client.newCall(request.build()).execute();
        int code = response.code();
        ResponseBody body = response.body();
        if (code >= 300) {
            if (body != null) {
                body.close();
            }
            throw new ResponseException(code + " " + response.message(), networkPolicy, code);
        }
        boolean fromCache = response.cacheResponse() != null;
        return new Response(body.byteStream(), fromCache, body.contentLength());
    }

    @Override
    public void shutdown() {
        try {
            cache.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
