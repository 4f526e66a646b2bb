/*
 * Writes a style and a style group with JetCWriter into a temporary template folder, loads them
 * through StyleGroup's static init methods, and applies them to a text field through a CHANGESTYLE
 * DoAction. Env.templatePath is set before the init calls in each test. The field changes only
 * when doAction runs, not when apply is called.
 */
package jet.report.ide.style;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import jet.Env;
import jet.controls.JetString;
import jet.controls.editor.DoAction;
import jet.jetc.JetCWriter;
import jet.report.JetRptTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Style and StyleGroup load a .stl style and a .grp group from the template folder and apply them.
 */
public class StyleTest {

    @TempDir
    File dir;

    @Test
    public void groupStyleIsLoadedAndApplied() throws Exception {
        // Both init calls below run after this, so they read the folder the files are written
        // into.
        Env.templatePath = dir.getPath() + File.separator;
        Style style = new Style();
        style.styleClassType.set(JetRptTextField.class.getName());
        new JetString(style, "Bold", "true");
        new JetString(style, "Italic", "true");
        // a style holds, as text, properties its class does not declare: all of them are written
        new JetCWriter(true).write(style, new File(dir, "BigBold.stl").getPath(), "BigBold");

        StyleGroup group = new StyleGroup();
        group.styleGroupName.set("Corporate");
        // The group names its style by BigBold, with the style's file name as the value.
        new JetString(group, "BigBold", "BigBold.stl");
        new JetCWriter(true).write(group, new File(dir, "Corporate.grp").getPath(), "Corporate");

        StyleGroup.initSystemStyles();
        StyleGroup.initSystemGroups();
        // The group is found under the key corporate, although its name was set as Corporate.
        StyleGroup loaded = (StyleGroup) StyleGroup.loadedGroups.get("corporate");
        assertNotNull(loaded);
        assertNotNull(StyleGroup.getStyle("BigBold"));

        JetRptTextField label = new JetRptTextField();
        DoAction act = new DoAction(DoAction.CHANGESTYLE);
        // apply only records the change in act; the field becomes bold and italic once doAction
        // runs.
        loaded.apply(act, label);
        act.doAction();
        assertTrue(label.bold.get());
        assertTrue(label.italic.get());
    }

    @Test
    public void styleOfAnotherClassIsNotApplied() throws Exception {
        Env.templatePath = dir.getPath() + File.separator;
        Style style = new Style();
        // A style declared for JetRptDBField, applied to a JetRptTextField, must leave bold off.
        style.styleClassType.set("jet.report.JetRptDBField");
        new JetString(style, "Bold", "true");
        new JetCWriter(true).write(style, new File(dir, "DbBold.stl").getPath(), "DbBold");
        StyleGroup.initSystemStyles();

        StyleGroup group = new StyleGroup();
        new JetString(group, "DbBold", "DbBold.stl");
        JetRptTextField label = new JetRptTextField();
        DoAction act = new DoAction(DoAction.CHANGESTYLE);
        group.apply(act, label);
        act.doAction();
        assertFalse(label.bold.get());
    }
}
