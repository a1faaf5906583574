/*
 * Static query and update helpers over the greenDAO session for three tables: relations, messages
 * and a block list. Every query is scoped to one local account through its SELFNAME column. Many
 * message queries keep or drop a sender by whether their USERNAME appears in RELATION_GREEN for
 * the same account, using a raw SQL subquery. They also select or exclude the secret and
 * private-call types from RongJsonUtil, and many add a window from DateUtils.get30daybefore(now)
 * up to now. Each query is built, bound to the calling thread and run at once; no state is kept
 * between calls beyond the three DAO fields.
 */
package com.zenrafen.live.fuzz.utils;

import com.greendao.gen.BlockListGreenDao;
import com.greendao.gen.GreenDaoManager;
import com.greendao.gen.MessageGreenDao;
import com.greendao.gen.RelationGreenDao;
import com.zenrafen.live.fuzz.model.greendaobean.BlockListGreen;
import com.zenrafen.live.fuzz.model.greendaobean.MessageGreen;
import com.zenrafen.live.fuzz.model.greendaobean.RelationGreen;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class GreenDaoUtil {


    /**
     * Resolved once, when the class is first loaded, from the session GreenDaoManager returns at
     * that moment; every helper below goes through these shared references.
     */
    public static RelationGreenDao relationGreenDao = GreenDaoManager.getInstance().getmDaoSession()
            .getRelationGreenDao();
    public static MessageGreenDao messageGreenDao = GreenDaoManager.getInstance().getmDaoSession()
            .getMessageGreenDao();
    public static BlockListGreenDao blockListGreenDao = GreenDaoManager.getInstance().getmDaoSession()
            .getBlockListGreenDao();


    //关系列表
    public static List<RelationGreen> queryRelation(String selfname) {
        // greenDAO binds a built Query to one thread, and forCurrentThread returns the instance
        // for the caller; list() loads all matching rows into memory at once and gives an empty
        // list when nothing matches.
        QueryBuilder<RelationGreen> queryBuilder = relationGreenDao.queryBuilder();
        queryBuilder.where(RelationGreenDao.Properties.Selfname.eq(selfname));
        return queryBuilder.build().forCurrentThread().list();
    }

    //根据关系查询
    public static List<RelationGreen> queryRelationByRelation(String selfname, String relation) {
        QueryBuilder<RelationGreen> queryBuilder = relationGreenDao.queryBuilder();
        // Conditions passed together to where() are joined with AND, so only rows matching both
        // the account and the relation value come back.
        queryBuilder.where(RelationGreenDao.Properties.Selfname.eq(selfname),RelationGreenDao.Properties.Relation.eq(relation));
        return queryBuilder.build().forCurrentThread().list();

    }

    //根据username查询
    public static List<RelationGreen> queryRelationByUsername(String selfname, String username) {
        QueryBuilder<RelationGreen> queryBuilder = relationGreenDao.queryBuilder();
        queryBuilder.where(RelationGreenDao.Properties.Selfname.eq(selfname),RelationGreenDao.Properties.Username.eq(username));
        return queryBuilder.build().forCurrentThread().list();
    }

    //根据username和关系查询
    public static List<RelationGreen> queryRelation(String selfname, String username, String relation) {
        QueryBuilder<RelationGreen> queryBuilder = relationGreenDao.queryBuilder();
        queryBuilder.where(RelationGreenDao.Properties.Selfname.eq(selfname),RelationGreenDao.Properties.Username.eq(username),
                RelationGreenDao.Properties.Relation.eq(relation));
        return queryBuilder.build().forCurrentThread().list();
    }

    public static List<BlockListGreen> queryBlockList(String selfname) {
        QueryBuilder<BlockListGreen> blockquery = blockListGreenDao.queryBuilder();
        blockquery.where(BlockListGreenDao.Properties.Selfname.eq(selfname));
        // listLazy returns a greenDAO LazyList, which reads entities from an open database cursor
        // as they are accessed instead of loading them all now.
        return blockquery.build().forCurrentThread().listLazy();
    }

    //新增
    public static void addToRelation(String selfname, String chatusername, String relation) {
        // A null id lets the database assign a new key, so insertOrReplace here acts as a plain
        // insert.
        RelationGreen relationGreen = new RelationGreen(null, selfname, chatusername, relation);
        // Old rows for the pair are removed first, so after this call the pair has only one
        // relation row, holding the new relation.
        deleteToRelation(selfname, chatusername, relation);
        relationGreenDao.insertOrReplace(relationGreen);
    }

    //删除
    public static void deleteToRelation(String selfname, String chatusername, String relation) {
        // Matches on account and user alone, so every relation row for the pair goes, whatever its
        // relation value; deleteInTx on an empty list deletes nothing.
        List<RelationGreen> hadlist = queryRelationByUsername(selfname, chatusername);
        relationGreenDao.deleteInTx(hadlist);
    }

    //查询所有悄悄话
    public static List<MessageGreen> querySecretMessage(String selfname) {
        QueryBuilder<MessageGreen> queryBuilder = messageGreenDao.queryBuilder();
        // between is inclusive at both ends; the two bounds come from separate clock reads made
        // while the arguments are evaluated.
        queryBuilder.where(MessageGreenDao.Properties.Selfname.eq(selfname), MessageGreenDao.Properties.Type.eq(RongJsonUtil.isecrettype)
                , MessageGreenDao.Properties.Date.between(DateUtils.get30daybefore(System.currentTimeMillis()), System.currentTimeMillis()));
        return queryBuilder.build().forCurrentThread().list();

    }

    //查询所有悄悄话用于显示
    public static List<MessageGreen> querySecretGroup(String selfname) {
        QueryBuilder<MessageGreen> queryBuilder = messageGreenDao.queryBuilder();
        // The raw string goes after WHERE, with each ? bound in order to the arguments that
        // follow. GROUP BY USERNAME collapses the result to one row per chat partner, and the
        // groups are ordered by DATE, newest first. Column names here must match the names
        // greenDAO generates for MessageGreen.
        queryBuilder.where(new WhereCondition.StringCondition("SELFNAME=? AND TYPE=? AND DATE BETWEEN ? AND ? GROUP BY USERNAME ORDER BY DATE DESC",
                selfname, RongJsonUtil.isecrettype, DateUtils.get30daybefore(System.currentTimeMillis()), System.currentTimeMillis()));
        return queryBuilder.build().forCurrentThread().listLazy();

    }

    //查询某个人所有悄悄话
    public static List<MessageGreen> queryUserAllSecretMessage(String selfname, String chatusername) {
        QueryBuilder<MessageGreen> queryBuilder = messageGreenDao.queryBuilder();
        queryBuilder.where(MessageGreenDao.Properties.Selfname.eq(selfname), MessageGreenDao.Properties.Username.eq(chatusername)
                , MessageGreenDao.Properties.Type.eq(RongJsonUtil.isecrettype));
        return queryBuilder.build().forCurrentThread().list();

    }

    //查询所有密语
    public static List<MessageGreen> queryPrivateCallMessage(String selfname) {
        QueryBuilder<MessageGreen> queryBuilder = messageGreenDao.queryBuilder();
        queryBuilder.where(MessageGreenDao.Properties.Selfname.eq(selfname), MessageGreenDao.Properties.Type.eq(RongJsonUtil.iprivateCalltype)
                , MessageGreenDao.Properties.Date.between(DateUtils.get30daybefore(System.currentTimeMillis()), System.currentTimeMillis()));
        return queryBuilder.build().forCurrentThread().list();

    }

    //查询所有密语用于显示
    public static List<MessageGreen> queryPrivateCallGroup(String selfname) {
        QueryBuilder<MessageGreen> queryBuilder = messageGreenDao.queryBuilder();
        queryBuilder.where(new WhereCondition.StringCondition("SELFNAME=? AND TYPE=? AND DATE BETWEEN ? AND ? GROUP BY USERNAME ORDER BY DATE DESC",
                selfname, RongJsonUtil.iprivateCalltype, DateUtils.get30daybefore(System.currentTimeMillis()), System.currentTimeMillis()));
        return queryBuilder.build().forCurrentThread().listLazy();

    }

    //查询某个人所有密语
    public static List<MessageGreen> queryUserAllPrivateCallMessage(String selfname, String chatusername) {
        QueryBuilder<MessageGreen> queryBuilder = messageGreenDao.queryBuilder();
        queryBuilder.where(MessageGreenDao.Properties.Selfname.eq(selfname), MessageGreenDao.Properties.Username.eq(chatusername)
                , MessageGreenDao.Properties.Type.eq(RongJsonUtil.iprivateCalltype));
        return queryBuilder.build().forCurrentThread().list();

    }

    //查询所有非悄悄话
    public static List<MessageGreen> queryMessageWithoutSecret(String selfname) {
        QueryBuilder<MessageGreen> queryBuilder = messageGreenDao.queryBuilder();
        // SQL <> is never true against NULL, so rows whose TYPE is NULL are left out as well as
        // secret messages.
        queryBuilder.where(MessageGreenDao.Properties.Selfname.eq(selfname), MessageGreenDao.Properties.Type.notEq(RongJsonUtil.isecrettype)
                , MessageGreenDao.Properties.Date.between(DateUtils.get30daybefore(System.currentTimeMillis()), System.currentTimeMillis()));
        return queryBuilder.build().forCurrentThread().list();

    }

    //查询所有非悄悄话用于展示
    public static List<MessageGreen> queryMessageWithoutSecret2(String selfname) {
        QueryBuilder<MessageGreen> queryBuilder = messageGreenDao.queryBuilder();
        // Same filter as queryMessageWithoutSecret, reduced to one row per USERNAME for a
        // conversation list.
        queryBuilder.where(new WhereCondition.StringCondition("SELFNAME=? AND TYPE<>? AND DATE BETWEEN ? AND ? GROUP BY USERNAME ORDER BY DATE DESC",
                selfname, RongJsonUtil.isecrettype, DateUtils.get30daybefore(System.currentTimeMillis()), System.currentTimeMillis()));
        return queryBuilder.build().forCurrentThread().list();

    }

    /**
     * Grouped conversations with users who have a relation row for this account; only the secret
     * type is excluded here, so private-call messages can appear, unlike in queryMainGroup.
     */
    public static List<MessageGreen> joinRelationMessage(String selfname) {
        QueryBuilder<MessageGreen> queryBuilder = messageGreenDao.queryBuilder();
        // This string is placed after WHERE, so the relation match is written as a subquery.
        queryBuilder.where(new WhereCondition.StringCondition("SELFNAME=? AND USERNAME IN (SELECT USERNAME FROM RELATION_GREEN WHERE SELFNAME=?) " +
                        "AND TYPE<>? AND DATE BETWEEN ? AND ? GROUP BY USERNAME ORDER BY DATE DESC",
                selfname, selfname, RongJsonUtil.isecrettype, DateUtils.get30daybefore(System.currentTimeMillis()), System.currentTimeMillis()));
        return queryBuilder.build().forCurrentThread().list();

    }

    //查询所有我的群组，从对话界面
    public static List<MessageGreen> queryMainGroup(String selfname) {
        QueryBuilder<MessageGreen> queryBuilder = messageGreenDao.queryBuilder();
        // selfname is bound twice, once for the message rows and once inside the subquery, so only
        // this account's relations count. An account with no relation rows gets an empty list.
        queryBuilder.where(new WhereCondition.StringCondition("SELFNAME=? AND TYPE<>? AND TYPE<>? AND USERNAME IN " +
                        "(SELECT USERNAME FROM RELATION_GREEN WHERE SELFNAME=?) AND DATE BETWEEN ? AND ? GROUP BY USERNAME ORDER BY DATE DESC",
                selfname, RongJsonUtil.isecrettype, RongJsonUtil.iprivateCalltype, selfname, DateUtils.get30daybefore(System.currentTimeMillis()), System.currentTimeMillis()));
        return queryBuilder.build().forCurrentThread().listLazy();

    }

    //查询所有打招呼群组，从对话界面
    public static List<MessageGreen> querySayHiGroup(String selfname) {
        QueryBuilder<MessageGreen> queryBuilder = messageGreenDao.queryBuilder();
        // NOT IN keeps senders with no relation row for this account. SQL NOT IN matches nothing
        // at all if the subquery returns a NULL USERNAME.
        queryBuilder.where(new WhereCondition.StringCondition("SELFNAME=? AND TYPE<>? AND TYPE<>? AND USERNAME NOT IN " +
                        "(SELECT USERNAME FROM RELATION_GREEN WHERE SELFNAME=?) AND DATE BETWEEN ? AND ? GROUP BY USERNAME ORDER BY DATE DESC",
                selfname, RongJsonUtil.isecrettype,RongJsonUtil.iprivateCalltype, selfname, DateUtils.get30daybefore(System.currentTimeMillis()), System.currentTimeMillis()));
        return queryBuilder.build().forCurrentThread().list();

    }

    //查询所有打招呼信息，从对话界面
    public static List<MessageGreen> queryAllSayHiMessage(String selfname) {
        QueryBuilder<MessageGreen> queryBuilder = messageGreenDao.queryBuilder();
        // Same filter as querySayHiGroup but without grouping, so each matching message is its own
        // element.
        queryBuilder.where(new WhereCondition.StringCondition("SELFNAME=? AND TYPE<>? AND TYPE<>? AND USERNAME NOT IN " +
                        "(SELECT USERNAME FROM RELATION_GREEN WHERE SELFNAME=?) AND DATE BETWEEN ? AND ?",
                selfname, RongJsonUtil.isecrettype,RongJsonUtil.iprivateCalltype, selfname, DateUtils.get30daybefore(System.currentTimeMillis()), System.currentTimeMillis()));
        return queryBuilder.build().forCurrentThread().list();

    }

    //查询某个人所有未读消息
    public static List<MessageGreen> queryUserNoReadNumber(String selfname, String chatusername) {
        QueryBuilder<MessageGreen> queryBuilder = messageGreenDao.queryBuilder();
        // Read is compared with the string "0" to find unread rows. There is no date window here,
        // so older unread messages count too, and the list size is the unread count for that user.
        queryBuilder.where(MessageGreenDao.Properties.Selfname.eq(selfname), MessageGreenDao.Properties.Username.eq(chatusername),
                MessageGreenDao.Properties.Type.notEq(RongJsonUtil.isecrettype),
                MessageGreenDao.Properties.Type.notEq(RongJsonUtil.iprivateCalltype),
                MessageGreenDao.Properties.Read.eq("0"));
        return queryBuilder.build().forCurrentThread().list();

    }

    //查询所有人打招呼消息
    public static List<MessageGreen> queryPersonSayHiNumber(String selfname) {
        QueryBuilder<MessageGreen> queryBuilder = messageGreenDao.queryBuilder();
        // Unread greetings are grouped by sender, so the list size is the number of people with
        // unread greetings rather than the number of messages; the last ? binds "0" for READ.
        queryBuilder.where(new WhereCondition.StringCondition("SELFNAME=? AND TYPE<>? AND TYPE<>? AND USERNAME NOT IN " +
                        "(SELECT USERNAME FROM RELATION_GREEN WHERE SELFNAME=?) AND DATE BETWEEN ? AND ? AND READ=? GROUP BY USERNAME ORDER BY DATE DESC",
                selfname, RongJsonUtil.isecrettype, RongJsonUtil.iprivateCalltype, selfname, DateUtils.get30daybefore(System.currentTimeMillis()), System.currentTimeMillis(), "0"));
        return queryBuilder.build().forCurrentThread().list();
    }

    //查询所有好友未读消息
    public static List<MessageGreen> queryMainBadageNumber(String selfname) {
        QueryBuilder<MessageGreen> queryBuilder = messageGreenDao.queryBuilder();
        // No GROUP BY, so each unread message from a related user is its own element and the list
        // size counts messages.
        queryBuilder.where(new WhereCondition.StringCondition("SELFNAME=? AND TYPE<>? AND TYPE<>? AND USERNAME IN " +
                        "(SELECT USERNAME FROM RELATION_GREEN WHERE SELFNAME=?) AND DATE BETWEEN ? AND ? AND READ=?",
                selfname, RongJsonUtil.isecrettype, RongJsonUtil.iprivateCalltype, selfname, DateUtils.get30daybefore(System.currentTimeMillis()), System.currentTimeMillis(), "0"));
        return queryBuilder.build().forCurrentThread().list();

    }

    //查询某个人所有消息,不包括悄悄话 密语
    public static List<MessageGreen> queryUserAllMessage(String selfname, String chatusername) {
        QueryBuilder<MessageGreen> queryBuilder = messageGreenDao.queryBuilder();
        // No date window, so the whole stored history with this user is returned, with no ordering
        // set.
        queryBuilder.where(MessageGreenDao.Properties.Selfname.eq(selfname), MessageGreenDao.Properties.Username.eq(chatusername)
                , MessageGreenDao.Properties.Type.notEq(RongJsonUtil.isecrettype), MessageGreenDao.Properties.Type.notEq(RongJsonUtil.iprivateCalltype));
        return queryBuilder.build().forCurrentThread().list();

    }

    //查询所有视频禁播消息
    public static List<MessageGreen> queryVideoBanMessage(String selfname) {
        QueryBuilder<MessageGreen> queryBuilder = messageGreenDao.queryBuilder();
        // Neither a date window nor read state applies; every stored message of the video-ban type
        // for the account is returned.
        queryBuilder.where(MessageGreenDao.Properties.Selfname.eq(selfname), MessageGreenDao.Properties.Type.eq(RongJsonUtil.ivideoBantype));
        return queryBuilder.build().forCurrentThread().list();

    }

    //查询某个人最后一条消息,不包括悄悄话 密语
    public static MessageGreen queryUserLastMessage(String selfname, String chatusername) {
        QueryBuilder<MessageGreen> queryBuilder = messageGreenDao.queryBuilder();
        queryBuilder.where(MessageGreenDao.Properties.Selfname.eq(selfname), MessageGreenDao.Properties.Username.eq(chatusername)
                , MessageGreenDao.Properties.Type.notEq(RongJsonUtil.isecrettype), MessageGreenDao.Properties.Type.notEq(RongJsonUtil.iprivateCalltype));
        // Newest date first with limit 1, so the query yields at most one row: the latest message,
        // or null below when nothing matches.
        queryBuilder.orderDesc(MessageGreenDao.Properties.Date);
        queryBuilder.limit(1);
        List<MessageGreen> list = queryBuilder.build().forCurrentThread().listLazy();
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    public static void clearSession() {
        // DaoSession.clear() empties the identity scopes of its DAOs, so later queries build fresh
        // entity objects instead of returning cached ones; rows in the database are untouched.
        GreenDaoManager.getInstance().getmDaoSession().clear();
    }




}
