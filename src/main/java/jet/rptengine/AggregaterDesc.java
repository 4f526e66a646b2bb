package jet.rptengine;

class AggregaterDesc {
}
