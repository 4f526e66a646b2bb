package jet.rptengine;

interface SplittableDSField extends SplittableDSComponent {
}
