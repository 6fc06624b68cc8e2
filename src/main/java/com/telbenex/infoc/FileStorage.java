/*
 * Reads a whole file into a byte array and writes a byte array to a file while holding an
 * exclusive file lock. readFileBytes is static and needs no instance; writeFileLocked is
 * synchronized on the instance, so two writers sharing one FileStorage never overlap.
 */
package com.telbenex.infoc;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * 功能描述：文件存储
 */
public class FileStorage {

    private Context context = null;

    public FileStorage(Context context) {
        this.context = context;
    }

    /**
     * 读取文件字节流数据。
     *
     * @param file 文件
     * @return 字节流数据
     * @throws IOException IO异常
     */
    public static byte[] readFileBytes(File file) throws IOException {

        FileInputStream in = null;

        try {
            in = new FileInputStream(file);
            // available() only sizes the read buffer, capped at 1024 bytes; the loop below keeps
            // reading to end of file, so a 3000-byte file is read as 1024, 1024 and 952 bytes.
            int avaLength = in.available();
            if (avaLength > 1024) {
                avaLength = 1024;
            }
            // An empty file, where available() reports zero, gives null rather than an empty
            // array.
            if (avaLength <= 0) {
                return null;
            }

            byte[] buffer = new byte[avaLength];

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int readLen = -1;
            while ((readLen = in.read(buffer)) != -1) {
                out.write(buffer, 0, readLen);
            }

            return out.toByteArray();
        }
        finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * 写文件操作，有文件锁
     *
     * @param path     文件路径
     * @param fileName 文件名称
     * @param buf      待写入数据
     * @return 是否写入成功
     * @throws IOException IO异常
     */
    public synchronized boolean writeFileLocked(String path, String fileName,
                                                byte[] buf) throws IOException {
        boolean result = false;
        File file = new File(path + File.separator + fileName);
        FileOutputStream fos = new FileOutputStream(file);
        try {
            FileChannel fc = fos.getChannel();

            // tryLock does not wait: if another process holds the lock it returns null, nothing is
            // written and the method returns false.
            FileLock lock = fc.tryLock();
            if (lock != null) {
                fos.write(buf);
                lock.release();
                result = true;
            }
        }
        finally {
            // Closing the stream also closes its channel, which releases any lock still held.
            fos.close();
        }
        return result;
    }
}
