// Stand-in for the obfuscated AnimationState of the Spine runtime (com.b.a): one track per index, queued animations, and start/end/complete events as time passes.
package com.b.a;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

    /** AnimationStateListener: a start, b interrupt, c end, d dispose, e complete, a(entry, event) event. */
    public interface a_2 {
        void a(d_2 entry);

        void b(d_2 entry);

        void c(d_2 entry);

        void d(d_2 entry);

        void e(d_2 entry);

        void a(d_2 entry, h event);
    }

    /** TrackEntry */
    public static class d_2 {
        final String animation;
        final float duration;
        final boolean loop;
        final float delay;
        float trackTime;
        int completions;
        d_2 next;

        d_2(String animation, float duration, boolean loop, float delay) {
            this.animation = animation;
            this.duration = duration;
            this.loop = loop;
            this.delay = delay;
        }
    }

    private final c_2 data;
    private final List<d_2> tracks = new ArrayList<>();
    private final List<a_2> listeners = new ArrayList<>();
    private float timeScale = 1f;

    public b_2(c_2 data) {
        this.data = data;
    }

    /** setTimeScale */
    public void b(float timeScale) {
        this.timeScale = timeScale;
    }

    /** addListener */
    public void a(a_2 listener) {
        listeners.add(listener);
    }

    /** setAnimation: replaces the track's animation and drops what was queued after it. */
    public d_2 a(int trackIndex, String animationName, boolean loop) {
        d_2 entry = new d_2(animationName, data.skeletonData.duration(animationName), loop, 0);
        d_2 current = current(trackIndex);
        if (current != null) {
            for (a_2 l : listeners) {
                l.b(current);
                l.c(current);
            }
        }
        tracks.set(trackIndex, entry);
        for (a_2 l : listeners) {
            l.a(entry);
        }
        return entry;
    }

    /** addAnimation: plays after the last queued entry of the track, delay seconds after it starts or, for 0, when it completes. */
    public d_2 a(int trackIndex, String animationName, boolean loop, float delay) {
        d_2 entry = new d_2(animationName, data.skeletonData.duration(animationName), loop, delay);
        d_2 last = current(trackIndex);
        if (last == null) {
            tracks.set(trackIndex, entry);
            for (a_2 l : listeners) {
                l.a(entry);
            }
            return entry;
        }
        while (last.next != null) {
            last = last.next;
        }
        last.next = entry;
        return entry;
    }

    /** update */
    public void a(float delta) {
        delta *= timeScale;
        for (int i = 0; i < tracks.size(); i++) {
            d_2 entry = tracks.get(i);
            if (entry == null) {
                continue;
            }
            entry.trackTime += delta;
            if (entry.duration > 0 || !entry.loop) {
                int completions = entry.duration > 0 ? (int) (entry.trackTime / entry.duration) : 1;
                if (!entry.loop) {
                    completions = Math.min(completions, 1);
                }
                while (entry.completions < completions) {
                    entry.completions++;
                    for (a_2 l : listeners) {
                        l.e(entry);
                    }
                }
            }
            d_2 next = entry.next;
            if (next != null && entry.trackTime >= (next.delay > 0 ? next.delay : entry.duration)) {
                for (a_2 l : listeners) {
                    l.b(entry);
                    l.c(entry);
                }
                tracks.set(i, next);
                for (a_2 l : listeners) {
                    l.a(next);
                }
            }
        }
    }

    /** apply: poses no bones here. */
    public void a(n skeleton) {
    }

    private d_2 current(int trackIndex) {
        while (tracks.size() <= trackIndex) {
            tracks.add(null);
        }
        return tracks.get(trackIndex);
    }
}
