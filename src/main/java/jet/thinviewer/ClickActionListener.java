package jet.thinviewer;

import jet.connect.Record;

/**
 * Hears a click on a field of the viewer; gets the record of the clicked field.
 */
public interface ClickActionListener {
    public void clickOnField(Record rd);
}
