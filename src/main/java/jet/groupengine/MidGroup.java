package jet.groupengine;

public class MidGroup extends Group {
}
