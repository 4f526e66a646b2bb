/*
 * Keeps one process-wide registry of UDSDriver entries in static state, loaded lazily on first
 * use: the default CatalogQuery driver first, then one driver per line of jrdata.drv in
 * Env.binPath. Every lookup and change calls initialize first, and each add, remove, load or
 * rollback notifies the registered listeners through DriverChanged. Save writes the non-default
 * drivers back to the same file one per line, so the default is always rebuilt rather than read.
 */
package jet.universe.dsdriver;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import jet.Env;
import jet.log.JRLogger;

public class UDSDriverManager
{
    /**
     * Set once the file has been loaded, so later initialize calls do nothing.
     */
    protected static boolean bLoad = false;
    /**
     * Shared list; getDrivers returns this same Vector, so edits made through it bypass listener
     * notification.
     */
    protected static Vector vecDrivers = new Vector();
    protected static Vector listeners = new Vector();
    protected static final String strDriverFile = "jrdata.drv";
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(UDSDriverManager.class.getName());

    /**
     * Listeners registered before the first use receive a DriverChanged call from here.
     */
    protected static void initialize()
    {
        if(!bLoad)
        {
            try
            {
                vecDrivers.addElement(new UDSDriver("CatalogQuery"));
            }
            catch(UDSDriverFormatException e) { }
            // Loading after the default is added keeps CatalogQuery as the first entry.
            Load();
            bLoad = true;
            DriverChanged();
        }
    }

    /**
     * Appends one driver per line in the format accepted by UDSDriver(String) and does not clear
     * the list first, so callers must do that when reloading.
     */
    protected static void Load()
    {
        File file = new File(Env.binPath, "jrdata.drv");
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new FileReader(file));
            do
            {
                String strLine;
                if((strLine = reader.readLine()) == null)
                    break;
                try
                {
                    // A line that does not parse is dropped and reading goes on with the next one.
                    vecDrivers.addElement(new UDSDriver(strLine));
                }
                catch(UDSDriverFormatException e) { }
            } while(true);
            reader.close();
        }
        catch(FileNotFoundException e1)
        {
            // A missing file leaves the default driver as the only entry.
            return;
        }
        catch(IOException e2)
        {
            // A read error stops reading; drivers read before it stay in the list.
            try
            {
                if(reader != null)
                    reader.close();
            }
            catch(IOException e3) { }
            return;
        }
    }

    public static void removeDriver(UDSDriver driver)
    {
        initialize();
        vecDrivers.removeElement(driver);
        DriverChanged();
    }

    /**
     * Lookup is case-insensitive and takes the first match; if none matches, nothing is removed,
     * listeners are still notified, and null is returned.
     */
    public static UDSDriver removeDriver(String strDriverName)
    {
        initialize();
        UDSDriver driver = getDriverByName(strDriverName);
        vecDrivers.removeElement(driver);
        DriverChanged();
        return driver;
    }

    /**
     * Listener registration does not trigger loading, so it can happen before the registry is
     * first used.
     */
    public static void removeDSDriverManagerListener(UDSDriverManagerListener listener)
    {
        if(listeners.contains(listener))
            listeners.removeElement(listener);
    }

    /**
     * Matching ignores case; a driver with a null scheme never matches, and the default driver has
     * the scheme "jrquery".
     */
    public static Vector getDriversByScheme(String scheme)
    {
        initialize();
        Vector vecByScheme = new Vector();
        int size = vecDrivers.size();
        for(int i = 0; i < size; i++)
        {
            UDSDriver driver = (UDSDriver)vecDrivers.elementAt(i);
            if(scheme.equalsIgnoreCase(driver.getScheme()))
                vecByScheme.addElement(driver);
        }

        return vecByScheme;
    }

    /**
     * Discards in-memory changes by rebuilding the list from the default driver and the file,
     * whether or not initialize has already run.
     */
    public static void rollback()
    {
        vecDrivers.removeAllElements();
        try
        {
            vecDrivers.addElement(new UDSDriver("CatalogQuery"));
        }
        catch(UDSDriverFormatException e) { }
        Load();
        bLoad = true;
        DriverChanged();
    }

    /**
     * Listeners are called in registration order; the size is read once before the loop.
     */
    public static void DriverChanged()
    {
        int size = listeners.size();
        for(int i = 0; i < size; i++)
            ((UDSDriverManagerListener)listeners.elementAt(i)).DriverChanged();
    }

    public static void addDriver(UDSDriver newDriver)
    {
        initialize();
        vecDrivers.addElement(newDriver);
        DriverChanged();
    }

    public static void addDSDriverManagerListener(UDSDriverManagerListener listener)
    {
        if(!listeners.contains(listener))
            listeners.addElement(listener);
    }

    public static Vector getDriverStringsByScheme(String scheme)
    {
        Vector vecScheme = getDriversByScheme(scheme);
        Vector vecStr = new Vector();
        int size = vecScheme.size();
        for(int i = 0; i < size; i++)
            vecStr.addElement(((UDSDriver)vecScheme.elementAt(i)).getDriver());

        return vecStr;
    }

    public static Vector getDriverNamesByScheme(String scheme)
    {
        Vector vecScheme = getDriversByScheme(scheme);
        Vector vecStr = new Vector();
        int size = vecScheme.size();
        for(int i = 0; i < size; i++)
            vecStr.addElement(((UDSDriver)vecScheme.elementAt(i)).getDriverName());

        return vecStr;
    }

    /**
     * Returns the first driver whose name equals strName ignoring case, or null when none does.
     */
    public static UDSDriver getDriverByName(String strName)
    {
        initialize();
        int size = vecDrivers.size();
        for(int i = 0; i < size; i++)
        {
            UDSDriver driver = (UDSDriver)vecDrivers.elementAt(i);
            if(strName.equalsIgnoreCase(driver.getDriverName()))
                return driver;
        }

        return null;
    }

    public static Vector getDrivers()
    {
        initialize();
        return vecDrivers;
    }

    public static Vector getDriverStrings()
    {
        Vector vecDriver = getDrivers();
        Vector vec = new Vector();
        int size = vecDriver.size();
        for(int i = 0; i < size; i++)
            vec.addElement(((UDSDriver)vecDriver.elementAt(i)).getDriver());

        return vec;
    }

    /**
     * Overwrites jrdata.drv with the getDriver text of each non-default driver; write errors end
     * saving without being reported.
     */
    protected static void Save()
    {
        initialize();
        File file = new File(Env.binPath, "jrdata.drv");
        BufferedWriter writer = null;
        try
        {
            writer = new BufferedWriter(new FileWriter(file));
            int size = vecDrivers.size();
            for(int i = 0; i < size; i++)
            {
                UDSDriver driver = (UDSDriver)vecDrivers.elementAt(i);
                if(!driver.defaultDriver)
                {
                    writer.write(driver.getDriver());
                    // A line break is written after each saved entry except when that entry is at
                    // the last index of the list.
                    if(i + 1 < size)
                        writer.newLine();
                }
            }

            writer.close();
        }
        catch(FileNotFoundException e1)
        {
            return;
        }
        catch(IOException e2)
        {
            try
            {
                if(writer != null)
                    writer.close();
            }
            catch(IOException e3) { }
            return;
        }
    }

}
