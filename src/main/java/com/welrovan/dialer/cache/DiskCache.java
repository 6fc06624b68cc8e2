/*
 * Persists byte arrays, serializable objects and bitmaps as files under the app cache directory,
 * one file per key. Each file is named by KeyEncoder's encoding of the key's UTF-8 bytes. Byte
 * arrays and serializables go to ".data" and bitmaps go to ".image" as PNG. get chooses the
 * directory by which file exists, and the data directory wins. The single instance is built lazily
 * and schedules a sweep of old image files when created. hasDirectories guards every read and
 * write and recreates missing directories.
 */
package com.welrovan.dialer.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.cmcm.launcher.utils.ThreadManager;
import com.telbenex.business.sdk.utils.FileUtils;
import com.welrovan.dialer.country.DialerEnv;
import com.welrovan.dialer.util.KeyEncoder;
import com.welrovan.dialer.util.ObjectFiles;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class DiskCache{
    private static DiskCache instance = null;
    /**
     * This is the age limit read by cleanExpired, 604,800,000 ms, and it applies only to files in
     * the image directory.
     */
    private long maxAgeMillis = 7 * 24 * 60 * 60 * 1000L;// one week
    private File dataDir = null;
    private File imageDir = null;

    public synchronized static DiskCache getInstance(){
        if(instance == null){
            instance = new DiskCache();
            // The expiry sweep is scheduled once here, when the instance is first created.
            instance.cleanExpired();
        }
        return instance;
    }

    private DiskCache(){
        String rootDir = DialerEnv.getInstance().getContext().getCacheDir().getAbsolutePath();
        // If the path is empty, both directories stay null, so hasDirectories fails and every get
        // and put returns null or false.
        if (!TextUtils.isEmpty(rootDir)){
            rootDir += File.separator;
            dataDir = new File(rootDir + "/" + ".data");
            imageDir = new File(rootDir + "/" + ".image");
        }
        if(hasDirectories()){
            if(!dataDir.exists()){ dataDir.mkdirs(); }
            if(!imageDir.exists()){ imageDir.mkdirs(); }
        }
    }

    public void cleanExpired(){
        ThreadManager.post(8, new Runnable() {
            @Override
            public void run() {
                if (imageDir != null && imageDir.exists()) {
                    File[] files = imageDir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            // Age is now minus last modification. A file written eight days ago is
                            // about 691,200,000 ms old, which exceeds the limit, so it is deleted.
                            long lastTime = System.currentTimeMillis() - file.lastModified();
                            if (lastTime > maxAgeMillis) {
                                file.delete();
                            }
                        }
                    }
                }
            }
        });
    }

    public Object get(String key){
        if(TextUtils.isEmpty(key) || !hasDirectories()){ return null; }
        String realKey;
        try {
            // Keys must be encoded exactly as putWithExpiry and shouldUseDataDir encode them, or
            // the same key would map to a different file name.
            realKey = KeyEncoder.encode(key.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        // This branch is taken for keys whose data file exists and also for keys found in neither
        // directory.
        if(shouldUseDataDir(key)){
            File dataFile = new File(dataDir, realKey);
            Object value = ObjectFiles.read(dataFile);
            if (value == null && dataFile.exists()) {
                // byte arrays are stored as-is by put, so read them back raw
                return FileUtils.readBytes(dataFile);
            }
            return value;
        } else {
            try {
                File file = new File(imageDir, realKey);
                if (file.exists()) {
                    // Each call decodes the file afresh. On OutOfMemoryError the in-memory cache
                    // is emptied and null is returned.
                    return BitmapFactory.decodeFile(file.getAbsolutePath());
                }
            } catch (java.lang.OutOfMemoryError e){
                // out of memory: evict everything held in the memory cache
                MemoryCache.getInstance().clear();
            }
        }
        return null;
    }

    public boolean put(String key, Object obj){
        // Passes -1 as the age, so the result matches what putWithExpiry gives for the same key
        // and object.
        return putWithExpiry(key, obj, -1);
    }

    public boolean putWithExpiry(String key, Object obj, long maxAgeMillis){
        // Returns false for an empty key, a null object, or directories that cannot be made.
        if(TextUtils.isEmpty(key) || obj == null || !hasDirectories()){ return false; }
        String realKey;
        try {
            realKey = KeyEncoder.encode(key.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
        FileOutputStream fos = null;
        // byte[] is tested before Serializable because Java arrays are Serializable. Reordering
        // these checks would send raw bytes through ObjectFiles.
        if(obj instanceof byte[]){
            try {
                fos = new FileOutputStream(new File(dataDir, realKey));
                fos.write((byte[]) obj);
                // Closing inside the try makes a failed flush return false. The second close in
                // finally does nothing on an already closed stream.
                fos.close();
                return true;
            } catch (FileNotFoundException e) {
                return false;
            } catch (IllegalStateException e) {
                return false;
            } catch (IOException e) {
                return false;
            } finally {
                if(fos != null){
                    try {
                        fos.close();
                    } catch (IOException e){}
                }
            }
        } else if (obj instanceof Serializable){
            return ObjectFiles.write((Serializable) obj, new File(dataDir, realKey));
        } else if (obj instanceof Bitmap){
            // Recycled bitmaps have no pixels to compress, so they are rejected.
            if(((Bitmap) obj).isRecycled()){ return false; }
            try{
                fos = new FileOutputStream(new File(imageDir, realKey));
                // PNG is lossless, so the quality value of 100 has no effect. The result is
                // compress's own success flag.
                return ((Bitmap) obj).compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (FileNotFoundException e) {
                return false;
            } catch (IllegalStateException e) {
                return false;
            } finally {
                if(fos != null){
                    try {
                        fos.close();
                    } catch (IOException e){}
                }
            }
        }
        // Any other type is refused and nothing is written.
        return false;
    }

    private boolean hasDirectories(){
        boolean has = true;
        // Each directory must be non-null, exist or be creatable, and be a directory. Because of
        // short-circuiting, the image directory is not checked once the data directory fails.
        has = has && dataDir != null && (dataDir.exists() || dataDir.mkdirs()) && dataDir.isDirectory();
        has = has && imageDir != null && (imageDir.exists() || imageDir.mkdirs()) && imageDir.isDirectory();
        return has;
    }

    private boolean shouldUseDataDir(final String key){
        try {
            String realKey = KeyEncoder.encode(key.getBytes("utf-8"));
            // A key goes to the image directory only when it has an image file and no data file.
            return new File(dataDir, realKey).exists() || !new File(imageDir, realKey).exists();
        } catch (UnsupportedEncodingException e) {
            return true;
        }
    }
}
