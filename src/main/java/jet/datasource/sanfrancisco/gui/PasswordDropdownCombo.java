package jet.datasource.sanfrancisco.gui;

import guitools.DropdownCombo;

import java.util.Vector;

/**
 * A drop-down combo whose typed text is shown as '*'; the choices are host variable names.
 */
public class PasswordDropdownCombo extends DropdownCombo
{
    public PasswordDropdownCombo(Vector newChoice, boolean bSort)
    {
        super(newChoice, bSort);
        field.setEchoChar('*');
    }
}
