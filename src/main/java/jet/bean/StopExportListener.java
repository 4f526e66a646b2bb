package jet.bean;

/**
 * Told to stop an export: STOP ends it, EXIT ends it and the program (Filenames' constants).
 */
public interface StopExportListener {

	public void stop(int how);
}
