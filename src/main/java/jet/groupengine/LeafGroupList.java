package jet.groupengine;

public class LeafGroupList {
}
