package jet.textobj;

import java.util.Vector;

/**
 * Makes the Field of a field destination, from its texts or from a parsed destination.
 */
public interface FieldImpl {
    public Field newField(String inst, String rslt, RtfDest owner, Vector params);
    public Field parseFieldDest(FieldDest fieldDest, RtfDest owner, Vector params);
}
