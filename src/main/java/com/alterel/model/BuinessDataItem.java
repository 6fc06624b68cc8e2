/*
 * Holds one app's business report data and turns it into a JSON string. The constructor normalises
 * the package name. The placement/raw-JSON pair and the seq number are added afterwards through
 * setExtraBuinessData and seq. toReportString passes the stored fields to getJSONObject, which
 * adds the optional keys only when their values are set.
 */
package com.alterel.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BuinessDataItem {
    String mPkgName;
    int mSug;
    int mRes;
    String mDes;
    String mPlacementId;
    String mRawJson;
    int mSeq;

    int mDuration;
    int mPlaytime;
    int mEvent;
    
    /**
     * Passes zero for duration, playtime and event, so no video keys are written for items built
     * this way.
     */
    public BuinessDataItem(String pkgname, int sug,int res, String des){
    	this(pkgname,sug,res,des,0,0,0);
    }

    public BuinessDataItem(String pkgname, int sug,int res, String des, int duration, int playtime, int event){
        // A null or empty name leaves mPkgName null. Otherwise each '&' becomes '_', so "a&b" is
        // stored as "a_b".
        if( !TextUtils.isEmpty(pkgname)){
            mPkgName = pkgname.replace("&","_");
        }
        mSug = sug;
        mRes = res;
        mDes = des;
        
        mDuration = duration;
        mPlaytime = playtime;
        mEvent    = event;
    }

    public void setExtraBuinessData(String placementid, String rawjson){
        mPlacementId = placementid;
        mRawJson     = rawjson;
    }

    public String toReportString(){
        JSONObject json = getJSONObject(mPkgName,mSug, mRes, mDes, mPlacementId, mRawJson, mDuration, mPlaytime, mEvent);
        if(json != null) {
            return json.toString();
        }
        return null;
    }
    
    /**
     * The core keys pkg, sug, res and des are always put, even when null. Of the optional values,
     * seq is read from the field rather than from a parameter.
     */
    public JSONObject getJSONObject(String pkgname, int sug, int res, String des,
            String placementid, String rawjson, int duration, int playtime, int event) {
        JSONObject jsonitem = new JSONObject();
        try {
            jsonitem.put("pkg", pkgname);
            jsonitem.put("sug", sug);
            jsonitem.put("res", res);
            jsonitem.put("des", des);
            // The fbpos/fbmeta pair is written only when both values are non-empty. One value
            // alone is dropped.
            if( !TextUtils.isEmpty(placementid) && !TextUtils.isEmpty(rawjson) ) {
                jsonitem.put("fbpos", placementid);
                jsonitem.put("fbmeta", rawjson);
            }
            // Zero, the default, or any negative number means seq is unset and is left out.
            if( mSeq > 0 ){
                jsonitem.put("seq", mSeq);
            }
            
            // Duration gates the video keys: with duration 0, neither playtime nor event is
            // written, even when they are nonzero.
            if( duration > 0 ){
                jsonitem.put("duration", duration);
                jsonitem.put("playtime", playtime);
                jsonitem.put("event", event);
            }
            
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonitem;
    }

    /**
     * Returns this, so it can be chained after the constructor.
     */
    public BuinessDataItem seq(int num){
        mSeq = num;
        return this;
    }

    @Override
	public String toString() {
		return "pkg    ="+mPkgName+"\n"+
				" * sug =" +mSug+"\n"+
				" * res =" +mRes+"\n"+
				" * des =" +mDes+"\n"+
				" * seq =" +mSeq+"\n"+
                " * placementid="+mPlacementId+"\n"+
				" * rawJson="+ mRawJson+"\n"+
                " * duration="+mDuration+"\n"+
                " * playtime="+mPlaytime+"\n"+
                " * event="+mEvent+"\n";
	}
}
