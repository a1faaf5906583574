/*
 * Lets the user pick how to go live, swaps the choice panel for a waiting panel and sends the
 * matching request through LivePreparePresenter, which init creates with the user's name. The
 * presenter answers through toLiveRoom, which hands the room number and type to the host
 * LiveRoomActivity, or through showErrorAlert, whose dialog ends in back(). onDestroy finishes the
 * presenter again if init ran.
 */
package com.zenrafen.live.fuzz.module.live.fragment;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.common.BaseFragment;
import com.zenrafen.live.fuzz.module.live.activity.LiveRoomActivity;
import com.zenrafen.live.fuzz.module.live.view.LivePrepareView;
import com.zenrafen.live.fuzz.presenter.LivePreparePresenter;

/**
 * Prepare screen of a go-live (LiveRoomActivity type 1001): offers the ways to go live (public,
 * private, with the friend named in etNames, secret for the usernames in etNames), then waits
 * until the server gives a room and hands over to it. Cancel or back withdraws the request.
 */
public class LivePrepareFragment extends BaseFragment implements LivePrepareView {

    @BindView(R.id.etNames)
    EditText etNames;
    @BindView(R.id.llWays)
    View llWays;
    @BindView(R.id.llWaiting)
    View llWaiting;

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
    }

    /**
     * The panels switch before the request, so the choice buttons stay hidden while the presenter
     * works. tvPublic and tvPrivate ignore etNames; tvWithFriend and tvSecret pass its trimmed
     * text, an empty field giving an empty string.
     */
    @OnClick({R.id.tvPublic, R.id.tvPrivate, R.id.tvWithFriend, R.id.tvSecret})
    public void request(View v) {
        llWays.setVisibility(View.GONE);
        llWaiting.setVisibility(View.VISIBLE);
        String names = etNames.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tvPublic:
                presenter.requestLive();
                break;
            case R.id.tvPrivate:
                presenter.requestLivePrivate();
                break;
            case R.id.tvWithFriend:
                presenter.requestLiveWithFriend(names);
                break;
            case R.id.tvSecret:
                // No room exists yet, so the room number t is empty.
                presenter.requestLiveSecret(names, "");
                break;
        }
    }

    @OnClick(R.id.tvCancel)
    public void cancel() {
        // The request is withdrawn on the server before the activity closes; a detached fragment
        // only withdraws.
        presenter.cancelMatch();
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void showErrorAlert(String msg) {
        // The presenter is finished before the alert; the alert is skipped when detached, and its
        // button runs back(), which closes the activity.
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
        // The host must be a LiveRoomActivity or the cast throws; a null activity passes the cast
        // and is skipped.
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
        // presenter is null if the fragment is destroyed before init ran.
        if (presenter != null)
            presenter.finish();
        super.onDestroy();
    }
}
