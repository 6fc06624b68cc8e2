/*
 * A Serializable note record, plus a selection cache shared by all instances. setSelected changes
 * the instance flag and, only when the value changes, updates the static count and id list through
 * updateSelection. getSelectedCount and getSelectedIds read that shared cache, and clearSelection
 * empties it.
 */
package com.telbenex.launcher.extrascreen.extrapage.bean;

import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 笔记本信息
 */
public class NoteBookItem implements Serializable {
    private int id;
    private String time;
    private String noteTitle;
    private String content;
    private String imagePath;
    private boolean selected;
    /**
     * Static, so shared by every instance. Ids are stored as decimal strings, and the
     * copy-on-write list lets callers iterate while it changes.
     */
    private static CopyOnWriteArrayList<String> selectedIds = new CopyOnWriteArrayList<String>();

    // 为了避免每次获取选中个数都遍历所占整个列表 这里做个全局变量缓存选中的个数
    private static int selectedCount = 0;

    public NoteBookItem(int id, String time, String noteTitle, String content, String path) {
        this.id = id;
        this.time = time;
        this.noteTitle = noteTitle;
        this.content = content;
        this.imagePath = path;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }


    /**
     * 标位笔记选中或者未选中，同时更新选中个数和笔记id缓存
     */
    public void setSelected(boolean selected) {
        //选中状态变化时才更新缓存
        if(this.isSelected() != selected){
            // Calling setSelected(true) twice counts the note only once, because the second call
            // sees no change.
            updateSelection(selected, this.getId());
        }
        this.selected = selected;
    }

    /**
     * 更新选中的个数和selectedIds缓存
     */
    private void updateSelection(boolean selected, int id) {
        if (selected) {
            selectedCount++;
            selectedIds.add(String.valueOf(id));
        } else {
            selectedCount--;
            // Removes one matching string, so id 42 removes the first "42" in the list.
            selectedIds.remove(String.valueOf(id));
        }
    }

    public static int getSelectedCount() {
        return selectedCount;
    }

    /**
     * 返回选中的笔记ID
     */
    public static CopyOnWriteArrayList<String> getSelectedIds() {
        return selectedIds;
    }

    /**
     * 清除选中的笔记ID和选中个数
     */
    public static void clearSelection() {
        // Resets only the shared cache; the selected flag on each instance is left as it is.
        selectedCount = 0;
        selectedIds.clear();
    }
}
