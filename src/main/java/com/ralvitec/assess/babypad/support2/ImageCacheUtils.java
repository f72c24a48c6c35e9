/*
 * Saves bitmaps as PNG files under AppConfig.ROOT_DIR on background threads and records
 * URL-to-path entries in CacheManager. Each file is named after the last path segment of its URL.
 * clearCache empties that cache and then deletes the whole directory, also off the calling thread.
 */
package com.ralvitec.assess.babypad.support2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.ralvitec.assess.common.config.AppConfig;
import com.ralvitec.assess.common.config.storage.CacheManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCacheUtils {
	
	public static synchronized void saveBitmap(final Context context, final Bitmap bitmap,final String url) throws IOException {
		 // Returns right after starting the thread, so the file and its cache entry may not exist
		 // yet when the caller continues.
		 new Thread() {
			public void run() {
				if(!TextUtils.isEmpty(url)){
					File root = new File(AppConfig.ROOT_DIR);
					if(!root.exists()){//文件夹不存在,创建文件夹
						root.mkdirs();
					}
					String name = getFileName(url);
					File file = new File(AppConfig.ROOT_DIR +File.separator+name);
					// An existing file with the same name is kept as it is, and its cache entry is
					// not refreshed.
					if(!file.exists()){//确保同名称的文件不存在
						FileOutputStream fo = null;
						boolean saved = false;
						try {
							fo = new FileOutputStream(file);
							// PNG is lossless, so Android ignores the quality value of 90.
							if(bitmap.compress(Bitmap.CompressFormat.PNG, 90, fo)){
								fo.flush();
								fo.close();
								saved = true;
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							if(fo != null){
								try {
									fo.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						// Only a completed write is cached; otherwise the possibly partial file is
						// deleted.
						if(saved){
							CacheManager.getInstance(context).put(url.trim(), file.getAbsolutePath().trim());
						}else{
							file.delete();
						}
					}
				}
            }
        }.start();
	}
	
	private static String getFileName(String url){
		String name = "";
		if(!TextUtils.isEmpty(url)){
			// split drops trailing empty strings, so "a/b/" gives "b". A URL with no "/" gives "",
			// which points at ROOT_DIR itself; that path exists, so nothing is saved.
			String[] names = url.trim().split("/");
			if(names!=null&&names.length>1){
				name=names[names.length-1];
			}
		}
		return name;
	}
	
	public static void clearCache(final Context context){
		new Thread(){
			public void run() {
				super.run();
				// The cache is cleared before the files are deleted; the delete result is only
				// logged.
				CacheManager.getInstance(context).clear();
				Log.d("TTTTTT", "=======deleteDirectory======="+DirectoryUtils.deleteDirectory(AppConfig.ROOT_DIR));
			};
		}.start();
	}
	
	private static void deleteRecursive(File fileOrDirectory) {
	    // Deletes depth-first, children before their directory, and ignores every delete result.
	    if (fileOrDirectory.isFile()){
	    	fileOrDirectory.delete();
	    } else if (fileOrDirectory.isDirectory()) {
	    	File[] files = fileOrDirectory.listFiles();
	    	if(files!=null&&files.length!=0){
	    		for (File child : files){
		            deleteRecursive(child);
		    	}
		        fileOrDirectory.delete();
	    	}else{
	    		fileOrDirectory.delete();
	    	}
		}
	}
}
