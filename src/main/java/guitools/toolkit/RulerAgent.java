package guitools.toolkit;

/**
 * An editor that drives rulers: it hears their cursor, margin and indent moves.
 */
public interface RulerAgent extends RulerActionListener, RulerMarginListener, IndentListener, AlignListener {
}
