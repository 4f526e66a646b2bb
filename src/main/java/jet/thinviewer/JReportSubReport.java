/*
 * Builds and paints a sub-report. createChildren turns data-stream children into components:
 * sections, shapes attached between sections, and a table. The sections vector keeps one slot per
 * section or group in data order, holding the component or, for invisible sections and groups, the
 * raw data object, so shape attach indexes resolve against it. paint erases first, then draws the
 * table, then shape interiors and sections, and finally shape outlines on top.
 */
package jet.thinviewer;

import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.TransparentPeer;
import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.DSContainer;
import jet.datastream.DSGroup;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

public class JReportSubReport extends  JReportContainer{
	Vector sections = new Vector();
	int res;
	int lineWidth = -1;

	public void paint(Graphics g) {
		// Only children whose bounds intersect the clip are painted; with a null clip, none are.
		Rectangle cliprect = g.getClipBounds();

		if (hasEraser()) {
			Dimension di = getSize();
			g.setColor(getBackground());
			g.fillRect(0, 0, di.width - 1, di.height - 1);
		}

		int count = getComponentCount();
		Vector shapes = new Vector();
		Vector figs = new Vector();
		JReportTable table = null;
		// The scan runs from last to first, so if several tables intersect, the one with the
		// lowest index is kept, and shapes and figs are collected in reverse order.
		for (int i = count - 1; i >= 0; i--) {
			Component comp = getComponent(i);
			Rectangle r = comp.getBounds();
			if (!comp.isVisible())
				continue;
			if (cliprect != null && cliprect.intersects(r)) {

				if (comp instanceof JReportSection) {
					figs.addElement(comp);
					// Section and table backgrounds are erased here, before any content, so no
					// later layer gets covered by a fill.
					if (((TransparentPeer) comp).hasEraser()) {
						Rectangle r2 = cliprect.intersection(r);
						g.setColor(comp.getBackground());
						g.fillRect(r2.x, r2.y, r2.width, r2.height);
					}
					((JReportSection) comp).setLineWidth(lineWidth);
				} else if (comp instanceof JReportTable) {
					table = (JReportTable) comp;
					if (((TransparentPeer) comp).hasEraser()) {
						Rectangle r2 = cliprect.intersection(r);
						g.setColor(comp.getBackground());
						g.fillRect(r2.x, r2.y, r2.width, r2.height);
					}
				} else
					shapes.addElement(comp);
			}
		}
		if (table != null) {
			Rectangle r = table.getBounds();
			Graphics cg = g.create(r.x, r.y, r.width, r.height);
			try {
				table.paint(cg);
			} finally {
				cg.dispose();
			}
		}
		int shapeCount = shapes.size();
		int figCount = figs.size();
		Component tc;
		// One loop walks shapes and then sections. A shape contributes only its interior, and only
		// when it has an eraser, while a section paints fully, so sections cover shape fills; each
		// child gets its own translated Graphics, which is disposed in finally.
		for (int i = 0; i < shapeCount + figCount; i++) {
			if (i < shapeCount) {
				tc = (Component) shapes.elementAt(i);
				if (!((TComponent) tc).hasEraser())
					continue;
			} else
				tc = (Component) figs.elementAt(i - shapeCount);

			Rectangle r = tc.getBounds();
			Graphics cg = g.create(r.x, r.y, r.width, r.height);
			try {
				if (i < shapeCount)
					((FigurePeer) tc).paintInterior(cg);
				else
					tc.paint(cg);
			} finally {
				cg.dispose();
			}
		}
		// Outlines go last so shape borders stay visible above sections and fills.
		for (int i = 0; i < shapeCount; i++) {
			tc = (TComponent) shapes.elementAt(i);
			Rectangle r = tc.getBounds();
			Graphics cg = g.create(r.x, r.y, r.width, r.height);
			try {
				((FigurePeer) tc).paintShape(cg);
			} finally {
				cg.dispose();
			}
		}

	}

	public void createChildren(DSContainer tl) {
		res = tl.getResolution();
		// Both lists are cleared, so a repeated call rebuilds instead of duplicating children.
		sections.removeAllElements();
		this.removeAll();
		Vector kids = tl.getChildren();
		int numChild = kids.size();
		int startY, endY;
		for (int k = 0; k < numChild; k++) {
			JRObjectResult child = (JRObjectResult) kids.elementAt(k);
			JRObjectRender jr = null;
			int tp = child.getObjectType();
			// 0x200 marks a section type
			if ((tp & 0x200) == 0x200) {
				// An invisible section still takes a slot, as its data object, so later attach
				// indexes stay aligned.
				if (!((Boolean) child.getPropertyByName("Invisible").getObject()).booleanValue()) {
					jr = createComponent(child);
					sections.addElement(jr);
				} else
					sections.addElement(child);

			} else if (child instanceof DSGroup) {
				sections.addElement(child);
			} else if (tp == 18 || tp == 23 || tp == 22 || tp == 19 || tp == 20) {
				// shapes attached to sections
				DSShape line = (DSShape) child;
				PropertySetable template = line.getTemplate();
				try {
					if (((Boolean) child.getPropertyByName("Invisible").getObject()).booleanValue()) 
						continue;
				} catch (Exception elt) {}
					// By default a shape spans the full height, narrowed by the page header and
					// footer heights when the container is a DSSubReport.
					startY = 0;
					endY = getSize().height - 1;
					int pphHeight = 0, ppfHeight = 0;
					if (tl instanceof DSSubReport) {
						DSSubReport sreport = (DSSubReport) tl;
						pphHeight = sreport.getPPHeaderH();
						ppfHeight = sreport.getPPFooterH();
						pphHeight = Unit.convertUnitToPixel(pphHeight, res);
						ppfHeight = Unit.convertUnitToPixel(ppfHeight, res);
						startY = pphHeight;
						endY -= ppfHeight;
					}
					int startX = 0, endX = 0, yPos;
					int y1 = line.getTopAttachIndex();
					// An index of -1 means that end is unattached and keeps the default.
					int y2 = line.getBottomAttachIndex();
					boolean exception = false;
					if (y1 != -1) {
						JReportContainer container1 = null;
						try{
							container1 = (JReportContainer) sections.elementAt(y1);
						}catch (Exception e_EXCp01){
							exception = true;
						}
						// If the slot holds no container, the ClassCastException is caught and
						// later slots are tried; if none fits, exception stays true and the shape
						// is skipped. The flag is shared with the bottom end.
						for (int i1 = y1 + 1; exception && i1 < sections.size(); i1++) {
							try{
								container1 = (JReportContainer) sections.elementAt(i1);
								exception = false;
							}catch (Exception e_EXCp01){
								exception = true;
							}
						}
						if (!exception) {
							startX = container1.getLocation().x;
							yPos = Unit.convertUnitToPixel(((Integer) template.getPropertyByName("TopAttachPosY").getObject()).intValue(), res);
							// This maps the attach offset into sub-report coordinates: the offset
							// plus the section's location, minus the section's startY.
							startY = yPos + container1.getLocation().y - container1.startY;
						}
					}
					if (y2 != -1) {
						JReportContainer container2 = null;
						try{
							container2 = (JReportContainer) sections.elementAt(y2);
						}catch (Exception e_EXCp02){
							exception = true;
						}

						// For the bottom end the search runs backwards and stops before slot 0.
						for (int i2 = y2 -1; exception && i2 > 0; i2--) {
							try{
								container2 = (JReportContainer) sections.elementAt(i2);
								exception = false;
							}catch (Exception e_EXCp02){
								exception = true;
							}
						}
						if (!exception) {
							endX = container2.getLocation().x;
							int bottomPosY = ((Integer)template.getPropertyByName("BottomAttachPosY").getObject()).intValue();
							int topPosX = ((Integer) template.getPropertyByName("TopAttachPosX").getObject()).intValue(); 
							int bottomPosX = ((Integer) template.getPropertyByName("BottomAttachPosX").getObject()).intValue(); 
							// Example: a section 1.000 inch high with bottomPosY at 0.990 inch
							// gives 0.010, which is at most 0.015; if the shape is also vertical
							// (same x and attach X), endY is pushed 2 pixels further down.
							if (Unit.convertUnitToInch(((JReportSection)container2).getSectionHeight()) - Unit.convertUnitToInch(bottomPosY) <= 0.015 && startX == endX && topPosX == bottomPosX) {
								endY = Unit.convertUnitToPixel(bottomPosY, res) + container2.getLocation().y - container2.startY + 2;
							} else {
								endY = Unit.convertUnitToPixel(bottomPosY, res) + container2.getLocation().y - container2.startY;
							}
						}
					}
					if (!exception) {
						jr = JReportViewer.createRender(child);
						jr.setProperty(line);
						int startXPos = Unit.convertUnitToPixel(((Integer) template.getPropertyByName("TopAttachPosX").getObject()).intValue(), res); 
						int endXPos = Unit.convertUnitToPixel(((Integer) template.getPropertyByName("BottomAttachPosX").getObject()).intValue(), res);
						if (jr instanceof JReportLine)((JReportLine) jr).setCoordinates(startX+ startXPos, startY, endX+ endXPos, endY);
						else
							((Component) jr).setBounds(startX+ startXPos, startY, endX+ endXPos - startX - startXPos + 1, endY - startY + 1);
					}
			} else if (tp == 16385) {
				DSTable dsTable = (DSTable) child;
				jr = JReportViewer.createRender(child);
				jr.setProperty(dsTable);
				Rectangle bounds = dsTable.getBounds();
				((JReportTable) jr).setBounds(bounds);
				// This table width is later passed to every painted section, so their bottom rules
				// match it.
				lineWidth = bounds.width;
				((JReportTable) jr).createChildren(dsTable);
			}
			if (jr != null) { 
				this.add((Component) jr);
				continue;
			}
		}	
	}
}
