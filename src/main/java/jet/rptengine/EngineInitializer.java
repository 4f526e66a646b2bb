package jet.rptengine;

public interface EngineInitializer {
}
