/*
 * Turns a UTF-8 JSON rule document into calls on a CloudRuleSink. The top-level object supplies a
 * version and a data array. Each data entry that has a package name and an extra list becomes a
 * RuleItem passed to putRule. Each extra entry becomes a RuleCondition holding ranges, id lists,
 * texts and a show type. Every reader method tries to close its own object or array in a finally
 * block, so the caller can keep scanning after a nested failure. Errors are logged and swallowed,
 * and only a null stream throws.
 */
package com.telbenex.launcher.notification.cloudrule;

import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;

import com.cmcm.launcher.utils.logging.Logger2;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 只是解析规则的用到的JSON数据，至于规则的执行，返回的方法属性等，都不关心
 */
public class CloudRuleJsonParser {

    public void parseInputStream(CloudRuleSink sink, InputStream inputStream) {
        if (inputStream == null) {
            throw new IllegalArgumentException("parseInputStream input Stream must not be null");
        }
        JsonReader reader = null;
        try {
            reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                // A null value is skipped before the name is checked, so "version": null leaves
                // the sink's version untouched instead of failing in nextInt.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    continue;
                }
                // Fields may appear in any order, and a repeated "version" calls setVersion again
                // with the later value.
                if (name.equals("version")) {
                    sink.setVersion(reader.nextInt());
                } else if (name.equals("data")) {
                    readData(reader, sink);
                } else {
                    reader.skipValue();
                }
            }
        } catch (Exception e) {
            // Malformed JSON or a non-integer version ends parsing here, but rules already passed
            // to putRule stay in the sink.
            Logger2.logFile(TAG, "parseInputStream：e--" + e);
        } finally {
            if (reader != null) {
                try {
                    // After a mid-object failure the reader may not be at the closing brace, so
                    // this call can itself fail and is only logged.
                    reader.endObject();
                } catch (Exception e) {
                    Logger2.logFile(TAG, "parseInputStream：reader.endObject() e--" + e);
                }
            }
        }
    }

    /**
     * Expects the reader to be positioned at the data array. Elements that are not objects, such
     * as numbers or strings, are skipped so one bad entry does not stop the rest.
     */
    private void readData(JsonReader reader, CloudRuleSink sink) {
        try {
            reader.beginArray();
            while (reader.hasNext()) {
                if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                    reader.skipValue();
                    continue;
                }
                readDataItem(reader, sink);
            }
        } catch (Exception e) {
            Logger2.logFile(TAG, "readData： e--" + e);
        } finally {
            if (reader != null) {
                try {
                    reader.endArray();
                } catch (Exception e) {
                    Logger2.logFile(TAG, "readData：reader.endArray() e--" + e);
                }
            }
        }
    }

    /**
     * Builds one RuleItem from a data object and hands it to the sink keyed by package name. A
     * missing probability or is_reply defaults to 0.
     */
    private void readDataItem(JsonReader reader, CloudRuleSink sink) {
        RuleItem item = new RuleItem();
        String pkgName = null;
        int probability = 0;
        int replay = 0;
        List<RuleCondition> extras = null;
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String dataContent = reader.nextName();
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    continue;
                }

                if (dataContent.equals("pkg")) {
                    pkgName = reader.nextString();
                } else if (dataContent.equals("probability")) {
                    probability = reader.nextInt();
                } else if (dataContent.equals("is_reply")) {
                    replay = reader.nextInt();
                } else if (dataContent.equals("extra")) {
                    extras = readExtra(reader);
                } else {
                    reader.skipValue();
                }
            }
            // Example: {"pkg":"a","probability":50} has no extra, so extras stays null and nothing
            // reaches the sink. By contrast, {"pkg":"a","extra":[]} is kept with an empty
            // condition list.
            if (TextUtils.isEmpty(pkgName) || extras == null) {
                return;
            }

            item.setPackageName(pkgName);
            item.setExtras(extras);
            item.setReply(replay);
            item.setProbability(probability);
            // A second entry with the same pkg is passed to putRule again; how it is combined is
            // left to the sink.
            sink.putRule(pkgName, item);
        } catch (Exception e) {
            Logger2.logFile(TAG, "readDataItemInfo：e --" + e);
        } finally {
            try {
                // Also runs after the early return, when the loop has already reached the closing
                // brace. This leaves the reader past this object before readData peeks at the next
                // element.
                reader.endObject();
            } catch (Exception e) {
                Logger2.logFile(TAG, "readDataItemInfo：reader.endObject() e--" + e);
            }
        }
    }

    /**
     * Never returns null, and returns the conditions read so far even if parsing stops partway. An
     * element that fails inside readExtraItem is simply not added.
     */
    private List<RuleCondition> readExtra(JsonReader reader) {
        List<RuleCondition> extraInfoList = new ArrayList<>();
        try {
            reader.beginArray();
            while (reader.hasNext()) {
                if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                    reader.skipValue();
                    continue;
                }
                readExtraItem(reader, extraInfoList);
            }
        } catch (Exception e) {
            Logger2.logFile(TAG, "readeExtra：readeExtra e--" + e);
        } finally {
            try {
                reader.endArray();
            } catch (Exception e) {
                Logger2.logFile(TAG, "readeExtra：reader.endArray() e--" + e);
            }
        }

        return extraInfoList;
    }

    /**
     * sdk and pkgver fill the arrays returned by the condition's getters, while servers and
     * issamemessage append to its lists. A key with a null value keeps the condition's existing
     * value.
     */
    private void readExtraItem(JsonReader reader, List<RuleCondition> extraInfoList) {
        RuleCondition cardRuleInfo = new RuleCondition();
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String dataContent = reader.nextName();
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    continue;
                }

                if (dataContent.equals("sdk")) {
                    readSupportRegion(reader, cardRuleInfo.getSdkRange());
                } else if (dataContent.equals("pkgver")) {
                    readSupportRegion(reader, cardRuleInfo.getPackageVersionRange());
                } else if (dataContent.equals("servers")) {
                    readSupportIds(reader, cardRuleInfo.getServers());
                } else if (dataContent.equals("condition")) {
                    cardRuleInfo.setCondition(reader.nextString());
                } else if (dataContent.equals("msgtitle")) {
                    cardRuleInfo.setMessageTitle(reader.nextString());
                } else if (dataContent.equals("msgcontent")) {
                    cardRuleInfo.setMessageContent(reader.nextString());
                } else if (dataContent.equals("issamemessage")) {
                    readSupportIds(reader, cardRuleInfo.getSameMessageList());
                } else if (dataContent.equals("showtype")) {
                        cardRuleInfo.setShowType(reader.nextInt());
                } else {
                    reader.skipValue();
                }

            }
            // Reached only when the whole object parsed, so a condition with a bad field, such as
            // a non-integer showtype, is dropped entirely.
            extraInfoList.add(cardRuleInfo);
        } catch (Exception e) {
            Logger2.logFile(TAG, "readExtraItemInfo：e --" + e);
        } finally {
            try {
                reader.endObject();
            } catch (Exception e) {
                Logger2.logFile(TAG, "readExtraItemInfo：reader.endObject() e --" + e);
            }
        }
    }

    /**
     * Reads a [min, max] pair into minMax[0] and minMax[1], so minMax needs at least two slots. A
     * slot keeps its previous value when its element is missing or not an integer. Example: [14,
     * 30, 99] sets 14 and 30 and skips 99, while [14] sets only slot 0.
     */
    private void readSupportRegion(JsonReader reader, int[] minMax) {
        try {
            reader.beginArray();
            int i = 0;
            while (reader.hasNext() && i <= 1) {
                try {
                    minMax[i] = reader.nextInt();
                } catch (Exception e1) {
                    Logger2.logFile(TAG, "readSupportRegion： e1 --" + e1);
                    reader.skipValue();
                } finally {
                    // Incremented even when the read fails, so a bad first element cannot shift
                    // the second value into slot 0.
                    i++;
                }
            }
            // Drains any elements beyond the first two so that endArray finds the closing bracket.
            while (reader.hasNext()) {
                reader.skipValue();
            }
        } catch (Exception e2) {
            Logger2.logFile(TAG, "readSupportRegion： e2 --" + e2);
        } finally {
            try {
                reader.endArray();
            } catch (Exception e) {
                Logger2.logFile(TAG, "readSupportRegion：reader.endArray()  e--" + e);
            }
        }
    }

    /**
     * Appends each non-empty string element in order and keeps duplicates. JsonReader.nextString
     * also returns numbers in string form, so [123] adds "123". A null or nested element fails
     * nextString and is skipped.
     */
    private void readSupportIds(JsonReader reader, List<String> supportIds) {
        try {
            reader.beginArray();
            while (reader.hasNext()) {
                try {
                    String id = reader.nextString();
                    if (!TextUtils.isEmpty(id)) {
                        supportIds.add(id);
                    }
                } catch (Exception e1) {
                    Logger2.logFile(TAG, "readSuppordIds(List<String>)：e1--" + e1);
                    reader.skipValue();
                }
            }
        } catch (Exception e2) {
            Logger2.logFile(TAG, "readSuppordIds(List<String>)：e2--" + e2);
        } finally {
            try {
                reader.endArray();
            } catch (Exception e) {
                Logger2.logFile(TAG, "readSuppordIds(List<String>)：reader.endArray() e--" + e);
            }
        }
    }

    private static final String TAG = "MsgCloudRuleJsonParser";
}
