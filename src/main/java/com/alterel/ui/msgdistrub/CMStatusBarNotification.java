/*
 * Wraps a StatusBarNotification so it can be parcelled and compared by an identity key rather than
 * by object reference. Parcelling delegates to the platform class's own read and write. equals and
 * hashCode both derive from the same package|id|tag key string, which keeps them consistent for
 * hash-based collections.
 */
package com.alterel.ui.msgdistrub;

import android.annotation.TargetApi;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;

@TargetApi(18)
public class CMStatusBarNotification implements Parcelable {
	StatusBarNotification notification;
	
	public CMStatusBarNotification(){
		
	}
	
	public CMStatusBarNotification(StatusBarNotification barN){
		notification = barN;
	}
	
	public StatusBarNotification get(){
		return notification;
	}

	public CMStatusBarNotification(Parcel parcel) {
        super();
        notification = new StatusBarNotification(parcel);
    }
	
	public static final Creator<CMStatusBarNotification> CREATOR 
    = new Creator<CMStatusBarNotification>() {

        @Override
        public CMStatusBarNotification createFromParcel(Parcel source) {
            return new CMStatusBarNotification(source);
        }

        @Override
        public CMStatusBarNotification[] newArray(int size) {
            return new CMStatusBarNotification[size];
        }
    };
    
	@Override
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		// Needs a non-null notification, because no null flag is written here, unlike in
		// CMNotifyBeanWrapper.
		notification.writeToParcel(out, flags);
	}
	
	/**
	 * Joins package, id and tag with '|'. For example, id 5 with no tag gives "pkg|5|null",
	 * because string concatenation renders null as the text null.
	 */
	public String getKey(){
		if(null == notification)
		{
			return null;
		}
		else
		{
			return notification.getPackageName()
					+"|"+notification.getId()
					+"|"+notification.getTag();
		}
	}
	
	public String getKey(StatusBarNotification notify){
		if(null == notify)
		{
			return null;
		}
		else
		{
			return notify.getPackageName()
					+"|"+notify.getId()
					+"|"+notify.getTag();
		}
	}

	@TargetApi(18)
	@Override
	public boolean equals(Object o) {
		if(o == null)
		{
			return false;
		}
		if(o instanceof CMStatusBarNotification)
		{
			CMStatusBarNotification un = (CMStatusBarNotification)o;
			// An argument whose wrapped notification or inner Notification is null never compares
			// equal, even to another empty wrapper.
			if(null == un.get())
			{
				return false;
			}
			if(null == un.get().getNotification())
			{
				return false;
			}
			
			String k1 = getKey();
			String k2 = getKey(un.get());
			
			if(k1 != null && k1.equals(k2))
			{
				return true;
			}
			
		}
		
		return false;
	}

	@Override
	public int hashCode() {
		String k = getKey();
		return k == null ? 0 : k.hashCode();
	}
	
	
}
