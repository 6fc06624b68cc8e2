package com.alterel.func.process;

/**
 * The phone's memory at one moment.
 */
public interface IPhoneMemoryInfo {
    long getAvailableMemoryByte();

    long getTotalMemoryByte();

    int getUsedMemoryPercentage();
}
