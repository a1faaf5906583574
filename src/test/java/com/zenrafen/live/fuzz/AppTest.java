/*
 * Gives every job test a shared backend replacement and a fresh app state under Robolectric. The
 * backend is fetched once per test class. Before each test, GreenDaoManager's private init is run
 * again, GreenDaoUtil's three daos are rebound to the new session, and only then is an AppRun
 * created. After each test, activities are finished and static singletons, flags and listener
 * collections are reset through reflection, so nothing carries into the next test. JUnit runs
 * these @Before methods ahead of a subclass's own, so backend and run are already set when
 * subclass setup starts.
 */
package com.zenrafen.live.fuzz;

import com.greendao.gen.DaoSession;
import com.greendao.gen.GreenDaoManager;
import com.squareup.picasso.Picasso;
import com.zenrafen.live.fuzz.common.App;
import com.zenrafen.live.fuzz.common.LiveKit;
import com.zenrafen.live.fuzz.common.LocalUserInfo;
import com.zenrafen.live.fuzz.common.socketio.SocketIM;
import com.zenrafen.live.fuzz.utils.GreenDaoUtil;

import org.greenrobot.eventbus.EventBus;

import butterknife.internal.DebouncingOnClickListener;
import io.agora.rtc.RtcEngine;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;

import backend.Backend;

/**
 * Base of the job tests: one backend replacement per JVM, and each test in a fresh "process": the
 * app's singletons that outlive a test under Robolectric (which keeps one class loader) are set up
 * again, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Shared by every test of the class; tests lock on its state() object whenever they read or
     * change it.
     */
    protected static Backend backend;
    protected AppRun run;

    @BeforeClass
    public static void server() {
        backend = AppRun.backend();
    }

    @Before
    public void freshProcess() throws Exception {
        // init is not public, so it is invoked reflectively on the existing singleton to build a
        // new DaoSession; the daos GreenDaoUtil holds statically are then re-read from that
        // session, or they would still point at the previous one.
        Method init = GreenDaoManager.class.getDeclaredMethod("init");
        init.setAccessible(true);
        init.invoke(GreenDaoManager.getInstance());
        DaoSession session = GreenDaoManager.getInstance().getmDaoSession();
        GreenDaoUtil.relationGreenDao = session.getRelationGreenDao();
        GreenDaoUtil.messageGreenDao = session.getMessageGreenDao();
        GreenDaoUtil.blockListGreenDao = session.getBlockListGreenDao();
        run = new AppRun();
    }

    @After
    public void endProcess() throws Exception {
        run.finishAll();
        set(Picasso.class, "singleton", null);
        set(RtcEngine.class, "instance", null);
        set(DebouncingOnClickListener.class, "enabled", true);
        set(EventBus.class, "defaultInstance", null);
        // The socket is disconnected before the SocketIM singleton is dropped below, because once
        // that field is null nothing here can reach the socket any more.
        Object socketIm = get(SocketIM.class, "socketIM");
        if (socketIm != null) {
            Object socket = get(SocketIM.class, socketIm, "mSocket");
            if (socket instanceof io.socket.client.Socket) {
                ((io.socket.client.Socket) socket).disconnect();
            }
        }
        set(SocketIM.class, "socketIM", null);
        set(LocalUserInfo.class, "preferences", null);
        // HS2 is set to the four-letter text "null", not to a null reference.
        App.HS2 = "null";
        App.liveing = false;
        App.isDiscoverCall = false;
        App.isRongYunInit = false;
        // Names ending in Handlers are LiveKit fields and the rest are SocketIM fields; each is
        // cleared in place if it is a Map or a Collection, and any other value, null included, is
        // left alone.
        for (String list : new String[] {"listenerMap", "messageHandlerList", "broadcastHandlerList",
                "eventHandlers", "serviceHandlers"}) {
            Class<?> owner = list.endsWith("Handlers") ? LiveKit.class : SocketIM.class;
            Object v = get(owner, list);
            if (v instanceof Map) {
                ((Map<?, ?>) v).clear();
            } else if (v instanceof Collection) {
                ((Collection<?>) v).clear();
            }
        }
    }

    /** Adds a user at the backend replacement, as a sign-up would have. */
    protected static backend.State.User user(String username, String password, String nickname) {
        // The lookup and the add happen as one step under the state lock. An existing user only
        // gets the new password and keeps all its other fields; a new one is added with 3 as the
        // last argument.
        synchronized (backend.state()) {
            backend.State.User u = backend.state().user(username);
            if (u == null) {
                return backend.state().addUser(username, password, nickname, 3);
            }
            u.password = password;
            return u;
        }
    }

    static Object get(Class<?> c, String name) throws Exception {
        return get(c, null, name);
    }

    /**
     * With a null target this reads a static field; getDeclaredField sees only fields declared by
     * c itself, not inherited ones.
     */
    static Object get(Class<?> c, Object target, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /**
     * Works only on static fields, because the target passed to Field.set is always null.
     */
    static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
