package html;

/**
 * Marks the classes that work on the token codes of HTMLLex: characters below 256 stand for
 * themselves (32 a space, 62 the end of a tag), 260 is text, tags are numbered from 261 up (see
 * HTMLLex.keywords), -1 is the end of input.
 */
public interface HTMLToken {
	int END = -1;
	int SPACE = 32;
	int TAG_END = 62;
	int TEXT = 260;
}
