/*
 * Resolves storage locations and wraps small file chores. The external root, the app root "boots/"
 * and the update folder each prefer mounted external storage, fall back to the data directory, and
 * finally to a fixed sdcard path when a probe file is not writable. The external and app roots are
 * cached in static fields on first call, so later calls return the same string even if storage
 * state changes; the update folder is recomputed on every call. Other helpers create directories,
 * read and write small text files while swallowing IO errors, turn URLs into relative cache paths,
 * delete files by extension or prefix, and report free space.
 */
package com.android.app.open.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 文件处理类 </br>
 * 
 * @ClassName: FileUtils
 * 
 */
public final class OpenFileUtils {
    private final static String TAG = "FileUtils";
    private final static String DOWNLOAD_DIR = "downloads/";
    private final static String RECORD_FILE = "record";
    /**
     * Path caches, null until their getter first runs; each cached value ends with a slash.
     */
    private static String APP_ROOT;
    private static String MY_APP_ROOT;
    private static String EXT_ROOT;
    private static String UPDATE_ROOT;

    public final static String getExternalRoot() {
    	
        // Once EXT_ROOT is set it is never recomputed, including a fallback chosen while no card
        // was ready.
        if (EXT_ROOT == null) {
            if (AndroidUtils.isSDCardReady()) {
                File f = Environment.getExternalStorageDirectory();
                if (f != null) {
                    EXT_ROOT = f.getAbsolutePath()
                            + "/";
                    File root = new File(EXT_ROOT);
                    if (!root.exists()) {
                        root.mkdirs();
                    }
                    OpenLog.d(TAG, "EXT_ROOT root:" + EXT_ROOT);
                    return EXT_ROOT;
                }
            }
            OpenLog.d(TAG, "EXT_ROOT root:" + EXT_ROOT);
            // no sdcard, use /data directly
            // 没有挂载SD卡的情况
            EXT_ROOT = Environment.getDataDirectory().getAbsolutePath()
                    + "/";
            // File.canWrite is false when no file named test exists in that directory, so in that
            // case the root becomes the fixed sdcard path.
            File f = new File(EXT_ROOT, "test");
            
            boolean canWrite = f.canWrite();
            if (!canWrite) {
                OpenLog.d(TAG, EXT_ROOT + " Can't be write. ");
                // 不可写，改由SD卡路径
                EXT_ROOT = "/mnt/sdcard/";
                OpenLog.d(TAG, "EXT_ROOT:" + EXT_ROOT);
            }
        }
        return EXT_ROOT;
    }

    public final static String getAppRoot() {
    	
        // Same resolution as getExternalRoot but with a "boots/" subfolder, e.g. external root
        // "/storage/x/" gives "/storage/x/boots/".
        if (APP_ROOT == null) {
            if (AndroidUtils.isSDCardReady()) {
                File f = Environment.getExternalStorageDirectory();
                if (f != null) {
                    APP_ROOT = f.getAbsolutePath()
                            + "/boots/";
                    File root = new File(APP_ROOT);
                    if (!root.exists()) {
                        root.mkdirs();
                    }
                    OpenLog.d(TAG, "app root:" + APP_ROOT);
                    return APP_ROOT;
                }
            }
            OpenLog.d(TAG, "app root:" + APP_ROOT);
            // no sdcard, use /data directly
            // 没有挂载SD卡的情况
            APP_ROOT = Environment.getDataDirectory().getAbsolutePath()
                    + "/";
            File f = new File(APP_ROOT, "test");
            
            boolean canWrite = f.canWrite();
            if (!canWrite) {
                OpenLog.d(TAG, APP_ROOT + " Can't be write. ");
                // 不可写，改由SD卡路径
                APP_ROOT = "/mnt/sdcard/boots/";
                OpenLog.d(TAG, "app root:" + APP_ROOT);
            }
        }
        return APP_ROOT;
    }

    public final static String getApDLDir() {
        // Both download helpers create the same folder under the app root; this one returns the
        // path string with a trailing slash, the next returns the File.
        String dir = getAppRoot() + DOWNLOAD_DIR;
        File d = new File(dir);
        if (!d.exists()) {
            d.mkdirs();
        }
        return dir;
    }

    public final static File getApDLFileDir() {
        String dir = getAppRoot() + DOWNLOAD_DIR;
        File d = new File(dir);
        if (!d.exists()) {
            d.mkdirs();
        }
        return d;
    }

    /**
     * Unlike the other roots this is recomputed on each call, so UPDATE_ROOT always reflects the
     * storage state at call time.
     */
    public final static String getAppUpdateDir() {
    	
        if (AndroidUtils.isSDCardReady()) {
            File f = Environment.getExternalStorageDirectory();
            if (f != null) {
                UPDATE_ROOT = f.getAbsolutePath() + "/"
                        + "downloads/";
                File root = new File(UPDATE_ROOT);
                if (!root.exists()) {
                    root.mkdirs();
                }
                OpenLog.d(TAG, "update root:" + UPDATE_ROOT);
                return UPDATE_ROOT;
            }
        }
        OpenLog.d(TAG, "update root:" + UPDATE_ROOT);
        // no sdcard, use /data directly
        // 没有挂载SD卡的情况
        UPDATE_ROOT = Environment.getDataDirectory().getAbsolutePath() + "/";
        File f = new File(UPDATE_ROOT, "test");
        
        boolean canWrite = f.canWrite();
        if (!canWrite) {
            OpenLog.d(TAG, APP_ROOT + " Can't be write. ");
            // 不可写，改由SD卡路径
            UPDATE_ROOT = "/mnt/sdcard/downloads/";
            OpenLog.d(TAG, "update root:" + UPDATE_ROOT);
        }
        return UPDATE_ROOT;
    }

    /**
     * 获取根据包名的地址
     * @param context
     * @return
     */
    public final static String getMyAppRootPath(Context context){
    	
    	String packname = context.getPackageName();
    	// The last package segment is appended without a trailing slash, e.g. "/storage/x/" plus
    	// "reader" gives "/storage/x/reader".
    	String dir = packname.substring(packname.lastIndexOf(".")+1);
    	
    	return OpenFileUtils.getExternalRoot() + dir;
    }
    
    public final static File getMyAppRootFile(Context context){
    	
    	String path = getMyAppRootPath(context);
    	File file = new File(path);
    	// mkdir creates only the last level and its result is ignored, so the File is returned
    	// whether or not the directory exists.
    	file.mkdir();
    	return file;
    }
    
    public final static String getAppRecordDir() {
        return getAppRoot();
    }

    public final static String getAppRecordFilename() {
        return RECORD_FILE;
    }

    public static File getExternalFilesDir(String dirPath) {
        return new File(dirPath);
    }

    /**
     * @解析 使用正则表达式来过滤字符串中的“*？\" <>；：| / ”
     * @param wellformUrl
     * @return
     * 
     */
    public static String convertFilePathFromUrl(String wellformUrl) {
        String _path = "";
        if (wellformUrl == null) {
            return "";
        }
        String query = "";
        // 把查询串中的非法字符替换成"$"，保证查询的字符不丢失
        int queryIdx = wellformUrl.lastIndexOf('?');
        // Only text after the last '?' is treated as the query; its path-unsafe characters become
        // "$" and a "$" is appended so it stays separate from the file name.
        if (queryIdx >= 0) {
            query = wellformUrl.substring(queryIdx);
            // replace search string when it contains invalid character
            // 替换出现“*？\" <>；：| / ”字符
            query = query.replaceAll("[\\\\/:*?\"<>|]", "\\$") + "$";
            wellformUrl = wellformUrl.substring(0, queryIdx);
        }
        // indexOf returns -1 when there is no "//", giving 1 here, so the check resets the start
        // to 0 for URLs without a scheme.
        int domainIdx = wellformUrl.indexOf("//") + 2;
        if (domainIdx < 2) {
            domainIdx = 0;
        }
        int pathIdx = wellformUrl.indexOf('/', domainIdx);
        if (pathIdx < 0) {
            _path = wellformUrl.substring(domainIdx);
        } else {
            int lastSlashIdx = wellformUrl.lastIndexOf('/');
            int lastDotIdx = wellformUrl.lastIndexOf('.');
            if (lastDotIdx > lastSlashIdx) {
                _path = wellformUrl.substring(domainIdx, pathIdx)
                        + wellformUrl.substring(pathIdx, lastSlashIdx + 1)
                                .replace('.', '/') + query
                        + wellformUrl.substring(lastSlashIdx + 1);
            } else {
                // Without a file extension every dot in the path part becomes a slash and the
                // query goes at the end; the host keeps its dots.
                _path = wellformUrl.substring(domainIdx, pathIdx)
                        + wellformUrl.substring(pathIdx).replace('.', '/') + query;
            }
        }
        System.out.println("url->" + _path);
        if (_path.contains(":8090"))
        {
        	_path = _path.replace(":8090", "");
        }
        return _path;
    }

    /**
	 * 循环创建目录和文件包括子目录
	 * 
	 * @param file
	 */
	public static void createFileDir(final File file) {
		try {
			// isDirectory is false for a path that does not exist yet, so such a path is handled
			// as a file and only its parent directories are made.
			if (file.isDirectory()) {
				if (!file.exists()) {
					file.mkdirs();
				}
			} else {
				// A bare name has no parent and gives null here; the resulting exception is caught
				// and printed.
				File dir = file.getParentFile();
				if (!dir.exists()) {
					dir.mkdirs();
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	/**
     * 创建目录或文件的父目录（单层）
     * 
     * @param file
     */
    public static void createOneFileDir(final File file) {
        try {
            // Same handling as createFileDir but mkdir makes a single level, so it does nothing
            // when the grandparent is missing too.
            if (file.isDirectory()) {
                if (!file.exists()) {
                    file.mkdir();
                }
            } else {
                File dir = file.getParentFile();
                if (!dir.exists()) {
                    dir.mkdir();
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 删除文件
     * 
     * @param file
     */
    public static void deleteFile(File file) {
        if (file.exists()) {
            // The result of delete is ignored, so callers cannot tell whether removal worked.
            file.delete();
        }
    }


    /**
     * @功能 把字符串写入到文件内
     * @param file
     * @param send
     */
    public static void writeToFile(final File file, final String send,
            boolean append) {
        FileWriter fw = null;
        try {
            try {
                // FileWriter uses the platform default charset; an IOException is printed, not
                // thrown, and the writer is still closed in the finally block.
                fw = new FileWriter(file, append);
                fw.write(send);
            } catch (final IOException e) {
                e.printStackTrace();
            }

        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 从文件读出内容
     * 
     * @param file
     * @return
     */
    public static String readFile(final File file) {
        if (!file.exists()) {
            return null;
        }

        String line = "";
        FileReader reader = null;
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        try {
            reader = new FileReader(file);
            br = new BufferedReader(reader);
            // Each line is trimmed and joined without separators, e.g. " ab \ncd" reads as "abcd".
            while (line != null) {
                line = br.readLine();
                if (line != null) {
                    sb.append(line.trim());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (Exception e) {
            }
        }
        // Empty or whitespace-only content returns null, the same as a missing file or one that
        // failed to read.
        if (sb.length() > 0) {
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * 获取文件类型，以.为分界点
     * 
     */
    public static String getFileType(File file) {
        // The returned type keeps the dot and only the last one counts, e.g. "a.tar.gz" gives
        // ".gz"; a name without a dot is returned whole.
        int idx = file.getName().lastIndexOf(".");
        if (idx >= 0) {
            return file.getName().substring(idx);
        } else {
            return file.getName();
        }
    }

    /**
     * 根据条件过滤删除文件
     * 
     */
    public static void deleteFiles(File dir, final String deleteType,
            final String... excludeNames) {
        File[] deleteFiles = dir.listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                String type = getFileType(pathname);
                // The extension must match exactly, including the dot and case, while excluded
                // names are compared ignoring case.
                if (!deleteType.equals(type)) {
                    return false;
                }
                String filename = pathname.getName();
                int len;
                if (excludeNames != null && (len = excludeNames.length) > 0) {
                    for (int i = 0; i < len; i++) {
                        if (filename.equalsIgnoreCase(excludeNames[i])) {
                            return false;
                        }
                    }
                }
                return true;
            }
        });
        // listFiles returns null when dir is not a readable directory, in which case nothing is
        // deleted.
        if (deleteFiles == null) {
            return;
        }
        for (File file : deleteFiles) {
            file.delete();
        }
    }

    /**
     * 获取url的图片类型
     * 
     * @param imageURL
     * @return
     */
    public static String getImageType(String imageURL) {

        if (imageURL == null) {
            return null;
        }
        // The result keeps the dot and is lowercased, e.g. "a/b.JPG" gives ".jpg"; anything after
        // the last dot, such as a query, stays in it.
        int idx = imageURL.lastIndexOf(".");

        return imageURL.substring(idx).toLowerCase();
    }

    /**
     * 删除指定目录下以指定名字开头的文件
     * 
     * @param dir
     * @param fileStart
     */
    public static void deleteFiles(String dir, String fileStart) {
    	
        File file = new File(dir);
        File[] files = file.listFiles();
        if (files != null && files.length != 0)
        {
        	 for (File child : files)
             {
                 // Only direct children that are files are checked; subdirectories are neither
                 // entered nor deleted, and the prefix match is case-sensitive.
                 if (!child.isDirectory())
                 {
                     if (child.getName().startsWith(fileStart))
                     {
                         child.delete();
                     }
                 }
             }
        }
    }

	private static boolean hasSDCard() { // 判断SD卡是否存在

        String status = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(status)) {
            return true;
        }
        return false;
    }

	@SuppressWarnings("deprecation")
	public static long getStorageSpare(Context c) // 判断剩余空间
    {
        if (!hasSDCard()) // 判断是否有SD卡
        {
            return -1;
        } else {
            File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
            if (!path.exists()) {
                return -1;
            }
            StatFs stat = new StatFs(path.getPath());
            // Available blocks times block size gives free bytes; both are held as long so large
            // cards do not overflow int, e.g. 2,000,000 blocks of 4096 bytes is 8,192,000,000.
            long count = stat.getAvailableBlocks();
            long size = stat.getBlockSize();
            long totalSpare = count * size;
            // The formatted size is used only for logging.
            String s = Formatter.formatFileSize(c, totalSpare);
            OpenLog.d("FileUtils", s);
            // Returns -1 when there is no mounted card and -2 when less than 1000 KB is free. For
            // example, 512000 bytes is 500 KB and gives -2. Otherwise the free bytes are returned.
            return totalSpare / 1024 < 1000 ? -2 : totalSpare;
        }
    }
}
