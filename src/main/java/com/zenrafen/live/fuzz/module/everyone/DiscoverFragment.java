/*
 * Shows online users in a grid. The list is fetched through DiscoverPresenter each time
 * MainActivity posts a Preview for the online tab, and the presenter hands the result back through
 * the DiscoverBiz callback. Tapping a row passes that row's user to DiscoverInfoActivity.
 */
package com.zenrafen.live.fuzz.module.everyone;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.adapter.OnlineAdapter;
import com.zenrafen.live.fuzz.common.BaseFragment;
import com.zenrafen.live.fuzz.model.bean.EventType;
import com.zenrafen.live.fuzz.model.bean.OnlineUserBean;
import com.zenrafen.live.fuzz.model.biz.DiscoverBiz;
import com.zenrafen.live.fuzz.module.MainActivity;
import com.zenrafen.live.fuzz.module.everyone.activity.DiscoverInfoActivity;
import com.zenrafen.live.fuzz.presenter.DiscoverPresenter;
import com.zenrafen.live.fuzz.utils.IntentString;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen's online tab: the online users (GET getOnlineUsers, fetched each time the tab
 * shows) in OnlineAdapter rows; a row opens the user's DiscoverInfoActivity.
 */
public class DiscoverFragment extends BaseFragment implements DiscoverBiz {

    @BindView(R.id.gvOnline)
    GridView gvOnline;

    OnlineAdapter adapter;
    DiscoverPresenter presenter;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_discover;
    }

    @Override
    protected void init() {
        // The presenter gets this fragment as its DiscoverBiz, so results come back through
        // getOnlineUsers.
        presenter = new DiscoverPresenter(this);
        adapter = new OnlineAdapter(getActivity());
        gvOnline.setAdapter(adapter);
        gvOnline.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DiscoverInfoActivity.class);
                // The tapped row's OnlineUserBean travels as the IntentString.ONLINE_USER extra.
                intent.putExtra(IntentString.ONLINE_USER, adapter.getItem(position));
                startActivity(intent);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(EventType.Preview preview) {
        if (preview.index == MainActivity.TAB_DISCOVER) {
            // Previews for other tabs are ignored, so the list is fetched only while it is shown.
            presenter.getOnlineUsers();
        }
    }

    @Override
    public void getOnlineUsers(ArrayList<OnlineUserBean> list) {
        // The presenter delivers even after the screen has gone.
        if (getActivity() != null) {
            // Replaces all rows of the adapter with the fetched list.
            adapter.resetData(list);
        }
    }
}
