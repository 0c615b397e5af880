/*
 * Sends the file at realPath to the client as an attachment named fileName, or answers 404 when
 * that path is not a regular file, so directories and missing paths are treated alike.
 */
package com.telvorix.common.util;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 文件下载
 */
public class FileUtils {

	/**
	 * 以附件形式发送文件，文件不存在时应答 404
	 */
	public static void downLoadFile(HttpServletResponse response, HttpServletRequest request, String fileName,
			String realPath) throws IOException {
		File file = new File(realPath);
		if (!file.isFile()) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		response.setContentType("application/octet-stream");
		response.setContentLengthLong(file.length());
		// filename* carries the name as UTF-8 percent-encoding; URLEncoder turns spaces into +,
		// which is rewritten to %20, so "a b.png" arrives as a%20b.png.
		response.setHeader("Content-Disposition",
				"attachment; filename*=UTF-8''" + URLEncoder.encode(fileName, "UTF-8").replace("+", "%20"));
		Files.copy(file.toPath(), response.getOutputStream());
		response.flushBuffer();
	}
}
