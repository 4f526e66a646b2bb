package jet.crosstab;

public interface CTAggDef {
}
