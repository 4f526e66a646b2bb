package jet.universe.psql;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetSet;
import jet.controls.JetString;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlTable;

/**
 * The stored form of a table of a visual query, with its columns as JetPsqlColumn children.
 */
public class JetPsqlTable extends JetSet {
	public JetString name = new JetString(this, "name");
	public JetString qlf = new JetString(this, "Qualifier");
	public JetString owner = new JetString(this, "Owner");
	public JetString type = new JetString(this, "type");
	public JetString corr = new JetString(this, "CorrelatinName");
	public JetString mappingName = new JetString(this, "mappingName");
	public JetString connection = new JetString(this, "connection");

	public JetPsqlTable() {
	}

	public JetPsqlTable(PsqlTable table) {
		name.set(table.getName());
		qlf.set(table.getQualifier());
		owner.set(table.getOwner());
		type.set(table.getType());
		corr.set(table.getCorrelationName());
		mappingName.set(table.getMappingName());
		connection.set(table.getConnection());
		Vector cols = table.getColumns();
		for (int i = 0; i < cols.size(); i++)
			add(new JetPsqlColumn((PsqlColumn) cols.elementAt(i)), -1);
	}

	public String getInstancePrefix() {
		return "PSQLTable";
	}

	/**
	 * The table this object stores, with its columns.
	 */
	public PsqlTable makePsqlTable(int ver) {
		PsqlTable t = new PsqlTable(qlf.get(), owner.get(), name.get(), type.get());
		// a table without a correlation name was saved with none: it reads back empty
		t.setCorrelationName(corr.get() == null || corr.get().length() == 0 ? null : corr.get());
		t.setMappingName(mappingName.get());
		t.setConnection(connection.get());
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			JetObject child = (JetObject) children.elementAt(i);
			if (child instanceof JetPsqlColumn)
				t.addPsqlColumn(((JetPsqlColumn) child).makePsqlColumn());
		}
		return t;
	}
}
