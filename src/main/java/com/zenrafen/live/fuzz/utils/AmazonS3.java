package com.zenrafen.live.fuzz.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.dialog.AlertDialogUtil;

import java.io.File;

/**
 * Uploads one file to BUCKET under imagename with a non-cancelable progress dialog. The local file
 * is deleted and the completion alert shown only when an attempt succeeded.
 */
public class AmazonS3 extends AsyncTask<Void, Void, Void> {
    public static final String AMAZON_POOL_ID = "us-east-1:YOUR_IDENTITY_POOL_ID";
    public static final String BUCKET = "voicecall";
    private Context context;
    private File fileToUpload;
    private ProgressDialog dialog;
    private String imagename;
    private boolean uploaded;


    public AmazonS3(Context context, File fileToUpload, String imagename) {
        this.context = context;
        this.fileToUpload = fileToUpload;
        this.imagename = imagename;
        dialog = new ProgressDialog(context, R.style.dialog);
        dialog.setMessage("UpLoading...");
    }

    protected void onPreExecute() {
        super.onPreExecute();
        dialog.show();
        // Not cancelable, so the dialog stays until onPostExecute dismisses it.
        dialog.setCancelable(false);
    }

    protected Void doInBackground(Void... params) {
        String urlString = null;
        int i = 1;
        // up to three upload attempts
        while (i <= 3 && urlString == null) {
            // Credentials and client are rebuilt on every attempt, so each retry starts from a
            // fresh client.
            CognitoCachingCredentialsProvider credentials = new CognitoCachingCredentialsProvider(
                    context, // 获取上下文
                    AMAZON_POOL_ID, // poolId的ID
                    Regions.US_EAST_1); // 地区到需要连接的云

            AmazonS3Client s3 = new AmazonS3Client(credentials);
            PutObjectRequest por = new PutObjectRequest(
                    BUCKET, //bucket的名称
                    imagename, // 上传到S3后文件名字
                    fileToUpload); //需要上传的Ffile文件
            Mlog.e(i + "--doInBackground: " + fileToUpload.getName());
            // Counted before the upload, so an attempt that throws still uses up one of the three
            // tries.
            i++;
            try {
                s3.putObject(por);
                // Set only after putObject returns, so a non-null URL is what ends the loop early.
                urlString = s3.getUrl(BUCKET, imagename).toString(); // 获取URL路径
                Mlog.e("s3  get url=" + urlString);
                uploaded = true;
            } catch (AmazonClientException amazonException) {
                amazonException.printStackTrace();
            }
        }
        return null;
    }

    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The local file is kept when every attempt failed, so a failed upload can be retried
        // from it.
        dialog.dismiss();
        if (!uploaded) {
            Mlog.e("s3 upload failed: " + fileToUpload.getName());
            return;
        }
        if (fileToUpload.exists()) {
            fileToUpload.delete();
        }
        AlertDialogUtil.showAlert(context, R.string.picalter);
    }
}
