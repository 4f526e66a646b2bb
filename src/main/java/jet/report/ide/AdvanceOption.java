/*
 * Holds a group's advanced-sort settings: an optional top-N limit given as a fixed count or as a
 * parameter name, a keep-others flag with its display name otherName, and an ordered vector of
 * SortOption entries. equals compares every setting and then the sort options pair by pair in
 * order. clone deep-copies the sort options so the copy never shares that vector.
 */
package jet.report.ide;

import java.util.Vector;

public class AdvanceOption implements Cloneable {
    /**
     * if need topn
     */
    public boolean needTopN = false;


    /**
     * keep others
     */
    public boolean keepOther;


    /**
     * use parameter for Topn
     */
    public boolean useParameterforTopN = false;
    /**
     * parameter name for Topn
     */
    public String parameterNameforTopN = null;

    /**
     * TopN's N
     */
    public int topN = -1;
    /**
     * others name
     */
    public String otherName = "Others";

    /**
     * sort options
     */
    private Vector sortOptions = new Vector();
         /**
          *
          * @param sortOptions sort options
          */
        public void setSortOptions(Vector sortOptions)
        {
          // Stores the given vector itself, not a copy, so later changes by the caller show here
          // and in equals.
          this.sortOptions=sortOptions;
        }

        /**
          *
          * @return sort options
          */
        public Vector getSortOptions()
        {
          return this.sortOptions;
        }

    /**
     *  does the object equal to
     */

    public boolean equals(Object o)
    {
      boolean is_same=false;
      if(o==null || (o instanceof AdvanceOption)==false) return false;
      AdvanceOption the_o=(AdvanceOption)o;
      is_same=needTopN==the_o.needTopN && topN==the_o.topN && keepOther==the_o.keepOther
          && otherName.equals(the_o.otherName)&& useParameterforTopN==the_o.useParameterforTopN;
      // A null parameter name matches only another null one.
      if(parameterNameforTopN==null) {
    	  if(the_o.parameterNameforTopN!=null) {
    		  is_same=false;
    	  }
      }
      else {
    	  is_same=is_same && parameterNameforTopN.equals(the_o.parameterNameforTopN);
      }
      if(is_same==false) return false;
      Vector vec=the_o.getSortOptions();
      int size=this.sortOptions.size();
      // Sort options must match in count and, index by index, by their own equals, so order
      // matters.
      if(size==vec.size()){
        for(int i=0;i<size && is_same;i++)
          is_same= this.sortOptions.elementAt(i).equals(vec.elementAt(i));
      }
      else
    	  return false;
      return is_same;
    }

    /**
     *
     * @return a clone object
     */
    public Object  clone()
    {
      AdvanceOption opt =new AdvanceOption();
      opt.needTopN=this.needTopN;
      opt.topN=this.topN;
      opt.useParameterforTopN = this.useParameterforTopN;
      opt.parameterNameforTopN = this.parameterNameforTopN;
      opt.keepOther=this.keepOther;
      opt.otherName=this.otherName;
      // Each SortOption is cloned into a new vector; with none, the copy keeps the empty vector it
      // was created with.
      int size=sortOptions.size();
      if(size>0){
        Vector vec=new Vector(size);
        for(int i=0;i<size;i++){
          vec.addElement(((SortOption)sortOptions.elementAt(i)).clone());
        }
        opt.setSortOptions(vec);
      }
      else{
        return opt;
      }
      return opt;
    }

}
