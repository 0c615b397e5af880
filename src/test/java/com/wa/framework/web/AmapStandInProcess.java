package com.wa.framework.web;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 测试用：在 http.proxyPort（surefire 设为 18094）上启动高德地图替身 stubs/amap/AmapStandIn.java，
 * 每个 JVM 一次；端口已有监听时直接使用，JVM 退出时停止
 */
public final class AmapStandInProcess {

	private static boolean started;

	public static synchronized void start() throws Exception {
		int port = Integer.parseInt(System.getProperty("http.proxyPort"));
		if (started || answers(port)) {
			return;
		}
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/amap/AmapStandIn.java", String.valueOf(port))
				.directory(new File(System.getProperty("basedir", ".")))
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		for (int i = 0; i < 300 && !answers(port); i++) {
			if (!process.isAlive()) {
				throw new IllegalStateException("AMap stand-in exited with " + process.exitValue());
			}
			Thread.sleep(100);
		}
		started = answers(port);
		if (!started) {
			throw new IllegalStateException("AMap stand-in does not answer on port " + port);
		}
	}

	private static boolean answers(int port) {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress("127.0.0.1", port), 200);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
