/*
 * Runs as an AsyncTask. doInBackground builds Cognito credentials, gets a client from
 * ServiceGenerator and puts the file, retrying on client errors. The outcome is held in a field
 * that onPostExecute checks on the main thread. setOnCompleteListener has to be called before the
 * task finishes for the listener to be told.
 */
package com.zenrafen.live.fuzz.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.zenrafen.live.fuzz.api.ServiceGenerator;

import java.io.File;

/**
 * Uploads one file to S3 in the background under the given key and reports back on the main thread
 * when it is uploaded.
 */
public class MessageAmazonS3 extends AsyncTask<Void, Void, Void> {
    /**
     * Identity pool the Cognito credentials provider in doInBackground is created with, together
     * with the US_EAST_1 region.
     */
    public static String poolID = "us-east-1:00000000-0000-0000-0000-000000000000";
    private Context context;
    private File fileToUpload;
    private String imagename;
    private ProgressDialog dialog;
    /**
     * Set only after putObject returns; it stays false when every try fails, which is how
     * onPostExecute tells the two outcomes apart.
     */
    private boolean uploaded;
    public MessageAmazonS3(Context context, File fileToUpload, String imagename) {
        this.context = context;
        this.fileToUpload = fileToUpload;
        this.imagename = imagename;

    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    OnCompleteListener onCompleteListener;
    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener=onCompleteListener;
    }
    @Override
    protected Void doInBackground(Void... votes) {
        // Any non-null value starts the loop; success sets it to null, which ends it.
        String errormsg = "errormsg";
        // 上传失败时最多尝试3次，每次间隔2秒
        int tries = 0;
        while (errormsg!=null) {
            // The credentials provider and the S3 client are rebuilt on each try rather than
            // reused.
            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                    context, poolID, Regions.US_EAST_1);
            AmazonS3Client s3Client = ServiceGenerator.s3Client(credentialsProvider);
            PutObjectRequest por = new PutObjectRequest("voicecall", imagename, fileToUpload);
            Mlog.e("doInBackground: "+fileToUpload.getName());
            try {
                s3Client.putObject(por);
                errormsg=null;
            } catch (AmazonClientException amazonClientException) {
                amazonClientException.printStackTrace();
                errormsg=amazonClientException.getMessage();
                // Trace: the first failure makes tries 1 and sleeps, the second makes it 2 and
                // sleeps, and the third makes it 3 and returns at once, leaving uploaded false.
                // Only AmazonClientException, which also covers service errors, is caught; other
                // exceptions leave the task.
                if (++tries == 3) {
                    return null;
                }
                SystemClock.sleep(2000);
            }
        }
        uploaded = true;

        return null;
    }
    @Override
    protected void onPostExecute(final Void result) {
        // The listener is optional; without one the upload still runs but nobody is told when it
        // ends. A failed upload is not reported as done.
        if(onCompleteListener!=null && uploaded){
            //执行完成..
            onCompleteListener.onComplete();
        }
        super.onPostExecute(result);
    }
    //定义接口
    public interface OnCompleteListener {
        //声明方法
        public abstract void onComplete();
    }



}
