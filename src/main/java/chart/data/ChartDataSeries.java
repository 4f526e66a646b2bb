package chart.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One series of a dataset: its items, one per category.
 */
public abstract class ChartDataSeries {

    protected List items = new ArrayList();

    /**
     * The number of items.
     */
    public int size() {
        return items.size();
    }

    protected Object getItem(int index) {
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    /**
     * Value k of the item at index, for series that hold several values per item.
     */
    protected Number get(int index, int k) {
        Number[] item = (Number[]) getItem(index);
        return item == null ? null : item[k];
    }
}
