package com.telbenex.launcher.externals.battery.stats;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a process's CPU time (user + system clock ticks) from /proc/PID/stat. Readings are kept
 * for one sampling round; reset() starts the next round.
 */
public class CpuTimeReader {
    private static final Map<Integer, Long> round = new HashMap<Integer, Long>();

    public static synchronized long readCpuTime(int pid) {
        Long cached = round.get(pid);
        if (cached != null) {
            return cached;
        }
        long ticks = 0;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/stat"));
            String line = reader.readLine();
            if (line != null) {
                // fields after the command name, which is in parentheses and may hold spaces
                String[] fields = line.substring(line.lastIndexOf(')') + 2).split(" ");
                // utime and stime are fields 14 and 15 of the whole line: 11 and 12 after the name
                ticks = Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
            }
        } catch (IOException | RuntimeException e) {
            ticks = 0;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // closing a /proc file does not fail in practice
                }
            }
        }
        round.put(pid, ticks);
        return ticks;
    }

    public static synchronized void reset() {
        round.clear();
    }
}
