/*
 * Uploads a local file or directory tree to an FTP server with Apache Commons Net and returns the
 * outcome, elapsed time and byte count as a LeakReportConfig. connect must run first: it logs in,
 * checks each reply, configures the client from the server's system type and sets passive binary
 * mode. upload then enters the target directory, creating each segment, and uploads recursively.
 * bytesTotal is reset on each upload and summed across files; currentDir holds the remote path
 * that directory uploads extend.
 */
package com.telbenex.leakcanary.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FtpUploader {
    private String host;

    private String user;

    private String password;

    private FTPClient client;

    private String currentDir = "";

    private List<FTPFile> ftpFiles;

    /**
     * Sum of file sizes for the current upload, kept as a double for SizeTimeFormatter.
     */
    private double bytesTotal;

    public FtpUploader(String host, String user, String pass) {
        this.host = host;
        this.user = user;
        this.password = pass;
        client = new FTPClient();
        ftpFiles = new ArrayList<FTPFile>();
    }

    public void connect() throws IOException {
        connect(0);
    }

    /**
     * timeout is in milliseconds; 0 or less keeps the client's default connect timeout.
     */
    public void connect(int timeout) throws IOException {
        client.setControlEncoding("UTF-8");
        if (timeout > 0) {
            client.setConnectTimeout(timeout);
        }
        client.connect(host);
        int reply = client.getReplyCode();
        // Replies are checked after connecting and again after login; a non-2xx code disconnects
        // and throws with that code.
        if (!FTPReply.isPositiveCompletion(reply)) {
            client.disconnect();
            throw new IOException("connect fail: " + reply);
        }
        client.login(user, password);
        reply = client.getReplyCode();
        if (!FTPReply.isPositiveCompletion(reply)) {
            client.disconnect();
            throw new IOException("connect fail: " + reply);
        }
        String language = "zh";
        // Takes the first word of the SYST reply, for example "UNIX" from "UNIX Type: L8", so that
        // listings are parsed in that server's style.
        String systemKey = client.getSystemType().split(" ")[0]; //系统名字
        FTPClientConfig conf = new FTPClientConfig(systemKey); //要与FTP服务器一致
        conf.setServerLanguageCode(language);
        client.configure(conf);
        
        // In passive mode the client opens the data connections.
        client.enterLocalPassiveMode();
        client.setFileType(FTP.BINARY_FILE_TYPE);
        System.out.println("login");
    }

    public void disconnect() throws IOException {
        if (client != null) {
            try {
                // The finally block closes the socket even when logout throws.
                client.logout();
            } finally {
                client.disconnect();
            }
            System.out.println("logout");
        }
    }

    public LeakReportConfig upload(File file, String dir) throws IOException {
        changeDirectory(dir);
        bytesTotal = 0;
        client.setFileType(FTP.BINARY_FILE_TYPE);
        client.enterLocalPassiveMode();
        client.setFileTransferMode(FTP.STREAM_TRANSFER_MODE);
        boolean result;
        Date start = new Date();
        if (file.isDirectory()) {
            // Elapsed time runs from before the first transfer to after the last, covering the
            // whole tree when a directory is given.
            result = uploadDirectory(file);
        } else {
            result = uploadFile(file);
        }
        Date end = new Date();
        String duration = SizeTimeFormatter.formatDuration(end.getTime() - start.getTime());
        String size = SizeTimeFormatter.formatSize(bytesTotal);
        return new LeakReportConfig(result, duration, size);
    }

    private boolean uploadFile(File file) throws IOException {
        boolean stored;
        InputStream in = new FileInputStream(file);
        try {
            // FileInputStream.available() gives the bytes left to read, which at open is the
            // file's size.
            bytesTotal = bytesTotal + in.available() / 1.0;
            client.setBufferSize(10 * 1024 * 1024);
            // Stored under the local file name in the current remote working directory.
            stored = client.storeFile(file.getName(), in);
        } finally {
            in.close();
        }
        return stored;
    }

    private boolean uploadDirectory(File dir) throws IOException {
        boolean stored = true;
        // For example, currentDir "logs/run" and dir "heap" give "logs/run/heap", while currentDir
        // "/" gives "/heap" without a doubled slash.
        if (!currentDir.equals("/")) {
            currentDir += "/" + dir.getName();
        } else {
            currentDir += dir.getName();
        }
        client.makeDirectory(currentDir);
        client.changeWorkingDirectory(currentDir);

        File[] childs = dir.listFiles();
        for (File child : childs) {
            // Hidden files and directories are not uploaded.
            if (!child.isHidden()) {
                if (child.isDirectory()) {
                    // stored is overwritten by each child, so the returned value is that of the
                    // last visible child, and an empty directory returns true.
                    stored = uploadDirectory(child);
                } else {
                    stored = uploadFile(child);
                }
            }
        }
        return stored;
    }

    public void changeDirectory(String path) {
        try {
            // "a/b" makes and enters "a" and then "b", relative to the current directory; "/"
            // splits into an empty array, so the else branch makes and enters "/" itself.
            String[] strs = path.split("/");
            if (strs.length != 0) {
                for (String dir : strs) {
                    client.makeDirectory(dir);
                    client.changeWorkingDirectory(dir);
                }
            } else {
                client.makeDirectory(path);
                client.changeWorkingDirectory(path);
            }

            // Records the path as given, which uploadDirectory then extends.
            currentDir = path;
        } catch (IOException e) {
            // On an IOException currentDir is not updated and the upload continues in whichever
            // directory was reached.
            e.printStackTrace();
        }
    }
}
