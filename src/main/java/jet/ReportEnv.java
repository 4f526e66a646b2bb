package jet;

import java.io.FileInputStream;
import java.util.Hashtable;

import jet.util.KeyChecker;
import jet.util.rpRW;

/**
 * The licence environment. checkEnv sets up Env for a report home and checks the key in the
 * home's data file (rpRW.FILE_PATH) with KeyChecker. Callers pass an object and compare the
 * status in slot 0 of the answer with obj.hashCode() % 126342217 + 126344669: only a valid key
 * gives that value; otherwise slot 1 holds the message to show. Without a valid key ie()
 * (evaluation) is true.
 */
public class ReportEnv
{
    public static int productid = 1;

    public static String releaseDate = "2005";

    static final String VERSION = "7.1.0";

    static boolean valid = false;
    static String uid = null;

    private static Integer okStatus(Object obj)
    {
        return new Integer(obj.hashCode() % 126342217 + 126344669);
    }

    private static Integer failStatus(Object obj)
    {
        return new Integer(obj.hashCode() % 126342217 + 126344669 + 1);
    }

    /**
     * Sets up Env for home (null: the system properties) and checks the installed key.
     */
    public static synchronized Object[] checkEnv(Object obj, String home, int flag)
    {
        String msg = Env.checkEnv(home);
        if (msg != null)
        {
            clear();
            return new Object[] { failStatus(obj), msg };
        }
        String[] keys = getKey(Env.homePath);
        if (keys == null)
        {
            valid = false;
            uid = null;
            return new Object[] { failStatus(obj), Env.homePath + rpRW.FILE_PATH + " is missing or corrupted." };
        }
        uid = keys[0];
        valid = KeyChecker.check(keys[0], keys[1]);
        if (!valid)
            return new Object[] { failStatus(obj), "Invalid User ID or Install Key." };
        return new Object[] { okStatus(obj), null };
    }

    /**
     * Checks a user id and key without installing them.
     */
    public static Object[] check(Object obj, String userId, String key, int flag)
    {
        if (userId == null || key == null || !KeyChecker.check(userId, key))
            return new Object[] { failStatus(obj), "Invalid User ID or Install Key." };
        return new Object[] { okStatus(obj), null };
    }

    /**
     * True (evaluation) unless a valid key has been checked.
     */
    public static boolean ie()
    {
        return !valid;
    }

    /**
     * The user id and key of the data file of home, or null when it can not be read.
     */
    public static String[] getKey(String home)
    {
        try
        {
            Hashtable hash = rpRW.read(new FileInputStream(dataFile(home)));
            if (hash == null)
                return null;
            String u = (String)hash.get("uid");
            String p = (String)hash.get("password");
            if (u == null || p == null)
                return null;
            return new String[] { u, p };
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * The product name the data file of home is installed for, or a message saying the file is
     * missing or corrupted.
     */
    public static String readAppName(String home)
    {
        try
        {
            if (rpRW.read(new FileInputStream(dataFile(home))) != null)
                return getProductionName();
        }
        catch (Exception e)
        {
        }
        return dataFile(home) + " is missing or corrupted.";
    }

    static String dataFile(String home)
    {
        if (home == null)
            home = "";
        if (home.length() > 0 && !home.endsWith(java.io.File.separator))
            home += java.io.File.separator;
        return home + rpRW.FILE_PATH;
    }

    /**
     * The licence flags of the key, 0 for a key that does not pass.
     */
    public static long buildLicense(String userId, String key)
    {
        if (userId == null || key == null || !KeyChecker.check(userId, key))
            return 0;
        return KeyChecker.getFlags();
    }

    public static String getuid()
    {
        return uid;
    }

    public static String getVersion()
    {
        return VERSION;
    }

    public static String getProductionName()
    {
        return logoResource.ProductName;
    }

    /**
     * The licence lines, joined by delim: the user, then the licence type (the About box takes
     * its width from this second line).
     */
    public static String getProductLicense(String delim)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("User ID: ").append(uid == null ? "" : uid).append(delim);
        if (valid)
            sb.append("License Type: Licensed, clustering servers: ").append(KeyChecker.getClusteringServers());
        else
            sb.append("License Type: Evaluation (no valid key installed)");
        return sb.toString();
    }

    /**
     * Saving templates and catalogs as text (XML) needs a valid key.
     */
    public static boolean getTextFile()
    {
        return valid;
    }

    public static boolean isJDK12Compatible()
    {
        return !Resource.isJDK11();
    }

    /**
     * Forgets the checked key.
     */
    public static synchronized void clear()
    {
        valid = false;
        uid = null;
    }
}
