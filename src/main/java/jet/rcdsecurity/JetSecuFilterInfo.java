/*
 * One security filter: either a column, operator and value predicate, or a free where clause, each
 * part stored as a JetString property of this object. The setters always store their argument and
 * return true. Two filters are equal when all four parts match ignoring case, with null matching
 * only null; the containers' duplicate checks rely on this.
 */
package jet.rcdsecurity;

import com.mirevo.interfaces.query.SecurityFilterInfo;

import jet.JResource;
import jet.controls.JetObject;
import jet.controls.JetString;

public class JetSecuFilterInfo extends JetObject implements  SecurityFilterInfo{
    JetString columnName = new JetString(this, "columnname");
     JetString operator = new JetString(this, "operator");
    JetString value = new JetString(this, "value");
    JetString whereClause = new JetString(this, "whereClause");

    public String getColumn(){return(columnName.get());}
     public boolean setValue(String aString){
          this.value.set(aString);
         return(true);
     }
    public String getValue(){return(this.value.get());}
    /**
     * Builds the predicate as parenthesised text only when a column is set, then appends any where
     * clause directly. Column dept, operator = and value 10 give ( dept = 10).
     */
    public String toString(){
           String value ="";
           if(getColumn()!= null)
            value = "( " + getColumn() + " " + getOperator() + " " + getValue() + ")";
           String filter = this.getWhereClause();
           if(filter != null) {
                  value = value + filter;
           }
            return(value);
    }

     /**
      * Returns the three predicate parts in column, operator, value order; the where clause is not
      * included.
      */
     public String[]   getPredicate(){
          return( new String[]{columnName.get(), operator.get(),  value.get()});
     }

    public JetSecuFilterInfo(){
     }

     public JetSecuFilterInfo(String columnName, String operator, String value){
            this();
          setColumn(columnName);
          setOperator(operator);
          setValue( value );
    }

    public JetSecuFilterInfo(String aWhereClause){
           this();
          this.setWhereClause(aWhereClause);
    }

    public String  getInstancePrefix(){return("SecuFilter");}

    public boolean canBeBrowse(){return(false);}
     public String getWhereClause(){
         return(this.whereClause.get());
    }
     public boolean setWhereClause( String aClause ){
          whereClause.set(aClause);
          return(true);
     }

     /**
      * Compares all four parts through the static helper below, so any SecurityFilterInfo
      * implementation can be compared.
      */
     public boolean equals(Object anObject){
          SecurityFilterInfo  aInfo = (SecurityFilterInfo)anObject;
          return(  this.equals(this.getColumn(), aInfo.getColumn()) &&
                          this.equals(this.getOperator(), aInfo.getOperator() ) &&
                           this.equals(this.getValue(), aInfo.getValue() ) &&
                             this.equals(this.getWhereClause(), aInfo.getWhereClause() ));
     }

    /**
     * Equal when both are null, or both are non-null and equal ignoring case. For example, DEPT
     * and dept match, while null and empty text do not.
     */
    static boolean equals(String acolumn1,  String column2){
        if( (acolumn1 == null && column2 ==null) ||  ( (acolumn1!= null && column2 != null) &&
                                             acolumn1.equalsIgnoreCase(column2) ==true))
                    return(true);
            else
                     return(false);
    }

      public String  getPrefix(){   return( JResource.getLabel("SecuFilter"));  }


     public boolean setOperator(String aPart){
         this.operator.set(aPart);
         return(true);
     }
    public String getOperator(){return(this.operator.get() );}

    public boolean  setColumn(String aString){
         this.columnName.set(aString);
          return(true);
    }

}
