/*
 * Stand-in for com.etymon.pj.object.PjPagesNode (the PJ PDF object library, not served by Maven Central):
 * only the members this project calls; it writes real PDF objects.
 */
package com.etymon.pj.object;

/**
 * A node of the page tree: the root Pages or a Page.
 */
public abstract class PjPagesNode extends PjDictionary {
	public void setParent(PjReference parent) {
		set("Parent", parent);
	}

	public void setMediaBox(PjRectangle box) {
		set("MediaBox", box);
	}

	public void setCropBox(PjRectangle box) {
		set("CropBox", box);
	}

	public void setResources(PjObject resources) {
		set("Resources", resources);
	}
}
