/*
 * A Serializable description of a theme, holding an id, a theme id, a cover URL, a name and a
 * preloaded-bitmap flag, with plain accessors. Equality and the hash code use only id.
 */
package com.telbenex.launcher.extrascreen.extrapage.bean;

import java.io.Serializable;

public class ExtraThemeBean implements Serializable{
    private int id;
    private int themeId;// 主题id
    private String coverUrl; //主题封面
    private String name; //主题名称
    private boolean hasPreLoadBitmap; //是否有预加载的bitmap,默认是没有

    @Override
    public String toString() {
        return "ExtraThemeBean{" +
                "id=" + id +
                ", themeId=" + themeId +
                ", coverUrl='" + coverUrl + '\'' +
                ", name='" + name + '\'' +
                ", hasPreLoadBitmap=" + hasPreLoadBitmap +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHasPreLoadBitmap() {
        return hasPreLoadBitmap;
    }

    public void setHasPreLoadBitmap(boolean hasPreLoadBitmap) {
        this.hasPreLoadBitmap = hasPreLoadBitmap;
    }

    @Override
    public boolean equals(Object o) {
        // 两个主题的id相同则认为两个主题相同 所以只需要比较id即可
        if (!(o instanceof ExtraThemeBean)) {
            return false;
        }
        // themeId, name, cover and the flag are ignored, so two beans with the same id but
        // different names are equal. This affects list contains checks and set or map lookups.
        return (((ExtraThemeBean) o).getId() == getId());
    }

    @Override
    public int hashCode() {
        // Returning id as the hash keeps equal beans in the same bucket, which matches equals.
        return id;
    }
}
