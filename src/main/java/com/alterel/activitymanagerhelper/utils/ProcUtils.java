/*
 * Extracts single fields of a Linux process from files in its /proc directory, reading each
 * through FileUtils.read and falling back to a fixed default when the file is missing or the field
 * does not parse. Each procdir must end with a path separator, because file names are appended to
 * it directly.
 */
package com.alterel.activitymanagerhelper.utils;

import java.io.IOException;

public final class ProcUtils {
    public static final String LINE_SEPARATOR = "line.separator";
    public static final String COLON = ":";
    public static final String SPACE = "\\s+";
    
    public static int getPPid( String procdir ) throws IOException {
        String procStatus = FileUtils.read( procdir + "status" );
        // A line such as "PPid:\t123" splits on the colon into two parts, and the trimmed second
        // part parses to 123; no matching line or a bad number gives 1.
        String[] lines = procStatus.split( System.getProperty( LINE_SEPARATOR ) );
        for ( String line : lines ) {
            if ( line.contains( "PPid:" ) ) {
                String[] infos = line.split( COLON );
                if ( infos.length == 2 ) {
                    String ppid = infos[1].trim();
                    int pid = 1;
                    try {
                        pid = Integer.parseInt( ppid );
                    }
                    catch ( NumberFormatException e ) {
                        pid = 1;
                    }
                    return pid;
                }
            }
        }
        return 1;
    }
    
    public static String getCmdline( String procdir ) throws IOException {
        String cmdline = FileUtils.read( procdir + "cmdline" );
        // Arguments in cmdline are NUL-separated, so element 0 is the program path; an empty file
        // splits to one empty string, giving an empty result.
        return cmdline.split( "\0" )[0];
    }
    
    public static int getOomAdj( String procdir ) throws IOException {
        String oomAdj = FileUtils.read( procdir + "oom_adj" );
        // Returned when oom_adj is missing, empty or not an integer.
        int adj = -32;
        try {
            adj = Integer.parseInt( oomAdj );
        } catch (NumberFormatException e) {
            adj = -32;
        }
        return adj;
    }
    
    public static int getUid( String procdir ) throws IOException {
        String uid = FileUtils.read( procdir + "status" );
        String[] lines = uid.split( System.getProperty( LINE_SEPARATOR ) );
        String[] infos = null;
        for ( String line : lines ) {
            if ( line.contains( "Uid:" ) ) {
                try {
                    // For "Uid:\t10052\t10052\t10052\t10052" the whitespace split gives ["Uid:",
                    // "10052", ...], so index 1, the real UID, is returned; 0 is the fallback.
                    infos = line.split( SPACE );
                } catch (StringIndexOutOfBoundsException e) {
                }

                if ( infos != null && infos.length >= 2 ) {
                    try {
                        return Integer.parseInt( infos[1] );
                    } catch (NumberFormatException e) {
                        return 0;
                    }
                }
            }
        }
        return 0;
    }

}
