/*
 * Recursively deletes a directory and everything under it. It returns true only when the directory
 * itself was removed, and false on a missing path, a non-directory, a failed deletion or any
 * exception.
 */
package com.ralvitec.assess.babypad.support2;

import java.io.File;

/**
 * Description:文件夹操作工具类
 */
public class DirectoryUtils {

	/** 
	* @Function: deleteDirectory
	* @Description: 删除目录（文件夹）以及目录下的文件
	*/
	public static   synchronized boolean deleteDirectory(String sPath) {
		
		try {
			//如果sPath不以文件分隔符结尾，自动添加文件分隔符
			if (!sPath.endsWith(File.separator)) {
				
				// Adds a trailing separator when one is missing, so "a/b" and "a/b/" are treated
				// the same.
				sPath = sPath + File.separator;
			}
			
			File dirFile = new File(sPath);
			//如果dir对应的文件不存在，或者不是一个目录，则退出
			if (!dirFile.exists() || !dirFile.isDirectory()) {
				
				// A missing path or a plain file returns false and nothing is deleted.
				return false;
			}
			
			boolean flag = true;
			//删除文件夹下的所有文件(包括子目录)
			File[] files = dirFile.listFiles();
			
			// The loop stops at the first entry that cannot be deleted. Entries already removed
			// stay deleted, so a false result can leave a partly emptied tree.
			for (int i = 0; i < files.length; i++) {
				//删除子文件
				if (files[i].isFile()) {
					
					flag = deleteFile(files[i]);
					
					if (!flag) break;
				}
				//删除子目录
				else {
					
					// The recursive call enters the same class-level lock, which Java monitors
					// allow because they are reentrant.
					flag = deleteDirectory(files[i].getAbsolutePath());
					
					if (!flag) break;
				}
			}
			
			if (!flag)
				
				return false;
			//删除当前目录
			if (!dirFile.delete()) return false;
		} catch (Exception e) {
			e.printStackTrace();
			// A null from listFiles, for example on an unreadable directory, ends up here as an
			// exception and gives false.
			return false;
		}
		return true;
	}

	/** 
	* @Function: deleteFile
	* @Description: 删除单个文件
	*/
	public static boolean deleteFile(File file) {
		
		// Returns the result of File.delete, which is false for a directory that still has
		// entries.
		return file.delete();
	}
}
