/*
 * Writes bitmaps, byte arrays and text lines to files, and reads text files back. A bitmap is
 * JPEG-encoded and then written through the byte-array saveFile. The overloads without a directory
 * pass an empty path, which each writer replaces with a Hbracelet folder on external storage. The
 * byte and list writers add a yyyyMMdd subfolder and the single-string writer does not. The byte
 * writer overwrites, while both text writers append. Writers return the written file's path, or an
 * empty string when any step throws.
 */
package com.evmero.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FileUtil {
	/**
	 * Folder under the external storage root used when no directory is given.
	 */
	private final static String FILE_PATH="Hbracelet";

	public static String saveFile(Context context, String fileName,
			Bitmap mBitmap) {
		// The empty path makes the four-argument saveFile choose the default dated folder.
		return saveFile(context, "", fileName, mBitmap);
	}
	
	public static String saveFileTxt(Context context, String fileName,
			ArrayList<String> list) {
		return saveFileTxt(context, "", fileName, list);
	}
	
	public static String saveFileTxt(Context context, String fileName,
			String str) {
		return saveFileTxt(context, "", fileName, str);
	}


	/**
	 * 保存图片
	 * @param context
	 * @param filePath
	 * @param fileName
	 * @param mBitmap
	 * @return
	 */
	public static String saveFile(Context context, String filePath,
			String fileName, Bitmap mBitmap) {
		byte[] data=bitmapToBytes(mBitmap);
		return saveFile(context,filePath, fileName, data);
	}
	
	/**
	 * bitmap转byts
	 * @param bm
	 * @return
	 */
	public static byte[] bitmapToBytes(Bitmap bm){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	    // Quality 100 is the highest JPEG setting, giving the largest output.
	    bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
	    byte[] bytes = baos.toByteArray(); 
	    
	    return bytes;
	}
	
	/**
	 * 保存bytes
	 * @param context
	 * @param filePath
	 * @param fileName
	 * @param data
	 * @return 文件路径，失败时为空字符串
	 */
	public static String saveFile(Context context, String filePath,
			String fileName, byte[] data) {
		FileOutputStream fos=null;	
		// The folder is named by today's date, so a fileName reused on the same day overwrites the
		// earlier file.
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd",Locale.CHINA);
		String showtime = dateFormat.format(new Date());
		String fileFullName="";
		try {
			String prefixname = "";
			String suffixname = "";

			if (filePath == null || filePath.trim().length() == 0) {

				filePath = Environment.getExternalStorageDirectory()
						+ File.separator + FILE_PATH + File.separator+showtime+File.separator;
			}

			File path = new File(filePath);
			if (!path.exists()) {
				// The mkdirs result is ignored; if the folder cannot be made, the FileOutputStream
				// constructor throws and the method returns an empty string.
				path.mkdirs();
			}

			// prefixname and suffixname are empty, so the file is named exactly fileName.
			File pFile = new File(filePath, prefixname + fileName + suffixname);
			fileFullName=pFile.getPath();
			fos = new FileOutputStream(new File(filePath, prefixname
					+ fileName + suffixname));
			fos.write(data);
		} catch (Exception e) {
			// Any failure, such as null data, yields an empty path instead of an exception.
			fileFullName="";
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					// A failure on close also counts as a failed save.
					fileFullName="";
				}
			}
		}
		return fileFullName;
	}
	
	  public static String saveFileTxt(Context context, String filePath,
				String fileName, String str) {
			FileOutputStream fos=null;	
			String fileFullName="";
			try {
				String prefixname = "";
				String suffixname = "";

				if (filePath == null || filePath.trim().length() == 0) {

					// No date subfolder here, so repeated calls with one fileName keep appending
					// to the same file on every day.
					filePath = Environment.getExternalStorageDirectory()
							+ File.separator + FILE_PATH + File.separator;
				}

				File path = new File(filePath);
				if (!path.exists()) {
					path.mkdirs();
				}

				File pFile = new File(filePath, prefixname + fileName + suffixname);
				fileFullName=pFile.getPath();
				fos = new FileOutputStream(new File(filePath, prefixname
						+ fileName + suffixname),true);

				// getBytes encodes with the platform default charset.
				fos.write(str.getBytes());
				fos.write("\n".getBytes());
			} catch (Exception e) {
				fileFullName="";
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e1) {
						fileFullName="";
					}
				}
			}
			return fileFullName;
		}
  
  public static String saveFileTxt(Context context, String filePath,
		String fileName, ArrayList<String> list) {
	FileOutputStream fos=null;	
	DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
	String showtime = dateFormat.format(new Date());
	String fileFullName="";
	try {
		String prefixname = "";
		String suffixname = "";

		if (filePath == null || filePath.trim().length() == 0) {

			filePath = Environment.getExternalStorageDirectory()
					+ File.separator + FILE_PATH + File.separator+showtime+File.separator;
		}

		File path = new File(filePath);
		if (!path.exists()) {
			path.mkdirs();
		}

		File pFile = new File(filePath, prefixname + fileName + suffixname);
		fileFullName=pFile.getPath();
		fos = new FileOutputStream(new File(filePath, prefixname
				+ fileName + suffixname),true);
		// Each element becomes one line; an empty list still creates the file and returns its
		// path.
		for(int i=0;i<list.size();i++){
			fos.write(list.get(i).getBytes());
			fos.write("\n".getBytes());
		}
		
	} catch (Exception e) {
		fileFullName="";
	} finally {
		if (fos != null) {
			try {
				fos.close();
			} catch (IOException e1) {
				fileFullName="";
			}
		}
	}
	return fileFullName;
}
	
	
	public static StringBuffer readToBuffer(String filename) throws IOException {
		StringBuffer result = new StringBuffer();
		File pFile=new File(filename);
		// A missing file yields an empty buffer instead of an exception.
		if(pFile.exists()){
			InputStream is = new FileInputStream(filename);
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			// 一次读入一行，直到读入null为文件结束
			String line = null;
			while ((line = br.readLine()) != null) {
				result.append(line);
				// readLine strips line endings, so a newline is re-added after every line,
				// including the last.
				result.append("\n");
			}
			br.close();
			is.close();
		}
		return result;
	}

	/**
	 * Returns the whole file as one string; IOExceptions from reading reach the caller.
	 */
	public static String readFile(String filename) throws IOException {
		StringBuffer result=new StringBuffer();
		return readToBuffer(filename).toString();
	}
}
