/*
 * Shows one story video in a fragment and ties playback to the fragment's lifecycle. init reads
 * the StoryBean argument, reports the play through RecordVideoPresenter, points the FullVideoView
 * at a proxy URL, and shows the progress bar until the player is prepared or fails. onPause saves
 * the playback position and pauses; onResume seeks back to that position and restarts.
 * onDestroyView stops playback before the views are released.
 */
package com.zenrafen.live.fuzz.module.live.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.BaseFragment;
import com.zenrafen.live.fuzz.model.bean.StoryBean;
import com.zenrafen.live.fuzz.presenter.RecordVideoPresenter;
import com.zenrafen.live.fuzz.ui.FullVideoView;

/**
 * Plays the story of the "story" argument (a StoryBean) in a loop, through the app's caching
 * proxy, and counts the play on the server once.
 */
public class VideoPlayFragment extends BaseFragment {

    @BindView(R.id.video)
    FullVideoView video;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    StoryBean story;
    /**
     * Playback position saved in onPause and restored in onResume.
     */
    int position;

    public static VideoPlayFragment newInstance(Bundle params) {
        VideoPlayFragment fragment = new VideoPlayFragment();
        fragment.setArguments(params);
        return fragment;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_video_play;
    }

    @Override
    protected void init() {
        Bundle params = getArguments();
        // A missing bundle or a missing "story" key gives null. A serializable of another type
        // under that key makes the cast throw ClassCastException.
        story = params == null ? null : (StoryBean) params.getSerializable("story");
        // With no story or an empty story URL, the method only hides the progress bar. Nothing
        // plays, no play is reported and no listeners are set.
        if (story == null || TextUtils.isEmpty(story.getStory())) {
            progressBar.setVisibility(View.GONE);
            return;
        }
        // The play is reported before playback starts, so it counts even if the stream later fails
        // to load.
        new RecordVideoPresenter(getUserInfo().getUsername()).playVideo(story.getStory_id());

        // The view plays whatever URL the app's proxy returns for the story URL, not the story URL
        // itself.
        video.setVideoPath(getApp().getProxy().getProxyUrl(story.getStory()));
        progressBar.setVisibility(View.VISIBLE);
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(View.GONE);
                // Looping is set on the player once it is prepared, so the video restarts at its
                // end without another start call.
                mp.setLooping(true);
            }
        });
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progressBar.setVisibility(View.GONE);
                showAlert(getString(R.string.Network_failed));
                // Returning true marks the error as handled, so VideoView neither shows its own
                // error dialog nor calls a completion listener.
                return true;
            }
        });
        video.requestFocus();
        video.start();
    }

    @OnClick(R.id.ivClose)
    public void close() {
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A position of 0 means nothing was saved, for example on the first resume right after
        // init, which has already started playback.
        if (position > 0) {
            video.seekTo(position);
            video.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is read before pausing so it is exactly where the user left off. For
        // example, 12,500 ms is saved here and passed to seekTo on the next resume.
        position = video.getCurrentPosition();
        video.pause();
    }

    @Override
    public void onDestroyView() {
        // Playback is stopped before super tears down the view, so the player is released while
        // the view still exists.
        video.stopPlayback();
        super.onDestroyView();
    }
}
