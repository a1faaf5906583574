/*
 * Builds lightweight user records for the live screens from the richer beans. parseFromRoomBean
 * copies one GetRoomBean's profile fields. create spreads a LiverBean's two talkers over two
 * LiveRoomFragment.UserGroup slots: it keeps each slot on the talker whose uid the slot already
 * reports, then fills empty slots from the remaining talker. A uid of 0 means no talker
 * throughout.
 */
package com.zenrafen.live.fuzz.model.bean;

import com.zenrafen.live.fuzz.module.live.fragment.LiveRoomFragment;

import java.io.Serializable;
import java.util.List;

public class SimpleUserBean implements Serializable {
    public String username;
    public String nickname;
    public String icon;
    public long uid;
    /**
     * followStatus starts at -1 and diamonds at 0, while uid stays 0 unless set.
     */
    public int followStatus = -1;
    public int diamonds = 0;

    /**
     * Copies name, nickname and icon, and takes diamonds from getDiamonds2, not getDiamonds; uid
     * and followStatus keep their defaults of 0 and -1.
     */
    public static SimpleUserBean parseFromRoomBean(GetRoomBean bean) {
        SimpleUserBean user = new SimpleUserBean();
        user.username = bean.getName();
        user.nickname = bean.getNickname();
        user.icon = bean.getIcon();
        user.diamonds = bean.getDiamonds2();
        return user;
    }

    /**
     * 对 user1 和 user2 进行赋值
     */
    public static void create(LiverBean roomBean, LiveRoomFragment.UserGroup user1, LiveRoomFragment.UserGroup user2) {

        // step 1
        user1.setUser(null);
        user2.setUser(null);


        // room and the diamonds list must both be non-null here, and each diamonds entry needs a
        // non-null username, otherwise a NullPointerException is thrown.
        LiverBean.RoomBean room = roomBean.getRoom();
        List<LiverBean.DiamondsBean> diamondsBeans = roomBean.getDiamonds();

        SimpleUserBean userBean1 = new SimpleUserBean();
        userBean1.username = room.getTalker_username1();
        userBean1.nickname = room.getTalker_nickname1();
        userBean1.icon = room.getTalker_icon1();
        userBean1.uid = room.getUid1();
        if (userBean1 != null) {
            // Linear search by exact username: the first match wins, and no match leaves diamonds
            // at 0.
            for (LiverBean.DiamondsBean bean : diamondsBeans) {
                if (bean.getUsername().equals(userBean1.username)) {
                    userBean1.diamonds = bean.getDiamonds();
                    break;
                }
            }
        }

        SimpleUserBean userBean2 = new SimpleUserBean();
        userBean2.username = room.getTalker_username2();
        userBean2.nickname = room.getTalker_nickname2();
        userBean2.icon = room.getTalker_icon2();
        userBean2.uid = room.getUid2();
        if (userBean2 != null) {
            for (LiverBean.DiamondsBean bean : diamondsBeans) {
                if (bean.getUsername().equals(userBean2.username)) {
                    userBean2.diamonds = bean.getDiamonds();
                    break;
                }
            }
        }

        // step 2 赋值 user1
        if (userBean1.uid != 0 && userBean1.uid == user1.uid()) {
            // 如果 UserGroup == userBean1，则相对应的赋值
            user1.setUser(userBean1);
        } else if (userBean2.uid != 0 && userBean2.uid == user1.uid()) {
            // 否则赋值 uid2
            user1.setUser(userBean2);
        }

        // step 3 赋值 user2
        if (userBean1.uid != 0 && userBean1.uid == user2.uid()) {
            // Step 3 applies the uid match to user2 independently of step 2, so both slots can
            // pick the same talker; the username check at the end handles that case.
            user2.setUser(userBean1);
        } else if (userBean2.uid != 0 && userBean2.uid == user2.uid()) {
            user2.setUser(userBean2);
        }

        // step 4
        if (!user1.hasUser() && !user2.hasUser()) {
            // Neither slot matched, so user1 is filled first with userBean1 when that has a uid
            // and with userBean2 otherwise. user2 gets userBean2 only when both talkers have
            // non-zero uids.
            if (userBean1.uid != 0) {
                user1.setUser(userBean1);
                if (userBean2.uid != 0) {
                    user2.setUser(userBean2);
                }
            } else if (userBean2.uid != 0) {
                // 如果user1都没有赋值
                user1.setUser(userBean2);
            }
        } else if (!user1.hasUser()) {
            // Only user2 is set, so user1 takes whichever talker user2 does not hold, provided
            // that talker's uid is non-zero. Example: uids 100 and 200, user1.uid() 0 and
            // user2.uid() 200. Step 2 matches nothing, step 3 calls user2.setUser(userBean2), and
            // here user2.user().uid equals 200, so user1 receives userBean1.
            if (user2.user().uid == userBean1.uid) {
                // user1 未赋值且 user2 是 userBean1，则 user1 用 userBean2
                if (userBean2.uid != 0) {
                    user1.setUser(userBean2);
                }
            } else if (user2.user().uid == userBean2.uid) {
                // user2可能为userBean2
                if (userBean1.uid != 0) {
                    user1.setUser(userBean1);
                }
            }
        } else if (!user2.hasUser()) {
            // Mirrors the previous branch for the case where only user1 is set.
            if (user1.user().uid == userBean1.uid) {
                if (userBean2.uid != 0) {
                    user2.setUser(userBean2);
                }
            } else if (user1.user().uid == userBean2.uid) {
                if (userBean1.uid != 0) {
                    user2.setUser(userBean1);
                }
            }
        }

        // When both slots end up holding the same username, user2 is cleared so one talker is
        // never shown twice.
        if (user1.hasUser() && user2.hasUser() && user1.user().username.equals(user2.user().username)) {
            user2.setUser(null);
        }

    }
}
