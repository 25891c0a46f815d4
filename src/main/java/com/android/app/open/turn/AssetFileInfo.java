/*
 * Copies an input stream into a ".tmp" file under the external root and returns read-only handles
 * on that copy. It also keeps the byte count and, when the stream is actually read, the decoded
 * text. The constructor calls read, which builds the target path from fileSysName and filename. If
 * a non-empty copy already exists, read reuses it instead of reading the stream.
 */
package com.android.app.open.turn;

import com.android.app.open.util.OpenFileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * 进行文本缓冲处理的类
 */
public class AssetFileInfo {
	
	public static final String TAG = "AssetFileInfo";	
	
	private int length = 0; // 文本长度
	private StringBuilder text;
	
	/** 存放在SD卡中的临时文件 */
	private File mTmpFile;
	
	
	/**
	 * Any IOException from read is only printed, so a failed copy leaves no tmp file and
	 * getRandomAccessFile then returns null.
	 */
	public AssetFileInfo(InputStream is, String filename, String fileSysName){
		try {
			read(is, filename, fileSysName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	public void read(InputStream inputStream, String filename, String fileSysName) throws IOException {
		int readSize = 1024*16;
		
	    text = new StringBuilder();
        byte[] buffer = new byte[readSize];
        // 将阅读的数据存放到SD卡中的缓存文件中
        File file = new File(OpenFileUtils.getExternalRoot() + fileSysName + "/" + filename);
        if (filename.contains("/")) {
        	if (!file.exists()) {
        		OpenFileUtils.createFileDir(file);
        	}
        } else {
        	if (!file.exists()) {
        		OpenFileUtils.createOneFileDir(file);
        	}
        }
        // Takes the last path segment, so "a/b.txt" yields the tmp file "b.txt.tmp" beside the
        // target file.
        String name = filename.substring(filename.lastIndexOf(File.separator) + 1);
        mTmpFile = new File(file.getParent(), name + ".tmp");
        
        // On reuse, length comes from the file size and the stream is neither read nor closed, so
        // text stays empty.
        if (mTmpFile.exists() && mTmpFile.length() > 0L) {
        	length = (int)mTmpFile.length();
        } else {
        	int rs = 0;
        	RandomAccessFile raf = null;
        	try {
        		raf = new RandomAccessFile(mTmpFile, "rw");
	            BufferedInputStream bis = new BufferedInputStream(inputStream, readSize);
	            while ((rs = bis.read(buffer, 0, readSize)) != -1) {
	            	raf.write(buffer, 0, rs);
	            	this.length += rs;
	                // Each chunk of up to 16 KB is decoded on its own with the platform default
	                // charset.
	                text.append(new String(buffer, 0, rs));
	            }
        	} catch (IOException e) {
        		// The partial copy is deleted so a later call does not reuse it as complete.
        		mTmpFile.delete();
        		throw e;
        	} finally {
        		try {
        			if (raf != null) {
        				raf.close();
        			}
        			if (inputStream != null) {
        				inputStream.close();
        			}
        		} catch (IOException e) {
        			// A failed close is ignored; a read error still reaches the caller.
        		}
        	}
        }
	}
	
	public int getLength(){
		return length;
	}

	public StringBuilder getText() {
		return text;
	}
	
	/**
	 * Each call opens a new read-only handle that the caller must close; it is null if the tmp
	 * file is missing.
	 */
	public RandomAccessFile getRandomAccessFile() {
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(mTmpFile, "r");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
        return raf;
	}
}
