/*
 * Turns a posted status-bar notification into one or more in-memory messages and lets the user act
 * on them. buildFromStatusBarNotification copies the notification's metadata, flags entries that
 * fail the flag masks or show a progress bar, and parses content-view texts into a title and
 * content. It then hands the message to a compatibility rebuild, a cloud rule through
 * NotificationProxy, or the local rebuild/rebuild5x hooks that subclasses override. Each message
 * is its own IMessageAction, and onAction fires the stored delete or content PendingIntent. The
 * duplicate and same-message checks add view-text comparison on top of the base class equality.
 */
package com.alterel.cover.data.message.model;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.alterel.cover.data.message.IMessageAction;
import com.alterel.cover.data.message.KMessageCompat;
import com.alterel.cover.data.message.NotificationMessageLibInterface;
import com.alterel.cover.data.message.NotificationProxy;
import com.alterel.cover.data.message.NotificationViewIdHelper;
import com.alterel.cover.data.message.ParsedNotification;
import com.alterel.cover.data.message.ParsedPendingIntent;
import com.alterel.ui.msgdistrub.util.BitmapUtil;
import com.alterel.cover.data.message.impl.ReflectHelper;
import com.alterel.cover.data.message.impl.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 基于Notification类型消息的相关抽象类，包含与Notification操作相关的成员变量与方法。
 */
public abstract class KAbstractNotificationMessage extends KAbstractMessage implements
        IMessageAction, Cloneable {
    public static final String TAG = "Z.TAG.Notification";

    /**
     * True only below API 16 (JELLY_BEAN).
     */
    protected static final boolean sIsAndroid40 =
            android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN;
    protected static final boolean sIsAndroid50OrHigher =
            android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;

    @Override
    public boolean isSameMessage(KMessage msg) {
        return super.isSameMessage(msg);
    }

    protected KAbstractNotificationMessage(int type) {
        super(type);
        // The message handles its own actions, so callers that go through getAction() reach
        // onAction on this object.
        setAction(this);
        init();
    }

    private void init() {

        final NotificationProxy proxy = NotificationProxy.getInstance();
        // Runs on every construction against the shared proxy singleton.
        proxy.init();

    }

    /**
     * 根据系统传递的StatusBarNotification对象构建内存内的消息（StatusBarNotification对象封装了Notification对象）。
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public final List<KAbstractNotificationMessage> buildFromStatusBarNotification(StatusBarNotification sbn) {
        // Returns an empty list for a null notification. Otherwise the list holds whatever the
        // rebuild hooks add, or this message alone if they add nothing.
        List<KAbstractNotificationMessage> rst = new ArrayList<KAbstractNotificationMessage>();

        if (sbn == null) {
            return rst;
        }

        if (sbn.getNotification() == null) {
            return rst;

        }
        // Category, key and group key exist only from API 21; on older systems they stay null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.setCategory(sbn.getNotification().category);
            this.setKey(sbn.getKey());
            this.setMessageGroupKey(sbn.getGroupKey());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            this.setGetGroup(sbn.getNotification().getGroup());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && sbn.getNotification().extras != null &&
                sbn.getNotification().extras.get(Notification.EXTRA_TEXT) != null) {
            this.setExtrasText(sbn.getNotification().extras.get(Notification.EXTRA_TEXT).toString());
        }


        this.setTag(sbn.getTag());
        this.setPackageName(sbn.getPackageName());
        this.setId(sbn.getId());

        //含有禁止的flag位，则不视为消息
        if ((sbn.getNotification().flags & this.flagsForbiddenMask()) != 0) {
            // Marking does not stop processing: metadata and time are still filled and the message
            // is still returned, only flagged through isNotMessage().
            this.setIsNotMessage();
            NotificationProxy.getInstance().toFile("Z.TAG.Notification", "setIsNotMessage -> flagsForbiddenMask:" + sbn.getNotification().flags
                    + "   packageName:" + sbn.getPackageName());

        }

        //缺少必需的flag位，则不视为消息
        if ((sbn.getNotification().flags & this.flagsAllowedMask()) != this.flagsAllowedMask()) {
            // With the default allowed mask of 0, flags & 0 equals 0, so this branch fires only
            // when a subclass requires some bits.
            this.setIsNotMessage();
            NotificationProxy.getInstance().toFile("Z.TAG.Notification", "setIsNotMessage -> flagsAllowedMask:" + sbn.getNotification().flags
                    + "   packageName:" + sbn.getPackageName());
        }



        // Time falls back from the notification's when, to the post time, to the current time,
        // each fallback used only when the earlier value is zero or negative; for example when=0
        // and postTime=1700 gives 1700.
        long time = sbn.getNotification().when;
        if (time <= 0) {
            time = sbn.getPostTime();

            if (time <= 0) {
                time = System.currentTimeMillis();
            }
        }
        this.setTime(time);
        // Stored for subclasses, which read it through getIconLevel().
        this.setIconLevel(sbn.getNotification().iconLevel);

        ParsedNotification pn = new ParsedNotification(sbn.getNotification(), 1);
        // Stored before the rebuild hooks and releaseBitmapIfNeed read it through
        // getContentNotification().
        setContentNotification(pn);

        if (pn.isProgressBar()) {
            this.setIsNotMessage();
            //带进度条的通知不视为消息
            NotificationProxy.getInstance().toFile("Z.TAG.Notification", "setIsNotMessage -> isProgressBar -> packageName:"
                    + sbn.getPackageName());
        }

        if (!isNotMessage()) {
            //设置消息
            Bitmap bitmap = sbn.getNotification().largeIcon;
            // From API 23, falls back to the Icon-based large icon and draws it into a Bitmap
            // using the app context.
            if (bitmap == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Icon icon = sbn.getNotification().getLargeIcon();
                if (icon != null) {
                    Drawable drawable = icon.loadDrawable(NotificationProxy.getAppContext());
                    bitmap = BitmapUtil.getBitmapFromDrawable(drawable);
                }
            }

            this.setBitmap(bitmap);

            try {

                buildTitleAndContent_wrapper(rst, pn.getContentViewTexts(), pn.getBigContentViewTexts());

            } catch (RuntimeException e) {
                e.printStackTrace();

                // Any runtime failure while building leaves an empty title and content (the
                // setters map null to "") and marks the rule as not matched.
                setTitle(null);
                setContent(null);
                setRuleMatched(false);
            }

        }

        // Runs for every notification, including those flagged as not a message, and only after
        // the bitmap has been stored on this message.
        releaseBitmapIfNeed(sbn);

        if (rst.size() == 0) {
            // Subclass rebuilds may add split messages to rst; if none were added, this message
            // itself is the single result.
            rst.add(this);
        }

        return rst;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void releaseBitmapIfNeed(StatusBarNotification sbn) {
        //尝试释放Bitmap

        //清空largeIcon
        ReflectHelper.modifyFieldValue(sbn.getNotification(), "mLargeIcon", null);

        ParsedNotification pn;
        if ((pn = getContentNotification()) != null) {
            // Asks the parsed notification to release bitmaps found in its extras.
            pn.releaseBitmapInBundleDeep(pn.getExtras());
        }

        // For this one package the raw notification's extras are also dropped, and on API 19 and
        // below its tickerView as well.
        if (TextUtils.equals(sbn.getPackageName(), "com.tencent.mm")) {

            pn = getContentNotification();
            if (pn != null) {

                ReflectHelper.modifyFieldValue(pn.getRawNotification(), "extras", null);

                if ( Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    //android 4.4及以下
                    ReflectHelper.modifyFieldValue(pn.getRawNotification(), "tickerView", null);
                }

            }
        }
    }

    /**
     * 从ContentView的文本中提取标题和内容，并按本地或云端规则重新构建消息。
     */
    private void buildTitleAndContent_wrapper(List<KAbstractNotificationMessage> rst, Map<Integer,
            String> map, Map<Integer, String> bigContentViewMap) {
        // Title comes from the view-id helper, or else the first map value. Content comes from
        // text2, then text, then the second map value, in the map's iteration order. A map holding
        // "Alice" then "Hi" with no recognized ids yields title "Alice" and content "Hi"; a
        // one-entry map leaves content null, which setContent stores as "".
        String title;
        String content;

        //标题与内容
        title = NotificationViewIdHelper.getTitle(map);
        if (StringUtils.isEmpty(title)) {
            if (map.size() >= 1) {
                title = (String) map.values().toArray()[0];
            }
        }

        content = NotificationViewIdHelper.getText2(map);
        if (StringUtils.isEmpty(content)) {
            content = NotificationViewIdHelper.getText(map);
            if (StringUtils.isEmpty(content)) {
                if (map.size() >= 2) {
                    content = (String) map.values().toArray()[1];
                }
            }
        }

        setTitle(title);
        setContent(content);
        //原始的标题与内容
        setRawTitle(title);
        setRawContent(content);

        //记录全部的View控件值
        setNotificationContentViewTexts(new ArrayList<String>(map.values()));
        // Snapshots of the view texts are used by isDuplicated and toString. Map order sets list
        // order, and that matters because list equality is ordered.
        setNotificationBigContentViewTexts(new ArrayList<String>(bigContentViewMap.values()));


        //优先执行兼容处理

        if (KMessageCompat.shouldBuildCompat(this)) {

            // A successful compatibility rebuild ends the build here, skips the cloud and local
            // rules, and leaves ruleMatched as that rebuild set it.
            if (rebuildCompat(rst)) {
                //成功了,就直接退出..
                return;

            }
        }

        // Cloud rules take precedence over local ones for packages the proxy selects. The
        // before/after hooks bracket the proxy call, and ruleMatched is not defaulted on this
        // path.
        boolean isByCloudRule = NotificationProxy.getInstance().shouldBuildByCloud(getPackageName());
        if (isByCloudRule) {
            doBeforeRebuildByCloudRule();
            rebuilByCloudRule(rst);
            doAfterRebuildByCloudRule();
            return;


        } else {
            //执行本地规则.
            if (sIsAndroid50OrHigher) {
                // Subclasses that do not override rebuild5x get rebuild on every version.
                rebuild5x(rst);

            } else {
                rebuild(rst);
            }
            if (mRuleMatched == null) {
                //子类未设置时，按消息是否有效设置
                setRuleMatched(isValid());
            }


        }

    }

    /**
     * 按本地规则重新构建消息。
     */
    protected void rebuild(List<KAbstractNotificationMessage> rst) {
        NotificationProxy.getInstance().toFile("Z.TAG.Notification", "KAbstractNotificationMessage.rebuild()------execute");
    }

    /**
     * Android 5.0及以上按本地规则重新构建消息，默认同rebuild。
     */
    protected void rebuild5x(List<KAbstractNotificationMessage> rst) {

        rebuild(rst);
    }

    /**
     * 按云端规则重新构建消息。
     */
    protected final void rebuilByCloudRule(List<KAbstractNotificationMessage> rst) {

        //代理实现..
        NotificationProxy.getInstance().rebuildByCloudRule(this);
    }


    /**
     * Copies the base fields first, then the notification-specific state only when the source is
     * also a notification message.
     */
    protected void copyFromMessage(KMessage msg) {
        super.copyFromMessage(msg);

        if (msg instanceof KAbstractNotificationMessage) {
            KAbstractNotificationMessage message = (KAbstractNotificationMessage)msg;
            // Points the action at this copy rather than at the source.
            this.setAction(this);
            // The parsed notification and both text lists are shared by reference with the source,
            // because the setters only assign.
            this.setContentNotification(message.getContentNotification());
            // ruleMatched() reports true when the source never set a value, so the copy ends up
            // with an explicit true.
            this.setRuleMatched(message.ruleMatched());
            this.setNotificationBigContentViewTexts(message.getNotificationBigContentViewTexts());
            this.setNotificationContentViewTexts(message.getNotificationContentViewTexts());
            this.setIconLevel(((KAbstractNotificationMessage) msg).getIconLevel());

            // The not-a-message flag can only be turned on here, never cleared.
            if (message.isNotMessage()) {
                this.setIsNotMessage();
            }
        }
    }

    private List<String> mNotificationContentViewTexts = null;
    private List<String> mNotificationBigContentViewTexts = null;
    private int mIconLevel = 0;
    /**
     * Three states: null means no rule has decided yet, and ruleMatched() treats null as matched.
     */
    private Boolean mRuleMatched = null;

    /**
     * 获取Notification中含有的所有的ContentView的Text属性。
     */
    protected final List<String> getNotificationContentViewTexts() {
        // Created lazily so that callers always get a list and never null.
        if (mNotificationContentViewTexts == null) {
            mNotificationContentViewTexts = new ArrayList<String>();
        }

        return mNotificationContentViewTexts;
    }

    private void setNotificationContentViewTexts(List<String> texts) {
        mNotificationContentViewTexts = texts;
    }

    /**
     * 获取Notification中含有的所有的BigContentView的Text属性。
     */
    protected final List<String> getNotificationBigContentViewTexts() {
        if (mNotificationBigContentViewTexts == null) {
            mNotificationBigContentViewTexts = new ArrayList<String>();
        }

        return mNotificationBigContentViewTexts;
    }

    private void setNotificationBigContentViewTexts(List<String> texts) {
        mNotificationBigContentViewTexts = texts;
    }

    protected final int getIconLevel() {
        return mIconLevel;
    }

    private void setIconLevel(int iconLevel) {
        mIconLevel = iconLevel;
    }

    /**
     * 由各子类适配各自的规则，设置规则是否匹配。
     */
    protected final void setRuleMatched(boolean matched) {
        mRuleMatched = matched;
    }


    /**
     * 未设置或规则匹配时返回true。
     */
    public final boolean ruleMatched() {
        return mRuleMatched == null || mRuleMatched;
    }



    /**
     * Joins the content, the ticker text and both view-text lists as JSON arrays, separated by "；
     * ".
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append(getContent())
                .append("； ");

        if (getNotificationTickerText() != null) {
            sb.append(getNotificationTickerText());
        }
        sb.append("； ");

        if (getNotificationContentViewTexts() != null) {
            JSONArray cvtsJson = new JSONArray();
            for (String cvts : getNotificationContentViewTexts()) {
                cvtsJson.put(cvts);
            }
            sb.append(cvtsJson.toString());
        }
        sb.append("； ");

        if (getNotificationBigContentViewTexts() != null) {
            JSONArray cvtsJson = new JSONArray();
            for (String cvts : getNotificationBigContentViewTexts()) {
                cvtsJson.put(cvts);
            }
            sb.append(cvtsJson.toString());
        }

        return sb.toString();
    }

    public final boolean isDuplicated(KAbstractMessage msg) {
        return msg instanceof KAbstractNotificationMessage && isDuplicated((KAbstractNotificationMessage)msg);
    }

    /**
     * Passes enabled=false, so this default never reports a duplicate; a subclass can override it
     * to switch the check on with its own settings.
     */
    protected boolean isDuplicated(KAbstractNotificationMessage msg) {

        return isDuplicated(msg, false, true, true);
    }

    /**
     * 根据指定参数比较本条消息和另外一条消息，以判断是否重复。比较时总是忽略时间。
     *
     * @param enabled false时直接返回false。
     * @param compareTexts 是否比较全部View控件的文本。
     * @param compareIdTag 是否比较Id和Tag。
     */
    protected final boolean isDuplicated(KAbstractNotificationMessage msg,
                                         boolean enabled, boolean compareTexts, boolean compareIdTag) {
        // Time is always ignored; Id and Tag are ignored when compareIdTag is false.
        boolean rst = enabled && equals(msg, true, !compareIdTag);

        if (rst && compareTexts && msg != null) {
            // Lists are compared element by element in order, so the same texts in a different
            // order are not duplicates.
            rst = this.getNotificationContentViewTexts().equals(msg.getNotificationContentViewTexts())
                    && this.getNotificationBigContentViewTexts().equals(msg.getNotificationBigContentViewTexts());
        }

        return rst;
    }

    private boolean mIsNotMessage = false;

    public final boolean isNotMessage() {
        return mIsNotMessage;
    }

    /**
     * One-way: nothing in this class resets mIsNotMessage to false.
     */
    protected void setIsNotMessage() {
        mIsNotMessage = true;
    }

    private ParsedNotification mContentNotification = null;

    /**
     * 包含原始的ParsedNotification对象。
     */
    public final ParsedNotification getContentNotification() {
        return mContentNotification;
    }

    private void setContentNotification(ParsedNotification pnWithC) {
        mContentNotification = pnWithC;
    }

    protected final String getNotificationTickerText() {
        return mContentNotification.getTickerText();
    }

    /**
     * 处理采集的Notification消息的对应的PendingIntent。
     * 返回-1表示执行失败，0表示执行成功。
     */
    public final int onAction(int action){
        // Action 1 fires the delete intent and 2 the content intent; any other value does nothing
        // and still returns 0. A RuntimeException from either handler becomes -1.
        switch (action) {
            case 1:
                try {
                    handleDismiss();
                } catch (RuntimeException e) {
                    e.printStackTrace();

                    return -1;
                }
                break;
            case 2:
                try {
                    handleAction();
                } catch (RuntimeException e) {
                    e.printStackTrace();

                    return -1;
                }
                break;
        }

        return 0; // 执行成功。
    }

    protected void handleAction() {
        ParsedPendingIntent pi = mContentNotification.getContentIntent();
        if (pi != null) {
            try {
                // Sends with the library context and this message's package name, and rethrows
                // failures so that onAction returns -1.
                pi.trySendActivity(NotificationMessageLibInterface.getContext(),getPackageName());
            } catch (RuntimeException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    protected void handleDismiss() {
        ParsedPendingIntent pi = mContentNotification.getDeleteIntent();
        if (pi != null) {
            try {
                pi.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
                // Wrapping the exception as a RuntimeException lets onAction catch it and return
                // -1.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 该Notification是否为有效Notification。
     *
     * @return true-有效；false-无效。
     */
    public final boolean isValid() {
        // setContent maps null to "", so content is never null once set, and validity comes down
        // to a non-blank title.
        return !StringUtils.isBlank(getTitle())
                && getContent() != null;
    }


    /**
     * 额外比较两条KMessage消息，用于判断是否为同一条消息。
     *
     * @param msg 比较的消息
     * @return true是同一条消息，false不是同一条消息
     */
    protected boolean isSameMessage(KAbstractMessage msg) {

        // Non-notification messages never match; the title comparison sits in the overload below,
        // which subclasses can replace.
        return (msg instanceof KAbstractNotificationMessage
                && isSameMessage((KAbstractNotificationMessage)msg));
    }

    protected boolean isSameMessage(KAbstractNotificationMessage msg) {
        return this.getTitle().equals(msg.getTitle());
    }


    /**
     * 获取通知消息状态。
     */
    public final int getSuperChangeType() {
        return NotificationProxy.getInstance().getSuperChangeType(this);

    }

    public int getChangeType() {
        // Default status for subclasses; getSuperChangeType asks the proxy instead.
        return 1;
    }


    /**
     * Fixed to "listener"; the class has no setter for it.
     */
    private String serviceType = "listener";

    public String getServiceType() {
        return serviceType;
    }

    /**
     * 标明原始消息的内容、标题。
     */
    private String mRawTitle;
    private String mRawContent;

    public void setRawTitle(String rawTitle) {
        mRawTitle = rawTitle;
    }

    public String getRawTitle() {
        return mRawTitle;
    }

    public void setRawContent(String rawContent) {
        this.mRawContent = rawContent;
    }

    public String getRawContent() {
        return mRawContent;
    }

    /**
     * 兼容处理，成功时返回true。
     */
    protected boolean rebuildCompat(List<KAbstractNotificationMessage> rst) {

        // The default does no compatibility handling, so the build continues to the cloud or local
        // rules.
        return false;

    }

    /**
     * 含有这些flag位的通知不视为消息。
     */
    protected int flagsForbiddenMask() {

        // Ongoing, no-clear and foreground-service notifications are not treated as messages.
        return Notification.FLAG_ONGOING_EVENT
                | Notification.FLAG_NO_CLEAR
                | Notification.FLAG_FOREGROUND_SERVICE;
    }

    /**
     * 通知必须含有的flag位。
     */
    protected int flagsAllowedMask() {

        // Zero requires no bits, so by default the required-flags check in
        // buildFromStatusBarNotification always passes.
        return 0;
    }

    /**
     * Hooks that run right before and right after the cloud rebuild; both are empty by default.
     */
    protected void doBeforeRebuildByCloudRule() {
    }

    protected void doAfterRebuildByCloudRule() {
    }
}
