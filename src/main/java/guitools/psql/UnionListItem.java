package guitools.psql;

import guitools.list.SingleColListItem;

import java.awt.Choice;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import jet.JResource;
import toolkit.db.PsqlUnion;

/**
 * An entry of the union list of the designer: a union of the query (its data), shown by a
 * UnionListRenderer with a button whose image tells UNION or UNION ALL; the button opens the
 * choice (combo) between the two.
 */
public class UnionListItem extends SingleColListItem {
	static Image unionImage = JResource.getImage("Union");
	static Image unionAllImage = JResource.getImage("UnionAll");
	final PSQL psql;
	Choice combo;
	boolean pressed, arrowPressed;
	UnionListRenderer renderer = new UnionListRenderer(this);

	public UnionListItem(PSQL psql, PsqlUnion union) {
		super(0, union);
		this.psql = psql;
		enableEvent(EVENT_MOUSE, true);
	}

	/**
	 * The row height that fits the text of font f and the union images.
	 */
	static int itemHeight(Font f) {
		FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(f);
		int h = fm.getHeight() + 4;
		if (unionImage != null) h = Math.max(h, unionImage.getHeight(null) + 6);
		return h;
	}

	protected void drawItem(Graphics g) {
		renderer.paint(g);
	}

	public void repaintItem() {
		if (getList() != null) getList().repaintItem(this);
	}

	protected boolean mousePressed(MouseEvent e, int x, int y) {
		int w = unionImage == null ? 16 : unionImage.getWidth(null) + 4;
		pressed = x < w;
		arrowPressed = isSelected() && x >= w && x < w + 14;
		if (pressed || arrowPressed) repaintItem();
		return pressed || arrowPressed;
	}

	protected boolean mouseReleased(MouseEvent e, int x, int y) {
		boolean open = pressed || arrowPressed;
		pressed = arrowPressed = false;
		if (open && getList() != null) {
			if (combo == null) {
				combo = new Choice();
				combo.add("UNION");
				combo.add("UNION ALL");
				combo.addItemListener(new UnionTypeListener(this));
				getList().add(combo);
			}
			combo.select(((PsqlUnion)getData()).isUnionAll() ? 1 : 0);
			combo.setBounds(0, getList().getItemLocation(this).y, 110, getHeight());
			combo.setVisible(true);
		}
		repaintItem();
		return open;
	}
}
