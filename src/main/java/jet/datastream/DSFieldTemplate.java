/*
 * Field template whose flag, false until set, is what DSField reads through the TextobjFieldable
 * interface.
 */
package jet.datastream;

public class DSFieldTemplate extends DSTemplate implements TextobjFieldable
{
	boolean textobjFieldable = false;
	
	public DSFieldTemplate(int type)
	{
		super(type);
	}
	
	public void setTextobjFieldable(boolean isTextobjFieldable)
	{
    	this.textobjFieldable = isTextobjFieldable;
	}
	
	public boolean isTextobjFieldable()
	{
    	return textobjFieldable;
	}
}
