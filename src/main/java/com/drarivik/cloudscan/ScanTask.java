/*
 * Wraps a ScanEntry and builds a HexKeyTable from its behavior string read as hex. A null or empty
 * behavior uses "0", which gives an all-zero table, and a non-hex behavior makes the constructor
 * throw.
 */
package com.drarivik.cloudscan;

import android.text.TextUtils;

public class ScanTask {

	public ScanEntry request;
	public HexKeyTable keyTable;
	public boolean isVirus() {
		return request.isVirus();
	}
	public ScanTask(ScanEntry request) {
		super();
		this.request = request;
		if(TextUtils.isEmpty(this.request.behavior)) {
			this.keyTable = new HexKeyTable("0", 16);
		} else {
			this.keyTable = new HexKeyTable(this.request.behavior, 16);
		}
	}
	
}
