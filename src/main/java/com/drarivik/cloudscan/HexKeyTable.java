/*
 * Expands a number given as text in some radix into a 256-entry table of 0/1 bytes, where table[i]
 * is bit i of the number. The constructor parses the text with BigInteger. fill then pads the
 * big-endian bytes to 32, splits them into bits most-significant first and reverses that order.
 * For example, "5" in radix 16 gives table[0] = 1 and table[2] = 1, with every other entry 0.
 */
package com.drarivik.cloudscan;

import java.math.BigInteger;

public class HexKeyTable {

    private byte[] table = new byte[256];

    public HexKeyTable(String keyHexStr, int radix) {
        fill(new BigInteger(keyHexStr, radix), table);
    }

    public static byte[] toBits(byte[] bytes) {
        assert bytes.length == 32;
        int bitlen = bytes.length * 8;
        byte[] bits = new byte[bitlen];
        for(int i = 0; i < bytes.length; i++) {
            for(int k = 0; k < 8; k++) {
                // Within each byte, bit k lands at position 7 - k, so bits come out
                // most-significant first, and 32 bytes give 256 entries.
                bits[i * 8 + (7 - k)] = (byte)((bytes[i] >> k) & 1);
            }
        }
        return bits;
    }
    
    /**
     * BigInteger#toByteArray trims leading zeroes. Pads (or cuts) the array to 32 bytes.
     * @param bytes
     * @return
     */
    private byte[] padTo32(byte[] bytes) {
        if(bytes.length == 32) {
            return bytes;
        }
        byte[] padded = new byte[32];
        for (int i = 0; i < padded.length; i++) {
            // Copies the input right-aligned. When it is longer than 32 bytes, for example 33 with
            // a sign byte, the high-order bytes are dropped.
            if(i >= (32 - (bytes.length))) {
                padded[i] = bytes[bytes.length - 32 + i];
            } else {
                padded[i] = 0;
            }
        }
        return padded;
    }

    private void fill(BigInteger to256BitsNumber, byte[] out) {
        assert out.length == 256;
        byte[] bytes = to256BitsNumber.toByteArray();
        bytes = toBits(padTo32(bytes));
        bytes = reverse(bytes);
        assert bytes.length <= 256;
        for (int i = 0; i < out.length; i++) {
            if(i < bytes.length) {
                out[i] = bytes[i];
            } else {
                out[i] = 0;
            }
        }
    }

    private byte[] reverse(byte[] bytes) {
        byte[] bytes2 = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            bytes2[i] = bytes[bytes.length - 1 - i];
        }
        return bytes2;
    }
}
