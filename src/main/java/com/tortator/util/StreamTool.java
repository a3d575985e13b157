/*
 * Reads an input stream to its end in 1 KB chunks, closes it, and returns all bytes, an empty
 * array for an empty stream.
 */
package com.tortator.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamTool {

	/**
	 * 读取输入流的全部内容
	 */
	public static byte[] getBytes(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		is.close();
		return bos.toByteArray();
	}
}
