/*
 * Plain serializable record of one contact, whose public fields callers set and read directly.
 */
package com.welrovan.dialer.loader.entry;

public class ContactInfo implements java.io.Serializable {

    /**
     * 联系人ID
     */
    public long contactId;

    /**
     * 名字
     */
    public String displayName;

    /**
     * 电话号码
     */
    public String phoneNumber;

    /**
     * 备注
     */
    public String note;

    /**
     * Email
     */
    public String email;

    /**
     * 住址
     */
    public String address;

    /**
     * 公司
     */
    public String organization;

    /**
     * 头像id
     */
    public int photoId;

    public long createdTime;

    public long updatedTime;

    public int sortIndex;

    /**
     * New instances start selected until a caller sets this to false.
     */
    public boolean selected=true;

}
