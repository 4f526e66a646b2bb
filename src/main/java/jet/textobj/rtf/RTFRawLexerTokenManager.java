/*
 * Splits an RTF character stream into tokens: '{', '}', ';', runs of plain text, backslash control
 * words (lowercase letters, optional hyphen and digits, optional closing space), one-character
 * control symbols and the "\*" marker. getNextToken skips CR and LF, lets startMove match
 * single-character tokens or hand off to jjMoveNfa, and backs the stream up to the longest match.
 * It then either returns the token after finishToken renumbers its kind, or, for "\*", keeps it as
 * a special token attached to the next returned token. jjMoveNfa keeps active states in a
 * double-buffered stateSet with per-round stamps, so each state is added at most once per
 * character. finishToken also reads extra raw characters for some keyword ids.
 */
package jet.textobj.rtf;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.IOException;

public class RTFRawLexerTokenManager implements RTFRawLexerConstants {
  /**
   * Per-state stamp of the jjround in which the state was last added; addState compares against it
   * to skip duplicates.
   */
  private final int[] stateRounds = new int[8];

  /**
   * Indexed by (char & 0xff) >> 6; only blocks 2 and 3 are set, so a character above 127 matches
   * only if its low byte is 128 to 255.
   */
  static final long[] charClassBits = new long[] { 0x0L, 0x0L, 0xffffffffffffffffL,
      0xffffffffffffffffL };

  /**
   * States added by addStateRange(0, 3) after a lowercase letter: more letters (1), a hyphen (2),
   * digits (3) or a closing space (4).
   */
  static final int[] sequenceKinds = new int[] { 1, 2, 3, 4 };

  /**
   * Fixed images indexed by matched kind; jjFillToken uses GetImage for null entries, and kind 0
   * gets the empty image.
   */
  public static final String[] jjstrLiteralImages =
      new String[] { "", null, null, null, "{", "}", null, null, ";", };

  public static final String[] lexStateNames = new String[] { "DEFAULT", };

  /**
   * Bit k set means kind k is returned to the caller: kinds 0, 4, 5, 6, 7 and 8.
   */
  static final long[] textActionKinds = new long[] { 0x1f1L, };

  static final long[] unusedKinds = new long[] { 0xeL, };

  /**
   * Only kind 3, the "\*" marker, is kept as a special token.
   */
  static final long[] specialTokenKinds = new long[] { 0x8L, };

  /**
   * Two halves of eight: jjMoveNfa reads current states from one half while addState writes
   * next-character states into the other, and the halves swap each round.
   */
  private final int[] stateSet = new int[2 * 8];

  private final void resetStateRounds() {
    // Runs before jjround overflows and on ReInit; marks become Integer.MIN_VALUE, below the
    // restarted jjround of -0x7fffffff, so no state looks already added.
    jjround = -0x7fffffff;
    int i = 8;
    while (i-- > 0) {
      stateRounds[i] = 0x80000000;
    }
  }

  public void SwitchTo(int lexState) {
    // lexStateNames holds only DEFAULT, so 0 is the only accepted state; anything else throws with
    // code 2 and leaves curLexState unchanged.
    if (lexState >= 1 || lexState < 0)
      throw new TokenMgrError(
          "Error: Ignoring invalid lexical state : " + lexState + ". State unchanged.",
          2);
    else
      curLexState = lexState;
  }

  public RTFRawLexerTokenManager(ASCII_CharStream stream) {
    input_stream = stream;
  }

  public RTFRawLexerTokenManager(ASCII_CharStream stream, int lexState) {
    this(stream);
    SwitchTo(lexState);
  }

  public void ReInit(ASCII_CharStream stream) {
    // Clears match bookkeeping and round stamps so marks from the previous stream cannot stop
    // addState from adding a state.
    jjmatchedPos = jjnewStateCnt = 0;
    curLexState = defaultLexState;
    input_stream = stream;
    resetStateRounds();
  }

  public void ReInit(ASCII_CharStream stream, int lexState) {
    ReInit(stream);
    SwitchTo(lexState);
  }

  /**
   * Must run after any backup in getNextToken, so the image and end position cover only the
   * matched text.
   */
  private final Token jjFillToken() {
    Token t = Token.newToken(jjmatchedKind);
    t.kind = jjmatchedKind;
    String im = jjstrLiteralImages[jjmatchedKind];
    t.image = (im == null) ? input_stream.GetImage() : im;
    t.beginLine = input_stream.getBeginLine();
    t.beginColumn = input_stream.getBeginColumn();
    t.endLine = input_stream.getEndLine();
    t.endColumn = input_stream.getEndColumn();
    return t;
  }

  /**
   * Filled by finishToken from the stream suffix or a literal image; reset to null at the start of
   * each token.
   */
  StringBuffer image;
  int jjimageLen;
  int lengthOfMatch;
  protected char curChar;

  /**
   * At position 0 with kind 3 still possible, the NFA continues from state 5, the state after a
   * backslash; otherwise no state is returned.
   */
  private final int computeState(int pos, long active0) {
    switch (pos) {
      case 0:
        if ((active0 & 0x8L) != 0L)
          return 5;
        return -1;
      default:
        return -1;
    }
  }

  private final int computeStateAt(int pos, long active0) {
    return jjMoveNfa(computeState(pos, active0), pos + 1);
  }

  /**
   * Runs with the backslash already read. "\*" matches directly as kind 3 of length 2; any other
   * character goes to the NFA at state 5 with curPos 1. If input ends after the backslash, it
   * returns 1 with no kind recorded, and getNextToken reports an error.
   */
  private final int handleBackslash(long active0) {
    try {
      curChar = input_stream.readChar();
    } catch (IOException e) {
      computeState(0, active0);
      return 1;
    }
    switch (curChar) {
      case 42:
        if ((active0 & 0x8L) != 0L)
          return recordMatch(1, 3);
        break;
      default:
        break;
    }
    return computeStateAt(0, active0);
  }

  int curLexState = 0;

  int defaultLexState = 0;

  int jjnewStateCnt;

  int jjround;

  /**
   * Index of the last character of the longest match, so the match length is jjmatchedPos + 1.
   */
  int jjmatchedPos;

  int jjmatchedKind;

  // Runs the NFA from startState and returns the position after the last character read.
  private final int jjMoveNfa(int startState, int curPos) {
    // Example "\par ": from state 5, 'p' gives kind 6 and adds states 1 to 4, 'a' and 'r' stay in
    // state 1, and the space reaches state 4 and adds nothing, so it returns curPos 5 with
    // jjmatchedPos 4.
    int startsAt = 0;
    jjnewStateCnt = 8;
    int i = 1;
    stateSet[0] = startState;
    int kind = 0x7fffffff;
    while (true) {
      if (++jjround == 0x7fffffff)
        resetStateRounds();
      if (curChar < 64) {
        long l = 1L << curChar;
        do {
          switch (stateSet[--i]) {
            case 5:
              // State 5: any character below 64 other than a digit or '*' is a one-character
              // control symbol of kind 6.
              if ((0xfc00fbffffffffffL & l) != 0L) {
                if (kind > 6)
                  kind = 6;
              }
              break;
            case 0:
              // The mask leaves out tab, LF, CR and ';', so these end a text run; a tab on its own
              // becomes kind 6.
              if ((0xf7ffffffffffd9ffL & l) != 0L) {
                if (kind > 7)
                  kind = 7;
                addState(7);
              } else if (curChar == 9) {
                if (kind > 6)
                  kind = 6;
              }
              break;
            case 2:
              if (curChar == 45)
                addState(3);
              break;
            case 3:
              // The mask covers '0' to '9'; each digit extends the control word and may be
              // followed by more digits or one space.
              if ((0x3ff000000000000L & l) != 0L) {
                if (kind > 6)
                  kind = 6;
                addStates(3, 4);
              }
              break;
            case 4:
              // A single space ends a control word and becomes part of its image.
              if (curChar == 32) {
                if (kind > 6)
                  kind = 6;
              }
              break;
            case 6:
              if (curChar == 9) {
                if (kind > 6)
                  kind = 6;
              }
              break;
            case 7:
              if ((0xf7ffffffffffd9ffL & l) == 0L) {
                break;
              }
              if (kind > 7)
                kind = 7;
              addState(7);
              break;
          }
        } while (i != startsAt);
      } else if (curChar < 128) {
        long l = 1L << (curChar & 077);
        do {
          switch (stateSet[--i]) {
            case 5:
              // Lowercase 'a' to 'z' start a control word and open states 1 to 4; '@', '[' to '`'
              // and '{' to DEL are one-character symbols; uppercase letters match nothing here.
              if ((0x7fffffe00000000L & l) != 0L) {
                if (kind > 6)
                  kind = 6;
                addStateRange(0, 3);
              } else if ((0xf8000001f8000001L & l) != 0L) {
                if (kind > 6)
                  kind = 6;
              }
              break;
            case 0:
              // The mask leaves out '\\', '{' and '}', so these also end a text run.
              if ((0xd7ffffffefffffffL & l) != 0L) {
                if (kind > 7)
                  kind = 7;
                addState(7);
              } else if (curChar == 92)
                addStates(1, 5);
              break;
            case 1:
              if ((0x7fffffe00000000L & l) != 0L) {
                if (kind > 6)
                  kind = 6;
                addStateRange(0, 3);
              }
              break;
            case 7:
              if ((0xd7ffffffefffffffL & l) == 0L) {
                break;
              }
              if (kind > 7)
                kind = 7;
              addState(7);
              break;
          }
        } while (i != startsAt);
      } else {
        // The block index and bit come from the low byte only, tested against charClassBits.
        int i2 = (curChar & 0xff) >> 6;
        long l2 = 1L << (curChar & 077);
        do {
          switch (stateSet[--i]) {
            case 5:
              if ((charClassBits[i2] & l2) != 0L) {
                if (kind > 6)
                  kind = 6;
              }
              break;
            case 0:
            case 7:
              if ((charClassBits[i2] & l2) == 0L) {
                break;
              }
              if (kind > 7)
                kind = 7;
              addState(7);
              break;
          }
        } while (i != startsAt);
      }
      // A kind found on this character becomes the longest match so far; when both kinds fire, 6
      // wins because the smaller kind is kept.
      if (kind != 0x7fffffff) {
        jjmatchedKind = kind;
        jjmatchedPos = curPos;
        kind = 0x7fffffff;
      }
      ++curPos;
      // Swaps halves. If no state was added, the count still equals the other half's start, and
      // curPos is the number of characters consumed.
      int i2 = i = jjnewStateCnt;
      jjnewStateCnt = startsAt;
      if (i2 == (startsAt = 8 - startsAt))
        return curPos;
      try {
        // End of input keeps the longest match found among the characters already read.
        curChar = input_stream.readChar();
      } catch (IOException e) {
        return curPos;
      }
    }
  }

  /**
   * Records a fixed-length match; the return value is the number of characters consumed, e.g.
   * recordMatch(0, 8) returns 1 for ';'.
   */
  private final int recordMatch(int length, int kind) {
    jjmatchedKind = kind;
    jjmatchedPos = length;
    return length + 1;
  }

  /**
   * Adds sequenceKinds[start] through sequenceKinds[end] inclusive; (0, 3) adds states 1, 2, 3 and
   * 4.
   */
  private final void addStateRange(int start, int end) {
    do
      addState(sequenceKinds[start]);
    while (start++ != end);
  }

  private final void addStatePair(int state) {
    addState(sequenceKinds[state]);
    addState(sequenceKinds[state + 1]);
  }

  /**
   * Adds exactly the two given state numbers, not through sequenceKinds; addStates(3, 4) allows
   * more digits or the closing space.
   */
  private final void addStates(int start, int end) {
    addState(start);
    addState(end);
  }

  private ASCII_CharStream input_stream;

  /**
   * Reads exactly l characters; initial capacity is capped at 8192 and grows as needed. A negative
   * length or end of input throws IOException.
   */
  char[] readChars(int l) throws IOException {
    if (l < 0)
      throw new IOException("Invalid length: " + l);
    CharArrayWriter nc = new CharArrayWriter(Math.min(l, 8192));
    for (int i = 0; i < l; i++)
      nc.write(input_stream.readChar());
    return nc.toCharArray();
  }

  /**
   * Like readChars, but keeps only the low 8 bits of each character.
   */
  byte[] readBytes(int l) throws IOException {
    if (l < 0)
      throw new IOException("Invalid length: " + l);
    ByteArrayOutputStream nc = new ByteArrayOutputStream(Math.min(l, 8192));
    for (int i = 0; i < l; i++)
      nc.write((byte) input_stream.readChar());
    return nc.toByteArray();
  }

  public final Token getNextToken() {
    Token specialToken = null;
    Token matchedToken;
    int curPos = 0;

    EOFLoop:
    while (true) {
      try {
        // End of input returns a kind 0 token with an empty image, still carrying any pending
        // special tokens.
        curChar = input_stream.BeginToken();
      } catch (java.io.IOException e) {
        jjmatchedKind = 0;
        matchedToken = jjFillToken();
        matchedToken.specialToken = specialToken;
        return matchedToken;
      }
      image = null;
      jjimageLen = 0;

      // skip line breaks
      while (true) {
        try {
          // 0x2400 has bits 10 and 13, so LF and CR are skipped before each token; end of input
          // here restarts the outer loop, which calls BeginToken again.
          if (curChar > 13 || (1L << curChar & 0x2400L) == 0L) {
            break;
          }
          curChar = input_stream.BeginToken();
        } catch (java.io.IOException e1) {
          continue EOFLoop;
        }
      }
      jjmatchedKind = 0x7fffffff;
      jjmatchedPos = 0;
      curPos = startMove();
      // No rule matched, so the loop exits to the error report.
      if (jjmatchedKind == 0x7fffffff) {
        break;
      }
      // Pushes back characters read past the longest match; for "\b1x", curPos is 4 and
      // jjmatchedPos is 2, so 'x' returns to the stream.
      if (jjmatchedPos + 1 < curPos)
        input_stream.backup(curPos - jjmatchedPos - 1);
      if ((textActionKinds[jjmatchedKind >> 6] & (1L << (jjmatchedKind & 077))) != 0L) {
        matchedToken = jjFillToken();
        // Set before finishToken, which reads it to decide isExt.
        matchedToken.specialToken = specialToken;
        finishToken(matchedToken);
        return matchedToken;
      }
      // Each "\*" links back to the previous one through specialToken and forward through next,
      // and the loop then reads the following token.
      if ((specialTokenKinds[jjmatchedKind >> 6]
          & (1L << (jjmatchedKind & 077))) != 0L) {
        matchedToken = jjFillToken();
        if (specialToken == null) {
          specialToken = matchedToken;
        } else {
          matchedToken.specialToken = specialToken;
          specialToken.next = matchedToken;
          specialToken = matchedToken;
        }
      }
    }
    int error_line = input_stream.getEndLine();
    int error_column = input_stream.getEndColumn();
    String error_after = null;
    boolean EOFSeen = false;
    try {
      // Probes for remaining input; the error position and text depend on whether the stream has
      // ended.
      input_stream.readChar();
      input_stream.backup(1);
    } catch (java.io.IOException e1) {
      EOFSeen = true;
      error_after = (curPos <= 1) ? "" : input_stream.GetImage();
      if (curChar == '\n' || curChar == '\r') {
        error_line++;
        error_column = 0;
      } else
        error_column++;
    }
    if (!EOFSeen) {
      // Steps back over the unmatched character, so the reported text is only what came before it.
      input_stream.backup(1);
      error_after = (curPos <= 1) ? "" : input_stream.GetImage();
    }
    throw new TokenMgrError(EOFSeen, curLexState, error_line, error_column, error_after,
        curChar, 0);
  }

  final void finishToken(Token token) {
    KwdToken ktok;
    int id;
    // Renumbers the kind: text 7 becomes 2, '{' 4 becomes 3, '}' stays 5, ';' 8 becomes 1, and
    // control words stay 6.
    switch (jjmatchedKind) {
      case 7:
        if (image == null)
          image = new StringBuffer(new String(input_stream.GetSuffix(
              jjimageLen + (lengthOfMatch = jjmatchedPos + 1))));
        else
          image.append(new String(
              input_stream.GetSuffix(jjimageLen + (lengthOfMatch = jjmatchedPos + 1))));
        token.kind = 2;
        break;
      case 4:
        if (image == null)
          image = new StringBuffer(jjstrLiteralImages[4]);
        else
          image.append(jjstrLiteralImages[4]);
        token.kind = 3;
        break;
      case 5:
        if (image == null)
          image = new StringBuffer(jjstrLiteralImages[5]);
        else
          image.append(jjstrLiteralImages[5]);
        token.kind = 5;
        break;
      case 8:
        if (image == null)
          image = new StringBuffer(jjstrLiteralImages[8]);
        else
          image.append(jjstrLiteralImages[8]);
        token.kind = 1;
        break;
      case 6:
        if (image == null)
          image = new StringBuffer(new String(
              input_stream.GetSuffix(jjimageLen + (lengthOfMatch = jjmatchedPos + 1))));
        else
          image.append(new String(
              input_stream.GetSuffix(jjimageLen + (lengthOfMatch = jjmatchedPos + 1))));
        token.kind = 6;
        // The cast needs Token.newToken to have made a KwdToken for kind 6; init runs before getId
        // and param are read.
        ktok = (KwdToken) token;
        ktok.init();
        // Special tokens are only kind 3 "\*" tokens, so a control word right after "\*" is marked
        // as an extension.
        if (ktok.specialToken != null && ktok.specialToken.kind == 3)
          ktok.isExt = true;
        id = ktok.getId();
        try {
          switch (id) {
            case 107:
              // binary data: read param characters
              ktok.bdata = readChars(ktok.param);
              break;
            case 945:
              // unicode character given by the parameter
              ktok.kind = 2;
              // The char cast keeps only the low 16 bits of param.
              ktok.image = "" + (char) ktok.param;
              break;
            case 12:
              // character given by two hex digits
              char[] _c_rnl = new char[1];
              // Each of the two bytes becomes one char and is parsed in base 16, e.g. "4a" gives
              // 74; non-hex input throws NumberFormatException, which the IOException handler does
              // not catch.
              _c_rnl[0] = (char) Integer.parseInt(new String(readBytes(2), 0), 16);
              ktok.image = new String(_c_rnl);
              break;
          }
        } catch (IOException e) {
          // End of input, or a negative param given to readChars, ends up here.
          throw new TokenMgrError("Can't get enough bytes for token:" + ktok, 0);
        }
        return;
    }
  }

  private final void addState(int state) {
    // The round stamp blocks a second add of the same state for the same character.
    if (stateRounds[state] != jjround) {
      stateSet[jjnewStateCnt++] = state;
      stateRounds[state] = jjround;
    }
  }

  private final int startMove() {
    // ';', '{' and '}' are one-character tokens; a backslash needs lookahead for "\*"; every other
    // character starts the NFA at state 0.
    switch (curChar) {
      case 59:
        return recordMatch(0, 8);
      case 92:
        return handleBackslash(0x8L);
      case 123:
        return recordMatch(0, 4);
      case 125:
        return recordMatch(0, 5);
      default:
        return jjMoveNfa(0, 0);
    }
  }
}
