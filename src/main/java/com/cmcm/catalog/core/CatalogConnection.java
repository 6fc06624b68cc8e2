/*
 * Holds static endpoint settings for the catalog requests and builds an HTTP connection manager.
 * The manager allows one connection at a time and registers plain http on port 80 and https on
 * port 443. The https scheme uses a layered socket factory that hands every call to the default
 * SSLSocketFactory. When it layers TLS over an existing socket, it first writes the requested host
 * name into that socket's address.
 */
package com.cmcm.catalog.core;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.HttpParams;

public class CatalogConnection {

	public static String hostName = "api.adserver.example";
	public static int hostPort = 80;

	public static String catalogPath = "/getCatalog/";
	public static boolean useCatalog = true;

	/**
	 * serverHost, serverPort and serverPath are read by the CategoryCatalogRequest constructor, so
	 * changes affect only requests built afterwards.
	 */
	public static String serverHost = "catalog.service.example";
	public static int serverPort = 80;
	public static String serverPath = "/s/";
	public static String syncUrl = "http://sdk.adserver.example/rp/?des&ac=";

	private static void registerHttps(SchemeRegistry schemeRegistry) {
		LayeredSocketFactory socketFactory = new LayeredSocketFactory() {

			SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();

			@Override
			public Socket createSocket() throws IOException {
				return sslFactory.createSocket();
			}

			@Override
			public Socket connectSocket(Socket socket, String host, int port,
					InetAddress localAddress, int localPort, HttpParams params) throws IOException {
				return sslFactory.connectSocket(socket, host, port, localAddress, localPort,
						params);
			}

			@Override
			public boolean isSecure(Socket socket) {
				return sslFactory.isSecure(socket);
			}

			@Override
			public Socket createSocket(Socket socket, String host, int port,
					boolean autoClose) throws IOException {
				// Runs before wrapping so the address object carries the requested name when TLS
				// is layered over the socket.
				setHostName(socket, host);
				return sslFactory.createSocket(socket, host, port, autoClose);
			}

			private void setHostName(Socket socket, String host) {
				try {
					// Reflection on InetAddress's private hostName field; any failure, such as the
					// field being absent or inaccessible, is ignored and the socket is still
					// wrapped.
					Field field = InetAddress.class.getDeclaredField("hostName");

					field.setAccessible(true);
					field.set(socket.getInetAddress(), host);
				} catch (Exception e) {
					// ignore
				}
			}
		};

		schemeRegistry.register(new Scheme("https", socketFactory, 443));
	}

	public static ClientConnectionManager createConnectionManager(HttpParams params) {

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// register http
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// register https
		registerHttps(schemeRegistry);

		// The params given here are handed to SingleClientConnManager together with both
		// registered schemes.
		return new SingleClientConnManager(params, schemeRegistry);
	}
}
