/*
 * Previews a recorded video in a looping VideoView next to a token text, and offers a Twitter
 * share. On a share click, the file is uploaded through CommonAmazonS3; when the upload completes,
 * the RoomApiService is told the video's S3 address. At the same time, TweetComposer opens with
 * share text chosen by host role, a share link and the local video URI, and the dialog closes.
 * show must run before a share click, because it sets the file, user, host name, room number and
 * hash that onClick reads. createFaceBitmap and faceToByteArray compose a photo onto a background
 * image and compress the result to JPEG.
 */
package com.zenrafen.live.fuzz.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.api.RoomApiService;
import com.zenrafen.live.fuzz.api.ServiceGenerator;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.model.bean.UserLoginBean;
import com.zenrafen.live.fuzz.utils.CommonAmazonS3;
import com.zenrafen.live.fuzz.utils.Mlog;
import com.zenrafen.live.fuzz.utils.UrlUtil;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScreenShareDialog implements View.OnClickListener {

    private Dialog dialog;
    View view;
    VideoView videoView;
    ImageView ivClose;
    private Activity context;
    TextView screenToken;
    TextView twitter;
    File videofile;
    /**
     * hash is the video file name without its extension; shareTo records the chosen network.
     */
    String hash, shareTo, imgUrl;
    String filePath;
    UserLoginBean user;
    String hostusername,roomNo;
    boolean isHost;

    public ScreenShareDialog(final Activity context) {
        this.context = context;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_screen_share, null);
            videoView =  view.findViewById(R.id.videoview);
            ivClose = view.findViewById(R.id.ivClose);
            screenToken =  view.findViewById(R.id.shareToken);
            twitter = view.findViewById(R.id.shareTwitter);

            twitter.setOnClickListener(this);
            ivClose.setOnClickListener(this);
        }

        // The dialog is created unconditionally after the view block, so dialog is non-null for
        // the object's whole life and isShow can call it directly.
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        // Not cancelable: only the close icon or the share action closes the dialog.
        dialog.setCancelable(false);
    }

    public void show(String token, File file, Boolean ishost, UserLoginBean userLoginBean, String hostusername,String roomNo) {
        if (dialog != null) {
            this.isHost=ishost;
            this.user=userLoginBean;
            this.hostusername=hostusername;
            this.roomNo=roomNo;
            videofile=file;
            // Strips the extension from the file name, so "clip.mp4" gives "clip". A name with no
            // dot makes lastIndexOf return -1, and then substring throws.
            this.hash = file.getName().substring(0, file.getName().lastIndexOf("."));
            screenToken.setText(token);
            // The preview starts before the dialog is shown, so playback is already running when
            // it appears.
            showRecodeVideo(videofile);
            dialog.show();
        }
    }

    //展示录屏界面
    private void showRecodeVideo(File videofile) {
        final String videopath=videofile.getAbsolutePath();
        videoView.setVideoPath(videopath);
        videoView.start();
        // Once the player is prepared, it is started and set to loop, so the preview repeats
        // without user action.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });
        // If playback ever completes, the same path is loaded again and restarted, as a second way
        // to keep the preview running.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.setVideoPath(videopath);
                videoView.start();
            }
        });

    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShow() {
        return dialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.shareTwitter:
                // The S3 address is UrlUtil.AWSS3 followed by the local file name, which is the
                // name the upload step reports to the server.
                String videoUrl= UrlUtil.AWSS3+videofile.getName();   //上传到aws s3的地址视频
                Mlog.e("video  S3地址-----------"+videoUrl);
                String videopath=videofile.getAbsolutePath();  //拼接本地客户端完整地址
                Uri videoUri = Uri.fromFile(new File(videofile.getAbsolutePath()));
                Mlog.e("video  本地绝对路劲-----------"+videopath+"------------videoUri------"+videoUri);
                // The upload runs in the background and does not hold up the tweet intent below;
                // the server is told only after the S3 upload completes.
                uploadimage(videofile,"2",videoUrl,user.getUsername(),hostusername,roomNo);  //上传视频到S3，完成后通知服务器
                shareTo = "twitter";
                String twitterurl = getshareurl(shareTo, hash);
                Mlog.e("twitterurl==="+twitterurl);
                Intent intent= null;
                String shareinfo="";
                // Host and viewer get different share texts from the logged-in user's data.
                if (isHost){
                    shareinfo=user.getTwitterliveShareInfo();
                }else{
                    shareinfo=user.getTwitterliveShareInfo_2();
                }
                try {
                    intent = new TweetComposer.Builder(context)
                            .text(shareinfo)
                            .url(new URL(twitterurl))
                            .image(videoUri)
                            .createIntent();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // Started for a result with request code 1, so the hosting Activity gets the
                // composer's result in onActivityResult.
                context.startActivityForResult(intent, 1);
                dismiss();
                break;
        }
    }

    //上传视频到S3，完成后通知服务器
    private void uploadimage(File file, String type, final String imageurl, final String selfname, final String hostusername,final String roomNo) {
        CommonAmazonS3 amazonS3=new CommonAmazonS3(context, file,type);
        amazonS3.execute();
        // The service is created before the listener is set, so the callback can use it directly
        // when the upload finishes.
        final RoomApiService service=ServiceGenerator.createService(RoomApiService.class);
        amazonS3.setonCompletedListener(new CommonAmazonS3.OnCompleteListener() {
            @Override
            public void onComplete(File file, String type) {
                // A null file in the completion callback means nothing is reported to the server.
                if (file == null)
                    return;
                // Reports the uploaded file's address with the user, host and room. The three
                // fixed strings and App.HS2 are sent as given.
                service.uploadScreenshottype(imageurl,user.getUsername(), hostusername, roomNo,"0","3","0",App.HS2).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // Logs the response body, or only the HTTP code when there is no body.
                            // Reading the body can throw IOException, which is caught here.
                            Mlog.e("本地上传完成"+(response.body() != null ? response.body().string() : response.code()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
            }
        });
    }

    private String getshareurl(String shareto, String hash) {
        // The address is built from the user's share path and invite code, with the network fixed
        // to twitter in the query.
        String url="http://share.example" + user.getLiveshareUrl_3() + "network=twitter&code=" + user.getInvite_code();
        Mlog.e("share url = " + url);
        return url;
    }

    public void setImageUrl(String imgurl) {
        this.imgUrl = imgurl;
    }

    /**
     * Builds a composite image from the file at filePath. The background is scaled to the screen
     * width and half its own height. The photo is scaled to half that height in width and the full
     * height, then centred horizontally at the top. Example: on a 1080-pixel-wide screen with an
     * 800-pixel-high background, the canvas is 1080x400, and a 200x400 photo is drawn at x = 440.
     */
    public Bitmap createFaceBitmap() {
        Bitmap oldbitmap = BitmapFactory.decodeFile(filePath);
        int oldbitmapw = oldbitmap.getWidth();
        int oldbitmamh = oldbitmap.getHeight();

        Bitmap bgblue = BitmapFactory.decodeResource(context.getResources(), R.mipmap.bg_facebook);
        int bgbluew = bgblue.getWidth();
        int bgbluth = bgblue.getHeight();
        int screenwidth = context.getWindowManager().getDefaultDisplay().getWidth();
        Bitmap bigbgblue = Bitmap.createScaledBitmap(bgblue, screenwidth, bgbluth / 2, true);
        int bbw = bigbgblue.getWidth();
        int bbh = bigbgblue.getHeight();

        Bitmap fitoldbitmap = Bitmap.createScaledBitmap(oldbitmap, bbh / 2, bbh, true);
        int fw = fitoldbitmap.getWidth();
        int fh = fitoldbitmap.getHeight();

        Bitmap newBitmap = Bitmap.createBitmap(bbw, bbh, Bitmap.Config.ARGB_8888);
        //创建画布
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(bigbgblue, 0, 0, null);

        canvas.drawBitmap(fitoldbitmap, (bbw - fw) / 2, 0, null);

        canvas.save(Canvas.ALL_SAVE_FLAG);

        canvas.restore();

        return newBitmap;
    }

    //把bitmap转换为byte[]
    public byte[] faceToByteArray(Bitmap bitmap) {
        // Compresses at quality 100 first. While the result is still over 100 KB, it compresses
        // again at options and then lowers options by 10.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Integer division by 1024 means the loop continues only while the output is at least 101
        // × 1024 = 103424 bytes. The first retry still uses quality 100, because options is
        // lowered only after each pass.
        while (baos.toByteArray().length / 1024 > 100) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;//每次都减少10
        }
        return baos.toByteArray();
    }


    /**
     * Clears the drawable's callback so it no longer refers back to the view, then removes both
     * the image and the background from the ImageView.
     */
    private void releaseImageView(ImageView imageView) {
        Drawable d = imageView.getDrawable();
        if (d != null) {
            d.setCallback(null);
        }
        imageView.setImageDrawable(null);
        imageView.setBackgroundDrawable(null);
    }
}
