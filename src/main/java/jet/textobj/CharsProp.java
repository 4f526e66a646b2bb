package jet.textobj;

/**
 * A property whose value is text.
 */
public class CharsProp extends Prop {
    public CharsProp(String name, String mappingName, int inspType, int showType) {
        super(name, mappingName, tChars, inspType, showType);
    }
}
