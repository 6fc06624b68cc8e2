// Stand-in for the obfuscated TextureAtlas of the maker's libGDX fork: reads the regions (name, index, size) of a libGDX .atlas file; loads no textures.
package com.engine.gdx.graphics.g2d;

import com.engine.gdx.files.FileHandle;

import java.util.ArrayList;
import java.util.List;

public class d_2 {
    private final List<e_2> regions = new ArrayList<>();

    public d_2(FileHandle packFile) {
        String[] lines = packFile.readString().split("\r?\n");
        boolean pageExpected = true;
        String name = null;
        int index = -1;
        int width = 0;
        int height = 0;
        for (String raw : lines) {
            if (raw.trim().isEmpty()) {
                if (name != null) {
                    regions.add(new e_2(name, index, width, height));
                    name = null;
                }
                pageExpected = true;
                continue;
            }
            boolean indented = Character.isWhitespace(raw.charAt(0));
            String line = raw.trim();
            int colon = line.indexOf(':');
            if (indented && name != null && colon > 0) {
                String key = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if (key.equals("size")) {
                    String[] wh = value.split(",");
                    width = Integer.parseInt(wh[0].trim());
                    height = Integer.parseInt(wh[1].trim());
                } else if (key.equals("index")) {
                    index = Integer.parseInt(value);
                }
            } else if (!indented && colon < 0) {
                if (name != null) {
                    regions.add(new e_2(name, index, width, height));
                    name = null;
                }
                if (pageExpected) {
                    pageExpected = false; // the page's image file name
                } else {
                    name = line;
                    index = -1;
                    width = 0;
                    height = 0;
                }
            }
        }
        if (name != null) {
            regions.add(new e_2(name, index, width, height));
        }
    }

    /** findRegion(name, index): the first region with that name and index, else null. */
    public e_2 a(String name, int index) {
        for (e_2 region : regions) {
            if (region.name.equals(name) && region.index == index) {
                return region;
            }
        }
        return null;
    }

    /** dispose(): frees the atlas's textures; this stand-in loads none. */
    public void dispose() {
    }
}
