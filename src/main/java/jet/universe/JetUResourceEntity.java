/*
 * Models a tree node for one database column, registering itself in the universe's mapping table
 * when created and keeping an upper-cased copy of its name that the table uses as a key. Name text
 * is escaped and prefixed with "@", wrapped in double quotes when it is not a plain identifier.
 * Connection settings for encoding and case sensitivity are copied into a DbColDesc on request.
 * getGUIFieldObject builds the designer object for the column from the class node named by
 * guiField, falling back to a built-in field class when that fails.
 */
package jet.universe;

import java.awt.Event;
import java.sql.Types;

import jet.JResource;
import jet.connect.Db;
import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;

/**
 * This class stores the target database's column information.
 */
public abstract class JetUResourceEntity extends JetUDBTreeNode {

    //name of the GUI field used in the report designer
    public JetString guiField = new JetString(this, "GUIField");

    /**
     * Both constructors reset this to 0.
     */
    public JetUnitNumber displaywidth= new JetUnitNumber(this, "DisplayWidth");

    public String getGUIField() {
        return guiField.get();
    }

    public void setGUIField(String gui) {
        guiField.set(gui);
    }

    public abstract String toString();

    public JetUResourceEntity() {
        super();
        // Class name later resolved by getGUIFieldObject through the universe's class nodes.
        guiField.set("Standard_DBField");
        displaywidth.set(0);
    }

    public JetUResourceEntity(String strResourceName, String strDescription) {
        super(strResourceName, strDescription);
      guiField.set("Standard_DBField");
        displaywidth.set(0);
    }


  /**
   * Null until InitAfterCreate or InitAfterLoad runs; refreshed on a Name property change and read
   * by setResourceName as the old key.
   */
  private String upperCaseName = null;
  public abstract String getDefinition();


  public String getRealName(){
    return null;
  }



  /**
   * Returns whether the SQL type of the column is supported.
   */

  public boolean IsTypeSupported() {
      DbColDesc dbc = getColDesc();
      if (dbc != null)
          return SupportedSQLType.isSupported(dbc);
      // A column without a descriptor counts as supported.
      return true;
  }

    public void InitAfterCreate() {
		upperCaseName = name.get().toUpperCase();

		// An empty or missing description is replaced by one derived from the column's SQL type.
		if (desc.get() == null || desc.get().length() == 0) {
			createDescription();
		}

        AfterAdd();
    }

    public void AfterAdd() {
        UMapTable mt = getMapTable();
        if(mt != null)
            mt.addElement(this);
    }

    public String getResourceNameString() {
        String strName = new String(name.get());
        //transfer name
        String trnm = transferQuote(strName);
        // Example: the name Order "A" becomes Order \"A\" after escaping and, as the space and
        // quotes stop it being an identifier, @"Order \"A\""; the name Amount becomes @Amount.
        return qutoedWhenNeed(trnm);
    }

    /**
     * Used when parse the resource
     */
    public static String qutoedWhenNeed(String strName) {
        // isIdentifier reads the first character, so an empty name throws
        // StringIndexOutOfBoundsException here.
        if (!isIdentifier(strName)) {
            strName = quoteString + strName + quoteString;
        }
        return "@" + strName;
    }

    /**
     * Escapes double quotes and backslashes with a backslash.
     */
    public static String transferQuote(String str) {
        StringBuffer buf = new StringBuffer(str);
        for (int i = 0; i < buf.length(); i++) {
            char c = buf.charAt(i);
            if ((c == '\"') || (c == '\\')) {
                // The backslash goes in front of the character and the index skips past it, so
                // each quote or backslash is escaped once: a\b becomes a\\b.
                buf = buf.insert(i, quoteChar);
                i++;
            }
        }
        return buf.toString();
    }

    public void addEncodingPattern(DbColDesc dbc) {
        JetUDatabase db = getDatabase();
        if (db != null) {
            // The connection is cast to JetUJDBCConnection, so another connection type throws
            // ClassCastException.
            JetUJDBCConnection dbconn = (JetUJDBCConnection) db.getConnection();
            if (dbconn != null) {
                // Mode 0 leaves auto-encoding on and the encode flag untouched; modes 1 and 2 turn
                // auto-encoding off and set encode to true or false; any other mode turns
                // auto-encoding off without touching encode.
                int mode = dbconn.getEncodingPattern();
                if (mode == 0) {
                    dbc.setNotAutoEncode(false);
                }
                else {
                    dbc.setNotAutoEncode(true);
                }
                if (mode == 1)
                    dbc.setEncode(true);
                if (mode == 2)
                    dbc.setEncode(false);

            }
        }
    }

    public boolean isSimilar(JetUResourceEntity other) {
        // Only name and runtime class are compared; description and column type are ignored.
        boolean b = name.equal(other.name) &&
                getClass().getName().equals(other.getClass().getName());
        return b;
    }

    public boolean isSimilar(JetUDBTreeNode othernode) {
        if ((othernode instanceof JetUResourceEntity) &&
                isSimilar((JetUResourceEntity) othernode))
            return true;
        else
            return false;
    }

    public void setResourceName(String str)
    {
        // The old upper-case name is captured before the rename so the mapping table can find the
        // entry under its previous key.
        String s = upperCaseName;
        super.setResourceName(str);
        UMapTable mt = getMapTable();
        if(mt != null)
            mt.updateElementName(this, s);
    }

    /**
     * Create a very simple description from the column type.
     */
    public void createDescription() {
        DbColDesc dbc = getColDesc();
        if (dbc != null) {
            String dt = Db.toTypeString(dbc.sqlType);
            setDesc(JResource.getMessage("CAT_41", dt));
        }
        else
            setDesc("");
    }

    public abstract DbColDesc getColDesc();

    void setColumnName(JetObject jo) {
        // Copies this resource's name into the GUI object's "ColumnName" property.
        jo.nameToProperty("ColumnName").set(getResourceName());
    }


    public String getResourceNameInUpperCase()
    {
        return upperCaseName;
    }

    public void InitAfterLoad() {
        // The cached name is refreshed before the superclass's load step runs.
        upperCaseName = name.get().toUpperCase();
        super.InitAfterLoad();
    }
    /**
     * Add to DbColDesc the case sensitive message to avoid to query.
     */
    public void addCaseSensitiveInfo(DbColDesc desc) {
        JetUDatabase db = getDatabase();
        if (db != null) {
            JetUJDBCConnection dbconn = (JetUJDBCConnection) db.getConnection();
            if (dbconn != null) {
              // Case is ignored for the column whenever the connection reports its SQL type as not
              // case sensitive.
              desc.setIgnoreCase(!dbconn.isSQLTypeCaseSensitive(desc.getSqlType()));
            }
        }
    }

    public boolean isMediaField(){
      boolean b = false;
      DbColDesc dbc = this.getColDesc();
      if(dbc != null){
        // Only BINARY and LONGVARBINARY count as media; other binary types such as VARBINARY do
        // not.
        b = dbc.getSqlType() == Types.BINARY ||
            dbc.getSqlType() == Types.LONGVARBINARY ;
      }
      return b;
    }


    private static char quoteChar = '\\';
    private static String quoteString = "\"";

    private static JRLogger logger = (JRLogger) JRLogger.getLogger(JetUResourceEntity.class.getName());

    public boolean handleEvent(Event evt) {
        // -1000: property change event
        if (evt.id == -1000) {
            // evt.arg is cast to String, and only a change to the Name property refreshes the
            // cached upper-case name.
            if (evt.arg != null) {
                if (((String) evt.arg).equalsIgnoreCase("Name")) {
                    upperCaseName = name.get().toUpperCase();
                }
            }
        }
        return super.handleEvent(evt);
    }

    JetObject createDefaultGuiField()
    {
        try
        {
            // Any reflection failure yields null, so the fallback in getGUIFieldObject may also
            // return null.
            return (JetObject) Class.forName("jet.report.JetRptDBField").newInstance();
        }
        catch (InstantiationException ex)
        {
            return null;
        }
        catch (IllegalAccessException ex)
        {
            return null;
        }
        catch (ClassNotFoundException e)
        {

            return null;
        }
    }

    /**
     * Create the GUI field object of this resource; error messages are appended to sError.
     */
    public JetObject getGUIFieldObject(StringBuffer sError)
    {
        JetObject objField = null;
        String sMsg = null;
        String sDesignerClass = guiField.get();


        // Error messages by case: no class node gives CAT_18, a node without a jetc file gives
        // CAT_19, and a load failure gives the exception text; the message is appended even when
        // the fallback field is then created.
        JetUUniverse netUniverse = getUniverse();
        JetUClassTreeNode clsNode = netUniverse.findClassNode(sDesignerClass);
        if (clsNode == null)
        {
            sMsg = JResource.getMessage("CAT_18", sDesignerClass);
        }
        else
        {
            String sJetc = clsNode.getFullJetcFile();

            if (sJetc == null)
            {

                sMsg = JResource.getMessage("CAT_19", clsNode.getName());
            }
            else
            {
                ReportLoader loader = new ReportLoader(sJetc);
                try
                {
                    objField = loader.loadObject();
                }
                catch (ReadFailureException e)
                {
                    sMsg = e.getMessage();
                }
            }
        }
        if (objField == null)
        {
            objField = createDefaultGuiField();
        }
        if (sError != null && sMsg != null)
            sError.append(sMsg);
        // The column name is set only on a non-null result, whether loaded or fallback.
        if (objField != null)
            setColumnName(objField);

        return objField;
    }




    ////////////////////////////////////String Utilities ///////////////////////

    /**
     * Judge whether string is an identifier or not.Identifier are
     * defined as following:
     * <ul>
     * <li>first character must a-zA-Z char or underline '_'</li>
     * <li>following is a-zA-Z0-9 or underline '_'
     * </ul>
     */
    private static boolean isIdentifier(String gen) {
        // Letters or underscore first, then letters, digits or underscore: "_id2" passes, "2id"
        // and "a-b" fail.
        char fc = gen.charAt(0);
        if (!((fc >= 'a' && fc <= 'z') || (fc >= 'A' && fc <= 'Z') || (fc == '_')))
            return false;
        for (int i = 1; i < gen.length(); i++) {
            fc = gen.charAt(i);
            if (!((fc >= 'a' && fc <= 'z') || (fc >= 'A' && fc <= 'Z') || (fc == '_') ||
                    (fc >= '0' && fc <= '9')))
                return false;
        }
        return true;
    }

}
