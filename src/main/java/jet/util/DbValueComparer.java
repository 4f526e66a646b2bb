/*
 * Holds one condition of the form column, operator, value, tests it against a Record, and renders
 * it as SQL-like text. compare resolves the column by name in the record's model on first use and
 * caches the index. It then either runs an IN membership test on the values' text, or compares the
 * cell with value and maps the sign through the operator. The static helpers turn operator text
 * into the constants, and canCompare groups SQL types into families that may be compared.
 */
package jet.util;

import java.sql.Types;
import java.util.StringTokenizer;

import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetObject;

/**
 * DbValueComparer make comparison of value or list of values with a Record that is correctly
 * made with a RecordModel (held in the Record).
*/

public class DbValueComparer {
  public final static String opers[] = new String[] {
                                 "Equal,NotEquals,Less,Great,LessEqual,GreatEqual,IN"};
  public final static int EQUALS = 0;
  public final static int NOTEQUALS = 1;
  public final static int LESS = 2;
  public final static int GREAT = 3;
  public final static int LESSEQUALS = 4;
  public final static int GREATEQUALS = 5;
  public final static int IN = 6;

  /**
   * Operator text indexed by the constants above.
   */
  public final static String strOper[]={"=","<>", "<", ">","<=",">=", "IN"};

  /* Returns the DbValue of this DbValueComparer
  *
  * @return a DbValue
  */
  public DbValue getValue(){
    return value;
  }

  public String toString() {
   return "dbvaluecom:"+columnName+" "+ getOperString()+" "+getValueString() ;
  }


 /**
  * Types compare only within one family: BIT with BIT, the character types, the date and time
  * types, or the numeric types; any other type1 gives false.
  */
 public static boolean canCompare(int type1, int type2) {
    boolean can = false;
    switch (type1) {
      case  Types.BIT :
              if (type2 ==Types.BIT )
              	can = true;
              break;

      case  Types.CHAR :
      case  Types.VARCHAR :
      case  Types.LONGVARCHAR :
              if (type2 ==Types.CHAR  ||
              	  type2 ==Types.VARCHAR ||
              	  type2 ==Types.LONGVARCHAR )
              	can = true;
              break;
      case  Types.DATE :
      case  Types.TIME :
      case  Types.TIMESTAMP :
              if (type2 ==Types.DATE  ||
              	  type2 ==Types.TIME ||
              	  type2 ==Types.TIMESTAMP )
              	can = true;
              break;
      case  Types.BIGINT :
      case  Types.INTEGER :
      case  Types.DECIMAL :
      case  Types.FLOAT:
      case  Types.REAL:
      case  Types.DOUBLE:
      case  Types.NUMERIC:
      case  Types.TINYINT:
      case  Types.SMALLINT:
              if (type2 ==Types.BIGINT ||
              	  type2 ==Types.INTEGER ||
              	  type2 ==Types.DECIMAL ||
              	  type2 ==Types.FLOAT||
              	  type2 ==Types.REAL||
              	  type2 ==Types.DOUBLE||
              	  type2 ==Types.NUMERIC||
              	  type2 ==Types.TINYINT||
              	  type2 ==Types.SMALLINT)
                can = true;
              break;

      default:
              break;
    }

    return can;
  }

  public String getValueString() {
    String tmp=value.toString();
   if (JetObject.isNeedQuotes(value.getSqlType())) {
    	 StringBuffer strbuf = new StringBuffer(tmp);
    	 // Doubles each single quote, inserting at ps2+ps3, where ps3 counts earlier inserts: it's
    	 // becomes it''s and is then wrapped as 'it''s'.
    	 int ps2 = tmp.indexOf('\'');
    	 int ps3 = 0;
    	 while (ps2 !=-1 ) {
       		strbuf.insert(ps2+ps3,'\'');
        	ps3++;
        	ps2++;
        	ps2 = tmp.indexOf('\'',ps2);
    	 }

       tmp = new String(strbuf);
       ps2 = tmp.indexOf('"');
       ps3 = 0;
       while (ps2 !=-1 ) {
        	strbuf.insert(ps2+ps3,'"');
        	ps3++;
        	ps2++;
        	ps2 = tmp.indexOf('"',ps2);
       }
     	tmp = "'"+tmp+"'";
    }
    return tmp;
  }

  /** Returns the column name of this DbValueComparer
   *
   * @return a Column Name
   */
  public String getColumnName(){
    return columnName;
  }

  /**
   * Returns the mirrored operator, so "5 < col" can be held as col GREAT 5: "<" gives GREAT, ">"
   * gives LESS, "<=" gives GREATEQUALS and ">=" gives LESSEQUALS. "=", "<>" and IN in any case are
   * unchanged, and other text throws RuntimeException.
   */
  public static int getOperatorForName(String oper) {
    if (oper.equals("="))
       return DbValueComparer.EQUALS;
    else if (oper.equals("<>"))
       return DbValueComparer.NOTEQUALS;
    else if (oper.equals("<"))
       return DbValueComparer.GREAT;
    else if (oper.equals(">"))
       return DbValueComparer.LESS;
    else if (oper.equals("<="))
       return DbValueComparer.GREATEQUALS;
    else if (oper.equals(">="))
       return DbValueComparer.LESSEQUALS;
    else if (oper.equalsIgnoreCase("IN"))
       return DbValueComparer.IN;
    else throw new RuntimeException();
  }

  /**
   * Like getOperatorForName, but keeps the direction of the operator.
   */
  public static int getOperatorForNameLeft(String oper) {
    if (oper.equals("="))
       return DbValueComparer.EQUALS;
    else if (oper.equals("<>"))
       return DbValueComparer.NOTEQUALS;
    else if (oper.equals(">"))
       return DbValueComparer.GREAT;
    else if (oper.equals("<"))
       return DbValueComparer.LESS;
    else if (oper.equals(">="))
       return DbValueComparer.GREATEQUALS;
    else if (oper.equals("<="))
       return DbValueComparer.LESSEQUALS;
    else if (oper.equalsIgnoreCase("IN"))
       return DbValueComparer.IN;
    else throw new RuntimeException();
  }
  /**
   * The column index is looked up by name on first use and then cached.
   */
  public boolean compare(Record cardRecord) {
    boolean ret=false;
    // A missing column throws Error, which escapes the Exception catch. Exceptions from the lookup
    // give false and leave the index unresolved for the next call, and once resolved, the index is
    // reused for every later record.
    if (columnIndex==-1){
      try{
        columnIndex=cardRecord.getRecordModel().indexOfCell(columnName);
        if(columnIndex==-1){
          throw new Error("Undefined column name "+ columnName);
        }
    }catch(Exception e){
        return false;
      }
    }
    DbValue aValue = cardRecord.getCell(columnIndex);
    if (operator==DbValueComparer.IN) {
    	  String sIn=value.toString();
        // List form: text like ('a','b') loses its parentheses and is split on commas, and each
        // item loses its first and last character, so a cell reading b matches.
        if (sIn.startsWith("(")) {
                sIn=sIn.substring(1,sIn.length()-1);
                StringTokenizer st=new StringTokenizer(sIn,",");
                String sVal=aValue.toString();
                while (st.hasMoreTokens()) {
                  String tk=st.nextToken();
                  tk=tk.substring(1,tk.length()-1);
                  if (tk.equals(sVal)) return true;
                }
                return false;
        }else {
          // Otherwise the cell holds '|'-separated values: a cell x|y|z matches a value of y.
          StringTokenizer st=new StringTokenizer(aValue.toString(),"|");
          while (st.hasMoreTokens()) {
            String tk=st.nextToken();
            if (tk.equals(sIn)) return true;
          }
          return false;
        }
    }

    int comp;
    // Numeric cells need value to be a DbNumber too, or the cast throws.
    if(aValue instanceof DbNumber) {
       comp=((DbNumber)aValue).compare((DbNumber)value);
    }
    else comp=aValue.compareTo(value);
    // Only results of exactly -1, 0 and 1 are tested, so the ordering cases rely on compare and
    // compareTo returning those values.
    switch (operator) {
      case DbValueComparer.EQUALS:
         ret = comp==0;
         break;
      case DbValueComparer.NOTEQUALS:
         ret = comp!=0;
         break;
      case DbValueComparer.LESSEQUALS:
         ret = (comp==-1 || comp==0);
         break;
      case DbValueComparer.GREATEQUALS:
         ret = (comp==1 || comp==0);
         break;
      case DbValueComparer.LESS:
         ret = (comp==-1);
         break;
      case DbValueComparer.GREAT:
         ret = (comp==1);
         break;
      default :
         throw new Error("Unknow operator "+operator);
    }
    return ret;
  }

  /** Returns the operator of this DbValueComparer as text */
  public String getOperString() {
    // An operator outside 0..6 makes this lookup throw ArrayIndexOutOfBoundsException.
    return strOper[operator];
  }

  /**
   * Changing columnName after the first compare does not reset columnIndex.
   */
  public String columnName;
  public DbValue value;
  /**
   * Position of columnName in the record model; -1 until compare resolves it.
   */
  private int columnIndex=-1;
  public int operator;
}
