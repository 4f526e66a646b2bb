package jet.report.xls;

public class Script
{
  boolean debugEnabled;
  /** number of syntax errors reported */
  int yynerrs;
  /** error recovery countdown; nonzero while recovering from a syntax error */
  int yyerrflag;
  /** yychar is the current token */
  int yychar;
  /**
   * State and value stacks are kept in step: every push and pop of a state is matched on
   * valueStack.
   */
  int[] stateStack;
  /**
   * Index of the top entry; a value below 0 means the stack is empty.
   */
  int stackTop;
  Scriptval reducedValue;
  /**
   * Pushed with every shift, including the shift of the error token during recovery.
   */
  Scriptval shiftedValue;
  Scriptval[] valueStack;
  /**
   * ruleLhs and yyLen are indexed by rule number, giving the left-side symbol and the right-side
   * length of each rule.
   */
  static final short[] ruleLhs;
  static final short[] yyLen;
  static final short[] stateDefault;
  static final short[] gotoDefault;
  static final short[] shiftBase;
  static final short[] reduceBase;
  static final short[] gotoBase;
  /**
   * table and check are shared by the shift, reduce and goto lookups, with valid indexes 0..3522.
   */
  static final short[] table;
  static final short[] check;
  static final String[] tokenNames;
  static final String[] yyRule;

  /**
   * Reset to 0 by one rule and incremented by each argument rule, then passed to emitCode cast to
   * byte. A count of 130 would be passed as (byte) -126.
   */
  int PendingCount = 0;   //Arguments count of the pending call.
  int lineNo;
  int colNo;
  int offsetNo;
  XYylex1 yylex;

  /** the table-driven parser.
      Shifts tokens from yylex() and emits code on each reduction.
      @return 0 when the input is accepted, 1 on an unrecoverable syntax error.
    */
  int parse () {
    // Counters and the lookahead are reset on every call, so parse() can be run again on the same
    // object.
    parseReset();
    yynerrs = 0;
    yyerrflag = 0;
    yychar = -1;
    short s = 0;

    // The stack always starts with state 0, which the accept test below relies on.
    pushState(s);

    for (;;) {
      boolean reduce = true;
      if (debugEnabled) debug("loop");
      // A nonzero default means this state reduces by that rule without looking at a token. Zero
      // means the shift and reduce tables must be consulted.
      int yyn = stateDefault[s];
      // table and check are indexed up to 3522
      while (yyn == 0) {
        if (debugEnabled) debug("yyn:" + yyn + "  state:" + s + "  char:" + yychar);
        //yychar is the current token symbol
        if (yychar < 0) {
          yychar = yylex(); if (yychar < 0) {
            yychar = 0;
            if (debugEnabled) traceState(s, yychar);
          }
        }
        short yyer = shiftBase[s];
        // A zero shiftBase means the state has no shift entries at all.
        if (yyer != 0 && (yyn = yyer + yychar) >= 0 &&
            yyn <= 3522 && check[yyn] == yychar) {
          if (debugEnabled) debug("state "+s+", shifting to state "+table[yyn]+"");
          s = table[yyn];
          pushState(s);
          pushValue(shiftedValue);
          // The lookahead is consumed; the next pass reads a fresh token.
          yychar = -1;
          // Each successful shift moves one step closer to leaving error recovery. After three
          // shifts in a row, new errors are reported again.
          if (yyerrflag > 0){
            --yyerrflag;
          }
          // The shift is complete, so the reduction block below is skipped for this pass.
          reduce = false;
          break;
        }
        short yyred = reduceBase[s];
        int yyr;
        // With neither a shift nor a reduce entry for this token, the parser enters error
        // recovery.
        if (yyred == 0 || (yyr = yyred + yychar) < 0 ||
            yyr > 3522 || check[yyr] != yychar) {
          // A new "syntax error" is reported and counted only when recovery is not already under
          // way, so errors within three shifts of the previous one do not raise yynerrs.
          if (yyerrflag == 0) {
            reportScriptError("syntax error");
            ++yynerrs;
          }
          // yyerrflag is 3 on entry only if an error arrives within three shifts of the last one.
          // In that case the failing lookahead is dropped instead of popping states again.
          if (yyerrflag < 3) { //low error count?
            yyerrflag = 3;
            // Pop states until one can shift token 256. If the stack empties first, parsing gives
            // up and returns 1.
            for (;;) {
              // stackTop below 0 means the state stack is empty, and peekState(0) would have no
              // state to read.
              if (stackTop < 0) {
                reportScriptError("stack underflow. aborting...");
                return 1;
              }
              int yyx = shiftBase[peekState(0)];
              if (yyx != 0) {
                // Token 256 is the symbol the tables shift during error recovery, so this looks
                // for an entry for it in the state on top of the stack.
                yyx += 256;
                if (yyx >= 0 && yyx <= 3522 && check[yyx] == 256) {
                  if (debugEnabled) debug("state "+peekState(0)+", error recovery shifting to state "+table[yyx]+" ");
                  s = table[yyx];
                  pushState(s);
                  pushValue(shiftedValue);
                  reduce = false;
                  break;
                }
              }
              if (debugEnabled) debug("error recovery discarding state "+peekState(0)+" ");
              if (stackTop < 0) {
                reportScriptError("Stack underflow. aborting...");
                return 1;
              }
              popState();
              popValue();
            }
          }
          else {            //discard a token already shifted
            // At end of input there is nothing left to discard, so recovery fails with 1.
            if (yychar == 0) return 1; //end of stream
            if (debugEnabled) {
              String tok = null;
              // Token names are looked up only for codes up to 512. Unnamed or larger codes print
              // as illegal-symbol.
              if (yychar <= 512) tok = tokenNames[yychar];
              if (tok == null) tok = "illegal-symbol";
              debug("state "+s+", error recovery discards token "+yychar+" ("+tok+")");
            }
            yychar = -1;  //read another one
          }
          // Restart the lookup from the default of whatever state recovery left on top.
          yyn = stateDefault[s];
          continue;
        }
        if (debugEnabled) debug("reduce");
        // For a reduction, table[] holds the rule number, which indexes yyLen, ruleLhs and the
        // switch below.
        yyn = table[yyr];
        reduce = true;
        break;
      }

      if (reduce) {
        short yym = yyLen[yyn];
        if (debugEnabled) debug("state "+s+", reducing "+yym+" by rule "+yyn+" ("+yyRule[yyn]+")");
        // $$ defaults to the first right-side symbol: for yym = 3, peekValue(2). An empty rule
        // (yym 0) leaves reducedValue as it was after the previous reduction.
        if (yym > 0)
          reducedValue = peekValue(yym-1);
        // Actions run before the stacks are popped, so peekValue(k) is the right-side symbol k
        // places from its end. For a three-symbol rule, peekValue(2) is the first symbol and
        // peekValue(0) is the last.
        switch (yyn) {
          case 5:
            // Some rules share a byte: 5 and 13 write 21, 12 and 14 write 8, and 24, 42 (68) and
            // 38, 49 (36) also emit the same name.
            writeByte((byte) 21);
            break;
          case 6:
            writeByte((byte) 9);
            break;
          case 7:
            writeByte((byte) 10);
            break;
          // The int (147, 149) and double (148, 150) forms apply the same [-1, 1] warning and
          // share an emitted state: 98 or 99.
          case 8:
            writeByte((byte) 11);
            break;
          case 9:
            writeByte((byte) 12);
            break;
          case 10:
            writeByte((byte) 13);
            break;
          case 11:
            writeByte((byte) 14);
            break;
          case 12:
            writeByte((byte) 8);
            break;
          case 13:
            writeByte((byte) 21);
            break;
          case 14:
            writeByte((byte) 8);
            break;
          case 15:
            writeByte((byte) 3);
            break;
          case 16:
            writeByte((byte) 4);
            break;
          case 17:
            writeByte((byte) 5);
            break;
          case 18:
            writeByte((byte) 6);
            break;
          case 19:
            writeByte((byte) 7);
            break;
          case 20:
            writeByte((byte) 20);
            break;
          case 21:
            writeByte((byte) 19);
            break;
          case 22:
            writeByte((byte) 18);
            break;
          case 24:
            writeByte((byte) 68);
            emitName(peekValue(0).sval);
            break;
          case 26:
            emitBool(peekValue(0).bval);
            break;
          case 27:
            emitString(peekValue(0).sval);
            break;
          case 28:
            emitInt(peekValue(0).ival);
            break;
          case 29:
            writeDouble(peekValue(0).dval);
            break;
          case 30:
            PendingCount++;
            break;
          case 31:
            PendingCount++;
            break;
          case 32:
            PendingCount++;
            break;
          case 33:
            PendingCount++;
            break;
          case 34:
            PendingCount++;
            break;
          case 35:
            PendingCount++;
            break;
          case 38:
            writeByte((byte) 36);
            emitName(peekValue(0).sval);
            break;
          case 39:
            writeByte((byte) 58);
            emitTag(peekValue(0).sval);
            break;
          case 41:
            writeByte((byte) 69);
            emitPair(peekValue(2).sval, peekValue(0).sval);
            break;
          case 42:
            writeByte((byte) 68);
            emitName(peekValue(0).sval);
            break;
          case 45:
            writeByte((byte) 100);
            emitName(peekValue(0).sval);
            break;
          case 46:
            writeByte((byte) 37);
            emitPair(peekValue(2).sval, peekValue(0).sval);
            break;
          case 47:
            writeByte((byte) 59);
            emitNamePair(peekValue(2).sval, peekValue(0).sval);
            break;
          case 48:
            writeByte((byte) 101);
            emitPair(peekValue(2).sval, peekValue(0).sval);
            break;
          case 49:
            writeByte((byte) 36);
            emitName(peekValue(0).sval);
            break;
          case 51:
            PendingCount++;
            break;
          case 52:
            PendingCount++;
            break;
          case 53:
            PendingCount++;
            break;
          case 54:
            PendingCount++;
            break;
          case 55:
            PendingCount++;
            break;
          case 56:
            PendingCount++;
            break;
          // Each reset rule (57, 59, 63, ...) must reduce before the argument rules it counts. The
          // following rule then emits the total, so nesting another call between them would
          // overwrite the count.
          case 57:
            PendingCount = 0;
            break;
          case 58:
            emitCode((byte) PendingCount, (short) 0);
            break;
          case 59:
            PendingCount = 0;
            break;
          case 60:
            emitCode((byte) PendingCount, (short) 169);
            break;
          case 61:
            emitState((short) 2);
            break;
          case 62:
            emitState((short) 3);
            break;
          case 63:
            PendingCount = 0;
            break;
          case 64:
            emitCode((byte) PendingCount, (short) 4);
            break;
          case 65:
            PendingCount = 0;
            break;
          case 66:
            emitCode((byte) PendingCount, (short) 5);
            break;
          case 67:
            PendingCount = 0;
            break;
          case 68:
            emitCode((byte) PendingCount, (short) 6);
            break;
          case 69:
            PendingCount = 0;
            break;
          case 70:
            emitCode((byte) PendingCount, (short) 7);
            break;
          case 71:
            emitCode((byte) 1, (short) 8);
            break;
          case 72:
            emitCode((byte) 1, (short) 9);
            break;
          case 73:
            emitState((short) 10);
            break;
          case 74:
            PendingCount = 0;
            break;
          case 75:
            emitCode((byte) PendingCount, (short) 11);
            break;
          case 76:
            PendingCount = 0;
            break;
          case 77:
            emitCode((byte) PendingCount, (short) 12);
            break;
          case 78:
            emitCode((byte) 2, (short) 13);
            break;
          case 79:
            emitBool(peekValue(1).bval);
            emitCode((byte) 3, (short) 14);
            break;
          case 80:
            emitState((short) 15);
            break;
          case 81:
            emitState((short) 16);
            break;
          case 82:
            emitState((short) 17);
            break;
          case 83:
            emitState((short) 18);
            break;
          case 84:
            emitState((short) 19);
            break;
          case 85:
            emitState((short) 20);
            break;
          case 86:
            emitState((short) 21);
            break;
          case 87:
            emitState((short) 22);
            break;
          case 88:
            emitState((short) 23);
            break;
          case 89:
            emitState((short) 24);
            break;
          case 90:
            emitState((short) 25);
            break;
          case 91:
            emitState((short) 26);
            break;
          case 92:
            emitState((short) 27);
            break;
          case 93:
            emitCode((byte) 2, (short) 28);
            break;
          case 94:
            emitInt(peekValue(3).ival);
            emitInt(peekValue(1).ival);
            emitCode((byte) 3, (short) 29);
            break;
          case 95:
            emitState((short) 30);
            break;
          case 96:
            emitState((short) 31);
            break;
          case 97:
            emitState((short) 32);
            break;
          case 98:
            emitState((short) 33);
            break;
          case 99:
            emitState((short) 34);
            break;
          case 100:
            emitState((short) 35);
            break;
          case 101:
            PendingCount = 0;
            break;
          case 102:
            emitCode((byte) PendingCount, (short) 36);
            break;
          case 103:
            PendingCount = 0;
            break;
          case 104:
            emitCode((byte) PendingCount, (short) 37);
            break;
          case 105:
            emitState((short) 38);
            break;
          case 106:
            emitState((short) 39);
            break;
          case 107:
            emitInt(peekValue(0).ival);
            break;
          case 108:
            emitState((short) 40);
            break;
          case 109:
            emitInt(peekValue(0).ival);
            break;
          case 110:
            emitState((short) 41);
            break;
          case 111:
            emitInt(peekValue(0).ival);
            break;
          case 112:
            emitState((short) 42);
            break;
          case 113:
            emitInt(peekValue(0).ival);
            break;
          case 114:
            emitState((short) 43);
            break;
          case 115:
            emitInt(peekValue(0).ival);
            break;
          case 116:
            emitState((short) 44);
            break;
          case 117:
            emitInt(peekValue(0).ival);
            break;
          case 118:
            emitState((short) 45);
            break;
          case 119:
            PendingCount = 0;
            break;
          case 120:
            emitCode((byte) PendingCount, (short) 46);
            break;
          case 121:
            emitInt(peekValue(0).ival);
            break;
          case 122:
            emitState((short) 47);
            break;
          case 123:
            emitState((short) 48);
            break;
          case 124:
            emitBool(peekValue(3).bval);
            emitBool(peekValue(1).bval);
            emitCode((byte) 4, (short) 49);
            break;
          case 125:
            emitBool(peekValue(1).bval);
            emitCode((byte) 4, (short) 50);
            break;
          case 126:
            emitBool(peekValue(3).bval);
            emitBool(peekValue(1).bval);
            emitCode((byte) 4, (short) 51);
            break;
          case 127:
            emitBool(peekValue(1).bval);
            emitCode((byte) 4, (short) 52);
            break;
          case 128:
            emitState((short) 63);
            break;
          case 129:
            emitCode((byte) 3, (short) 64);
            break;
          case 130:
            emitState((short) 65);
            break;
          case 131:
            emitState((short) 66);
            break;
          case 132:
            emitState((short) 67);
            break;
          case 133:
            emitState((short) 68);
            break;
          case 134:
            emitState((short) 69);
            break;
          case 135:
            // Range checks in the actions only warn. The out-of-range value is still emitted and
            // parsing continues.
            if (peekValue(1).ival < 1 || peekValue(1).ival > 7) {
              rangeWarning("param2 value " + peekValue(1).ival + " is out of range [1, 7].");
            }
            emitInt(peekValue(1).ival);
            emitCode((byte) 2, (short) 70);
            break;
          case 136:
            emitState((short) 71);
            break;
          case 137:
            emitState((short) 72);
            break;
          case 138:
            emitState((short) 73);
            break;
          case 139:
            emitState((short) 74);
            break;
          case 140:
            emitState((short) 75);
            break;
          case 141:
            emitState((short) 76);
            break;
          case 142:
            emitState((short) 77);
            break;
          case 143:
            emitCode((byte) 3, (short) 82);
            break;
          case 144:
            writeByte((byte) 69);
            emitPair(peekValue(3).sval, peekValue(1).sval);
            emitState((short) 83);
            break;
          case 145:
            emitState((short) 86);
            break;
          case 146:
            emitState((short) 97);
            break;
          case 147:
            if (peekValue(1).ival > 1 || peekValue(1).ival < -1) {
              rangeWarning("param1 value " + peekValue(1).ival + " is out of range [-1, 1].");
            }
            emitInt(peekValue(1).ival);
            emitState((short) 98);
            break;
          case 148:
            if (peekValue(1).dval > 1.0 || peekValue(1).dval < -1.0) {
              rangeWarning("param1 value " + peekValue(1).dval + " is out of range [-1, 1].");
            }
            writeDouble(peekValue(1).dval);
            emitState((short) 98);
            break;
          case 149:
            if (peekValue(1).ival > 1 || peekValue(1).ival < -1) {
              rangeWarning("param1 value " + peekValue(1).ival + " is out of range [-1, 1].");
            }
            emitInt(peekValue(1).ival);
            emitState((short) 99);
            break;
          case 150:
            if (peekValue(1).dval > 1.0 || peekValue(1).dval < -1.0) {
              rangeWarning("param1 value " + peekValue(1).dval + " is out of range [-1, 1].");
            }
            writeDouble(peekValue(1).dval);
            emitState((short) 99);
            break;
          case 151:
            PendingCount = 0;
            emitInt(peekValue(0).ival);
            break;
          case 152:
            // Only values above PendingCount warn, and the code is emitted either way. The count
            // passed is PendingCount + 1, which is 1 when no arguments were counted.
            if (peekValue(4).ival > PendingCount) {
              rangeWarning("param1 value " + peekValue(4).ival + " is out of range [1, " + PendingCount + "].");
            }
            emitCode((byte) (PendingCount + 1), (short) 100);
            break;
          case 153:
            emitInt(peekValue(3).ival);
            emitBool(peekValue(1).bval);
            emitCode((byte) 4, (short) 101);
            break;
          case 154:
            emitInt(peekValue(3).ival);
            emitBool(peekValue(1).bval);
            emitCode((byte) 4, (short) 102);
            break;
          case 155:
            emitState((short) 105);
            break;
          case 156:
            emitCode((byte) 2, (short) 109);
            break;
          case 157:
            if (peekValue(1).ival > 255 || peekValue(1).ival < 1) {
              rangeWarning("param value " + peekValue(1).ival + " is out of range [1, 255].");
            }
            emitInt(peekValue(1).ival);
            emitState((short) 111);
            break;
          case 158:
            emitState((short) 112);
            break;
          case 159:
            emitState((short) 113);
            break;
          case 160:
            emitState((short) 114);
            break;
          case 161:
            emitInt(peekValue(1).ival);
            emitCode((byte) 2, (short) 115);
            break;
          case 162:
            emitInt(peekValue(1).ival);
            emitCode((byte) 2, (short) 116);
            break;
          case 163:
            emitState((short) 117);
            break;
          case 164:
            emitState((short) 118);
            break;
          case 165:
            emitState((short) 119);
            break;
          case 166:
            emitCode((byte) 4, (short) 120);
            break;
          case 167:
            emitState((short) 121);
            break;
          case 168:
            emitCode((byte) 3, (short) 124);
            break;
          case 169:
            emitString(peekValue(0).sval);
            break;
          case 170:
            emitCode((byte) 2, (short) 125);
            break;
          case 171:
            emitState((short) 126);
            break;
          case 172:
            emitState((short) 127);
            break;
          case 173:
            emitState((short) 128);
            break;
          case 174:
            emitState((short) 129);
            break;
          case 175:
            emitState((short) 130);
            break;
          case 176:
            emitState((short) 131);
            break;
          case 177:
            emitString(peekValue(1).sval);
            emitState((short) 140);
            break;
          case 178:
            emitString(peekValue(1).sval);
            emitState((short) 141);
            break;
          case 179:
            emitState((short) 142);
            break;
          case 180:
            emitState((short) 143);
            break;
          case 181:
            emitString(peekValue(3).sval);
            emitBool(peekValue(1).bval);
            emitCode((byte) 2, (short) 148);
            break;
          case 182:
            emitState((short) 162);
            break;
          case 183:
            emitState((short) 163);
            break;
          case 184:
            emitState((short) 164);
            break;
          case 185:
            emitState((short) 165);
            break;
          case 186:
            PendingCount = 0;
            break;
          case 187:
            emitCode((byte) PendingCount, (short) 169);
            break;
          case 188:
            PendingCount = 0;
            break;
          case 189:
            emitCode((byte) PendingCount, (short) 183);
            break;
          case 190:
            emitState((short) 184);
            break;
          case 191:
            emitState((short) 189);
            break;
          case 192:
            emitState((short) 190);
            break;
          case 193:
            PendingCount = 0;
            break;
          case 194:
            emitCode((byte) PendingCount, (short) 193);
            break;
          case 195:
            PendingCount = 0;
            break;
          case 196:
            emitCode((byte) PendingCount, (short) 194);
            break;
          case 197:
            emitState((short) 195);
            break;
          case 198:
            emitState((short) 196);
            break;
          case 199:
            emitCode((byte) 2, (short) 197);
            break;
          case 200:
            emitState((short) 198);
            break;
          case 201:
            emitState((short) 199);
            break;
          case 202:
            emitCode((byte) 2, (short) 204);
            break;
          case 203:
            emitCode((byte) 3, (short) 205);
            break;
          case 204:
            emitCode((byte) 3, (short) 206);
            break;
          case 205:
            emitState((short) 207);
            break;
          case 206:
            emitCode((byte) 2, (short) 208);
            break;
          case 207:
            emitCode((byte) 2, (short) 209);
            break;
          case 208:
            emitState((short) 210);
            break;
          case 209:
            emitState((short) 211);
            break;
          case 210:
            emitState((short) 212);
            break;
          case 211:
            emitState((short) 213);
            break;
          case 212:
            emitState((short) 214);
            break;
          case 213:
            emitState((short) 215);
            break;
          case 214:
            emitCode((byte) 3, (short) 216);
            break;
          case 215:
            emitBool(peekValue(1).bval);
            emitCode((byte) 3, (short) 220);
            break;
          case 216:
            emitState((short) 221);
            break;
          case 217:
            PendingCount = 0;
            break;
          case 218:
            emitCode((byte) PendingCount, (short) 227);
            break;
          case 219:
            PendingCount = 0;
            break;
          case 220:
            emitCode((byte) PendingCount, (short) 228);
            break;
          case 221:
            emitState((short) 229);
            break;
          case 222:
            emitState((short) 230);
            break;
          case 223:
            emitState((short) 231);
            break;
          case 224:
            emitState((short) 232);
            break;
          case 225:
            emitState((short) 233);
            break;
          case 226:
            emitState((short) 234);
            break;
          case 227:
            emitState((short) 235);
            break;
          case 228:
            emitString(peekValue(1).sval);
            emitState((short) 244);
            break;
          case 229:
            emitState((short) 252);
            break;
          case 230:
            PendingCount = 0;
            break;
          case 231:
            emitCode((byte) PendingCount, (short) 269);
            break;
          case 232:
            emitState((short) 271);
            break;
          case 233:
            emitState((short) 309);
            break;
          case 234:
            emitState((short) 310);
            break;
          case 235:
            emitState((short) 311);
            break;
          case 236:
            emitState((short) 312);
            break;
          case 237:
            emitState((short) 313);
            break;
          case 238:
            emitState((short) 314);
            break;
          case 239:
            emitState((short) 315);
            break;
          case 240:
            PendingCount = 0;
            break;
          case 241:
            emitCode((byte) PendingCount, (short) 318);
            break;
          case 242:
            emitInt(peekValue(1).ival);
            emitState((short) 325);
            break;
          case 243:
            emitInt(peekValue(1).ival);
            emitState((short) 326);
            break;
          case 244:
            PendingCount = 0;
            break;
          case 245:
            emitCode((byte) PendingCount, (short) 330);
            break;
          case 246:
            emitState((short) 331);
            break;
          case 247:
            emitState((short) 332);
            break;
          case 248:
            PendingCount = 0;
            break;
          case 249:
            emitCode((byte) PendingCount, (short) 336);
            break;
          case 250:
            emitState((short) 337);
            break;
          case 251:
            emitState((short) 342);
            break;
          case 252:
            emitState((short) 343);
            break;
          case 253:
            emitInt(peekValue(0).ival);
            break;
          case 254:
            // Outside [1, 11] only a warning is raised; the code is still emitted with
            // PendingCount + 1 as the count.
            if (peekValue(4).ival < 1 || peekValue(4).ival > 11) {
              rangeWarning("param1 value " + peekValue(4).ival + " is out of range [1, 11].");
            }
            emitCode((byte) (PendingCount + 1), (short) 344);
            break;
          case 255:
            emitCode((byte) 3, (short) 345);
            break;
          case 256:
            emitState((short) 346);
            break;
          case 257:
            emitState((short) 347);
            break;
          case 258:
            openScope();
            break;
          case 259:
            closeScope();
            break;
          case 260:
            endStatement();
            break;
          case 261:
            // Reports an error but does not count it in yynerrs or stop the parse.
            reportScriptError("This is a unknown function");
            break;
          // Rules without an action only do the stack bookkeeping below.
          default:
            break;
        }
        if (debugEnabled) debug("reduce");

        // States are popped before values so that peekState(0) exposes the state from before the
        // rule's right side. That state is where the goto lookup starts.
        popStates(yym);
        int tos = peekState(0);
        popValues(yym);

        short LHS = ruleLhs[yyn];
        // The start symbol has been reduced back down to state 0. The parser enters state 178 and
        // returns 0 only if the lookahead is end of input. Any other token carries on parsing from
        // 178.
        if (tos == 0 && LHS == 0) {
          debug("After reduction, shifting from state 0 to state 178");
          s = 178;      //accept
          pushState(178);
          pushValue(reducedValue);
          if (yychar < 0) {
            if ((yychar = yylex()) < 0) yychar = 0;
            if (debugEnabled) traceState(s, yychar);
          }
          if (yychar == 0) return 0; //done
          continue;
        }
        // The goto entry is keyed by the exposed state and checked the same way as shifts. Without
        // a matching entry, gotoDefault[LHS] is used.
        short lookBase = gotoBase[LHS];
        int lookIndex = lookBase + tos;
        if (lookBase != 0 && (lookIndex) >= 0 &&
            lookIndex <= 3522 && check[lookIndex] == tos) {
          s = table[lookIndex]; //goto state
        }
        else {
          s = gotoDefault[LHS]; //the default state
        }
        debug("after reduction, shifting from state " + peekState(0) + " to state " + s + "");
        pushState(s);
        pushValue(reducedValue);
      }
    }
  }
}
