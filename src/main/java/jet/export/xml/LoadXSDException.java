/*
 * Checked exception that also keeps its message in its own field, so toString and getMessage both
 * return exactly the string given to the constructor.
 */
package jet.export.xml;

public class LoadXSDException extends Exception {
	String  message;

    public String  toString() {
        return message;
    }
  public LoadXSDException(String string) {
    super(string);
    message = string;
  }

  public String getMessage() {
     return message;
  }

}
