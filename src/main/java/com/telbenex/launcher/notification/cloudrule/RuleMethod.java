package com.telbenex.launcher.notification.cloudrule;

/**
 * A method a rule expression may call: on the rule engine (kind 0, the C codes) or on the message
 * (kind 1, the B codes), by name and parameter types (null: none).
 */
public class RuleMethod {
    private final int kind;
    private final String name;
    private final Class<?>[] parameterTypes;

    public RuleMethod(int kind, String name, Class<?>[] parameterTypes) {
        this.kind = kind;
        this.name = name;
        this.parameterTypes = parameterTypes == null ? new Class<?>[0] : parameterTypes;
    }

    public int getKind() {
        return kind;
    }

    public String getName() {
        return name;
    }

    public Class<?>[] getParameterTypes() {
        return parameterTypes.clone();
    }
}
