package com.telbenex.launcher;

import android.text.TextUtils;

import com.telbenex.launcher.customitem.PushedAppResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The apps the server pushes into home-screen folders, by folder category (a resource names its
 * folders as a comma list). A resource comes again with each daily fetch: the newer copy replaces
 * the older one of the same id.
 */
public class FolderAppStore {
    private final Map<String, List<PushedAppResource>> apps = new HashMap<String, List<PushedAppResource>>();

    public synchronized void addApp(PushedAppResource resource) {
        for (List<PushedAppResource> old : apps.values()) {
            for (int i = old.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(old.get(i).resourceId, resource.resourceId)) {
                    old.remove(i);
                }
            }
        }
        for (String folder : TextUtils.split(resource.folders, ",")) {
            folder = folder.trim();
            if (folder.isEmpty()) {
                continue;
            }
            List<PushedAppResource> list = apps.get(folder);
            if (list == null) {
                list = new ArrayList<PushedAppResource>();
                apps.put(folder, list);
            }
            for (int i = list.size() - 1; i >= 0; i--) {
                if (TextUtils.equals(list.get(i).resourceId, resource.resourceId)) {
                    list.remove(i);
                }
            }
            list.add(resource);
        }
    }
}
