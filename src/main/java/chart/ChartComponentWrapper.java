package chart;

import java.awt.Component;

/**
 * An AWT component that shows a chart component and hands its changes back to the owner.
 */
public interface ChartComponentWrapper {

    /**
     * Stores the changed properties of the wrapped component; type tells which part changed.
     */
    public void updateProperties(int type, Component actionOwner);

    public void setSelected(boolean selected);

    public void deselectAll();

    public ChartComponent getChartComponent();

    public void locate();

    /**
     * Takes over the bounds of the wrapped component.
     */
    public void boundsChanged();
}
