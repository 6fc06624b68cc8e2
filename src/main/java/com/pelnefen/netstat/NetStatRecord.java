/*
 * Holds a named pair of incoming and outgoing byte counts, set by the constructor.
 */
package com.pelnefen.netstat;

public class NetStatRecord {

	public String name;
	public long inBytes;
	public long outBytes;
	public NetStatRecord(String name, long inBytes, long outBytes) {
		super();
		this.name = name;
		this.inBytes = inBytes;
		this.outBytes = outBytes;
	}
	
}
