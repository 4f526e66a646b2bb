/*
 * Searches the text object for a pattern with a Boyer-Moore scan, reading text units one at a time
 * from a moving CharPoint, forward or backward. For a backward search the pattern is reversed, and
 * when case does not matter the pattern is lowercased and units are case-folded. A match is marked
 * as a selection. replace and replaceAll edit that selection and then restart the search range
 * from the caret. resetMatcher must supply the text object, selection and caret before any search.
 */
package jet.textobj;

import guitools.toolkit.JDebug;


public class Matcher 
{
	private boolean wholeWord=false;
	private boolean matchCase=false;
	private boolean backward=false;
	private boolean marking=false;
	private String pattern="";
	private String scratch="";

	private CharPoint point;
    	private CharPoint matchStart;
	private CharPoint matchEnd;
	private CharPoint rangeStart;
	private CharPoint rangeEnd;
	private CharSelection selection;
	private Caret caret;
	private TextobjHolder textobj;
	private boolean matchFound=false;
	private boolean inText=true;
	
	private CharSet charSet=new AsciiCharSet();
	/**
	 * Bad-character table: last index plus one of each pattern char, indexed by char code.
	 */
	private int[] badChar;
	/**
	 * Good-suffix shifts, indexed by the position where a right-to-left comparison failed.
	 */
	private int[] gamma;
	private String lastPattern="";
	/**
	 * Circular buffer holding the last patlen units read; windowPos is the slot of the oldest one.
	 */
	private int[] window;
	private int windowPos;
	
     /**
      * When searching backward, point is the leftmost matched char, and matchStart is walked right
      * past the match. Forward, matchEnd is just after point and matchStart is pattern-length
      * chars before it. As a result, matchStart lies right of matchEnd when searching backward.
      */
     private void setMatchPoints(){
         	if(backward){
            		matchStart = point;
                	int i = pattern.length();
                	matchEnd = matchStart;
                	for(int n=0; n <i; n++)
					matchStart=matchStart.getNextCharPoint();
                	}
            	else{
                    	matchEnd=point.getNextCharPoint();
                    	int i=pattern.length();
                    	matchStart = matchEnd;
                    	for(int n=0; n <i; n++)
					{
					matchStart = matchStart.getPrevCharPoint();
					}
			}
        }
	
     private void initPoint(){
		point= computeSearchRange();
		marking=selection.isMarking();
        }
		
     /**
      * With a marked selection, the search is confined to it. Otherwise the range starts at the
      * caret and ends one pattern length away, wrapping at the text ends. The returned start
      * becomes point.
      */
     private CharPoint computeSearchRange(){
		if(selection.isMarking())
			{
			rangeStart=selection.startCrack.getRightCharPointSafe();
			rangeEnd=selection.endCrack.getLeftCharPointSafe();
			}
		else{
			rangeStart=getStartPoint();
			rangeEnd=getEndPoint();
			}
		return rangeStart;
		}

     private CharPoint getStartPoint(){
     		if(backward)
			{
			return caret.getRightCharPointSafe();
			}
    	else {
     		if(caret.isPageHead())
			return textobj.getTextStartPoint();
    		return caret.getLeftCharPointSafe();
		}
        }

     /**
      * Repeats searchText while it returns 0, which means begin again with a fresh window. Only a
      * return of 1 counts as found.
      */
     private boolean findNext(){
		if(selection.isMarking())
			textobj.clearMarking();
		int result;
	    	while(true){
	            	result = searchText();
	            	if( result != 0 )
	            		break;
	            	}
	    	if ( result != 1 ){
	    		return false;
	    	}
                  return true;
         	}

     public void resetMatcher(TextobjHolder tObj,CharSelection selec,Caret cret){
		textobj=tObj;
		selection=selec;
		caret=cret;
     	}
     		
     private void prepareSearch(){
		if(pattern.length()<1) return;
		// Compares references, so tables are rebuilt only when a different String object is set.
		if(pattern == lastPattern) return;
		lastPattern = pattern;
		buildBadChar();
		buildGammaTable();
	}
	
     // Boyer-Moore scan over a circular window of text units;
     // returns 1 on a match, 0 to continue searching, -1 to stop
     private int searchText() {
		int j;
		int k = 0;
		int i,m;
		i=m=0;
		// k is always 0 here, so each comparison checks the whole pattern from right to left. The
		// larger of the two shifts decides how many new units are read. For example, with "abca"
		// the gamma table is [3,3,3,1]. A mismatch at j=3 against 'x' gives skip1 1 and skip2 4,
		// so 4 units are read.
		int patlen = pattern.length();
		if(patlen<1) return -1;
		window = new int[patlen];
		char[] patterns = pattern.toCharArray();
		int unit;
		windowPos = 0;
		for (j=0; j < patlen; j++) {
			unit = nextUnit();
			if ( unit == -1 ) return -1;
			if ( unit == -2 ) return 0;
			window[windowPos] = unit;
			windowPos = (windowPos + 1) % window.length;
			}
		while ( true ) {
			j = patlen - 1;
			while ( j >= k && patterns[j] == (char)window[(windowPos + j) % window.length]) j--;
			if ( j < k ) {
				setMatchPoints();
				if(wholeWord){
					if(isWholeWordMatch()) {
						selectMatch(pattern,point.getObj(),i);
						return 1;
						}
					return 0;
					}
				selectMatch(pattern,point.getObj(),i);
     					return 1;
     					}
     		int skip1 = gamma[j];
     		int skip2 = j + 1 - badCharShift(window[(windowPos + j) % window.length]);
     		if ( skip1 >= skip2 ) {
     			k = 0;
     			i += skip1;
     			for (j=0; j < skip1; j++) {
				unit = nextUnit();
				if (atRangeEnd()) return -1;
				if ( unit == -1 ) return -1;
				if ( unit == -2 ) return 0;
				window[windowPos] = unit;
				windowPos = (windowPos + 1) % window.length;
     				}
     			}
     		else {
     			i += skip2;
     			for ( j=0; j < skip2; j++ ) {
				unit = nextUnit();
				if (atRangeEnd()) return -1;
				if ( unit == -1 ) return -1;
				if ( unit == -2 ) return 0;
				window[windowPos] = unit;
				windowPos = (windowPos + 1) % window.length;
     				}
     			k = 0;
     			}
		}
     	}

     private int foldCase(int unit){
     		if(matchCase) return unit;
     		return Character.toLowerCase((char )unit);
     	}

     private int badCharShift(int unit){
     		// Codes outside the table get the same value computed on demand with lastIndexOf.
     		if(unit < badChar.length) return badChar[unit];
     		return pattern.lastIndexOf(unit) + 1;
     	}

     /**
      * Acts only on a marked selection, which is the last match. Point is then reset from the new
      * caret position.
      */
     public void replace(String with){
        	if(selection.isMarking()){
            		textobj.cutSelection(true);
            		if(with.length()>0)	textobj.insertStringAtCaret(with);
               		initPoint();
			}
        	}

     /**
      * Inside a selection, reaching rangeEnd restarts at rangeStart. Running off the text leaves
      * point at the text end.
      */
     private int nextCharUnit(){
     		if ( selection.isMarking() && point.equals(rangeEnd)){
     			initPoint();
     			return point.getCurCharUnit();
     			}
		inText=point.advance();
		if(!inText) {
			point=textobj.getTextEndPoint();
			return point.getCurCharUnit();
			}
		return point.getCurCharUnit();
     	}

    /**
     * When marking, this stops at rangeEnd or at the text end. Otherwise it wraps to the text
     * start on running off the end.
     */
    private CharPoint advance(CharPoint point){
		int length = pattern.length();
		if(marking){
			for(int i =0; i < length; i++){
				if(point.getNextCharPoint()==null)
					{
					point=textobj.getTextEndPoint();
					return point;
					}
			     	point=point.getNextCharPoint();	
				if(point.equals(rangeEnd))
					return point;
				}
			return point;			
			}
		else{
			for(int i=0; i < length;i++)
				{
				if(point.getNextCharPoint()==null)
					{
					point=textobj.getTextStartPoint();
					break;
					}
				point=point.getNextCharPoint();
				}
			}  
		return point;
    	}	  
     /**
      * A word starts at the beginning of a line or after a char that is not a letter or digit.
      */
     private boolean isWordStart(CharPoint p){
		if(p.getLeftCrack().posInLine==0) return true;
		if(Character.isLetterOrDigit((char)p.getPrevCharPoint().getCurCharUnit()))
			 return false;
		return true;
		}
     
     private boolean isWordEnd(CharPoint p){
		if(p.getRightCrack().isLineTail()) return true;
		if(Character.isLetterOrDigit((char)p.getCurCharUnit()))
			 return false;
		return true;
		}
	
     private boolean endsWithEither(String s, String end){
	     	if(endsWith(s,end)||endsWith(end,s))
	     		return true;
		return false;
		}
     
     /**
      * Beeps only if nothing matched since the last reset. It then resets matchFound and point,
      * and returns true so searchText returns -1.
      */
     private boolean  atRangeEnd(){    	
		if(point.equals(rangeEnd)){  	
			if(!matchFound){
				TextobjHolder.beep();
             		}
             	matchFound = false;
             	initPoint();
             	return true;
        		}
        	else
        		return false;
	}
   
     private boolean endsWith(String s, String end){
        	// An empty suffix matches any string.
        	if(end.length()==0) return true;
        	if(s.length()<end.length()) return false;
        	return end.equals(s.substring(s.length()-end.length(),s.length()));
        	}
     
     /**
      * Mirror of advance: stops at rangeStart or the text start when marking, and wraps to the
      * text end otherwise.
      */
     private CharPoint  retreat(CharPoint point){
    		int length = pattern.length();
		if(marking){
			for(int i =0; i < length; i++){
				if(point.getPrevCharPoint()==null)
					{
					point=textobj.getTextStartPoint();
					return point;
					}
			     	point=point.getPrevCharPoint();	
				if(point.equals(rangeStart))
					return point;
				}
			return point;			
			}
		else{
			for(int i=0; i < length;i++)
				{
				if(point.getPrevCharPoint()==null)
					{
					point=textobj.getTextEndPoint();
					break;
					}
				point=point.getPrevCharPoint();
				}
			}  
		return point;
    	}	
     
     /**
      * Marks the range from setMatchPoints and records that a match was seen, which atRangeEnd
      * checks before beeping.
      */
     private void  selectMatch(String found, Obj tcr,int offset){
        matchFound = true;
 	textobj.markRange(matchStart,matchEnd,true);
	}

private String reverse(String str){
	char[] ca = str.toCharArray();
	int j = str.length() - 1;
	for(int i=0; i< j; i++,j--){
		char ch = ca[i];
		ca[i]=ca[j];
		ca[j]=ch;
		}
	return new String(ca);
    }

/**
 * prefix[q] is the length of the longest proper prefix of pattern[0..q] that is also its suffix.
 * For example, "abab" gives [0,0,1,2].
 */
private int[] prefixTable(String pattern){
		int len = pattern.length();
     		int[] prefix = new int[len];
     		prefix[0] = 0;
     		int k=0;
     		for(int q=1; q< len; q++){
     			k = prefix[q-1];
     			while(k>0 && pattern.charAt(k) != pattern.charAt(q)){
     				k = prefix[k-1];     				
     			}
     			if(pattern.charAt(k)==pattern.charAt(q))
     				k++;
     			prefix[q] = k;
     		}
     		return prefix;
     	}
     
/**
 * Every shift starts at patlen minus the longest border. Suffix lengths from the reversed pattern
 * then lower the shift at positions where that suffix occurs again earlier in the pattern.
 */
private void buildGammaTable(){    
    	int patlen = pattern.length();
    	gamma = new int[patlen];
    	int patlenMinusLastCharNdx = patlen -1;
     	int[] prefix = prefixTable(pattern);
     	int[] rprefix = prefixTable(reverse(pattern));
     	int j;
     	for(j=0; j<patlen; j++) 
     		gamma[j] = patlen - prefix[patlenMinusLastCharNdx];
     	for(j=0; j<patlen; j++){
     		int k = patlen - 1 - rprefix[j];
     		if (gamma[k] > j - rprefix[j] + 1)
     			gamma[k] = j - rprefix[j] + 1;
     		}	
     	}
     
    public void replaceAll(String toFind, String replaceWith){
    	initPoint();
    	// Painting is locked while replacing, and unlocked on both the early return and the normal
    	// exit.
    	textobj.setLockPaint(true);
     	if(toFind.length()<1) {
     		textobj.setLockPaint(false);
     		return;
     	}
	pattern = toFind;
    	while(find())
    		replace(replaceWith);
         	textobj.setLockPaint(false);
     	}
    
/**
 * Each character maps to its last index plus 1, and 0 if absent, so "abca" gives 'a' 4. Pattern
 * characters at or above charSet.getSize() are left out of the table.
 */
private void buildBadChar(){
	int c;
     	int patlen = pattern.length();
    	badChar = new int[charSet.getSize()];
     	for(int j=0; j<charSet.getSize(); j++)
     		badChar[j] = 0;
     	for(int i=0; i< patlen; i++){
     		c = pattern.charAt(i);
     		// Characters outside the table are handled on demand by badCharShift.
     		if (c < badChar.length) badChar[c] = i + 1;
     	}
     }

     private CharPoint getEndPoint(){
         	if(backward)
             		return retreat(rangeStart);
         	return advance(rangeStart);
      	}
  
     /**
      * Mirror of nextCharUnit: inside a selection, reaching rangeStart restarts the range. Running
      * off the start leaves point at the text start.
      */
     private int prevCharUnit(){

     	if ( selection.isMarking() && point.equals(rangeStart) ){
     		initPoint();
     		return point.getCurCharUnit();
     	}
	inText=point.retreat();
               	
	if(!inText) {
		point=textobj.getTextStartPoint();
		return point.getCurCharUnit();
		}
	return point.getCurCharUnit();	
     	}

     
     private int nextUnit(){
     	   // Folding here matches the lowercasing of the pattern done in find.
     	   if (backward) return foldCase(prevCharUnit());
     	   return foldCase(nextCharUnit());
     	}

     /**
      * An empty pattern asserts and returns without searching. new String gives a reference that
      * differs from lastPattern, so the private find lowercases or reverses the pattern and
      * rebuilds the tables.
      */
     public void find(boolean whole,boolean matCase,boolean bk, String FindWhat){  
    	if(FindWhat.length()<1){ 
    		JDebug.ASSERT(false,  "sFindWhat String is null");
    		return;
    		}
    	wholeWord=whole;matchCase=matCase;backward=bk;
    	pattern=new String(FindWhat);
    	initPoint();
    	find();
     	}
 
    private boolean find() {
        if(pattern.length()<1) return false;
        // The transform runs only for a pattern not yet prepared, so repeated calls do not
        // lowercase or reverse it twice.
        if(pattern != lastPattern){
        if(!matchCase){
		pattern =pattern.toLowerCase();
		}
        if(backward){
		pattern=reverse(pattern);
		}
        }
        prepareSearch();
   	if(point == null)
        		initPoint();
        return findNext();
    }
    
    /**
     * When searching backward, matchEnd is the left edge and matchStart the right edge, so their
     * roles are swapped.
     */
    private boolean isWholeWordMatch() {
    	if(backward){
    		if(isWordStart(matchEnd) && isWordEnd(matchStart))
    			return true;
		else
    			return false;
    		}
    	if(isWordStart(matchStart) && isWordEnd(matchEnd)){
    		return true;
    	}
	else 
		return false;
    }
    
}
