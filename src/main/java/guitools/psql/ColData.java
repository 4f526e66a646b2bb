package guitools.psql;

import guitools.GuiInputCreator;

import toolkit.db.PsqlSelColumn;

/*
    This class represents the column data in a table.
    Each ColData object is made up of 2 objects: an instance
    of PsqlSelColumn and an instance of GuiInputCreator.
    PsqlSelColumn's data is used to provide information about a column in
    a PSQL table.
    GuiInputCreator's data is used to provide information about the column's
    representation on the screen.
 */

public class ColData {

    PsqlSelColumn column;
    GuiInputCreator creator;

    /**
     * Keeps both references as given; neither argument is checked for null.
     */
    public ColData(PsqlSelColumn column, GuiInputCreator creator){
        this.column = column;
        this.creator = creator;
    }
}
