package jet.groupengine;

public class LeafGroupModel {
}
