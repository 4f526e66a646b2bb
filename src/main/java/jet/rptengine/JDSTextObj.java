/*
 * Splits a laid-out text object across report pages. Each split call builds a new piece for the
 * current page from the lines and pictures that fit above a cutoff, records that piece for the
 * page, and returns the offset where the next page resumes. State kept between calls (next line,
 * resume offset, first page) makes calls order-dependent: one call per page, in page order.
 */
package jet.rptengine;

import java.awt.Rectangle;
import java.util.Vector;

import jet.JResource;
import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;

/**
 * Text Object.
 *
 */
public class JDSTextObj extends DSTextObj implements SplittableDSComponent {

	/**
	 * Pictures added as children that have not yet been fully placed on a page piece.
	 */
	Vector pictures = null;	
	private int startPage = -1;
	/**
	 * Offset inside this object where the next page's piece starts; -1 until a non-dry split has
	 * run.
	 */
	private int endYOfLastPage = -1;
	/**
	 * Index of the next line to consider; startLine is the first line of the current piece.
	 */
	private int lineIndex = 0;
	private int startLine = 0;
	private Vector pageObjs = null;

	public JRVisiableResult getSplittedComponentInPage(int pageIndex){
		// Never split, so the whole object stands for every page; otherwise pieces are indexed by
		// page minus startPage.
		if(startPage == -1) return this;
		return (JRVisiableResult)pageObjs.elementAt(pageIndex-startPage);
	}	

	/**
	 * Leaves in full only the objects also present in empty, reordered to match empty's order.
	 */
	private void retainChildren(Vector empty, Vector full){
		Vector temp = new Vector();
		for(int i = 0;i<empty.size();i++){
			JRObjectResult obj = (JRObjectResult)empty.elementAt(i);
			if(full.contains(obj)) temp.add(obj);
		}
		full.clear();
		full.addAll(temp);
	}

	public void add(JRObjectResult obj){
		super.add(obj);
		if(obj instanceof JDSPicture){
			if(pictures == null) pictures = new Vector();
			pictures.addElement(obj);
		}
	}
	
	/**
	 * @param curPage the page being filled
	 * @param remainH the height available
	 * @param dryRun if true, nothing is added and the position is not advanced
	 * @return the offset for next page
	 */
	public int split(int curPage, int remainH, boolean dryRun)
		throws UserException {
		JDSTextObj leftObj = new JDSTextObj();
		leftObj.setTemplate(getTemplate());
		leftObj.setTemplateIndex((short) ((JRObjectTemplate) getTemplate()).getTemplateIndex());
		leftObj.setStartLine(startLine);
				
		int startYPos = endYOfLastPage;
		if (startYPos == -1) {
			leftObj.setY(this.getY());
			startPage = curPage;
			startYPos = 0;
			pageObjs = new Vector();
		} // if
		leftObj.setStartYPos(startYPos);
		Vector lines = getLines();
		int left = getHeight() - startYPos;
		int endY;
		if (left > remainH) {
			// remainH becomes an absolute cutoff inside this object; for example, startYPos 100
			// and remainH 50 give 150.
			remainH = startYPos + remainH;
			while(lineIndex < lines.size()){
				Vector line = (Vector)lines.elementAt(lineIndex);
				int brk = 1;
				int minY = -1;
				int maxBottom = 0;
				for(int i=0;i<line.size();i++){
					DSField field = (DSField)line.elementAt(i);
					Rectangle rect = field.getUnitBounds();
					minY = minY == -1 ? rect.y : Math.min(minY, rect.y);
					maxBottom = Math.max(maxBottom, rect.y + rect.height);
					// A line fits only if every field's bottom is strictly above the cutoff.
					brk &= maxBottom < remainH ? 1 : 0;
				}
				if (brk == 0){
					// The cutoff moves up to the top of the overflowing line, so that line starts
					// the next page: a field with y 140 and height 20 against a cutoff of 150
					// gives 140.
					remainH = Math.min(minY, remainH);
					break;
				}
				startYPos = maxBottom;
				if(!dryRun){
					for(int i=0;i<line.size();i++){
						DSField field = (DSField)line.elementAt(i);
						leftObj.add(field);
					}
				}
				lineIndex++;
			}
			if(pictures != null){
				Vector temps = (Vector)pictures.clone();
				for(int i=0;i<temps.size();i++){
					JDSPicture pic = (JDSPicture)temps.elementAt(i);
					boolean notDone = pic.getEndYOfLastPage() != -1;
					Rectangle rect = pic.getUnitBounds();
					// A picture ending above the cutoff is placed whole, or finished if an earlier
					// page already split it.
					if(rect.y + rect.height < remainH){
						if(!dryRun){
							pictures.removeElement(pic);
							if(notDone) pic.split(curPage, remainH - (notDone ? startYPos : rect.y), dryRun);
							leftObj.add(pic.getSplittedComponentInPage(curPage));
						}
					}else if(rect.y == leftObj.getStartYPos() || notDone){
						if(!dryRun) {
							pic.split(curPage, remainH - startYPos - (notDone ? 0 : rect.y), dryRun);
							leftObj.add(pic.getSplittedComponentInPage(curPage));
						}
					}else{
						// Otherwise the cutoff rises to the picture's top, so the picture starts
						// on the next page.
						remainH = rect.y;
					}
				}
			}
			endY = remainH;
			leftObj.setFinish(false);
			leftObj.setHeight(endY - leftObj.getStartYPos());
		} else {
			if(!dryRun){
				while(lineIndex < lines.size()){
					Vector line = (Vector)lines.elementAt(lineIndex);
					for(int i=0;i<line.size();i++){
						DSField field = (DSField)line.elementAt(i);
						leftObj.add(field);
					}
					if(pictures != null){
						for(int i=0;i<pictures.size();i++){
							leftObj.add((DSPicture)pictures.elementAt(i));
						}
					}
					lineIndex++;
				}
			}
			leftObj.setFinish(true);
			leftObj.setHeight(getHeight() - leftObj.getStartYPos());
			endY = getHeight();
		}
		if(!dryRun){
			// A piece with no lines gets the lines from startLine up to lineIndex instead.
			if(leftObj.getLines().size()==0){
				while(startLine<lineIndex){
					Vector line = (Vector)lines.elementAt(startLine);
					for(int i=0;i<line.size();i++){
						DSField field = (DSField)line.elementAt(i);
						leftObj.add(field);
					}
					startLine++;
				}
			}else{
				startLine = lineIndex;
			}
		}
	
		if(leftObj.getHeight() == 0){
			// host has no enough space to fit minimum lines
			throw new UserException(JResource.getMessage("ENG_USER_EXP_TEXTOBJ", new Object[]{
				new Integer(lineIndex), new Integer(curPage)
			}));
		}
		// Re-splitting the same page replaces its piece rather than appending a second one.
		if(pageObjs.size()==curPage - startPage + 1)
			pageObjs.setElementAt(leftObj, curPage - startPage);
		else
			pageObjs.addElement(leftObj);
		if(!dryRun) endYOfLastPage = endY;
		retainChildren(getChildren(), leftObj.getChildren());
		leftObj.CopyDocParaFormatInfo(this);
		return endY;
	}
	
	public int getEndYOfLastPage(){
		return endYOfLastPage;
	}

	public JDSTextObj dup(JDSTextObj obj) {
		super.dup(obj);
		// Vector clones are shallow, so both objects share the same picture and page-piece
		// elements.
		obj.pictures = pictures == null? null : (Vector)pictures.clone();
		obj.startPage = startPage;
		obj.endYOfLastPage = endYOfLastPage;
		obj.lineIndex = lineIndex;
		obj.startLine = startLine;
		obj.pageObjs = pageObjs == null ? null : (Vector)pageObjs.clone();
		return obj;
	}

	public Object clone(){
		return dup(new JDSTextObj());
	}

}
