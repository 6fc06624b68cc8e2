/*
 * Holds the common fields of a captured message, such as type, package, time, title, content, id,
 * tag, action and bitmap, and defines how two messages compare. Both constructors set the type
 * first and then reset the other fields, so package, title and content start as empty strings and
 * are never null. equals compares type, time, id/tag, content, title and package (ignoring case),
 * and hashCode mixes a compatible subset of those. isSameMessage is a looser check that subclasses
 * refine through its protected overload, and copyFromMessage lets one message take over another's
 * state.
 */
package com.alterel.cover.data.message.model;

import android.app.Notification;
import android.graphics.Bitmap;

import com.alterel.cover.data.message.IMessageAction;

/**
 * 消息基类。
 */
public abstract class KAbstractMessage implements KMessage {


    private int mType;
    private String mPackageName;
    private long mTime;
    private String mTitle;
    private String mContent;
    private IMessageAction mAction;
    private Bitmap mBitmap;
    private int mId;
    private String mTag;
    /**
     * Defaults to true and is set back to true by clear(); needRemove is not touched by clear().
     */
    private boolean needUnlock = true;
    private boolean needRemove = false;

    private String mKey;
    private Notification mReplyNotification;

    private boolean isGroupChat = false;
    private String mGroupChatTitle;
    private String mGroupChatContent;

    private String category;
    private String getGroup;
    private String mExtrasText;
    private String mGroupKey;

    /**
     * Type 0 is used when no type is given.
     */
    public KAbstractMessage() {
        setType(0);
        // Runs after setType so the reset leaves the type alone; package, title and content become
        // "" and time becomes 0.
        clear();
    }

    public KAbstractMessage(int type) {
        setType(type);
        clear();
    }

    public final int getType() {
        return mType;
    }

    public final String getPackageName() {
        return mPackageName;
    }

    public final long getTime() {
        return mTime;
    }

    public final String getTitle() {
        return mTitle;
    }

    public final String getContent() {
        return mContent;
    }

    public IMessageAction getAction() {
        return mAction;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public final int getId() {
        return mId;
    }

    public String getGetGroup() {
        return getGroup;
    }

    public void setGetGroup(String getGroup) {
        this.getGroup = getGroup;
    }

    public String getExtrasText() {
        return mExtrasText;
    }

    public void setExtrasText(String text) {
        this.mExtrasText = text;
    }

    public final String getTag() {
        return mTag;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getMessageGroupKey() {
        return mGroupKey;
    }

    public void setMessageGroupKey(String mGroupKey) {
        this.mGroupKey = mGroupKey;
    }

    /**
     * Types must match, and for types 0, 100 and 2 the package names must match as well; the
     * protected overload then has the final say. Input that is not a KAbstractMessage yields
     * false.
     */
    @Override
    public boolean isSameMessage(final KMessage msg) {

        boolean isSameMsg = false;

        if(msg instanceof KAbstractMessage){

            if(this.getType() == msg.getType()){

                // 这几种类型还需比较包名
                if(this.getType() == 0 || this.getType() == 100 || this.getType() == 2 ){
                    isSameMsg = this.getPackageName().equals(msg.getPackageName());
                }else{
                    isSameMsg = true;
                }
            }
        }

        // The && short-circuits, so the cast runs only after the instanceof check above has
        // passed.
        isSameMsg = isSameMsg && isSameMessage((KAbstractMessage) msg);

        return isSameMsg;

    }

    /**
     * 允许屏幕解锁。
     *
     * @return true允许屏幕解锁，false阻止屏幕解锁。
     */
    public boolean needUnlock() {
        return needUnlock;
    }

    public boolean needRemove(){

        return needRemove;
    }

    /**
     * 设置是否允许屏幕解锁。
     * @param needUnlockScreen true允许屏幕解锁，false阻止屏幕解锁。
     */
    public void setNeedUnlock(boolean needUnlockScreen) {
        this.needUnlock = needUnlockScreen;
    }

    public void setNeedRemove(boolean need){
        this.needRemove = need;
    }


    /**
     * 额外比较两条KMessaage消息，用于判断是否为同一条消息。
     *
     * @param msg 比较的消息
     * @return true是同一条消息，false不是同一条消息
     */
    protected boolean isSameMessage(KAbstractMessage msg)
    {
        // Both titles come from setTitle, which trims and maps null to "", so " News " and "News"
        // count as the same title.
        return this.getTitle().equals(msg.getTitle());
    }

    /**
     * 比较本消息和另外一条消息，以判断是否相同。
     */
    public final boolean equals(Object obj) {
        // Final, so subclasses change equality only through the protected equals(KAbstractMessage)
        // overload.
        return (obj instanceof KAbstractMessage) && equals((KAbstractMessage)obj);
    }

    /**
     * 仅比较需要比较的字段。
     */
    protected boolean equals(KAbstractMessage msg) {
        return equals(msg, false, false);
    }

    /**
     * 根据指定参数比较本条消息和另外一条消息。
     *
     * @param msg 跟本条消息比较的另外一条消息。
     * @param ignoreTime 是否忽略消息时间比较。
     * @param ignoreIdTag 是否忽略Id和Tag比较。
     *
     * @return true-msg和本消息在指定的比较项相同；false-msg和本消息在指定的比较项不相同。
     */
    protected final boolean equals(KAbstractMessage msg, boolean ignoreTime, boolean ignoreIdTag) {
        // Checks run in order and stop at the first mismatch: type, then time unless ignored, then
        // id and tag unless ignored, then content, title and package name, the last ignoring case.
        boolean rst = msg != null && this.getType() == msg.getType();

        if (rst && !ignoreTime) {
            rst = this.getTime() == msg.getTime();
        }

        if (rst && !ignoreIdTag) {
            // Two null tags are equal; a null tag on only one side is a mismatch.
            rst = this.getId() == msg.getId() &&
                    (this.getTag() == null && msg.getTag() == null ||
                            this.getTag() != null && this.getTag().equals(msg.getTag()));
        }

        if (rst) {
            rst = this.getContent().equals(msg.getContent());
        }

        if (rst) {
            rst = this.getTitle().equals(msg.getTitle());
        }

        if (rst) {
            rst = this.getPackageName().equalsIgnoreCase(msg.getPackageName());
        }

        return rst;
    }

    /**
     * 返回KMessage自定义的hashcode值。
     */
    public int hashCode() {
        // Time is included, matching equals(Object), which also compares time; id and tag are left
        // out, so equal messages still get equal hashes.
        return hashCode(false);
    }

    /** 返回KMessage自定义的hashcode值。
     *
     * @param ignoreTime true-在计算hashcode值时忽略time类型；false-考虑time类型。
     */
    protected final int hashCode(boolean ignoreTime) {
        // The package name is lowercased before hashing so that hashes agree with the
        // case-insensitive package comparison in equals.
        int hash = ((String.valueOf(mType << (mType + 8)).hashCode() ^ 0x735df9b1)
                << 1 ^ mPackageName.toLowerCase().hashCode()) >> 1 ^ mTitle.hashCode();
        hash <<= 2;
        hash ^= mContent.hashCode();
        hash <<= 1;

        if (!ignoreTime) {
            // Folds the 64-bit time into the int: for time 0x0000000100000002 the low half gives 2
            // and the high half gives 1, so the hash is XORed with 2 and then with 1.
            hash ^= (int)mTime;
            hash ^= (int)(mTime >> 32);
        }

        return hash;
    }

    public final void updateReplyNotification(Notification replyNotification) {
        mReplyNotification = replyNotification;
    }

    public final Notification getReplyNotification() {
        return mReplyNotification;
    }

    protected final void setPackageName(String packageName) {
        // Null becomes "", so equals and hashCode can call methods on the package name without a
        // null check.
        mPackageName = packageName != null ? packageName : "";
    }

    public final void setTitle(String title) {
        // Surrounding spaces are trimmed, so " Hi " is stored as "Hi".
        mTitle = title != null ? title.trim() : "";
    }

    public final void setContent(String content) {
        mContent = content != null ? content : "";
    }

    /**
     * 时间为负数时使用当前时间。
     */
    protected final void setTime(long time) {
        // Zero is kept (clear() relies on that); only negative values are replaced, so -1 becomes
        // System.currentTimeMillis().
        mTime = time >= 0 ? time : System.currentTimeMillis();
    }

    protected final void setAction(IMessageAction action) {
        mAction = action;
    }

    protected final void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    protected final void setType(int type) {
        mType = type;
    }

    protected final void setId(int id) {
        mId = id;
    }

    protected final void setTag(String tag) {
        mTag = tag;
    }

    protected final void setKey(String key) {
        mKey = key;
    }

    public boolean isGroupChat() {
        return isGroupChat;
    }

    public void setGroupChat(boolean isGroupChat) {
        this.isGroupChat = isGroupChat;
    }

    public String getGroupChatTitle() {
        return mGroupChatTitle;
    }

    public void setGroupChatTitle(String groupChatTitle) {
        this.mGroupChatTitle = groupChatTitle;
    }

    public String getGroupChatContent() {
        return mGroupChatContent;
    }

    public void setGroupChatContent(String groupChatContent) {
        this.mGroupChatContent = groupChatContent;
    }

    /**
     * 通知的编号.
     */
    public String getKey() {
        return mKey;
    }

    /**
     * 从另一条消息复制成员变量到本消息。
     */
    protected void copyFromMessage(KMessage msg) {
        this.setType(msg.getType());
        this.setPackageName(msg.getPackageName());
        this.setTime(msg.getTime());
        this.setTitle(msg.getTitle());
        this.setContent(msg.getContent());
        this.setAction(msg.getAction());
        // A null or recycled source bitmap is skipped, which leaves this message's existing bitmap
        // in place.
        if(msg.getBitmap()!=null && !msg.getBitmap().isRecycled()){
            this.setBitmap(msg.getBitmap());
        }
        this.setId(msg.getId());
        this.setTag(msg.getTag());
        this.setNeedUnlock(msg.needUnlock());
        this.setNeedRemove(msg.needRemove());

        if (msg instanceof KAbstractMessage) {
            KAbstractMessage absMsg = (KAbstractMessage) msg;
            // Group-chat fields are copied only when the source is a group chat, so a non-group
            // source does not turn off a true flag already set on this message.
            if (absMsg.isGroupChat()) {
                this.setGroupChat(absMsg.isGroupChat());
                this.setGroupChatTitle(absMsg.getGroupChatTitle());
                this.setGroupChatContent(absMsg.getGroupChatContent());
            }
        }
    }

    /**
     * 清空多个成员变量的相关资源。
     */
    private void clear() {
        setPackageName(null);
        setTime(0);
        setTitle(null);
        setContent(null);
        setAction(null);
        setBitmap(null);
        setId(0);
        setTag(null);
        setNeedUnlock(true);
    }

    public boolean isDuplicated(KAbstractMessage msg) {
        // Base messages never report duplicates; the notification subclass overrides this.
        return  false;
    }

    @Override
    public boolean isSupportPrivacy() {
        return true;
    }


}
