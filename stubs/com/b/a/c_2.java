// Stand-in for the obfuscated AnimationStateData of the Spine runtime (com.b.a).
package com.b.a;

public class c_2 {
    final o skeletonData;

    public c_2(o skeletonData) {
        this.skeletonData = skeletonData;
    }
}
