/*
 * Records the cells that share one formula: a function name, a value, an optional table of areas
 * and a growing list of coordinates. Each coordinate row holds row, column, ixfe and sheet number
 * at indices 0 to 3, which the Y, X, IXFE and SHNUM constants name. addCoor, replace and remove
 * rebuild or edit that list by index.
 */
package jet.report.xls;

import java.util.Hashtable;

/**
   <code>FormulaInfo</code> contains the positions of a formula's cells.
 */
public class FormulaInfo
{
    public static final int X=1;
    public static final int Y=0;
    public static final int IXFE=2;
    public static final int SHNUM=3;

    //each entry holds row, column, ixfe and sheet number
    int [][]coordinates;
    String funcName;
    double value;
    Hashtable areas;

    public FormulaInfo(int [][]coor, double v, String fnc, Hashtable areas)
    {
        // The array is kept as passed, not copied, so later changes made by the caller show here.
        coordinates = coor;
        value = v;
        funcName = fnc;
        this.areas = areas;
    }

    public FormulaInfo(int shnum, int row, int column, int ixfe, double v, String fnc, Hashtable areas)
    {
        this(shnum, row, column, ixfe, v, fnc);
        this.areas = areas;
    }

    /**
     * Starts the list with a single coordinate; areas stays null with this constructor.
     */
    public FormulaInfo(int shnum, int row, int column, int ixfe, double v, String fnc)
    {
        coordinates = new int[1][4];
        coordinates[0][0] = row;
        coordinates[0][1] = column;
        coordinates[0][2] = ixfe;
        coordinates[0][3] = shnum;
        value = v;
        funcName = fnc;
    }

    public void replace(int shnum, int row, int column, int ixfe, int index)
    {
        // An index at or past the end of the list is ignored.
        if(index < coordinates.length)
        {
            coordinates[index][0] = row;
            coordinates[index][1] = column;
            coordinates[index][2] = ixfe;
            coordinates[index][3] = shnum;
        }
    }

    public void addCoor(int shnum, int row, int column, int ixfe)
    {
        int length = coordinates.length;
        int[][] newcoor = new int[length+1][4];
        for(int i = 0; i< length ;i++)
        {
            // Existing rows are shared, not copied. For example, 2 entries become 3, with the new
            // one last.
            newcoor[i] = coordinates[i];
        }
        newcoor[length][0] = row;
        newcoor[length][1] = column;
        newcoor[length][2] = ixfe;
        newcoor[length][3] = shnum;
        coordinates = newcoor;
    }
	
    public int getCoorSize()
    {
        return coordinates.length;
    }
	
    public void setAreas(Hashtable areas)
    {
        this.areas = areas;
    }
	
    public Hashtable getAreas()
    {
        return areas;
    }
	
    public void remove(int index)
    {
        int length = coordinates.length;
        // An index at or past the end changes nothing. Removing index 1 of 3 keeps entries 0 and
        // 2, in that order.
        if(index < length)
        {
            int[][] newcoor = new int[length-1][4];
            for(int i = 0; i< index ;i++)
            {
                newcoor[i] = coordinates[i];
            }
            for(int j = index + 1; j< length ;j++)
            {
                newcoor[j-1] = coordinates[j];
            }
            coordinates = newcoor;
        }
    }
}
