/*
 * Splits a character stream into tokens for the query parser, one token per getNextToken call.
 * Letter and operator literals are matched by the switch chain jjMoveStringLiteralDfa0_0 to
 * jjMoveStringLiteralDfa8_0, with upper and lower case treated alike. That chain carries a bit set
 * of still-possible literal kinds and reads one character per step. When the set empties or a
 * literal completes, jjMoveNfa_0 takes over the following characters to find numbers, quoted runs
 * and letter runs. Both parts report through the shared fields jjmatchedKind and jjmatchedPos, so
 * the longest match wins; getNextToken then pushes back extra characters, builds the Token and
 * loops past kinds not marked in jjtoToken.
 */
package toolkit.db.query.parser;

import toolkit.db.sql.Token;
import toolkit.db.sql.SimpleCharStream;
import toolkit.db.sql.TokenMgrError;

import java.io.IOException;
import java.io.PrintStream;

/**
 * All scan state lives in instance fields (curChar, jjmatchedKind, jjmatchedPos, the state
 * arrays), so one instance scans one stream at a time, driven step by step from getNextToken.
 */
public class QueryParserTokenManager implements QueryParserConstants {
    public PrintStream debugStream = System.out;

    public void setDebugStream(PrintStream ds) {
        debugStream = ds;
    }

    /**
     * Called when the literal chain stops after pos + 1 characters, with the candidate kinds 0 to
     * 63 in active0 and 64 and up in active1. It returns the jjMoveNfa_0 state that should carry
     * on, or -1 when none applies. Where the characters read so far also form a kind 69 run, it
     * records kind 69, so a literal prefix is still reported as a run.
     */
    private final int jjStopStringLiteralDfa_0(int pos, long active0, long active1) {
        switch (pos) {
            case 0:
                // Bits 27 to 30 are the candidates after the first letters 'I' and 'i'. Returning
                // 95 rather than 109 keeps the single-letter chain that starts in state 95
                // reachable.
                if ((active0 & 0x78000000L) != 0L) {
                    jjmatchedKind = 69;
                    return 95;
                }
                // Bits 7 and 16 of active1 are kinds 71 and 80, the ".*" and "." images. State 12
                // lets digits after the dot form a number: ".5" ends as a two-character kind 61
                // instead of kind 80.
                if ((active1 & 0x10080L) != 0L) {
                    return 12;
                }
                // Bits 19 and 20 of active1 are kinds 83 and 84, the "+" and "-" images. State 107
                // lets a following digit or dot start a number.
                if ((active1 & 0x180000L) != 0L) {
                    return 107;
                }
                // Bits 10 and 11 are the candidates after 'B' or 'b'. State 20 accepts the same
                // letter run as 109 but also a quote leading to states 21 and 18.
                if ((active0 & 0xc00L) != 0L) {
                    jjmatchedKind = 69;
                    return 20;
                }
                // Bits 38 to 40 are the candidates after 'N' or 'n'. State 108 also accepts a
                // quote that opens a single-quoted run.
                if ((active0 & 0x1c000000000L) != 0L) {
                    jjmatchedKind = 69;
                    return 108;
                }
                // Any other first letter continues as a plain kind 69 run from state 109.
                // jjmatchedPos is left at the 0 that getNextToken set.
                if ((active0 & 0x1ffffe3f87fff3e0L) != 0L) {
                    jjmatchedKind = 69;
                    return 109;
                }
                // jjMoveNfa_0 started from -1 matches no state, runs one round and returns, so
                // whatever was recorded earlier stands.
                return -1;
            case 1:
                if ((active0 & 0x38000000L) != 0L) {
                    return 94;
                }
                if ((active0 & 0x1fdff1ff87fff4e0L) != 0L) {
                    // Kind 69 is set only if nothing was recorded at position 1 yet. A literal
                    // that ended there, such as kind 27 recorded by the second step, therefore
                    // beats a letter run of the same length.
                    if (jjmatchedPos != 1) {
                        jjmatchedKind = 69;
                        jjmatchedPos = 1;
                    }
                    return 109;
                }
                // These bits go on in state 109 without changing the recorded kind or position.
                if ((active0 & 0x200e0040000b00L) != 0L) {
                    return 109;
                }
                return -1;
            case 2:
                // From position 2 on, the matched kind and position are overwritten when one of
                // these bits is still live.
                if ((active0 & 0x1fdff97f97ff7400L) != 0L) {
                    jjmatchedKind = 69;
                    jjmatchedPos = 2;
                    return 109;
                }
                if ((active0 & 0x80000082e0L) != 0L) {
                    return 109;
                }
                if ((active0 & 0x20000000L) != 0L) {
                    jjmatchedKind = 69;
                    jjmatchedPos = 2;
                    return 93;
                }
                return -1;
            case 3:
                if ((active0 & 0x20000000L) != 0L) {
                    if (jjmatchedPos != 3) {
                        jjmatchedKind = 69;
                        jjmatchedPos = 3;
                    }
                    return 92;
                }
                if ((active0 & 0x105c010384c24000L) != 0L) {
                    return 109;
                }
                if ((active0 & 0xf83f87c133d3400L) != 0L) {
                    if (jjmatchedPos != 3) {
                        jjmatchedKind = 69;
                        jjmatchedPos = 3;
                    }
                    return 109;
                }
                return -1;
            case 4:
                if ((active0 & 0x3136058021d1400L) != 0L) {
                    jjmatchedKind = 69;
                    jjmatchedPos = 4;
                    return 109;
                }
                if ((active0 & 0xc80982411202000L) != 0L) {
                    return 109;
                }
                if ((active0 & 0x20000000L) != 0L) {
                    jjmatchedKind = 69;
                    jjmatchedPos = 4;
                    return 91;
                }
                return -1;
            case 5:
                if ((active0 & 0x210604000051400L) != 0L) {
                    jjmatchedKind = 69;
                    jjmatchedPos = 5;
                    return 109;
                }
                if ((active0 & 0x20000000L) != 0L) {
                    jjmatchedKind = 69;
                    jjmatchedPos = 5;
                    return 90;
                }
                if ((active0 & 0x103001802180000L) != 0L) {
                    return 109;
                }
                return -1;
            case 6:
                if ((active0 & 0x20000000L) != 0L) {
                    jjmatchedKind = 69;
                    jjmatchedPos = 6;
                    return 25;
                }
                if ((active0 & 0x200404000011400L) != 0L) {
                    return 109;
                }
                if ((active0 & 0x10200000040000L) != 0L) {
                    jjmatchedKind = 69;
                    jjmatchedPos = 6;
                    return 109;
                }
                return -1;
            case 7:
                if ((active0 & 0x10000000000000L) != 0L) {
                    jjmatchedKind = 69;
                    jjmatchedPos = 7;
                    return 109;
                }
                if ((active0 & 0x200000040000L) != 0L) {
                    return 109;
                }
                if ((active0 & 0x20000000L) != 0L) {
                    return 26;
                }
                return -1;
            // The chain is at most nine characters deep, and jjMoveStringLiteralDfa8_0 passes
            // position 7 at most, so no larger position arrives here.
            default:
                return -1;
        }
    }

    /**
     * The stop function picks the state, and the NFA resumes at pos + 1 with the character already
     * in curChar, read by the step that found no continuation.
     */
    private final int jjStartNfa_0(int pos, long active0, long active1) {
        return jjMoveNfa_0(jjStopStringLiteralDfa_0(pos, active0, active1), pos + 1);
    }

    // Character classes above 0x7f, indexed by the high bits of the character.
    static final long[] jjbitVec0 = {0L, 0L, -1L, -1L};

    /**
     * Reads nothing itself; curChar already holds the first character from BeginToken. Each case
     * either finishes a one-character literal with jjStopAtPos, records a short literal and tries
     * a longer one, or passes a candidate mask to the next step. Example: 'A' or 'a' passes 992,
     * bits 5 to 9, so kinds 5 to 9 remain possible.
     */
    private final int jjMoveStringLiteralDfa0_0() {
        switch (curChar) {
            // A lone '!' matches nothing. Only bit 23 of active1, kind 87 with image "!=", is kept
            // for the next step.
            case 33:
                return jjMoveStringLiteralDfa1_0(0L, 8388608L);
            // Kind 72's image in jjstrLiteralImages is "(". The token ends here without reading
            // ahead, so nothing needs to be pushed back.
            case 40:
                return jjStopAtPos(0, 72);
            case 41:
                return jjStopAtPos(0, 73);
            case 42:
                return jjStopAtPos(0, 68);
            // '+' records kind 83 and lets the NFA try state 107. "+5" becomes a two-character
            // kind 61, while "+x" stays kind 83 and the 'x' is pushed back.
            case 43:
                return jjStartNfaWithStates_0(0, 83, 107);
            case 44:
                return jjStopAtPos(0, 70);
            case 45:
                return jjStartNfaWithStates_0(0, 84, 107);
            // The dot is recorded as kind 80 first, so a lone '.' is a token. Bit 7 of active1
            // keeps kind 71, ".*", possible.
            case 46:
                jjmatchedKind = 80;
                return jjMoveStringLiteralDfa1_0(0L, 128L);
            case 47:
                return jjStopAtPos(0, 86);
            case 58:
                return jjStopAtPos(0, 82);
            // '<' records kind 76 and keeps kinds 75 and 78 (18432 is bits 11 and 14, images "<>"
            // and "<="). If the next character is neither '>' nor '=', the one-character match
            // stands.
            case 60:
                jjmatchedKind = 76;
                return jjMoveStringLiteralDfa1_0(0L, 18432L);
            case 61:
                return jjStopAtPos(0, 74);
            case 62:
                // '>' records kind 77 and keeps bit 15 of active1, kind 79 with image ">=".
                jjmatchedKind = 77;
                return jjMoveStringLiteralDfa1_0(0L, 32768L);
            case 64:
                return jjStopAtPos(0, 81);
            case 65:
            case 97:
                return jjMoveStringLiteralDfa1_0(992L, 0L);
            // 3072 is bits 10 and 11, the same bits the stop function sends to state 20.
            case 66:
            case 98:
                return jjMoveStringLiteralDfa1_0(3072L, 0L);
            case 67:
            case 99:
                return jjMoveStringLiteralDfa1_0(12288L, 0L);
            case 68:
            case 100:
                return jjMoveStringLiteralDfa1_0(507904L, 0L);
            case 69:
            case 101:
                return jjMoveStringLiteralDfa1_0(1572864L, 0L);
            case 70:
            case 102:
                return jjMoveStringLiteralDfa1_0(14680064L, 0L);
            case 71:
            case 103:
                return jjMoveStringLiteralDfa1_0(16777216L, 0L);
            case 72:
            case 104:
                return jjMoveStringLiteralDfa1_0(100663296L, 0L);
            // 2013265920 is bits 27 to 30, the bits the stop function sends to state 95.
            case 73:
            case 105:
                return jjMoveStringLiteralDfa1_0(2013265920L, 0L);
            case 74:
            case 106:
                return jjMoveStringLiteralDfa1_0(2147483648L, 0L);
            case 76:
            case 108:
                return jjMoveStringLiteralDfa1_0(12884901888L, 0L);
            case 77:
            case 109:
                return jjMoveStringLiteralDfa1_0(257698037760L, 0L);
            // 1924145348608 is bits 38 to 40, the bits the stop function sends to state 108.
            case 78:
            case 110:
                return jjMoveStringLiteralDfa1_0(1924145348608L, 0L);
            case 79:
            case 111:
                return jjMoveStringLiteralDfa1_0(68169720922112L, 0L);
            case 80:
            case 112:
                return jjMoveStringLiteralDfa1_0(70368744177664L, 0L);
            case 82:
            case 114:
                return jjMoveStringLiteralDfa1_0(140737488355328L, 0L);
            case 83:
            case 115:
                return jjMoveStringLiteralDfa1_0(1970324836974592L, 0L);
            case 84:
            case 116:
                return jjMoveStringLiteralDfa1_0(33776997205278720L, 0L);
            case 85:
            case 117:
                return jjMoveStringLiteralDfa1_0(540431955284459520L, 0L);
            case 87:
            case 119:
                return jjMoveStringLiteralDfa1_0(576460752303423488L, 0L);
            case 89:
            case 121:
                return jjMoveStringLiteralDfa1_0(1152921504606846976L, 0L);
            case 124:
                // '|' alone matches nothing; bit 21 of active1 keeps kind 85, "||".
                return jjMoveStringLiteralDfa1_0(0L, 2097152L);
            default:
                // Any other first character goes straight to the NFA from state 0 at position 0.
                // This covers digits, quotes, the backquote and letters that start no literal.
                return jjMoveNfa_0(0, 0);
        }
    }

    /**
     * Second step: reads one more character and offers, per case, the mask of kinds whose next
     * character matches. jjMoveStringLiteralDfa2_0 intersects that mask with the current set.
     */
    private final int jjMoveStringLiteralDfa1_0(long active0, long active1) {
        try {
            curChar = input_stream.readChar();
        } catch (IOException e) {
            // At end of input the stop function runs only for its effect on jjmatchedKind, and 1
            // is returned as the count read. A lone "a" thus becomes kind 69 at position 0, and a
            // lone "." keeps kind 80.
            jjStopStringLiteralDfa_0(0, active0, active1);
            return 1;
        }
        switch (curChar) {
            case 42:
                // '.' followed by '*' completes kind 71 at position 1.
                if ((active1 & 0x80L) != 0L)
                    return jjStopAtPos(1, 71);
                break;
            case 61:
                // Only one of bits 14, 15 and 23 can be live, depending on whether '<', '>' or '!'
                // came first, so '=' completes "<=", ">=" or "!=".
                if ((active1 & 0x4000L) != 0L)
                    return jjStopAtPos(1, 78);
                else if ((active1 & 0x8000L) != 0L)
                    return jjStopAtPos(1, 79);
                else if ((active1 & 0x800000L) != 0L)
                    return jjStopAtPos(1, 87);
                break;
            case 62:
                if ((active1 & 0x800L) != 0L)
                    return jjStopAtPos(1, 75);
                break;
            case 65:
            case 97:
                return jjMoveStringLiteralDfa2_0(active0, 70660837654528L, active1, 0L);
            case 69:
            case 101:
                return jjMoveStringLiteralDfa2_0(active0, 1153765933832143872L, active1, 0L);
            case 72:
            case 104:
                return jjMoveStringLiteralDfa2_0(active0, 576460752303423488L, active1, 0L);
            case 73:
            case 105:
                return jjMoveStringLiteralDfa2_0(active0, 6896179879346176L, active1, 0L);
            case 76:
            case 108:
                return jjMoveStringLiteralDfa2_0(active0, 32L, active1, 0L);
            case 78:
            case 110:
                // Kind 27 is recorded at position 1 but scanning goes on, since the continuation
                // mask below still offers longer literals. If they fail, the recorded
                // two-character match stands.
                if ((active0 & 0x8000000L) != 0L) {
                    jjmatchedKind = 27;
                    jjmatchedPos = 1;
                } else if ((active0 & 0x20000000000L) != 0L)
                    return jjStartNfaWithStates_0(1, 41, 109);
                // Candidates that need more characters after this 'N' continue to the third step.
                return jjMoveStringLiteralDfa2_0(active0, 252201579938054336L, active1, 0L);
            case 79:
            case 111:
                // Bit 53 completes a two-character literal. jjStartNfaWithStates_0 records it and
                // lets state 109 turn it into a longer kind 69 run if letters follow.
                if ((active0 & 0x20000000000000L) != 0L)
                    return jjStartNfaWithStates_0(1, 53, 109);
                return jjMoveStringLiteralDfa2_0(active0, 1126658035683328L, active1, 0L);
            case 82:
            case 114:
                if ((active0 & 0x40000000000L) != 0L) {
                    jjmatchedKind = 42;
                    jjmatchedPos = 1;
                }
                return jjMoveStringLiteralDfa2_0(active0, 18023194623483904L, active1, 0L);
            case 83:
            case 115:
                if ((active0 & 0x100L) != 0L) {
                    jjmatchedKind = 8;
                    jjmatchedPos = 1;
                } else if ((active0 & 0x40000000L) != 0L)
                    return jjStartNfaWithStates_0(1, 30, 109);
                return jjMoveStringLiteralDfa2_0(active0, 288230376152236544L, active1, 0L);
            case 85:
            case 117:
                return jjMoveStringLiteralDfa2_0(active0, 18691706060800L, active1, 0L);
            case 86:
            case 118:
                return jjMoveStringLiteralDfa2_0(active0, 35184372088832L, active1, 0L);
            case 88:
            case 120:
                return jjMoveStringLiteralDfa2_0(active0, 1048576L, active1, 0L);
            case 89:
            case 121:
                // 'Y' completes kind 11 and nothing else; for any other live set it falls through
                // to the NFA.
                if ((active0 & 0x800L) != 0L)
                    return jjStartNfaWithStates_0(1, 11, 109);
                break;
            case 124:
                if ((active1 & 0x200000L) != 0L)
                    return jjStopAtPos(1, 85);
                break;
            default:
                break;
        }
        // No continuation for this character. The set as it stood after one character goes to the
        // stop function for position 0, and the NFA resumes from the state it picks.
        return jjStartNfa_0(0, active0, active1);
    }

    /**
     * Third step. The mask offered by the caller (active0) is intersected with the set that was
     * live (old0). Steps four to nine repeat this pattern one position further each time.
     */
    private final int jjMoveStringLiteralDfa2_0(long old0, long active0, long old1, long active1) {
        // If nothing survives, the NFA takes over from position 0 with the old set. Example "ax":
        // 992 and the 'x' mask 1048576 (bit 20) share no bit, so stop(0, 992, 0) records kind 69
        // and state 109 takes 'x', giving a two-character kind 69 token.
        if (((active0 &= old0) | (active1 &= old1)) == 0L)
            return jjStartNfa_0(0, old0, old1);
        try {
            curChar = input_stream.readChar();
        } catch (IOException e) {
            // End of input after two characters: position 1 goes to the stop function and 2 is
            // returned. From here on only the kinds 0 to 63 word is carried, and every operator
            // image in jjstrLiteralImages is at most two characters long.
            jjStopStringLiteralDfa_0(1, active0, 0L);
            return 2;
        }
        switch (curChar) {
            case 65:
            case 97:
                return jjMoveStringLiteralDfa3_0(active0, 1152921504606846976L);
            case 67:
            case 99:
                // Bit 9 completes a three-character literal at position 2; state 109 may still
                // extend it into a longer letter run.
                if ((active0 & 0x200L) != 0L)
                    return jjStartNfaWithStates_0(2, 9, 109);
                return jjMoveStringLiteralDfa3_0(active0, 281474977234944L);
            case 68:
            case 100:
                if ((active0 & 0x40L) != 0L)
                    return jjStartNfaWithStates_0(2, 6, 109);
                return jjMoveStringLiteralDfa3_0(active0, 8864812498944L);
            case 69:
            case 101:
                return jjMoveStringLiteralDfa3_0(active0, 576495936675512320L);
            case 70:
            case 102:
                return jjMoveStringLiteralDfa3_0(active0, 4295032832L);
            case 71:
            case 103:
                return jjMoveStringLiteralDfa3_0(active0, 140737488355328L);
            case 73:
            case 105:
                return jjMoveStringLiteralDfa3_0(active0, 396316769357135872L);
            case 75:
            case 107:
                return jjMoveStringLiteralDfa3_0(active0, 144115196665790464L);
            case 76:
            case 108:
                if ((active0 & 0x20L) != 0L)
                    return jjStartNfaWithStates_0(2, 5, 109);
                return jjMoveStringLiteralDfa3_0(active0, 564049475538944L);
            case 77:
            case 109:
                return jjMoveStringLiteralDfa3_0(active0, 7881299347898368L);
            case 78:
            case 110:
                return jjMoveStringLiteralDfa3_0(active0, 172067127296L);
            case 79:
            case 111:
                return jjMoveStringLiteralDfa3_0(active0, 20979712L);
            case 82:
            case 114:
                return jjMoveStringLiteralDfa3_0(active0, 70368744177664L);
            case 83:
            case 115:
                return jjMoveStringLiteralDfa3_0(active0, 393216L);
            case 84:
            case 116:
                if ((active0 & 0x8000000000L) != 0L)
                    return jjStartNfaWithStates_0(2, 39, 109);
                return jjMoveStringLiteralDfa3_0(active0, 17884780708864L);
            case 85:
            case 117:
                return jjMoveStringLiteralDfa3_0(active0, 18014398576590848L);
            case 86:
            case 118:
                return jjMoveStringLiteralDfa3_0(active0, 33554432L);
            case 89:
            case 121:
                if ((active0 & 0x80L) != 0L)
                    return jjStartNfaWithStates_0(2, 7, 109);
                else if ((active0 & 0x8000L) != 0L)
                    return jjStartNfaWithStates_0(2, 15, 109);
                break;
            default:
                break;
        }
        // No live candidate takes this character, so the two characters read so far are judged by
        // the stop function at position 1.
        return jjStartNfa_0(1, active0, 0L);
    }

    private final int jjMoveStringLiteralDfa3_0(long old0, long active0) {
        // A zero intersection means the third character ended every candidate, so the stop
        // function gets position 1 and the set before it.
        if ((active0 &= old0) == 0L)
            return jjStartNfa_0(1, old0, 0L);
        try {
            curChar = input_stream.readChar();
        } catch (IOException e) {
            // End of input after three characters returns 3, so getNextToken backs up from
            // position 3.
            jjStopStringLiteralDfa_0(2, active0, 0L);
            return 3;
        }
        switch (curChar) {
            case 65:
            case 97:
                return jjMoveStringLiteralDfa4_0(active0, 589824L);
            case 67:
            case 99:
                if ((active0 & 0x20000L) != 0L)
                    return jjStartNfaWithStates_0(3, 17, 109);
                return jjMoveStringLiteralDfa4_0(active0, 17179869184L);
            case 69:
            case 101:
                if ((active0 & 0x4000L) != 0L)
                    return jjStartNfaWithStates_0(3, 14, 109);
                else if ((active0 & 0x200000000L) != 0L)
                    return jjStartNfaWithStates_0(3, 33, 109);
                else if ((active0 & 0x4000000000000L) != 0L)
                    return jjStartNfaWithStates_0(3, 50, 109);
                else if ((active0 & 0x8000000000000L) != 0L) {
                    // Kind 51 is recorded but not finished, and scanning continues with the other
                    // kinds still in the set. If those fail at a later character, this
                    // four-character match is what getNextToken keeps.
                    jjmatchedKind = 51;
                    jjmatchedPos = 3;
                } else if ((active0 & 0x40000000000000L) != 0L)
                    return jjStartNfaWithStates_0(3, 54, 109);
                // 'E' offers the kinds in this mask for the fifth character; bit 51 is not among
                // them, so its match can only end here.
                return jjMoveStringLiteralDfa4_0(active0, 5092938665164800L);
            case 72:
            case 104:
                return jjMoveStringLiteralDfa4_0(active0, 140737488355328L);
            case 73:
            case 105:
                return jjMoveStringLiteralDfa4_0(active0, 33554432L);
            case 76:
            case 108:
                if ((active0 & 0x800000L) != 0L)
                    return jjStartNfaWithStates_0(3, 23, 109);
                else if ((active0 & 0x10000000000L) != 0L)
                    return jjStartNfaWithStates_0(3, 40, 109);
                return jjMoveStringLiteralDfa4_0(active0, 4096L);
            case 77:
            case 109:
                if ((active0 & 0x400000L) != 0L)
                    return jjStartNfaWithStates_0(3, 22, 109);
                break;
            case 78:
            case 110:
                if ((active0 & 0x80000000L) != 0L)
                    return jjStartNfaWithStates_0(3, 31, 109);
                return jjMoveStringLiteralDfa4_0(active0, 432345564227567616L);
            case 79:
            case 111:
                return jjMoveStringLiteralDfa4_0(active0, 36310271995674624L);
            case 81:
            case 113:
                return jjMoveStringLiteralDfa4_0(active0, 72057594037927936L);
            case 82:
            case 114:
                if ((active0 & 0x4000000L) != 0L)
                    return jjStartNfaWithStates_0(3, 26, 109);
                else if ((active0 & 0x1000000000000000L) != 0L)
                    return jjStartNfaWithStates_0(3, 60, 109);
                return jjMoveStringLiteralDfa4_0(active0, 576495936675512320L);
            case 83:
            case 115:
                return jjMoveStringLiteralDfa4_0(active0, 3153920L);
            case 84:
            case 116:
                if ((active0 & 0x100000000L) != 0L)
                    return jjStartNfaWithStates_0(3, 32, 109);
                return jjMoveStringLiteralDfa4_0(active0, 70506183393280L);
            case 85:
            case 117:
                return jjMoveStringLiteralDfa4_0(active0, 377973899264L);
            case 87:
            case 119:
                return jjMoveStringLiteralDfa4_0(active0, 1024L);
            default:
                break;
        }
        // Unmatched fourth character: the three characters read are judged by the stop function at
        // position 2.
        return jjStartNfa_0(2, active0, 0L);
    }

    /**
     * Fifth character. A literal finished here is recorded at position 4 and handed to state 109,
     * so trailing letters or digits turn it into a longer kind 69 run.
     */
    private final int jjMoveStringLiteralDfa4_0(long old0, long active0) {
        if ((active0 &= old0) == 0L)
            return jjStartNfa_0(2, old0, 0L);
        try {
            curChar = input_stream.readChar();
        } catch (IOException e) {
            jjStopStringLiteralDfa_0(3, active0, 0L);
            return 4;
        }
        switch (curChar) {
            case 65:
            case 97:
                return jjMoveStringLiteralDfa5_0(active0, 4096L);
            case 67:
            case 99:
                return jjMoveStringLiteralDfa5_0(active0, 562949953421312L);
            case 69:
            case 101:
                if ((active0 & 0x200000L) != 0L)
                    return jjStartNfaWithStates_0(4, 21, 109);
                else if ((active0 & 0x800000000000000L) != 0L)
                    return jjStartNfaWithStates_0(4, 59, 109);
                return jjMoveStringLiteralDfa5_0(active0, 1024L);
            case 71:
            case 103:
                if ((active0 & 0x400000000000000L) != 0L)
                    return jjStartNfaWithStates_0(4, 58, 109);
                break;
            case 72:
            case 104:
                if ((active0 & 0x400000000L) != 0L)
                    return jjStartNfaWithStates_0(4, 34, 109);
                else if ((active0 & 0x2000000000L) != 0L)
                    return jjStartNfaWithStates_0(4, 37, 109);
                break;
            case 73:
            case 105:
                return jjMoveStringLiteralDfa5_0(active0, 70368744439808L);
            case 76:
            case 108:
                return jjMoveStringLiteralDfa5_0(active0, 35253091565568L);
            case 78:
            case 110:
                if ((active0 & 0x80000000000000L) != 0L)
                    return jjStartNfaWithStates_0(4, 55, 109);
                return jjMoveStringLiteralDfa5_0(active0, 281475010265088L);
            case 79:
            case 111:
                return jjMoveStringLiteralDfa5_0(active0, 144115188075855872L);
            case 80:
            case 112:
                if ((active0 & 0x1000000L) != 0L)
                    return jjStartNfaWithStates_0(4, 24, 109);
                return jjMoveStringLiteralDfa5_0(active0, 524288L);
            case 82:
            case 114:
                if ((active0 & 0x10000000L) != 0L)
                    return jjStartNfaWithStates_0(4, 28, 109);
                else if ((active0 & 0x80000000000L) != 0L)
                    return jjStartNfaWithStates_0(4, 43, 109);
                else if ((active0 & 0x100000000000L) != 0L)
                    return jjStartNfaWithStates_0(4, 44, 109);
                return jjMoveStringLiteralDfa5_0(active0, 275414777856L);
            case 83:
            case 115:
                if ((active0 & 0x2000L) != 0L)
                    return jjStartNfaWithStates_0(4, 13, 109);
                return jjMoveStringLiteralDfa5_0(active0, 4503599627370496L);
            case 84:
            case 116:
                if ((active0 & 0x800000000000L) != 0L)
                    return jjStartNfaWithStates_0(4, 47, 109);
                return jjMoveStringLiteralDfa5_0(active0, 34360786944L);
            case 85:
            case 117:
                return jjMoveStringLiteralDfa5_0(active0, 72057594037993472L);
            default:
                break;
        }
        // Unmatched fifth character: the stop function decides at position 3 whether the four
        // characters read stand as a letter run.
        return jjStartNfa_0(3, active0, 0L);
    }

    /**
     * Sixth character, same pattern; end of input returns 5.
     */
    private final int jjMoveStringLiteralDfa5_0(long old0, long active0) {
        if ((active0 &= old0) == 0L)
            return jjStartNfa_0(3, old0, 0L);
        try {
            curChar = input_stream.readChar();
        } catch (IOException e) {
            jjStopStringLiteralDfa_0(4, active0, 0L);
            return 5;
        }
        switch (curChar) {
            case 65:
            case 97:
                return jjMoveStringLiteralDfa6_0(active0, 105827994173440L);
            case 68:
            case 100:
                if ((active0 & 0x1000000000000L) != 0L)
                    return jjStartNfaWithStates_0(5, 48, 109);
                break;
            case 69:
            case 101:
                if ((active0 & 0x80000L) != 0L)
                    return jjStartNfaWithStates_0(5, 19, 109);
                else if ((active0 & 0x800000000L) != 0L)
                    return jjStartNfaWithStates_0(5, 35, 109);
                else if ((active0 & 0x1000000000L) != 0L)
                    return jjStartNfaWithStates_0(5, 36, 109);
                else if ((active0 & 0x100000000000000L) != 0L)
                    return jjStartNfaWithStates_0(5, 56, 109);
                return jjMoveStringLiteralDfa6_0(active0, 1024L);
            case 71:
            case 103:
                if ((active0 & 0x2000000L) != 0L)
                    return jjStartNfaWithStates_0(5, 25, 109);
                break;
            case 76:
            case 108:
                return jjMoveStringLiteralDfa6_0(active0, 65536L);
            case 78:
            case 110:
                return jjMoveStringLiteralDfa6_0(active0, 262144L);
            case 83:
            case 115:
                if ((active0 & 0x100000L) != 0L)
                    return jjStartNfaWithStates_0(5, 20, 109);
                break;
            case 84:
            case 116:
                if ((active0 & 0x2000000000000L) != 0L)
                    return jjStartNfaWithStates_0(5, 49, 109);
                return jjMoveStringLiteralDfa6_0(active0, 4503599627374592L);
            case 86:
            case 118:
                return jjMoveStringLiteralDfa6_0(active0, 536870912L);
            case 87:
            case 119:
                return jjMoveStringLiteralDfa6_0(active0, 144115188075855872L);
            default:
                break;
        }
        return jjStartNfa_0(4, active0, 0L);
    }

    /**
     * Seventh character. Literals finished here are recorded at position 6.
     */
    private final int jjMoveStringLiteralDfa6_0(long old0, long active0) {
        if ((active0 &= old0) == 0L)
            return jjStartNfa_0(4, old0, 0L);
        try {
            curChar = input_stream.readChar();
        } catch (IOException e) {
            jjStopStringLiteralDfa_0(5, active0, 0L);
            return 6;
        }
        switch (curChar) {
            case 65:
            case 97:
                return jjMoveStringLiteralDfa7_0(active0, 4503600164241408L);
            case 67:
            case 99:
                return jjMoveStringLiteralDfa7_0(active0, 262144L);
            case 69:
            case 101:
                if ((active0 & 0x1000L) != 0L)
                    return jjStartNfaWithStates_0(6, 12, 109);
                break;
            case 76:
            case 108:
                if ((active0 & 0x4000000000L) != 0L)
                    return jjStartNfaWithStates_0(6, 38, 109);
                else if ((active0 & 0x400000000000L) != 0L)
                    return jjStartNfaWithStates_0(6, 46, 109);
                break;
            case 78:
            case 110:
                if ((active0 & 0x400L) != 0L)
                    return jjStartNfaWithStates_0(6, 10, 109);
                else if ((active0 & 0x200000000000000L) != 0L)
                    return jjStartNfaWithStates_0(6, 57, 109);
                break;
            case 80:
            case 112:
                return jjMoveStringLiteralDfa7_0(active0, 35184372088832L);
            case 84:
            case 116:
                if ((active0 & 0x10000L) != 0L)
                    return jjStartNfaWithStates_0(6, 16, 109);
                break;
            default:
                break;
        }
        return jjStartNfa_0(5, active0, 0L);
    }

    /**
     * Eighth character. Only bits that the previous steps kept can still complete.
     */
    private final int jjMoveStringLiteralDfa7_0(long old0, long active0) {
        if ((active0 &= old0) == 0L)
            return jjStartNfa_0(5, old0, 0L);
        try {
            curChar = input_stream.readChar();
        } catch (IOException e) {
            jjStopStringLiteralDfa_0(6, active0, 0L);
            return 7;
        }
        switch (curChar) {
            // 'L' completes kind 29 at position 7 but continues in state 26 instead of 109.
            // Besides letters, state 26 accepts a sign or a quote, opening the quoted states from
            // which jjMoveNfa_0 can reach kind 64.
            case 76:
            case 108:
                if ((active0 & 0x20000000L) != 0L)
                    return jjStartNfaWithStates_0(7, 29, 26);
                break;
            case 77:
            case 109:
                return jjMoveStringLiteralDfa8_0(active0, 4503599627370496L);
            case 83:
            case 115:
                if ((active0 & 0x200000000000L) != 0L)
                    return jjStartNfaWithStates_0(7, 45, 109);
                break;
            case 84:
            case 116:
                if ((active0 & 0x40000L) != 0L)
                    return jjStartNfaWithStates_0(7, 18, 109);
                break;
            default:
                break;
        }
        return jjStartNfa_0(6, active0, 0L);
    }

    /**
     * Ninth and last literal step; only bit 52 can complete here, at position 8.
     */
    private final int jjMoveStringLiteralDfa8_0(long old0, long active0) {
        if ((active0 &= old0) == 0L)
            return jjStartNfa_0(6, old0, 0L);
        try {
            curChar = input_stream.readChar();
        } catch (IOException e) {
            jjStopStringLiteralDfa_0(7, active0, 0L);
            return 8;
        }
        switch (curChar) {
            case 80:
            case 112:
                if ((active0 & 0x10000000000000L) != 0L)
                    return jjStartNfaWithStates_0(8, 52, 109);
                break;
            default:
                break;
        }
        return jjStartNfa_0(7, active0, 0L);
    }

    /**
     * Records kind at pos, reads the next character and lets the NFA try to extend from state. The
     * NFA records only matches ending after pos, so a literal beats an equally long letter run. At
     * end of input the record stands and pos + 1 characters have been read.
     */
    private final int jjStartNfaWithStates_0(int pos, int kind, int state) {
        jjmatchedKind = kind;
        jjmatchedPos = pos;
        try {
            curChar = input_stream.readChar();
        } catch (IOException e) {
            return pos + 1;
        }
        return jjMoveNfa_0(state, pos + 1);
    }

    /**
     * Records a literal that nothing can extend and returns the count read without reading ahead,
     * so no character is pushed back.
     */
    private final int jjStopAtPos(int pos, int kind) {
        jjmatchedKind = kind;
        jjmatchedPos = pos;
        return pos + 1;
    }

    /**
     * Bit k & 63 of word k >> 6 is set when kind k is handed to the caller; getNextToken rescans
     * after any kind whose bit is clear. Example: kind 69 is word 1, bit 5, and 16777201 has bit 5
     * set, so it is returned.
     */
    static final long[] jjtoToken = {-4611686018427387935L, 16777201L};

    static final long[] jjtoSkip = {30L, 0L};

    /**
     * Source of characters. It also marks the token start (BeginToken), supplies the image
     * (GetImage) and the line and column values for tokens and errors.
     */
    private SimpleCharStream input_stream;

    /**
     * Round stamp per NFA state. A state whose stamp equals jjround was already added for the
     * current character, which lets jjCheckNAdd drop duplicates without clearing any set.
     */
    private final int[] jjrounds = new int[107];

    /**
     * Two halves of 107 slots. jjMoveNfa_0 reads the current character's states from one half
     * while writing the next character's states into the other, then swaps.
     */
    private final int[] jjstateSet = new int[214];

    /**
     * Last character read. Every scanning method expects it to hold the character at the position
     * it is asked to handle.
     */
    protected char curChar;

    /**
     * Starts in lexical state 0, the only one, since curLexState defaults to 0.
     */
    public QueryParserTokenManager(SimpleCharStream stream) {
        input_stream = stream;
    }

    public QueryParserTokenManager(SimpleCharStream stream, int lexState) {
        // SwitchTo throws TokenMgrError for any state other than 0.
        this(stream);
        SwitchTo(lexState);
    }

    /**
     * Reuses the instance for a new stream: match position, state count, lexical state and round
     * stamps are reset before the next getNextToken.
     */
    public void ReInit(SimpleCharStream stream) {
        jjmatchedPos = jjnewStateCnt = 0;
        curLexState = defaultLexState;
        input_stream = stream;
        ReInitRounds();
    }

    /**
     * Sets every stamp to 0x80000000 and jjround one above it, so no state counts as added.
     * jjMoveNfa_0 increments jjround before each character, so the first round after this uses
     * 0x80000002.
     */
    private final void ReInitRounds() {
        int i;
        // Also called from jjMoveNfa_0 when the counter reaches 0x7fffffff. That round then runs
        // with 0x80000001, which no reset stamp equals.
        jjround = 0x80000001;
        for (i = 107; i-- > 0; )
            jjrounds[i] = 0x80000000;
    }

    public void ReInit(SimpleCharStream stream, int lexState) {
        ReInit(stream);
        SwitchTo(lexState);
    }

    public void SwitchTo(int lexState) {
        // Only lexical state 0 exists, as lexStateNames shows. Any other value throws
        // TokenMgrError with code 2 and leaves curLexState as it was.
        if (lexState >= 1 || lexState < 0)
            throw new TokenMgrError("Error: Ignoring invalid lexical state : " + lexState + ". State unchanged.",
                    2);
        else
            curLexState = lexState;
    }

    /**
     * Builds the token for jjmatchedKind, using positions input_stream reports for the current
     * token.
     */
    private final Token jjFillToken() {
        final Token t;
        final String curTokenImage;

        t = Token.newToken(jjmatchedKind);
        t.kind = jjmatchedKind;
        curTokenImage = jjstrLiteralImages[jjmatchedKind];
        // Kinds with a non-null entry, the operators, take the fixed string. All others copy the
        // text read, including the letter literals whose entries are null, so the input's letter
        // case is kept.
        t.image = curTokenImage != null ? curTokenImage : input_stream.GetImage();
        t.beginLine = input_stream.getBeginLine();
        t.beginColumn = input_stream.getBeginColumn();
        t.endLine = input_stream.getEndLine();
        t.endColumn = input_stream.getEndColumn();
        return t;
    }

    /**
     * Only 0 is ever stored, since SwitchTo rejects everything else; it is passed to TokenMgrError
     * on a failed scan.
     */
    int curLexState = 0;

    int defaultLexState = 0;

    /**
     * Write index into jjstateSet for the states of the next character.
     */
    int jjnewStateCnt;

    /**
     * Stamp of the current NFA round, compared against jjrounds.
     */
    int jjround;

    /**
     * Zero-based index, within the token, of the last character of the best match so far.
     * getNextToken backs up everything read beyond it.
     */
    int jjmatchedPos;

    /**
     * Kind of the best match so far; 0x7fffffff means no match yet.
     */
    int jjmatchedKind;

    /**
     * Returns the next token, or a kind 0 token when BeginToken finds no more input. Throws
     * TokenMgrError when no kind matches at the current position. Whitespace and kinds without a
     * jjtoToken bit loop back to start a new token.
     */
    public final Token getNextToken() {
        Token matchedToken;
        int curPos = 0;

        EOFLoop:
        for (; ; ) {
            try {
                // BeginToken marks the token start and reads its first character; an IOException
                // here means no input is left.
                curChar = input_stream.BeginToken();
            } catch (IOException e) {
                jjmatchedKind = 0;
                matchedToken = jjFillToken();
                return matchedToken;
            }

            // Skip spaces, tabs, carriage returns and line feeds.
            try {
                // backup(0) moves nothing. Each BeginToken inside the loop restarts the token, so
                // skipped whitespace never becomes part of an image.
                input_stream.backup(0);
                while (curChar <= 32 && (0x100002600L & (1L << curChar)) != 0L)
                    curChar = input_stream.BeginToken();
            } catch (IOException e1) {
                // End of input inside whitespace restarts the outer loop, whose BeginToken call
                // handles the end of input.
                continue EOFLoop;
            }
            // The sentinel tells whether the literal chain or the NFA recorded anything.
            jjmatchedKind = 0x7fffffff;
            jjmatchedPos = 0;
            // curPos is the number of characters read for this token, including any read past the
            // match.
            curPos = jjMoveStringLiteralDfa0_0();
            if (jjmatchedKind != 0x7fffffff) {
                // Pushes back what was read past the match. Example "<x": '<' records kind 76 at
                // position 0, the next step reads 'x' and finds nothing, and the NFA returns 2; 2
                // - 0 - 1 = 1 character goes back and the token is "<".
                if (jjmatchedPos + 1 < curPos)
                    input_stream.backup(curPos - jjmatchedPos - 1);
                if ((jjtoToken[jjmatchedKind >> 6] & (1L << (jjmatchedKind & 077))) != 0L) {
                    matchedToken = jjFillToken();
                    return matchedToken;
                } else {
                    // A matched kind without a jjtoToken bit is dropped, and scanning starts over
                    // at the next character.
                    continue EOFLoop;
                }
            }
            // No kind matched; the error is placed at the end position of the characters read.
            int error_line = input_stream.getEndLine();
            int error_column = input_stream.getEndColumn();
            String error_after = null;
            boolean EOFSeen = false;
            // Reading one more character shows whether the failure came at end of input; backup(1)
            // returns that character.
            try {
                input_stream.readChar();
                input_stream.backup(1);
            } catch (IOException e1) {
                EOFSeen = true;
                // A curPos of 1 or less means only the offending character was read, so no text
                // precedes it.
                error_after = curPos <= 1 ? "" : input_stream.GetImage();
                // At end of input a line break puts the error at column 0 of the next line; any
                // other character moves it one column past.
                if (curChar == '\n' || curChar == '\r') {
                    error_line++;
                    error_column = 0;
                } else
                    error_column++;
            }
            if (!EOFSeen) {
                // Backing up over curChar as well keeps the offending character out of the
                // reported image.
                input_stream.backup(1);
                error_after = curPos <= 1 ? "" : input_stream.GetImage();
            }
            // Code 0 is the lexical error code, unlike code 2 used by SwitchTo.
            throw new TokenMgrError(EOFSeen, curLexState, error_line, error_column,
                    error_after, curChar, 0);
        }
    }

    /**
     * Adds state to the next round's list unless its stamp shows it is already there, and stamps
     * it in the same step.
     */
    private final void jjCheckNAdd(int state) {
        if (jjrounds[state] != jjround) {
            jjstateSet[jjnewStateCnt++] = state;
            jjrounds[state] = jjround;
        }
    }

    /**
     * Appends jjnextStates[start] through jjnextStates[end] inclusive, without the stamp check
     * done by jjCheckNAdd. The do-while adds at least one entry.
     */
    private final void jjAddStates(int start, int end) {
        do {
            jjstateSet[jjnewStateCnt++] = jjnextStates[start];
        } while (start++ != end);
    }

    /**
     * Stamp-checked add of two explicit states.
     */
    private final void jjCheckNAddTwoStates(int state1, int state2) {
        jjCheckNAdd(state1);
        jjCheckNAdd(state2);
    }

    private final void jjCheckNAddStates(int start) {
        jjCheckNAdd(jjnextStates[start]);
        jjCheckNAdd(jjnextStates[start + 1]);
    }

    /**
     * Stamp-checked add of an inclusive range of jjnextStates. Example: jjCheckNAddStates(0, 2)
     * adds states 1, 2 and 4.
     */
    private final void jjCheckNAddStates(int start, int end) {
        do {
            jjCheckNAdd(jjnextStates[start]);
        } while (start++ != end);
    }

    // Runs the NFA from the given start state; returns the position after the last character read.
    private final int jjMoveNfa_0(int startState, int curPos) {
        // startsAt is the lower end of the half being read this round; i counts down from the top
        // of that half to startsAt.
        int startsAt = 0;
        // New states go into the upper half first, slots 107 to 213, while the start state sits
        // alone in slot 0.
        jjnewStateCnt = 107;
        int i = 1;
        jjstateSet[0] = startState;
        // Collects the lowest-numbered kind accepted at this character; every update is guarded by
        // kind > k, so a lower number wins.
        int kind = 0x7fffffff;
        for (; ; ) {
            // Each character gets a fresh stamp. The counter is reset before it can wrap, so a
            // stamp from an old round never equals the current one.
            if (++jjround == 0x7fffffff)
                ReInitRounds();
            // A long holds 64 bits, so there are three branches: codes below 64 test bit curChar,
            // codes 64 to 127 test bit curChar & 63, and higher codes use jjbitVec0.
            if (curChar < 64) {
                // In this branch the mask 0x3ff000000000000L is bits 48 to 57, the codes of '0' to
                // '9', and 0x280000000000L is bits 43 and 45, the codes of '+' and '-'.
                long l = 1L << curChar;

                do {
                    switch (jjstateSet[--i]) {
                        // State 107 follows '+' or '-'. A digit starts a kind 61 number through
                        // states 1, 2 and 4, and a dot leads to state 12.
                        case 107:
                            if ((0x3ff000000000000L & l) != 0L) {
                                if (kind > 61)
                                    kind = 61;
                                jjCheckNAddStates(0, 2);
                            } else if (curChar == 46)
                                jjCheckNAdd(12);
                            break;
                        // State 0 handles starts the literal chain did not take. A digit starts a
                        // number, a sign leads to states 1 and 11, a quote (code 34 or 39) opens a
                        // quoted run, and a dot leads to state 12.
                        case 0:
                            if ((0x3ff000000000000L & l) != 0L) {
                                if (kind > 61)
                                    kind = 61;
                                jjCheckNAddStates(0, 2);
                            } else if ((0x280000000000L & l) != 0L)
                                jjCheckNAddTwoStates(1, 11);
                            else if (curChar == 34)
                                jjCheckNAddStates(3, 5);
                            else if (curChar == 39)
                                jjCheckNAddStates(6, 8);
                            else if (curChar == 46)
                                jjCheckNAdd(12);
                            break;
                        // State 108: digits and code 36 extend the kind 69 run, while a single
                        // quote opens a single-quoted run as state 14 does.
                        case 108:
                            if ((0x3ff001000000000L & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAdd(98);
                            } else if (curChar == 39)
                                jjCheckNAddStates(6, 8);
                            break;
                        // States 1 to 12 form numbers. Example "1.5e3": '1' in state 0 adds 1, 2,
                        // 4; '.' in 2 adds 3; '5' in 3 gives kind 61 and adds 3, 4; 'e' in 4 adds
                        // 5, 6, 9; '3' in 6 gives kind 61 ending at position 4.
                        case 1:
                            if ((0x3ff000000000000L & l) != 0L) {
                                if (kind > 61)
                                    kind = 61;
                                jjCheckNAddStates(0, 2);
                            }
                            break;
                        case 2:
                            if (curChar == 46)
                                jjCheckNAdd(3);
                            break;
                        case 3:
                            if ((0x3ff000000000000L & l) != 0L) {
                                if (kind > 61)
                                    kind = 61;
                                jjCheckNAddTwoStates(3, 4);
                            }
                            break;
                        // State 5 takes an optional sign after the exponent letter; digits are
                        // still possible without it through state 6.
                        case 5:
                            if ((0x280000000000L & l) != 0L)
                                jjCheckNAddTwoStates(6, 9);
                            break;
                        case 6:
                            if ((0x3ff000000000000L & l) != 0L) {
                                if (kind > 61)
                                    kind = 61;
                                jjCheckNAddTwoStates(6, 7);
                            }
                            break;
                        // States 7 to 10 allow a dot and more digits after the exponent digits,
                        // either after a digit (7) or straight after a sign (9).
                        case 7:
                            if (curChar == 46)
                                jjCheckNAdd(8);
                            break;
                        case 8:
                            if ((0x3ff000000000000L & l) != 0L) {
                                if (kind > 61)
                                    kind = 61;
                                jjCheckNAdd(8);
                            }
                            break;
                        case 9:
                            if (curChar == 46)
                                jjCheckNAdd(10);
                            break;
                        case 10:
                            if ((0x3ff000000000000L & l) != 0L) {
                                if (kind > 61)
                                    kind = 61;
                                jjCheckNAdd(10);
                            }
                            break;
                        case 11:
                            if (curChar == 46)
                                jjCheckNAdd(12);
                            break;
                        // Digits after a leading dot loop in state 12 and may also take an
                        // exponent through state 4.
                        case 12:
                            if ((0x3ff000000000000L & l) != 0L) {
                                if (kind > 61)
                                    kind = 61;
                                jjCheckNAddTwoStates(12, 4);
                            }
                            break;
                        // Reached on a quote, from 14 to open the run and from 16 to continue it.
                        // 16 is only entered through 17 on a quote, so two quotes in a row stay
                        // inside the run.
                        case 14:
                        case 16:
                            if (curChar == 39)
                                jjCheckNAddStates(6, 8);
                            break;
                        case 15:
                            // The mask clears only bit 39, so any code below 64 but the single
                            // quote stays inside the run. The other two branches accept every
                            // character for state 15, the top one by way of jjbitVec0.
                            if ((0xffffff7fffffffffL & l) != 0L)
                                jjCheckNAddStates(6, 8);
                            break;
                        case 17:
                            if (curChar == 39)
                                jjstateSet[jjnewStateCnt++] = 16;
                            break;
                        case 18:
                            // A single quote in state 18 closes the run with kind 63. Because 17
                            // adds 16 at the same time, a following quote reopens it and a longer
                            // match replaces this one.
                            if (curChar == 39 && kind > 63)
                                kind = 63;
                            break;
                        // State 20, after 'B' or 'b': digits and code 36 extend the kind 69 run. A
                        // quote instead leads to 21, which accepts only codes 48 and 49, and to
                        // 18, which closes with kind 63.
                        case 20:
                            if ((0x3ff001000000000L & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAdd(98);
                            } else if (curChar == 39)
                                jjCheckNAddTwoStates(21, 18);
                            break;
                        case 21:
                            if ((0x3000000000000L & l) != 0L)
                                jjCheckNAddTwoStates(21, 18);
                            break;
                        case 23:
                            // State 23 is entered from state 0 on code 88 or 120. A quote leads to
                            // 24, which takes digits here and codes 65 to 70 and 97 to 102 in the
                            // next branch until 18 closes with kind 63.
                            if (curChar == 39)
                                jjCheckNAddTwoStates(24, 18);
                            break;
                        case 24:
                            if ((0x3ff000000000000L & l) != 0L)
                                jjCheckNAddTwoStates(24, 18);
                            break;
                        case 25:
                            if ((0x3ff001000000000L & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAdd(98);
                            }
                            break;
                        // State 26, after the kind 29 literal: letters, digits and code 36 extend
                        // a kind 69 run. A sign goes through 27 to a quote, and a quote goes
                        // straight to 28.
                        case 26:
                            if ((0x3ff001000000000L & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAdd(98);
                            } else if ((0x280000000000L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 27;
                            else if (curChar == 39)
                                jjCheckNAdd(28);
                            break;
                        case 27:
                            if (curChar == 39)
                                jjCheckNAdd(28);
                            break;
                        case 28:
                            // Inside that quote, digits lead to 28, 29, 88, 31 and 33. '-' (29),
                            // ':' (88) and '.' (31) separate digit groups, and a closing quote in
                            // 33 opens the letter chains 71, 74, 77 and 78.
                            if ((0x3ff000000000000L & l) != 0L)
                                jjCheckNAddStates(9, 13);
                            break;
                        case 29:
                            if (curChar == 45)
                                jjCheckNAdd(30);
                            break;
                        case 30:
                            if ((0x3ff000000000000L & l) != 0L)
                                jjCheckNAddStates(14, 16);
                            break;
                        case 31:
                            if (curChar == 46)
                                jjCheckNAdd(32);
                            break;
                        case 32:
                            if ((0x3ff000000000000L & l) != 0L)
                                jjCheckNAddTwoStates(32, 33);
                            break;
                        case 33:
                            if (curChar == 39)
                                jjAddStates(17, 20);
                            break;
                        case 35:
                            // States 35 to 37 accept '(', digits and ')', then record kind 64
                            // again so the token grows. The push of 68 allows a further letter
                            // chain.
                            if (curChar == 40)
                                jjCheckNAdd(36);
                            break;
                        case 36:
                            if ((0x3ff000000000000L & l) != 0L)
                                jjCheckNAddTwoStates(36, 37);
                            break;
                        case 37:
                            if (curChar == 41) {
                                if (kind > 64)
                                    kind = 64;
                                jjstateSet[jjnewStateCnt++] = 68;
                            }
                            break;
                        // States 40 to 42 are the same '(' digits ')' suffix for the chain ending
                        // in 39, recording kind 64 on the closing parenthesis.
                        case 40:
                            if (curChar == 40)
                                jjCheckNAdd(41);
                            break;
                        case 41:
                            if ((0x3ff000000000000L & l) != 0L)
                                jjCheckNAddTwoStates(41, 42);
                            break;
                        case 42:
                            if (curChar == 41 && kind > 64)
                                kind = 64;
                            break;
                        case 88:
                            // ':' leads to digit state 89, which can repeat the separator or go to
                            // the '.' fraction and closing quote states.
                            if (curChar == 58)
                                jjCheckNAdd(89);
                            break;
                        case 89:
                            if ((0x3ff000000000000L & l) != 0L)
                                jjCheckNAddStates(21, 24);
                            break;
                        case 90:
                            if ((0x3ff001000000000L & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAdd(98);
                            }
                            break;
                        case 91:
                            if ((0x3ff001000000000L & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAdd(98);
                            }
                            break;
                        case 92:
                            if ((0x3ff001000000000L & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAdd(98);
                            }
                            break;
                        case 93:
                            if ((0x3ff001000000000L & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAdd(98);
                            }
                            break;
                        case 94:
                            if ((0x3ff001000000000L & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAdd(98);
                            }
                            break;
                        case 95:
                            if ((0x3ff001000000000L & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAdd(98);
                            }
                            break;
                        case 98:
                        // State 98 extends a kind 69 run over digits and code 36. 109 is the start
                        // state after a finished literal and behaves the same.
                        case 109:
                            if ((0x3ff001000000000L & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAdd(98);
                            }
                            break;
                        case 99:
                        // A double quote in 99 or 101 (re)opens the double-quoted run. 101 is only
                        // pushed by 102 on a quote, so two quotes in a row stay inside.
                        case 101:
                            if (curChar == 34)
                                jjCheckNAddStates(3, 5);
                            break;
                        case 100:
                            // The mask clears only bit 34, so every code below 64 but the double
                            // quote stays inside the run.
                            if ((0xfffffffbffffffffL & l) != 0L)
                                jjCheckNAddStates(3, 5);
                            break;
                        case 102:
                            if (curChar == 34)
                                jjstateSet[jjnewStateCnt++] = 101;
                            break;
                        case 103:
                            // The closing double quote yields kind 69, the same kind as letter
                            // runs.
                            if (curChar == 34 && kind > 69)
                                kind = 69;
                            break;
                        case 105:
                            // Inside a backquoted run every code below 64 is accepted, since the
                            // closing code 96 is not in this range.
                            jjAddStates(25, 26);
                            break;
                        default:
                            break;
                    }

                }
                while (i != startsAt);
            } else if (curChar < 128) {
                // In this branch bit b stands for code 64 + b. 'E' (69) is bit 5 and 'e' (101) bit
                // 37, which is why case-free masks such as 0x2000000020L set two bits.
                long l = 1L << (curChar & 077);

                do {
                    switch (jjstateSet[--i]) {
                        case 0:
                            // 0x7fffffe07fffffeL is bits 1 to 26 and 33 to 58, codes 65 to 90 and
                            // 97 to 122; a letter starts a kind 69 run in 97 and 98. Code 96 opens
                            // a backquoted run.
                            if ((0x7fffffe07fffffeL & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAddTwoStates(97, 98);
                            } else if (curChar == 96)
                                jjCheckNAddTwoStates(105, 106);
                            // This test is independent of the first, so one letter can both start
                            // a run and enter one of the single-letter entry states 95, 23, 20 or
                            // 14.
                            if ((0x20000000200L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 95;
                            else if ((0x100000001000000L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 23;
                            else if ((0x400000004L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 20;
                            else if ((0x400000004000L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 14;
                            break;
                        case 4:
                            // Codes 69 and 101 take the exponent and open states 5, 6 and 9.
                            if ((0x2000000020L & l) != 0L)
                                jjAddStates(29, 31);
                            break;
                        case 13:
                            if ((0x400000004000L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 14;
                            break;
                        case 15:
                            jjCheckNAddStates(6, 8);
                            break;
                        case 19:
                            if ((0x400000004L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 20;
                            break;
                        case 20:
                            // 0x7fffffe87fffffeL also has bit 31, code 95, so state 98 continues
                            // over it while state 97 takes letters only.
                            if ((0x7fffffe87fffffeL & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAdd(98);
                            }
                            if ((0x7fffffe07fffffeL & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAddTwoStates(97, 98);
                            }
                            break;
                        case 22:
                            if ((0x100000001000000L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 23;
                            break;
                        case 24:
                            // Bits 1 to 6 and 33 to 38 are codes 65 to 70 and 97 to 102, the
                            // non-digit characters state 24 accepts.
                            if ((0x7e0000007eL & l) != 0L)
                                jjCheckNAddTwoStates(24, 18);
                            break;
                        case 25:
                            if ((0x7fffffe87fffffeL & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAdd(98);
                            }
                            if ((0x7fffffe07fffffeL & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAddTwoStates(97, 98);
                            }
                            // State 25 is the chain step before state 26. Codes 76 and 108 add 26
                            // and 27, mirroring the literal path that ends in kind 29.
                            if ((0x100000001000L & l) != 0L)
                                jjAddStates(27, 28);
                            break;
                        case 26:
                            if ((0x7fffffe87fffffeL & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAdd(98);
                            }
                            if ((0x7fffffe07fffffeL & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAddTwoStates(97, 98);
                            }
                            break;
                        case 34:
                            // Chain ends such as 34, 48, 52, 59, 64, 72, 79 and 83 record kind 64.
                            // Of these, 34, 72, 79 and 83 also add state 35 for the '(' suffix,
                            // and state 68 for one more chain.
                            if ((0x4000000040000L & l) != 0L) {
                                if (kind > 64)
                                    kind = 64;
                                jjCheckNAddTwoStates(35, 68);
                            }
                            break;
                        case 38:
                            // States 38 to 87 each accept one letter in either case and push the
                            // next state. No kind is recorded until a chain end is reached.
                            if ((0x800000008000L & l) != 0L)
                                jjAddStates(32, 36);
                            break;
                        case 39:
                            if ((0x1000000010L & l) != 0L) {
                                if (kind > 64)
                                    kind = 64;
                                jjstateSet[jjnewStateCnt++] = 40;
                            }
                            break;
                        case 43:
                            if ((0x400000004000L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 39;
                            break;
                        case 44:
                            if ((0x800000008000L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 43;
                            break;
                        case 45:
                            if ((0x800000008L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 44;
                            break;
                        case 46:
                            if ((0x2000000020L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 45;
                            break;
                        case 47:
                            if ((0x8000000080000L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 46;
                            break;
                        case 48:
                            if ((0x4000000040000L & l) != 0L && kind > 64)
                                kind = 64;
                            break;
                        case 49:
                            if ((0x20000000200000L & l) != 0L)
                                jjCheckNAdd(48);
                            break;
                        case 50:
                            if ((0x800000008000L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 49;
                            break;
                        case 51:
                            if ((0x10000000100L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 50;
                            break;
                        case 52:
                            if ((0x200000002000000L & l) != 0L && kind > 64)
                                kind = 64;
                            break;
                        case 53:
                            if ((0x200000002L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 52;
                            break;
                        case 54:
                            if ((0x1000000010L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 53;
                            break;
                        case 55:
                            if ((0x200000002L & l) != 0L)
                                jjCheckNAdd(48);
                            break;
                        case 56:
                            if ((0x2000000020L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 55;
                            break;
                        case 57:
                            if ((0x200000002000000L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 56;
                            break;
                        case 58:
                            if ((0x200000002000L & l) != 0L)
                                jjAddStates(37, 38);
                            break;
                        case 59:
                            if ((0x2000000020L & l) != 0L && kind > 64)
                                kind = 64;
                            break;
                        case 60:
                            if ((0x10000000100000L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 59;
                            break;
                        case 61:
                            if ((0x20000000200000L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 60;
                            break;
                        case 62:
                            if ((0x400000004000L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 61;
                            break;
                        case 63:
                            if ((0x20000000200L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 62;
                            break;
                        case 64:
                            if ((0x10000000100L & l) != 0L && kind > 64)
                                kind = 64;
                            break;
                        case 65:
                            if ((0x10000000100000L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 64;
                            break;
                        case 66:
                            if ((0x400000004000L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 65;
                            break;
                        case 67:
                            if ((0x800000008000L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 66;
                            break;
                        case 68:
                            if ((0x10000000100000L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 38;
                            break;
                        case 69:
                            if ((0x200000002L & l) != 0L)
                                jjCheckNAdd(34);
                            break;
                        case 70:
                            if ((0x2000000020L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 69;
                            break;
                        case 71:
                            if ((0x200000002000000L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 70;
                            break;
                        case 72:
                            if ((0x200000002000000L & l) != 0L) {
                                if (kind > 64)
                                    kind = 64;
                                jjCheckNAddTwoStates(35, 68);
                            }
                            break;
                        case 73:
                            if ((0x200000002L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 72;
                            break;
                        case 74:
                            if ((0x1000000010L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 73;
                            break;
                        case 75:
                            if ((0x20000000200000L & l) != 0L)
                                jjCheckNAdd(34);
                            break;
                        case 76:
                            if ((0x800000008000L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 75;
                            break;
                        case 77:
                            if ((0x10000000100L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 76;
                            break;
                        case 78:
                            if ((0x200000002000L & l) != 0L)
                                jjAddStates(39, 40);
                            break;
                        case 79:
                            if ((0x10000000100L & l) != 0L) {
                                if (kind > 64)
                                    kind = 64;
                                jjCheckNAddTwoStates(35, 68);
                            }
                            break;
                        case 80:
                            if ((0x10000000100000L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 79;
                            break;
                        case 81:
                            if ((0x400000004000L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 80;
                            break;
                        case 82:
                            if ((0x800000008000L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 81;
                            break;
                        case 83:
                            if ((0x2000000020L & l) != 0L) {
                                if (kind > 64)
                                    kind = 64;
                                jjCheckNAddTwoStates(35, 68);
                            }
                            break;
                        case 84:
                            if ((0x10000000100000L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 83;
                            break;
                        case 85:
                            if ((0x20000000200000L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 84;
                            break;
                        case 86:
                            if ((0x400000004000L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 85;
                            break;
                        case 87:
                            if ((0x20000000200L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 86;
                            break;
                        // States 90 to 95 form the chain entered at 95. Each also keeps the kind
                        // 69 run going, so if the chain breaks off the characters read still form
                        // a letter run.
                        case 90:
                            if ((0x7fffffe87fffffeL & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAdd(98);
                            }
                            if ((0x7fffffe07fffffeL & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAddTwoStates(97, 98);
                            }
                            if ((0x200000002L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 25;
                            break;
                        case 91:
                            if ((0x7fffffe87fffffeL & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAdd(98);
                            }
                            if ((0x7fffffe07fffffeL & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAddTwoStates(97, 98);
                            }
                            if ((0x40000000400000L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 90;
                            break;
                        case 92:
                            if ((0x7fffffe87fffffeL & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAdd(98);
                            }
                            if ((0x7fffffe07fffffeL & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAddTwoStates(97, 98);
                            }
                            if ((0x4000000040000L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 91;
                            break;
                        case 93:
                            if ((0x7fffffe87fffffeL & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAdd(98);
                            }
                            if ((0x7fffffe07fffffeL & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAddTwoStates(97, 98);
                            }
                            if ((0x2000000020L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 92;
                            break;
                        case 94:
                            if ((0x7fffffe87fffffeL & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAdd(98);
                            }
                            if ((0x7fffffe07fffffeL & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAddTwoStates(97, 98);
                            }
                            if ((0x10000000100000L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 93;
                            break;
                        case 95:
                            if ((0x7fffffe87fffffeL & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAdd(98);
                            }
                            if ((0x7fffffe07fffffeL & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAddTwoStates(97, 98);
                            }
                            if ((0x400000004000L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 94;
                            break;
                        case 96:
                            if ((0x20000000200L & l) != 0L)
                                jjstateSet[jjnewStateCnt++] = 95;
                            break;
                        case 97:
                            // State 97 follows runs that are all letters so far; once any other
                            // accepted character appears, only state 98 remains.
                            if ((0x7fffffe07fffffeL & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAddTwoStates(97, 98);
                            }
                            break;
                        case 98:
                            // State 98 continues over letters and code 95 here, and over digits
                            // and code 36 in the lower branch.
                            if ((0x7fffffe87fffffeL & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAdd(98);
                            }
                            break;
                        case 100:
                            jjAddStates(3, 5);
                            break;
                        case 104:
                            if (curChar == 96)
                                jjCheckNAddTwoStates(105, 106);
                            break;
                        case 105:
                            // The mask clears only bit 32, code 96, so every other character in
                            // this range stays inside the backquoted run.
                            if ((0xfffffffeffffffffL & l) != 0L)
                                jjCheckNAddTwoStates(105, 106);
                            break;
                        case 106:
                            // The closing code 96 yields kind 69.
                            if (curChar == 96 && kind > 69)
                                kind = 69;
                            break;
                        case 108:
                            if ((0x7fffffe87fffffeL & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAdd(98);
                            }
                            if ((0x7fffffe07fffffeL & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAddTwoStates(97, 98);
                            }
                            break;
                        case 109:
                            if ((0x7fffffe87fffffeL & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAdd(98);
                            }
                            if ((0x7fffffe07fffffeL & l) != 0L) {
                                if (kind > 69)
                                    kind = 69;
                                jjCheckNAddTwoStates(97, 98);
                            }
                            break;
                        default:
                            break;
                    }

                }
                while (i != startsAt);
            } else {
                // The word index is bits 6 and 7 of the character. U+00E9 gives index 3, whose
                // word is all ones, so it is accepted; so is every character above U+00FF.
                int i2 = curChar > 0xff ? 3 : (curChar & 0xff) >> 6;
                long l2 = 1L << (curChar & 077);

                do {
                    switch (jjstateSet[--i]) {
                        case 15:
                            if ((jjbitVec0[i2] & l2) != 0L)
                                jjAddStates(6, 8);
                            break;
                        case 100:
                            if ((jjbitVec0[i2] & l2) != 0L)
                                jjAddStates(3, 5);
                            break;
                        case 105:
                            if ((jjbitVec0[i2] & l2) != 0L)
                                jjAddStates(25, 26);
                            break;
                        default:
                            break;
                    }

                }
                while (i != startsAt);
            }

            // Records this round's best kind at curPos, the index of the character just handled,
            // then resets kind. A later round records only if some state accepts there, so the
            // longest match wins.
            if (kind != 0x7fffffff) {
                jjmatchedKind = kind;
                jjmatchedPos = curPos;
                kind = 0x7fffffff;
            }
            ++curPos;

            // Swaps halves: i becomes the end of the states just written, jjnewStateCnt moves to
            // the other half and startsAt to the base of the half just written. Example: the first
            // round writes from 107; if none were written, i is 107, startsAt becomes 107 - 0 =
            // 107, and curPos is returned.
            if ((i = jjnewStateCnt) == (startsAt = 107 - (jjnewStateCnt = startsAt)))
                return curPos;
            try {
                // End of input stops the scan with the last recorded match in place.
                curChar = input_stream.readChar();
            } catch (IOException e) {
                return curPos;
            }
        }
    }

    /**
     * Indexed by kind; a non-null entry is the fixed text used as the image. Entries 68 to 87 hold
     * the operators, e.g. index 78 is "<=", while the letter literals matched in the switch chain
     * are null and take their image from the input.
     */
    public static final String[] jjstrLiteralImages = {
            "", null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null,
            null, null, null, null, "*", null, ",", ".*",
            "(", ")", "=", "<>", "<", ">", "<=", ">=",
            ".", "@", ":", "+", "-", "||", "/", "!=",
    };

    /**
     * A single entry, matching SwitchTo, which accepts only state 0.
     */
    public static final String[] lexStateNames = {
            "DEFAULT",
    };

    /**
     * Flattened successor lists, read as inclusive index ranges by jjAddStates and
     * jjCheckNAddStates. Indices 3 to 5 (100, 102, 103) follow an opening double quote, and 6 to 8
     * (15, 17, 18) an opening single quote.
     */
    static final int[] jjnextStates = {
            1, 2, 4, 100, 102, 103, 15, 17, 18, 28, 29, 88, 31, 33, 30, 31,
            33, 71, 74, 77, 78, 88, 89, 31, 33, 105, 106, 26, 27, 5,
            6, 9, 47, 51, 54, 57, 58, 63, 67, 82, 87,
    };
}
