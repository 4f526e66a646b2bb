/*
 * Describes how a report group is formed: the grouping field and order inherited from SortOption,
 * a special function code, an optional branch name, and at most one of an advanced sort or a
 * specified-order grouping. The setters keep the options apart through reset. Setting a specified
 * option on a non-specified group clears the special function and any advanced option. Setting a
 * special function or an advanced option while specified clears the specified option.
 * RptObjectTools converts between this object and a group panel's properties.
 */
package jet.report.ide;

import java.util.Vector;

import jet.formula.Functions;
import jet.groupengine.GroupModel;
import jet.report.ide.style.Style;

public class GroupOption extends SortOption
{
    private Style style;
    private boolean flag = false;
    /**
     * -1 means no special function; reset restores that value.
     */
    private int specFunc =-1;
    private AdvanceOption advanceOption = null;
    private SpecifiedOption specifiedOption = null;

    /**
     * branch name
     */
    public String branchName = null;

    /**
     * set advance sort options
     * @param option advance option
     */
    public void setAdvanceSortOption(AdvanceOption option)
   {
     // Switching from a specified grouping to an advanced one clears the specified option and the
     // special function first.
     if(this.isSpecified()) reset();
     this.advanceOption=option;
  }

      /**
     * get specified options
     */
    public SpecifiedOption getSpecifiedOption()
    {
      return this.specifiedOption;
    }

    /**
     * set specified options
     */
    public void setSpecifiedOption(SpecifiedOption option)
   {
      // Everything is cleared only when moving from a non-specified state; replacing one specified
      // option with another keeps the rest as is.
      if(this.isSpecified()==false){
        reset();
      }
      this.specifiedOption=option;
    }

    /**
     * reset option
     */
    public void reset()
   {
     specFunc=-1;
     advanceOption=null;
     specifiedOption=null;
   }


    public String toString()
   {
      // Lists the specified option, else the advanced sort entries with top-N and others details,
      // else the branch name, which appears only when neither option is set.
      String str="GroupOption[GroupBy:"+this.sortBy+", Order:"+
          GroupModel.getStringForOrder(this.sortOrder)+", SpecFunc:"+Functions.getSpecFuncName(this.specFunc);
      if(this.isSpecified()){
        str +="\n  "+specifiedOption;
      }
      else if(this.isAdvanced())
     {
         Vector vec=this.advanceOption.getSortOptions();
        for(int i=0,size=vec.size();i<size;i++){
          str+="\n  "+vec.elementAt(i);
        }
        if(this.advanceOption.needTopN) {
            str+="\n  useParameterforTopN:"+this.advanceOption.useParameterforTopN+
                " parameterNameforTopN:"+this.advanceOption.parameterNameforTopN+
                " TopN:"+this.advanceOption.topN;
        }
        if(this.advanceOption.keepOther) {
          str+="\n Other:"+this.advanceOption.otherName;
        }
      }
    else if(this.branchName!=null)
   {
       str+="\n BranchName:"+this.branchName;
    }
       str+="]";
       return str;
    }
    public GroupOption(String groupBy, int order)
   {
        this(groupBy, order, null);
    }
    public GroupOption(String groupBy, int order, Style style)
   {
       super(groupBy, order);
       this.style = style;
    }

    /**
     *
     * @param groupBy Group field
     * @param order field's order
     * @param style Group's style
     * @param branchName :branch name
     */
    public GroupOption(String groupBy, int order, Style style,String branchName)
    {
        super(groupBy, order);
        this.style = style;
        this.branchName = branchName;
    }
    public boolean isAdvanced() {
           if(this.advanceOption==null) return false;
        else return true;
    }
    public void setStyle(Style style){
         this.style = style;
    }
    public Style getStyle(){
        return style;
    }

    /**
     *
     * @param branchName branch name
     */
    public void setBranchName( String branchName) {
        this.branchName = branchName;
    }

    /**
     *
     * @return  branch Name
     */
    public String getBranchName(){
       return this.branchName;
    }

    /**
     * if it's use specified options
     * @return boolean
     */
    public boolean isSpecified(){
       if(this.specifiedOption==null) return false;
       else return true;
    }

     /**
     * if it's equal
     * @param o option to compare use
     */
    public boolean equals(Object o)
    {
      boolean is_same=false;
      if(o==null || (o instanceof GroupOption)==false) return false;
      GroupOption the_o=(GroupOption)o;
      // Field, order, special function and the kind of option set must all agree; branchName and
      // style take no part in the comparison.
      is_same=this.sortBy.equals(the_o.sortBy) && this.sortOrder==the_o.sortOrder
          && this.specFunc==the_o.getSpecialFunction() && this.isSpecified()==the_o.isSpecified() &&
          this.isAdvanced()==the_o.isAdvanced();
      if(is_same==false) return false;
      // Once the kinds match, the result rests solely on the nested option's equals.
      if(this.isSpecified()){
        return this.specifiedOption.equals(the_o.getSpecifiedOption());
      }
      else if(this.isAdvanced()){
        return this.advanceOption.equals(the_o.getAdvanceSortOption());
      }
      return is_same;
    }

    /**
     * get special function type
     * @return the function type
     */
    public int getSpecialFunction()
    {
       return this.specFunc;
    }

    /**
     * set group field'function
     * @param type the function type
     */
    public void setSpecialFunction(int type)
    {
       // A special function replaces a specified grouping but leaves an advanced option in place.
       if(this.isSpecified()){
        reset();
      }
      this.specFunc=type;
    }

    /**
     *
     * @return a clone object
     */
    public Object  clone()
    {
      // Style is shared rather than cloned, and the branch name is copied after construction.
      GroupOption opt =new GroupOption(this.sortBy,this.sortOrder,this.style);
      // The function is set before the option: setting a specified option on the fresh copy resets
      // it to -1, while an advanced copy keeps it.
      opt.setSpecialFunction(this.specFunc);
      if(this.isSpecified()){
        opt.setSpecifiedOption((SpecifiedOption)this.specifiedOption.clone());
      }
      else if(this.isAdvanced()){
        opt.setAdvanceSortOption((AdvanceOption)this.advanceOption.clone());
      }
      opt.branchName = this.branchName;
      return opt;
    }

    /**
     * get advance option
     * @return advance option
     */
    public AdvanceOption getAdvanceSortOption()
    {
      return this.advanceOption;
    }
}
