package jet.groupengine;

public interface GroupBreaker {
}
