/*
 * Pairs the global VarsTable passed in with a local VarsTable of its own and a map of field
 * symbols whose ghost value serves as a reference count.
 */
package jet.formula;

import java.util.Hashtable;

class VarRegisterTable
{
  VarsTable globals;
  VarsTable locals = new VarsTable();
  Hashtable metFields = new Hashtable();

  public SymbolInfo getMetFld(String fldName)
  {
    return ((SymbolInfo) (metFields.get(fldName)));
  }

  public VarRegisterTable(VarsTable gvar)
  {
    globals = gvar;
  }

  public boolean putLVar(SymbolInfo symInfo)
  {
    return locals.addLVar(symInfo);
  }

  public SymbolInfo getLVar(String name)
  {
    return (locals.checkVar(name));
  }

  public SymbolInfo getGVar(String name)
  {
    return (globals.checkVar(name));
  }

  public boolean putGVar(GSymbolInfo symInfo)
  {
    return globals.addGVar(symInfo);
  }

  public void putMetFld(SymbolInfo metFld)
  {
    // Registering starts the count at 1 and replaces any entry of the same name.
    metFld.setGhost(1);
    metFields.put(metFld.getSymName(), metFld);
  }

  public void incFldRefCnt(String key)
  {
    // An unregistered key yields null from the map and a NullPointerException here.
    SymbolInfo metFld = (SymbolInfo) (metFields.get(key));
    metFld.setGhost(metFld.getGhost() + 1);
  }

  public void decFldRefCnt(String key)
  {
    SymbolInfo metFld = (SymbolInfo) (metFields.get(key));
    metFld.setGhost(metFld.getGhost() - 1);
  }

  public int getFldRefCnt(String key)
  {
    return ((SymbolInfo) (metFields.get(key))).getGhost();
  }

  public boolean putUserObj(String tblId, String tblName)
  {
    // User objects share the global table under a "~" prefix, so id "T1" is stored as "~T1".
    return (globals.addUserObj("~" + tblId, tblName));
  }

  public String getUserObj(String tblId)
  {
    return (globals.checkUserObj("~" + tblId));
  }
}
