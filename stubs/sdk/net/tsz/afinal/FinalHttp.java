// Stand-in for the HTTP library (net.tsz.afinal): sends a request with HttpURLConnection on its own
// thread and calls the AjaxCallBack on the main thread. POST sends the parameters form-encoded, or
// as multipart/form-data when a file is among them; GET adds them to the URL.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

public class FinalHttp {

	private final Handler main = new Handler(Looper.getMainLooper());

	public <T> void get(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		String query = params == null ? "" : params.getParamString();
		if (!query.isEmpty()) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		send("GET", url, null, callBack);
	}

	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		send("POST", url, params == null ? new AjaxParams() : params, callBack);
	}

	private <T> void send(final String method, final String url, final AjaxParams params, final AjaxCallBack<T> callBack) {
		// Each request starts a new thread of its own, with no limit on how many run at once,
		// unlike afinal's FinalHttp, which queues requests on a small fixed thread pool.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					// No connect or read timeout is set here, so HttpURLConnection's default of
					// none applies, and a failed request is not retried; afinal sets a socket
					// timeout and retries failed requests.
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod(method);
					if (params != null) {
						final long length = writeBody(conn, params);
						main.post(new Runnable() {
							@Override
							public void run() {
								callBack.onLoading(length, length);
							}
						});
					}
					final int status = conn.getResponseCode();
					InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
					final String body = in == null ? "" : readAll(in);
					main.post(new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							if (status >= 200 && status < 300) {
								callBack.onSuccess((T) body);
							} else {
								String msg = "HTTP " + status;
								callBack.onFailure(new IOException(msg), status, msg);
							}
						}
					});
				} catch (final IOException e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, 0, String.valueOf(e.getMessage()));
						}
					});
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	/** Writes the parameters as the request body and returns its length in bytes. */
	private static long writeBody(HttpURLConnection conn, AjaxParams params) throws IOException {
		byte[] body;
		if (params.getFiles().isEmpty()) {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			body = params.getParamString().getBytes(StandardCharsets.UTF_8);
		} else {
			String boundary = "----afinal" + UUID.randomUUID().toString().replace("-", "");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (Map.Entry<String, String> e : params.getTexts().entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				out.write(e.getValue().getBytes(StandardCharsets.UTF_8));
				out.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			for (Map.Entry<String, File> e : params.getFiles().entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + e.getValue().getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				out.write(Files.readAllBytes(e.getValue().toPath()));
				out.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			body = out.toByteArray();
		}
		conn.setDoOutput(true);
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream os = conn.getOutputStream();
		os.write(body);
		os.close();
		return body.length;
	}

	private static String readAll(InputStream in) throws IOException {
		try {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}
}
