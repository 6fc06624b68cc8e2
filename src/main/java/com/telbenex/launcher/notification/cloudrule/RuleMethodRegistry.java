/*
 * Holds a fixed, read-only lookup from short rule codes to RuleMethod descriptors, each giving an
 * integer kind, a method name and its parameter types. The table is built once in the static
 * initializer and wrapped as unmodifiable. Lookups through isKnown and getMethod therefore never
 * change it. The C codes carry kind 0 and the B codes kind 1.
 */
package com.telbenex.launcher.notification.cloudrule;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 规则引擎中用到的Internal DSL方法注册表
 */
public class RuleMethodRegistry {

    //所有提前方法的描述都保存在这里
    private final static Map<String, RuleMethod> registry;
    static {
        // Filled only here, then exposed solely through the unmodifiable view, so no caller can
        // add or replace a code.
        Map<String, RuleMethod> map = new HashMap<String, RuleMethod>();

        //准备所有用到的方法表
        map.put("C0", new RuleMethod(0, "checkCondition", new Class[]{String.class, String.class, String.class}));//checkCondition
        map.put("C1", new RuleMethod(0, "getContentBySign", new Class[]{String.class, String.class, String.class}));//getContentBySign
        map.put("C2", new RuleMethod(0, "CombinContentBySign", new Class[]{String.class, String.class, String.class}));//CombinContentBySign
        // C3 and C4 take List parameters rather than only Strings, so their arguments must be
        // lists.
        map.put("C3", new RuleMethod(0, "RemoveDuplicateMsg", new Class[]{List.class, List.class}));//RemoveDuplicateMsg
        map.put("C4", new RuleMethod(0, "getContentForList", new Class[]{List.class, String.class, String.class}));//getContentForList
        map.put("C5", new RuleMethod(0, "isNull", new Class[]{String.class}));//isNull
        map.put("C6", new RuleMethod(0, "isNotNull", new Class[]{String.class}));//isNotNull
        // C7 to C9 declare primitive boolean parameters, not Boolean.
        map.put("C7", new RuleMethod(0, "OR", new Class[]{boolean.class, boolean.class}));//OR
        map.put("C8", new RuleMethod(0, "AND", new Class[]{boolean.class, boolean.class}));//AND
        map.put("C9", new RuleMethod(0, "NOT", new Class[]{boolean.class}));//NOT
        map.put("C10", new RuleMethod(0, "match", new Class[]{String.class, String.class}));//match
        map.put("C11", new RuleMethod(0, "matchGroupMessageSender", new Class[]{String.class, String.class}));//matchGroupMessageSender
        map.put("C12", new RuleMethod(0, "matchRegex", new Class[]{String.class, String.class, String.class}));//matchRegex

        // Entries that take no arguments use a null parameter array; B7 and B9 are the only B
        // codes that take one, a String.
        map.put("B1",  new RuleMethod(1, "getId", null)); //id
        map.put("B2",  new RuleMethod(1, "getTag", null)); //Tag
        map.put("B3",  new RuleMethod(1, "getTitle", null)); //title
        map.put("B4",  new RuleMethod(1, "getContent", null)); //content
        map.put("B5",  new RuleMethod(1, "getContentSize", null)); //contentSize
        map.put("B6",  new RuleMethod(1, "getBigContentSize", null)); //bigContentSize
        map.put("B7",  new RuleMethod(1, "getBigContent", new Class[]{String.class}));//bigContent
        map.put("B8",  new RuleMethod(1, "getTicker", null)); //Ticker
        map.put("B9",  new RuleMethod(1, "getExtraData", new Class[]{String.class})); //ExtraData
        map.put("B10", new RuleMethod(1, "hasWearAction", null)); //hasWearAction
        map.put("B11", new RuleMethod(1, "getSelfDisplayName", null)); //SelfDisplayName
        map.put("B12", new RuleMethod(1, "getGroup", null)); //group
        map.put("B13", new RuleMethod(1, "getCategory", null)); //category
        map.put("B14", new RuleMethod(1, "getConversationTitle", null)); //ConversationTitle
        map.put("B15", new RuleMethod(1, "getGroupKey", null)); //GroupKey
        map.put("B16", new RuleMethod(1, "getExtrasTitle", null)); //extrasTitle
        map.put("B17", new RuleMethod(1, "getExtrasText", null)); //extrastext
        map.put("B18", new RuleMethod(1, "hasSummaryText", null)); //hasSummaryText

        //注册表是不可写的
        registry = Collections.unmodifiableMap(map);
    }

    /**
     * Returns false for null or empty input without touching the map. Otherwise it needs an exact,
     * case-sensitive key match, so "c7" is unknown.
     */
    public static boolean isKnown(String methodName) {
        if (!TextUtils.isEmpty(methodName)) {
            return registry.containsKey(methodName);
        }
        return false;
    }

    /**
     * Example: getMethod("C7") returns the descriptor naming OR with two boolean parameters, while
     * getMethod("C13") or getMethod(null) returns null, so callers must check the result.
     */
    public static RuleMethod getMethod(String methodName) {
        if (isKnown(methodName)) {
            return registry.get(methodName);
        }
        return null;
    }
}
