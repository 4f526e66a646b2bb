/*
 * An empty AWT Component subclass, instantiated once as WriterTool's static component field.
 */
package jet.ie;

import java.awt.Component;

class WriterToolComponent extends Component
{
}
