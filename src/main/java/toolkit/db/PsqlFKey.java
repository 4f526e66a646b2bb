package toolkit.db;

import java.io.Serializable;
import java.util.Vector;

/**
 * A foreign key of a table: the referenced table (qualifier, owner, name) and its column pairs.
 */
public class PsqlFKey implements Serializable {
	public String pkqlf = null;
	public String pkowner = null;
	public String pkname = null;
	public String fkName = null;
	Vector vKeyCols = new Vector();

	public PsqlFKey(String pkqlf, String pkowner, String pkname, String fkName) {
		this.pkqlf = pkqlf;
		this.pkowner = pkowner;
		this.pkname = pkname;
		this.fkName = fkName;
	}

	public Vector getKeyColsVector() {
		return vKeyCols;
	}
}
