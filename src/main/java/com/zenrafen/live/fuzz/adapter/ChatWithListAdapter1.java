/*
 * Section-based version of the friends/following list built on SectionAdapter, whose
 * SectionSupport supplies the header layout, the title view and a title for each bean. Binding,
 * click routing and the scroll listener follow ChatWithListAdapter. The differences are that
 * avatar loads set no error image and that clicks test the bean captured at bind time.
 */
package com.zenrafen.live.fuzz.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.model.bean.FollowUserBean;
import com.zenrafen.live.fuzz.module.message.activity.ChatSingleActivity;
import com.zenrafen.live.fuzz.ui.recycler.SectionAdapter;
import com.zenrafen.live.fuzz.ui.recycler.ex.SectionSupport;
import com.zenrafen.live.fuzz.utils.Utils;
import com.zenrafen.live.fuzz.view.CommonView;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class ChatWithListAdapter1 extends SectionAdapter<FollowUserBean> {

    final Object picassoTag = new Object();
    private PtrFrameLayout layout;
    private CommonView view;

    public ChatWithListAdapter1(Context ctx, CommonView view) {
        super(ctx, R.layout.item_chat_history, null, null);

        this.view = view;

        // Section titles come from getIfFriends(): "1" gives "Friends", and any other value,
        // including null, gives "Following". Each title is shown in tvHeader of the header layout.
        mSectionSupport = new SectionSupport<FollowUserBean>() {

            @Override
            public int sectionHeaderLayoutId() {
                return R.layout.item_chat_history_header;
            }

            @Override
            public int sectionTitleTextViewId() {
                return R.id.tvHeader;
            }

            @Override
            public String getTitle(FollowUserBean bean) {
                return "1".equals(bean.getIfFriends()) ? "Friends" : "Following";
            }
        };
    }

    @Override
    public void convert(final com.zenrafen.live.fuzz.ui.recycler.ViewHolder holder, final FollowUserBean bean) {

        holder.setText(R.id.tvName, bean.getNickname());
        holder.setText(R.id.tvCountry, bean.getCountry());
        int defaultHead = bean.getDefaultHead();
        loadImage(defaultHead, bean.getImage(), (ImageView) holder.getView(R.id.civHead));
        holder.setImageDrawable(R.id.ivCountry, Utils.loadCountryImageFromAsserts(mContext, bean.getCountrycode()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the captured bean, so the choice does not depend on the row's adapter
                // position at click time.
                if ("1".equals(bean.getIfFriends())) {
                    Intent intent = new Intent(mContext, ChatSingleActivity.class);
                    intent.putExtra("ChaT_TyPe1", bean);
                    mContext.startActivity(intent);
                } else {
                    view.showUserDialog(bean.getUsername(), 1);
                }
            }
        });

    }

    /**
     * With no error image set, a failed URL load falls back on the placeholder drawable setting
     * alone; an empty path loads the default resource untagged.
     */
    private void loadImage(int defaultHead, String path, ImageView iv) {
        if (!TextUtils.isEmpty(path)) {
            Picasso.with(mContext).load(path).placeholder(defaultHead)
                    .tag(picassoTag).resizeDimen(R.dimen.head_48dp, R.dimen.head_48dp).centerCrop().into(iv);
        } else {
            Picasso.with(mContext).load(defaultHead).into(iv);
        }
    }


    /**
     * Must be called before the listener is attached, because onScrolled uses the stored layout.
     */
    public RecyclerViewScrollListener getScrollListener(PtrFrameLayout frameLayout) {
        this.layout = frameLayout;
        return new RecyclerViewScrollListener();
    }

    public class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Pull-to-refresh is enabled only when nothing is left to scroll upward.
            if (recyclerView.canScrollVertically(-1)) {
                layout.setEnabled(false);
            } else {
                layout.setEnabled(true);
            }
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            boolean isStop = (newState == RecyclerView.SCROLL_STATE_IDLE);
            if (isStop) {
                Picasso.with(mContext).resumeTag(picassoTag);
            } else {
                Picasso.with(mContext).pauseTag(picassoTag);
            }
            super.onScrollStateChanged(recyclerView, newState);
        }
    }

}
