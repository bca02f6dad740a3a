// Stand-in for the IM cloud SDK (com.yuntongxun.ecsdk): its file storage. The files of image and
// voice messages are uploaded here and served over HTTP on the loopback address, so receivers
// download them from the message's remoteUrl.
package com.yuntongxun.ecsdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class FileStore {

	private static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private static ServerSocket server;

	/** Stores the file's bytes under key and returns the URL that serves them. */
	static synchronized String upload(String key, File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			files.put(key, in.readAllBytes());
		} finally {
			in.close();
		}
		if (server == null) {
			server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					serve();
				}
			}, "ecsdk-files");
			t.setDaemon(true);
			t.start();
		}
		return "http://127.0.0.1:" + server.getLocalPort() + "/" + key;
	}

	private static void serve() {
		while (true) {
			Socket accepted;
			try {
				accepted = server.accept();
			} catch (IOException e) {
				return;
			}
			try (Socket s = accepted) {
				BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
				String line = r.readLine();
				for (String h = r.readLine(); h != null && !h.isEmpty(); h = r.readLine()) {
				}
				byte[] data = null;
				if (line != null && line.startsWith("GET /")) {
					int end = line.indexOf(' ', 5);
					data = files.get(end < 0 ? line.substring(5) : line.substring(5, end));
				}
				OutputStream out = s.getOutputStream();
				String status = data == null ? "404 Not Found" : "200 OK";
				int length = data == null ? 0 : data.length;
				out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/octet-stream\r\nContent-Length: "
						+ length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
				if (data != null) {
					out.write(data);
				}
				out.flush();
			} catch (IOException e) {
				// Only this download failed; the next one is served.
			}
		}
	}
}
