package com.telbenex.launcher.cmbase.util;

import java.util.ArrayList;

public class MessageTarget {

    private ArrayList<String> addresses = new ArrayList<String>();

    public MessageTarget(String address) {
        addresses.add(address);
    }

    public MessageTarget() {
        this("lg://default");
    }

    public synchronized boolean isBroadcast() {
        return addresses.contains("lg://*");
    }

    /**
     * Returns the live list, so changes a caller makes alter this target.
     */
    public ArrayList<String> getAddresses() {
        return addresses;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String to : getAddresses()) {
            sb.append(to).append(" ");
        }
        // Formats as "(:to a b )", with a space after each address, including the last.
        return String.format("(:to %s)", sb.toString());
    }
}
