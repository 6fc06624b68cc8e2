/*
 * Payload pairs an integer code, default 0, with an untyped value.
 */
package com.telbenex.infoc;

public interface Outcome {

    class Payload {

        public int code = 0;

        public Object value = null;
    }
}
