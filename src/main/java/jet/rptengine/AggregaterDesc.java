package jet.rptengine;

import java.util.Vector;

/**
 * The summaries a cross tab aggregater gives back, in order (AggDesc, or null for none); shared
 * by the copies of the aggregater.
 */
class AggregaterDesc {

	Vector descs;
}
