/*
 * Builds a request to the configured catalog server host, port and path, with an act=category
 * parameter added.
 */
package com.cmcm.catalog.core;

import org.apache.http.message.BasicNameValuePair;

public class CategoryCatalogRequest extends ParamRequest {

	public CategoryCatalogRequest() {
		
		setHost(CatalogConnection.serverHost);
		setPort(CatalogConnection.serverPort);

		setPath(CatalogConnection.serverPath);
		addCategoryParam();
	}

	private void addCategoryParam() {
		params.add(new BasicNameValuePair("act", "category"));
	}
}
