package com.telbenex.launcher.insertpage.model;

/**
 * A stable text key of an object, kept across runs (the shown start-page configs are stored by it).
 */
public interface FakeHashable {
    String getFakeHashCode();
}
