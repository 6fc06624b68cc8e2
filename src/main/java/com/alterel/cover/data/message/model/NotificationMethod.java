/*
 * Wraps one KAbstractNotificationMessage and exposes its fields as strings through one API. It
 * returns the raw title and content rather than the rebuilt ones, turns ids and list sizes into
 * decimal strings, and reads named extras from the parsed notification. Unanswerable lookups give
 * null, or "0" for the sizes.
 */
package com.alterel.cover.data.message.model;

import android.text.TextUtils;

import com.alterel.cover.data.message.NotificationProxy;
import com.alterel.cover.data.message.ParsedNotification;

import java.util.List;

/**
 * Provide a unified API for the KAbstractNotificationMessage
 */
public class NotificationMethod {

    private static final String TAG = "NotificationMethod";
    private KAbstractNotificationMessage mNotification;

    public NotificationMethod(KAbstractNotificationMessage notification){
        this.mNotification = notification;
    }

    public String getId(){
        // Concatenating with "" turns the numeric id into its decimal string.
        return mNotification.getId() + "";
    }

    public String getTag(){
        return mNotification.getTag();
    }

    public String getTitle(){
        return mNotification.getRawTitle();
    }

    public String getContent(){
        return mNotification.getRawContent();
    }

    public String getContentSize(){
        List<String> contentList = mNotification.getNotificationContentViewTexts();

        // A null list counts as zero, so the result is "0" and never null.
        int result = 0;
        if(contentList != null){
            result = contentList.size();
        }

        return result + "" ;
    }

    public String getBigContentSize(){
        // Same rule as getContentSize: a null list gives "0".
        List<String> bigContentList = mNotification.getNotificationBigContentViewTexts();
        int result = 0;
        if(bigContentList != null){
            result = bigContentList.size();
        }
        return result + "";
    }

    /**
     * The index comes as a string. A non-number, -100, a negative value other than "-1", or a
     * value past the end gives null.
     */
    public String getBigContent(String index){
        int pos = 0;
        try{
            // Any parse failure, including surrounding spaces, returns null before the list is
            // read.
            pos = Integer.parseInt(index);
        }catch (Exception e){
            return null;
        }

        List<String> bigContentList = mNotification.getNotificationBigContentViewTexts();
        if(bigContentList == null || pos == -100 || pos >= bigContentList.size()
                || (pos < 0 && (!"-1".equals(index) || bigContentList.isEmpty()))){
            return null;
        }
        // Example with three texts: "1" gives the second, "-1" the last, "3" null. "-01" parses to
        // -1 but fails the exact string test, so it is null. "-1" on an empty list is null, not an
        // exception.
        if("-1".equals(index)){
            return bigContentList.get(bigContentList.size() - 1);
        }

        return bigContentList.get(pos);
    }

    public String getTicker(){
        return mNotification.getNotificationTickerText();
    }

    /**
     * extra data should be in string format
     */
    public String getExtraData(String extra){
        // A null or empty key and a missing parsed notification or extras both log to file and
        // return null. Otherwise getString yields the stored value, or null when the key is absent
        // or holds a non-string.
        if(TextUtils.isEmpty(extra)){
			NotificationProxy.getInstance().toFile(TAG, "extra's key mustn't be null !");
            return null;
        }
        ParsedNotification pn = mNotification.getContentNotification();
        if(pn == null || pn.getExtras() == null){
			NotificationProxy.getInstance().toFile(TAG, "extra mustn't be null !");
            return null;
        }
        return pn.getExtras().getString(extra);

    }

    public boolean hasWearAction(){
        ParsedNotification pn = mNotification.getContentNotification();
        return pn.hasReplyAction();
    }

    public String getSelfDisplayName(){
        // These helpers read the framework's standard extras keys through getExtraData, so they
        // share its null rules.
        return getExtraData("android.selfDisplayName");
    }

    public String getGroup(){
        return mNotification.getGetGroup();
    }

    public String getCategory(){
        return mNotification.getCategory();
    }

    public String getConversationTitle(){
        return getExtraData("android.conversationTitle");
    }

    public String getGroupKey(){
        return mNotification.
                getMessageGroupKey();
    }

    public String getExtrasTitle(){
        return getExtraData("android.title");
    }

    public String getExtrasText(){
        return mNotification.getExtrasText();
    }

    public boolean hasSummaryText(){
        String summaryText = getExtraData("android.summaryText");
        // Null and empty summary text both count as absent.
        if(TextUtils.isEmpty(summaryText)){
            return false;
        }
        return true;
    }


}
