/*
 * Runs one S3 put on the AsyncTask worker thread, using credentials from a Cognito identity pool,
 * and then reports on the main thread. The object key is the file's name, so a second file with
 * the same name replaces the first object. The listener receives the same File the task was built
 * with, which lets a caller match results to files.
 */
package com.zenrafen.live.fuzz.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.zenrafen.live.fuzz.api.ServiceGenerator;

import java.io.File;

/**
 * Uploads a recorded video to AmazonS3.BUCKET under its own file name and hands the listener the
 * file and the uploaded object's URL, or null as URL when the upload failed.
 */
public class VideoAmazonS3 extends AsyncTask<Void, Void, String> {

    OnCompleteListener completedListener;
    private Context context;
    private File file;

    public VideoAmazonS3(Context context, File file) {
        this.context = context;
        this.file = file;
    }

    public interface OnCompleteListener {
        void onComplete(File file, String url);
    }

    /**
     * Must be set before the task finishes; otherwise the result is dropped.
     */
    public void setonCompletedListener(@NonNull OnCompleteListener listener) {
        completedListener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        // The caching provider keeps the Cognito identity and its temporary credentials for the
        // app, so later uploads can reuse them.
        CognitoCachingCredentialsProvider credentials = new CognitoCachingCredentialsProvider(
                context,
                CommonAmazonS3.POOL_ID,
                Regions.US_EAST_1);

        AmazonS3Client s3 = ServiceGenerator.s3Client(credentials);
        PutObjectRequest por = new PutObjectRequest(AmazonS3.BUCKET, file.getName(), file);
        try {
            s3.putObject(por);
            // getUrl builds the object's address from the bucket and key without another request.
            return s3.getUrl(AmazonS3.BUCKET, file.getName()).toString();
        } catch (AmazonClientException amazonException) {
            amazonException.printStackTrace();
            Mlog.e("video upload failed: " + amazonException.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String url) {
        if (completedListener != null) {
            completedListener.onComplete(file, url);
        }
        super.onPostExecute(url);
    }
}
