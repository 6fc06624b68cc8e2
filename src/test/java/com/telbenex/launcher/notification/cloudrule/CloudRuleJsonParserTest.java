/*
 * Feeds JSON strings through CloudRuleJsonParser into a sink that records the version and one rule
 * per package. It checks how fields are read, which entries are dropped and what survives a
 * truncated input. It also checks how the rule language's method codes resolve, by name and
 * parameter count, in RuleMethodRegistry.
 */
package com.telbenex.launcher.notification.cloudrule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Cloud rules for notifications are read into rule items, and the rule language's method
 * codes resolve through the registry.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudRuleJsonParserTest {

    /**
     * Keeps rules in a LinkedHashMap by package name: a later rule for the same package replaces
     * the earlier one, and insertion order is kept.
     */
    private static class Sink implements CloudRuleSink {
        int version;
        final Map<String, RuleItem> rules = new LinkedHashMap<String, RuleItem>();

        @Override
        public void setVersion(int version) {
            this.version = version;
        }

        @Override
        public void putRule(String packageName, RuleItem rule) {
            rules.put(packageName, rule);
        }
    }

    /**
     * Encodes the string as UTF-8 bytes so the parser reads it as a stream. The sink is returned
     * whatever the parser managed to read.
     */
    private static Sink parse(String json) {
        Sink sink = new Sink();
        new CloudRuleJsonParser().parseInputStream(sink,
                new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
        return sink;
    }

    @Test
    public void rulesAreReadPerPackage() {
        // The "unknown" key holds an array that must be skipped without stopping the parse. The
        // third entry has no "pkg", and "com.noextra" has no "extra".
        Sink sink = parse("{\"version\":7,\"unknown\":[1,2],\"data\":["
                + "{\"pkg\":\"com.whatsapp\",\"probability\":50,\"is_reply\":1,\"extra\":[{\"sdk\":[19,28],"
                + "\"pkgver\":[100],\"servers\":[\"a\",\"\",\"b\"],\"condition\":\"C5(B3)\",\"msgtitle\":\"B3\","
                + "\"msgcontent\":\"B4\",\"issamemessage\":[\"B1\"],\"showtype\":2}]},"
                + "{\"pkg\":\"com.noextra\"},"
                + "{\"probability\":10,\"extra\":[]}]}");
        assertEquals(7, sink.version);
        // entries without a package or without "extra" are dropped
        assertEquals(1, sink.rules.size());
        RuleItem item = sink.rules.get("com.whatsapp");
        assertEquals(50, item.getProbability());
        assertEquals(1, item.getReply());
        RuleCondition c = item.getExtras().get(0);
        assertArrayEquals(new int[]{19, 28}, c.getSdkRange());
        // A one-element "pkgver" list reads as a range whose upper bound is 0: [100] becomes {100,
        // 0}.
        assertArrayEquals(new int[]{100, 0}, c.getPackageVersionRange());
        // "servers" lists three strings, one of them empty, and only two are kept.
        assertEquals(2, c.getServers().size());
        assertEquals("C5(B3)", c.getCondition());
        assertEquals("B4", c.getMessageContent());
        assertEquals(2, c.getShowType());
    }

    @Test
    public void brokenJsonKeepsTheRulesReadBeforeIt() {
        // The JSON breaks off inside b's "extra" array. Rule a, complete before the break, is kept
        // and b is not, and parse still returns the sink.
        Sink sink = parse("{\"data\":[{\"pkg\":\"a\",\"extra\":[]},{\"pkg\":\"b\",\"extra\":[");
        assertTrue(sink.rules.containsKey("a"));
        assertFalse(sink.rules.containsKey("b"));
    }

    @Test
    public void methodCodesResolve() {
        assertEquals("checkCondition", RuleMethodRegistry.getMethod("C0").getName());
        assertEquals(1, RuleMethodRegistry.getMethod("B7").getParameterTypes().length);
        // Codes are case-sensitive: "c0" resolves to nothing, where "C0" is checkCondition.
        assertNull(RuleMethodRegistry.getMethod("c0"));
        assertFalse(RuleMethodRegistry.isKnown(""));
    }
}
