package jet.datasource.sanfrancisco;

import java.util.Hashtable;

import jet.datasource.JRUserDataSourceException;

/**
 * A printable view of business objects for the PO data source. It describes its properties, is
 * initialized with the company, controller and query properties, and steps through its objects:
 * next moves to the next object (of a collection) and getPropertyValueAt reads the current one.
 * An object-valued property gives another JRPrintable; a primitive collection gives a
 * com.ibm.sf.gf.CommonCollectionIteration.
 */
public interface JRPrintable {
    public int getNumberOfProperties();

    public JRPropertyDescriptor getPropertyDescriptorAt(int index);

    public Object getPropertyValueAt(int index) throws JRPrintableException;

    public boolean next() throws JRPrintableException;

    public void initializePrintable(String companyId, String controllerName, boolean bIsAggregating,
                                    Hashtable props) throws JRUserDataSourceException;

    public void uninitializePrintable() throws JRPrintableException;
}
