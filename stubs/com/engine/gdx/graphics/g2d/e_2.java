// Stand-in for the obfuscated AtlasRegion of the maker's libGDX fork: a named, indexed region and its size (no texture).
package com.engine.gdx.graphics.g2d;

public class e_2 {
    public final String name;
    public final int index;
    private final int width;
    private final int height;

    public e_2(String name, int index, int width, int height) {
        this.name = name;
        this.index = index;
        this.width = width;
        this.height = height;
    }

    /** getRegionWidth */
    public int h() {
        return width;
    }

    /** getRegionHeight */
    public int i() {
        return height;
    }
}
