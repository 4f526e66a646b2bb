package toolkit.db.api;

import java.util.Hashtable;

/**
 * This class acts as a wrapper for SQL mappings which are description of tables, views,
 * functions and aliases, and their fields, indexes, and constraints; tables' and views'
 * relationships; and primary and foreign keys.
 *
*/
public class SQLMapInfo {    
    /**
     * Qualifier options for one-, two- or three-part object names. The constructor and setQlfOpt
     * accept any int without checking it.
     */
    public static final int PATTERN_1PART_NAME = 0;// patterns for qualified names of objects
    public static final int PATTERN_2PART_NAME = 1;
    public static final int PATTERN_3PART_NAME = 2;
    private Hashtable tabMap;
    private Hashtable colMap;    
    private int qualifierOption;
    
    /*
     * A getter method that returns the table map
     * @return Hashtable representing this map
     */
    public Hashtable getTabMap() {
        // Returns the live map, not a copy, so changes made by callers show up here.
        return tabMap;
    }
    
     /**
     * Constructs a new instance of <code>SQLMapInfo</code> with default 
     * qualifier option to be 1-part qualified names.
     */
    public SQLMapInfo() {
        // Defaults to one-part names.
        this(PATTERN_1PART_NAME);
    }
    
    /**
     * Constructs a new instance of <code>SQLMapInfo</code> with the given
     * qualifier option. 
     * @param qualifierOption int representing this element's qualifier
     */
    public SQLMapInfo(int qualifierOption) {
        this.tabMap = new Hashtable(5);
        this.colMap = new Hashtable(10);
        this.qualifierOption = qualifierOption;
    }
    
    /*
     * A getter method that returns the column map
     * @return Hashtable representing this column map
     */
    public Hashtable getColMap() {
        // Returns the live map, not a copy.
        return colMap;
    }
   
    /*
     * A getter method to get the qualifier option
     * @return int representing this element's qualifier
     */
    public int getQlfOpt() {
        return qualifierOption;
    }
    
    
    /*
     * A setter method to set the qualifier option
     * @param qualifierValue int representing this element's qualifier
     */
    public void setQlfOpt(int qualifierValue) {
        qualifierOption = qualifierValue;
    }

}
