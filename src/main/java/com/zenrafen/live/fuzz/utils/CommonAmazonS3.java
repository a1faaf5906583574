/*
 * Uploads one file to the shared bucket in a background task and reports the result to an optional
 * listener. Credentials come from a Cognito identity pool, the object key is the file's name, and
 * only one attempt is made; the caller's type string is just passed back through onComplete.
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

public class CommonAmazonS3 extends AsyncTask<Void, Void, File> {
    public static final String POOL_ID = "us-east-1:YOUR_IDENTITY_POOL_ID";

    /**
     * Null until setonCompletedListener is called; if it is still null when the task finishes, the
     * result is dropped.
     */
    OnCompleteListener completedListener;
    private Context context;
    private File file;
    /**
     * Not used for the upload; returned unchanged to the listener.
     */
    String type;

    public CommonAmazonS3(Context context,File file,String type) {
        this.context = context;
        this.file = file;
        this.type = type;
    }

    public interface OnCompleteListener {
        void onComplete(File file,String type);
    }

    public void setonCompletedListener(@NonNull OnCompleteListener listener) {
        completedListener = listener;
    }

    @Override
    protected File doInBackground(Void... params) {
        CognitoCachingCredentialsProvider credentials = new CognitoCachingCredentialsProvider(
                context, // 获取上下文
                POOL_ID, // poolId的ID
                Regions.US_EAST_1); // 地区到需要连接的云

        AmazonS3Client s3 = ServiceGenerator.s3Client(credentials);
        // Keyed by file name alone, so two files with the same name in different folders share one
        // object key.
        PutObjectRequest por = new PutObjectRequest(
                AmazonS3.BUCKET, //bucket的名称
                file.getName(), // 上传到S3后文件名字
                file); //需要上传的Ffile文件
        try {
            s3.putObject(por);
        } catch (AmazonClientException amazonException) {
            amazonException.printStackTrace();
            Mlog.e("twitter---上传---"+amazonException.getMessage());
            // On a client error null is returned, which onPostExecute passes on to the listener.
            return null;
        }
        // Returned only when putObject succeeded.
        return file;
    }

    @Override
    protected void onPostExecute(File file) {
        if (completedListener != null) {
            Mlog.e("twitter-------------已上传");
            // Runs on the main thread with the file passed to the constructor, or null when the
            // upload failed, and the same type.
            completedListener.onComplete(file,type);
        }
        super.onPostExecute(file);
    }
}
