package jet.util;

/**
 * Brings RTF text of older templates up to date: characters beyond 7-bit ASCII, which older
 * versions kept as they were, become RTF unicode escapes ("\\u8364?").
 */
public class convertRTF
{
    public static String convert(String rtf)
    {
        if (rtf == null)
            return null;
        StringBuffer sb = new StringBuffer(rtf.length());
        for (int i = 0; i < rtf.length(); i++)
        {
            char c = rtf.charAt(i);
            if (c > 127)
                sb.append("\\u").append((int)(short)c).append('?');
            else
                sb.append(c);
        }
        return sb.toString();
    }
}
