package com.pelnefen.netstat;

public class NetStatLine {

	public String protocol;
	public Counters rxCounters = new Counters();
	public Counters2 txCounters = new Counters2();

	public void parse(String line) {
		String[] toks = line.trim().split("[\\s:]+");
		int i = 0;
		protocol = toks[i++];
		rxCounters.slot1 = Integer.parseInt(toks[i++]);
		rxCounters.slot2 = Integer.parseInt(toks[i++]);
		rxCounters.slot3 = Integer.parseInt(toks[i++]);
		rxCounters.slot4 = Integer.parseInt(toks[i++]);
		rxCounters.slot5 = Integer.parseInt(toks[i++]);
		rxCounters.slot6 = Integer.parseInt(toks[i++]);
		rxCounters.slot7 = Integer.parseInt(toks[i++]);
		rxCounters.slot8 = Integer.parseInt(toks[i++]);
		txCounters.slot1 = Integer.parseInt(toks[i++]);
		txCounters.slot2 = Integer.parseInt(toks[i++]);
		txCounters.slot3 = Integer.parseInt(toks[i++]);
		txCounters.slot4 = Integer.parseInt(toks[i++]);
		txCounters.slot5 = Integer.parseInt(toks[i++]);
		txCounters.slot6 = Integer.parseInt(toks[i++]);
		txCounters.slot7 = Integer.parseInt(toks[i++]);
		txCounters.slot8 = Integer.parseInt(toks[i++]); // last group of Tx counters
	}

	public class Counters {
		int slot1;
		int slot2;
		int slot3;
		int slot4;
		int slot5;
		int slot6;
		int slot7;
		int slot8;
	}
	
	public class Counters2 {
		int slot1;
		int slot2;
		int slot3;
		int slot4;
		int slot5;
		int slot6;
		int slot7;
		int slot8;
	}
	
}
