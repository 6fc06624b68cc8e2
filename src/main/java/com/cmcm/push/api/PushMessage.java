/*
 * Holds one push message parsed from a flat JSON object. parse copies every top-level key and its
 * string value into params, then derives typed fields from specific PushKeys entries. Until parse
 * succeeds, the getters return their defaults (-1, 0, null or false). DownloadManager reads msgId,
 * the channel id, the payload and raw params to name, fetch and record downloads.
 */
package com.cmcm.push.api;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.cmcm.push.ExtraPageAdapter;
import com.cmcm.push.PushKeys;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PushMessage {
	
	public static enum MessageType{
		TYPE_Notify(1),						// Notification类型 对应section为notification
		TYPE_Pipe(2),						// 透传消息 对应section为inside
		TYPE_Other(3),						// 保留项
		TYPE_News(4),						// 动态功能 对应section为1
		TYPE_Function(5);					// 功能 对应section为2
		
		private int code = 0;
		
		private MessageType(int code) {
			this.code = code;
		}
	}
		
	private String rawJson = null;
	// 消息id
	private int msgId = -1;
	
	// notification类型对应id
	private int notifyId = -1;
	private int groupId = -1;
	
	// 默认是false;
	private boolean silent = false;
	
	/**
	 * These are filled from the comma-separated havePkg and noPkg values; they stay null when
	 * those values are absent.
	 */
	protected String[]includeTags = null;
	protected String[]excludeTags = null;
	private String payload = null;
	private String linkUrl = null;
	
	/**
	 * Keys keep their iteration order here, while params maps each key to its text value.
	 */
	private List<String> keys = new ArrayList<String>();
	private Map<String, String> params = new ArrayMap<String, String>();
	
	private MessageType messageType = null;
	
	// 开始时间
	private long beginTime = -1;
	
	// 结束时间
	private long endTime = -1;
	
	
	// 百分比优先级
	private int priority = 0;
	
	/**
	 * Returns true only when non-empty text parses as a JSON object. Calling it twice appends keys
	 * again and overwrites params, and fields from the earlier call are kept unless the new JSON
	 * sets them.
	 */
	public boolean parse(String jsonString){
		if(!TextUtils.isEmpty(jsonString)){
			try{
				rawJson = String.valueOf(jsonString);
				JSONObject root = new JSONObject(jsonString);
				Iterator<String> iterator = root.keys();
				while(iterator.hasNext()){
					String key = iterator.next();
					// getString turns non-string values such as numbers into their text form, so
					// every value can be stored as a String.
					String value = root.getString(key);
					keys.add(key);
					params.put(key, value);
				}
				
				// msg type
				String knValue = params.get(PushKeys.section);
				
				// Unrecognised or missing section values leave messageType null, and getChannelId
				// then returns -1.
				if(!TextUtils.isEmpty(knValue)){
					// notification类型消息
					if(knValue.equals("notification")){
						messageType = MessageType.TYPE_Notify;
					}else if(knValue.equals("1")){
						messageType = MessageType.TYPE_News;
					}else if(knValue.equals("inside")){
						// 透传消息
						messageType = MessageType.TYPE_Pipe;
					}else if(knValue.equals("2")){
						// 功能
						messageType = MessageType.TYPE_Function;
					}
				}
				
				knValue = params.get(PushKeys.action);
				if(!TextUtils.isEmpty(knValue)){
					// Unparsable text gives 0, and the long is cast to int, so values beyond the
					// int range wrap.
					msgId = (int)ExtraPageAdapter.parseLong(knValue, 0);
				}
				
				if(params.containsKey(PushKeys.channel)){
					String channelId = params.get(PushKeys.channel);
					if(!TextUtils.isEmpty(channelId)){
						notifyId = (int)ExtraPageAdapter.parseLong(channelId, 0);
					}
				}
				if(params.containsKey(PushKeys.cardMode)){
					String cardMode = params.get(PushKeys.cardMode);
					if(!TextUtils.isEmpty(cardMode)){
						groupId = (int)ExtraPageAdapter.parseLong(cardMode, 0);
					}
				}
				
				knValue = params.get(PushKeys.startTime);
				if(!TextUtils.isEmpty(knValue)){
					beginTime = ExtraPageAdapter.parseLong(knValue, 0);
				}
				
				knValue = params.get(PushKeys.endTime);
				if(!TextUtils.isEmpty(knValue)){
					endTime = ExtraPageAdapter.parseLong(knValue, 0);
				}
				
				knValue = params.get(PushKeys.reportRatio);
				if(!TextUtils.isEmpty(knValue)){
					// Unparsable text gives 100 here, while a missing key leaves priority at 0.
					priority = (int)ExtraPageAdapter.parseLong(knValue, 100);
				}
				
				knValue = params.get(PushKeys.delegateDownload);
				if(!TextUtils.isEmpty(knValue)){
					// Only "true" in any letter case sets silent; any other non-empty text clears
					// it.
					silent = knValue.equalsIgnoreCase("true");
				}
				
				knValue = params.get(PushKeys.havePkg);
				String havePkg = knValue;
				knValue = params.get(PushKeys.noPkg);
				String noPkg = knValue;
 				// For example, "a,b" becomes ["a","b"]; an empty piece between commas stays as an
 				// empty string.
 				if(!TextUtils.isEmpty(havePkg)){
 					includeTags = havePkg.split(",");
 				}
 				if(!TextUtils.isEmpty(noPkg)){
 					excludeTags = noPkg.split(",");
 				}

				knValue = params.get(PushKeys.pushId);
				if(!TextUtils.isEmpty(knValue)){
					payload = knValue;
				}
				knValue = params.get(PushKeys.data);
				if(!TextUtils.isEmpty(knValue)){
					linkUrl = knValue;
				}
				return true;
			}catch(Exception ex){
				ex.printStackTrace();
				return false;
			}
		}
		return false;
	}

	
	public MessageType getMessageType() {
		return messageType;
	}
	
	public int getMsgId(){
		return this.msgId;
	}

	/**
	 * News and Function messages use msgId as their channel, so section "1" with action "42" gives
	 * 42; Notify and Pipe use the channel key's value.
	 */
	public int getChannelId(){
		if(messageType == MessageType.TYPE_Notify){
			return this.notifyId;
		}else if(messageType == MessageType.TYPE_News){
			return this.msgId;
		}else if(messageType == MessageType.TYPE_Function){
			return this.msgId;
		}else if(messageType == MessageType.TYPE_Pipe){
			return this.notifyId;
		}else{
			return -1;
		}
	}
	
	public int getPriority(){
		return this.priority;
	}
	
	public String getPayload(){
		return this.payload;
	}
	
	/**
	 * A missing key returns null, and so does a key stored with no value.
	 */
	public String getParam(String knKey){
		if(params != null){
			if(params.containsKey(knKey)){
				return params.get(knKey);
			}else{
				return null;
			}
		}
		return null;
	}
	
	public String getRawJson(){
		return rawJson;
	}
	
	public boolean isSilent(){
		return this.silent;
	}
	
}
