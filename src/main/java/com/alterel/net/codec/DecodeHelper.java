/*
 * Reads big-endian integers, UTF-8 strings and raw bytes from a byte array in sequence, keeping a
 * cursor that each successful call moves past the bytes it used. When fewer bytes remain than a
 * call needs, the call returns 0 or null and leaves the cursor where it was, so the next call
 * starts from the same position.
 */
package com.alterel.net.codec;

import java.io.UnsupportedEncodingException;

public class DecodeHelper {
    private static final String TAG = "DecodeHelper";

    private byte[] stream;
    private int pos;

    public DecodeHelper(byte[] stream) {
        this.stream = stream;
        this.pos = 0;
    }
    
    /**
     * Keeps the array StreamMgr holds at this moment. A later StreamMgr.read that needs more room
     * swaps in a new array this helper never sees, while a read that fits overwrites this same
     * array.
     */
    public DecodeHelper(StreamMgr mgr) {
    	this.stream = mgr.getStream();
    	this.pos = 0;
    }

    public byte[] getStream() {
        return this.stream;
    }

    public long decodeLong() {
        if (stream.length - pos < Sizeof.LONG) {
            return 0;
        }

        pos += Sizeof.LONG;
        return EncodeDecodeUtil.decodeLong(stream, pos - Sizeof.LONG);
    }

    public int decodeInt() {
        if (stream.length - pos < Sizeof.INT) {
            return 0;
        }
        
        pos += Sizeof.INT;
        return EncodeDecodeUtil.decodeInt(stream, pos - Sizeof.INT);
    }

    public short decodeInt16() {
        if (stream.length - pos < Sizeof.SHORT) {
            return 0;
        }

        pos += Sizeof.SHORT;
        return EncodeDecodeUtil.decodeInt16(stream, pos - Sizeof.SHORT);
    }
    
    public byte decodeInt8() {
        if (stream.length - pos < Sizeof.BYTE) {
            return 0;
        }
        pos += Sizeof.BYTE;
        return stream[pos - Sizeof.BYTE];
    }

    /**
     * size counts bytes, not characters; for example, one three-byte UTF-8 character needs size 3.
     */
    public String decodeStr(int size) {
        if (size < 0) {
            return null;
        }
        
        if (stream.length - pos < size) {
            return null;
        }

        String s = null;
        pos += size;
        try {
            s = new String(stream, pos - size, size, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            
        }
        return s;
    }

    public byte[] decodeByteArray(int size) {
        if (size < 0) {
            return null;
        }
        if (stream.length - pos < size) {
            return null;
        }
        byte[] newByte = new byte[size];
        System.arraycopy(stream, pos, newByte, 0, size);
        pos += size;
        return newByte;
    }
}
