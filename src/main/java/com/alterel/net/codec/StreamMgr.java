/*
 * Keeps one process-wide byte buffer, created lazily by the synchronized getInstance with 4096
 * bytes. read copies into it whatever an input stream reports as available, returning -1 when that
 * is nothing and otherwise the count the stream actually delivered.
 */
package com.alterel.net.codec;

import java.io.IOException;
import java.io.InputStream;

public class StreamMgr {
	private static final int DEFAULT_CAPACITY = 4 * 1024;
	private static final int CAPACITY = 0x200; // 512字节
	private byte[] stream = null;
	private static StreamMgr instance;
	
	private StreamMgr() {
		stream = new byte[DEFAULT_CAPACITY];
	}
	
	public synchronized static StreamMgr getInstance() {
		if (instance == null) {
			instance = new StreamMgr();
		}
		
		return instance;
	}
	
	public byte[] getStream() {
		return stream;
	}
	
	/**
	 * Returns a copy lengthened by 512 zero bytes and leaves the manager's own buffer unchanged.
	 */
	public byte[] allocationByte(byte[] stream) {
		byte[] outStream = new byte[stream.length + CAPACITY];
		System.arraycopy(stream, 0, outStream, 0, stream.length); 
		return outStream;
	}
	
	public byte[] allocationByte(byte[] stream, int diff) {
		byte[] outStream = new byte[stream.length + diff];
		System.arraycopy(stream, 0, outStream, 0, stream.length); 
		return outStream;
	}
	
	public int read(InputStream in) throws IOException {
		int length = in.available();
		if (length <= 0) {
			return -1;
		}
		
		if (this.stream.length < length) {
			// A buffer that is too small is replaced by a new array rounded up to a multiple of
			// 512, and its old contents are dropped. For example, 5000 gives 10 × 512 = 5120, and
			// exactly 5120 also gives 5120.
			int count = length / CAPACITY + 1;
			if (length % CAPACITY == 0) {
				count--;
			}
			stream = new byte[CAPACITY * count];
		}
		length = in.read(stream, 0, length);
		return length;
	}
}
