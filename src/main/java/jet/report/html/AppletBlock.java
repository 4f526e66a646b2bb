/*
 * Writes one grid-positioned table cell holding a caller-supplied applet markup string, followed
 * by its parameter strings, each on its own deeper-indented line. addParameter calls must come
 * before output, which writes the parameters in the order they were added.
 */
package jet.report.html;

import java.io.PrintWriter;
import java.util.Vector;

class AppletBlock extends Block {

    String applet;
    Vector parameters;

    void output(String indentStr, PrintWriter pw) {
        // Nothing is written when rounding left the block without a grid cell or when no applet
        // text was given.
        if (width <= 0 || height <= 0 || applet == null) {
            return;
        }

        StringBuffer sb = new StringBuffer(512);
        appendIndent(sb, indentStr);
        sb.append("<td colspan=").append(width).append(" rowspan=").append(height).append('>');

        String indentStr2 = indentStr + '\t';
        appendIndent(sb, indentStr2);
        sb.append(applet);

        String indentStr3 = indentStr2 + '\t';
        if (parameters != null) {
            for (int i = 0; i < parameters.size(); i++) {
                appendIndent(sb, indentStr3);
                sb.append(parameters.elementAt(i));
            }
        }

        appendIndent(sb, indentStr);
        sb.append("\t</applet>");
        pw.print(sb.toString());
    }

    /**
     * Empty strings are skipped, and the list is created on first use, so parameters stays null
     * until a non-empty parameter arrives.
     */
    void addParameter(String parameter) {
        if (parameter.length() > 0) {
            if (parameters == null) {
                parameters = new Vector();
            }

            parameters.addElement(parameter);
        }
    }

    AppletBlock(int ux, int uy, int unitWidth, int unitHeight, String bgcolor,
            String applet, int resolution) {
        super(ux, uy, unitWidth, unitHeight, bgcolor, resolution);
        this.applet = applet;
    }

}
