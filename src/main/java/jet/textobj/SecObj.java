package jet.textobj;

/**
 * A section of the document: it holds the paragraphs, and its "secfmt" holds the section
 * format.
 */
public class SecObj extends TextObj {
}
