/*
 * Parses a SQL search-condition string into a CritNode tree with SQLSearchConditionParser. It runs
 * either directly on the caller's thread or through a TimeoutRunner given this object and the
 * timeout in milliseconds. The same instance also serves as a fallback NameFinder whose methods
 * give fixed empty answers. Parse failures are logged and appended to an error buffer rather than
 * thrown.
 */
package toolkit.db.sql;

import java.io.StringReader;

import jet.log.JRLogger;

import toolkit.db.TimeoutRunner;

public class WCParser implements Runnable,NameFinder {
    private NameFinder nf = null;
    private TimeoutRunner tr = null;
    private String sqlText = null;
    private CritNode critNode = null;
    int timeout = 10000;
    /**
     * Never cleared, so getErrors reports every failure since construction. Each entry is the SQL
     * text followed by the exception message.
     */
    private StringBuffer errors = new StringBuffer();
    private static final JRLogger logger = (JRLogger) JRLogger.getLogger(WCParser.class.getName());

    public WCParser(int timeout)
    {
        super();
        this.timeout=timeout;
    }

    public CritNode parse(NameFinder nf,String sqlText)
    {
        // Reset first so that a failed parse returns null rather than the previous tree.
        this.critNode = null;
        this.nf = nf;
        this.sqlText = sqlText;
        
        if( timeout<=0 )
        {
            parseCondition();
        }
        else
        {
            tr = new TimeoutRunner(this,timeout);
            tr.go();
        }
        return critNode;
    }
    
    private void parseCondition()
    {
        SQLSearchConditionParser sscp = null;
        try {
            sscp = new SQLSearchConditionParser(new StringReader(sqlText));
            // With no NameFinder from the caller, this instance answers name lookups.
            sscp.nameFinder = (nf==null)?WCParser.this:nf;
        } catch (Throwable e) {
            errors.append( '\n' );
            errors.append( sqlText );
            errors.append( '\n' );
            errors.append( e.getMessage() );
            // The runner is notified on this early-failure path as well as after a normal parse.
            if (tr!=null)
            {
                tr.doNotify();
            }
            if( logger.isErrorEnabled() )
            	logger.error( "", e );
            return;
        }
        try
        {
            critNode = sscp.search_condition();
        } catch (Throwable e) {
            errors.append( '\n' );
            errors.append( sqlText );
            errors.append( '\n' );
            errors.append( e.getMessage() );
            if( logger.isErrorEnabled() )
            	logger.error( "", e );
        } 
        if (tr!=null)
        {
            tr.doNotify();
        }
    }
    
    public String getErrors()
    {
        if(errors.length()>0)
            return errors.toString();
        return null;
    }
    public boolean isLocalName(MappingName mn) {
        return false;
    }

    /**
     * Every parameter resolves to an empty string here.
     */
    public String getParameterValue(String paramName) {
        return "";
    }

	public java.lang.Object prepareSubquery(Subquery sq) {
		return null;
	}

	public java.lang.String getFieldName(MappingName mn) {
		return null;
	}

	public java.lang.String getResolvedStatement(Subquery sq) {
		return null;
	}

	public void run()
	{
		this.parseCondition();
	}

}
