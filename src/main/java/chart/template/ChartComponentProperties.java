package chart.template;

import chart.graphics.ChartBackground;

import java.util.List;

/**
 * The properties of a chart component: its background and its child properties.
 */
public abstract class ChartComponentProperties implements Cloneable {

    /**
     * The background of the component.
     */
    protected ChartBackground background;

    public ChartComponentProperties() {
        background = new ChartBackground();
    }

    public ChartBackground getBackground() {
        return background;
    }

    public void setBackground(ChartBackground background) {
        this.background = background;
    }

    /**
     * Adds a child; a component without children ignores it.
     */
    public void addChild(ChartComponentProperties child) {
    }

    public void addChild(int index, ChartComponentProperties child) {
    }

    public List getChildren() {
        return null;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
