package jet.crosstab;

public class CTHdrCell {
}
