package jet.groupengine;

public interface SpecfiedGroup {
}
