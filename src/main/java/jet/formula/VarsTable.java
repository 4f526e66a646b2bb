/*
 * Name-keyed Hashtable holding SymbolInfo entries for variables and, under "~"-prefixed keys,
 * class-name strings for user objects. Adding never replaces an existing entry: it either stores a
 * new one or reports whether the existing one is compatible. clear() reseeds fourteen named
 * globals such as USERNAME and PAGENUMBER, addOnlyUserName seeds only USERNAME, and clearUp
 * empties the table and adds nothing.
 */
package jet.formula;

import java.util.Hashtable;

public class VarsTable extends Hashtable
{
  /*
   *  Check if sym is already in the table
   */
  public SymbolInfo checkVar(String key)
  {
    // Casts to SymbolInfo, so it must not be called with a "~" user-object key.
    return ((SymbolInfo) get(key));
  }

  // true: ok
  // false error: already in the table
  public boolean addGVar(GSymbolInfo gInfo)
  {
    String key = (gInfo.getSymName());
    SymbolInfo symInfo = checkVar(key);
    boolean bRes = false;

    if (symInfo == null)
    {
      put(key, gInfo);
      bRes = true;
    }
    else
    {
      // An entry whose attr is SYSGVAR cannot be redeclared; any other existing global is accepted
      // only when both its declare formula and its data type match, and the stored entry stays in
      // place.
      if (symInfo.getAttr() == SymbolInfo.SYSGVAR)
        bRes = false;
      else if (((GSymbolInfo) symInfo).getDeclareFormula().equals(gInfo.getDeclareFormula())
        && (gInfo.getDataType() == symInfo.getDataType()))
        bRes = true;
    }

    return bRes;
  }


    public void addOnlyUserName() {
        super.clear();
        this.addGVar( new GSymbolInfo(null, "USERNAME",null,5,-1,10,-1,true,256,0));

    }

  public void clear()
  {
      // super.clear() empties the table first, so every addGVar below finds its name free.
      super.clear();
      this.addGVar( new GSymbolInfo(null, "USERNAME",null,5,-1,10,-1,true,256,0));
      this.addGVar( new GSymbolInfo(null, "PRINTDATE",null,6,-1,10,-1,true,0,0));
      this.addGVar( new GSymbolInfo(null, "PRINTTIME",null,7,-1,10,-1,true,0,0));
      this.addGVar( new GSymbolInfo(null, "FETCHDATE",null,6,-1,10,-1,true,0,0));
      this.addGVar( new GSymbolInfo(null, "FETCHTIME",null,7,-1,10,-1,true,0,0));
      this.addGVar( new GSymbolInfo(null, "MODIFIEDDATE",null,6,-1,10,-1,true,0,0));
      this.addGVar( new GSymbolInfo(null, "MODIFIEDTIME",null,7,-1,10,-1,true,0,0));
      this.addGVar( new GSymbolInfo(null, "RECORDNUMBER",null,1,-1,10,-1,true,0,0));
      this.addGVar( new GSymbolInfo(null, "GROUPNAME",null,5,-1,10,-1,true,256,0));
      this.addGVar( new GSymbolInfo(null, "GROUPNUMBER",null,1,-1,10,-1,true,0,0));
      this.addGVar( new GSymbolInfo(null, "TOTALGROUPNUMBER",null,1,-1,10,-1,true,0,0));
      this.addGVar( new GSymbolInfo(null, "PAGENUMBER",null,1,-1,10,-1,true,0,0));
      this.addGVar( new GSymbolInfo(null, "TOTALPAGENUMBER",null,1,-1,10,-1,true,0,0));
      this.addGVar( new GSymbolInfo(null, "SQLSTATEMENT",null,5,-1,10,-1,true,4096,0));

    }

  public boolean addLVar(SymbolInfo symInfo)
  {
    boolean tmp = false;
    String key = symInfo.getSymName();
    SymbolInfo value = checkVar(key);

    // The first local of a given name wins; a duplicate returns false and is not stored.
    if (value == null)
    {
      put(key, symInfo);
      tmp = true;
    }

    return tmp;
  }
  /*
   *  Keyword: ~tabId
   */
  public boolean addUserObj(String tabName, String cls)
  {
    boolean tmp = false;
    String value = checkUserObj(tabName);

    // Re-adding the same class name succeeds; a different one for the same id returns false.
    if ((value == null) || cls.equals(value))
    {
      put(tabName, cls);
      tmp = true;
    }

    return tmp;
  }

  public String checkUserObj(String tabId)
  {
    return ((String) get(tabId));
  }

  public void clearUp()
  {
    super.clear();
  }
}
