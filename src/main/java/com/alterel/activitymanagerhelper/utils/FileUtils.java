/*
 * Lists directory entries and reads whole text files, turning most failures into plain results
 * instead of exceptions. getFiles uses reflection on the hidden android.os.SELinux class to learn
 * whether SELinux is enabled and enforcing, and only then keeps just the entries whose security
 * label can be fetched. read(String) delegates to read(File), which returns trimmed contents or an
 * empty string on a read error, so callers cannot tell a missing file from an empty one.
 */
package com.alterel.activitymanagerhelper.utils;

import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FileUtils {
    /**
     * The value is a system property key, not a separator; pass it to System.getProperty to get
     * the real line ending.
     */
    public static final String LINE_SEPARATOR = "line.separator";
    
    private FileUtils() {
    }
    
    /**
     * 
     * @return List of file names
     * */
    public static List<File> getFiles( String path ) throws IOException {
        return getFiles( path, null );
    }
    
    /**
     * 
     * @return List of file names
     * */
    public static List<File> getFiles( String path, FilenameFilter filter ) throws IOException {
        // Stays null if the class is absent; it is only dereferenced inside the loop when
        // mIsSelinuxEIP is true, which needs the lookup to have succeeded.
        Class<?> selinux = null;
        boolean mIsSelinuxEIP = false;
        try {
            selinux = Class.forName( "android.os.SELinux" );
            Method m_isSELinuxEnabled = selinux.getDeclaredMethod( "isSELinuxEnabled" );
            if ( (Boolean)m_isSELinuxEnabled.invoke( null ) ) {
                Method m_isSELinuxEnforced = selinux.getDeclaredMethod( "isSELinuxEnforced" );
                if ( (Boolean)m_isSELinuxEnforced.invoke( null ) ) {
                    mIsSelinuxEIP = true;
                }
            }
        } catch ( ClassNotFoundException e ) {
        } catch ( IllegalAccessException e ) {
        } catch ( InvocationTargetException e ) {
        } catch ( NoSuchMethodException e ) {
        }

        File file = new File( path );
        if ( !file.isDirectory() ) {
            throw new IOException( path + " is not directory" );
        }

        String[] names = file.list( filter );
        // File.list returns null on an I/O error, and that case gives an empty list rather than an
        // exception.
        if ( names == null ) {
            return new ArrayList<File>(0);
        }

        List<File> files = new ArrayList<File>( names.length );

        for ( String name : names ) {
            /* With SELinux enforcing, keep only entries whose security context can be read */
            if (mIsSelinuxEIP) {
                String sLabel = null;
                try {
                    // path and name are joined with no separator, so path must end in one for the
                    // label query to address the entry.
                    Method m_getFileContext = selinux.getDeclaredMethod("getFileContext", String.class);
                    if (m_getFileContext != null) {
                        sLabel = (String)m_getFileContext.invoke(null, path + name);
                    }
                } catch (NoSuchMethodException e) {
                } catch (InvocationTargetException e) {
                } catch (IllegalAccessException e) {
                }
                if (sLabel != null) {
                    // Each File wraps only the bare entry name, not the directory, so callers must
                    // resolve it against path themselves.
                    files.add( new File( name ) );
                }
            } else {
                files.add( new File( name ) );
            }
        }
        return files;
    }
    
    /**
     * 
     * @return the contents of the file or
     * an empty string if there is an exception
     * @throws IOException
     */
    public static String read( String path ) throws IOException {
        return read( new File( path ) );
    }
    
    /**
     * 
     * @return the contents of the file or
     * an empty string if there is an exception
     * @throws IOException 
     */
    public static String read( File file ) throws IOException {
        final StringBuilder sb = new StringBuilder();
        FileReader fr = null;
        try {
            fr = new FileReader( file );
            final char[] buff = new char[128];
            Arrays.fill( buff, ' ');
            int count;
            // Reads up to 128 chars at a time until read returns -1 at end of file, appending only
            // the count actually read.
            while ((count = fr.read(buff, 0, buff.length)) > 0) {
                sb.append(buff, 0, count);
            }
        } catch (IOException e) {
            // A missing or unreadable file gives an empty string; the finally block still runs,
            // and an IOException from close replaces that return.
            return "";
        } catch (IllegalArgumentException e) {
            return "";
        } finally {
            if ( fr != null ) {
                fr.close();
            }
        }
        // trim strips leading and trailing characters up to U+0020, so a final newline or NUL byte
        // is dropped.
        return sb.toString().trim();
    }

}
