/*
 * Fetches a URL with an Apache HttpClient GET and copies the response body to a file. Each method
 * returns true only after a 200 response has been written in full; any other status or any
 * exception returns false. downloadfile writes below the storage root under Config.FILEPATH and a
 * sub-directory. When given a context, it also marks matching message rows as downloaded through
 * the content provider and asks the media scanner to index the file. downloadfileZ writes into a
 * directory path the caller supplies and always broadcasts to the scanner. Each call builds and
 * shuts down its own client. Because execute blocks, these methods must run off Android's main
 * thread, which rejects network calls.
 */
package com.elvonex.android.elehui.dao.chat;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.bean.chat.ChatMessageBean;
import com.elvonex.android.elehui.provide.ChatMessageProvide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownLoadFile {

	/**
	 * Passing a null context means the file is written but no message row is updated and no scan
	 * is requested.
	 */
	public boolean downloadfile(String url, String filename, String schildFile) {
		return downloadfile(url, filename, schildFile, null);
	}

	public boolean downloadfileZ(String url, String filename, String schildFile, Context context) {
		// A null or empty URL returns false before any network access.
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		InputStream inputStream = null;
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity httpEntity = httpResponse.getEntity();
				inputStream = httpEntity.getContent();
				// schildFile is used as a directory path as given. If that directory is missing,
				// createNewFile throws IOException, which is caught, and the method returns false.
				File file = new File(schildFile + File.separator + filename);
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				try {
					// Copies through a 1 KB buffer. A 2500-byte body is written in chunks of 1024,
					// 1024 and 452 bytes.
					byte[] data = new byte[1024];
					int len = 0; 
					while ((len = inputStream.read(data)) != -1) {
						fos.write(data, 0, len);
					}
					fos.flush();
				} finally {
					fos.close();
				}
				
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(file);
				intent.setData(uri);
				// The context must be non-null here. A null context throws NullPointerException
				// after the file is written, which is caught, and the method returns false.
				context.sendBroadcast(intent);

				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Runs after both success and failure, releasing the client's connections.
			httpClient.getConnectionManager().shutdown();
		}
		return false;
	}

	public boolean downloadfile(String url, String filename, String schildFile, Context context) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		InputStream inputStream = null;
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// Any status other than 200 falls through to return false.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity httpEntity = httpResponse.getEntity();
				inputStream = httpEntity.getContent();
				GoToSDCard goToSDCard = new GoToSDCard();
				goToSDCard.creatSDDir(Config.FILEPATH);
				goToSDCard.creatSDDir(Config.FILEPATH + schildFile);
				goToSDCard.CreatSDFile(Config.FILEPATH + ".nomedia");
				// Example: schildFile "/file" and filename "a.jpg" give
				// "/thinkwinlehui/file/a.jpg" under the storage root. This means schildFile must
				// begin with "/".
				String FILEURL = Config.FILEPATH + schildFile + "/" + filename;
				// CreatSDFile deletes any existing file at this path, and the FileOutputStream
				// then creates it fresh, so an earlier download is replaced.
				File file = goToSDCard.CreatSDFile(FILEURL);
				FileOutputStream fos = new FileOutputStream(file);
				try {
					byte[] data = new byte[1024];
					int len = 0; 
					while ((len = inputStream.read(data)) != -1) {
						fos.write(data, 0, len);
					}
					fos.flush();
				} finally {
					fos.close();
				}
				if (context != null) {
					ContentValues mUpdate = new ContentValues();
					mUpdate.put(ChatMessageBean.DOWNLOADSTATE, "1");
					// This marks as downloaded the logged-in account's message rows whose server
					// path is this URL.
					context.getContentResolver().update(
							ChatMessageProvide.CONTENT_URI, mUpdate,
							ChatMessageBean.SERVERPATH + " = ? and  " + ChatMessageBean.MYID + "= ? ",
							new String[] { url, ELeHuiApplication.getApplication().getLoginBeen().getIMAccount() });
					// The scan broadcast lets media apps index the new file.
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(file);
					intent.setData(uri);
					context.sendBroadcast(intent);
				}
				// Returns true even when the update matched no message rows.
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			httpClient.getConnectionManager().shutdown();
		}
		return false;
	}
}
