package jet.jetc;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;

import jet.controls.JetObject;
import jet.jetc.util.JetCManager;

/**
 * The loader of templates and catalogs that goes through the template cache (JetCManager) once
 * one is set up; without it, it loads like LoaderNoCache.
 */
public class ReportLoader extends LoaderNoCache
{
    private static JetCManager manager = null;

    public ReportLoader()
    {
    }

    public ReportLoader(String fileName)
    {
        super(fileName);
    }

    public ReportLoader(String filePath, String fileName)
    {
        super(filePath, fileName);
    }

    public static void setJetCManager(JetCManager m)
    {
        manager = m;
    }

    public JetObject loadObject(InputStream stream, boolean init) throws ReadFailureException
    {
        if(manager == null)
            return super.loadObject(stream, init);
        return manager.loadObject(new File(getFileName()), stream, init);
    }

    public JetObject loadObject(InputStream stream, boolean init, Locale loc) throws ReadFailureException
    {
        if(manager == null)
            return super.loadObject(stream, init, loc);
        return manager.loadObject(new File(getFileName()), stream, init, loc);
    }
}
