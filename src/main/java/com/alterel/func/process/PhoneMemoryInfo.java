package com.alterel.func.process;

class PhoneMemoryInfo implements IPhoneMemoryInfo {
    private final long mAvailable;
    private final long mTotal;

    PhoneMemoryInfo(long available, long total) {
        mAvailable = available;
        mTotal = total;
    }

    @Override
    public long getAvailableMemoryByte() {
        return mAvailable;
    }

    @Override
    public long getTotalMemoryByte() {
        return mTotal;
    }

    /**
     * Whole percent in use, e.g. 1 GB free of 4 GB gives 75; 0 when the total is unknown.
     */
    @Override
    public int getUsedMemoryPercentage() {
        if (mTotal <= 0) {
            return 0;
        }
        return (int) ((mTotal - mAvailable) * 100 / mTotal);
    }
}
