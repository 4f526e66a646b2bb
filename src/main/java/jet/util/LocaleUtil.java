package jet.util;

import java.util.Locale;

/**
 * Locale ids as they appear in resource file names ("en", "zh_TW").
 */
public class LocaleUtil
{
    /**
     * Wildcard of a locale id in a file mask; "??" for a language, "?????" with a country.
     */
    public static String LOCALE_ID_WILDCARD = "??";

    /**
     * "zh_TW" for Chinese/Taiwan, "en" for English; the default locale for null.
     */
    public static String getLocaleId(Locale locale)
    {
        if (locale == null)
            locale = Locale.getDefault();
        String id = locale.getLanguage();
        if (locale.getCountry().length() > 0)
            id += "_" + locale.getCountry();
        return id;
    }
}
