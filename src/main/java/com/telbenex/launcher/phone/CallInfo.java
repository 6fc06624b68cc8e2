/*
 * Plain holder for one call's kind, number, name, time and duration.
 */
package com.telbenex.launcher.phone;

public class CallInfo {

    int type;
    String number;
    String name;
    String time;
    int duration;


}
