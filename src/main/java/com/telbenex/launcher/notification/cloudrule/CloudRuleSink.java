package com.telbenex.launcher.notification.cloudrule;

/**
 * Receives what CloudRuleJsonParser reads: the rules' version and each package's rule.
 */
public interface CloudRuleSink {
    void setVersion(int version);

    void putRule(String packageName, RuleItem rule);
}
