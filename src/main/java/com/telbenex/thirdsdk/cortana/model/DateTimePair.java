/*
 * Immutable pair of a display label and an integer; CortanaDurationAdapter shows the label of each
 * pair as one row.
 */
package com.telbenex.thirdsdk.cortana.model;

public class DateTimePair {
    private String label;
    private int number;

    public DateTimePair(String label, int number) {
        this.label = label;
        this.number = number;
    }

    public String getLabel() {
        return label;
    }

    public int getNumber() {
        return number;
    }
}
