// Stand-in for the Mobvista SDK: a frame of ads (never produced here).
package com.mobvista.msdk.out;

public interface Frame {
}
