/*
 * Builds files and directories under the external storage root by string concatenation. The
 * constructor records the root once, only if storage is mounted. CreatSDFile and creatSDDir
 * prepend that root, so their arguments must start with a separator. getsdCURL resolves a root on
 * each call, falling back to a writable sibling directory when storage is not mounted.
 */
package com.elvonex.android.elehui.dao.chat;

import android.os.Environment;

import java.io.File;

public class GoToSDCard {
	/**
	 * Remains null if storage was not mounted at construction, and is never refreshed afterwards.
	 */
	private String SDPATH = null;
	
	public GoToSDCard() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			SDPATH = Environment.getExternalStorageDirectory()+"";
		}
	}
	
	public String getSDPATH(){
		return SDPATH;
	}

	public static String getsdCURL() {
		String SDCardRoot = "";
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (!sdCardExist) {
			// no mounted card: use the last readable and writable sibling of the storage directory
			File root = Environment.getExternalStorageDirectory().getParentFile();
			File[] rootchild = root.listFiles();        
			File external = null;
			// The loop keeps the last match, so if siblings A and B are both readable and
			// writable, B is chosen. A null listing skips the loop and the method returns "".
			for (int i = 0; rootchild != null && i < rootchild.length; i++) {
				if (rootchild[i].canRead() && rootchild[i].canWrite()) {  
					external = rootchild[i];
				}
			}
			if (external != null) {
				SDCardRoot = external.toString();
			}
		} else {
			SDCardRoot = Environment.getExternalStorageDirectory()+"";
		}
		return SDCardRoot;
	}

	/**
	 * Deletes an existing file but does not create a new one. The caller creates it, for example
	 * by opening a FileOutputStream.
	 */
	public File CreatSDFile(String fileNmae){
		File file = new File(SDPATH + fileNmae);
		if (file.exists()) {
			file.delete();
		}
		return file;
	}
	
	/**
	 * mkdirs also creates missing parents. Its result is not checked, so the returned directory
	 * may not exist.
	 */
	public File creatSDDir(String dir){
		File dirFile = new File(SDPATH + dir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		return dirFile;
	}
}
