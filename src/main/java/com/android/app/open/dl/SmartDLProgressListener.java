package com.android.app.open.dl;

/**
 * 下载进度监听
 */
public interface SmartDLProgressListener {

	/** 已下载的字节数(含续传前已有的部分) */
	void onDlingSize(long downedSize);

	/** 下载完成 */
	void onDlFinish(long totalSize);

	/** 文件之前已下载完成 */
	void onPreDlFinish(long totalSize);
}
