package com.telbenex.launcher.cmbase.util;

public final class HexUtils {

    private static final char[] HEX_DIGITS = new char[] { '0', '1', '2', '3',
            '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * xor bytes with a repeating key
     */
    public static void xorBytes(byte[] buffer, int offset, int len, byte[] key) {
        // The key restarts at index 0 from offset, and the range is clipped to the buffer end.
        // With a 2-byte key over 5 bytes, key[0], key[1], key[0], key[1], key[0] are used.
        // Applying it twice restores the data.
        int keyLen = key.length;
        int maxOffset = offset + len;
        int bufferType = buffer.length;
        if (maxOffset > bufferType) {
            maxOffset = bufferType;
        }

        for (int i = offset, j = 0; i < maxOffset; ++i, ++j) {
            if (j == keyLen) {
                j = 0;
            }

            buffer[i] = (byte) (buffer[i] ^ key[j]);
        }
    }

    /**
     * @param hex string
     * @param bytes output
     * @param offset output offset
     * @param len expected bytes length
     */
    public static void hexToBytes(String hex, byte bytes[], int offset, int len) {
        // Writes at most len bytes. A trailing odd character is ignored and non-hex characters
        // decode as 0, e.g. "a1f" gives the single byte 0xa1.
        int hexLen = hex.length();
        int bytesLen = hexLen / 2;
        if (bytesLen > len) bytesLen = len;

        for (int i = 0; i < bytesLen; i++) {
            byte h = hexCharToByte(hex.charAt(i * 2));
            byte l = hexCharToByte(hex.charAt(i * 2 + 1));
            int p = offset + i;
            bytes[p] = (byte) (h << 4);
            // l is 0..15, so the OR fills only the low nibble.
            bytes[p] = (byte) (l | bytes[p]);
        }

    }

    /**
     * @param v The short value to write
     * @param bytes The output byte array
     * @param offset the offset of the output array
     */
    public static void writeShort(short v, byte bytes[], int offset) {
        // Little-endian: 0x1234 is written as 0x34, then 0x12.
        for (int i = 0; i < 2; i++) {
            bytes[offset + i] = (byte) (v >>> (i * 8));
        }
    }

    /**
     * @param v The int value to write
     * @param bytes The output byte array
     * @param offset the offset of the output array
     */
    public static void writeInt(int v, byte bytes[], int offset) {
        // Little-endian, 4 bytes; the caller must ensure offset + 4 fits the array.
        for (int i = 0; i < 4; i++) {
            bytes[offset + i] = (byte) (v >>> (i * 8));
        }
    }

    public static byte hexCharToByte(char c) {
        if (c >= '0' && c <= '9') {
            return (byte) (c - '0');
        } else if (c >= 'a' && c <= 'f') {
            return (byte) (c - 'a' + 10);
        } else if (c >= 'A' && c <= 'F') {
            return (byte) (c - 'A' + 10);
        } else
            return 0;
    }

}
