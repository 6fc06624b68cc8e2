/*
 * Turns a StatusBarNotification into message objects by choosing a handler class for the posting
 * package, creating it by reflection and letting it parse the notification. buildMessage calls
 * createMessage, which either forces the default handler or asks ObserverFactory. The factory's
 * two tables are built once in a static block: one keyed by package name, the other keyed by
 * lower-case device brand for the system SMS app. A static context and a configuration are also
 * kept here behind getters and setters. The configuration starts as an instance that reports reply
 * as disabled.
 */
package com.alterel.cover.data.message;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.alterel.cover.data.message.model.KAbstractNotificationMessage;
import com.alterel.cover.data.message.model.KAgentMessage;
import com.alterel.cover.data.message.model.KAsusSmsMessage;
import com.alterel.cover.data.message.model.KAvocadoMessage;
import com.alterel.cover.data.message.model.KAzarMessage;
import com.alterel.cover.data.message.model.KBandMessage;
import com.alterel.cover.data.message.model.KBbmMessage;
import com.alterel.cover.data.message.model.KBeetalkMessage;
import com.alterel.cover.data.message.model.KChaatzMessage;
import com.alterel.cover.data.message.model.KChatousMessage;
import com.alterel.cover.data.message.model.KCmsMessage;
import com.alterel.cover.data.message.model.KDefaultMessage;
import com.alterel.cover.data.message.model.KDuoMessage;
import com.alterel.cover.data.message.model.KFaceBookMessengerMessage;
import com.alterel.cover.data.message.model.KFreeppMessage;
import com.alterel.cover.data.message.model.KFringMessage;
import com.alterel.cover.data.message.model.KGmailMessage;
import com.alterel.cover.data.message.model.KGoSmsMessage;
import com.alterel.cover.data.message.model.KGoogleMessengerMessage;
import com.alterel.cover.data.message.model.KHangoutsMessage;
import com.alterel.cover.data.message.model.KHikeMessage;
import com.alterel.cover.data.message.model.KHtcSmsMessage;
import com.alterel.cover.data.message.model.KICQMessage;
import com.alterel.cover.data.message.model.KImoMessage;
import com.alterel.cover.data.message.model.KInstaMessageMessage;
import com.alterel.cover.data.message.model.KJaumoMessage;
import com.alterel.cover.data.message.model.KKakaoTalkMessage;
import com.alterel.cover.data.message.model.KKateMobileMessage;
import com.alterel.cover.data.message.model.KKikMessage;
import com.alterel.cover.data.message.model.KLgeSmsMessage;
import com.alterel.cover.data.message.model.KLineMessage;
import com.alterel.cover.data.message.model.KLinkMessage;
import com.alterel.cover.data.message.model.KMailRuMessage;
import com.alterel.cover.data.message.model.KMeetmeMessage;
import com.alterel.cover.data.message.model.KMeowchatMessage;
import com.alterel.cover.data.message.model.KMyDietCoachMessage;
import com.alterel.cover.data.message.model.KMyWorldMessage;
import com.alterel.cover.data.message.model.KOovooMessage;
import com.alterel.cover.data.message.model.KOutlookMessage;
import com.alterel.cover.data.message.model.KPinterestMessage;
import com.alterel.cover.data.message.model.KSamsungSmsMessage;
import com.alterel.cover.data.message.model.KSayhiMessage;
import com.alterel.cover.data.message.model.KSimpleMessage;
import com.alterel.cover.data.message.model.KSkypeMessage;
import com.alterel.cover.data.message.model.KSonySmsMessage;
import com.alterel.cover.data.message.model.KTaggedMessage;
import com.alterel.cover.data.message.model.KTalkrayMessage;
import com.alterel.cover.data.message.model.KTangoMessage;
import com.alterel.cover.data.message.model.KTapatalkMessage;
import com.alterel.cover.data.message.model.KTelegramMessage;
import com.alterel.cover.data.message.model.KTextraMessage;
import com.alterel.cover.data.message.model.KTictocMessage;
import com.alterel.cover.data.message.model.KTimMessage;
import com.alterel.cover.data.message.model.KTwitterMessage;
import com.alterel.cover.data.message.model.KViberMessage;
import com.alterel.cover.data.message.model.KVkMessage;
import com.alterel.cover.data.message.model.KVoxerMessage;
import com.alterel.cover.data.message.model.KVoxoxMessage;
import com.alterel.cover.data.message.model.KWeChatMessage;
import com.alterel.cover.data.message.model.KWeiboMessage;
import com.alterel.cover.data.message.model.KWhatsAppMessage;
import com.alterel.cover.data.message.model.KYoutubeMessage;
import com.alterel.cover.data.message.model.KZaloMessage;
import com.alterel.cover.data.message.model.KZapzapMessage;
import com.alterel.cover.data.message.model.KZelloMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NotificationMessageLibInterface {

    private static Context sContext;
    /**
     * Default configuration: isReplayEnabled answers false for any package until setConfig
     * installs another.
     */
    private static KMessageConfig sConfig = new KMessageConfig() {

        @Override
        public boolean isReplayEnabled(String pkg) {
            return false;
        }
    };

    public static Context getContext() {
        return sContext;
    }

    /**
     * The reference is kept as passed; getContext returns null until this is called.
     */
    public static void setContext(Context context) {
        sContext = context;
    }

    public static KMessageConfig getConfig() {
        return sConfig;
    }

    /**
     * A null argument is stored as is, so later getConfig calls return null.
     */
    public static void setConfig(KMessageConfig config) {
        sConfig = config;
    }

    /**
     * Always returns a list, never null. A null notification, a handler that cannot be created, a
     * RuntimeException while parsing, or a null parse result each give a new empty list. The
     * annotation marks API 18, where StatusBarNotification first exists.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static List<KAbstractNotificationMessage> buildMessage(StatusBarNotification sbn, boolean canUseDefaultBuilder) {
        List<KAbstractNotificationMessage> element = null;
        if (sbn != null && sbn.getNotification() != null) {
            String url = sbn.getPackageName();
            KAbstractNotificationMessage message = null;
            // When canUseDefaultBuilder is false, a null package name makes getObserver throw
            // NullPointerException, which this catch turns into an empty result.
            try {
                message = NotificationMessageLibInterface.createMessage(url, canUseDefaultBuilder);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (message == null){
                return new ArrayList<>();
            }
            try {
                element = message.buildFromStatusBarNotification(sbn);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (element == null) {
                return new ArrayList<>();
            }
        }

        // element can still be null here only when sbn or its notification was null.
        if (element == null) {
            return new ArrayList<>();
        } else {
            return element;
        }
    }

    /**
     * When canUseDefaultBuilder is true, the package is ignored and KDefaultMessage is used. The
     * chosen class is built through its no-argument constructor. Instantiation or access failures
     * are printed and give null, while exceptions thrown by the constructor itself propagate to
     * the caller.
     */
    public static KAbstractNotificationMessage createMessage(String pkg, boolean canUseDefaultBuilder) {
        Class<? extends KAbstractNotificationMessage> messageClass;
        if(canUseDefaultBuilder){
            messageClass = KDefaultMessage.class;
        } else {
            messageClass = ObserverFactory.getObserver(pkg);
        }
        if (messageClass != null) {
            try {
                return messageClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Both tables are built once when this class loads and are wrapped as unmodifiable, so a put
     * made through them afterwards throws UnsupportedOperationException.
     */
    public static final class ObserverFactory {

        /**
         * Read-only view keyed by the exact package name; lookups are case-sensitive.
         */
        public final static Map<String, Class<? extends KAbstractNotificationMessage>> sPackageMap;
        /**
         * Consulted by getObserver and contains only when the package is com.android.mms.
         */
        private final static Map<String, Class<? extends KAbstractNotificationMessage>> sMmsMap;

        static {
            // Each put replaces any earlier entry for the same key. Several packages share generic
            // handlers such as KSimpleMessage, and com.tencent.mobileqq is mapped explicitly to
            // KDefaultMessage, the same class that unknown packages fall back to.
            Map<String, Class<? extends KAbstractNotificationMessage>> gomap = new HashMap<>();
            gomap.put("com.alterel.security", KCmsMessage.class);
            gomap.put("com.tencent.mm", KWeChatMessage.class);
            gomap.put("com.tencent.mobileqq", KDefaultMessage.class);
            gomap.put("com.whatsapp", KWhatsAppMessage.class);
            gomap.put("com.facebook.orca", KFaceBookMessengerMessage.class);
            gomap.put("jp.naver.line.android", KLineMessage.class);
            gomap.put("com.google.android.apps.tachyon", KDuoMessage.class);
            // Every package name listed in KSkypeMessage.PACKAGE_NAMES shares the single Skype
            // handler.
            for (String skype_PACKAGE : KSkypeMessage.PACKAGE_NAMES) {
                gomap.put(skype_PACKAGE, KSkypeMessage.class);
            }
            gomap.put("com.google.android.talk", KHangoutsMessage.class);
            gomap.put("com.linkedin.android", KSimpleMessage.class);
            gomap.put("com.oovoo", KOovooMessage.class);
            gomap.put("com.perm.kate_new_2", KKateMobileMessage.class);
            gomap.put("kik.android", KKikMessage.class);
            gomap.put("com.bbm", KBbmMessage.class);
            gomap.put("com.kakao.talk", KKakaoTalkMessage.class);
            gomap.put("com.igg.android.im", KLinkMessage.class);
            gomap.put("org.telegram.messenger", KTelegramMessage.class);
            gomap.put("com.quoord.tapatalkpro.activity", KTapatalkMessage.class);
            gomap.put("com.bsb.hike", KHikeMessage.class);
            gomap.put("com.imo.android.imoim", KImoMessage.class);
            gomap.put("io.avocado.android", KAvocadoMessage.class);
            gomap.put("com.sgiggle.production", KTangoMessage.class);
            gomap.put("com.icq.mobile.client", KICQMessage.class);
            gomap.put("com.rebelvox.voxer", KVoxerMessage.class);
            gomap.put("com.talkray.client", KTalkrayMessage.class);
            gomap.put("com.nhn.android.band", KBandMessage.class);
            gomap.put("com.azarlive.android", KAzarMessage.class);
            gomap.put("org.telegram.messenger.erick", KZapzapMessage.class);
            gomap.put("kr.co.tictocplus", KTictocMessage.class);
            gomap.put("com.chaatz", KChaatzMessage.class);
            gomap.put("com.chatous.chatous", KChatousMessage.class);
            gomap.put("com.browan.freeppmobile.android", KFreeppMessage.class);
            gomap.put("com.telcentris.voxox", KVoxoxMessage.class);
            gomap.put("ru.mail", KAgentMessage.class);
            gomap.put("com.path.paperboy", KSimpleMessage.class);
            gomap.put("com.monkeyinferno.bebo", KSimpleMessage.class);
            gomap.put("com.instagram.android", KSimpleMessage.class);
            gomap.put("com.jaumo", KJaumoMessage.class);
            gomap.put("com.sina.weibo", KWeiboMessage.class);
            gomap.put("com.futurebits.instamessage.free", KInstaMessageMessage.class);
            gomap.put("com.unearby.sayhi", KSayhiMessage.class);
            gomap.put("com.twitter.android", KTwitterMessage.class);
            gomap.put("com.viber.voip", KViberMessage.class);
            gomap.put("com.gowiper.android", KSimpleMessage.class);
            gomap.put("com.myyearbook.m", KMeetmeMessage.class);
            gomap.put("com.pinterest", KPinterestMessage.class);
            gomap.put("com.textmeinc.textme", KSimpleMessage.class);
            gomap.put("com.taggedapp", KTaggedMessage.class);
            gomap.put("com.minus.android", KMeowchatMessage.class);
            gomap.put("com.beetalk", KBeetalkMessage.class);
            gomap.put("com.loudtalks", KZelloMessage.class);
            gomap.put("com.vkontakte.android", KVkMessage.class);
            gomap.put("com.zing.zalo", KZaloMessage.class);
            gomap.put("ru.mail.my", KMyWorldMessage.class);
            gomap.put("com.fring", KFringMessage.class);
            gomap.put("com.textra", KTextraMessage.class);
            gomap.put("com.google.android.gm", KGmailMessage.class);
            gomap.put("com.outlook.Z7", KOutlookMessage.class);
            gomap.put("ru.mail.mailapp", KMailRuMessage.class);
            // These SMS apps are registered only before Android 5.0 (API 21). com.android.contacts
            // is added only when the brand lower-cases to huawei. Several unrelated SMS apps reuse
            // KSonySmsMessage.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (Build.BRAND != null && "huawei".equals(Build.BRAND.toLowerCase())) {
                    gomap.put("com.android.contacts", KSonySmsMessage.class);
                }
                gomap.put("com.sonyericsson.conversations", KSonySmsMessage.class);
                gomap.put("com.lenovo.ideafriend", KSonySmsMessage.class);
                gomap.put("com.asus.message", KAsusSmsMessage.class);
            }
            // From here on, entries are registered on every API level, unlike the block above.
            gomap.put("com.htc.sense.mms", KHtcSmsMessage.class);
            gomap.put("com.jb.gosms", KGoSmsMessage.class);
            gomap.put("com.verizon.messaging.vzmsgs", KSonySmsMessage.class);
            gomap.put("com.google.android.apps.messaging", KGoogleMessengerMessage.class);
            gomap.put("com.google.android.youtube", KYoutubeMessage.class);
            gomap.put("com.dietcoacher.sos", KMyDietCoachMessage.class);
            gomap.put("com.tencent.tim", KTimMessage.class);
            sPackageMap = Collections.unmodifiableMap(gomap);

            // system mms app handlers, keyed by lower-case Build.BRAND
            Map<String, Class<? extends KAbstractNotificationMessage>> mmsmap = new HashMap<>();
            mmsmap.put("samsung", KSamsungSmsMessage.class);
            // The lenovo and tct brands get a handler only before API 21; the other brands are
            // registered on every level.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mmsmap.put("lenovo", KSonySmsMessage.class);
                mmsmap.put("tct", KSonySmsMessage.class);
            }
            mmsmap.put("htc", KHtcSmsMessage.class);
            mmsmap.put("lge", KLgeSmsMessage.class);
            mmsmap.put("xiaomi", KSonySmsMessage.class);
            mmsmap.put("sony", KSonySmsMessage.class);
            sMmsMap = Collections.unmodifiableMap(mmsmap);
        }

        /**
         * Resolves a handler class and never returns null. com.android.mms, matched ignoring case,
         * is routed by brand: a device whose Build.BRAND is Samsung gives the key samsung and so
         * KSamsungSmsMessage, while an unlisted or null brand falls back to KDefaultMessage. Any
         * other package must match a key exactly, or KDefaultMessage is returned.
         */
        public static Class<? extends KAbstractNotificationMessage> getObserver(String pkg) {
            if (pkg.equalsIgnoreCase("com.android.mms")) {
                if (Build.BRAND != null) {
                    String key = Build.BRAND.toLowerCase();
                    if (sMmsMap.containsKey(key)) {
                        return sMmsMap.get(key);
                    }
                }
            } else {
                if (sPackageMap.containsKey(pkg)) {
                    return sPackageMap.get(pkg);
                }
            }
            return KDefaultMessage.class;
        }


        /**
         * Unlike getObserver, this returns false instead of falling back, so it tells whether a
         * table entry exists; null or empty input gives false. A package mapped explicitly to
         * KDefaultMessage, such as com.tencent.mobileqq, still counts as contained.
         */
        public static boolean contains(String pkg) {
            if (TextUtils.isEmpty(pkg)) {
                return false;
            }
            if (pkg.equalsIgnoreCase("com.android.mms")) {
                return Build.BRAND != null && sMmsMap.containsKey(Build.BRAND.toLowerCase());
            }
            return sPackageMap.containsKey(pkg);
        }
    }

}
