/*
 * Builds the AWT child components of a report container. createChildren walks the children of a
 * DSContainer, turns each one into a render through createComponent and adds it to the wrapped
 * peer container, using addSpecial when the peer is a SpecialAWT. createComponent swaps references
 * for their target data, places the render from the result bounds and recurses into nested
 * containers. In this way a tree of results becomes a matching tree of components.
 */
package jet.thinviewer;

import guitools.SpecialAWT;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.DSContainer;
import jet.datastream.DSReference;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.log.JRLogger;
import jet.udo.JRObjectRender;

/**
 * 此类为container对象加入子对象时使用
 */
public class JRContainerImpl implements JReportContainerable {
  /**
   * Vertical offset in pixels, subtracted from a child's y when the child's own start Y position
   * is zero.
   */
  int startY = 0;
  Container peer;

  public JRContainerImpl(Container aParent) {
      peer = aParent;
  }

  //遍历所有子对象，加入到container中
  public void createChildren(DSContainer container) {
      Vector children = container.getChildren();
      int count = children.size();
      for (int i = 0; i < count; i++) {
          // A child that yields no render is skipped and is never added to the peer.
          JRObjectRender render = createComponent((JRObjectResult)children.elementAt(i));
          if (render != null) {
              if(peer instanceof SpecialAWT) {
                  ((SpecialAWT)peer).addSpecial((Component)render);
              }
              else {
                  peer.add((Component)render);    //加入子部件
              }
          }
      }
  }

    protected JRObjectRender createComponent(JRObjectResult aType) {
        JRObjectRender render;
        // Records whether the object was a reference, because once it is replaced by its target
        // data the height clipping below must be skipped for it.
        boolean isReferToOther = (aType instanceof DSReference); 
        if (isReferToOther) {
            aType = ((DSReference)aType).getRefData();
        }

        render = JReportViewer.createRender(aType);//构造对应的render
        if (render != null) {
            render.setProperty(aType);         //设置相应Result对象属性
            // aType must be a JRVisiableResult here, or the cast throws.
            Rectangle bnds = ((JRVisiableResult)aType).getBounds();

            //startYPos不为0时从顶部开始，否则按startY偏移
            if (((JRVisiableResult)aType).getStartYPos() != 0)
            {
                bnds.y = 0;
            }
            else
            {
                // For example, a startY of 200 and a child at y 250 place the child at y 50.
                bnds.y -= startY;
            }

            //非引用对象的高度不超出容器
            if (!isReferToOther) {
                // Clips the height so the child ends at the peer's bottom edge: a peer height of
                // 500, y 450 and height 100 give a height of 50.
                bnds.height = Math.min(peer.getBounds().height - bnds.y, bnds.height);
            }
            ((Component)render).setBounds(bnds);
            // Nested containers fill in their own children, so the render must then implement
            // JReportContainerable.
            if (aType instanceof DSContainer) {
                ((JReportContainerable)render).createChildren((DSContainer)aType);
            }
        }
        else if (logger.isDebugEnabled()) {
            logger.debug("Trace info\nError ds object : " + aType);
        }
        return render;
    }

    private final static JRLogger logger = (JRLogger)JRLogger.getLogger(JRContainerImpl.class.getName());
}
