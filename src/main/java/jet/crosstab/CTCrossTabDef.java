package jet.crosstab;

public interface CTCrossTabDef {
}
