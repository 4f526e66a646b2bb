/*
 * Stand-in for the framework's printable of sales orders (GPSE.printable, outside code on top of
 * IBM SanFrancisco, not served anywhere): it describes an order and its items, as the query frame
 * of the PO data source (jet.datasource.sanfrancisco.gui.PrintableQueryFrame) shows them. The
 * in-memory framework stand-in (com.ibm.sf) keeps no business objects, so a run steps through
 * no order.
 */
package GPSE.printable;

import java.util.Hashtable;

import jet.datasource.sanfrancisco.JRPOPropertyDescriptor;
import jet.datasource.sanfrancisco.JRPrimitivePropertyDescriptor;
import jet.datasource.sanfrancisco.JRPrintable;
import jet.datasource.sanfrancisco.JRPrintableException;
import jet.datasource.sanfrancisco.JRPropertyDescriptor;

/** A sales order: its number, customer, date and total, and its items. */
public class PrintableOrder implements JRPrintable
{
	static JRPropertyDescriptor[] descs = {
		new JRPrimitivePropertyDescriptor("OrderId", "com.ibm.sf.gf.DInteger", "getOrderId", false, true, 10, 0, false),
		new JRPrimitivePropertyDescriptor("Customer", "java.lang.String", "getCustomer", false, false, 30, 0, true),
		new JRPrimitivePropertyDescriptor("OrderDate", "com.ibm.sf.gf.DTime", "getOrderDate", false, false, 10, 0, true),
		new JRPrimitivePropertyDescriptor("Total", "com.ibm.sf.gf.DDecimal", "getTotal", false, false, 12, 2, true),
		new JRPOPropertyDescriptor("Items", "GPSE.printable.PrintableOrderItem", "getItems", true)};

	public int getNumberOfProperties()
	{
		return descs.length;
	}

	public JRPropertyDescriptor getPropertyDescriptorAt(int index)
	{
		return descs[index];
	}

	public Object getPropertyValueAt(int index) throws JRPrintableException
	{
		throw new JRPrintableException("No current order.");
	}

	public boolean next()
	{
		return false;
	}

	public void initializePrintable(String companyId, String controllerName, boolean bIsAggregating, Hashtable props)
	{
	}

	public void uninitializePrintable()
	{
	}
}
