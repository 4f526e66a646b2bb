package jet.groupengine;

public class GroupEnd {
}
