/*
 * Global switches and an identifier, kept as mutable static fields that other SDK code reads.
 */
package com.cmcm.newssdk.config;

public class SdkConfig {
    public static boolean enabled = true;
    public static String sourceId = "-1";
}
