package guitools.toolkit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * <p>
 * Debug output helper. Messages and exceptions are written to a PrintStream
 * (System.err by default) depending on the current debug level.
 * </p>
 * <p>
 * Example:
 * <code>JDebug.setDebugLevel( JDebug.DBG_ERROR | JDebug.DBG_INFO );</code><br>
 * <code>JDebug.WARNING( "Error message" );</code><br>
 * <code>JDebug.WARNING( exception );</code>
 * </p>
 */
public class JDebug extends RuntimeException
{
	public static final boolean isExternal = true;

    /** Value for disable all logs */
    public static final int DBG_NONE = 0;
    /** Value for enable info logs */
    public static final int DBG_INFO = 1;
    /** Value for enable error logs */
    public static final int DBG_ERROR = 4;

    private final static String versionInfo =
        "The Java VM version : " + System.getProperty( "java.version" );
    private static String reportVersion = "Internal Version";
    protected static int DBG_LEVEL = 0;
    private static boolean debugStreamSet = false;
    public final static boolean DEBUG = true;
    protected final static String strTRACE = "";
    protected final static String strWARN = "";
    protected final static String strINFO = "";
    protected final static String strASSERT = "";

    /**
     * Captured at class load, so a later System.setErr does not change this default.
     */
    private final static PrintStream defaultErrStream = System.err;
    private static PrintStream debugStream = defaultErrStream;
    
    /**
     * Marks unfinished code.
     * <p> Don't remove. </p>
     */
    public static void Endless()
    {
    	TRACE( "Unfinished code" );
    }

    /** 
     * get print stream for external 
     * <p> Don't remove. </p>
     * @return PrintStream
     * @see PrintStream
     * */
    public static PrintStream getExternalStream()
    {
        // After setFile or setPrintStream this is the custom stream. It is closed when later
        // replaced.
        return debugStream;
    }

    /**
     * Constructor for JDebug
     * <p> Don't remove. Need to external library. </p>
     * @param msg message
     */
    public JDebug( String msg )
    {
        super( msg );
    }

    /** 
     * Constructor for JDebug
     * <p> Don't remove. Need to external library. </p>
     *  */
    public JDebug()
    {
        super();
    }

    /**
     * Prints the exception with version information if error output is enabled.
     * @param e Throwable
     */
    public static synchronized void WARNING( Throwable e )
    {
        // Output depends on the DBG_ERROR bit alone. Through setDebugLevel, DBG_INFO turns that
        // bit on too.
        if( (DBG_LEVEL & DBG_ERROR) != 0 )
        {
            debugStream.println( "===" + strWARN + "Java Exception" + "\n"
                + versionInfo() );
            e.printStackTrace( debugStream );
        }
    }
    
    /**
     * <p> Prints message.</p>
     * <p> Don't remove. </p>
     * @param message WARNING
     */
    public static void WARNING(String message) {
        // The message is wrapped in a JDebug so it takes the exception path, with a stack trace
        // starting at this call.
        WARNING(new JDebug(message));
    }

    /**
     * <p> Consoles exception</p>
     * <p> Don't remove. </p>
     * @param message message from external
     * @param e Throwable
     * @see Throwable
     */
    public static void WARNING( String message, Throwable e )
    {
        if( (DBG_LEVEL & DBG_ERROR) != 0 )
        {
            debugStream.println( "===" + strWARN + "Java Exception" + "\n"
                + versionInfo() );
            debugStream.println( message );
            e.printStackTrace( debugStream );
        }
    }

    /**
     * <p> Traces with an empty message. </p>
     * <p> Don't remove. </p>
     */
    public static void TRACE()
    {
    	TRACE( "" );
    }

    /**
     * <p> Prints debug message.</p>
     * <p> Don't remove. </p>
     * @param message trace message
     */
    public static void TRACE(String message) {
        // The new Exception captures the caller's stack at this point for the trace hook.
        TRACE(new Exception( message ), 5); 
    }

    /**
     * <p> Debug trace hook; currently does nothing.</p>
     * <p> Don't remove. </p>
     * @param exception Throwable
     * @param level int
     */
    public static void TRACE( Throwable exception, int level )
    {
    }

    
    /** 
     * Set debug level to level. <p> Don't remove.</p>
     * @param level DBG_NONE , DBG_ERROR or DBG_INFO
     */
    public static void setDebugLevel( int level )
    {
        // info output implies error output
        if( (DBG_INFO & level) == DBG_INFO )
            level |= DBG_ERROR;
        // Example: DBG_INFO (1) is stored as 1 | 4 = 5, which also enables WARNING output.
        // DBG_NONE stores 0 and silences every print.
        DBG_LEVEL = level;
    }

    private static String versionInfo()
    {
        // Built on each call, so a later setReportVersion shows in the next header.
        return versionInfo + "\n" + reportVersion;
    }

    /**
     * get current debug level.  <p> Don't remove.</p>
     * @return int debug level, DBG_NONE , DBG_ERROR or DBG_INFO 
     */
    public static int getDebugLevel()
    {
        return DBG_LEVEL;
    }

    public static boolean isExternal()
    {
        return isExternal;
    }

    /**
     * separated subroutine.	<p> Don't remove.</p>
     * @param strPrefix String
     * @param strClass String
     * @param strMessages String
     * @param targetLevel int
     */
    public static synchronized void OUTMSG( String strPrefix
        , String strClass, String strMessages, int targetLevel )
    {
        // targetLevel is a bit mask: the message prints when it shares any bit with DBG_LEVEL.
        // DBG_ERROR prints at level 5 but not at level 1.
        if( (DBG_LEVEL & targetLevel) != 0 )
        {
            debugStream.println( "===" + strPrefix + "\n"
                + versionInfo()
                + "\nClass: " + strClass );

            debugStream.println( strMessages );
        }
    }

    /**
     * Set report version.
     *  <p> Don't remove.</p>
     *  @param newVersion report version
     */
    public static void setReportVersion( String newVersion )
    {
        reportVersion = newVersion;
    }

    /**
     * An assertion function; currently does nothing. <p> Don't remove.</p>
     * @param value Valid or not.
     * @param strMessages Message
     */
    public static void ASSERT( boolean value, String strMessages )
    {
    }

    /**
     * An assertion function. <p> Don't remove.</p>
     * @param value Valid or not.
     */
    public static void ASSERT( boolean value )
    {
        ASSERT( value, "" );
    }

    /**
     * Return 'String' of the object array. <p> Don't remove.</p>
     * @param lead leading text
     * @param ary array of Object
     * @return String
     */
    public static String ary( String lead, Object[] ary )
    {
        // Every element, the last included, is followed by a comma. Example: ("a", {x, y}) gives
        // "a:[x,y,]".
        String result = lead + ":[";
        for( int i = 0; i < ary.length; i++ )
        {
            result += ary[i] + ",";
        }
        return result + "]";
    }

    /**
     * Return 'String' of the integer array. <p> Don't remove.</p> 
     * @param lead leading text
     * @param ary array of integer
     *  @return String
     */
    public static String ary( String lead, int[] ary )
    {
        // A null array returns "null" without the lead. Example: ("n", {3, 4}) gives "n:[3|4|]",
        // and an empty array gives "n:[]".
        if( ary == null )
            return "null";
        String result = lead + ":[";
        for( int i = 0; i < ary.length; i++ )
            result += ary[i] + "|";
        return result + "]";
    }

    /**
     * output debug info; currently does nothing. <p> Don't remove.</p> 
     * @param redirect not used
     * @param strMessages Debug message
     * @param targetLevel debug level
     * @see JDebug#INFO( String strMessages )
     */
    public static void INFO( boolean redirect, String strMessages,
        int targetLevel )
    {
    }

    /**
     * output debug info. <p> Don't remove.</p>  
     * @param strMessages Debug message
     */
    public static void INFO( String strMessages )
    {
        INFO( false, strMessages, DBG_INFO );
    }

    /**
     * Set PrintStream for the IDE.  
     * <p> Don't remove. </p>  
     * @param out PrintStream
     * @return true if set successfully, false otherwise. 
     */
    public static boolean setPrintStream( PrintStream out )
    {
        // A null stream, or the one already in use, is rejected before any state changes.
        if( (null == out) || (out == debugStream) )
            return false;
        boolean result = false;
        if( out.equals( System.out ) || out.equals( System.err ) )
        {
            result = true;
            debugStream = out;
        }
        // Is it a diffent file?
        if( out.equals( debugStream ) )
        {
            result = false;
        }
        else if( debugStreamSet )
        {
            // Once a custom stream is set, each later replacement closes the stream it replaces,
            // unless that is standard output or error. A stream passed in here belongs to JDebug
            // from then on.
            if( !debugStream.equals( System.out ) && !debugStream.equals( System.err ) )
                debugStream.close();
            debugStream = out;
            result = true;
        }
        else
        {
            // The first custom stream only sets debugStreamSet, and the stream it replaces is not
            // closed.
            debugStreamSet = true;
            debugStream = out;
            result = true;
        }
        return result;
    }

    /** 
     * Check if set stream. <p> Don't remove. </p>  
     * @return true if a custom debug stream has been set, false otherwise.
     */
    public static boolean isSetDebugStream()
    {
        return debugStreamSet;
    }

    /**
     * @return String describing the enabled debug levels
     */
    public static String paramString()
    {
        String sType = "External ";

        // Example: level 5 gives "External Error Debug Version", level 0 gives "External Version".
        if( (DBG_LEVEL & DBG_ERROR) != 0 )
        {
            sType += "Error ";
        }
        if( (DBG_LEVEL & DBG_INFO) != 0 )
        {
            sType += "Debug ";
        }
        sType += "Version";
        return sType;
    }

    /**
     * Redirects debug output to the given file. <p> Don't remove. </p>  
     * @param fName target file
     * @return true if the file could be opened, false otherwise.
     */
    public static boolean setFile( File fName )
    {
        try
        {
            // An unopenable file makes FileOutputStream throw FileNotFoundException, reported as
            // false. setPrintStream's result is ignored, so true only means the file opened.
            setPrintStream( new PrintStream( new FileOutputStream( fName ) ) );
            return true;
        }
        catch( IOException e )
        {
            return false;
        }
    }
}
