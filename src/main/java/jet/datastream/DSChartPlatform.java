package jet.datastream;

/**
 * A chart in the result: the chart platform with its parts (paper, legend, labels) as children.
 * The data of the chart is made by the communicator (makeChartDataset).
 */
public class DSChartPlatform extends DSContainer {

	public Object clone() {
		return dup(new DSChartPlatform());
	}
}
