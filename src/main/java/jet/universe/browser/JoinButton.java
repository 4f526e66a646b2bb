/*
 * A Swing button that keeps the JInfo value passed to its constructor.
 */
package jet.universe.browser;

import javax.swing.JButton;

import jet.universe.JInfo;

public class JoinButton extends JButton
{
	JInfo info;

	public JoinButton(JInfo info)
	{
		this.info = info;
	}
}
