/*
 * Shows the user's recorded story videos in a pull-to-refresh grid and lets the user open one,
 * record a new one, or select several for deletion. A RecordVideoPresenter loads the list when the
 * user pulls down and on an automatic refresh 150 ms after start. It also reloads when an activity
 * started with request 999 returns 1000, and the list is handed back through refresh(). The isEdit
 * flag decides what a grid tap does: it either toggles a selection or opens SendVideoActivity.
 * chooseEdit() flips the flag while two animators slide the content up to reveal the delete button
 * and back down. Deleting asks for confirmation in a RemoveVideoDialog, then tells the presenter
 * and removes the local files.
 */
package com.zenrafen.live.fuzz.module.message.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.adapter.StoryListAdapter;
import com.zenrafen.live.fuzz.common.BaseActivity;
import com.zenrafen.live.fuzz.common.dialog.RemoveVideoDialog;
import com.zenrafen.live.fuzz.model.bean.StoryBean;
import com.zenrafen.live.fuzz.module.settings.view.RefreshView;
import com.zenrafen.live.fuzz.presenter.RecordVideoPresenter;
import com.zenrafen.live.fuzz.ui.ListPtrFrameLayout;
import com.zenrafen.live.fuzz.utils.Mlog;
import com.zenrafen.live.fuzz.utils.Utils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class StoryListActivity extends BaseActivity implements RefreshView<StoryBean >{
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.ivVideo)
    ImageView ivVideo;
    @BindView(R.id.gvStories)
    GridView gvStories;
    @BindView(R.id.ptrLayoutStories)
    ListPtrFrameLayout layout;
    StoryListAdapter adapter;
    @BindView(R.id.tvEdit)
    TextView tvEdit;
    @BindView(R.id.linear_choosevideo)
    LinearLayout linearChoosevideo;
    @BindView(R.id.linear_whole)
    LinearLayout linear_whole;
    @BindView(R.id.ivDelete)
    ImageView ivDelete;

    /**
     * Built once in init() and reused for every delete; each tap on the delete button installs a
     * fresh confirm listener on it.
     */
    RemoveVideoDialog removeVideoDialog;

    /**
     * Null until the delayed runnable in init() runs; animator_up slides linear_whole up by the
     * height of linearChoosevideo and animator_down slides it back.
     */
    private ObjectAnimator animator_up;
    private ObjectAnimator animator_down;

    /**
     * Copied from the launching intent and passed on unchanged to SendVideoActivity.
     */
    String videoFrom;
    /**
     * True while the grid is in selection mode; only beginEdit() and endEdit() change it, and only
     * when they actually start an animation.
     */
    Boolean isEdit=false;
    RecordVideoPresenter presenter;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_story_list;
    }

    @Override
    protected void initWindow(){
        super.initWindow();
        RelativeLayout top= (RelativeLayout) findViewById(R.id.top);
        // Below API 19 the top bar gets a fixed height from main_top_down; from 19 up its layout
        // params are left as inflated.
        if(Build.VERSION.SDK_INT< 19)
        {
            int top_height= (int) getResources().getDimensionPixelOffset(R.dimen.main_top_down);
            FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,top_height);
            top.setLayoutParams(lp);
        }
    }

    @Override
    protected void init() {

        // May be null if the launcher set no such extra; it is forwarded as is.
        videoFrom = getIntent().getStringExtra("video_from");
        presenter=new RecordVideoPresenter(this,getUserInfo().getUsername());
        adapter=new StoryListAdapter(this);
        // Every pull-down reloads the list through the presenter; the spinner stops when refresh()
        // calls refreshComplete().
        layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.listVideo();
            }
        });
        // Posting autoRefresh() 150 ms later shows the refresh header and starts the first load
        // through the same handler as a manual pull.
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout.autoRefresh();
            }
        },150);
        layout.setPicassoTag(StoryListAdapter.picassoTag);
        gvStories.setAdapter(adapter);
        // The pull-to-refresh layout is the grid's scroll listener; beginEdit() and endEdit()
        // toggle it through setScrolllisten() together with setEnabled().
        gvStories.setOnScrollListener(layout);
        gvStories.setOnItemClickListener(gvOnItemClickListener);

        // The animators are built 500 ms later because they need linearChoosevideo.getHeight(),
        // which is 0 before layout. Until this runs, animator_up and animator_down are null, so
        // beginEdit() ignores a tap on Edit made earlier.
        linear_whole.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The distance is read once, when this runs; if linearChoosevideo changes height
                // later, the animators keep the old value. Example: a 120 px bar gives a move from
                // 0 to -120 and back.
                animator_up = ObjectAnimator.ofFloat(linear_whole, "translationY", 0f, -linearChoosevideo.getHeight());
                animator_up.setDuration(500);
                animator_up.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // The delete button appears as the slide up begins, and animator_down
                        // hides it only when its slide ends, so it stays visible through both
                        // animations.
                        ivDelete.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

                animator_down = ObjectAnimator.ofFloat(linear_whole, "translationY", -linearChoosevideo.getHeight(), 0f);
                animator_down.setDuration(500);
                animator_down.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        ivDelete.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }
        },500);
        removeVideoDialog=new RemoveVideoDialog(this);
    }

    @Override
    public void refresh(List<StoryBean> data) {
        // Stops the refresh spinner, then hands the whole new list to the adapter.
        layout.refreshComplete();
        adapter.resetData(data);
    }

    /**
     * In selection mode a tap toggles the item's checked flag and redraws. Otherwise it opens
     * SendVideoActivity with the item's story as the video URL and request code 999, whose results
     * onActivityResult() handles.
     */
    AdapterView.OnItemClickListener gvOnItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            StoryBean storyBean=adapter.getItem(position);
            String videoUrl=storyBean.getStory();
            boolean isChecked=storyBean.isChecked();
            if(isEdit)
            {
                if(isChecked) {
                    storyBean.setChecked(false);
                    adapter.notifyDataSetChanged();
                }
                else {
                    storyBean.setChecked(true);
                    adapter.notifyDataSetChanged();
                }
                // The delete icon is blue while at least one item is checked and gray when none
                // is; for example, unchecking the last of two selected items brings back the gray
                // icon.
                List<StoryBean> checkedlist = adapter.getCheckedList();
                if (checkedlist.size() > 0) {
                    ivDelete.setImageResource(R.mipmap.icon_del_blue);
                } else {
                    ivDelete.setImageResource(R.mipmap.icon_del_gray);
                }
            }
            else {
                Intent intent = new Intent(StoryListActivity.this, SendVideoActivity.class);
                intent.putExtra("Video_Url", videoUrl);
                intent.putExtra("video_from", videoFrom);
                startActivityForResult(intent, 999);
            }
        }
    };

    /**
     * Tapping Edit toggles selection mode, and the label switches between cancel and select to
     * match.
     */
    @OnClick(R.id.tvEdit)
    public void chooseEdit()
    {
        if(!isEdit)
        {
            beginEdit();
        }
        else {
            endEdit();
        }
    }

    public void beginEdit()
    {
        // This check waits for the delayed setup in init() and also blocks a new slide up while a
        // slide down is still running. In either case the tap does nothing and isEdit stays false.
        if (animator_down != null && !animator_down.isRunning()) {
            isEdit = true;
            tvEdit.setText(getResources().getString(R.string.cancel));
            layout.setScrolllisten(false);
            // Pull-to-refresh is turned off during selection so the list is not reloaded while
            // items are being checked.
            layout.setEnabled(false);
            animator_up.start();
        }
    }

    public void endEdit()
    {
        // Checks are cleared and the icon reset even when the animation guard below skips the
        // rest, so a tap during a slide up leaves selection mode on with nothing checked.
        adapter.allNoChecked();
        ivDelete.setImageResource(R.mipmap.icon_del_gray);
        if (!animator_up.isRunning()) {
            isEdit = false;
            tvEdit.setText(getResources().getString(R.string.select));
            layout.setScrolllisten(true);
            layout.setEnabled(true);
            animator_down.start();
        }
    }

    @OnClick(R.id.ivDelete)
    public void removeVideo()
    {
        // Read once here and captured by the confirm listener, which later uses it for the local
        // file deletes.
        final List<StoryBean> checkedlist=adapter.getCheckedList();
        // With nothing checked the tap is ignored and no dialog opens.
        if(checkedlist.size()>0) {
            // The dialog is given the count as text, e.g. "3" for three checked items.
            removeVideoDialog.setDeleteText("" +checkedlist.size());
            removeVideoDialog.setDeleteListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ids are read before endEdit() runs, since endEdit() calls allNoChecked() on
                    // the adapter.
                    String sids=adapter.getCheckedSids();
                    Mlog.e("sids="+sids);
                    presenter.removeVideo(sids);
                    removeVideoDialog.dismiss();
                    endEdit();
                    // Each checked story path goes to Utils.deleteLocalVideo so the local copy is
                    // removed too; the server delete goes through the presenter above.
                    for(int i=0;i<checkedlist.size();i++)
                    {
                        Utils.deleteLocalVideo(checkedlist.get(i).getStory());
                    }
                }
            });
            removeVideoDialog.show();
        }
    }

    @OnClick(R.id.ivBack)
    public void clickBack()
    {
        finish();
    }

    @OnClick(R.id.ivVideo)
    public void toVideo()
    {
        // Uses the same request code 999 as opening a story, so onActivityResult() treats results
        // from both activities alike.
        Intent intent=new Intent(this,RecordVideoActivity.class);
        startActivityForResult(intent,999);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1002 closes this list as well, and result 1000 reloads it; any other result,
        // including a cancel, changes nothing.
        if(requestCode==999&&resultCode==1002)
        {
            finish();
        }
        else if(requestCode==999&&resultCode==1000)
        {
            presenter.listVideo();
        }
    }

}
