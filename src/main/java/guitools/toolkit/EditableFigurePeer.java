package guitools.toolkit;

/**
 * An editable figure (box, line, oval) on an EditablePaintBoard.
 */
public interface EditableFigurePeer extends EditablePeer {
}
