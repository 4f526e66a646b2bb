package jet.groupengine;

public class NormalGroupBreaker implements GroupBreaker {
}
