/*
 * Holds one saved lookahead call, chained so a slot can keep several.
 */
package jet.textobj.rtf;

final class JJCalls {

    int gen;

    Token first;

    int arg;

    JJCalls next;

}
