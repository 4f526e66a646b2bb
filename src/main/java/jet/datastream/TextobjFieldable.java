package jet.datastream;

/**
 * A field template that can be a field within a rich text object.
 */
public interface TextobjFieldable {

	public boolean isTextobjFieldable();

	public void setTextobjFieldable(boolean b);
}
