/*
 * Parses one text line of interface counters into a name and two groups of eight longs. parse
 * splits on runs of whitespace and colons and takes the first token as protocol. The next eight
 * tokens go into rxCounters and the following eight into txCounters. For example, "  wlan0: 10 2 0
 * 0 0 0 0 0 20 3 0 0 0 0 0 0" gives protocol "wlan0", rx slot1 = 10 and tx slot1 = 20.
 */
package com.pelnefen.netstat;

public class NetStatLine {

	public String protocol;
	public Counters rxCounters = new Counters();
	public Counters2 txCounters = new Counters2();

	public void parse(String line) {
		// Trimming first keeps an empty leading token out of the split. Fewer than 17 tokens throw
		// ArrayIndexOutOfBoundsException, a non-numeric field throws NumberFormatException, and
		// extra tokens are ignored.
		String[] toks = line.trim().split("[\\s:]+");
		int i = 0;
		protocol = toks[i++];
		rxCounters.slot1 = Long.parseLong(toks[i++]);
		rxCounters.slot2 = Long.parseLong(toks[i++]);
		rxCounters.slot3 = Long.parseLong(toks[i++]);
		rxCounters.slot4 = Long.parseLong(toks[i++]);
		rxCounters.slot5 = Long.parseLong(toks[i++]);
		rxCounters.slot6 = Long.parseLong(toks[i++]);
		rxCounters.slot7 = Long.parseLong(toks[i++]);
		rxCounters.slot8 = Long.parseLong(toks[i++]);
		txCounters.slot1 = Long.parseLong(toks[i++]);
		txCounters.slot2 = Long.parseLong(toks[i++]);
		txCounters.slot3 = Long.parseLong(toks[i++]);
		txCounters.slot4 = Long.parseLong(toks[i++]);
		txCounters.slot5 = Long.parseLong(toks[i++]);
		txCounters.slot6 = Long.parseLong(toks[i++]);
		txCounters.slot7 = Long.parseLong(toks[i++]);
		txCounters.slot8 = Long.parseLong(toks[i++]); // last group of Tx counters
	}

	/**
	 * A non-static inner class, so each instance belongs to an enclosing NetStatLine, and its
	 * slots are package-private.
	 */
	public class Counters {
		long slot1;
		long slot2;
		long slot3;
		long slot4;
		long slot5;
		long slot6;
		long slot7;
		long slot8;
	}
	
	public class Counters2 {
		long slot1;
		long slot2;
		long slot3;
		long slot4;
		long slot5;
		long slot6;
		long slot7;
		long slot8;
	}
	
}
