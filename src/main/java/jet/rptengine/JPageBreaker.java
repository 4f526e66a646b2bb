package jet.rptengine;

class JPageBreaker {
}
