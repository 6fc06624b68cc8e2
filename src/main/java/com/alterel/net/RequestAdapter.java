package com.alterel.net;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 请求
 * 
 */
public interface RequestAdapter {
	/**
	 * 获取请求URL
	 */
	String getUrl();

	/**
	 * 获取上传的内容
	 */
	String getBody();

	/**
	 * 获取请求参数
	 */
	List<NameValuePair> getRequestProperties();

	/**
	 * 获取通讯的方式
	 */
	Request.RequestMethod getRequestMethod();

	/**
	 * 获取内容类型
	 */
	Request.ContentType getContentType();

	/**
	 * 获取读取服务器端数据的超时时间
	 */
	int getReadDataTimeoutTime();

	/**
	 * 获取联接超时时长
	 */
	int getConnectTimeoutTime();

	/***
	 * 是否需要处理数据源
	 * */
	boolean getIsReportData();

	/***
	 * 是否要使用缓存
	 * */
	boolean getIsUseCache();

	/***
	 * 返回二进制数据
	 * */
	boolean isNeedByte();

}
