/*
 * Builds and lays out a report container's child components in the thin viewer. setProperty sets
 * the background and records the container's start y in pixels. createChildren clears the
 * container and builds each child through createComponent. createComponent unwraps references,
 * gets a renderer from JReportViewer, positions and clips it against this container, and recurses
 * into nested containers. A child that throws while being built is logged and skipped.
 */
package jet.thinviewer;

import guitools.toolkit.TContainer;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.util.Vector;

import jet.connect.Record;
import jet.datastream.DSContainer;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.log.JRLogger;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

public class JReportContainer extends TContainer implements JRObjectRender,
		JReportContainerable {
	/**
	 * A pixel offset subtracted from a child's y, so that child positions are measured from this
	 * container's top.
	 */
	int startY = 0;
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(JReportContainer.class
			.getName());

	public void setProperty(PropertySetable obj) {
		Object color = obj.getPropertyByName("Background").getObject();
		if (color != null) {
			this.setBackground((Color) color);
		} else {
			this.setBackground(Color.white);
		}
		// Erasing is on only when the peer supplies an explicit background; the white default does
		// not turn it on.
		this.setEraser(color != null);
		this.startY = Unit.convertUnitToPixel(
				((DSContainer) obj).getStartYPos(),
				((JRObjectResult) obj).getResolution());
	}

	public void setProperty(PropertySetable obj, Record record) {
	}

	public void createChildren(DSContainer container) {
		// Every call rebuilds the children from scratch, so earlier components are dropped.
		this.removeAll();
		Vector children = container.getChildren();
		int count = children.size();
		for (int i = 0; i < count; i++) {
			JRObjectResult result = (JRObjectResult) children.elementAt(i);
			JRObjectRender com = null;
			try {
				com = createComponent(result);
			} catch (Exception e) {
				if (logger.isErrorEnabled()) {
					logger.error("", e);
				}
			}
			if (com != null) {
				add((Component) com);
			}
		}
	}

	protected JRObjectRender createComponent(JRObjectResult childPeer) {
		JRObjectRender com = null;
		boolean refDS = true;
		// A reference is rendered from the data it points to. refDS is cleared so that the height
		// clipping below is skipped for it.
		if (childPeer instanceof DSReference) {
			refDS = false;
			childPeer = ((DSReference) childPeer).getRefData();
		}
		com = JReportViewer.createRender(childPeer);
		if (com != null) {
			com.setProperty(childPeer);
			Rectangle bounds = ((JRVisiableResult) childPeer).getBounds();
			int spanHeight = -1, startYPos = 0;
			// A child with a nonzero start y gets y = 0 unless it is a subreport section with a
			// positive offset. Other children are shifted up by startY; for example, y 120 with
			// startY 100 gives 20.
			if (((JRVisiableResult) childPeer).getStartYPos() != 0) {
				int secStart = 0;
				if (childPeer instanceof DSSection) {
					JRObjectResult parent = (JRObjectResult) ((DSSection) childPeer)
							.getParent();
					// 33: 子报表
					if (parent.getObjectType() == 33) {
						// Only sections of a subreport (type 33) get a nonzero y here. It is the
						// larger of the subreport's page header height and the section's offset
						// into the subreport. Every other case gets y = 0.
						spanHeight = Math.max(0, ((DSSubReport) parent)
								.getPPHeaderH());
						secStart = Math
								.max(0, ((DSSection) childPeer).getY()
										- ((DSSubReport) parent).getStartYPos());
					}
				}
				startYPos = Math.max(spanHeight, secStart);
				if (startYPos > 0) {
					bounds.y = Unit.convertUnitToPixel(startYPos, childPeer
							.getResolution());
				} else {
					bounds.y = 0;
				}
			} else {
				bounds.y -= this.startY;
			}
			// Height is capped at the container height when a start offset was used, and otherwise
			// at the space below y. For example, a container 300 high, y 250 and height 100 give
			// 50.
			if (refDS && startYPos > 0) {
				bounds.height = Math.min(this.getBounds().height, bounds.height);
			} else if (refDS) {
				bounds.height = Math.min(this.getBounds().height - bounds.y,
						bounds.height);
			}
			if (!(com instanceof JReportChartPlatform))
				((Component) com).setBounds(bounds);
			if (childPeer instanceof DSContainer) {
				((JReportContainerable) com)
						.createChildren((DSContainer) childPeer);
			}
			// A chart platform's createChildren resets its bounds from the chart through relocate,
			// so its bounds are set only afterwards, and the rectangle worked out here is the one
			// that stays.
			if (com instanceof JReportChartPlatform)
				((Component) com).setBounds(bounds);
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("Trace info\nError ds object : " + childPeer);
			}
		}
		return com;
	}
}
