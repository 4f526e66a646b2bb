/*
 * Filters directory entries by name against one or more wildcard masks, optionally limited to
 * directories or plain files. The constructor splits the mask text once; accept() checks the entry
 * kind first, then tries matchWildcard() with each mask until one matches.
 */
package jet.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A file name filter after wildcard masks: '*' stands for any run of characters, '?' for one.
 * Several masks are separated by ';' ("*.cls;*.rpt"). The type selects the entries: 0 any,
 * 1 directories only, 2 plain files only.
 */
public class WildcardMatcher implements FilenameFilter
{
    public static final int ANY = 0;
    public static final int DIRECTORIES = 1;
    public static final int FILES = 2;

    Vector masks = new Vector();
    boolean matchCase;
    int type;

    public WildcardMatcher(String mask, boolean matchCase)
    {
        this(mask, matchCase, ANY);
    }

    public WildcardMatcher(String mask, boolean matchCase, int type)
    {
        // Masks are trimmed and empty ones dropped, so with no masks left accept() always returns
        // false.
        StringTokenizer st = new StringTokenizer(mask, ";");
        while (st.hasMoreTokens())
        {
            String m = st.nextToken().trim();
            if (m.length() > 0)
                masks.addElement(m);
        }
        this.matchCase = matchCase;
        this.type = type;
    }

    public boolean accept(File dir, String name)
    {
        if (type != ANY)
        {
            File f = new File(dir, name);
            if (type == DIRECTORIES ? !f.isDirectory() : !f.isFile())
                return false;
        }
        for (int i = 0; i < masks.size(); i++)
        {
            if (matchWildcard(name, (String)masks.elementAt(i), matchCase))
                return true;
        }
        return false;
    }

    /**
     * True when the whole name matches the pattern.
     */
    public static boolean matchWildcard(String name, String pattern, boolean matchCase)
    {
        if (name == null || pattern == null)
            return false;
        if (!matchCase)
        {
            name = name.toLowerCase();
            pattern = pattern.toLowerCase();
        }
        // p and n walk the pattern and the name; starP keeps the last '*' seen and starN the name
        // position it was last tried from, so a mismatch can backtrack there.
        int n = 0, p = 0, starP = -1, starN = 0;
        while (n < name.length())
        {
            if (p < pattern.length() && (pattern.charAt(p) == '?' || pattern.charAt(p) == name.charAt(n)))
            {
                n++;
                p++;
            }
            else if (p < pattern.length() && pattern.charAt(p) == '*')
            {
                starP = p++;
                starN = n;
            }
            else if (starP != -1)
            {
                // On a mismatch after a '*', that star takes one more name character and matching
                // retries; "ab.cls" against "*.cls" retries from n=1, then from n=2, where ".cls"
                // matches.
                p = starP + 1;
                n = ++starN;
            }
            else
                return false;
        }
        // Trailing stars match the empty rest of the name.
        while (p < pattern.length() && pattern.charAt(p) == '*')
            p++;
        return p == pattern.length();
    }
}
