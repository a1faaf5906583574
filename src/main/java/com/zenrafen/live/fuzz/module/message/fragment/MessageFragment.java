/*
 * Shows the signed-in user's conversations as rows: one MAIN row per sender that has a relation
 * record, plus one folded row each for say-hi, secret and private-call messages. These rows are
 * kept in step with the local GreenDao tables. On setup it syncs the block list and the follow
 * list into those tables, the follow sync adding a MAIN relation for every followed user and the
 * system user, then starts a pull-to-refresh. A full reload (LayoutRefresh) and a single-message
 * update (EventMessRefresh) both queue on one worker thread. That thread edits conversionlist
 * under the fragment's lock and then hands it to the adapter on the UI thread. Empty-group events,
 * swipe-to-delete and row taps act on the same rows from the UI thread.
 */
package com.zenrafen.live.fuzz.module.message.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.greendao.gen.BlockListGreenDao;
import com.greendao.gen.MessageGreenDao;
import com.greendao.gen.RelationGreenDao;
import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.R;
import com.zenrafen.live.fuzz.adapter.MessageListAdapter;
import com.zenrafen.live.fuzz.api.FollowAndBlockApiService;
import com.zenrafen.live.fuzz.api.ServiceGenerator;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.common.BaseFragment;
import com.zenrafen.live.fuzz.model.bean.BlockedBean;
import com.zenrafen.live.fuzz.model.bean.BlockedList;
import com.zenrafen.live.fuzz.model.bean.EventMessRefresh;
import com.zenrafen.live.fuzz.model.bean.FollowSimpleBean;
import com.zenrafen.live.fuzz.model.biz.FollowBiz;
import com.zenrafen.live.fuzz.model.biz.impl.IFollowBiz;
import com.zenrafen.live.fuzz.model.greendaobean.BlockListGreen;
import com.zenrafen.live.fuzz.model.greendaobean.MessageGreen;
import com.zenrafen.live.fuzz.model.greendaobean.RelationGreen;
import com.zenrafen.live.fuzz.module.MainActivity;
import com.zenrafen.live.fuzz.module.everyone.activity.ChatWithListActivity;
import com.zenrafen.live.fuzz.module.message.activity.ChatSingleActivity;
import com.zenrafen.live.fuzz.module.message.activity.PrivateCallActivity;
import com.zenrafen.live.fuzz.module.message.activity.SayHiActivity;
import com.zenrafen.live.fuzz.module.message.activity.SecretActivity;
import com.zenrafen.live.fuzz.module.message.activity.StoryListActivity;
import com.zenrafen.live.fuzz.module.message.bean.MessageInfo;
import com.zenrafen.live.fuzz.module.message.bean.MessageRelation;
import com.zenrafen.live.fuzz.ui.ListPtrFrameLayout;
import com.zenrafen.live.fuzz.ui.swipemenulistview.SwipeMenu;
import com.zenrafen.live.fuzz.ui.swipemenulistview.SwipeMenuCreator;
import com.zenrafen.live.fuzz.ui.swipemenulistview.SwipeMenuItem;
import com.zenrafen.live.fuzz.ui.swipemenulistview.SwipeMenuListView;
import com.zenrafen.live.fuzz.utils.CommonUtil;
import com.zenrafen.live.fuzz.utils.GreenDaoUtil;
import com.zenrafen.live.fuzz.utils.Mlog;
import com.zenrafen.live.fuzz.utils.RongJsonUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MessageFragment extends BaseFragment {
    @BindView(R.id.lv)
    SwipeMenuListView lv;
    @BindView(R.id.ptrLayout)
    ListPtrFrameLayout layout;
    @BindView(R.id.ivSystem)
    ImageView ivSystem;
    @BindView(R.id.Linear_system)
    LinearLayout linear_system;
    /**
     * Receives conversionlist through resetData after each change; row taps and swipes read rows
     * back through getItem.
     */
    MessageListAdapter adapter;
    /**
     * The signed-in user's name, read in init(); every local query, relation record and block
     * record here is scoped by it.
     */
    String selfname;
    FollowAndBlockApiService followAndBlockApiService;
    FollowBiz followBiz;
    /**
     * Copied from GreenDaoUtil in init() before the sync calls whose callbacks write through them.
     */
    MessageGreenDao messageGreenDao;
    BlockListGreenDao blockListGreenDao;
    RelationGreenDao relationGreenDao;

    /**
     * Each map in this list holds exactly one entry. Its key is one of the *_MESS group constants
     * and its value is the MessageGreen shown for that row. The worker thread rebuilds or edits
     * the list, and UI-thread handlers (removeForder, swipe delete) also change it, so every use
     * holds this fragment's lock.
     */
    List<Map<String, Object>> conversionlist = new ArrayList<>();



    /**
     * One worker thread runs every reload and single-message task in the order the events arrive,
     * so the two kinds never overlap.
     */
    ExecutorService singlepool= Executors.newSingleThreadExecutor();
    public static boolean MessageResume=false;
    /**
     * Set true in RefreshRunnable's constructor, which runs on the main thread when the event is
     * handled, so it is already true while the task waits in the queue. The worker clears it once
     * the UI step is posted, which can be before the adapter has the new list, or when the
     * fragment is found detached.
     */
    public static boolean MessageISLOADING=false;

    MainActivity activity;


    @Override
    protected int getLayoutID() {
        return R.layout.fragment_message;
    }

    /**
     * The DAO fields must be assigned before getBlockList and getFollowList, since their callbacks
     * write through them.
     */
    @Override
    protected void init() {
        activity = (MainActivity) getActivity();
        EventBus.getDefault().post(new EventMessRefresh.BadageRefresh());
        // The banner shows only when both the image and its target path are non-empty; otherwise
        // the image and its container are hidden together.
        if(TextUtils.isEmpty(getUserInfo().getSystem_banner())||TextUtils.isEmpty(getUserInfo().getSystem_url())){
            ivSystem.setVisibility(View.GONE);
            linear_system.setVisibility(View.GONE);
        }else {
            ivSystem.setVisibility(View.VISIBLE);
            linear_system.setVisibility(View.VISIBLE);
            Picasso.with(activity).load(getUserInfo().getSystem_banner()).placeholder(R.mipmap.icon_diamonds).error(R.mipmap.icon_diamonds).into(ivSystem);
            linear_system.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The path is read from the user info again at click time and prefixed with a
                    // fixed host.
                    activity.toWebActivity("http://app-host.example"+getUserInfo().getSystem_url());
                }
            });

        }
        selfname=getUserInfo().getUsername();
        followAndBlockApiService= ServiceGenerator.createService(FollowAndBlockApiService.class);
        followBiz=new IFollowBiz();

        adapter = new MessageListAdapter(getActivity(), selfname);
        lv.setAdapter(adapter);
        lv.setNestParent(layout);

        //调用数据库操作
        messageGreenDao= GreenDaoUtil.messageGreenDao;
        blockListGreenDao=GreenDaoUtil.blockListGreenDao;
        relationGreenDao=GreenDaoUtil.relationGreenDao;

        // Both syncs finish asynchronously, so the first load can run before the follow relations
        // exist; getFollowList posts LayoutRefresh when done so a second reload sees them.
        getBlockList();
        getFollowList();

        createSwipeMenu();

        layout.setPicassoTag(adapter.picassoTag);
        lv.setOnScrollListener(layout);
        // Runs after init() returns, when the PtrHandler below is already installed, so the
        // automatic refresh reaches onRefreshBegin and starts the first load.
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                layout.autoRefresh(true);
            }
        }, 150);

        layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Nothing loads here: LayoutRefresh sends the work through refreshMessageByDB to
                // the worker, and RefreshRunnable ends the animation with refreshComplete().
                EventBus.getDefault().post(new EventMessRefresh.LayoutRefresh());

            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning true skips PtrDefaultHandler's check that the list is at its top, so a
                // pull is accepted at any scroll position.
                return true;
            }
        });
    }

    @OnClick(R.id.Linear_system)
    public void toVideo(){
        Intent intent = new Intent(getActivity(), StoryListActivity.class);
        intent.putExtra("video_from", "main_tovideo");
        startActivity(intent);
    }

    @OnClick(R.id.ivChatWith)
    public void toChatWithList() {
        startActivity(new Intent(getActivity(), ChatWithListActivity.class));
    }

    /**
     * Each followed user, plus the system user appended below, gets a MAIN relation with selfname
     * unless one already exists for that pair.
     */
    private void getFollowList() {
        followAndBlockApiService.getFollowList_simple(selfname, App.HS2)
                .flatMap(new Func1<ArrayList<FollowSimpleBean>, Observable<FollowSimpleBean>>() {
            @Override
            public Observable<FollowSimpleBean> call(ArrayList<FollowSimpleBean> followSimpleBeen) {
                // With a relation record in place, checkConversion files the system user's
                // messages under MAIN rather than say-hi.
                FollowSimpleBean systemfollow=new FollowSimpleBean();
                systemfollow.setUsername(App.SYSTEM_USER);
                followSimpleBeen.add(systemfollow);
                return Observable.from(followSimpleBeen);
            }
        })
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<FollowSimpleBean>() {
            @Override
            public void call(FollowSimpleBean followSimpleBean) {
                String chatusername=followSimpleBean.getUsername();
                List<RelationGreen> list = GreenDaoUtil.queryRelationByUsername(selfname,chatusername );
                // An existing relation is kept whatever its type; only missing pairs are inserted.
                if(list.size()>0){
                }else{
                    // The null id lets GreenDao assign the key.
                    relationGreenDao.insertOrReplace(new RelationGreen(null,selfname,chatusername,MessageRelation.MAIN));
                }
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FollowSimpleBean>() {
                    @Override
                    public void onCompleted() {
                        // Runs after every relation has been written, so the reload it triggers
                        // reads the updated tables.
                        EventBus.getDefault().post(new EventMessRefresh.LayoutRefresh());
                    }

                    // On failure no reload is posted, so the list keeps what the last load built.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(FollowSimpleBean followSimpleBean) {
                    }
                });
    }

    /**
     * Replaces the local block list for selfname with the server's; the subscriber ignores every
     * outcome, so nothing on screen changes when it ends.
     */
    private void getBlockList(){
        new IFollowBiz().getBlocked(getUserInfo().getUsername())
                .flatMap(new Func1<BlockedList, Observable<BlockedBean>>() {
                    @Override
                    public Observable<BlockedBean> call(BlockedList blockedList) {
                        // The table is cleared only on a success response, so the inserts below
                        // rebuild it instead of adding to old entries.
                        if(blockedList.getSuccess()==1){
                            blockListGreenDao.deleteAll();
                            return Observable.from(blockedList.getList());
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .doOnNext(new Action1<BlockedBean>() {
            @Override
            public void call(BlockedBean blockedBean) {
                String blockusername=blockedBean.getUsername();
                blockListGreenDao.insert(new BlockListGreen(null,selfname,blockusername));
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BlockedBean>() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onNext(BlockedBean blockedBean) {
                    }
                });
    }

    /**
     * Removes the first row with the given key and gives the shorter list to the adapter. It suits
     * the folded keys, each of which loadMessage and checkConversion create at most once; for
     * MAIN_MESS only one user's row would go. Being synchronized, it waits for any worker edit in
     * progress, and it returns right after removing so the index loop does not run over the
     * changed list.
     */
    public synchronized void removeForder(String key){
        for (int i = 0; i <conversionlist.size() ; i++) {
            Map<String, Object> map = conversionlist.get(i);
            Iterator entries = map.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                if(entry.getKey().equals(key)){
                    conversionlist.remove(map);
                    adapter.resetData(conversionlist);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }


    /**
     * Row keys in conversionlist: SAYHI_MESS, SECRET_MESS and PRIVATECALL_MESS each fold a whole
     * category into one row, while MAIN_MESS rows are one per sender.
     */
    public final static String SAYHI_MESS="sayhi_mess";
    public final static String MAIN_MESS="main_mess";
    public final static String SECRET_MESS="secret_mess";
    public final static String PRIVATECALL_MESS="privatecall_mess";
    public final static String NEWFRIENDS="New Friends";
    public final static String SYSTEM_MESS="system_mess";
    public final static String SECRETCALL="Secret Live Stream";
    /**
     * Extra name under which a MAIN row's MessageInfo is passed to ChatSingleActivity.
     */
    public final static String MESSAGEINFO="messageinfo";
    /**
     * Each empty-group event drops that category's folded row on the main thread, taking the lock
     * through removeForder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeSayhi(EventMessRefresh.SayHiEmpty sayHiEmpty){
        removeForder(SAYHI_MESS);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeSecret(EventMessRefresh.SecretEmpty secretEmpty){
        removeForder(SECRET_MESS);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removePrivateCall(EventMessRefresh.PrivateCallEmpty privateCallEmpty){
        removeForder(PRIVATECALL_MESS);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMessageByDB(EventMessRefresh.LayoutRefresh layoutRefresh){
        singlepool.execute(new RefreshRunnable());
    }

    /**
     * Files the event's one message into its row on the worker thread without a full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMessage(EventMessRefresh e){
            RefreshListRunnable r=new RefreshListRunnable(e.messageGreen);
            singlepool.execute(r);
    }

    /**
     * Edits the list under the lock in checkConversion, then resets the adapter on the UI thread,
     * taking the same lock so the UI never reads the list mid-edit.
     */
    class RefreshListRunnable implements Runnable{
        private MessageGreen messageGreen;
        public RefreshListRunnable(MessageGreen messageGreen){
            this.messageGreen=messageGreen;
        }
        @Override
        public void run() {
            checkConversion(messageGreen);
            // getActivity() is null once the fragment is detached; the list is still updated, but
            // no UI step is posted.
            Activity host = getActivity();
            if (host == null) {
                return;
            }
            host.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (MessageFragment.this) {
                        adapter.resetData(conversionlist);
                    }
                }
            });

        }
    }

    /**
     * Pull-to-refresh stays in its refreshing state until the posted UI step calls
     * refreshComplete().
     */
    class RefreshRunnable implements Runnable{
        public RefreshRunnable(){
            MessageISLOADING=true;
        }
        @Override
        public void run() {
            loadMessage();
            Activity host = getActivity();
            if (host == null) {
                MessageISLOADING=false;
                return;
            }
            host.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //下拉刷新
                    synchronized (MessageFragment.this) {
                        adapter.resetData(conversionlist);
                    }
                    // Outside the lock, since it only ends the animation started by a pull or by
                    // autoRefresh.
                    layout.refreshComplete();
                }
            });
            MessageISLOADING=false;
        }
    }


    /**
     * Null input is ignored. Being synchronized, this never interleaves with loadMessage or a
     * UI-thread edit.
     */
    private synchronized void checkConversion(MessageGreen messageGreen) {
                if(messageGreen!=null){
                        Long startTime= System.currentTimeMillis();
                        //如果messageGreen是否为main组，有就有就在相对应的目录里加消息，没有就建立个目录
                        String key="";
                        // Secret and private-call messages go to their folded rows whoever sent
                        // them. Any other type goes to a MAIN row when a relation exists for
                        // selfname and the sender, such as one written by getFollowList, and to
                        // say-hi otherwise. Example: a text from a user with no relation record
                        // gets SAYHI_MESS.
                        if(messageGreen.getType()== RongJsonUtil.isecrettype){
                            key=SECRET_MESS;
                        }else if(messageGreen.getType()==RongJsonUtil.iprivateCalltype){
                            key=PRIVATECALL_MESS;
                        }else{
                            List<RelationGreen> relationGreens = GreenDaoUtil.queryRelationByUsername(selfname, messageGreen.getUsername());
                            if(relationGreens.size()>0){
                                key=MAIN_MESS;
                            }else{//不算好友
                                key=SAYHI_MESS;
                            }
                        }
                        // A found row is updated in place: its map holds one entry, so put() with
                        // the same key swaps in this message. Otherwise a new row is appended and
                        // the sort moves it by date.
                        Map<String, Object> targetMap = groupByKeyToAdd(key, messageGreen);
                        if(targetMap!=null){
                            targetMap.put(key,messageGreen);
                        }else{
                            conversionlist.add(getMap(key,messageGreen));
                        }
                        // Re-sorting after each message brings the updated row to its date
                        // position, usually the top.
                        sortConversionListByLastTime(conversionlist);

                        Long endTime= System.currentTimeMillis();
                        Mlog.e("checkConversion:"+(endTime-startTime));
                }
    }

    /**
     * Returns the row that should show this message, or null when a new row is needed. Secret and
     * private-call look up the one row with that key. MAIN looks up the MAIN row with the same
     * sender. Say-hi also drops that sender's MAIN rows, and any other key gives null.
     */
    private Map<String, Object> groupByKeyToAdd(String key,MessageGreen messageGreen) {
        //接着需要把这条messageGreen添加到相对应的目录列表里面
        Map<String, Object> targetMap = null;
        //看看是否有这个目录,有就添加这个message,没有就建立目录再添加消息
        if (key.equals(SECRET_MESS)) {
            for (int i = 0; i < conversionlist.size(); i++) {
                Map<String, Object> map = conversionlist.get(i);
                Iterator entries = map.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries.next();
                    if (entry.getKey().equals(key)) {
                        targetMap = map;
                        return targetMap;
                    }
                }

            }
        } else if (key.equals(PRIVATECALL_MESS)) {
            for (int i = 0; i < conversionlist.size(); i++) {
                Map<String, Object> map = conversionlist.get(i);
                Iterator entries = map.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries.next();
                    if (entry.getKey().equals(key)) {
                        targetMap = map;
                        return targetMap;
                    }
                }
            }
        } else if (key.equals(SAYHI_MESS)){
            // While scanning for the say-hi row, each MAIN_MESS row of this sender that the loop
            // passes is removed, so the sender does not keep a MAIN row as well.
            for (int i = 0; i <conversionlist.size() ; i++) {
                Map<String, Object> map = conversionlist.get(i);
                Iterator entries = map.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries.next();
                    MessageGreen value = (MessageGreen) entry.getValue();
                    if(value.getUsername().equals(messageGreen.getUsername())){
                        if(entry.getKey().equals(MAIN_MESS)){//如果有同一用户的MAIN_MESS，就删除那个对象
                            conversionlist.remove(map);
                            // Stepping i back keeps the row that shifted into slot i from being
                            // skipped. The entry iterator belongs to the removed map, so removing
                            // that map from the list leaves the iterator usable.
                            i--;
                        }
                    }
                    if(entry.getKey().equals(key)){
                        targetMap=map;
                        return targetMap;
                    }
                }
            }
        }else if (key.equals(MAIN_MESS)){//主列表
            for (int i = 0; i <conversionlist.size() ; i++) {
                Map<String, Object> map = conversionlist.get(i);
                Iterator entries = map.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries.next();
                    if(entry.getKey().equals(key)){//有就找到这个对象
                        MessageGreen value =(MessageGreen) entry.getValue();
                        // Matching on username keeps MAIN rows one per sender: a second message
                        // from user A replaces the message in A's row instead of adding a row.
                        if(value.getUsername().equals(messageGreen.getUsername())){
                            targetMap=map;
                            return targetMap;
                        }
                    }
                }
            }
        }
        return targetMap;
    }

    /**
     * Orders rows newest first by the date of the one message each holds. Example: rows dated 200
     * and 100 sort as 200, 100. Collections.sort is stable, so rows with equal dates keep their
     * previous order.
     */
    private void sortConversionListByLastTime(List<Map<String,Object>> conversionlist){
        Collections.sort(conversionlist, new Comparator<Map<String, Object>>() {

            @Override
            public int compare(Map<String, Object> m1, Map<String, Object> m2) {
                MessageGreen value1 = null;
                MessageGreen value2 = null;
                // Reads the map's only value; every row built by getMap holds exactly one entry,
                // so value1 and value2 are always set.
                Iterator entries1 = m1.entrySet().iterator();
                while (entries1.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries1.next();
                    value1 = (MessageGreen) entry.getValue();
                }
                Iterator entries2 = m2.entrySet().iterator();
                while (entries2.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries2.next();
                     value2 = (MessageGreen) entry.getValue();
                }
                long time1=value1.getDate();
                long time2=value2.getDate();
                if (time1==time2) {
                    return 0;
                } else if (time1>time2){
                    return -1;
                } else {
                    return 1;
                }
            }
        });
    }

    private void createSwipeMenu(){
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Each row gets a single Delete item, so the click listener only acts on index 0.
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getActivity());
                openItem.setBackground(R.color.deletebg);
                // set item width
                openItem.setWidth(CommonUtil.dip2px(70));
                // set item title
                openItem.setTitle(getResources().getString(R.string.Delete));
                // set item title fontsize
                openItem.setTitleSize(15);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

            }
        };
        lv.setMenuCreator(creator);
        lv.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // A MAIN row deletes every message between selfname and that user. A say-hi,
                // secret or private-call row deletes every message in its whole category.
                switch (index) {
                    case 0:
                        Map<String ,Object> map=(Map<String, Object>) adapter.getItem(position);
                        Iterator entries = map.entrySet().iterator();
                        while (entries.hasNext()) {
                            Map.Entry entry = (Map.Entry) entries.next();
                            if(entry.getKey().equals(MAIN_MESS)){
                                MessageGreen value = (MessageGreen) entry.getValue();
                                messageGreenDao.deleteInTx(GreenDaoUtil.queryUserAllMessage(selfname,value.getUsername()));
                            }else if (entry.getKey().equals(SAYHI_MESS)){
                                MessageGreen value = (MessageGreen) entry.getValue();
                                messageGreenDao.deleteInTx(GreenDaoUtil.queryAllSayHiMessage(selfname));
                            }else if (entry.getKey().equals(SECRET_MESS)){
                                MessageGreen value = (MessageGreen) entry.getValue();
                                messageGreenDao.deleteInTx(GreenDaoUtil.querySecretMessage(selfname));
                            }else if(entry.getKey().equals(PRIVATECALL_MESS)){
                                MessageGreen value = (MessageGreen) entry.getValue();
                                messageGreenDao.deleteInTx(GreenDaoUtil.queryPrivateCallMessage(selfname));
                            }
                        }
                        EventBus.getDefault().post(new EventMessRefresh.BadageRefresh());
                        // Removes the tapped row itself, which the worker may have moved since.
                        synchronized (MessageFragment.this) {
                            conversionlist.remove(map);
                            adapter.resetData(conversionlist);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // Opens the screen for the row's category; only MAIN rows name a user, passed as a
        // MessageInfo built from the row message's username and nickname.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String ,Object> map=(Map<String, Object>) adapter.getItem(position);
                Iterator entries = map.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries.next();
                    if(entry.getKey().equals(MAIN_MESS)){
                        MessageGreen value = (MessageGreen) entry.getValue();
                        MessageInfo messageInfo=new MessageInfo(value.getUsername(),value.getNickname());
                        Intent intent=new Intent(getActivity(), ChatSingleActivity.class);
                        intent.putExtra(MESSAGEINFO, messageInfo);
                        startActivity(intent);
                    }else if (entry.getKey().equals(SAYHI_MESS)){
                        MessageGreen value = (MessageGreen) entry.getValue();
                        Intent intent=new Intent(getActivity(), SayHiActivity.class);
                        startActivity(intent);
                    }else if (entry.getKey().equals(SECRET_MESS)){
                        MessageGreen value = (MessageGreen) entry.getValue();
                        startActivity(new Intent(getActivity(), SecretActivity.class));
                    }else if(entry.getKey().equals(PRIVATECALL_MESS)){
                        MessageGreen value = (MessageGreen) entry.getValue();
                        startActivity(new Intent(getActivity(), PrivateCallActivity.class));
                    }
                }

            }
        });
        lv.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
                // Pull-to-refresh is off for the length of a swipe so the horizontal drag is not
                // taken as a pull; onSwipeEnd turns it back on.
                layout.setEnabled(false);
            }

            @Override
            public void onSwipeEnd(int position) {
                layout.setEnabled(true);
            }
        });
    }

    /**
     * Rebuilds every row from the four database groups for selfname, holding the lock throughout
     * so UI-thread edits wait. A category with no messages gets no row, which is how a folded row
     * disappears after its messages are deleted.
     */
    public synchronized void loadMessage() {
        long starttime=System.currentTimeMillis();
        List<MessageGreen> mainlist = GreenDaoUtil.queryMainGroup(selfname);
        List<MessageGreen> sayhilist = GreenDaoUtil.querySayHiGroup(selfname);
        List<MessageGreen> secretlist = GreenDaoUtil.querySecretMessage(selfname);
        List<MessageGreen> privatecalllist = GreenDaoUtil.queryPrivateCallMessage(selfname);
        conversionlist.clear();
        // The say-hi row shows element 0, while the secret and private-call rows show the last
        // element; which message that is depends on the order GreenDaoUtil's queries return.
        if(sayhilist.size()>0){
            conversionlist.add(getMap(SAYHI_MESS,sayhilist.get(0)));
        }
        if(secretlist.size()>0){//当前页只显示最后一条
            conversionlist.add(getMap(SECRET_MESS,secretlist.get(secretlist.size()-1)));
        }
        if(privatecalllist.size()>0){//当前页只显示最后一条
            conversionlist.add(getMap(PRIVATECALL_MESS,privatecalllist.get(privatecalllist.size()-1)));
        }
        // Each message from queryMainGroup becomes its own row, unlike the three folded
        // categories.
        for (MessageGreen messageGreen :mainlist){
            conversionlist.add(getMap(MAIN_MESS,messageGreen));
        }
        // Sorting last places the folded rows among the MAIN rows by date instead of leaving them
        // first, where they were added.
        sortConversionListByLastTime(conversionlist);
        long endtime=System.currentTimeMillis();
        Mlog.e("Alltime="+(endtime-starttime));
    }

    /**
     * Builds the one-entry row format conversionlist uses: the category key mapped to the message
     * the row shows.
     */
    public Map<String,Object> getMap(String key,MessageGreen messageGreen){
        Map<String,Object> map=new HashMap<>();
        map.put(key, messageGreen);
        return  map;
    }


}
