/*
 * Stand-in for the framework's printable of sales order items (GPSE.printable, outside code on
 * top of IBM SanFrancisco, not served anywhere): see PrintableOrder.
 */
package GPSE.printable;

import java.util.Hashtable;

import jet.datasource.sanfrancisco.JRPrimitivePropertyDescriptor;
import jet.datasource.sanfrancisco.JRPrintable;
import jet.datasource.sanfrancisco.JRPrintableException;
import jet.datasource.sanfrancisco.JRPropertyDescriptor;

/** An item of a sales order: its product, quantity and price. */
public class PrintableOrderItem implements JRPrintable
{
	static JRPropertyDescriptor[] descs = {
		new JRPrimitivePropertyDescriptor("Product", "java.lang.String", "getProduct", false, true, 20, 0, false),
		new JRPrimitivePropertyDescriptor("Quantity", "com.ibm.sf.gf.DInteger", "getQuantity", false, false, 10, 0, true),
		new JRPrimitivePropertyDescriptor("Price", "com.ibm.sf.gf.DDecimal", "getPrice", false, false, 12, 2, true)};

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
		throw new JRPrintableException("No current item.");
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
