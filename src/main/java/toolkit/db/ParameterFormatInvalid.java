/*
 * Reports invalid parameter values in one of two modes. The no-argument constructor collects
 * ProcParaInfo entries through add, and getMessage then lists one localized line per entry. The
 * name constructor carries a single parameter name with a fixed message.
 */
package toolkit.db;

import java.util.Vector;

import jet.JResource;

public class ParameterFormatInvalid extends Exception{
  private String parameterName;

  Vector parameters = null;

  public boolean hasInvalidParameter() {
    if(parameters !=null){
      if(parameters.size() >0)
        return true;
      else
        return false;
    }
    else
      return false;
  }

  public ParameterFormatInvalid() {
    parameters = new Vector();
  }

  public ParameterFormatInvalid(String paraName){
    super( JResource.getMessage( "CAT_73" , paraName ) );
    parameterName = paraName;
  }

  /**
   * Requires the no-argument constructor, since only it creates the list.
   */
  public void add(ProcParaInfo ppInfo) {
    parameters.addElement(ppInfo);
  }

  public String getMessage(){
    if (parameters == null) {
      return super.getMessage();
    }
    String msg = "";
    int size = parameters.size();
    ProcParaInfo ppInfo = null;
    for (int i = 0; i < size; i++) {
      ppInfo = (ProcParaInfo) parameters.elementAt(i);
      msg += JResource.getMessage("CAT_PROCEDURE_ADD_9", new String[]{ppInfo.getValue(), ppInfo.getName(), ppInfo.getSQLTypeName()}) + "\n";
    }

    return msg;
  }

  public String getParameterName(){
    return parameterName;
  }
}
