/*
 * Feeds each crosstab record to a shared list of aggregations and reports one value per registered
 * aggregation group. addAggs merges duplicate aggregations into a single instance, records its
 * position in calIndex, and adds one descriptor per call. getResults reads the values through
 * those descriptors. clone builds an empty copy for each cell and shares the descriptor list with
 * the original.
 */
package jet.rptengine;

import java.util.Vector;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.crosstab.CTAggregater;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.CompondAggregation;
import jet.util.DbRecordable;
import jet.util.DbValueable;

public class JCTAggregater implements CTAggregater
{
	// this vector is used to prevent duplicating aggregation
	// i.e. aggs[i] may come from
	//      sum(abd)
	//      sum(abd)/2
	//      sum(abd)+1
	// with this vector, only one sum(abd) will be added
	Vector aggs; 
	/**
	 * Its descs vector has one entry per addAggs call: either null or the AggDesc of that call's
	 * first aggregation. It is created lazily, inside the catch blocks.
	 */
	AggregaterDesc desc;
	
	public void reset()
	{
		throw new RuntimeException("Not implemented!");
	}

	public void aggregate( DbRecordable record )
	{
		int L = aggs.size();
		for( int i=0; i<L; i++ )
		{
			((Aggregation)aggs.elementAt(i)).exec( (Record)record );
		}
	}

	public void aggregate( DbValueable[] values )
	{
		throw new RuntimeException("Not implemented!");
	}

	public JCTAggregater(){
		aggs=new Vector(10);
	}
	public JCTAggregater(int capacity){
		aggs=new Vector(capacity);
	}

	/**
	 * Duplicates are found with indexOf, so they are matched by equals. A duplicate in the
	 * caller's array is replaced by the stored instance, which keeps calIndex correct for ags[0]
	 * and for the aggregations that compound ones use.
	 */
	public void addAggs( Aggregation[] ags )
	{
		if(ags==null){
			try{
				desc.descs.addElement(null);
			}catch(Exception ex){
				desc=new AggregaterDesc();
				desc.descs=new Vector(10);
				desc.descs.addElement(null);
			}
			return;
		}
		for(int i=ags.length-1;i>=0;i--){
			int index=aggs.indexOf(ags[i]);
			if(index==-1){
				aggs.addElement(ags[i]);
				ags[i].getAggDesc().calIndex=aggs.size()-1;
			} else {
				ags[i]=(Aggregation)aggs.elementAt(index);
			}
		}
		try{
			desc.descs.addElement(ags[0].getAggDesc());
		}catch(Exception ex){
			desc=new AggregaterDesc();
			desc.descs=new Vector(10);
			desc.descs.addElement(ags[0].getAggDesc());
		}
	}
	/**
	 * A null descriptor, added by addAggs(null), gives a null in the same position of the result
	 * array.
	 */
	public DbValueable[] getResults(){
		int L=desc.descs.size();
		DbValue[] ret=new DbValue[L];
		for( int i=0; i<L; i++ )
		{
			if(desc.descs.elementAt(i)==null){
				ret[i]=null;
				continue;
			}
			ret[i] = ((Aggregation)aggs.elementAt(((AggDesc)desc.descs.elementAt(i)).calIndex)).getValue();
		}
		return ret;
	}

	public Object clone(){
		int size=aggs.size();
		JCTAggregater ret=new JCTAggregater(size);
		ret.desc=desc;
		for(int i=0;i<size;++i){
			Aggregation agg=(Aggregation)((Aggregation)aggs.elementAt(i)).clone();
			agg.reset(); // a new cell starts empty, though the root's aggregater has run
			ret.aggs.addElement(agg);
			if(agg instanceof CompondAggregation){
				Aggregation[] compondAggs=((CompondAggregation)agg).getUsedAggs();
				// Index 0 is skipped. Each used aggregation is replaced by its clone through
				// calIndex, which assumes that index has already been copied into ret.aggs, that
				// is, it is lower than the compound aggregation's own position.
				for(int j=1;j<compondAggs.length;++j){
					AggDesc d=compondAggs[j].getAggDesc();
					compondAggs[j]=(Aggregation)ret.aggs.elementAt(d.calIndex);
				}
			}
		}
		return ret;
	}
}
