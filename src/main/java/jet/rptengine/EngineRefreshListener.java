package jet.rptengine;

public interface EngineRefreshListener {
}
