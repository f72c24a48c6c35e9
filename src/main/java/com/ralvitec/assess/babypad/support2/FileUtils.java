/*
 * Small text-file helpers built on java.io. They create an empty file if absent, read a whole file
 * into a string, overwrite a file with UTF-8 bytes, and append text by reading the file back and
 * rewriting it. Each helper opens and closes its own streams and keeps no state.
 */
package com.ralvitec.assess.babypad.support2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.RandomAccessFile;

/**
 * Description:文件操作工具类
 */
public class FileUtils {
	
	/**
	* 创建文件
	* @param File file 创建文件的路径和文件名
	* @return boolean
	* @throws Exception
	*/
	public static boolean createFile(File file) throws Exception{
		
		try { 
			// Returns true both when the file is created and when it already existed. It returns
			// false only if creation throws, for example when the parent directory is missing.
			if (!file.exists()) { 
				file.createNewFile();
			} 
		} catch (Exception e) { 
			e.printStackTrace(); 
			return false;
		} 
		return true; 
	}
	
    /**
	* 读取文件内容
	* @param File file 文件的路径和文件名
	* @return String
	* @throws Exception
	*/ 	
	public static String readFile(File file) throws Exception{

		FileReader f_reader = null;
		BufferedReader b_reader = null;
		// Stays null until a line is read, so an empty file returns null rather than "".
		String c_str = null;
		try {         
		     f_reader = new FileReader(file);
		     b_reader = new BufferedReader(f_reader);
		     String bstr = "";
		     
		     try {
		           while ((bstr = b_reader.readLine()) != null) {
		           // Every line, including the last, gets "\r\n", so the content "a\nb" comes back
		           // as "a\r\nb\r\n".
		           c_str = (c_str == null ? "" : c_str) + bstr + "\r\n";
		           }
		        } catch (Exception ex) {
		            ex.printStackTrace();
		            // Read errors are logged and rethrown to the caller; the finally block still
		            // closes both readers.
		            throw ex;
		            }               
		     } catch (Exception errs) {
		        errs.printStackTrace(); 
		        throw errs;
		        }finally{
		            if(b_reader!=null) b_reader.close();
		            if(f_reader!=null) f_reader.close();
		      }        
		     // Prints the whole content to standard output on every read.
		     System.out.println("读取出来的文件内容是：" + "\r\n" + c_str); 
		     return c_str;
	}  
	
	 /**
	* 写文件内容
	* @param String content 写入的内容
	* @param File file 文件的路径和文件名
	* @return boolean
	* @throws Exception
	*/
	public static boolean writeFile(String content,File file) throws Exception{
		
		boolean flag = false; 
	    RandomAccessFile raf = null; 
		try {               		    
			// Opening the stream truncates any existing file. Failures, including a null content,
			// are caught and reported only as a false return.
			FileOutputStream fos= new FileOutputStream(file);

			try {
				fos.write(content.getBytes("UTF-8"));
			} catch (Exception we) {
				// Closes the stream before rethrowing, so the outer catch logs the error and the
				// method returns false.
				fos.close();
				throw we;
			}
			
			fos.close();
			flag = true; 
					     
      	} catch (Exception e) {         	
			e.printStackTrace();        	       	         
      	}finally{ 
        	if (null != raf) { 
        		raf.close(); 
            } 
        } 
        return flag; 
	}
	/**
	 * Creates the file if needed, reads every line back with "\n" endings, adds text with no
	 * separator, and rewrites the whole file. For example, "a\r\nb" plus "c" becomes "a\nb\nc".
	 * Errors are only logged.
	 */
	public static void appendFile(String fileFolder,String text)
	{
		
		String b = new String();  
		String tx = new String();  
		try {              
			
			File file = new File(fileFolder); 
			if (file.exists()) { 
				System.out.print("文件存在"); 
			} else { 
				System.out.print("文件不存在"); 
				file.createNewFile();// 不存在则创建 
			} 

			BufferedReader out1 = new BufferedReader(new FileReader(file)); 
			try {
			while( (tx = out1.readLine())!= null){ 
				b+= tx +"\n"; 
			} 
			} finally {
				out1.close();
			}
            
            System.out.println(b);  
            tx = b +  text;             
			BufferedWriter out2 = new BufferedWriter(new FileWriter(file));             
            try {
                out2.write(tx);
            } catch (Exception we) {
                out2.close();
                throw we;
            }

			out2.close();        	                             
      	} catch (Exception e) {         	
			e.printStackTrace();        	       	         
      	}
	}
}
