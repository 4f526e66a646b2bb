package jet.rptengine;

interface SplittableDSComponent {
}
