/*
 * Builds Retrofit services and an S3 client that all point at one server, picked on every call
 * from the "fuzz.server" system property. All services share one OkHttpClient with fixed timeouts,
 * but each create call builds a new Retrofit, so a property changed at run time applies to
 * services made afterwards. mapUrl and s3Client send absolute URLs and uploads to that same
 * server.
 */
package com.zenrafen.live.fuzz.api;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.zenrafen.live.fuzz.api.json.JsonConverterFactory;
import com.zenrafen.live.fuzz.utils.Mlog;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit API services. The server is the JVM system property "fuzz.server" when set
 * (e.g. http://127.0.0.1:8080/), otherwise the live URL {@link Mlog#url4}.
 */
public class ServiceGenerator {

    /**
     * Shared by every Retrofit instance. A connect fails after 15 s, and a read or write fails
     * after 30 s without data.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * Service with Call or rx Observable methods whose responses are Gson beans or JSONObject.
     */
    public static <S> S createService(Class<S> serviceClass) {
        // Each call builds a new Retrofit through retrofit(), so the service uses the base URL
        // that is current at this moment.
        return retrofit().create(serviceClass);
    }

    /**
     * Service whose responses are org.json JSONObject; same setup as {@link #createService}.
     */
    public static <S> S createJsonService(Class<S> serviceClass) {
        return retrofit().create(serviceClass);
    }

    /**
     * S3 client for the uploads. With "fuzz.server" set it goes to that server's S3-like store
     * (path s3/, the bucket in the path) as a guest, without Cognito; otherwise to S3 with the
     * given credentials.
     */
    public static AmazonS3Client s3Client(AWSCredentialsProvider credentials) {
        // Read on every call, so the choice follows the property's current value.
        String server = System.getProperty("fuzz.server");
        if (server == null || server.isEmpty()) {
            return new AmazonS3Client(credentials);
        }
        AmazonS3Client s3 = new AmazonS3Client(new AnonymousAWSCredentials());
        // baseUrl() always ends in a slash here, so the endpoint becomes the server URL followed
        // by "s3".
        s3.setEndpoint(baseUrl() + "s3");
        return s3;
    }

    /**
     * Points an absolute URL the app names (http://host[:port]/path) at the "fuzz.server" server,
     * keeping its path and query; without the property the URL is returned unchanged.
     */
    public static String mapUrl(String url) {
        String server = System.getProperty("fuzz.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        // A string with no "://" is left unchanged, like a relative path.
        if (scheme < 0) {
            return url;
        }
        int end = scheme + 3;
        // Skips the host and port: end stops at the first '/', '?' or '#' after the scheme, or at
        // the end of the string when there is no path.
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        return base + url.substring(end);
    }

    private static String baseUrl() {
        String server = System.getProperty("fuzz.server");
        if (server == null || server.isEmpty()) {
            return Mlog.url4;
        }
        // Retrofit only accepts a base URL that ends in '/', so one is added when the property
        // lacks it.
        return server.endsWith("/") ? server : server + "/";
    }

    // The JSONObject converter comes first: it only takes JSONObject, Gson takes everything else.
    private static Retrofit retrofit() {
        return new Retrofit.Builder()
                .baseUrl(baseUrl())
                .client(client)
                .addConverterFactory(JsonConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
