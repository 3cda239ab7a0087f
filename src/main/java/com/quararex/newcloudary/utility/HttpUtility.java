/*
 * GET and POST both go through request, which sets 15-second connect and read timeouts and sends
 * the form body for a POST. It reads the whole body as UTF-8, and only on a 200 reply. PostByUrl
 * URL-encodes each name and value, joins the pairs with '&', and sends a null value as empty.
 */
package com.quararex.newcloudary.utility;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Synchronous HTTP calls for the screens; every failure gives "", which the callers' JSON
 * parsing then rejects.
 */
public class HttpUtility {

	private static final int TIMEOUT = 15000;

	public static String GetResultByUrl(String url) {
		return request(url, null);
	}

	public static String PostByUrl(String url, List<NameValuePair> params) {
		StringBuilder form = new StringBuilder();
		try {
			for (NameValuePair pair : params) {
				if (form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			return "";
		}
		return request(url, form.toString());
	}

	private static String request(String url, String form) {
		HttpURLConnection conn = null;
		try {
			// Going through URI and toASCIIString percent-encodes non-ASCII characters such as
			// Chinese query text; a string URI cannot parse throws, which the catch turns into "".
			conn = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (form != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				try {
					out.write(form.getBytes("UTF-8"));
				} finally {
					out.close();
				}
			}
			// Any status other than 200, even another 2xx, gives "" without the body being read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return "";
			InputStream in = conn.getInputStream();
			try {
				// The body is gathered as bytes and decoded once at the end, so a multi-byte
				// character split across two reads still decodes intact.
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0)
					bytes.write(buffer, 0, n);
				return bytes.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return "";
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
