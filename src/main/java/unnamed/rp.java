package unnamed;

import java.io.File;
import java.util.Hashtable;

import jet.util.KeyChecker;
import jet.util.rpRW;

/**
 * Changes the licence of a report home: the user id and key are written into the home's data
 * file, only when KeyChecker accepts them.
 */
public class rp
{
    public static boolean convertLicense(String home, String uid, String key)
    {
        if (uid == null || key == null || !KeyChecker.check(uid, key))
            return false;
        if (!home.endsWith(File.separator))
            home += File.separator;
        Hashtable base = new Hashtable();
        base.put("uid", uid);
        base.put("password", key);
        try
        {
            rpRW.write(home + rpRW.FILE_PATH, base);
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }
}
