package com.mirevo.reg;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class RegisterAPITest {

	@TempDir
	File dir;

	HttpServer server;

	@AfterEach
	public void tearDown() {
		if (server != null)
			server.stop(0);
		System.clearProperty("reg.libdir");
		System.clearProperty("reg.server");
	}

	@Test
	public void trialRunsAndRegistrationIsRefused() throws Exception {
		System.setProperty("reg.libdir", dir.getPath());
		new File(dir, "bin").mkdirs();
		RegisterAPI.writePrdKey(dir.getPath(), "user", "secret");
		assertTrue(new File(dir, "liblnm1.0.1.dev1.4.2.os").exists());

		RegisterAPI api = new RegisterAPI();
		api.setInstallRoot(dir.getPath());
		int left = api.getLeftDays();
		System.out.println("trial days left: " + left);
		assertTrue(left > 0 && left <= api.getGracePeriod());
		assertFalse(api.isRegCodeValid("ANYCODE"));
		assertFalse(api.isRegistrationValid());

		// the registration server stand-in always refuses
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] b = "REFUSED".getBytes("UTF-8");
			ex.sendResponseHeaders(ex.getRequestURI().getPath().endsWith("config") ? 200 : 404, b.length);
			OutputStream o = ex.getResponseBody();
			o.write(b);
			o.close();
		});
		server.start();
		System.setProperty("reg.server", "127.0.0.1:" + server.getAddress().getPort());
		String answer = api.doRegister();
		System.out.println("registration answer: " + answer);
		assertEquals("REFUSED", answer);
		assertNull(api.getRegCode(answer));
	}
}
