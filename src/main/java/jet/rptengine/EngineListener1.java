package jet.rptengine;

public interface EngineListener1 extends EngineListener {
}
