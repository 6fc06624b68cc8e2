/*
 * Contract for mapping a raw stored label to display text.
 */
package com.telbenex.launcher.move.labels;

public interface LabelResolver {
    String resolve(String label);
}
