/*
 * Previews a just-recorded video file in a loop and lets the user keep or discard it. Discarding,
 * by the retake button or Back, deletes the file, sets result 1001 and closes; onDestroy() also
 * deletes the file unless isSave was set. Saving sets result 1000 and uploads the file with
 * VideoAmazonS3. In onComplete() the upload is registered with the presenter under the uuid taken
 * from the returned URL, and the first frame, grabbed at start, is written and uploaded as
 * uuid.jpg. refresh() closes the loading dialog and shows success or failure depending on whether
 * it gets a list.
 */
package com.zenrafen.live.fuzz.module.message.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.BaseActivity;
import com.zenrafen.live.fuzz.common.dialog.AlertDialogUtil;
import com.zenrafen.live.fuzz.common.dialog.LoadingDialog;
import com.zenrafen.live.fuzz.module.settings.view.RefreshView;
import com.zenrafen.live.fuzz.presenter.RecordVideoPresenter;
import com.zenrafen.live.fuzz.ui.FullVideoView;
import com.zenrafen.live.fuzz.utils.ImageUtils;
import com.zenrafen.live.fuzz.utils.MessageAmazonS3;
import com.zenrafen.live.fuzz.utils.Mlog;
import com.zenrafen.live.fuzz.utils.UrlUtil;
import com.zenrafen.live.fuzz.utils.Utils;
import com.zenrafen.live.fuzz.utils.VideoAmazonS3;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class VideoPrepareActivity extends BaseActivity implements RefreshView,VideoAmazonS3.OnCompleteListener{
    @BindView(R.id.video)
    FullVideoView video;
    /**
     * The bottom bar, hidden until the empty area is tapped.
     */
    @BindView(R.id.bottom)
    View view;
    LoadingDialog loading;
    RecordVideoPresenter presenter;
    String filePath;
    /**
     * Set only after an upload returns a URL; until then any exit deletes the recording.
     */
    boolean isSave=false;
    MediaMetadataRetriever retriever;
    Bitmap firstFrame;
    /**
     * Video length in milliseconds from the player, set when playback is prepared; it stays 0 if
     * saving starts before that.
     */
    int duration;


    @Override
    protected int getLayoutID() {
        return R.layout.activity_video_prepare;
    }

    @Override
    protected void init() {
        // The extra key is spelled FIlE_Path and must match exactly what the launcher puts.
        filePath=getIntent().getStringExtra("FIlE_Path");
        Mlog.e("filepath="+filePath);
        retriever=new MediaMetadataRetriever();
        retriever.setDataSource(filePath);
        firstFrame= retriever.getFrameAtTime(0);//0微秒处就是第一帧的内容
        presenter=new RecordVideoPresenter(this,getUserInfo().getUsername());
        loading=new LoadingDialog(this);

        //设置媒体控制器并添加控制器（例如播放暂停等等信息）
        MediaController controller = new MediaController(this);
        // The controller is attached but hidden, so no playback controls appear over the preview.
        controller.setVisibility(View.GONE);

        video.setZOrderOnTop(true);
        video.setZOrderMediaOverlay(true);
        video.setMediaController(controller);
        video.setVideoPath(filePath);
        controller.setMediaPlayer(video);
        // Looping is turned on once the player is prepared; the completion listener below, which
        // reloads and restarts the file, is a second route to replay.
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
                duration=video.getDuration();
            }
        });
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                video.setVideoPath(filePath);
                video.start();
            }
        });
        video.requestFocus();
        video.start();
    }

    @OnClick(R.id.viewEmpty)
    public void show()
    {
        view.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.tvReTake)
    public void reTake()
    {
        // A saved recording is kept; otherwise the file is removed before returning.
        if(!isSave) {
            File videoFile = new File(filePath);
            if (videoFile.exists()) {
                videoFile.delete();
            }
        }
        video.stopPlayback();
        // 1001 tells the caller the recording was discarded.
        setResult(1001);
        finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @OnClick(R.id.txtSave)
    public void save()
    {
        // The result is set before the upload starts, so the caller gets 1000 even if the user
        // leaves during or after a failed upload.
        setResult(1000);
        File videofile=new File(filePath);
        VideoAmazonS3 videoS3=new VideoAmazonS3(this,videofile);
        videoS3.execute();
        videoS3.setonCompletedListener(this);
        loading.setTxt(R.string.dialog_uploading);
        loading.showLoading();
    }


    //将得到的第一帧保存起来
    private void saveFirstFrame(String uuid) {
        // The thumbnail is written into the video temp directory under the uuid, replacing any
        // older file of that name; e.g. uuid abc gives abc.jpg.
        File file=new File(Utils.videoTempDir()+File.separator+uuid+".jpg");
        try {
            if(file.exists())
            {
                file.delete();
            }
            file.createNewFile();
            // The compressed frame is copied to the file in 1024-byte chunks.
            ByteArrayInputStream bais = new ByteArrayInputStream(ImageUtils.compress(firstFrame));
            byte[] bytes=new byte[1024];
            FileOutputStream fos = new FileOutputStream(file);
            int len=0;
            while((len=bais.read(bytes))!=-1)
            {
                fos.write(bytes,0,len);
            }
            bais.close();
            fos.close();
            // The thumbnail upload uses the file name as its key and only logs when it finishes;
            // nothing about it is shown to the user.
            MessageAmazonS3 messageAmazonS3 = new MessageAmazonS3(VideoPrepareActivity.this, file, file.getName());
            messageAmazonS3.execute();
            messageAmazonS3.setOnCompleteListener(new MessageAmazonS3.OnCompleteListener() {
                @Override
                public void onComplete() {
                    Mlog.e("视频第一帧上传完毕");
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //按返回键等于重录，会将原视频删除
    @Override
    public void onBackPressed() {
        reTake();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers exits that skip reTake(), such as the system closing the activity.
        if(!isSave) {
            File videoFile = new File(filePath);
            if (videoFile.exists()) {
                videoFile.delete();
            }
        }
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refresh(List data) {
        // A null list counts as failure. Any non-null list, even an empty one, counts as success,
        // and the screen closes when the alert's button is tapped.
        loading.dismiss();
        if(data!=null) {
            AlertDialogUtil.showAlert(this, getResources().getString(R.string.tip_upload_success), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                   finish();
                }
            });
        }
        else {
            AlertDialogUtil.showAlert(this,R.string.tip_upload_filed);
        }
    }

    @Override
    public void onComplete(File file, String url) {
        Mlog.e("文件名 = " +file.getName());
        Mlog.e("url = "+url);
        // An empty URL means the upload failed, so the alert is shown and the loading dialog
        // closed without calling the presenter.
        if(TextUtils.isEmpty(url))
        {
            AlertDialogUtil.showAlert(this,R.string.tip_upload_filed);
            loading.dismiss();
        }
        else {
            // Only the uuid is taken from the upload URL; the S3 address saved with the presenter
            // is rebuilt as AWSS3 + uuid + .mp4.
            String uuid=Utils.getVideoUuid(url);
            Mlog.e("uuid = "+uuid);
            String s3url=UrlUtil.AWSS3+uuid+".mp4";
            Mlog.e("s3url="+s3url);
            // Duration is sent in whole seconds, rounded: 15400 ms gives 15, and 15500 ms gives
            // 16.
            presenter.saveVideo(uuid,s3url,Math.round(duration/1000f));
            Mlog.e("videoTime=" + duration);
            // Marked as saved so onDestroy() keeps the local file.
            isSave = true;
            saveFirstFrame(uuid);
        }
    }
}
