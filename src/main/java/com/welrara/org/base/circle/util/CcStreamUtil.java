/*
 * Stream helpers: reads an input stream fully into a byte array, and closes streams while only
 * logging failures.
 */
package com.welrara.org.base.circle.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流工具
 */
public class CcStreamUtil {

	/**
	 * 读完输入流并关闭，返回全部字节
	 */
	public static byte[] stream2bytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// Reads in 4096-byte chunks until read() returns -1.
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			// The input is closed even when a read throws; the exception still reaches the caller.
			close(in);
		}
		return out.toByteArray();
	}

	/**
	 * 关闭流，忽略异常
	 */
	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
