/*
 * Static helpers for a data source that reads report data from JRPrintable objects.
 * createColumnInfoTree instantiates a printable class by name and walks its property descriptors
 * recursively, building a ColumnInfoTree in which leaves are columns and nodes with column index
 * -1 are nested objects. getColumnIndexes, getAllSelectedColumns and getCollectionPath turn that
 * tree into strings and arrays for storage, and storeIntegerArrary/loadIntegerArrary and
 * storeSCGroups/loadSCGroups save and restore values as text. The two resolveParameterToValue
 * methods and extractParameters scan query text for parameters through DbTools. The separator
 * fields and hashStandardKeys are public, mutable static state shared by all callers.
 */
package jet.datasource.sanfrancisco;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.JResource;
import jet.datasource.JRParameter;
import jet.datasource.JRUDSHostVariableContainer;
import jet.datasource.JRUDSNameChecker;
import jet.datasource.JRUserDataSourceException;
import jet.util.Base64;
import jet.util.Counter;

import toolkit.db.ColumnInfoTree;
import toolkit.db.DbTools;

public class Util {

    /**
     * Each separator is two characters, a backslash and a letter. Because convert doubles every
     * backslash in field text, a separator can never appear inside a stored field. loadSCGroups
     * matches the letters t, n and g directly, so these fields must keep these values for stored
     * groups to read back.
     */
    public static String FIELD_SEPARATOR = "\\t";
    public static String LINE_SEPARATOR = "\\n";
    public static String GROUP_SEPARATOR = "\\g";

    public static final String ROOT_ISCOLLECTION_KEY   = "RootIsCollection";
    public static final String PO_DATASOURCE_SELECTCOLUMN_KEY = "SelectedColumns";
    public static final String PO_DATASOURCE_SELECTCOLUMN_INFO = "SelectedColumnNames";
    public static final String PO_DATASOURCE_SELECTCOLLECTION = "SelectedCollection";
    public static final String CLASS_NAME_KEY = "Class_Name";
    public static final String COMPANY_ID_KEY = "Company_Id";
    public static final String USER_ID_KEY = "User_Id";
    public static final String PASSWORD_KEY = "Password";
    public static final String CONTROLLER_NAME_KEY = "Controller_Name";
    public static final String AGGREGATING_KEY =  "Aggregating";
    public static final String TREEDEPTH_KEY = "Tree_Depth";


    /**
     * Only the presence of a key matters; the empty-string values are never read.
     */
    public static Hashtable hashStandardKeys = new Hashtable();

    static{
        hashStandardKeys.put("Query","");
        hashStandardKeys.put("HostVariableNames","");
        hashStandardKeys.put("HostVariableValues","");
        hashStandardKeys.put(ROOT_ISCOLLECTION_KEY,"");
        hashStandardKeys.put(PO_DATASOURCE_SELECTCOLUMN_KEY,"");
        hashStandardKeys.put(PO_DATASOURCE_SELECTCOLUMN_INFO,"");
        hashStandardKeys.put(PO_DATASOURCE_SELECTCOLLECTION,"");
        hashStandardKeys.put(CLASS_NAME_KEY,"");
        hashStandardKeys.put(COMPANY_ID_KEY,"");
        hashStandardKeys.put(USER_ID_KEY,"");
        hashStandardKeys.put(PASSWORD_KEY,"");
        hashStandardKeys.put(CONTROLLER_NAME_KEY,"");
        hashStandardKeys.put(AGGREGATING_KEY,"");
        hashStandardKeys.put(TREEDEPTH_KEY,"");
    }

    /**
     * A key is standard when it is in hashStandardKeys or ends in one of three suffixes, so
     * "OrdersQuery" counts through the suffix rule. A null key throws NullPointerException from
     * Hashtable.get.
     */
    public static boolean isStandardKey(String strKey){

        if( hashStandardKeys.get(strKey) != null ||
            strKey.endsWith("HostVariableNames") ||
            strKey.endsWith("HostVariableValues") ||
            strKey.endsWith("Query"))
            return true;

        return false;
    }

    /**
     * Doubles every backslash and copies every other character unchanged, so a\b becomes a\\b. A
     * null argument throws NullPointerException.
     */
    public static String convert(String s) {
        StringBuffer str = new StringBuffer();
        for(int i = 0, length = s.length(); i < length;){
            char c = s.charAt(i++);
            if(c == '\\') str.append('\\');
            str.append(c);
        }
        return str.toString();
    }


    /**
     * Class.forName loads and initialises the named class. The result is true when that class is
     * JRPrintableBO or a subtype of it. A missing class raises the CAT_SFDS_EXCP_6 message.
     */
    public static boolean supportsHostVariable(String className) throws JRUserDataSourceException{
        boolean b = false;

        try{
            Class c = Class.forName(className);
            b = ( Class.forName("jet.datasource.sanfrancisco.JRPrintableBO").isAssignableFrom(c));
        }catch(ClassNotFoundException e){
            throw new JRUserDataSourceException( JResource.getMessage("CAT_SFDS_EXCP_6", className) );
        }

        return b;
    }

    /**
     * Uses the public no-argument constructor. The result is never null: a non-JRPrintable object
     * and each reflection failure raise a JRUserDataSourceException with its own message key.
     */
    public static JRPrintable newInstance(String className) throws JRUserDataSourceException{

        JRPrintable bo = null;

        try{
            Object o = Class.forName(className).newInstance();
            if( o instanceof JRPrintable )
                bo = (JRPrintable)o;
            else
                throw new JRUserDataSourceException( JResource.getMessage("CAT_SFDS_EXCP_5", className) );
        }catch(ClassNotFoundException e){
            throw new JRUserDataSourceException( JResource.getMessage("CAT_SFDS_EXCP_6", className) );
        }catch(IllegalAccessException e){
            throw new JRUserDataSourceException( JResource.getMessage("CAT_SFDS_EXCP_7", className) );
        }catch(InstantiationException e){
            throw new JRUserDataSourceException( JResource.getMessage("CAT_SFDS_EXCP_8", className) );
        }

        return  bo;
    }


  /**
   * Null text or a null table returns the text unchanged. A parameter with no entry stops the
   * whole substitution with CAT_SFDS_EXCP_15.
   */
  public static String resolveParameterToValue(String strQuery,Hashtable hashElements) throws JRUserDataSourceException{
    if(strQuery == null || hashElements == null) return strQuery;
    StringBuffer strbRestOfQuery=new StringBuffer(strQuery);
    String strParameter=null;
    StringBuffer strbResolved = new StringBuffer();
    JRParameter jrParameter;
    StringBuffer strbParameterName = new StringBuffer();

    // Each round appends whatever DbTools left in strbParameterName, followed by the parameter's
    // string value. The loop ends when DbTools finds no further parameter in strbRestOfQuery.
    while( (strParameter = DbTools.getFirstParameterNameInString(strbRestOfQuery,strbParameterName)) != null ){

      // The name is upper-cased before the lookup, so the table's keys must be stored in upper
      // case; a parameter written pCity is found only under PCITY.
      jrParameter=(JRParameter)hashElements.get(strParameter.toUpperCase());
      if(jrParameter != null){
        strbResolved.append(strbParameterName);
        strbResolved.append(jrParameter.getStringValue());
      }else{
        throw new JRUserDataSourceException(JResource.getMessage("CAT_SFDS_EXCP_15", strParameter));
      }
    }
    // Appends what the buffer holds after the last parameter; without this step the text after the
    // final parameter would be lost.
    strbResolved.append(strbParameterName);
    return strbResolved.toString();
  }

  /**
   * Works like the Hashtable version, but passes the name to the container as found, without
   * changing its case.
   */
  public static String resolveParameterToValue(String strQuery,JRUDSHostVariableContainer jrParameterContainer) throws JRUserDataSourceException{
    if(strQuery == null || jrParameterContainer == null) return strQuery;
    StringBuffer strbRestOfQuery=new StringBuffer(strQuery);
    String strParameter=null;
    StringBuffer strbResolved = new StringBuffer();
    JRParameter jrParameter;
    StringBuffer strbParameterName = new StringBuffer();

    while( (strParameter = DbTools.getFirstParameterNameInString(strbRestOfQuery,strbParameterName)) != null ){

      jrParameter=jrParameterContainer.getHostVariable(strParameter);
      if(jrParameter != null){
        strbResolved.append(strbParameterName);
        strbResolved.append(jrParameter.getStringValue());
      }else{
        throw new JRUserDataSourceException(JResource.getMessage("CAT_SFDS_EXCP_15", strParameter));
      }
    }
    strbResolved.append(strbParameterName);
    return strbResolved.toString();
  }

    /**
     * Adds one child to parent for each property of printable. columnIndex, parentKeyIndex and
     * columnMappingNames are shared by the whole recursion, so column numbers, key group numbers
     * and mapping names are unique across the entire tree.
     */
    private static void addPropertyColumns(String postReportID,
        JRPrintable printable,
        ColumnInfoTree parent,
        String parentMappingNamePrefix,
        Counter columnIndex,
        Counter parentKeyIndex,
        Hashtable columnMappingNames,
        JRUDSNameChecker nameChecker,
        boolean hasDownUpForSameCollection) throws JRUserDataSourceException
    {
        int numberOfProperties = printable.getNumberOfProperties();

        ColumnInfoTree descriptorCITreePO = null;
        for (int i = 0; i < numberOfProperties; i++){
            JRPropertyDescriptor propertyDescriptor = printable.getPropertyDescriptorAt(i);
            descriptorCITreePO = null;
            if (propertyDescriptor instanceof JRPrimitivePropertyDescriptor){
                descriptorCITreePO = new ColumnInfoTree(propertyDescriptor.getName(), columnIndex.getCount());
                parent.add(descriptorCITreePO);
                columnIndex.increase();
                // When nameChecker knows a mapping name for this path, that name is reused
                // unchanged, even if the name-OK check would reject it.
                String colMappingName =nameChecker.getOldColumnMappingNameByPath(postReportID,descriptorCITreePO.getParentString()+propertyDescriptor.getName());
                if( colMappingName == null){
                    String prefix =  parentMappingNamePrefix + propertyDescriptor.getName();
                    colMappingName= prefix;
                    int n=1;
                    // Appends 1, 2, … until the name is unused and accepted. If Order_Amount and
                    // Order_Amount1 are taken, the result is Order_Amount2.
                    while (columnMappingNames.containsKey(colMappingName) || !nameChecker.isColumnMappingNameOK(colMappingName))
                        colMappingName = prefix + n++;

                    columnMappingNames.put(colMappingName,"");
                }else{
                    // A reused name is also recorded, so that a later generated name cannot
                    // collide with it.
                    columnMappingNames.put(colMappingName,"");
                }
                descriptorCITreePO.setColumnMappingName(colMappingName);

                // Key columns get auto-group indexes in visiting order from the counter shared by
                // the whole tree.
                if (((JRPrimitivePropertyDescriptor)propertyDescriptor).isKey()){
                    descriptorCITreePO.setAutoGroupIndex(parentKeyIndex.getCount());
                        parentKeyIndex.increase();
                }
            }else if(propertyDescriptor instanceof JRPOPropertyDescriptor){
                // When the flag is false, a nested-object property gets no node at all, so it adds
                // no columns and its isCollection flag is never set.
                if(hasDownUpForSameCollection){
                        String strName = propertyDescriptor.getName();
                    String subPrintableClassName = ((JRPOPropertyDescriptor)propertyDescriptor).getPrintableClassName();
                        JRPrintable subPrintable = newInstance(subPrintableClassName);
                        // Column index -1 marks a nested-object node. collectColumnIndexes,
                        // appendSelectedColumns and getColumnIndexes tell leaves from nodes by
                        // this value.
                        descriptorCITreePO = new ColumnInfoTree(strName,-1);
                  descriptorCITreePO.setObject(subPrintableClassName);
                        parent.add(descriptorCITreePO);

                  // count how often this class already occurs among the ancestors
                  int iUpCount=0;
                  // The count starts at the new node's parent and climbs to the root. The root
                  // stores the top class name, so it is counted too.
                  ColumnInfoTree citreeTemp = (ColumnInfoTree)descriptorCITreePO.getParent();
                  while(citreeTemp != null){
                    if(subPrintableClassName.equals((String)citreeTemp.getObject())){
                      iUpCount++;
                    }
                    citreeTemp = (ColumnInfoTree)citreeTemp.getParent();
                  }
                  // Limits repeated descent into the same class. With TREE_DEPTH of 1, a class A
                  // holding a property of type A gets a child with iUpCount 1; that child still
                  // gets its primitive columns, but its nested objects are skipped.
                  boolean subHasDownUpForSameCollection = (PODataSourceInfo.TREE_DEPTH > iUpCount);

                        // The child prefix is this property's name only, not the inherited prefix,
                        // so Street under Address becomes Address_Street at any depth.
                        addPropertyColumns(postReportID,
                                            subPrintable,
                                            descriptorCITreePO,
                                            strName + "_",
                                            columnIndex,
                                            parentKeyIndex,
                                            columnMappingNames,
                                            nameChecker,
                                            subHasDownUpForSameCollection);
                }
            }
            if (descriptorCITreePO != null)
                descriptorCITreePO.setIsCollection(propertyDescriptor.isCollection());
        }
    }


    /**
     * Returns the separator, a semicolon, then one "path;" segment for each level of the first
     * collection chain.
     */
    public static String getCollectionPath(ColumnInfoTree root){
        StringBuffer strbPath = new StringBuffer();
        strbPath.append(ColumnInfoTree.strPathSeparator);
        strbPath.append(";");
        appendCollectionPath(root,strbPath);
        return strbPath.toString();
    }


    /**
     * Each row must be an array of at least four non-null strings. One group holding the row
     * {A,B,C,D} becomes A\tB\tC\tD\t\n\g, written with literal backslashes. Every field, the
     * fourth included, ends in the field separator, which loadSCGroups relies on to close each
     * field. A null vector gives an empty string.
     */
    public static String storeSCGroups(Vector vGroups){

        StringBuffer strb = new StringBuffer();
        if( vGroups != null ){
            for(int i=0,size=vGroups.size();i<size;i++){
                Vector vGroup = (Vector)vGroups.elementAt(i);
                for(int j=0,jsize=vGroup.size();j<jsize;j++){
                    String arrGroupDetails[] = (String[])vGroup.elementAt(j);
                    strb.append(convert( arrGroupDetails[0]) );
                    strb.append(FIELD_SEPARATOR);
                    strb.append(convert( arrGroupDetails[1]) );
                    strb.append(FIELD_SEPARATOR);
                    strb.append(convert( arrGroupDetails[2]) );
                    strb.append(FIELD_SEPARATOR);
                    strb.append(convert( arrGroupDetails[3])  );
                    strb.append(FIELD_SEPARATOR);
                    strb.append(LINE_SEPARATOR);
                }
                strb.append(GROUP_SEPARATOR);
            }
        }
        return strb.toString();
    }

    /**
     * Writes each int as four bytes, highest byte first, so 258 becomes 00 00 01 02. The bytes are
     * then Base64-encoded and read back as ISO-8859-1 text. An unsupported charset returns null.
     */
    public static String storeIntegerArrary(int[] integerArray){
        byte[] byteArray = new byte[4*integerArray.length];
        int index = 0;
        for (int i = 0; i < integerArray.length; i++) {

            byteArray[index] = (byte)((integerArray[i] >> 24)&0xFF);
            byteArray[index+1] = (byte)((integerArray[i] >> 16)&0xFF);
            byteArray[index+2] = (byte)((integerArray[i] >> 8)&0xFF);
            byteArray[index+3] = (byte)(integerArray[i]&0xFF);
            index += 4;
        }
        try{
            return new String(Base64.encode(byteArray),"8859_1");
        }catch (UnsupportedEncodingException e){
            return null;
        }
    }

    /**
     * Visits leaves depth-first in child order. Each leaf's column index is replaced by its
     * position in that order, and its former index is collected. The tree is therefore changed in
     * place, and a second call collects the new positions.
     */
    private static void collectColumnIndexes(ColumnInfoTree parent,Vector vColumnIndexes){
        for(int i=0,size=parent.getChildren().size();i<size;i++){
            ColumnInfoTree child = (ColumnInfoTree)parent.getChildren().elementAt(i);
            int index = child.getColumnIndex();
            if(index != -1){//if it's not a collection
                Integer indexTemp = new Integer(index);
                child.setColumnIndex(vColumnIndexes.size());
                vColumnIndexes.addElement(indexTemp);
            }else{
                collectColumnIndexes(child,vColumnIndexes);
            }
        }
    }


    /**
     * Writes a "parentString,i,j;" segment for this node, where i and j are the child positions of
     * its leaves, not their column indexes. Leaves at positions 0 and 2 under P give P,0,2;. Nodes
     * without leaves write nothing.
     */
    private static void appendSelectedColumns(ColumnInfoTree parent, StringBuffer selectedColumns){
        int iStart = selectedColumns.length();
        String strParentString = null;
        for(int i=0,size=parent.getChildren().size();i<size;i++){
            ColumnInfoTree child = (ColumnInfoTree)parent.getChildren().elementAt(i);
            int index = child.getColumnIndex();
            if(index != -1){//if it's not a collection
                strParentString = child.getParentString();
                selectedColumns.append(",");
                selectedColumns.append(String.valueOf(i));
            }
        }
        if(strParentString != null){
            // All leaves here share one parent, so the last parent string seen is inserted ahead
            // of this node's numbers.
            selectedColumns.insert(iStart,strParentString);
            selectedColumns.append(";");
        }
        // Nested nodes are written after the current segment, so a parent's segment always comes
        // before its descendants' segments.
        for(int i=0,size=parent.getChildren().size();i<size;i++){
            ColumnInfoTree child = (ColumnInfoTree)parent.getChildren().elementAt(i);
            int index = child.getColumnIndex();
            if(index == -1){//if it's a collection
                appendSelectedColumns(child,selectedColumns);
            }
        }
    }

    /**
     * Parses strProperty as java.util.Properties text, so "Class_Name=X" followed on the next line
     * by "User_Id=u" with key User_Id gives u. Null text throws NullPointerException when the
     * reader is built.
     */
    public static String getPropertyByKey(String strProperty,String strKey) throws JRUserDataSourceException{
        Properties prop = new Properties();
        // The result is null when the key is absent.
        StringReader sbis = new StringReader(strProperty);
        try{

            prop.load(sbis);
        }catch(IOException e){
            throw new JRUserDataSourceException(e.getMessage()+"\n"+ JResource.getMessage("CAT_SFDS_EXCP_10", strProperty));
        }
        return prop.getProperty(strKey);
    }

    /**
     * Returns each leaf's former column index plus one, in depth-first leaf order. Leaves with
     * former indexes 4 and 7 give {5, 8} and are renumbered 0 and 1 in the tree.
     */
    public static int[] getColumnIndexes(ColumnInfoTree mainTree){
        Vector vColumnIndexes = new Vector();
        collectColumnIndexes(mainTree,vColumnIndexes);
        int size = vColumnIndexes.size();
        int[] iColumnIndexesArray = new int[size];
        for(int i=0;i<size;i++){
            iColumnIndexesArray[i]=((Integer)vColumnIndexes.elementAt(i)).intValue() + 1;
        }
        return iColumnIndexesArray;
    }

    public static String getAllSelectedColumns(ColumnInfoTree mainTree){
        StringBuffer strbSelectedColumns = new StringBuffer();
        appendSelectedColumns(mainTree,strbSelectedColumns);
        return strbSelectedColumns.toString();
    }

    /**
     * The root node is named by strPORID, has column index -1 and stores the class name, so that
     * ancestor counting in addPropertyColumns includes the top class. Fresh counters and a fresh
     * name table start each tree anew.
     */
    public static ColumnInfoTree createColumnInfoTree(String strPORID,String strClassName,JRUDSNameChecker nameChecker) throws JRUserDataSourceException{

        JRPrintable printableBO = newInstance(strClassName);
        ColumnInfoTree citreePOTop = new ColumnInfoTree(strPORID,-1);

        citreePOTop.setObject(strClassName);
        addPropertyColumns( strPORID,
                            printableBO,
                            citreePOTop,
                            "",
                            new Counter(),
                            new Counter(),
                            new Hashtable(),
                            nameChecker,
                            true);

        return citreePOTop;
    }

    /**
     * Reverses storeIntegerArrary. An unsupported charset or a decoding IOException returns null,
     * and null input throws NullPointerException.
     */
    public static int[] loadIntegerArrary(String strColumnIndex){
        try{
            byte[] byteArray = strColumnIndex.getBytes("8859_1");

            byte[] DecodedByteArray = Base64.decode(byteArray);

            // Only whole groups of four bytes are read; one to three leftover bytes are ignored.
            int iDecodedIntegerArray[] = new int[DecodedByteArray.length/4];
            int index = 0;
            for (int i = 0; i < iDecodedIntegerArray.length; i++) {

                // The first byte is sign-extended, but the three 8-bit shifts push those extra
                // bits out. For FF FF FF FE the value goes -1, 0xFFFFFF00, then ORs and shifts to
                // 0xFFFFFFFE, which is -2.
                iDecodedIntegerArray[i] = DecodedByteArray[index];
                iDecodedIntegerArray[i] = DecodedByteArray[index];
                iDecodedIntegerArray[i] <<= 8;
                iDecodedIntegerArray[i] |= (DecodedByteArray[index+1] & 0xFF);
                iDecodedIntegerArray[i] <<= 8;
                iDecodedIntegerArray[i] |= (DecodedByteArray[index+2] & 0xFF);
                iDecodedIntegerArray[i] <<= 8;
                iDecodedIntegerArray[i] |= (DecodedByteArray[index+3] & 0xFF);
                index += 4;
            }
            return iDecodedIntegerArray;
        }catch (UnsupportedEncodingException e){
            return null;
        }catch (IOException e){
            return null;
        }
    }

    /**
     * Parses the format written by storeSCGroups. A backslash followed by t closes a field, by n
     * closes a row, and by g closes a group. A row with more than four fields throws
     * ArrayIndexOutOfBoundsException, and a trailing lone backslash throws
     * StringIndexOutOfBoundsException.
     */
    public static Vector loadSCGroups(String strGroups){
        Vector vResult = new Vector();
        Vector vGroup = new Vector();
        String[] arrGroupDetails = new String[4];
        int iIndex = 0;
        int iMax = strGroups.length();
        StringBuffer strb = new StringBuffer();
        for(int i=0;i<iMax;){
            char c=strGroups.charAt(i++);

            if(c =='\\'){
                c = strGroups.charAt(i++);
                if(c=='g'){
                    vResult.addElement(vGroup);
                    vGroup = new Vector();
                }else if(c=='n'){
                    vGroup.addElement(arrGroupDetails);
                    arrGroupDetails = new String[4];
                    iIndex = 0;
                }else if(c=='t'){
                    arrGroupDetails[iIndex] = strb.toString();
                    iIndex++;
                    strb = new StringBuffer();
                }else{
                    // A doubled backslash restores a single one; a backslash followed by any other
                    // character drops both characters.
                    if(c=='\\'){
                        strb.append(c);
                    }
                }
            }else{
                strb.append(c);
            }
        }
        // A row not ended by \n, or a group not ended by \g, is not added to the result.
        return vResult;
    }

    /**
     * Only the first collection child at each level is followed; break stops at it. The chain
     * therefore traces a single path down, which getCollectionPath records.
     */
    private static void appendCollectionPath(ColumnInfoTree parent,StringBuffer collectionPath){

        int iStart = collectionPath.length();
        for(int i=0,size=parent.getChildren().size();i<size;i++){
            ColumnInfoTree child = (ColumnInfoTree)parent.getChildren().elementAt(i);

            if( child.isCollection() ){
                collectionPath.append(child.getPathString());
                collectionPath.append(";");
                appendCollectionPath(child,collectionPath);
                break;
            }
        }
    }


  //helper for extracting parameters out of one-liner
  public static void extractParameters(String strOneLiner, Vector vParameterNames)
  {
    // Adds each parameter name in the order found, keeping duplicates. A fresh buffer for each
    // call discards the surrounding text that DbTools writes there.
    StringBuffer strbOneLiner = new StringBuffer(strOneLiner);
    String        strParameterName = null;

    while ((strParameterName=DbTools.getFirstParameterNameInString(strbOneLiner,new StringBuffer())) != null)
      vParameterNames.addElement(strParameterName);

    return;
  }

}
