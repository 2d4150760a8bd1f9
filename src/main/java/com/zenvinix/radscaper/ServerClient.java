package com.zenvinix.radscaper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Talks to the AppletHelper: each query is a GET of the helper URL with the query string, and the
 * reply body is "a=1&b=2" text.
 */
public final class ServerClient {

	/**
	 * What the helper tells of itself in the server check.
	 */
	public static final class ServerInfo {
		/** Random key, at least 35 characters. */
		public String key = "";
		/** The helper's own local path; its tail matches the tail of the helper URL. */
		public String rootPath = "";
		/** Path segments compare without case. */
		public boolean ignoreCase;
		/** Local image paths match the root path without case. */
		public boolean lowerCaseMatch;
	}

	/** The helper's major version must be at least this. */
	private static final int REQUIRED_VERSION = 10;

	public ServerInfo serverInfo = new ServerInfo();
	private String baseUrl;

	public ServerClient(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public final boolean isBlank() {
		return baseUrl.trim().isEmpty();
	}

	public final String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * Asks the helper for its version, key and root path ("cmd=chk"; reply fields ver, key, root,
	 * ignoreCase, lowerCase).
	 * @return 0 ok, 1 no helper reply or no usable key, 2 helper version obsolete
	 */
	public final int checkServer() {
		try {
			QueryParams reply = query("cmd=chk");
			if (reply.getParam("key").length() < 35) {
				Utils.logError("AppletHelper reply: " + reply);
				return 1;
			}
			String version = reply.getParam("ver");
			Utils.log("AppletHelper " + baseUrl + " version " + version);
			if (Integer.parseInt(version.split("\\.")[0]) < REQUIRED_VERSION) {
				return 2;
			}
			serverInfo.key = reply.getParam("key");
			serverInfo.rootPath = reply.getParam("root");
			serverInfo.ignoreCase = reply.getParam("ignoreCase").equals("1");
			serverInfo.lowerCaseMatch = reply.getParam("lowerCase").equals("1");
			return 0;
		} catch (Exception e) {
			Utils.logException(e);
			return 1;
		}
	}

	public final QueryParams query(String params) throws IOException {
		InputStream in = new URL(baseUrl + "?" + params).openStream();
		try {
			return new QueryParams(new String(in.readAllBytes(), "UTF-8").trim());
		} finally {
			in.close();
		}
	}
}
