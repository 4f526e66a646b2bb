package guitools.toolkit;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Scrollbar;

/**
 * This <code>ScrollPanelLayout</code> does the work for the scrollbars.
 * Whenever you have a LayoutManager of your own, it arranges the client area of the ScrollPanel after the scroll bars have been laid out. Only the scroll bars are managed in the <code>ScrollPanelLayout</code> of the ScrollPanel.
 * @see java.awt.LayoutManager
 */
public class ScrollPanelLayout implements LayoutManager {

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public String toString() {
        return getClass().getName();
    }

    public void removeLayoutComponent(Component comp) {}
    //ignored

    public Dimension preferredLayoutSize(Container parent) {
        return new Dimension(0, 0);
    }

    public void layoutContainer(Container parent) {
        int hSpace;
        int vSpace;
        ScrollPanel scroller = (ScrollPanel)parent;
        Scrollbar hScrollbar = scroller.hScrollbar;
        Scrollbar vScrollbar = scroller.vScrollbar;
        Component corner = scroller.corner;
        Rectangle hRect = hScrollbar.getBounds();
        Rectangle vRect = vScrollbar.getBounds();
        Rectangle cRect = corner.getBounds();
        Dimension contentDims = new Dimension(
        hScrollbar.getMaximum(),
        vScrollbar.getMaximum());
        Dimension dims = scroller.getSize();
        int barFlags = scroller.barFlags;
        // An auto vertical bar first claims space only when the content height exceeds the whole panel
        // height. A non-auto bar always claims its width.
        vSpace = (barFlags & ScrollPanel.HASVBAR) != 0 ? (barFlags & ScrollPanel.VAUTO) == 0 ? vRect.width : contentDims.height > dims.height ? vRect.width : 0 : 0; //is the vertical bar more needed?
        // An auto horizontal bar is left out only when the content width fits the full width and
        // also the width left beside the vertical bar, with one pixel of tolerance.
        hSpace = (barFlags & ScrollPanel.HASHBAR) != 0 ? (barFlags & ScrollPanel.HAUTO) == 0 ? hRect.height : contentDims.width <= dims.width && (contentDims.width <= dims.width - vSpace + 1) ? 0 : hRect.height : 0; //is the horizontal bar more needed?
        vSpace = ((barFlags & ScrollPanel.HASVBAR) != 0 && (barFlags & ScrollPanel.VAUTO) != 0) ? (contentDims.height > dims.height - hSpace + 1) ? vRect.width : vSpace : vSpace;
        dims.width -= vSpace;
        dims.height -= hSpace;
        // The horizontal bar is also hidden when the client height is no more than the bar height.
        // The value is reset before hiding, because setValue notifies horizontalScroll only while
        // the bar is visible.
        if((barFlags & ScrollPanel.HAUTO) != 0 && contentDims.width <= dims.width || dims.height <= hScrollbar.getSize().height) {
            scroller.setValue(Adjustable.HORIZONTAL,0);
            hScrollbar.setVisible(false);
        } else {
            hScrollbar.setVisible(true);
            // One page equals the client extent. The following setValue re-clamps, because a
            // larger visible amount lowers the largest start.
            hScrollbar.setVisibleAmount(dims.width);
            hScrollbar.setBlockIncrement(dims.width);
            scroller.setValue(Adjustable.HORIZONTAL,scroller.getValue(Adjustable.HORIZONTAL)); // make sure we aren't scrolled out of bounds
        }
        if((barFlags & ScrollPanel.VAUTO) != 0 && contentDims.height <= dims.height || dims.width <= vScrollbar.getSize().width) {
            scroller.setValue(Adjustable.VERTICAL,0);
            vScrollbar.setVisible(false);
        } else {
            vScrollbar.setVisible(true);
            vScrollbar.setVisibleAmount(dims.height);
            vScrollbar.setBlockIncrement(dims.height);
            scroller.setValue(Adjustable.VERTICAL,scroller.getValue(Adjustable.VERTICAL)); // make sure we aren't scrolled out of bounds
        }
        corner.setVisible(hScrollbar.isVisible() && vScrollbar.isVisible());
        // compute the bounds of the corner and the bars
        cRect.setBounds(dims.width, // match vScrollbar left edge
        dims.height, // match hScrollbar top
        vRect.width,   // match the vScrollbar width
        hRect.height); // match the hScrollbar height
        // Bars and corner are placed at the client edges even when hidden.
        hRect.setBounds(0,dims.height,dims.width,hRect.height);
        vRect.setBounds(dims.width,0,vRect.width,dims.height);
        // Now, resize and reposition components, depending on the
        // visibility of the scrollbars
        corner.setBounds(cRect);
        hScrollbar.setBounds(hRect);
        vScrollbar.setBounds(vRect);
        // The user layout runs last, so getClientSize already reflects the final bar visibility.
        if(scroller.userLayout != null) scroller.userLayout.layoutContainer(parent);
    }

    public void addLayoutComponent(String name, Component comp) {}
    //ignored

}
