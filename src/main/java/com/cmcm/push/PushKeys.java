/*
 * Holds the string names of fields in server push messages. They are grouped into common display
 * fields, se_ prefixed fields, APK version bounds, message kinds and fields the server reserves.
 * Callers use them as PushKeys.xxx when reading message params. MessageDbHelper.saveMessage reads
 * pushVersion as a required parameter before it stores a message.
 */
package com.cmcm.push;

public class PushKeys {

    // 服务器推送通用的key

    public static String btn2Key = "btn2";
    public static String urlKey = "url";
    // goole play的地址
    public static String urlGpKey = "urlgp";
    // 图标下载地址
    public static String urlIconKey = "urlicon";

    /**
     * The keys from here down to seBtnKey all carry the se_ prefix in their wire names, while the
     * Java names fold it into camel case.
     */
    public static String sePriorityKey = "se_priority";

    public static String seSummaryKey = "se_summary";
    public static String seTitleKey = "se_title";
    public static String seIsHotKey = "se_is_hot";
    public static String seUrlKey = "se_url";
    public static String seUrlTypeKey = "se_url_type";
    public static String seShowScaleKey = "se_show_scale";
    public static String seRbtnActKey = "se_rbtn_act";
    public static String seFacebookUrlKey = "se_facebook_url";
    public static String seTwitterUrlKey = "se_twitter_url";
    public static String seGoogleUrlKey = "se_google_url";
    public static String seIconUrlKey = "se_icon_url";
    public static String seTopTitleKey = "se_top_title";
    public static String seBtnKey = "se_btn";

    public static String titleKey = "title";

    /**
     * Wire names here have no separators, e.g. maxapkversion, unlike the underscored se_ and
     * card_mode keys.
     */
    public static String maxApkVersionKey = "maxapkversion";
    public static String minApkVersionKey = "minapkversion";
    public static String targetApkVersionKey = "targetapkversion";

    public static String md5Key = "md5";
    public static String compressedKey = "compressed";

    public static String bindPermanentNotifyKey = "bind_permanent_notify";

    public static String notification = "notification";
    // 消息盒子
    public static String msgBox = "msg_box";
    // 应用内URL推送
    public static String inUrlPush = "in_urlpush";
    // 应用内打开应用, 启动应用
    public static String inOpenApp = "in_openapp";


    // 服务器推送的保留字段
    public static String fromWhere = "from_where";
    public static String pushNotification = "push_notification";
    public static String content = "content";
    /**
     * Required when saving: saveMessage skips any message whose params lack a non-empty value
     * under this key, and otherwise stores that value in push_version.
     */
    public static String pushVersion = "pushversion";
    public static String probability = "probability";
    public static String startTime = "starttime";
    public static String endTime = "endtime";
    public static String position = "position";
    public static String channel = "channel";
    public static String action = "action";
    public static String cardMode = "card_mode";
    public static String havePkg = "havepkg";
    public static String noPkg = "nopkg";
    public static String section = "section";
    /**
     * The wire name is pushid with no underscore, whereas reportRatio and delegateDownload below
     * use underscores.
     */
    public static String pushId = "pushid";
    /** 推送上报的比例 **/
    public static String reportRatio = "report_ratio";
    /** 客户端就托管标识 **/
    public static String delegateDownload = "delegate_download";


    public static String packageName = "packagename";
    public static String className = "classname";
    public static String data = "data";

    // 服务器推送的data1
    public static String data1 = "data1";

    public static String btn1 = "btn1";
}
