// Stand-in for the obfuscated SkeletonData of the Spine runtime (com.b.a): the skeleton's animations and their durations.
package com.b.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class o {
    final Map<String, Float> animations = new LinkedHashMap<>();

    /** The duration of the named animation; IllegalArgumentException when the skeleton has none of that name. */
    float duration(String animationName) {
        Float duration = animations.get(animationName);
        if (duration == null) {
            throw new IllegalArgumentException("Animation not found: " + animationName);
        }
        return duration;
    }
}
