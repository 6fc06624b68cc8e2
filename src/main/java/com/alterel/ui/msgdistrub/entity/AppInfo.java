/*
 * Holds an app's package and display name with an integer flag, and derives a one-character index
 * key from a name.
 */
package com.alterel.ui.msgdistrub.entity;

public class AppInfo {
    public String packageName;
    public String appName;

    private int mIsWhite = 0;

    /**
     * Converts the name with HanziToPinyin and strips all whitespace. A leading ASCII letter is
     * returned with its case unchanged; anything else, such as a leading digit, yields "#".
     */
    public String getKey(String name) {
        String pyName = HanziToPinyin.getInstance().getPinYin(name).replaceAll("\\s", "");
        char firstChar = 0;
        if (pyName != null && pyName.length() > 0) {
            firstChar = pyName.charAt(0);
        }
        if (firstChar >= 'A' && firstChar <= 'Z') {
            return new String(new char[] {
                firstChar
            });
        } else if (firstChar >= 'a' && firstChar <= 'z') {
            return new String(new char[] {
                firstChar
            });
        } else
            return "#";
    }

    public void setmIsWhite(int mIsWhite) {
        this.mIsWhite = mIsWhite;
    }

    public int getmIsWhite() {
        return mIsWhite;
    }
}
