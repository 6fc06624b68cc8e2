// Stand-in for the obfuscated Actions factory of the maker's libGDX fork (scene2d): rotateBy, sequence and repeat, which run to their end values.
package com.engine.gdx.e.a.a;

import com.engine.gdx.e.a.b_2;

/**
 * Every call builds a new action, where libGDX Actions takes each one from a pool and returns it
 * there when it finishes.
 */
public class a_2 {

    /** rotateBy(amount, duration) */
    public static com.engine.gdx.e.a.a_2 a(float amount, float duration) {
        return new RotateBy(amount, duration);
    }

    /** sequence(first, second) */
    public static com.engine.gdx.e.a.a_2 a(com.engine.gdx.e.a.a_2 first, com.engine.gdx.e.a.a_2 second) {
        return new Sequence(first, second);
    }

    /** repeat(count, action) */
    public static com.engine.gdx.e.a.a_2 a(int count, com.engine.gdx.e.a.a_2 action) {
        return new Repeat(count, action);
    }

    private static final class RotateBy extends com.engine.gdx.e.a.a_2 {
        private final float amount;
        private final float duration;
        private float time;
        private float applied;

        RotateBy(float amount, float duration) {
            this.amount = amount;
            this.duration = duration;
        }

        @Override
        public boolean act(float delta) {
            time += delta;
            float percent = duration <= 0 ? 1f : Math.min(1f, time / duration);
            float target = amount * percent;
            actor.rotateBy(target - applied);
            applied = target;
            return percent >= 1f;
        }

        @Override
        public void restart() {
            time = 0;
            applied = 0;
        }
    }

    private static final class Sequence extends com.engine.gdx.e.a.a_2 {
        private final com.engine.gdx.e.a.a_2[] actions;
        private int index;

        Sequence(com.engine.gdx.e.a.a_2... actions) {
            this.actions = actions;
        }

        @Override
        public void setActor(b_2 actor) {
            super.setActor(actor);
            for (com.engine.gdx.e.a.a_2 action : actions) {
                action.setActor(actor);
            }
        }

        @Override
        public boolean act(float delta) {
            if (index >= actions.length) {
                return true;
            }
            if (actions[index].act(delta)) {
                index++;
            }
            return index >= actions.length;
        }

        @Override
        public void restart() {
            index = 0;
            for (com.engine.gdx.e.a.a_2 action : actions) {
                action.restart();
            }
        }
    }

    private static final class Repeat extends com.engine.gdx.e.a.a_2 {
        private final int count;
        private final com.engine.gdx.e.a.a_2 action;
        private int executed;

        Repeat(int count, com.engine.gdx.e.a.a_2 action) {
            this.count = count;
            this.action = action;
        }

        @Override
        public void setActor(b_2 actor) {
            super.setActor(actor);
            action.setActor(actor);
        }

        @Override
        public boolean act(float delta) {
            // A count of -1 ends at once here, while libGDX RepeatAction treats -1 (FOREVER) as
            // repeating without end.
            if (executed >= count) {
                return true;
            }
            if (action.act(delta)) {
                executed++;
                if (executed >= count) {
                    return true;
                }
                action.restart();
            }
            return false;
        }

        @Override
        public void restart() {
            executed = 0;
            action.restart();
        }
    }
}
