/*
 * Declares the single step a queue worker applies to an item, returning an Event2 or null.
 */
package com.telbenex.launcher.cmbase.util;

public interface Processor<T> {

    public Event2 process(T evt);

}
