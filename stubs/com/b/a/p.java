// Stand-in for the obfuscated SkeletonJson of the Spine runtime (com.b.a): reads a skeleton's animations and their durations (the last key time) from Spine JSON.
package com.b.a;

import com.engine.gdx.files.FileHandle;
import com.engine.gdx.graphics.g2d.d_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class p {
    /**
     * The atlas is kept but never read here, while Spine's SkeletonJson resolves region
     * attachments through it.
     */
    private final d_2 atlas;

    public p(d_2 atlas) {
        this.atlas = atlas;
    }

    /** readSkeletonData */
    public o a(FileHandle file) {
        o data = new o();
        try {
            JSONObject root = new JSONObject(file.readString());
            // Only the animation durations are read here; Spine's reader also builds bones, slots,
            // skins and events.
            JSONObject animations = root.optJSONObject("animations");
            if (animations != null) {
                Iterator<String> names = animations.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    data.animations.put(name, lastTime(animations.get(name)));
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException("Error reading skeleton file: " + file, e);
        }
        return data;
    }

    private static float lastTime(Object node) throws JSONException {
        float max = 0;
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.get(key);
                if (key.equals("time") && value instanceof Number) {
                    max = Math.max(max, ((Number) value).floatValue());
                } else {
                    max = Math.max(max, lastTime(value));
                }
            }
        } else if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) {
                max = Math.max(max, lastTime(array.get(i)));
            }
        }
        return max;
    }
}
