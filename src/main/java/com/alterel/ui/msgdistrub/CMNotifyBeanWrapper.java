/*
 * Bundles a list of CMNotifyBean items with a long token so both can cross a Parcel together. The
 * Parcel constructor reads the fields in exactly the order that writeToParcel writes them.
 */
package com.alterel.ui.msgdistrub;

import android.annotation.TargetApi;
import android.os.Parcel;
import android.os.Parcelable;

import com.alterel.ui.msgdistrub.entity.CMNotifyBean;

import java.util.List;

@TargetApi(18)
public class CMNotifyBeanWrapper implements Parcelable{
	public List<CMNotifyBean> result = null;
	public long token = 0;

	public CMNotifyBeanWrapper(){
		
	}
	
	public CMNotifyBeanWrapper(List<CMNotifyBean> result, long token){
		this.result = result;
		this.token = token;
	}
	/**
	 * Reads the presence flag first. A zero flag leaves result null, so a null list stays null
	 * after the round trip instead of becoming an empty list.
	 */
	public CMNotifyBeanWrapper(Parcel parcel) {
        super();
        if(parcel.readInt() != 0 )
        {
            result = parcel.readArrayList(CMNotifyBean.class.getClassLoader());
        }
        token = parcel.readLong(); 
    }
	public static final Creator<CMNotifyBeanWrapper> CREATOR 
    = new Creator<CMNotifyBeanWrapper>() {

        @Override
        public CMNotifyBeanWrapper createFromParcel(Parcel source) {
            return new CMNotifyBeanWrapper(source);
        }

        @Override
        public CMNotifyBeanWrapper[] newArray(int size) {
            return new CMNotifyBeanWrapper[size];
        }
    };
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes 1 and then the list, or 0 alone when result is null, and then the token. This order
	 * must match the Parcel constructor.
	 */
	public void writeToParcel(Parcel out, int flags) {
		if( null != result )
        {
            out.writeInt(1);
            out.writeList(result);
        }
        else
        {
            out.writeInt(0);
        }
		out.writeLong(token);
	}

}
