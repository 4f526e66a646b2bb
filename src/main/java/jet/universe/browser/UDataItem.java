/*
 * A browser tree node for a data item that also tracks whether the item can be queried by the
 * current query builder and whether its name is in that builder's list of data sources in use.
 * refreshDataObject recomputes both flags, recolors the text and asks updateImage to redraw when
 * needed. updateImage builds the icon from the type icon plus invalid and in-use overlays.
 */
package jet.universe.browser;

import guitools.Painter;

import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

import jet.JResource;
import jet.log.JRLogger;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;

public class UDataItem extends UDBTreeNode
{
	boolean validToQuery = false;
	boolean inUse = false;
	private static Image imgInvalid = JResource.getImage("Invalid");

	public UDataItem(JetUDBTreeNode o)
	{
		super(o);
	}

	private static JRLogger logger = (JRLogger)JRLogger.getLogger(UDataItem.class.getName());

	/**
	 * A null or parsed formula gets the plain formula icon; an unparsed one gets the invalid
	 * overlay merged on top.
	 */
	public static Image getFormulaImg(JetUFormula fml)
	{
		if(fml == null || fml.isParsedOK())
			return itemIcons[UDBTreeNode.ITEM_FORMULA];
		else
			return Painter.mergeImage(itemIcons[UDBTreeNode.ITEM_FORMULA], imgInvalid);
	}

	/**
	 * 根据数据源是否在QB中可以用来查询而更新TreeNode中图形和文本的颜色
	 * @param queriable 当前正在使用的QB
	 * @param vCurrentDS 当前QB中正在使用的数据源名称列表
	*/
	public boolean refreshDataObject(JetUUniverse currentUniv, JetUQueriable queriable,
			Vector vCurrentDS)
	{
		JetUDBTreeNode node = (JetUDBTreeNode)getData();
		boolean imageChanged = false;
		// Non-resource data leaves flags and image untouched and reports no change.
		if(node == null || !(node instanceof JetUResourceEntity))
			return false;
		try
		{
			boolean oldInUse = inUse;
			if(queriable != null)
				validToQuery = queriable.isFieldValidToQuery(currentUniv, (JetUResourceEntity)node,
						queriable.getDatabase().getResourceName()); //检查是否可用于Query
			else
				validToQuery = false;
			if(validToQuery && vCurrentDS != null)
				inUse = vCurrentDS.contains(((JetUResourceEntity)node).getResourceNameInUpperCase());
			else
				inUse =false;
			setFontColor(validToQuery ? new Color(0, 0, 192) : Color.black);
			// Formula nodes are redrawn on every refresh because updateImage recomputes their
			// invalid state, which can change without inUse changing.
			if(oldInUse != inUse || (node instanceof JetUFormula) || (node instanceof JetUFmlQueryField))
			{
				imageChanged = true;
				updateImage();
			}

		}
		catch (FormulaHasGrammarError | CannotFindFrmlRefFld | CannotFindEntity e)
		{
		}

		return imageChanged;

	}

	public void updateImage()
	{
		// The invalid overlay is applied first, then the in-use overlay on the result.
		Image img = itemIcons[iType];
		bInvalid = isInvalid((JetUDBTreeNode)getData());
		if(bInvalid)
			img = Painter.mergeImage(img, imgInvalid);
		if(inUse)
			img = Painter.mergeImage(img, inUseImg);
		setImage(img);
	}

	public void setUsedImage(JetUResourceEntity res, Vector vCurrentDS)
	{}

	/**
	 * Redraws only when the flag actually changes.
	 */
	public void setInUse(boolean used)
	{
		boolean oldInUSe = inUse;
		inUse = used;
		if(oldInUSe != used)
			updateImage();
	}

	private static Image inUseImg = JResource.getImage("InUseData");
}
