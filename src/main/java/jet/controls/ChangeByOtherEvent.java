package jet.controls;

import java.beans.PropertyChangeEvent;

/**
 * Fired when a property is linked to another object (setChangeByObject).
 */
public class ChangeByOtherEvent extends PropertyChangeEvent
{
    public ChangeByOtherEvent(Object source, String propertyName, Object oldValue, Object newValue)
    {
        super(source, propertyName, oldValue, newValue);
    }
}
