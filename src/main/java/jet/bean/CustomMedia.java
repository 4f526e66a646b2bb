package jet.bean;

/**
 * A print setting given to the print viewer (copies, margins, tray): its category names the
 * printer attribute it sets.
 */
public abstract class CustomMedia {

	public abstract String getAttributeCategory();
}
