/*
 * Models a term as a factor optionally followed by a continuation, term1. Both text forms join the
 * two parts. A mapping name or literal is reported only for a lone factor, and the term is local
 * when either part is.
 */
package toolkit.db.sql;

public class Term {
    public Factor fct=null;
    public Term1 term1=null;
    public String toString()
    {
        String retStr=fct.toString();
        if( term1!=null )
            retStr+=term1.toString();
        return retStr;
    }
    public String toFmlString()
    {
        String retStr=fct.toFmlString();
        if( term1!=null )
            retStr+=term1.toFmlString();
        return retStr;
    }
    MappingName getMappingName()
    {
        if( term1==null )
            return fct.getMappingName();
        return null;
    }
    public boolean isLocal(NameFinder nf)
    {
        boolean ret=fct.isLocal(nf);
        if( term1!=null )
            ret|=term1.isLocal(nf);
        return ret;
    }
    String getLiteral()
    {
        if( term1==null )
            return fct.getLiteral();
        return null;
    }
}
