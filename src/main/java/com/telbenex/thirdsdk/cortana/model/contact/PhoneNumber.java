/*
 * Serializable phone entry whose public name, number and type strings stay null until assigned.
 */
package com.telbenex.thirdsdk.cortana.model.contact;

import java.io.Serializable;

public class PhoneNumber implements Serializable {
    public String name;

    public String number;

    public String type;

    @Override
    public String toString() {
        return "PhoneNumber{" +
                "name='" + name + '\'' +
                ", number='" + number + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
