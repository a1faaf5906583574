package com.zenrafen.live.fuzz.module.live.fragment;

import android.content.DialogInterface;

import butterknife.OnClick;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.BaseFragment;
import com.zenrafen.live.fuzz.module.live.activity.LiveRoomActivity;
import com.zenrafen.live.fuzz.module.live.view.LivePrepareView;
import com.zenrafen.live.fuzz.presenter.LivePreparePresenter;

/**
 * Waiting screen of a go-live request (LiveRoomActivity type 1001): asks the server for a live
 * slot and polls until a room is given, then hands over to the room. Cancel or back withdraws
 * the request.
 */
public class LivePrepareFragment extends BaseFragment implements LivePrepareView {

    LivePreparePresenter presenter;

    public static LivePrepareFragment newInstance() {
        return new LivePrepareFragment();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_live_prepare;
    }

    @Override
    protected void init() {
        presenter = new LivePreparePresenter(this, getUserInfo().getUsername());
        presenter.requestLive();
    }

    @OnClick(R.id.tvCancel)
    public void cancel() {
        presenter.cancelMatch();
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void showErrorAlert(String msg) {
        presenter.finish();
        if (getActivity() != null)
            showAlert(msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    back();
                }
            });
    }

    @Override
    public void toLiveRoom(String roomNo, int type) {
        presenter.finish();
        LiveRoomActivity activity = (LiveRoomActivity) getActivity();
        if (activity != null)
            activity.toLiveRoom(roomNo, type);
    }

    @Override
    public void back() {
        presenter.finish();
        if (getActivity() != null)
            getActivity().finish();
    }

    /**
     * Back withdraws the request on the server; the activity then closes.
     */
    @Override
    public boolean onBack() {
        presenter.cancelMatch();
        return false;
    }

    @Override
    public void onDestroy() {
        if (presenter != null)
            presenter.finish();
        super.onDestroy();
    }
}
