/*
 * Checks JetCManager's cache of loaded reports. With a cache size set and caching on, loading an
 * unchanged file returns the same object, also through ReportLoader, while a newer modification
 * time forces a fresh read. Turning caching off empties the cache, and without a cache size every
 * load reads anew. Each test writes an empty JetRptReportPanel with JetCWriter into a temporary
 * file.
 */
package jet.jetc.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;

import jet.controls.JetObject;
import jet.jetc.JetCWriter;
import jet.jetc.ReportLoader;
import jet.report.JetRptReportPanel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class JetCManagerTest
{
    @TempDir
    Path dir;

    @AfterEach
    public void noManager()
    {
        // setJetCManager is static on ReportLoader; passing null after each test keeps one test's
        // manager out of the next.
        ReportLoader.setJetCManager(null);
    }

    private JetObject load(JetCManager m, File f) throws Exception
    {
        FileInputStream in = new FileInputStream(f);
        try
        {
            // The caller owns the stream and closes it in finally whether loadObject returns or
            // throws. Every load here passes false as the last argument.
            return m.loadObject(f, in, false);
        }
        finally
        {
            in.close();
        }
    }

    @Test
    public void cachesReportAndReloadsChangedFile() throws Exception
    {
        File f = dir.resolve("r.cls").toFile();
        new JetCWriter().write(new JetRptReportPanel(), f.getPath(), "r");
        JetCManager m = new JetCManager();
        m.setRptCacheSize(2);
        m.cacheLoadedReports(true);
        JetObject a = load(m, f);
        assertTrue(a instanceof JetRptReportPanel);
        assertSame(a, load(m, f));
        assertEquals(1, m.getCachedRptNames().size());
        // the loader goes through the cache too
        assertSame(a, new ReportLoader(f.getPath()).loadNoInit());

        // Moving the modification time 10000 ms forward makes the cached entry stale. If the file
        // system refuses the change, setLastModified returns false and the test fails here, before
        // the reload check.
        assertTrue(f.setLastModified(f.lastModified() + 10000));
        JetObject c = load(m, f);
        assertNotSame(a, c);
        assertSame(c, load(m, f));
    }

    @Test
    public void turningOffTheLoadedReportsCacheDropsThemAll() throws Exception
    {
        JetCManager m = new JetCManager();
        m.setRptCacheSize(2);
        m.cacheLoadedReports(true);
        for(int i = 0; i < 2; i++)
        {
            File f = dir.resolve("r" + i + ".cls").toFile();
            new JetCWriter().write(new JetRptReportPanel(), f.getPath(), "r" + i);
            load(m, f);
        }
        assertEquals(2, m.getCachedRptNames().size());
        m.cacheLoadedReports(false);
        assertEquals(0, m.getCachedRptNames().size());
    }

    @Test
    public void withoutCacheSizeEveryLoadReads() throws Exception
    {
        File f = dir.resolve("n.cls").toFile();
        new JetCWriter().write(new JetRptReportPanel(), f.getPath(), "n");
        JetCManager m = new JetCManager();
        assertNotSame(load(m, f), load(m, f));
    }
}
