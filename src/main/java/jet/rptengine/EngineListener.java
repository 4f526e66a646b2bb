package jet.rptengine;

public interface EngineListener {
}
