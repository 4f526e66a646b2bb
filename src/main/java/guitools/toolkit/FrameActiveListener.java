package guitools.toolkit;

/**
 * Told which MFI frame is active.
 */
public interface FrameActiveListener {
	public void setActiveFrame(MFIFrame frame);
}
