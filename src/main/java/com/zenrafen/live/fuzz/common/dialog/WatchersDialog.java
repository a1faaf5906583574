/*
 * Wraps an Android Dialog that lists watchers. The constructor inflates the layout, wires a
 * ListView to an adapter and a close button, and builds the dialog. show replaces the adapter's
 * data and opens the dialog if it is closed, while refresh replaces data only while the dialog is
 * visible. Each row shows an avatar, a name and an optional count, and tapping a row other than
 * your own asks the CommonView to open a user dialog. All avatar loads share one Picasso tag, so
 * the adapter, acting as the scroll listener, can pause them during scrolling.
 */
package com.zenrafen.live.fuzz.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.adapter.CommonAdapter;
import com.zenrafen.live.fuzz.adapter.ViewHolder;
import com.zenrafen.live.fuzz.model.bean.WatchersBean;
import com.zenrafen.live.fuzz.ui.CircleImageView;
import com.zenrafen.live.fuzz.utils.ParamUtil;
import com.zenrafen.live.fuzz.view.CommonView;

import java.util.List;

public class WatchersDialog {
  Context context;
  CommonView view;
  View dialogView;
  ListView lv;
  ImageView close;
  MyAdapter adapter;
  Dialog dialog;
  /**
   * Shared tag for every URL avatar request, so those loads can be paused and resumed as a group.
   */
  final Object picassoTag = new Object();

  String selfName;
  boolean isLiver=false;
  public WatchersDialog(Context context, CommonView view, String selfName, boolean isLiver) {
    this.context = context;
    this.view = view;
    this.selfName = selfName;
    this.isLiver=isLiver;
    if (dialog == null) {
      dialogView =
        LayoutInflater.from(context).inflate(R.layout.dialog_watcher, null);
      lv = (ListView) dialogView.findViewById(R.id.lv);
      close = (ImageView) dialogView.findViewById(R.id.close);
      adapter = new MyAdapter(context);
      lv.setAdapter(adapter);
      lv.setOnScrollListener(adapter);
      close.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // Reads the dialog field at click time, so this works even though the dialog is created
          // a few lines below.
          dialog.dismiss();
        }
      });
      dialog = new Dialog(context, R.style.dialog);
      dialog.setContentView(dialogView);
      dialog.setCancelable(true);
    }
  }

  public void refresh(List<WatchersBean> list) {
    // Updates arriving while hidden are dropped; show supplies a fresh list when the dialog opens
    // again.
    if (dialog.isShowing()) {
      adapter.resetData(list);
    }
  }

  public void show(List<WatchersBean> list) {
    adapter.resetData(list);
    if (dialog != null && !dialog.isShowing()) {
      dialog.show();
    }
  }

  private class MyAdapter extends CommonAdapter<WatchersBean>
    implements AbsListView.OnScrollListener {

    public MyAdapter(Context context) {
      // Starts with no data; rows come only from resetData.
      super(context, null, R.layout.item_watcher);
    }

    @Override public void convert(ViewHolder helper, final WatchersBean item) {
      int defaultHead = ParamUtil.getDefaultImg();
      CircleImageView head = (CircleImageView) helper.getView(R.id.civHead);
      ImageView ivDiamond = (ImageView) helper.getView(R.id.ivDiamond);
      TextView tvDiamond = (TextView) helper.getView(R.id.tvDiamond);
      // An empty or null count hides both the diamond icon and its text.
      if (TextUtils.isEmpty(item.getCnt())) {
        tvDiamond.setVisibility(View.GONE);
        ivDiamond.setVisibility(View.GONE);
      } else {
        ivDiamond.setVisibility(View.VISIBLE);
        tvDiamond.setVisibility(View.VISIBLE);
        tvDiamond.setText(item.getCnt());
      }

      // With a URL, the avatar is resized to 60x60 under the shared tag, with the default image as
      // placeholder and error fallback. Without one, the default image loads untagged.
      if (!TextUtils.isEmpty(item.getIcon())) {
        Picasso.with(mCtx)
                .load(item.getIcon())
                .resize(60, 60)
                .tag(picassoTag)
                .placeholder(defaultHead)
                .error(defaultHead)
                .into(head);
      } else {
        Picasso.with(mCtx)
                .load(defaultHead)
                .placeholder(defaultHead)
                .error(defaultHead)
                .into(head);
      }

      helper.setText(R.id.tvName, item.getNick_name());
      helper.getConvertView().setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          String username = item.getUsername();
          // Tapping your own row does nothing. Other rows call showUserDialog, passing 2 when
          // isLiver is set and 0 otherwise.
          if (!selfName.equals(username)) {
            if(isLiver){
              WatchersDialog.this.view.showUserDialog(username, 2);
            }else{
              WatchersDialog.this.view.showUserDialog(username, 0);
            }

          }
        }
      });
    }

    @Override public void onScrollStateChanged(AbsListView absListView, int scrollState) {
      // 0 is SCROLL_STATE_IDLE, so loads resume when the list settles. Any moving state pauses
      // them, and rows flung past do not fetch images mid-scroll.
      if (scrollState == 0) {
        Picasso.with(mCtx).resumeTag(picassoTag);
      } else {
        Picasso.with(mCtx).pauseTag(picassoTag);
      }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {

    }
  }
}
