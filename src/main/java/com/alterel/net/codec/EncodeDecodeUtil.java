/*
 * Writes and reads 64-, 32- and 16-bit integers in big-endian order at a given offset, most
 * significant byte first. When fewer bytes remain after offset than the value needs, encoders
 * write nothing and decoders return 0.
 */
package com.alterel.net.codec;

public class EncodeDecodeUtil {
    public static void encode(long src, byte[] dest, int offset) {
        if (dest.length - offset < 8) {
            return;
        }
        dest[offset] = (byte)((src >> 56) & 0xff);
        dest[offset + 1] = (byte)((src >> 48) & 0xff);
        dest[offset + 2] = (byte)((src >> 40) & 0xff);
        dest[offset + 3] = (byte)((src >> 32) & 0xff);
        dest[offset + 4] = (byte)((src >> 24) & 0xff);
        dest[offset + 5] = (byte)((src >> 16) & 0xff);
        dest[offset + 6] = (byte)((src >> 8) & 0xff);
        dest[offset + 7] = (byte)(src & 0xff);
        return;
    }

    public static void encode(int src, byte[] dest, int offset) {
        if (dest.length - offset < 4) {
            return;
        }
        dest[offset] = (byte)((src >> 24) & 0xff);
        dest[offset + 1] = (byte)((src >> 16) & 0xff);
        dest[offset + 2] = (byte)((src >>  8) & 0xff);
        dest[offset + 3] = (byte)((src >>  0) & 0xff);
        return;
    }

    public static void encode(short src, byte[] dest, int offset) {
        if (dest.length - offset < 2) {
            return;
        }
        dest[offset] = (byte)((src >> 8) & 0xff);
        dest[offset + 1] = (byte)((src >> 0) & 0xff);
        return;
    }
    
    // 假设服从Big Endianness
    public static long decodeLong(byte[] src, int offset) {
        if (src.length - offset < 8) {
            return 0;
        }
        
        long ret = 0;
        {
            long src1 = 0;
            // A byte is sign-extended when promoted to int, so each shifted value is masked down
            // to that byte's eight bits. For example, 0x80 shifted by 16 is 0xFF800000 and the
            // mask leaves 0x800000.
            src1 |= (src[offset] << 24 & 0xff000000);
            src1 |= (src[offset + 1] << 16 & 0xff0000);
            src1 |= (src[offset + 2] << 8 & 0xff00);
            src1 |= (src[offset + 3] & 0xff);

            long src2 = 0;
            src2 |= (src[offset + 4] << 24 & 0xff000000);
            src2 |= (src[offset + 5] << 16 & 0xff0000);
            src2 |= (src[offset + 6] << 8 & 0xff00);
            src2 |= (src[offset + 7] & 0xff);

            // 低32位按无符号数处理
            src2 = src2 >= 0 ? src2 : (long)Math.pow(2, 32) + src2;

            // Shifting left by 32 pushes any sign-extended bits of src1 out of the long.
            ret = src1 << 32 | src2;
        }

        return ret;
    }

    // 假设服从Big Endianness
    // 例如整数0x12345678是12 34 56 78，其中12被存储在offset位置，56存储在offset + 2的位置
    public static int decodeInt(byte[] src, int offset) {
        if (src.length - offset < 4) {
            return 0;
        }
        
        int ret = 0;
        ret |= (src[offset] << 24 & 0xff000000);
        ret |= (src[offset + 1] << 16 & 0xff0000);
        ret |= (src[offset + 2] << 8 & 0xff00);
        ret |= (src[offset + 3] & 0xff);
        
        return ret;
    }

    // 假设服从Big Endianness
    public static short decodeInt16(byte[] src, int offset) {
        if (src.length - offset < 2) {
            return 0;
        }
        
        short ret = 0;
        // The compound assignment narrows each step back to short, so bytes FF FF decode to -1.
        ret |= (src[offset] << 8 & 0xff00);
        ret |= (src[offset + 1] & 0xff);
        
        return ret;
    }
}
