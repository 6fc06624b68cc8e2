/*
 * Holds the outcome of one HTTP exchange: a ResponseCode status, the body as text or raw bytes, an
 * optional converted object, and a separate integer code and description. initResponseCode sets
 * the status from an Apache HttpClient response's status line, and getResponseCodeInt turns that
 * status into an integer. Until something sets it, the status is ResponseCode.DEFAULT.
 */
package com.alterel.net;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * <p>
 * 应答数据
 * </p>
 * 
 */
public class Response {
	private ResponseCode responseCode = ResponseCode.DEFAULT;
	private String data;
	private byte[] byteData; // 返回的二进制数据
	private Object obj;
	/**
	 * These two fields are package-private, so classes in com.alterel.net can set them without the
	 * setters. They are independent of responseCode.
	 */
	int resultCode;
	String resultDesc;

	/**
	 * <p>
	 * 最通用的请求状态码
	 * </p>
	 * 
	 */
	public ResponseCode getResponseCode() {
		return responseCode;
	}

	/**
	 * Succeed maps to 255 and BadRequest to 0. The other listed codes take 1 to 13 and 15 in the
	 * order tested, and any value not listed, DEFAULT included, falls through to 14.
	 */
	public int getResponseCodeInt() {

		if (responseCode == ResponseCode.UnAuthorized) {
			return 1;
		} else if (responseCode == ResponseCode.Forbidden) {
			return 2;
		} else if (responseCode == ResponseCode.NotFound) {
			return 3;
		} else if (responseCode == ResponseCode.Conflict) {
			return 4;
		} else if (responseCode == ResponseCode.InternalError) {
			return 5;
		} else if (responseCode == ResponseCode.Timeout) {
			return 6;
		} else if (responseCode == ResponseCode.NetworkError) {
			return 7;
		} else if (responseCode == ResponseCode.ParamError) {
			return 8;
		} else if (responseCode == ResponseCode.Failed) {
			return 9;
		} else if (responseCode == ResponseCode.Canced) {
			return 10;
		} else if (responseCode == ResponseCode.NeedReRequst) {
			return 11;
		} else if (responseCode == ResponseCode.GZipError) {
			return 12;
		} else if (responseCode == ResponseCode.ParseError) {
			return 13;
		} else if (responseCode == ResponseCode.BadRequest) {
			return 0;
		} else if (responseCode == ResponseCode.IOError) {
			return 15;
		} else if (responseCode == ResponseCode.Succeed) {
			return 255;
		}
		return 14;
	}

	public void setResponseCode(ResponseCode responseCode) {
		this.responseCode = responseCode;
	}

	/**
	 * <p>
	 * 服务器端返回数据
	 * </p>
	 * 
	 */
	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public byte[] getByteData() {
		return byteData;
	}

	public void setByteData(byte[] byteData) {
		this.byteData = byteData;
	}

	/**
	 * <p>
	 * 服务器返回数据转换成相应的对象
	 * </p>
	 * 
	 */
	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}

	/**
	 * <p>
	 * 数据解析出错时，相应的错误码
	 * </p>
	 * 
	 */
	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	/**
	 * <p>
	 * 数据解析出错时，相应的错误描述
	 * </p>
	 * 
	 */
	public String getResultDesc() {
		return resultDesc;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}

	/**
	 * Only statuses 200, 400, 401, 403, 404, 409 and 500 get their own code, so any other status,
	 * such as 302 or 503, becomes Failed. The body fields are not touched.
	 */
	public void initResponseCode(HttpResponse httpResponse) {
		switch (httpResponse.getStatusLine().getStatusCode()) {
		case HttpStatus.SC_OK:
			setResponseCode(ResponseCode.Succeed);
			break;
		case HttpStatus.SC_BAD_REQUEST:
			setResponseCode(ResponseCode.BadRequest);
			break;
		case HttpStatus.SC_UNAUTHORIZED:
			setResponseCode(ResponseCode.UnAuthorized);
			break;
		case HttpStatus.SC_FORBIDDEN:
			setResponseCode(ResponseCode.Forbidden);
			break;
		case HttpStatus.SC_NOT_FOUND:
			setResponseCode(ResponseCode.NotFound);
			break;
		case HttpStatus.SC_CONFLICT:
			setResponseCode(ResponseCode.Conflict);
			break;
		case HttpStatus.SC_INTERNAL_SERVER_ERROR:
			setResponseCode(ResponseCode.InternalError);
			break;
		default:
			setResponseCode(ResponseCode.Failed);
			break;
		}
	}
}
