package jet.rptengine;

public class EngineListenerTool {
}
