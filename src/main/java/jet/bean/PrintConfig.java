package jet.bean;

/**
 * Turns the name of a print setting (as "tray_main" or "sides_duplex") into the printer
 * attribute it stands for.
 */
public interface PrintConfig {

	public void translate(String attribute);

	public Object getAttribute() throws Exception;
}
