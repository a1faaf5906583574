/*
 * Downloads one image on a background thread, passes it through ImageUtils.compress and decodes
 * the bytes again, then hands the resulting bitmap to an optional listener on the main thread.
 */
package com.zenrafen.live.fuzz.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import java.io.IOException;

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
        // 最多尝试下载3次，每次间隔2秒，拿不到图片或任务被取消时直接返回
        int tries = 0;
        while (bitmap==null) {
            Mlog.e("bitmap为空-----------------" );
            bitmap = ImageUtils.getBitmapFromUrl(urls[0]);
            // Both a null bitmap after three tries and cancellation return early. A cancelled
            // AsyncTask gets onCancelled instead of onPostExecute, so the listener is not called
            // then.
            if (isCancelled() || (bitmap == null && ++tries == 3)) {
                return bitmap;
            }
            if (bitmap == null) {
                SystemClock.sleep(2000);
            }
        }
        byte[] bytes = null;
        try {
            // Decoding the compressed bytes gives the bitmap that is returned; if compress throws,
            // the downloaded bitmap is returned unchanged.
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
        // A null result, from failed downloads or a failed decode, reaches no listener.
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
