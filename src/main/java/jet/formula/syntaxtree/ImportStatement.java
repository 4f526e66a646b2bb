/*
 * Records an import of a name from a source and prints it as import name from source; it produces
 * no Java code.
 */
package jet.formula.syntaxtree;

public class ImportStatement extends Statement {

	private String importName = null;
	private String source = null;
	
	public String toString(boolean inlined) {
		String str = "";
		
		str = "import "+importName+" from "+source;
	    return str;
	}
	
	public ImportStatement(String name, String source)
	{
		type = 0;
		importName = name;
		this.source = source;
	
		
	}

	public String createJavaCode()
    {
        return "";
    }

}
