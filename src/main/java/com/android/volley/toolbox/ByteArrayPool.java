package com.android.volley.toolbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ByteArrayPool {

    /** The buffer pool, arranged both by last use and by buffer size */
    private List<byte[]> lruBuffers;

    private List<byte[]> sizeSortedBuffers;

    /** The total size of the buffers in the pool */
    private int currentSize;

    private final int sizeLimit;

    /** Compares buffers by size */
    protected static final Comparator<byte[]> sizeComparator = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] lhs, byte[] rhs) {
            // Subtraction cannot overflow here because array lengths are never negative.
            return lhs.length - rhs.length;
        }
    };

    /**
     * @param sizeLimit the maximum size of the pool, in bytes
     */
    public ByteArrayPool(int sizeLimit) {
        this.lruBuffers = new LinkedList<byte[]>();
        this.sizeSortedBuffers = new ArrayList<byte[]>(64);
        this.currentSize = 0;
        this.sizeLimit = sizeLimit;
    }

    /**
     * Returns a buffer from the pool if one is available in the requested size, or allocates a new
     * one if a pooled one is not available.
     *
     * @param len the minimum size, in bytes, of the requested buffer. The returned buffer may be
     * larger.
     * @return a byte[] buffer is always returned.
     */
    public synchronized byte[] getBuf(int len) {
        // The list is sorted by length, so the first fit is the smallest buffer large enough. For
        // pooled 1024 and 4096 byte buffers, a request for 2000 gets the 4096 one.
        for (int i = 0; i < sizeSortedBuffers.size(); i++) {
            byte[] buf = sizeSortedBuffers.get(i);
            if (buf.length >= len) {
                currentSize -= buf.length;
                sizeSortedBuffers.remove(i);
                lruBuffers.remove(buf);

                return buf;
            }
        }

        // A new buffer has exactly the requested length and joins the pool only when returned.
        return new byte[len];
    }

    /**
     * Returns a buffer to the pool, throwing away old buffers if the pool would exceed its allotted
     * size.
     *
     * @param buf the buffer to return to the pool.
     */
    public synchronized void returnBuf(byte[] buf) {
        // A buffer larger than the whole limit could never be kept, so it is dropped.
        if (buf == null || buf.length > sizeLimit) {
            return;
        }

        lruBuffers.add(buf);

        int pos = Collections.binarySearch(sizeSortedBuffers, buf, sizeComparator);
        if (pos < 0) {
            // Convert a miss into its insertion point so the list stays sorted by length.
            pos = -pos - 1;
        }

        sizeSortedBuffers.add(pos, buf);
        currentSize += buf.length;

        trim();
    }

    /**
     * Removes buffers from the pool until it is under its size limit.
     */
    private synchronized void trim() {
        while (currentSize > sizeLimit) {
            // Evicts the buffers that were returned longest ago first.
            byte[] buf = lruBuffers.remove(0);
            sizeSortedBuffers.remove(buf);

            currentSize -= buf.length;
        }
    }
}
