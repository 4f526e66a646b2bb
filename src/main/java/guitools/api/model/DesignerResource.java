package guitools.api.model;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the designer dialogs, from the bundle guitools/api/model/DesignerResource; a key the
 * bundle lacks is returned as it is.
 */
public class DesignerResource {
	static ResourceBundle bundle;

	public static String getMessage(String key) {
		try {
			if (bundle == null) bundle = ResourceBundle.getBundle("guitools.api.model.DesignerResource");
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
