package jet.rptengine;

import java.util.Vector;

/**
 * Hands a progress message to every engine listener of a list.
 */
public class EngineListenerTool {

	public static void sendMsgOut(Vector listeners, String msg) {
		if (listeners == null) return;
		for (int i = 0; i < listeners.size(); i++) {
			Object l = listeners.elementAt(i);
			if (l instanceof EngineListener) ((EngineListener)l).msgOut(msg);
		}
	}
}
