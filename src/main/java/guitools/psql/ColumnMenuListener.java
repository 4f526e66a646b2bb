/*
 * Handles commands from a ColumnMenu for a PSQL query window. Most items act on the marked columns
 * through psql.getQbe(): hiding, unhiding, deleting, setting ascending or descending order, or
 * setting an aggregate function name. Two items open dialogs, ComputedColumnDialog and HideDialog,
 * guarded by the shared static flag PsqlTools.isInModDlg. The flag is set before a dialog is built
 * and cleared afterwards, so a repeated command is ignored while it is true. Before HideDialog is
 * built, initDispHiddVector splits the selected columns into displayed and hidden lists.
 */
package guitools.psql;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import toolkit.db.PsqlSelColumn;

public class ColumnMenuListener implements ActionListener
{
    /**
     * Both lists stay null until initDispHiddVector runs, and each call replaces them with fresh
     * vectors.
     */
    public Vector vDispCols;
    public Vector vHideCols;

    public ColumnMenu ColumnMenu;
    public PSQL psql;

    public ColumnMenuListener(PSQL psql, ColumnMenu ColumnMenu)
    {
        this.psql = psql;
        this.ColumnMenu = ColumnMenu;
    }

    /**
     * Each selected column lands in exactly one list according to bHideId, in the same order as
     * psql's selected-column vector. An empty selection gives two empty lists.
     */
    public void initDispHiddVector()
    {
        vDispCols = new Vector();
        vHideCols = new Vector();

        Vector v = psql.getPsqlSelColumnsVector();
        int size = v.size();
        for (int i = 0; i < size; i++)
        {
            PsqlSelColumn column = (PsqlSelColumn) v.elementAt(i);
            if(column.bHideId)
                vHideCols.addElement(column);
            else
                vDispCols.addElement(column);
        }
    }

    /**
     * The chain is compared by identity against the menu items. The aggregate items pass the SQL
     * function names COUNT, SUM, MIN, MAX or AVG, and the ascending and descending items pass true
     * or false to setMarkedColumnsOrderAttrib.
     */
    public void actionPerformed(ActionEvent ae)
    {
        Object eo = ae.getSource();

        if (eo == ColumnMenu.miCreateComputedColumn)
        {
            if (!PsqlTools.isInModDlg)
            {
              // ComputedColumnDialog is modal (its init calls setModal(true)), so show() blocks
              // until it closes. The flag is therefore cleared only after the user is done.
              PsqlTools.isInModDlg = true;
              ComputedColumnDialog cd = new ComputedColumnDialog(psql);
              cd.show();
              psql.requestFocus();
              PsqlTools.isInModDlg = false;
            }
        }

        else
            if (eo == ColumnMenu.miHideColumn)
                psql.getQbe().hiddenMarkedColumns(true);

        else
            if (eo == ColumnMenu.miUnhideColumn)
                psql.getQbe().hiddenMarkedColumns(false);

        else
            if (eo == ColumnMenu.miSelectHiddenColumn)
            {
                if (!PsqlTools.isInModDlg)
                {
                  PsqlTools.isInModDlg = true;
                  // The lists are rebuilt right before HideDialog is constructed, so it receives
                  // the current hide state.
                  initDispHiddVector();
                  HideDialog hd = new HideDialog(psql, vDispCols, vHideCols);
                  psql.requestFocus();
                  PsqlTools.isInModDlg = false;
                }
            }

        else
            if (eo == ColumnMenu.miDeleteColumn)
                psql.getQbe().deleteMarkedColumns();

        else
          if (eo == ColumnMenu.miAscending)
              psql.getQbe().setMarkedColumnsOrderAttrib(true);

        else
        if (eo == ColumnMenu.miDescending)
          psql.getQbe().setMarkedColumnsOrderAttrib(false);

        else
        if (eo == ColumnMenu.miCount)
          psql.getQbe().setMarkedColumnsAggrAttrib("COUNT");

        else
        if (eo == ColumnMenu.miSum)
          psql.getQbe().setMarkedColumnsAggrAttrib("SUM");

        else
        if (eo == ColumnMenu.miMin)
          psql.getQbe().setMarkedColumnsAggrAttrib("MIN");

        else
        if (eo == ColumnMenu.miMax)
          psql.getQbe().setMarkedColumnsAggrAttrib("MAX");

        else
        if (eo == ColumnMenu.miAvg)
          psql.getQbe().setMarkedColumnsAggrAttrib("AVG");
    }

}
