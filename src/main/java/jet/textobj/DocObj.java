package jet.textobj;

/**
 * The document of an RTF destination: it holds the sections, and its "docfmt" holds the
 * document format.
 */
public class DocObj extends TextObj {
}
