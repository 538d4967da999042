/*
 * Small HTTP helper: GET and form-encoded POST to the API base URL with 10-second connect and read
 * timeouts, returning the response body decoded as UTF-8.
 */
package com.peldatra.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestUtils {

	private static final int TIMEOUT = 10 * 1000;

	private static String baseUrl() {
		// The JVM system property peldatra.api, when set, replaces PeldatraApi.BASE_URL; the path
		// is appended as-is.
		return System.getProperty("peldatra.api", PeldatraApi.BASE_URL);
	}

	public static String get(String pathAndQuery) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl() + pathAndQuery).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("GET");
		return read(conn);
	}

	public static String post(String path, String formBody) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(formBody.getBytes("UTF-8"));
		} catch (IOException e) {
			conn.disconnect();
			throw e;
		}
		return read(conn);
	}

	private static String read(HttpURLConnection conn) throws IOException {
		try {
			// Status 400 or above reads the error stream, since getInputStream would throw, so
			// callers get the error body as text; a null stream yields an empty string.
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, len);
				}
				in.close();
			}
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
