package chart.dialog;

/**
 * Declares a property pane that adds nothing to ChartPropertyPane.
 */
public class ChartPlatformFormatPane extends ChartPropertyPane {

}
