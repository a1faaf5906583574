package com.zenrafen.live.fuzz.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import java.io.IOException;

/**
 * Downloads the image at urls[0], recompresses it and hands the result to the listener on the main
 * thread.
 */
public class MessageImageAsync extends AsyncTask<String,Void,Bitmap> {
    private Context context;

    public MessageImageAsync(Context context) {
        this.context = context;

    }


    OnCompleteListener completedListener;

    public void setonCompletedListener(@NonNull OnCompleteListener listener) {
        this.completedListener = listener;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        Bitmap bitmap=null;
        // 一直尝试下载，直到拿到图片或任务被取消
        while (bitmap==null) {
            Mlog.e("bitmap为空-----------------" );
            bitmap = ImageUtils.getBitmapFromUrl(urls[0]);
            if (isCancelled()) {
                return bitmap;
            }
        }
        byte[] bytes = null;
        try {
            // If compress throws, the original downloaded bitmap is returned rather than null.
            bytes = ImageUtils.compress(bitmap);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            Mlog.e("bitmap有了"+"------------------"+"压缩生成");
        } catch (IOException e) {
            e.printStackTrace();
        }


        return bitmap;
    }

    @Override
    protected void onPostExecute(final Bitmap result) {
        // Null results, such as after a cancel, are not passed to the listener.
        if (completedListener != null && result != null) {
            //执行完成..
            completedListener.onComplete(result);
        }
        super.onPostExecute(result);
    }


    //定义接口
    public interface OnCompleteListener {

        //声明方法
        public abstract void onComplete(Bitmap result);
    }

}
