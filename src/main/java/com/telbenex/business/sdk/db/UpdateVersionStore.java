/*
 * Wraps a DataVersionTable for keyed version records and also serves module versions read from a
 * bundled JSON asset. The three key-based accessors pass straight through to the table, and
 * getDbCallback returns that same table as the database hook. getVersion fills an in-memory map
 * from the asset on first use and answers later calls from that map.
 */
package com.telbenex.business.sdk.db;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.telbenex.business.sdk.BusinessSdkManager;

import org.json.JSONObject;

public class UpdateVersionStore extends ThreadPostingBase {

    /**
     * Built with the update listener and also returned as the DatabaseCallback, so this one object
     * fills both roles.
     */
    private DataVersionTable registry;
    /**
     * Maps each module name to its version, and stays empty until loadVersions reads at least one
     * key.
     */
    private Map<String, Integer> versions = new HashMap<String, Integer>();

    public UpdateVersionStore(UpdateListener listener) {
        registry = new DataVersionTable(listener);
    }

    /**
     * Passes straight through to insertVersion on the table and returns its long result.
     */
    public long getLongValue(String key, String defaultValue) {
        return registry.insertVersion(key, defaultValue);
    }

    public String getStringValue(String key) {
        return registry.getVersion(key);
    }

    public long getLongValueWithDefault(String key, String defaultValue) {
        return registry.updateVersion(key, defaultValue);
    }

    public DatabaseCallback getDbCallback() {
        return registry;
    }

    public String getVersion(String moduleName) {
        String result = null;
        try {
            // An empty map triggers a read, so if the asset is missing or has no keys, every call
            // reads it again.
            if (versions.isEmpty()) {
                loadVersions();
            }
            // Unknown modules give null, and known ones become decimal strings, e.g. 3 becomes
            // "3".
            if (versions.containsKey(moduleName)) {
                result = String.valueOf(versions.get(moduleName));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    // Reads the module versions bundled in the "update_version" asset.
    private void loadVersions() {
        InputStream inputStream = null;
        ByteArrayOutputStream outStream = null;
        try {
            inputStream = BusinessSdkManager.getInstance().getContext()
                    .getAssets()
                    .open("update_version");
            outStream = new ByteArrayOutputStream();
            int n;
            // Copies one byte per read call until the stream ends.
            while (-1 != (n = inputStream.read())) {
                outStream.write(n);
            }
            byte[] readBuffer = outStream.toByteArray();
            // Decodes the bytes with the platform default charset.
            String content = new String(readBuffer);
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject != null) {
                Iterator<String> iter = jsonObject.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    // optInt gives 0 for values that are not numbers, so such a module reports
                    // version "0".
                    int value = jsonObject.optInt(key);
                    versions.put(key, value);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // A failed close is ignored so that one stream's error does not stop the other from
            // closing.
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException ex) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                }
            }
        }
    }
}
