package com.alterel.net;

/**
 * Kinds of requests a RequestAdapter describes.
 */
public class Request {

	public enum RequestMethod {
		GET,
		POST
	}

	public enum ContentType {
		FORM,
		JSON,
		STREAM
	}
}
