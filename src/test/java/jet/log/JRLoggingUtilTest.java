/*
 * Writes a LogConfig.properties into a temporary directory, points Env.binPath at it and checks
 * how JRLoggingUtil.configLog uses its format, layout and append keys. A text format with a layout
 * writes formatted lines to the given path plus .log, and missing keys fall back to defaults. An
 * unknown format turns the root logger OFF without creating the file. Env.binPath and the root
 * logger's appenders are static, so each test restores them afterwards.
 */
package jet.log;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import jet.Env;

import org.apache.log4j.Logger;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Logging set up from bin/LogConfig.properties into a file, through JRLogger.
 */
public class JRLoggingUtilTest {

    @TempDir
    File dir;

    /**
     * Captured when JUnit creates the test instance, before the test body changes Env.binPath.
     */
    String oldBin = Env.binPath;

    @AfterEach
    void restore() {
        Env.binPath = oldBin;
        Logger.getRootLogger().removeAllAppenders();
    }

    @Test
    public void logsToFileWithConfiguredLayout() throws Exception {
        FileOutputStream out = new FileOutputStream(new File(dir, "LogConfig.properties"));
        out.write("format=text\nlayout=[%p] %m%n\nappend=false\n".getBytes());
        out.close();
        Env.binPath = dir.getPath() + File.separator;
        File log = new File(dir, "run");
        // configLog takes the path without an extension; the file read back is that path plus
        // .log.
        JRLoggingUtil.configLog(log.getPath());
        JRLogger logger = (JRLogger)JRLogger.getLogger("jet.log.test");
        // At DBG_INFO the following debug call is still written, as the second assertion requires.
        JRLogger.setDebugLevel(JRLogger.DBG_INFO);
        logger.error("disk full", null, "R1");
        logger.debug("detail");
        // log4j closes each appender it removes, so the file is complete before it is read.
        Logger.getRootLogger().removeAllAppenders();
        String text = new String(Files.readAllBytes(new File(dir, "run.log").toPath()));
        assertTrue(text.indexOf("[ERROR] disk full") >= 0, text);
        assertTrue(text.indexOf("[DEBUG] detail") >= 0, text);
    }

    @Test
    public void missingFormatAndLayoutTakeTheDefaults() throws Exception {
        FileOutputStream out = new FileOutputStream(new File(dir, "LogConfig.properties"));
        out.write("append=false\n".getBytes());
        out.close();
        Env.binPath = dir.getPath() + File.separator;
        JRLoggingUtil.configLog(new File(dir, "run").getPath());
        JRLogger.setDebugLevel(JRLogger.DBG_INFO);
        ((JRLogger)JRLogger.getLogger("jet.log.test")).error("disk full", null, "R1");
        Logger.getRootLogger().removeAllAppenders();
        String text = new String(Files.readAllBytes(new File(dir, "run.log").toPath()));
        assertTrue(text.indexOf("disk full") >= 0, text);
        // The no-argument configLog must still leave the root logger with at least one appender.
        JRLoggingUtil.configLog();
        assertTrue(Logger.getRootLogger().getAllAppenders().hasMoreElements());
    }

    @Test
    public void unknownFormatSwitchesLoggingOff() throws Exception {
        FileOutputStream out = new FileOutputStream(new File(dir, "LogConfig.properties"));
        out.write("format=pdf\nlayout=%m%n\nappend=true\n".getBytes());
        out.close();
        Env.binPath = dir.getPath() + File.separator;
        JRLoggingUtil.configLog(new File(dir, "run").getPath());
        assertEquals(org.apache.log4j.Level.OFF, Logger.getRootLogger().getLevel());
        assertFalse(new File(dir, "run.log").exists());
        // The level is set back from OFF so later tests in the same JVM still log.
        Logger.getRootLogger().setLevel(org.apache.log4j.Level.DEBUG);
    }
}
