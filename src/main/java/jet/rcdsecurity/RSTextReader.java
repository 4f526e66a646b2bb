/*
 * Reads a delimited text file into an RcdSecuStore. The first line is a header: its cell names
 * (User, Role, Column, Operator, Value, WhereClause, Email, Title, matched ignoring case) are
 * mapped to positions by parseHeader. Each later non-blank line is split with the same rules, and
 * its cells are picked out by those positions. They become a filter and a SecuRowInfo that is
 * added to the store. Any failure while reading is rethrown unchanged, and the file is closed in
 * finally.
 */
package jet.rcdsecurity;

import com.mirevo.interfaces.query.SecurityFilterInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import jet.datasource.oracle.MyStringTokenizer;

import toolkit.db.DbTools;

public class RSTextReader {
  
  String fileName;
  /**
   * Splits one cell holding several users, roles, emails or titles; RcdSecuStore reuses this
   * default.
   */
  static String DEFAULT_VALUE_DELIMITER = "|";
  static String DEFAULT_DELIMITER = "\t";
  static String DEFAULT_QUOTE = DbTools.sQuoteChar;
  String valueDelimiter = DEFAULT_VALUE_DELIMITER;
  String delimiter = DEFAULT_DELIMITER; 
  String quote = DEFAULT_QUOTE;
  
  /**
   * Slots of the int[] built by parseHeader; each slot holds that field's column position in the
   * file, or -1, and COLUMN_COUNT is the array length.
   */
  static int USER_INDEX = 0,
             ROLE_INDEX = 1,
             COLUMN_INDEX = 2,
             OPERATOR_INDEX = 3,
             VALUE_INDEX = 4,
             WHERE_CLAUSE_INDEX = 5,
             EMAIL_INDEX = 6,
             TITLE_INDEX = 7,
             COLUMN_COUNT = 8;
  
  /**
   * Uses this reader's quote string, so quoted cells are resolved the same way for the header and
   * the data lines.
   */
  private String[] parse(String str, String delimiters) {
    return parse(str, delimiters, quote);
  }
  
  /**
   * A token that starts with the quote string is joined to the following tokens, with the
   * delimiter put back between them, until the joined text ends with the quote; the outer quote
   * strings are then cut off. For example, a quoted cell holding "a<delim>b" first comes back as
   * two tokens and is rebuilt as a<delim>b. Unquoted tokens are trimmed, and null tokens are kept
   * as null entries so that positions still line up with the header.
   */
  public static String[] parse(String str,String delimiters,String quote){
    MyStringTokenizer myTokenizer = new MyStringTokenizer(str,delimiters);
    String token;
    java.util.Vector arr = new Vector();
    
    while (myTokenizer.hasMoreTokens()){
            token = myTokenizer.nextToken();
            if (token!=null){     
              if (token.startsWith(quote)){
                  while (!token.endsWith(quote)){    
                      token += delimiters + myTokenizer.nextToken();    
                  }                
                  token = token.substring(quote.length(), token.length()-quote.length());
              }else
                  token = token.trim();
            }
          arr.addElement(token);
    }
    
    int len = arr.size();
    String[] ema = new String[len];
    for (int i = 0 ; i < arr.size() ; i++){
      ema[i] = (String)arr.elementAt(i);
    }    
    return ema;
  }
  
  
  /**
   * Returns null both when the header lacks the field (slot is -1) and when this line has fewer
   * cells than that position; e.g. with no Email header, slot EMAIL_INDEX is -1 and every row's
   * email is null.
   */
  private String getValue(String[] columns, int[] indexValue, int index){
    int i = indexValue[index];
    if (i!=-1 && columns.length>i)
      return columns[i];
    else
      return null;
  }
  
  static boolean isNotBlank(String val){
    if (val==null || val.trim().length() == 0)
      return false;
    else
      return true;
  }
  
  /**
   * Note the argument order: the cell delimiter comes before the value delimiter.
   */
  public RSTextReader(String fileName, String delimiter,
                      String valueDelimiter, String quote) {
    this.fileName = fileName;
    this.valueDelimiter =  valueDelimiter;
    this.delimiter =  delimiter;
    this.quote = quote;
  }
  RSTextReader(String fileName){
    this(fileName, DEFAULT_DELIMITER,DEFAULT_VALUE_DELIMITER,DEFAULT_QUOTE);
  }	

  //create a store from a text file
  static public RcdSecuStore read(String fileName, String delimiter,
                      String valueDelimiter, String quote) throws IOException{
    // Each call builds a fresh reader, so no parsing state is shared between files.
    return new RSTextReader(fileName, delimiter,valueDelimiter,quote).readStore();
  }
  static public RcdSecuStore read(String fileName) throws IOException{
    return new RSTextReader(fileName, DEFAULT_DELIMITER,DEFAULT_VALUE_DELIMITER,DEFAULT_QUOTE).readStore();
  }	
  
  /**
   * A column filter needs all three of Column, Operator and Value to be non-blank. A non-blank
   * WhereClause is then attached to that filter, or on its own becomes a where-only filter. With
   * neither present the result is null.
   */
  private SecurityFilterInfo createFilter(String[] columns,int[] indexValue){
    SecurityFilterInfo filter = null;
    String column = getValue(columns, indexValue, COLUMN_INDEX);
    String op = getValue(columns, indexValue, OPERATOR_INDEX);
    String value = getValue(columns, indexValue, VALUE_INDEX);
    if (isNotBlank(column) && isNotBlank(op) && isNotBlank(value))
      filter = new JetSecuFilterInfo(column, op, value);
    String where = getValue(columns, indexValue, WHERE_CLAUSE_INDEX);
    if (isNotBlank(where))
      if (filter==null)
        filter = new JetSecuFilterInfo(where);
      else
        filter.setWhereClause(where);
    return filter;
  }
 
  /**
   * Unknown header names are ignored. If a name appears twice, the later column wins because each
   * match overwrites the index.
   */
  private int[] parseHeader(String s) {
    String[] columns = splitLine(s);
    // get index from user defined column name
    int indexUser =-1,
        indexRole =-1,
        indexOperator=-1,        
        indexColumn =-1,
        indexValue=-1,
        indexEmail =-1,
        indexWhere =-1,
        indexTitle =-1;

    for (int i=0; i<columns.length; i++){
      s = columns[i];
      if (s==null) continue;
      if (s.equalsIgnoreCase("User")){
        indexUser = i;          
      }else
      if (s.equalsIgnoreCase("Role")){
        indexRole = i;                 
      }else    
      if (s.equalsIgnoreCase("Column")){
        indexColumn = i;        
      }else
      if (s.equalsIgnoreCase("Operator")){
        indexOperator = i;        
      }else
      if (s.equalsIgnoreCase("Value")){
        indexValue = i;        
      }else
      if (s.equalsIgnoreCase("Email")){
        indexEmail = i;        
      }else
      if (s.equalsIgnoreCase("WhereClause")){
        indexWhere = i;        
      }else
      if (s.equalsIgnoreCase("Title")){
        indexTitle = i;        
      }
    }
    int[] indexValue2 = new int[COLUMN_COUNT];
    indexValue2[USER_INDEX] = indexUser;
    indexValue2[ROLE_INDEX] = indexRole;
    indexValue2[COLUMN_INDEX] = indexColumn;
    indexValue2[OPERATOR_INDEX] = indexOperator;
    indexValue2[VALUE_INDEX] = indexValue;
    indexValue2[WHERE_CLAUSE_INDEX] = indexWhere;
    indexValue2[EMAIL_INDEX] = indexEmail;
    indexValue2[TITLE_INDEX] = indexTitle;
    return indexValue2;
  }
  
  private String[] splitLine(String line){
    return parse(line, delimiter);
  } 
  /**
   * Creates a new store for each call; lines are read in file order, so rows are added in that
   * order.
   */
  private RcdSecuStore readStore(){
    BufferedReader txtReader = null;
    try{
      txtReader = new BufferedReader(new FileReader(fileName));    
      //open text file and read info
      RcdSecuStore store = new RcdSecuStore();

      // parse header line to locate fixed-columns
      String line = txtReader.readLine();
      // The header must be the first line; every data line is interpreted through the positions
      // found here.
      int[] indexValue = parseHeader(line);
      while ((line = txtReader.readLine())!=null){
        if (line.trim().length()==0) continue;
        String[] columns = splitLine(line);
        SecurityFilterInfo filter = createFilter(columns, indexValue);
        String user = getValue(columns, indexValue, USER_INDEX);
        String role = getValue(columns, indexValue, ROLE_INDEX);
        String email = getValue(columns, indexValue, EMAIL_INDEX);
        String title = getValue(columns, indexValue, TITLE_INDEX);
        
        // && binds tighter than ||, so a row is stored when it has a user, or when it has both a
        // role and a filter; a role-only row without a filter is dropped here.
        if (user != null || role != null && filter != null)
          store.add(new SecuRowInfo(user, role, (JetSecuFilterInfo)filter, email, title));
      }
      // Closed here on success and again in finally; an IOException from that second close is
      // ignored.
      txtReader.close();
      return store;
    }catch(Throwable t){
      // rethrow always throws, so the throw keyword never runs and only tells the compiler that
      // this path ends; checked exceptions such as IOException thus pass through as they are.
      throw rethrow(t);
    }finally{
      if (txtReader != null){
        try{
          txtReader.close();
        }catch(IOException e){
          // already closed or unclosable; nothing more to release
        }
      }
    }
  }

  // rethrows any throwable unchanged without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // T is erased, so the cast does nothing at run time and the original throwable is thrown.
    throw (T) thrown;
  }
}
