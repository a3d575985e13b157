/*
 * Downloads a URL synchronously into a file under external storage in 4 KB chunks, reporting 0 or
 * -1 instead of throwing.
 */
package com.tortator.mp3;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步下载文件到SD卡
 */
public class HttpDownloadUtil {

	/**
	 * 文件保存为 SD卡根目录/path+fileName（调用者按此路径读取）
	 *
	 * @return 0 成功，-1 失败
	 */
	public int downFile(String url, String path, String fileName) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn.getResponseCode() >= 300) {
				return -1;
			}
			// path and fileName are joined with no separator, so path must end with one, e.g.
			// "mp3/" + "a.mp3" gives mp3/a.mp3 under the storage root.
			File file = new File(Environment.getExternalStorageDirectory(), path + fileName);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			os.close();
			is.close();
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}
}
