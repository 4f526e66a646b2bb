package com.mirevo.reg;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import jet.JREnvTest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Product registration without a licence: the trial days run, the key in the data file is not
 * valid, and the registration server (a stand-in on this machine that refuses everyone) gives no
 * registration code. RegisterAPI keeps its record in a system folder that it finds from os.name
 * and java.library.path; it runs in a process of its own whose library path is the relative
 * folder WINDOWS of a temporary folder, so nothing is written outside that folder (the request
 * to the server writes no file and runs in the test's own process).
 */
public class RegisterAPITest {

    @TempDir
    File dir;

    /** the registration steps, in the process of its own: prints days, validity and the answer */
    public static void main(String[] args) throws Exception {
        RegisterAPI.writePrdKey(args[0], "demo", "nokey");
        RegisterAPI api = new RegisterAPI();
        api.setInstallRoot(args[0]);
        int days = api.getLeftDays();
        System.out.println(days + "|" + (days == api.getGracePeriod()) + "|" + api.isFirstTry() + "|"
            + api.isValidKey() + "|" + api.isRegistrationValid());
    }

    @Test
    public void trialRunsAndRegistrationIsRefused() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] b = "REFUSED: no valid licence\n".getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            OutputStream os = ex.getResponseBody();
            os.write(b);
            os.close();
        });
        server.start();
        try {
            new File(dir, "WINDOWS").mkdirs();
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            Process p = new ProcessBuilder(java, "-cp", JREnvTest.classPath(), "-Djava.awt.headless=true",
                "-Dos.name=Windows", "-Djava.library.path=WINDOWS",
                "com.mirevo.reg.RegisterAPITest", dir.getPath()).directory(dir).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes()).trim();
            assertEquals(0, p.waitFor(), out);
            System.out.println("RegisterAPI: " + out);
            String last = out.substring(out.lastIndexOf('\n') + 1);
            assertTrue(last.endsWith("|true|true|false|false"), out);
            assertTrue(new File(dir, "WINDOWS/mscpxw32dr.dll").exists());
            // the request to the server sends no file: it runs here
            System.setProperty("reg.server", "127.0.0.1:" + server.getAddress().getPort());
            RegisterAPI api = new RegisterAPI();
            String answer = api.doRegister();
            assertEquals("REFUSED: no valid licence", answer);
            assertNull(api.getRegCode(answer));
        } finally {
            server.stop(0);
            System.clearProperty("reg.server");
        }
    }
}
