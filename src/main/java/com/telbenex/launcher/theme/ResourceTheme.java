/*
 * Wraps a built-in theme whose previews are resource ids. It keeps the ids for decoding and also
 * puts them into the shared preview list as "res:" tags, so id 7 becomes "res:7".
 */
package com.telbenex.launcher.theme;

import java.util.ArrayList;
import java.util.List;

/**
 * A theme built into the launcher: its previews are the launcher's own drawables.
 */
public class ResourceTheme extends ThemeInfo {
    private final List<Integer> previewResIds;

    public ResourceTheme(String packageName, String name, List<Integer> previewResIds) {
        setPackageName(packageName);
        setName(name);
        this.previewResIds = previewResIds;
        List<String> tags = new ArrayList<String>();
        // previewResIds must not be null, since it is iterated here.
        for (Integer id : previewResIds) {
            tags.add("res:" + id);
        }
        setPreviewUrls(tags);
    }

    public List<Integer> getPreviewResIds() {
        return previewResIds;
    }
}
