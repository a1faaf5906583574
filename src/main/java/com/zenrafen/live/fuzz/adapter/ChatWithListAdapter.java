/*
 * RecyclerView adapter with sticky headers that lists FollowUserBean items under a "Friends" or
 * "Following" header, chosen by whether getIfFriends() is "1". Rows show nickname, country, avatar
 * and flag. Tapping a friend opens ChatSingleActivity with the bean as an extra, and tapping
 * anyone else asks the CommonView to show a user dialog. The scroll listener from
 * getScrollListener enables pull-to-refresh only when the list is at its top, and it pauses tagged
 * avatar loads while scrolling.
 */
package com.zenrafen.live.fuzz.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.model.bean.FollowUserBean;
import com.zenrafen.live.fuzz.module.message.activity.ChatSingleActivity;
import com.zenrafen.live.fuzz.ui.CircleImageView;
import com.zenrafen.live.fuzz.ui.sticky.StickyRecyclerHeadersAdapter;
import com.zenrafen.live.fuzz.utils.Utils;
import com.zenrafen.live.fuzz.view.CommonView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ChatWithListAdapter extends RecyclerView.Adapter<ChatWithListAdapter.MyHolder> implements StickyRecyclerHeadersAdapter<ChatWithListAdapter.MyHolder> {

    final Object picassoTag = new Object();
    private List<FollowUserBean> items = new ArrayList<FollowUserBean>();
    private Context context;
    /**
     * Set only by getScrollListener, which the scroll callbacks depend on; the adapter shares one
     * field, so the latest frame layout passed in is the one every listener controls.
     */
    private PtrFrameLayout layout;
    private CommonView view;

    public class MyHolder extends RecyclerView.ViewHolder {

        public CircleImageView civHead;
        public ImageView ivCountry;
        public TextView tvName;
        public TextView tvCountry;
        public TextView tvChat;

        public MyHolder(View itemView) {
            super(itemView);
            initView();
        }

        public void initView() {
            civHead = (CircleImageView) itemView.findViewById(R.id.civHead);
            ivCountry = (ImageView) itemView.findViewById(R.id.ivCountry);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvCountry = (TextView) itemView.findViewById(R.id.tvCountry);
            tvChat = (TextView) itemView.findViewById(R.id.tvChat);
        }

    }

    public ChatWithListAdapter(Context ctx, CommonView view) {
        // Stable ids come from getItemId, that is, from each bean's hashCode, so two items with
        // equal hash codes share an id.
        setHasStableIds(true);
        this.context = ctx;
        this.view = view;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_history, viewGroup, false);
        MyHolder holder = new MyHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {

        final FollowUserBean bean = getItem(position);
        holder.tvName.setText(bean.getNickname());
        holder.tvCountry.setText(bean.getCountry());
        int defaultHead = bean.getDefaultHead();
        loadImage(defaultHead, bean.getImage(), holder.civHead);
        holder.ivCountry.setImageDrawable(Utils.loadCountryImageFromAsserts(context, bean.getCountrycode()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A friend ("1") opens a one-to-one chat with the bean under the extra key
                // "ChaT_TyPe1"; any other value, including null, calls showUserDialog with flag 1.
                if ("1".equals(getItem(position).getIfFriends())) {
                    Intent intent = new Intent(context, ChatSingleActivity.class);
                    intent.putExtra("ChaT_TyPe1", bean);
                    context.startActivity(intent);
                } else {
                    view.showUserDialog(bean.getUsername(), 1);
                }
            }
        });

    }

    /**
     * Scales to the head_48dp dimension on both sides with a center crop, using the default head
     * as placeholder and error image; an empty or null path loads the default resource untagged.
     */
    private void loadImage(int defaultHead, String path, ImageView iv) {
        if (!TextUtils.isEmpty(path)) {
            Picasso.with(context).load(path).placeholder(defaultHead)
                    .error(defaultHead).tag(picassoTag).resizeDimen(R.dimen.head_48dp, R.dimen.head_48dp).centerCrop().into(iv);
        } else {
            Picasso.with(context).load(defaultHead).into(iv);
        }
    }

    // 用item的第一个字符作为header的id
    @Override
    public long getHeaderId(int position) {
        // The header id is the char code '1' for friends ("1") and '0' for every other value,
        // including null or empty. Adjacent rows in the same group share one header.
        return "1".equals(getItem(position).getIfFriends()) ? '1' : '0';
    }

    @Override
    public MyHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // The header reuses MyHolder; only its itemView is used when binding headers.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chat_history_header, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(MyHolder holder, int position) {
        // The root view of the header layout must be a TextView, because itemView is cast to one
        // below.
        String txt;
        if ("1".equals(getItem(position).getIfFriends())) {
            txt = "Friends";
        } else {
            txt = "Following";
        }
        ((TextView) holder.itemView).setText(txt);
    }


    /**
     * Both add methods refresh the whole list rather than a single inserted row.
     */
    public void add(FollowUserBean object) {
        items.add(object);
        notifyDataSetChanged();
    }

    public void add(int index, FollowUserBean object) {
        items.add(index, object);
        notifyDataSetChanged();
    }

    /**
     * A null collection leaves the current items in place; otherwise the list is emptied and
     * refilled from the collection.
     */
    public void resetData(Collection<? extends FollowUserBean> collection) {
        if (collection != null) {
            items.clear();
            items.addAll(collection);
            notifyDataSetChanged();
        }
    }


    public FollowUserBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Call this before attaching the listener, because onScrolled uses the stored frame layout
     * immediately.
     */
    public RecyclerViewScrollListener getScrollListener(PtrFrameLayout frameLayout) {
        this.layout = frameLayout;
        return new RecyclerViewScrollListener();
    }

    public class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(-1) is true while there is content above, so the refresh gesture
            // is turned off and a downward drag scrolls the list instead.
            if (recyclerView.canScrollVertically(-1)) {
                layout.setEnabled(false);
            } else {
                layout.setEnabled(true);
            }
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Any state other than idle pauses the tagged avatar loads, and idle resumes them.
            boolean isStop = (newState == RecyclerView.SCROLL_STATE_IDLE);
            if (isStop) {
                Picasso.with(context).resumeTag(picassoTag);
            } else {
                Picasso.with(context).pauseTag(picassoTag);
            }
            super.onScrollStateChanged(recyclerView, newState);
        }
    }

}
