/*
 * Parses one report formula and, in the same pass, has a FormulatoJava generator emit its Java
 * code, builds a syntax tree and, while no construct turns it off, an SQL tree of SqlwNode
 * objects. parse runs a table-driven shift-reduce parser with three parallel stacks for states,
 * values and tree nodes. Each reduced rule runs one switch case that calls the generator,
 * registers symbols in a VarRegisterTable and appends code to the main, global or a loop buffer.
 * Function calls are matched against method tables built by reflection. Errors are collected and
 * thrown together as FormulaSyntaxErrorException.
 */
package jet.formula;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.connect.DbValue;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.syntaxtree.ArrayElementExpression;
import jet.formula.syntaxtree.ArrayElements;
import jet.formula.syntaxtree.ArrayRange;
import jet.formula.syntaxtree.ArrayRangeExpression;
import jet.formula.syntaxtree.ArraySymbol;
import jet.formula.syntaxtree.AssignmentExpression;
import jet.formula.syntaxtree.BinaryExpression;
import jet.formula.syntaxtree.BoolConstant;
import jet.formula.syntaxtree.BreakStatement;
import jet.formula.syntaxtree.CompoundStatement;
import jet.formula.syntaxtree.ConstantExpression;
import jet.formula.syntaxtree.ContinueStatement;
import jet.formula.syntaxtree.ElsePart;
import jet.formula.syntaxtree.Expression;
import jet.formula.syntaxtree.ExpressionStatement;
import jet.formula.syntaxtree.FloatConstant;
import jet.formula.syntaxtree.ForExpression;
import jet.formula.syntaxtree.ForIncrement;
import jet.formula.syntaxtree.ForInit;
import jet.formula.syntaxtree.ForStatement;
import jet.formula.syntaxtree.FormulaSymbol;
import jet.formula.syntaxtree.Function;
import jet.formula.syntaxtree.FunctionExpression;
import jet.formula.syntaxtree.IfElseStatement;
import jet.formula.syntaxtree.IfPart;
import jet.formula.syntaxtree.ImportStatement;
import jet.formula.syntaxtree.IntConstant;
import jet.formula.syntaxtree.ParameterList;
import jet.formula.syntaxtree.ParenthesExpression;
import jet.formula.syntaxtree.Range;
import jet.formula.syntaxtree.ReturnStatement;
import jet.formula.syntaxtree.SelectCase;
import jet.formula.syntaxtree.SelectCaseList;
import jet.formula.syntaxtree.SelectLabel;
import jet.formula.syntaxtree.SelectList;
import jet.formula.syntaxtree.SelectStatement;
import jet.formula.syntaxtree.SpecialVarExpression;
import jet.formula.syntaxtree.SpecialVariable;
import jet.formula.syntaxtree.Statement;
import jet.formula.syntaxtree.StatementList;
import jet.formula.syntaxtree.StringConstant;
import jet.formula.syntaxtree.SubRange;
import jet.formula.syntaxtree.SubscriptExpression;
import jet.formula.syntaxtree.Symbol;
import jet.formula.syntaxtree.TypeCastExpression;
import jet.formula.syntaxtree.UnaryExpression;
import jet.formula.syntaxtree.VarDeclStatement;
import jet.formula.syntaxtree.Variable;
import jet.formula.syntaxtree.VariableExpression;
import jet.formula.syntaxtree.VariableList;
import jet.formula.syntaxtree.WhileStatement;

/**
 * One instance parses one formula: the constructor binds it to a JetRptFormula and a generator,
 * and parse works on instance state. The static fields hold the parser tables, token codes and
 * function tables that every instance shares.
 */
public class formula {

    /**
     * Method table of Functions, from buildMethodTable: keys are the upper-case name plus the
     * parameter count, values an Object[] type entry or a Vector of them. Rule 152 looks built-in
     * calls up here first.
     */
    public static Hashtable functions1;
    /**
     * Method table of SumaryFuncs in the same layout; rule 152 falls back to it when the
     * functions1 lookup or the NEXT/PREV check fails, and then treats the call as a summary.
     */
    public static Hashtable functions2;
    /**
     * Imported function tables keyed by the upper-case import name, filled by loadJavaFormula.
     * Being static, an entry put by one instance stays visible to every later instance; the shown
     * code never removes one.
     */
    static Hashtable javaFormulas;

    /**
     * Token codes the lexer returns for keywords, literals and multi-character operators, set in
     * the static initializer from 257 up. Single-character tokens use their character code, which
     * is why parse compares yychar with ';' and '}'.
     */
    static short TK_IDENTIFIER;
    static short TK_INTEGER;
    static short TK_NUMBER;
    static short TK_CURRENCY;
    static short TK_STRING;
    static short TK_BOOLEAN;
    static short TK_DATE;
    static short TK_TIME;
    static short TK_DATETIME;
    static short TK_LONGSTRING;
    static short TK_IMAGE;
    static short TK_GLOBAL;
    static short TK_RANGE;
    static short TK_BINARY;
    static short TK_IF;
    static short TK_THEN;
    static short TK_ELSE;
    static short TK_RETURN;
    static short TK_TO;
    static short TK_IN;
    static short TK_LIKE;
    static short TK_BREAK;
    static short TK_IMPORT;
    static short TK_FROM;
    static short TK_FOR;
    static short TK_DO;
    static short TK_WHILE;
    static short TK_CONTINUE;
    static short TK_SELECT;
    static short TK_CASE;
    static short TK_DEFAULT;
    static short TK_TO_RIGHT_OPEN;
    static short TK_TO_LEFT_OPEN;
    static short TK_TO_OPEN;
    static short TK_UPFROM;
    static short TK_UPFROM_OPEN;
    static short TK_UPTO;
    static short TK_UPTO_OPEN;
    static short TK_STRING_LITERAL;
    static short TK_TRUE;
    static short TK_FALSE;
    static short TK_INTEGER_LITERAL;
    static short TK_DOUBLE_LITERAL;
    static short TK_GREATER_EQUAL;
    static short TK_LESS_EQUAL;
    static short TK_EQUAL;
    static short TK_NOT_EQUAL;
    static short TK_AND;
    static short TK_OR;
    static short UMINUS;
    static short YYERRCODE;

    // parser tables
    static short[] reducePairs;
    /**
     * Number of grammar rules; lhsSymbol and rhsLength each hold one entry per rule.
     */
    static short ruleCount;
    /**
     * Length of shiftIndex; parse treats a computed slot at or past it as a miss.
     */
    static short shiftTableSize;
    /**
     * Packed move table: slot base plus symbol holds a target state. A slot counts only when
     * shiftCheck of that target state equals the symbol, so different states can share one array.
     */
    static short[] shiftIndex;
    /**
     * Per state, the offset added to the lookahead token to find its shift slot. A value of
     * NO_BASE means the state never shifts, and parse reduces without reading a token.
     */
    static short[] stateBase;
    /**
     * Per nonterminal, the offset to which the uncovered state plus one is added to find the goto
     * slot; shiftIndex at the bare offset is the goto used when that slot fails the check.
     */
    static short[] gotoBase;
    /**
     * Per rule, the nonterminal its reduction produces.
     */
    static short[] lhsSymbol;
    /**
     * Per rule, how many stack entries its reduction pops after the action; zero for actions that
     * run in the middle of a rule, which therefore only read the entries below them.
     */
    static short[] rhsLength;
    /**
     * Per state, the symbol by which that state is entered: a token code, or a nonterminal as its
     * negated number. parse compares it with the lookahead for shifts and with the negated
     * left-hand side for gotos.
     */
    static short[] shiftCheck;
    /**
     * Per state, the rule to reduce when no shift applies: -2 sends parse to reducePairs to choose
     * by lookahead, and 0 starts error recovery.
     */
    static short[] defaultAction;
    /**
     * Depth of the parse stacks yystates, yyvals and syntaxNodes; each pass of the parse loop
     * pushes one entry and each reduction pops its rule's entries.
     */
    static short STACK_SIZE;
    /**
     * stateBase marker for states that decide without a lookahead token.
     */
    static short NO_BASE;

    static {
        // Set to null first; if building fails, the tables remain null and the failure is only
        // printed, so class loading still finishes.
        functions1 = null;
        functions2 = null;
        javaFormulas = new Hashtable(10);
        try {
            // Built-in and summary methods are read by reflection once, when the class loads.
            functions1 = buildMethodTable(Functions.class);
            functions2 = buildMethodTable(SumaryFuncs.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        TK_IDENTIFIER = 257;
        TK_INTEGER = 258;
        TK_NUMBER = 259;
        TK_CURRENCY = 260;
        TK_STRING = 261;
        TK_BOOLEAN = 262;
        TK_DATE = 263;
        TK_TIME = 264;
        TK_DATETIME = 265;
        TK_LONGSTRING = 266;
        TK_IMAGE = 267;
        TK_GLOBAL = 268;
        TK_RANGE = 269;
        TK_BINARY = 270;
        TK_IF = 271;
        TK_THEN = 272;
        TK_ELSE = 273;
        TK_RETURN = 274;
        TK_TO = 275;
        TK_IN = 276;
        TK_LIKE = 277;
        TK_BREAK = 278;
        TK_IMPORT = 279;
        TK_FROM = 280;
        TK_FOR = 281;
        TK_DO = 282;
        TK_WHILE = 283;
        TK_CONTINUE = 284;
        TK_SELECT = 285;
        TK_CASE = 286;
        TK_DEFAULT = 287;
        TK_TO_RIGHT_OPEN = 288;
        TK_TO_LEFT_OPEN = 289;
        TK_TO_OPEN = 290;
        TK_UPFROM = 291;
        TK_UPFROM_OPEN = 292;
        TK_UPTO = 293;
        TK_UPTO_OPEN = 294;
        TK_STRING_LITERAL = 295;
        TK_TRUE = 296;
        TK_FALSE = 297;
        TK_INTEGER_LITERAL = 298;
        TK_DOUBLE_LITERAL = 299;
        TK_GREATER_EQUAL = 300;
        TK_LESS_EQUAL = 301;
        TK_EQUAL = 302;
        TK_NOT_EQUAL = 303;
        TK_AND = 304;
        TK_OR = 305;
        UMINUS = 306;
        YYERRCODE = 256;
        // Reduce choices for states whose defaultAction is -2. Each state's list starts with the
        // pair -1, state and continues with token, rule pairs; a pair whose token is negative ends
        // the list and gives the rule for any other token. A negative rule means accept.
        reducePairs = new short[]{-1, 0, 0, 42, 59, 42, -2, 46, -1, 1, 0, -1, -2, 0, -1, 23, 59, 42, 125, 42, -2, 46,
                -1, 50, 46, 151, 40, 153, -2, 150, -1, 52, 0, 42, 59, 42, -2, 46, -1, 84, 0, 42, 273, 42, 286, 42, 287,
                42, 59, 42, 125, 42, -2, 46, -1, 150, 59, 42, 125, 42, -2, 46, -1, 199, 0, 42, 273, 42, 286, 42, 287,
                42, 59, 42, 125, 42, -2, 46, -1, 235, 0, 42, 273, 42, 286, 42, 287, 42, 59, 42, 125, 42, -2, 46, -1,
                247, 286, 42, 287, 42, 125, 42, -2, 46, -1, 256, 0, 42, 273, 42, 286, 42, 287, 42, 59, 42, 125, 42, -2,
                46};
        ruleCount = 160;
        shiftTableSize = 746;
        // Filled slot by slot below; slots not listed keep Java's default of zero.
        short[] act = new short[746];
        act[0] = 70;
        act[1] = 255;
        act[2] = 241;
        act[3] = 175;
        act[4] = 171;
        act[5] = 68;
        act[6] = 66;
        act[7] = 201;
        act[8] = 67;
        act[9] = 36;
        act[10] = 69;
        act[11] = 114;
        act[12] = 39;
        act[13] = 248;
        act[14] = 249;
        act[15] = 257;
        act[16] = 35;
        act[17] = 166;
        act[18] = 117;
        act[19] = 38;
        act[20] = 84;
        act[21] = 37;
        act[22] = 236;
        act[23] = 75;
        act[24] = 173;
        act[25] = 76;
        act[26] = 55;
        act[27] = 56;
        act[28] = 57;
        act[29] = 58;
        act[30] = 59;
        act[31] = 60;
        act[32] = 61;
        act[33] = 62;
        act[34] = 64;
        act[35] = 65;
        act[36] = 226;
        act[37] = 70;
        act[38] = 63;
        act[39] = 148;
        act[40] = 51;
        act[41] = 200;
        act[42] = 68;
        act[43] = 66;
        act[44] = 164;
        act[45] = 67;
        act[46] = 218;
        act[47] = 69;
        act[48] = 53;
        act[49] = 115;
        act[50] = 246;
        act[51] = 225;
        act[52] = 230;
        act[53] = 150;
        act[54] = 82;
        act[55] = 72;
        act[56] = 253;
        act[57] = 71;
        act[58] = 265;
        act[59] = 231;
        act[60] = 75;
        act[61] = 40;
        act[62] = 76;
        act[63] = 205;
        act[64] = 176;
        act[65] = 239;
        act[66] = 82;
        act[67] = 43;
        act[68] = 44;
        act[69] = 105;
        act[70] = 70;
        act[71] = 229;
        act[72] = 268;
        act[73] = 185;
        act[74] = 198;
        act[75] = 68;
        act[76] = 66;
        act[77] = 70;
        act[78] = 67;
        act[79] = 90;
        act[80] = 69;
        act[81] = 152;
        act[82] = 68;
        act[83] = 66;
        act[84] = 109;
        act[85] = 67;
        act[86] = 267;
        act[87] = 69;
        act[88] = 41;
        act[89] = 89;
        act[90] = 52;
        act[91] = 82;
        act[92] = 72;
        act[93] = 75;
        act[94] = 71;
        act[95] = 76;
        act[96] = 4;
        act[97] = 262;
        act[98] = 107;
        act[99] = 23;
        act[100] = 75;
        act[101] = 202;
        act[102] = 76;
        act[103] = 250;
        act[104] = 203;
        act[105] = 237;
        act[106] = 228;
        act[107] = 256;
        act[108] = 240;
        act[109] = 187;
        act[110] = 70;
        act[111] = 160;
        act[112] = 159;
        act[113] = 158;
        act[114] = 110;
        act[115] = 68;
        act[116] = 66;
        act[117] = 157;
        act[118] = 67;
        act[119] = 149;
        act[120] = 69;
        act[121] = 156;
        act[122] = 155;
        act[123] = 154;
        act[124] = 82;
        act[125] = 72;
        act[126] = 153;
        act[127] = 71;
        act[128] = 119;
        act[129] = 112;
        act[130] = 108;
        act[131] = 82;
        act[132] = 72;
        act[133] = 75;
        act[134] = 71;
        act[135] = 76;
        act[136] = 70;
        act[137] = 91;
        act[138] = 85;
        act[139] = 113;
        act[140] = 169;
        act[141] = 68;
        act[142] = 66;
        act[143] = 70;
        act[144] = 67;
        act[145] = 49;
        act[146] = 69;
        act[147] = 232;
        act[148] = 68;
        act[149] = 66;
        act[150] = 70;
        act[151] = 67;
        act[152] = 217;
        act[153] = 69;
        act[154] = 146;
        act[155] = 68;
        act[156] = 66;
        act[157] = 216;
        act[158] = 67;
        act[159] = 75;
        act[160] = 69;
        act[161] = 76;
        act[162] = 138;
        act[163] = 161;
        act[164] = 82;
        act[165] = 72;
        act[166] = 75;
        act[167] = 71;
        act[168] = 76;
        act[169] = 163;
        act[170] = 45;
        act[171] = 215;
        act[172] = 197;
        act[173] = 75;
        act[174] = 147;
        act[175] = 76;
        act[176] = 248;
        act[177] = 249;
        act[178] = 106;
        act[179] = 136;
        act[180] = 151;
        act[181] = 42;
        act[182] = 145;
        act[183] = 87;
        act[184] = 235;
        act[185] = 220;
        act[186] = 83;
        act[187] = 20;
        act[188] = 254;
        act[189] = 264;
        act[190] = 82;
        act[191] = 72;
        act[192] = 238;
        act[193] = 71;
        act[194] = 227;
        act[195] = 206;
        act[196] = 224;
        act[197] = 82;
        act[198] = 72;
        act[199] = 204;
        act[200] = 71;
        act[201] = 172;
        act[202] = 174;
        act[203] = 118;
        act[204] = 82;
        act[205] = 72;
        act[206] = 54;
        act[207] = 71;
        act[208] = 18;
        act[209] = 260;
        act[210] = 247;
        act[211] = 245;
        act[212] = 36;
        act[213] = 214;
        act[214] = 111;
        act[215] = 39;
        act[216] = 199;
        act[217] = 25;
        act[218] = 24;
        act[219] = 35;
        act[220] = 242;
        act[221] = 211;
        act[222] = 38;
        act[223] = 144;
        act[224] = 37;
        act[225] = 15;
        act[226] = 14;
        act[227] = 13;
        act[228] = 12;
        act[229] = 11;
        act[230] = 10;
        act[231] = 9;
        act[232] = 16;
        act[233] = 50;
        act[234] = 8;
        act[235] = 7;
        act[236] = 6;
        act[237] = 5;
        act[238] = 177;
        act[239] = 81;
        act[240] = 2;
        act[241] = 1;
        act[243] = 51;
        act[244] = 29;
        act[247] = 46;
        act[250] = 22;
        act[251] = 178;
        act[252] = 179;
        act[253] = 180;
        act[254] = 26;
        act[255] = 17;
        act[257] = 21;
        act[258] = 48;
        act[259] = 47;
        act[260] = 27;
        act[261] = 28;
        act[263] = 77;
        act[264] = 78;
        act[265] = 79;
        act[266] = 80;
        act[267] = 73;
        act[268] = 74;
        act[270] = 43;
        act[271] = 32;
        act[272] = 33;
        act[273] = 34;
        act[274] = 30;
        act[275] = 31;
        act[276] = 81;
        act[277] = 219;
        act[281] = 36;
        act[282] = 212;
        act[283] = 19;
        act[284] = 39;
        act[286] = 222;
        act[288] = 35;
        act[289] = 252;
        act[291] = 38;
        act[293] = 37;
        act[296] = 258;
        act[298] = 244;
        act[300] = 77;
        act[301] = 78;
        act[302] = 79;
        act[303] = 80;
        act[304] = 73;
        act[305] = 74;
        act[306] = 86;
        act[309] = 81;
        act[312] = 51;
        act[316] = 81;
        act[318] = 147;
        act[319] = 92;
        act[320] = 101;
        act[321] = 102;
        act[322] = 103;
        act[323] = 104;
        act[326] = 243;
        act[333] = 77;
        act[334] = 78;
        act[335] = 79;
        act[336] = 80;
        act[337] = 73;
        act[338] = 74;
        act[339] = 43;
        act[340] = 77;
        act[341] = 78;
        act[342] = 79;
        act[343] = 80;
        act[344] = 73;
        act[345] = 74;
        act[349] = 81;
        act[350] = 120;
        act[351] = 121;
        act[352] = 122;
        act[353] = 123;
        act[354] = 124;
        act[355] = 125;
        act[356] = 126;
        act[357] = 127;
        act[358] = 128;
        act[359] = 129;
        act[360] = 130;
        act[361] = 131;
        act[362] = 132;
        act[363] = 133;
        act[364] = 134;
        act[365] = 135;
        act[366] = 137;
        act[369] = 3;
        act[373] = 77;
        act[374] = 78;
        act[375] = 79;
        act[376] = 80;
        act[377] = 73;
        act[378] = 74;
        act[382] = 81;
        act[389] = 81;
        act[390] = 162;
        act[392] = 165;
        act[393] = 88;
        act[394] = 167;
        act[396] = 170;
        act[399] = 77;
        act[400] = 78;
        act[401] = 79;
        act[402] = 80;
        act[406] = 77;
        act[407] = 78;
        act[408] = 79;
        act[409] = 80;
        act[411] = 74;
        act[413] = 77;
        act[414] = 78;
        act[415] = 79;
        act[416] = 80;
        act[422] = 116;
        act[423] = 181;
        act[424] = 182;
        act[425] = 183;
        act[426] = 184;
        act[436] = 50;
        act[437] = 188;
        act[438] = 189;
        act[439] = 190;
        act[440] = 191;
        act[441] = 192;
        act[442] = 193;
        act[443] = 194;
        act[444] = 195;
        act[445] = 196;
        act[454] = 143;
        act[461] = 207;
        act[462] = 208;
        act[463] = 209;
        act[464] = 210;
        act[469] = 213;
        act[470] = 139;
        act[471] = 140;
        act[472] = 141;
        act[473] = 142;
        act[474] = 32;
        act[475] = 33;
        act[476] = 34;
        act[477] = 30;
        act[478] = 31;
        act[479] = 36;
        act[481] = 168;
        act[482] = 39;
        act[485] = 70;
        act[486] = 35;
        act[487] = 223;
        act[489] = 38;
        act[490] = 68;
        act[491] = 37;
        act[495] = 69;
        act[502] = 233;
        act[503] = 234;
        act[505] = 50;
        act[506] = 94;
        act[507] = 95;
        act[508] = 93;
        act[509] = 96;
        act[510] = 51;
        act[511] = 97;
        act[512] = 98;
        act[513] = 99;
        act[514] = 100;
        act[516] = 70;
        act[520] = 186;
        act[521] = 68;
        act[522] = 66;
        act[524] = 67;
        act[526] = 69;
        act[532] = 261;
        act[534] = 263;
        act[537] = 43;
        act[539] = 82;
        act[540] = 72;
        act[542] = 71;
        act[543] = 32;
        act[544] = 33;
        act[545] = 34;
        act[546] = 30;
        act[547] = 31;
        act[548] = 269;
        act[552] = 270;
        act[569] = 221;
        act[570] = 82;
        act[571] = 72;
        act[573] = 71;
        act[605] = 251;
        act[617] = 259;
        act[626] = 266;
        act[703] = 50;
        act[741] = 32;
        act[742] = 33;
        act[743] = 34;
        act[744] = 30;
        act[745] = 31;
        // The filled array becomes the shared move table.
        shiftIndex = act;
        // One entry per parser state, indexed by yystate.
        stateBase = new short[]{-24, -1000, 31, -1000, -1000, -1000, -1000, -1000, -1000, -1000,
                -1000, -1000, -1000, -1000, -1000, -1000, -1000, -209, -232, 73,
                -253, 98, 446, -24, -1000, -1000, 30, 20, 97, -1000,
                -1000, -1000, -1000, -1000, -1000, 248, 446, 446, 446, 446,
                -1000, 8, -1000, -1000, -1000, 52, 90, 74, -1000, 89,
                -1000, -246, -24, -262, 88, -1000, -1000, -1000, -1000, -1000,
                -1000, -1000, -1000, -1000, -1000, -1000, 446, 446, 446, 446,
                446, 446, 446, 446, 446, 446, 446, 446, 446, 446,
                446, 446, 179, -1000, -24, -218, 73, -6, -1000, -1000,
                -1000, -218, 40, 85, 82, 81, 80, 76, 72, 71,
                70, -25, -25, -25, -25, -1000, 446, -213, 446, -265,
                446, -24, 446, -1000, -1000, -1000, -1000, -291, -67, -295,
                448, 448, -25, -25, -25, -25, -25, 106, 113, 479,
                479, 479, 479, 479, 479, 99, -29, -37, -1000, 446,
                446, 446, 446, -1000, 14, -1000, -1000, 8, -1000, -1000,
                -24, 68, -1000, 446, 446, 446, 446, 446, 446, 446,
                446, 446, 73, -1000, -1000, 33, -1000, 0, -276, 60,
                73, -1000, -1000, -30, -1000, -1000, -1000, 446, 446, 446,
                446, 73, 73, 73, 73, 446, -1000, -1000, -25, -25,
                -25, -25, -25, -25, -25, -25, 73, 2, -1000, -24,
                -1000, 74, -1000, 446, -221, -1000, 62, 73, 73, 73,
                73, 12, -1000, 73, -71, -34, -1000, -1000, 446, 446,
                -250, -1000, -1000, 73, 61, -1000, -26, 67, -296, -218,
                -273, -1000, 59, 73, 73, -24, -1000, -221, -5, -297,
                -1000, -1000, 66, -1000, -1000, -110, -1000, -24, 446, 39,
                446, -1000, -1000, -1000, -35, -1000, -24, -1000, -1000, -1000,
                28, 73, -1000, 73, 446, -1000, -1000, -1000, 446, 73,
                73};
        // One entry per nonterminal, indexed by lhsSymbol of the reduced rule.
        gotoBase = new short[]{0, 241, 240, 369, 96, 237, 236, 235, 234, 231,
                230, 229, 228, 227, 226, 225, 223, 221, 220, 68,
                283, 218, 217, 84, 216, 214, 88, 213, 211, 50,
                210, 209, 208, 206, 203, 201, 199, 196, 195, 194,
                51, 192, 189, 188, 187, 186, 185, 184, 183, 61,
                181, 179, 178, 172, 171, 170, 163, 162, 157, 152,
                147, 145, 140, 139};
        lhsSymbol = new short[]{0, 1, 2, 2, 3, 3, 3, 3, 3, 3,
                3, 3, 3, 3, 3, 3, 3, 9, 16, 16,
                17, 17, 18, 18, 12, 12, 24, 21, 25, 22,
                23, 13, 14, 27, 15, 28, 28, 29, 30, 30,
                31, 31, 4, 5, 36, 6, 32, 32, 33, 33,
                33, 33, 33, 33, 33, 33, 33, 33, 33, 34,
                38, 34, 39, 39, 35, 35, 35, 37, 37, 40,
                42, 40, 41, 41, 43, 43, 7, 8, 46, 44,
                47, 47, 45, 45, 10, 11, 48, 48, 20, 20,
                20, 20, 20, 20, 20, 20, 20, 20, 20, 20,
                20, 20, 20, 20, 20, 20, 20, 20, 20, 20,
                20, 20, 20, 20, 20, 20, 20, 20, 20, 20,
                20, 20, 20, 20, 20, 20, 52, 53, 20, 20,
                20, 56, 19, 51, 51, 57, 57, 57, 57, 57,
                57, 57, 57, 54, 54, 58, 58, 60, 60, 59,
                26, 55, 49, 61, 62, 62, 62, 50, 63, 63};
        rhsLength = new short[]{0, 1, 1, 3, 1, 1, 1, 1, 1, 1,
                1, 1, 1, 1, 1, 1, 1, 9, 1, 1,
                1, 1, 1, 1, 1, 1, 0, 5, 0, 5,
                3, 2, 2, 0, 8, 2, 1, 2, 3, 2,
                1, 3, 0, 4, 0, 6, 0, 1, 1, 1,
                1, 1, 1, 1, 1, 1, 1, 1, 1, 0,
                0, 5, 0, 2, 0, 2, 1, 1, 3, 2,
                0, 5, 0, 3, 0, 1, 1, 2, 0, 7,
                0, 1, 0, 2, 2, 3, 1, 3, 1, 1,
                1, 1, 1, 3, 3, 3, 3, 3, 3, 3,
                3, 3, 3, 2, 3, 3, 3, 3, 3, 3,
                3, 2, 2, 2, 4, 4, 4, 4, 4, 4,
                4, 4, 1, 1, 1, 4, 0, 0, 6, 1,
                3, 0, 4, 1, 1, 3, 3, 3, 3, 2,
                2, 2, 2, 1, 1, 0, 2, 1, 3, 2,
                1, 1, 4, 1, 0, 1, 3, 2, 1, 1};
        // Indexed by state; a state entered by a nonterminal holds that nonterminal negated, for
        // example -20 for nonterminal 20.
        shiftCheck = new short[]{-1000, -1, -2, -3, -4, -5, -6, -7, -8, -9, -10, -11, -12, -13, -14, -15, 256, 279, -32, -20,
                -44, 281, 274, 123, -21, -22, 278, 284, 285, 268, 298, 299, 295, 296, 297, 40, 33, 45, 43, 36, -49, -26,
                -50, 91, -19, -55, 271, 283, 282, -61, 257, 64, 59, 257, -33, 258, 259, 260, 261, 262, 263, 264, 265,
                270, 266, 267, 43, 45, 42, 47, 37, 94, 92, 304, 305, 60, 62, 300, 301, 302, 303, 276, 91, -45, 273, 40,
                -20, -48, -3, 59, 59, 40, -20, 260, 258, 259, 261, 263, 264, 265, 266, -20, -20, -20, -20, 61, -52, 46,
                40, -23, 40, -25, 40, -63, 257, 295, -3, 280, -34, 40, -20, -20, -20, -20, -20, -20, -20, -20, -20, -20,
                -20, -20, -20, -20, -20, -20, -51, -20, -57, 291, 292, 293, 294, -3, -16, -4, -19, -26, 257, 125, 59,
                -26, 41, 41, 41, 41, 41, 41, 41, 41, 41, -56, -20, -49, 257, -20, 282, -20, -3, -62, -20, 295, -35, 91,
                269, 298, 93, 275, 288, 289, 290, -20, -20, -20, -20, 59, -3, 41, -20, -20, -20, -20, -20, -20, -20,
                -20, -20, -53, 41, -24, 41, 283, 41, 44, -36, 93, -38, -20, -20, -20, -20, -17, -4, -20, -27, -54, -58,
                -59, 44, 275, -46, -3, -23, -20, -37, -40, 257, -39, 44, 59, 123, 93, -60, -20, -20, -47, 272, 44, -41,
                91, 41, 298, -18, -4, -19, -28, -29, -30, 286, 287, 44, -3, -40, 61, -43, 298, 41, 125, -29, -3, -31,
                -20, 58, -20, -42, 93, -3, 58, 44, -20, -20};
        // Indexed by state, like stateBase.
        defaultAction = new short[]{-2, -2, 1, 2, 4, 5, 6, 7, 8, 9,
                10, 11, 12, 13, 14, 15, 16, 0, 0, 76,
                82, 0, 0, -2, 24, 25, 0, 0, 0, 47,
                88, 89, 90, 91, 92, 0, 0, 0, 0, 0,
                122, 123, 124, 126, 129, 0, 0, 0, 28, 0,
                -2, 0, -2, 0, 59, 48, 49, 50, 51, 52,
                53, 54, 55, 56, 57, 58, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 77, -2, 42, 84, 0, 86, 31,
                32, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 103, 111, 112, 113, 131, 0, 0, 0, 0,
                0, 46, 154, 157, 158, 159, 3, 0, 64, 0,
                94, 95, 96, 97, 98, 99, 100, 101, 102, 104,
                105, 106, 107, 108, 109, 110, 0, 133, 134, 0,
                0, 0, 0, 83, 0, 18, 19, 0, 150, 85,
                -2, 0, 93, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 127, 130, 153, 0, 26, 0, 0, 0,
                155, 43, 44, 0, 66, 60, 125, 0, 0, 0,
                0, 139, 140, 141, 142, 42, 87, 33, 114, 115,
                116, 117, 118, 119, 120, 121, 132, 145, 78, -2,
                30, 0, 152, 0, 0, 65, 62, 135, 136, 137,
                138, 0, 20, 21, 0, 0, 143, 144, 0, 0,
                80, 27, 29, 156, 45, 67, 72, 0, 0, 42,
                0, 128, 146, 147, 149, -2, 81, 0, 69, 74,
                61, 63, 0, 22, 23, 0, 36, -2, 0, 0,
                0, 79, 68, 70, 0, 75, -2, 34, 35, 37,
                0, 40, 39, 148, 0, 73, 17, 38, 0, 71,
                41};
        // parse stores one entry per pending symbol, so at most 200 can be pending at once.
        STACK_SIZE = 200;
        NO_BASE = -1000;
    }

    /**
     * Name of the imported object whose function is being called, "" for built-in calls. Rule 151
     * sets it, or sets null when the name is not registered; rule 153 saves it on savedSymStacks
     * and rule 152 takes it back.
     */
    private String userObjName = "";
    /**
     * Emits the Java code and checks operand types; generator methods that fail throw exceptions
     * whose messages the rules pass to reportError. Nested parses of referenced formulas use the
     * same instance.
     */
    private FormulatoJava generator;
    /**
     * Tokenizer over the formula text; parse also reads its ival, nval and sval for literals and
     * its line and column for messages.
     */
    private lex lexer = new lex();
    /**
     * Source of the formula text and of the other formulas, database fields and parameters a
     * reference can resolve to.
     */
    private JetRptFormula rptFormula;

    /**
     * Upper-cased name of this formula, used in messages, as the result name and to tell this
     * formula apart from the one that declared a global.
     */
    private String formulaname;
    /**
     * Result of parse: return type, referenced formulas, fields, parameters and aggregations,
     * grouping names, SQL root and syntax tree.
     */
    private FormulaInfo formulainfo = new FormulaInfo();
    /**
     * All messages reported so far, each prefixed with the formula name and position; becomes the
     * text of FormulaSyntaxErrorException.
     */
    private StringBuffer errors = new StringBuffer(1024);
    /**
     * Set by the first reportError and never cleared. While true, most rules leave currentNode
     * null instead of building a node, and acceptance throws instead of returning.
     */
    private boolean failed = false;

    private Stack symStack = new Stack(); // symbols referenced by the expression being generated
    /**
     * Saved outer symStack objects, pushed when an array literal, assignment or call begins and
     * popped when it ends. Rule 153 also pushes the pending userObjName string on top of the saved
     * stack, so rule 152 must pop the string first.
     */
    private Stack savedSymStacks = new Stack();

    /**
     * Code of the formula body and the default target of currentCode.
     */
    private Vector mainCode = new Vector();
    /**
     * Code of global declarations, written while rule 44 points currentCode at it.
     */
    private Vector globalCode = new Vector();

    /**
     * Buffer that generator.emit appends to right now; for loops and global declarations swap it
     * and later put the previous buffer back.
     */
    private Vector currentCode = mainCode;

    /**
     * Next host number per data type, indexed by the type code; temps and newly registered fields
     * of one type draw from the same counter. resetTmpCounts folds it into the generator's maxima
     * and zeroes it.
     */
    public int[] tmpcnt = new int[32];
    /**
     * Local and global variables, registered fields and imported objects for this parse, built
     * over the report's global variable table.
     */
    private VarRegisterTable registers;

    /**
     * Operand stack for the SQL tree: constants and fields push a node, binary operators pop two
     * and push one.
     */
    private Stack sqlNodes = new Stack();
    /**
     * Starts true and is only ever set to false, by any construct the SQL tree does not cover;
     * once false, nodes are no longer pushed and acceptance ignores sqlNodes.
     */
    private boolean buildSql = true;

    /**
     * Selector of the innermost select being parsed; rule 33 keeps the outer one on the parse
     * stack and rule 34 restores it.
     */
    private SymbolInfo switchInfo = null;

    /**
     * Label condition of the last case whose body failed checkCaseStatement; the next case label's
     * comparison is combined with it.
     */
    private SymbolInfo caseFallback = null;
    /**
     * True from a failed case body until a later case body passes the check.
     */
    private boolean caseFailed = false;

    /**
     * Whether a case is open in the emitted code, passed to buildCaseStatement and
     * endCaseStatement.
     */
    private boolean caseOpen = false;
    /**
     * Syntax tree node of each parse stack entry, parallel to yyvals.
     */
    private Symbol[] syntaxNodes = new Symbol[STACK_SIZE];
    /**
     * Node built by the last reduction; pushed with the next stack entry, and at acceptance taken
     * as the syntax tree.
     */
    private Symbol currentNode = null;
    /**
     * SpecialVariable nodes per field name, so a field referenced again reuses its first node.
     */
    private Hashtable specialVars = new Hashtable();
    /**
     * Number of loops enclosing the current point, checked by break and continue.
     */
    private int loopDepth = 0;
    /**
     * Kind of the last subscript range parsed, set by rules 135 to 142 and read by rule 125.
     */
    private int rangeType = 0;

    /**
     * Registers a declared variable and returns a clone of the entry, or null after putGVar or
     * putLVar refused the name. A global (GSymbolInfo, attr GVAR) also marks the formula global and
     * group-by; a local gets attr LVAR. Rules that copy values into temps skip attr LVAR and GVAR.
     */
    private final SymbolInfo defineVariable(boolean global, String symName, int vartype, int precise, int scale) {
        SymbolInfo var;

        if (global) {
            this.formulainfo.isGlobal = true;
            this.formulainfo.isGroupby = true;
            var = new GSymbolInfo(formulaname, symName, null, vartype, -1, 4, -1, true, precise, scale);

            if (!registers.putGVar((GSymbolInfo) var)) {
                reportError(JResource.getMessage("FML_22", symName));
                return null;
            }
        } else {
            var = new SymbolInfo(symName, null, vartype, -1, SymbolInfo.LVAR, -1, true, precise, scale);

            if (!registers.putLVar(var)) {
                reportError(JResource.getMessage("FML_23", symName));
                return null;
            }
        }

        return (SymbolInfo) var.clone();
    }

    /**
     * Runs the parser over rptFormula's text and returns this.formulainfo. Each loop pass pushes
     * the current state, value and node, then shifts a token or reduces a rule; a reduction
     * computes the goto state, runs the rule's action and pops the rule's entries. It throws
     * FormulaSyntaxErrorException at acceptance when any error was reported or the return type is
     * not basic, and earlier when error recovery reaches the end of the text.
     */
    public FormulaInfo parse() throws FormulaSyntaxErrorException {
        // Source text read from the formula's expression; rule 16 compares the lexer's position
        // with its length.
        lexer.set(rptFormula.expr.get());
        // vartype, precise, scale and global carry a declaration's type from the rules that read
        // the type keywords to those that define each variable.
        int vartype = -1;
        // Nonzero until a global declaration or variable, a database field, a page variable or a
        // formula reference without attr CONSTFML clears it; at acceptance it chooses attr 9 or 6
        // for the result.
        int bTemp = 1;
        boolean global = false;
        int precise = -1;
        int scale = -1;
        // Value of the symbol being pushed: a token's sval after a shift, or the result a rule's
        // action left.
        Object yyval = null;

        // Parallel stacks indexed by yystackpos; in an action yyvals[yystackpos] is the rule's
        // last right-hand symbol, yystackpos - 1 the one before it, and so on.
        Object[] yyvals = new Object[STACK_SIZE];
        short[] yystates = new short[STACK_SIZE];
        short yystate = 0;
        // Lookahead token; -1 means none read yet, 0 means end of input.
        int yychar = -1;
        // Index of the top entry; starts at -1 so the first push lands at 0.
        int yystackpos = -1;
        // for-loop buffers: vector_t receives the condition code, vector_s the increment code, and
        // label the condition's label. Rules 22 and 23 hand all three to beginForStatement before
        // the body is parsed, so a loop nested in the body can reuse them.
        Vector vector_t = null;
        String label = null;
        Vector vector_s = null;
        // Holds the enclosing currentCode while a for header is parsed.
        Stack tmpstack = new Stack();
        while (true) {
            // Pushes the state just entered with the value and node of the symbol that led there.
            yystackpos++;
            yystates[yystackpos] = yystate;
            yyvals[yystackpos] = yyval;
            syntaxNodes[yystackpos] = currentNode;

            short base = stateBase[yystate];
            // States with a base need the lookahead to decide whether to shift.
            if (base > NO_BASE) {
                try {
                    // A token is read only when none is pending; a negative result becomes 0, the
                    // end marker.
                    if (yychar < 0 && (yychar = lexer.getToken()) < 0) {
                        yychar = 0;
                    }
                } catch (FormulaLexemErrorException e) {
                    // A lexical error is recorded and parsing goes on with the token type the
                    // lexer had reached.
                    reportError(e.getMessage());
                    if ((yychar = lexer.ttype) < 0) {
                        yychar = 0;
                    }
                }
                short n;
                short next;
                // Shift when the slot lies inside the table and the state stored there is entered
                // by this token. Example: with base 40 and token 59, slot 99 is used only if
                // shiftCheck[shiftIndex[99]] is 59; a negative sum misses.
                if ((n = (short) (base + (short) yychar)) >= 0 && n < shiftTableSize && shiftCheck[next = shiftIndex[n]] == yychar) {
                    // shift
                    yyval = lexer.sval;
                    // Token consumed; the next pass that needs one reads it.
                    yychar = -1;
                    yystate = next;
                    continue;
                }
            }

            short rule;
            // A state with no shift for this token reduces its default rule; -2 means the rule
            // depends on the lookahead.
            if ((rule = defaultAction[yystate]) == -2) {
                // The lookahead must be known before reducePairs is searched.
                if (yychar < 0) {
                    try {
                        if ((yychar = lexer.getToken()) < 0)
                            yychar = 0;
                        else
                            yyval = lexer.sval;
                    } catch (FormulaLexemErrorException e) {
                        reportError(e.getMessage());
                        if ((yychar = lexer.ttype) < 0)
                            yychar = 0;
                        else
                            yyval = lexer.sval;
                    }
                }
                int yyp;
                // Skips to the pair -1, yystate that opens this state's list.
                for (yyp = 0; reducePairs[yyp] != -1 || reducePairs[yyp + 1] != yystate; yyp += 2) {
                }
                yyp += 2;
                // Stops at the pair for this token or at the closing pair whose token is negative.
                while (reducePairs[yyp] >= 0 && reducePairs[yyp] != yychar)
                    yyp += 2;
                // A negative rule accepts the input.
                if ((rule = reducePairs[yyp + 1]) < 0) {
                    // accept
                    if (failed) {
                        // Any error reported during the parse, even one recovered from, fails the
                        // whole formula here.
                        throw new FormulaSyntaxErrorException(formulaname, errors.toString());
                    }

                    SymbolInfo formulainfo;

                    // A non-null value is the formula's result; null means no statement produced
                    // one.
                    if (yyval != null) {
                        formulainfo = (SymbolInfo) yyval;

                        int t = formulainfo.getDataType();
                        // Any result type that is not basic is refused with a message naming it.
                        if (!DataTypeDef.isBasic(t)) {
                            reportError("Formula return type " + DataTypeDef.toString(t)
                                    + " is not acceptable. Only basic formula type is acceptable.\n");
                            throw new FormulaSyntaxErrorException(formulaname, errors.toString());
                        }

                        // Unless its ghost is -101, the final value is wrapped in RETURN and
                        // emitted, so the generated code ends by returning it.
                        if (formulainfo.getGhost() != -101) {
                            formulainfo = generator.RETURN(formulainfo);
                            generator.emit(symStack, formulainfo, currentCode);
                        }

                        // The result takes the formula's name and attr 9 while bTemp is nonzero, 6
                        // otherwise; its sum flag is kept.
                        formulainfo.setInfo(formulaname, null, t, -1, bTemp != 0 ? 9 : 6, -1, formulainfo.IsSum());
                    } else {
                        // With no value at all, a fresh temp is returned, and the generated code
                        // sets bNull on it through a DbChar cast before the return.
                        formulainfo = newTemp(5, -1, -1);
                        formulainfo = generator.RETURN(formulainfo);
                        String unbe = "((DbChar)" + formulainfo.getSymName() + ").bNull = true;\n";
                        formulainfo.setValue(unbe + formulainfo.getValue());
                        generator.emit(symStack, formulainfo, currentCode);

                        formulainfo.setInfo(formulaname, null, formulainfo.getDataType(), -1, bTemp != 0 ? 9 : 6, -1, formulainfo.IsSum());
                    }

                    // Stored as formulatype, which rule 157 reads when another formula references
                    // this one.
                    this.formulainfo.formulatype = formulainfo;
                    // Records the temps used per type in the generator's maxima before the
                    // counters restart at zero.
                    resetTmpCounts();
                    // The generator gets both code buffers, the registers and the source text to
                    // finish the formula.
                    generator.endFormula(globalCode, mainCode, registers, rptFormula.expr.get());
                    // The SQL tree is kept only if no construct cleared buildSql and something was
                    // pushed.
                    if (buildSql && sqlNodes.size() > 0) {
                        this.formulainfo.root = ((SqlwNode) sqlNodes.pop());
                    }
                    // currentNode, the node of the last reduction, becomes the syntax tree.
                    this.formulainfo.setSyntaxTree(currentNode);
                    return this.formulainfo;
                }
            }

            // Error recovery: tokens are skipped up to the next ';' or '}' or the end of input,
            // and the error rule 16 is reduced in place of the missing one.
            if (rule == 0) {
                // syntax error: skip to the end of the statement
                do {
                    try {
                        yychar = lexer.getToken();
                    } catch (FormulaLexemErrorException e) {
                        reportError(e.getMessage());
                        yychar = lexer.ttype;
                    }
                } while (yychar != -1 && yychar != ';' && yychar != '}');
                // Whatever stopped the skip stays as the lookahead, with a negative code mapped to
                // the end marker 0.
                if (yychar < 0)
                    yychar = 0;

                rule = 16;
            }

            // reduce
            yyval = null;
            // The goto comes from the state uncovered by popping the right-hand side. Example: if
            // gotoBase[lhs] is 100 and that state is 7, slot 108 is used when its state is entered
            // by -lhs; otherwise shiftIndex[100] is the fallback.
            short lhs = lhsSymbol[rule];
            short gotoIndex = (short) (gotoBase[lhs] + yystates[yystackpos - rhsLength[rule]] + 1);
            if (gotoIndex >= shiftTableSize || shiftCheck[yystate = shiftIndex[gotoIndex]] != -lhs)
                yystate = shiftIndex[gotoBase[lhs]];

            // Each case is the action of one rule. An action reads its right-hand symbols at
            // yystackpos minus their distance from the end, sets yyval and currentNode for the new
            // entry, and most actions build tree nodes only while failed is false.
            switch (rule) {
            // Closes the formula: its statement list becomes the root FormulaSymbol.
            case 1:
                yyval = yyvals[yystackpos];
                currentNode = null;
                if (!this.failed)
                    currentNode = new FormulaSymbol(formulaname, (StatementList) syntaxNodes[yystackpos]);
                break;

            // First statement of the formula starts a new StatementList.
            case 2:
                yyval = yyvals[yystackpos];
                currentNode = null;
                if (!this.failed) {
                    StatementList statementList = new StatementList();
                    statementList.addStatement((Statement) syntaxNodes[yystackpos]);
                    currentNode = statementList;
                }
                break;

            // Statement appended to the formula's list. An empty statement keeps the list's value;
            // otherwise the list takes the new statement's value, which stays a sum only if the
            // previous value was also one.
            case 3:
                if (yyvals[yystackpos] == null) {
                    yyval = yyvals[yystackpos - 2];
                } else {
                    if (yyvals[(yystackpos - 2)] != null) {
                        ((SymbolInfo) yyvals[yystackpos]).setSum(((SymbolInfo) yyvals[yystackpos]).IsSum()
                                && ((SymbolInfo) yyvals[(yystackpos - 2)]).IsSum());

                        // A statement that follows one whose value has ghost -101 is reported with
                        // FML_27.
                        if (((SymbolInfo) yyvals[(yystackpos - 2)]).getGhost() == -101) {
                            reportError(JResource.getMessage("FML_27"));
                        }
                    }

                    yyval = yyvals[yystackpos];

                    // Only the latest statement's SQL node is kept: the top is popped, the one
                    // beneath it dropped, and the top pushed back.
                    if (buildSql) {
                        SqlwNode sqlwNode = (SqlwNode) sqlNodes.pop();

                        if (!sqlNodes.empty()) {
                            sqlNodes.pop();
                        }

                        sqlNodes.push(sqlwNode);
                    }
                }

                currentNode = null;
                if (!this.failed) {
                    if (syntaxNodes[yystackpos] == null) {
                        currentNode = (StatementList) syntaxNodes[yystackpos - 2];
                    } else {
                        StatementList statementList1 = (StatementList) syntaxNodes[yystackpos - 2];
                        if (statementList1 != null) {
                            statementList1.addStatement((Statement) syntaxNodes[yystackpos]);
                        }
                        currentNode = statementList1;
                    }
                }
                break;

            // Empty statement: no value and no node.
            case 4:
                yyval = null;
                currentNode = null;
                break;

            // Rules 5 to 15 each pass one statement's value and node through unchanged.
            case 5:
                yyval = yyvals[yystackpos];
                currentNode = null;
                if (!this.failed) {
                    currentNode = (Statement) syntaxNodes[yystackpos];
                }
                break;

            case 6:
                yyval = yyvals[yystackpos];
                currentNode = null;
                if (!this.failed) {
                    currentNode = (Statement) syntaxNodes[yystackpos];
                }
                break;

            case 7:
                yyval = yyvals[yystackpos];
                currentNode = null;
                if (!this.failed) {
                    currentNode = (Statement) syntaxNodes[yystackpos];
                }
                break;

            case 8:
                yyval = yyvals[yystackpos];
                currentNode = null;
                if (!this.failed) {
                    currentNode = (Statement) syntaxNodes[yystackpos];
                }
                break;

            case 9:
                yyval = yyvals[yystackpos];
                currentNode = null;
                if (!this.failed) {
                    currentNode = (Statement) syntaxNodes[yystackpos];
                }
                break;

            case 10:
                yyval = yyvals[yystackpos];
                currentNode = null;
                if (!this.failed) {
                    currentNode = (Statement) syntaxNodes[yystackpos];
                }
                break;

            case 11:
                yyval = yyvals[yystackpos];
                currentNode = null;
                if (!this.failed) {
                    currentNode = (Statement) syntaxNodes[yystackpos];
                }
                break;

            case 12:
                yyval = yyvals[yystackpos];
                currentNode = null;
                if (!this.failed) {
                    currentNode = (Statement) syntaxNodes[yystackpos];
                }
                break;

            case 13:
                yyval = yyvals[yystackpos];
                currentNode = null;
                if (!this.failed) {
                    currentNode = (Statement) syntaxNodes[yystackpos];
                }
                break;

            case 14:
                yyval = yyvals[yystackpos];
                currentNode = null;
                if (!this.failed) {
                    currentNode = (Statement) syntaxNodes[yystackpos];
                }
                break;

            case 15:
                yyval = yyvals[yystackpos];
                currentNode = null;
                if (!this.failed) {
                    currentNode = (Statement) syntaxNodes[yystackpos];
                }
                break;

            // Error statement, also reduced by the recovery above. Parsing goes on after it to
            // gather more messages, unless the lexer has already reached the end of the text.
            case 16:
                reportError(JResource.getMessage("FML_28")); // syntax error
                yyval = null;
                currentNode = null;
                if (lexer.getCurrentPosition() >= rptFormula.expr.get().length()) {
                    throw new FormulaSyntaxErrorException(formulaname, errors.toString());
                }
                break;

            // End of a for statement: closes the loop in the generator and leaves the depth rule
            // 18 or 19 entered. The four parts come from the init, condition, increment and body
            // entries.
            case 17:
                generator.endForStatement(currentCode);
                loopDepth--;

                currentNode = null;
                if (!this.failed) {
                    ForInit forInit = (ForInit) syntaxNodes[yystackpos - 6];
                    ForExpression forExpression = (ForExpression) syntaxNodes[yystackpos - 4];
                    ForIncrement forIncrement = (ForIncrement) syntaxNodes[yystackpos - 2];
                    Statement statement = (Statement) syntaxNodes[yystackpos];
                    currentNode = new ForStatement(forInit, forExpression, forIncrement, statement);
                }
                break;

            // for with an empty init. From here the condition's code collects in a fresh vector_t
            // while the enclosing buffer waits on tmpstack, and the label is cleared for the
            // condition rules.
            case 18:
                buildSql = false;
                yyval = null;
                tmpstack.push(currentCode);
                vector_t = new Vector();
                label = null;
                currentCode = vector_t;
                loopDepth++;
                currentNode = null;
                if (!this.failed) {
                    ForInit forInit = new ForInit(null);
                    currentNode = forInit;
                }
                break;

            // for with an init assignment. Its code was already emitted into the enclosing buffer
            // when rule 132 reduced it; only the condition that follows is collected in vector_t.
            case 19:
                buildSql = false;
                yyval = yyvals[yystackpos];
                tmpstack.push(currentCode);
                vector_t = new Vector();
                label = null;
                currentCode = vector_t;
                loopDepth++;

                currentNode = null;
                if (!this.failed) {
                    AssignmentExpression assignmentExpression = (AssignmentExpression) syntaxNodes[yystackpos];
                    ForInit forInit = new ForInit(assignmentExpression);
                    currentNode = forInit;
                }
                break;

            // Empty condition: label stays null, and the increment that follows is collected in a
            // fresh vector_s.
            case 20:
                yyval = null;
                vector_s = new Vector();
                currentCode = vector_s;
                currentNode = null;
                if (!this.failed) {
                    ForExpression forExpression = new ForExpression(null);
                    currentNode = forExpression;
                }
                break;

            // Condition. Unless it is a ghost ASSIGN value, a temp, a local, a global or a system
            // variable, it is first copied into a temp inside the init buffer. The label computed
            // from it is kept for rule 22 or 23.
            case 21:
                yyval = yyvals[yystackpos];
                if (yyvals[yystackpos] != null) {
                    SymbolInfo info1 = (SymbolInfo) yyvals[yystackpos];
                    SymbolInfo result;
                    try {
                        int attr = info1.getAttr();
                        SymbolInfo condition;
                        if (info1.getGhost() != SymbolInfo.ASSIGN && attr != SymbolInfo.TEMP && attr != SymbolInfo.LVAR && attr != SymbolInfo.GVAR && attr != SymbolInfo.SYSGVAR) {
                            SymbolInfo info2 = newTemp(info1.getDataType(), info1.getPrecise(), info1.getScale());
                            condition = generator.ASSIGN(info2, info1);
                            generator.emit(symStack, condition, vector_t);
                        } else {
                            condition = info1;
                            symStack.removeAllElements();
                        }
                        // CONDITION turns the value into a test, and conditionLabel gives the
                        // label beginForStatement receives.
                        result = generator.CONDITION(condition);
                        label = generator.conditionLabel(result);
                    } catch (Exception e) {
                        result = null;
                        reportError(e.getMessage());
                    }
                    yyvals[yystackpos] = result;
                }
                // The increment that follows is collected in a fresh vector_s.
                vector_s = new Vector();
                currentCode = vector_s;
                currentNode = null;
                if (!this.failed) {
                    ForExpression forExpression = new ForExpression((Expression) syntaxNodes[yystackpos]);
                    currentNode = forExpression;
                }
                break;

            // Empty increment: the enclosing buffer is restored and the loop header is emitted
            // from the collected condition code, label and increment code, so the body goes
            // straight into the enclosing buffer.
            case 22:
                yyval = null;
                currentCode = (Vector) tmpstack.pop();
                generator.beginForStatement(vector_t, label, vector_s, currentCode);
                currentNode = null;
                if (!this.failed) {
                    ForIncrement forIncrement = new ForIncrement(null);
                    currentNode = forIncrement;
                }
                break;

            // Same as rule 22 after an increment assignment, whose code is in vector_s.
            case 23:
                yyval = yyvals[yystackpos];
                currentCode = (Vector) tmpstack.pop();
                generator.beginForStatement(vector_t, label, vector_s, currentCode);
                currentNode = null;
                if (!this.failed) {
                    AssignmentExpression assignmentExpression = (AssignmentExpression) syntaxNodes[yystackpos];

                    ForIncrement forIncrement = new ForIncrement(assignmentExpression);
                    currentNode = forIncrement;
                }
                break;

            // Rules 24 and 25 pass their one symbol's value and node through.
            case 24:
                yyval = yyvals[yystackpos];
                currentNode = syntaxNodes[yystackpos];
                break;

            case 25:
                yyval = yyvals[yystackpos];
                currentNode = syntaxNodes[yystackpos];
                break;

            // Mid-rule of a while loop, after its condition: the loop opens and the depth rises
            // only when the condition has a value, and rule 27 closes it under the same test.
            case 26: {
                SymbolInfo condition = (SymbolInfo) yyvals[yystackpos - 1];
                if (condition != null) {
                    generator.beginWhileLoopStatement(condition, currentCode);
                    loopDepth++;
                    yyvals[yystackpos - 1] = condition;
                }
                break;
            }

            // End of a while loop. Its value is the body's, or a fresh temp of type 5 when the
            // body's value is a break or continue marker.
            case 27:
                if (yyvals[yystackpos - 3] == null) {
                    yyval = null;
                } else {
                    SymbolInfo body = (SymbolInfo) yyvals[yystackpos];
                    if (body == null) {
                        yyval = null;
                    } else if (isLoopControl(body)) {
                        yyval = newTemp(5, -1, -1);
                    } else {
                        yyval = body;
                    }
                    loopDepth--;

                    generator.endWhileLoopStatement(symStack, currentCode);
                }
                currentNode = null;
                if (!this.failed) {
                    Statement statement = (Statement) syntaxNodes[yystackpos];
                    Expression expression = (Expression) syntaxNodes[yystackpos - 2];
                    currentNode = new WhileStatement(expression, statement, 0);
                }
                break;

            // Start of a loop whose condition follows its body: the depth rises and the loop opens
            // before the body is parsed.
            case 28:
                loopDepth++;
                generator.beginLoopWhileStatement(currentCode);
                break;

            // End of that loop. A missing body value becomes an UNKNOWN placeholder and a break or
            // continue a fresh temp; any other value, unless its ghost is -101, gets the current
            // code size as ghost, marking where the body's code ends.
            case 29: {
                SymbolInfo condition = (SymbolInfo) yyvals[yystackpos];
                if (condition == null) {
                    yyval = null;
                } else {
                    SymbolInfo info1 = (SymbolInfo) yyvals[(yystackpos - 2)];

                    if (info1 == null) {
                        yyval = new SymbolInfo(null, null, DataType.UNKNOWN, currentCode.size(), SymbolInfo.OTHERS, -1, true);
                    } else if (isLoopControl(info1)) {
                        yyval = newTemp(5, -1, -1);
                    } else {
                        if (info1.getGhost() != -101) {
                            info1.setGhost(currentCode.size());
                        }
                        yyval = info1;
                    }
                    loopDepth--;

                    generator.endLoopWhileStatement(condition, currentCode);
                }

                currentNode = null;
                if (!this.failed) {
                    Statement statement = (Statement) syntaxNodes[yystackpos - 2];
                    Expression expression = (Expression) syntaxNodes[yystackpos];
                    currentNode = new WhileStatement(expression, statement, 1);
                }
                break;
            }

            // The middle of three symbols passes its value and node through.
            case 30:
                yyval = (SymbolInfo) yyvals[yystackpos - 1];
                currentNode = null;
                if (!this.failed) {
                    currentNode = syntaxNodes[yystackpos - 1];
                }
                break;

            // break: checkBreakStatement validates it against loopDepth, and the emitted statement
            // is an INTEGER symbol whose value is the text break, which isLoopControl later
            // recognizes.
            case 31:
                try {
                    generator.checkBreakStatement(loopDepth);
                    SymbolInfo info1 = new SymbolInfo(null, null, DataType.INTEGER, -1, SymbolInfo.OTHERS, -1, true);
                    info1.setValue("break");
                    symStack.removeAllElements();
                    generator.emit(symStack, info1, currentCode);
                    yyval = info1;
                } catch (Exception e) {
                    reportError(e.getMessage());
                    yyval = null;
                }

                currentNode = null;
                if (!this.failed) {
                    currentNode = new BreakStatement();
                }
                break;

            // continue, handled like break.
            case 32:
                try {
                    generator.checkContinueStatement(loopDepth);
                    SymbolInfo info1 = new SymbolInfo(null, null, DataType.INTEGER, -1, SymbolInfo.OTHERS, -1, true);
                    info1.setValue("continue");
                    symStack.removeAllElements();
                    generator.emit(symStack, info1, currentCode);
                    yyval = info1;
                } catch (Exception e) {
                    reportError(e.getMessage());
                    yyval = null;
                }
                currentNode = null;
                if (!this.failed) {
                    currentNode = new ContinueStatement();
                }
                break;

            // Mid-rule: the selector is kept before the cases are parsed, and the enclosing
            // select's selector becomes this symbol's value; rule 34 puts it back.
            case 33:
                yyval = switchInfo;
                switchInfo = (SymbolInfo) yyvals[yystackpos - 1];
                break;

            // End of a select: restores the enclosing selector kept by rule 33; the node is named
            // after the selector's symbol.
            case 34:
                yyval = yyvals[yystackpos - 1];
                switchInfo = (SymbolInfo) yyvals[yystackpos - 3];
                currentNode = null;
                if (!this.failed) {
                    SymbolInfo info3 = (SymbolInfo) yyvals[(yystackpos - 5)];
                    SelectCaseList selectCaseList = (SelectCaseList) syntaxNodes[yystackpos - 1];
                    currentNode = new SelectStatement(info3.getSymName(), selectCaseList);
                }
                break;

            // Case list: keeps the latest case's value, or the earlier one when the latest has
            // none.
            case 35: {
                SymbolInfo info3 = (SymbolInfo) yyvals[(yystackpos - 1)];
                SymbolInfo info4 = (SymbolInfo) yyvals[yystackpos];
                if (info4 == null) {
                    yyval = info3;
                } else {
                    yyval = info4;
                }

                currentNode = null;
                if (!this.failed) {
                    SelectCase selectCase = (SelectCase) syntaxNodes[yystackpos];
                    SelectCaseList selectCaseList = (SelectCaseList) syntaxNodes[yystackpos - 1];

                    if (selectCaseList == null) {
                        selectCaseList = new SelectCaseList(selectCase);
                    } else {
                        selectCaseList.addSelectCase(selectCase);
                    }
                    currentNode = selectCaseList;
                }
                break;
            }

            // First case of a list.
            case 36:
                yyval = yyvals[yystackpos];
                currentNode = null;
                if (!this.failed) {
                    SelectCase selectCase = (SelectCase) syntaxNodes[yystackpos];
                    currentNode = new SelectCaseList(selectCase);
                }
                break;

            // Case with body. When checkCaseStatement accepts the body, the case is closed. When
            // it refuses, the last emitted line is removed, caseOpen becomes false, and this
            // label's condition is kept in caseFallback so the next label is combined with it.
            case 37: {
                SymbolInfo statementInfo = (SymbolInfo) yyvals[yystackpos];
                SymbolInfo labelInfo = (SymbolInfo) yyvals[yystackpos - 1];
                try {
                    generator.checkCaseStatement(statementInfo);
                    caseOpen = true;
                    caseFailed = false;
                    generator.endCaseStatement(currentCode, caseOpen);
                    yyval = statementInfo;
                } catch (Exception err) {
                    reportError(err.getMessage());
                    currentCode.remove(currentCode.size() - 1);
                    caseOpen = false;
                    caseFallback = labelInfo;
                    caseFailed = true;
                    yyval = null;
                }

                currentNode = null;
                if (!this.failed) {
                    SelectLabel selectLabel = (SelectLabel) syntaxNodes[yystackpos - 1];
                    Statement statement = (Statement) syntaxNodes[yystackpos];
                    currentNode = new SelectCase(selectLabel, statement);
                }
                break;
            }

            // case label: when its value list produced a condition, a new case opens in the code
            // and caseOpen becomes true.
            case 38: {
                SymbolInfo caseInfo = (SymbolInfo) yyvals[yystackpos - 1];

                if (caseInfo != null) {
                    generator.buildCaseStatement("case", caseInfo, currentCode, caseOpen);
                    caseOpen = true;
                }
                yyval = caseInfo;
                currentNode = null;
                if (!this.failed) {
                    SelectList selectList = (SelectList) syntaxNodes[yystackpos - 1];
                    currentNode = new SelectLabel(selectList);
                }
                break;
            }

            // default label: opens the default branch with no condition.
            case 39:
                generator.buildCaseStatement("default", null, currentCode, caseOpen);
                caseOpen = true;
                yyval = null;
                currentNode = null;
                if (!this.failed) {
                    currentNode = new SelectLabel(null);
                }
                break;

            // First value of a case label, compared with the selector through COMPARE mode 2;
            // after a failed case the comparison is also combined with caseFallback.
            case 40: {
                SymbolInfo caseValue = (SymbolInfo) yyvals[yystackpos];
                try {
                    generator.checkCaseList(caseValue);

                    yyval = generator.COMPARE(caseValue, 2, switchInfo);

                    if (caseFailed) {
                        yyval = generator.LOGIC((SymbolInfo) yyval, 1, caseFallback);
                    }
                } catch (Exception e) {
                    reportError(e.getMessage());
                    yyval = null;
                }
                currentNode = null;
                if (!this.failed) {
                    Expression expression = (Expression) syntaxNodes[yystackpos];
                    currentNode = new SelectList(expression);
                }
                break;
            }

            // Further case values are joined to the earlier ones by LOGIC with 1, the same call
            // rule 102 uses.
            case 41: {
                SymbolInfo previous = (SymbolInfo) yyvals[yystackpos - 2];
                SymbolInfo caseValue = (SymbolInfo) yyvals[yystackpos];
                try {
                    generator.checkCaseList(caseValue);

                    SymbolInfo tempSymbolInfo = generator.COMPARE(caseValue, 2, switchInfo);
                    yyval = generator.LOGIC(previous, 1, tempSymbolInfo);
                    if (caseFailed) {
                        yyval = generator.LOGIC((SymbolInfo) yyval, 1, caseFallback);
                    }
                } catch (Exception e) {
                    reportError(e.getMessage());
                    yyval = null;
                }

                currentNode = null;
                if (!this.failed) {
                    SelectList selectList = (SelectList) syntaxNodes[yystackpos - 2];
                    Expression expression = (Expression) syntaxNodes[yystackpos];
                    if (selectList == null) {
                        selectList = new SelectList(expression);
                    } else {
                        selectList.addExpression(expression);
                    }
                    currentNode = selectList;
                }
                break;
            }

            // import: loads the class named by the path and registers its methods under the
            // upper-cased name; the node keeps both names as written.
            case 43:
                loadJavaFormula(((String) yyvals[yystackpos - 2]).toUpperCase(), (String) yyvals[yystackpos]);
                yyval = null;
                currentNode = null;
                if (!this.failed) {
                    currentNode = new ImportStatement((String) yyvals[yystackpos - 2], (String) yyvals[yystackpos]);
                }
                break;

            // Mid-rule after the scope keyword: global declarations emit into globalCode and clear
            // bTemp. Any declaration ends SQL building.
            case 44:
                if (global) {
                    currentCode = globalCode;
                    bTemp = 0;
                }
                buildSql = false;
                break;

            // End of a declaration: emission returns to mainCode.
            case 45:
                yyval = yyvals[yystackpos];
                currentCode = mainCode;

                currentNode = null;
                if (!this.failed) {
                    VariableList variableList = (VariableList) syntaxNodes[yystackpos];
                    currentNode = new VarDeclStatement(variableList);
                }
                break;

            // Rules 46 and 47 set the scope the following variables are declared with.
            case 46:
                global = false;
                break;

            case 47:
                global = true;
                break;

            // Rules 48 to 58 record the declared base type code for the variables that follow.
            case 48:
                vartype = 1;
                break;

            case 49:
                vartype = 2;
                break;

            case 50:
                vartype = 3;
                break;

            case 51:
                vartype = 5;
                break;

            case 52:
                vartype = 4;
                break;

            case 53:
                vartype = 6;
                break;

            case 54:
                vartype = 7;
                break;

            case 55:
                vartype = 8;
                break;

            case 56:
                vartype = 9;
                break;

            case 57:
                vartype = 10;
                break;

            case 58:
                vartype = 11;
                break;

            // No precision given: precision and scale both reset to -1.
            case 59:
                precise = -1;
                scale = -1;
                break;

            // Precision from the integer literal the lexer scanned last.
            case 60:
                precise = (int) lexer.ival;
                break;

            // No scale given.
            case 62:
                scale = -1;
                break;

            case 63:
                scale = (int) lexer.ival;
                break;

            // Rules 65 and 66 add 11 or 22 to the base type; rule 128 uses the same offsets for
            // array and range literals and checks them with isArray and isRange.
            case 65:
                vartype += 11;
                break;

            case 66:
                vartype += 22;
                break;

            // First variable of a declaration starts the list.
            case 67:
                yyval = yyvals[yystackpos];
                currentNode = null;
                if (!this.failed) {
                    VariableList variableList = new VariableList();
                    variableList.addVariable(syntaxNodes[yystackpos]);
                    currentNode = variableList;
                }
                break;

            // Further variable: the list's value becomes the new variable's, or stays the earlier
            // one when the new one has none.
            case 68:
                yyval = yyvals[yystackpos] == null ? yyvals[yystackpos - 2] : yyvals[yystackpos];
                currentNode = null;
                if (!this.failed) {
                    VariableList variableList = (VariableList) syntaxNodes[yystackpos - 2];
                    variableList.addVariable(syntaxNodes[yystackpos]);
                    currentNode = variableList;
                }
                break;

            // Variable without an initial value: defined under the upper-cased name with the type
            // gathered so far.
            case 69:
                yyval = defineVariable(global, ((String) yyvals[yystackpos - 1]).toUpperCase(), vartype, precise, scale);
                currentNode = null;
                if (!this.failed) {
                    currentNode = new Variable(((String) yyvals[yystackpos - 1]).toUpperCase(), global, vartype, precise, scale);
                }
                break;

            // Mid-rule after the name of an initialized variable: the name string in its stack
            // slot is replaced by the defined symbol, which rule 71 reads four slots below the
            // value. If definition fails the slot holds null.
            case 70:
                yyvals[yystackpos - 2] = defineVariable(global, ((String) yyvals[yystackpos - 2]).toUpperCase(), vartype, precise, scale);
                break;

            // Initialized variable: the value is assigned to the defined symbol and emitted.
            case 71: {
                SymbolInfo variable = (SymbolInfo) yyvals[(yystackpos - 4)];
                SymbolInfo value = (SymbolInfo) yyvals[yystackpos];
                try {
                    SymbolInfo assigned = generator.ASSIGN(variable, value);

                    generator.emit(symStack, assigned, currentCode);
                    yyval = assigned;
                    currentNode = null;
                    if (!this.failed) {
                        currentNode = new Variable(assigned.getSymName(), global, assigned.getDataType(), assigned.getPrecise(), assigned.getScale(), (Expression) syntaxNodes[yystackpos]);
                    }
                } catch (Exception e) {
                    reportError(e.getMessage());
                    yyval = null;
                }
                break;
            }

            // A basic vartype becomes its type plus 11; a type that is then a range type is
            // reported with FML_29.
            case 73:
                if (DataTypeDef.isBasic(vartype)) {
                    vartype += 11;
                }
                if (DataTypeDef.isRange(vartype)) {
                    reportError(JResource.getMessage("FML_29", DataTypeDef.toString(vartype)));
                }
                break;

            // Expression statement. Unless its ghost is -100, the value is copied into a fresh
            // temp through an emitted ASSIGN; the pending symbols are cleared either way.
            case 76:
                if (yyvals[yystackpos] == null) {
                    yyval = null;
                } else {
                    SymbolInfo info = (SymbolInfo) yyvals[yystackpos];
                    SymbolInfo result;
                    try {
                        if (info.getGhost() == -100) {
                            result = info;
                        } else {
                            SymbolInfo temp = newTemp(info.getDataType(), info.getPrecise(), info.getScale());
                            result = generator.ASSIGN(temp, info);
                            generator.emit(symStack, result, currentCode);
                        }
                    } catch (Exception e) {
                        reportError(e.getMessage());
                        result = null;
                    }
                    symStack.removeAllElements();
                    yyval = result;
                }
                currentNode = null;
                if (!this.failed) {
                    Expression expression = (Expression) syntaxNodes[yystackpos];
                    currentNode = new ExpressionStatement(expression);
                }
                break;

            // if statement. The then value, whose ghost marks the end of the then code, and the
            // else value, whose ghost marks the end of the else code, are merged into one result
            // temp by inserting an assignment into each branch at those positions.
            case 77: {
                if (yyvals[yystackpos - 1] == null) {
                    yyval = null;
                    currentNode = null;
                } else {
                    currentNode = null;
                    if (!this.failed) {
                        IfPart ifPart = (IfPart) syntaxNodes[yystackpos - 1];
                        ElsePart elsePart = (ElsePart) syntaxNodes[yystackpos];
                        currentNode = new IfElseStatement(ifPart, elsePart);
                    }
                    SymbolInfo thenInfo = (SymbolInfo) yyvals[yystackpos - 1];
                    SymbolInfo elseInfo = (SymbolInfo) yyvals[yystackpos];
                    int thenType = thenInfo.getDataType(), elseType = elseInfo.getDataType();
                    int thenHost = thenInfo.getGhost(), elseHost = elseInfo.getGhost();
                    int thenPrecise = thenInfo.getPrecise(), thenScale = thenInfo.getScale();
                    int elsePrecise = elseInfo.getPrecise(), elseScale = elseInfo.getScale();
                    SymbolInfo resultInfo;
                    // Both branches of variance type: the result is a fresh temp of type 5, and
                    // both insertions carry no value.
                    if (DataTypeDef.isVariance(thenType)) {
                        if (DataTypeDef.isVariance(elseType)) {
                            resultInfo = newTemp(5, -1, -1);

                            generator.insertIfElseResult(resultInfo, null, currentCode, thenHost);
                            // The first insertion moved the else code one line further, hence the
                            // pre-increment. Example: then ends at 10 and else at 15; the else
                            // insertion goes to 16.
                            generator.insertIfElseResult(resultInfo, null, currentCode, ++elseHost);
                        } else {
                            SymbolInfo tempVar;
                            int host;
                            // A break or continue in the else branch gives no value to copy, and
                            // its insertion uses elseHost unchanged, while a value uses elseHost +
                            // 1 to allow for the then insertion.
                            if (isLoopControl(elseInfo)) {
                                resultInfo = newTemp(5, -1, -1);
                                tempVar = null;
                                host = elseHost;
                            } else {
                                resultInfo = newTemp(elseType, elsePrecise, elseScale);
                                tempVar = elseInfo;
                                host = elseHost + 1;
                            }
                            generator.insertIfElseResult(resultInfo, null, currentCode, thenHost);

                            // An else value with ghost -101 gets no insertion.
                            if (elseHost != -101) {
                                generator.insertIfElseResult(resultInfo, tempVar, currentCode, host);
                            }
                            resultInfo.setSum(elseInfo.IsSum());
                        }
                    } else if (DataTypeDef.isVariance(elseType)) {
                        SymbolInfo tempVar;
                        int host;

                        if (isLoopControl(thenInfo)) {
                            resultInfo = newTemp(5, -1, -1);
                            tempVar = null;
                            // For a break or continue in the then branch, the insertion goes one
                            // line earlier than thenHost, ahead of the last line of the then code.
                            host = thenHost - 1;
                        } else {
                            resultInfo = newTemp(thenType, thenPrecise, thenScale);
                            tempVar = thenInfo;
                            host = thenHost;
                        }

                        // A then value with ghost -101 gets no insertion, and the else insertion
                        // then needs no shift.
                        if (thenHost != -101) {
                            generator.insertIfElseResult(resultInfo, tempVar, currentCode, host);
                            generator.insertIfElseResult(resultInfo, null, currentCode, ++elseHost);
                        } else {
                            generator.insertIfElseResult(resultInfo, null, currentCode, elseHost);
                        }
                        resultInfo.setSum(thenInfo.IsSum());
                    } else if (thenType != elseType) {
                        reportError(JResource.getMessage("FML_30", new Object[]{DataTypeDef.toString(thenType), DataTypeDef.toString(elseType)}));
                        resultInfo = null;
                    } else {
                        // true while the branch produced no result assignment
                        boolean thenSkipped = true, elseSkipped = true;

                        // Same type: the result takes the larger precision and the larger scale.
                        // Example: precisions 10 and 12 with scales 2 and 4 give 12 and 4.
                        int resultPrecise = thenPrecise < elsePrecise ? elsePrecise : thenPrecise;
                        int resultScale = thenScale < elseScale ? elseScale : thenScale;

                        SymbolInfo tempVar;
                        int host;
                        if (isLoopControl(thenInfo)) {
                            resultInfo = newTemp(5, -1, -1);
                            tempVar = null;
                            host = thenHost - 1;
                        } else {
                            resultInfo = newTemp(thenType, resultPrecise, resultScale);
                            tempVar = thenInfo;
                            host = thenHost;
                        }

                        if (thenHost != -101) {
                            thenSkipped = false;
                            generator.insertIfElseResult(resultInfo, tempVar, currentCode, host);
                        }

                        if (isLoopControl(elseInfo)) {
                            tempVar = null;
                            // Loop-control else branch: one line earlier than elseHost when
                            // nothing was inserted in the then code, elseHost itself when the then
                            // insertion already pushed the code down by one.
                            host = thenSkipped ? elseHost - 1 : elseHost;
                        } else if (elseHost != -101) {
                            tempVar = elseInfo;
                            if (!thenSkipped) {
                                // A then insertion moved the else code down one line.
                                elseHost++;
                            }
                            host = elseHost;
                        }

                        // No else insertion for a ghost -101 value.
                        if (elseHost != -101) {
                            elseSkipped = false;
                            generator.insertIfElseResult(resultInfo, tempVar, currentCode, host);
                        }

                        // With no insertion in either branch, the result itself gets ghost -101,
                        // which acceptance, rule 3 and an enclosing if test.
                        if (thenSkipped && elseSkipped) {
                            resultInfo.setGhost(-101);
                        }
                        // A sum only when both branches are.
                        resultInfo.setSum(thenInfo.IsSum() && elseInfo.IsSum());
                    }
                    yyval = resultInfo;
                }
                // Pending symbols are cleared after the whole if.
                symStack.removeAllElements();
                break;
            }

            // Mid-rule after the if condition. Unless the condition is a ghost ASSIGN value, a temp
            // (TEMP), a local (LVAR), a global (GVAR) or a system variable (SYSGVAR), it is copied
            // into a temp first; then the then-part is opened. The processed condition replaces its
            // stack slot, where rule 79 tests it.
            case 78:
                buildSql = false;
                if (yyvals[yystackpos - 1] != null) {
                    SymbolInfo info = (SymbolInfo) yyvals[yystackpos - 1];
                    SymbolInfo result;
                    try {
                        int attr = info.getAttr();
                        SymbolInfo condition;
                        if (info.getGhost() != SymbolInfo.ASSIGN && attr != SymbolInfo.TEMP && attr != SymbolInfo.LVAR && attr != SymbolInfo.GVAR && attr != SymbolInfo.SYSGVAR) {
                            SymbolInfo temp = newTemp(info.getDataType(), info.getPrecise(), info.getScale());
                            condition = generator.ASSIGN(temp, info);
                            generator.emit(symStack, condition, currentCode);
                        } else {
                            condition = info;
                            symStack.removeAllElements();
                        }
                        result = generator.CONDITION(condition);
                        // The processed condition opens the then branch in currentCode.
                        generator.beginIfStmt(result, currentCode);
                    } catch (Exception err) {
                        result = null;
                        reportError(err.getMessage());
                    }
                    yyvals[yystackpos - 1] = result;
                }
                break;

            // then part closed. Without a condition the if yields no value. Otherwise the value is
            // the then statement's with its ghost set to the code size here, or an UNKNOWN
            // placeholder at that position when the then statement has none.
            case 79: {
                if (yyvals[yystackpos - 4] == null) {
                    yyval = null;
                    currentNode = null;
                    break;
                }
                SymbolInfo info1 = (SymbolInfo) yyvals[yystackpos - 4];
                SymbolInfo info3 = (SymbolInfo) yyvals[yystackpos];
                if (yyvals[yystackpos] == null) {
                    yyval = new SymbolInfo(null, null, DataType.UNKNOWN, currentCode.size(), SymbolInfo.OTHERS, -1, info1.IsSum());
                } else {
                    if (info3.getGhost() != -101) {
                        info3.setGhost(currentCode.size());
                    }
                    // A sum only if the condition and the then value both are.
                    info3.setSum(info1.IsSum() && info3.IsSum());
                    yyval = info3;
                }
                generator.closeThenStmts(currentCode);

                currentNode = null;
                if (!this.failed) {
                    Expression expression = (Expression) syntaxNodes[yystackpos - 4];
                    Statement statement = (Statement) syntaxNodes[yystackpos];
                    currentNode = new IfPart(expression, statement);
                }
                break;
            }

            // Missing else: an UNKNOWN placeholder marks the current code size, and the else code
            // is closed empty.
            case 82:
                yyval = new SymbolInfo(null, null, DataType.UNKNOWN, currentCode.size(), SymbolInfo.OTHERS, -1, true);
                generator.closeElseStmts(currentCode);

                currentNode = null;
                if (!this.failed) {
                    currentNode = new ElsePart();
                }
                break;

            // else part: as for the then part, its value's ghost records where the else code ends.
            case 83:
                if (yyvals[yystackpos] == null) {
                    yyval = new SymbolInfo(null, null, DataType.UNKNOWN, currentCode.size(), SymbolInfo.OTHERS, -1, true);
                } else {
                    if (((SymbolInfo) yyvals[yystackpos]).getGhost() != -101) {
                        ((SymbolInfo) yyvals[yystackpos]).setGhost(currentCode.size());
                    }
                    yyval = yyvals[yystackpos];
                }

                generator.closeElseStmts(currentCode);

                currentNode = null;
                if (!this.failed) {
                    Statement statement = (Statement) syntaxNodes[yystackpos];
                    currentNode = new ElsePart(statement);
                }
                break;

            // return. Values with attr CONST or OTHERS that are not ghost ASSIGN go through a temp
            // before RETURN; others are used as they are.
            case 84: {
                if (yyvals[yystackpos] == null) {
                    yyval = null;
                    break;
                }
                SymbolInfo info = (SymbolInfo) yyvals[yystackpos];
                int attr = info.getAttr();
                SymbolInfo result;
                try {
                    if (info.getGhost() != SymbolInfo.ASSIGN && (attr == SymbolInfo.CONST || attr == SymbolInfo.OTHERS)) {
                        SymbolInfo temp = newTemp(info.getDataType(), info.getPrecise(), info.getScale());
                        SymbolInfo assigned = generator.ASSIGN(temp, info);
                        generator.emit(symStack, assigned, currentCode);
                        result = generator.RETURN(assigned);
                        generator.emit(symStack, result, currentCode);
                    } else {
                        result = info;
                        symStack.removeAllElements();
                    }
                } catch (Exception e) {
                    reportError(e.getMessage());
                    result = null;
                }
                yyval = result;

                currentNode = null;
                if (!this.failed) {
                    currentNode = new ReturnStatement((Expression) syntaxNodes[yystackpos]);
                }
                break;
            }

            // Braced statement list: the list's value passes through.
            case 85:
                yyval = yyvals[yystackpos - 1];
                currentNode = null;
                if (!this.failed) {
                    currentNode = new CompoundStatement((StatementList) syntaxNodes[yystackpos - 1]);
                }
                break;

            // First statement of a braced list.
            case 86:
                yyval = yyvals[yystackpos];
                currentNode = null;
                if (!this.failed) {
                    StatementList statementList = new StatementList();
                    statementList.addStatement((Statement) syntaxNodes[yystackpos]);
                    currentNode = statementList;
                }
                break;

            // Further statement in a braced list, with the same value and FML_27 rules as rule 3.
            case 87:
                if (yyvals[yystackpos] == null) {
                    yyval = yyvals[(yystackpos - 2)];
                    currentNode = null;
                    if (!this.failed) {
                        currentNode = (StatementList) syntaxNodes[yystackpos - 2];
                    }
                    break;
                }

                if (yyvals[(yystackpos - 2)] != null) {
                    ((SymbolInfo) yyvals[yystackpos]).setSum(((SymbolInfo) yyvals[yystackpos]).IsSum() && ((SymbolInfo) yyvals[(yystackpos - 2)]).IsSum());
                    if (((SymbolInfo) yyvals[(yystackpos - 2)]).getGhost() == -101) {
                        reportError(JResource.getMessage("FML_27"));
                    }
                }

                yyval = yyvals[yystackpos];
                currentNode = null;
                if (!this.failed) {
                    StatementList statementList = (StatementList) syntaxNodes[yystackpos - 2];
                    if (statementList != null)
                        statementList.addStatement((Statement) syntaxNodes[yystackpos]);
                    currentNode = statementList;
                }

                if (buildSql) {
                    SqlwNode sqlwNode = (SqlwNode) sqlNodes.pop();
                    sqlNodes.push(sqlwNode);
                }
                break;

            // Integer literal: value and SQL text come from the lexer's ival. Literal SQL nodes
            // use kind 20, field references kind 21.
            case 88:
                yyval = generator.CONSTANT(lexer.ival);
                currentNode = null;
                if (!this.failed) {
                    currentNode = new ConstantExpression(new IntConstant(lexer.ival));
                }
                if (buildSql) {
                    sqlNodes.push(new SqlwNode(String.valueOf(lexer.ival), (short) 20));
                }
                break;

            // Rules 89 to 92 add floating, string, true and false literals the same way; a
            // string's SQL text is wrapped in single quotes.
            case 89:
                yyval = generator.CONSTANT(lexer.nval);
                currentNode = null;
                if (!this.failed) {
                    currentNode = new ConstantExpression(new FloatConstant(lexer.nval));
                }
                if (buildSql) {
                    sqlNodes.push(new SqlwNode(String.valueOf(lexer.nval), (short) 20));
                }
                break;

            case 90:
                yyval = generator.CONSTANT((String) yyvals[yystackpos]);
                currentNode = null;
                if (!this.failed) {
                    currentNode = new ConstantExpression(new StringConstant(lexer.sval));
                }
                if (buildSql) {
                    sqlNodes.push(new SqlwNode("'" + (String) yyvals[yystackpos] + "'", (short) 20));
                }
                break;

            case 91:
                yyval = generator.CONSTANT(true);
                currentNode = null;
                if (!this.failed) {
                    currentNode = new ConstantExpression(new BoolConstant(true));
                }
                if (buildSql) {
                    sqlNodes.push(new SqlwNode("true", (short) 20));
                }
                break;

            case 92:
                yyval = generator.CONSTANT(false);
                currentNode = null;
                if (!this.failed) {
                    currentNode = new ConstantExpression(new BoolConstant(false));
                }
                if (buildSql) {
                    sqlNodes.push(new SqlwNode("false", (short) 20));
                }
                break;

            // Parentheses; they add nothing to the SQL tree.
            case 93:
                yyval = generator.PARENTHESES((SymbolInfo) yyvals[yystackpos - 1]);
                currentNode = null;
                if (!this.failed) {
                    currentNode = new ParenthesExpression((Expression) syntaxNodes[(yystackpos - 1)]);
                }
                break;

            // Addition. A generator exception is reported and leaves a null value that the outer
            // rules pass on.
            case 94:
                try {
                    yyval = generator.ADD((SymbolInfo) yyvals[yystackpos - 2], (SymbolInfo) yyvals[yystackpos]);
                } catch (Exception e) {
                    reportError(e.getMessage());
                    yyval = null;
                }

                currentNode = null;
                if (!this.failed) {
                    currentNode = new BinaryExpression((Expression) syntaxNodes[(yystackpos - 2)], (Expression) syntaxNodes[yystackpos], 3);
                }
                if (buildSql) {
                    // The right operand is popped first and passed first; every rule from 94 to
                    // 109 except 99 and 100 combines its operands this way with its own code.
                    SqlwNode sqlwNode1 = (SqlwNode) sqlNodes.pop();
                    SqlwNode sqlwNode0 = (SqlwNode) sqlNodes.pop();
                    sqlNodes.push(new SqlwNode(sqlwNode1, (short) 0, sqlwNode0));
                }
                break;

            case 95:
                try {
                    yyval = generator.SUB((SymbolInfo) yyvals[yystackpos - 2], (SymbolInfo) yyvals[yystackpos]);
                } catch (Exception e) {
                    reportError(e.getMessage());
                    yyval = null;
                }

                currentNode = null;
                if (!this.failed) {
                    currentNode = new BinaryExpression((Expression) syntaxNodes[yystackpos - 2], (Expression) syntaxNodes[yystackpos], 4);
                }

                if (buildSql) {
                    SqlwNode sqlwNode1 = (SqlwNode) sqlNodes.pop();
                    SqlwNode sqlwNode0 = (SqlwNode) sqlNodes.pop();
                    sqlNodes.push(new SqlwNode(sqlwNode1, (short) 1, sqlwNode0));
                }
                break;

            case 96:
                try {
                    yyval = generator.MUL((SymbolInfo) yyvals[yystackpos - 2], (SymbolInfo) yyvals[yystackpos]);
                } catch (Exception e) {
                    reportError(e.getMessage());
                    yyval = null;
                }

                currentNode = null;
                if (!this.failed) {
                    currentNode = new BinaryExpression((Expression) syntaxNodes[yystackpos - 2], (Expression) syntaxNodes[yystackpos], 5);
                }

                if (buildSql) {
                    SqlwNode sqlwNode1 = (SqlwNode) sqlNodes.pop();
                    SqlwNode sqlwNode0 = (SqlwNode) sqlNodes.pop();
                    sqlNodes.push(new SqlwNode(sqlwNode1, (short) 2, sqlwNode0));
                }
                break;

            case 97:
                try {
                    yyval = generator.DIV((SymbolInfo) yyvals[yystackpos - 2], (SymbolInfo) yyvals[yystackpos]);
                } catch (Exception e) {
                    reportError(e.getMessage());
                    yyval = null;
                }

                currentNode = null;
                if (!this.failed) {
                    currentNode = new BinaryExpression((Expression) syntaxNodes[yystackpos - 2], (Expression) syntaxNodes[yystackpos], 6);
                }
                if (buildSql) {
                    SqlwNode sqlwNode1 = (SqlwNode) sqlNodes.pop();
                    SqlwNode sqlwNode0 = (SqlwNode) sqlNodes.pop();
                    sqlNodes.push(new SqlwNode(sqlwNode1, (short) 3, sqlwNode0));
                }
                break;

            case 98:
                try {
                    yyval = generator.PERCENT((SymbolInfo) yyvals[yystackpos - 2], (SymbolInfo) yyvals[yystackpos]);
                } catch (Exception e) {
                    reportError(e.getMessage());
                    yyval = null;
                }

                currentNode = null;
                if (!this.failed) {
                    currentNode = new BinaryExpression((Expression) syntaxNodes[yystackpos - 2], (Expression) syntaxNodes[yystackpos], 7);
                }
                if (buildSql) {
                    SqlwNode sqlwNode1 = (SqlwNode) sqlNodes.pop();
                    SqlwNode sqlwNode0 = (SqlwNode) sqlNodes.pop();
                    sqlNodes.push(new SqlwNode(sqlwNode1, (short) 4, sqlwNode0));
                }
                break;

            // Exponentiation has no SQL node and ends SQL building; its operands' nodes stay on
            // sqlNodes unread.
            case 99:
                try {
                    yyval = generator.Exponentiation((SymbolInfo) yyvals[yystackpos - 2], (SymbolInfo) yyvals[yystackpos]);
                } catch (Exception e1) {
                    yyval = null;
                    reportError(e1.getMessage());
                }

                currentNode = null;
                if (!this.failed) {
                    currentNode = new BinaryExpression((Expression) syntaxNodes[(yystackpos - 2)], (Expression) syntaxNodes[yystackpos], 17);
                }
                buildSql = false;
                break;

            // Integer division, also without an SQL node.
            case 100:
                try {
                    yyval = generator.IntegerDivide((SymbolInfo) yyvals[yystackpos - 2], (SymbolInfo) yyvals[yystackpos]);
                } catch (Exception e) {
                    yyval = null;
                    reportError(e.getMessage());
                }

                currentNode = null;
                if (!this.failed) {
                    currentNode = new BinaryExpression((Expression) syntaxNodes[(yystackpos - 2)], (Expression) syntaxNodes[yystackpos], 18);
                }
                buildSql = false;
                break;

            // Rules 101 and 102 join two values with LOGIC modes 0 and 1; rule 103 applies mode 2
            // to one value.
            case 101:
                try {
                    yyval = generator.LOGIC((SymbolInfo) yyvals[yystackpos - 2], 0, (SymbolInfo) yyvals[yystackpos]);
                } catch (Exception e) {
                    reportError(e.getMessage());
                    yyval = null;
                }
                currentNode = null;
                if (!this.failed) {
                    currentNode = new BinaryExpression((Expression) syntaxNodes[yystackpos - 2], (Expression) syntaxNodes[yystackpos], 15);
                }
                if (buildSql) {
                    SqlwNode sqlwNode1 = (SqlwNode) sqlNodes.pop();
                    SqlwNode sqlwNode0 = (SqlwNode) sqlNodes.pop();
                    sqlNodes.push(new SqlwNode(sqlwNode1, (short) 12, sqlwNode0));
                }
                break;

            case 102:
                try {
                    yyval = generator.LOGIC((SymbolInfo) yyvals[yystackpos - 2], 1, (SymbolInfo) yyvals[yystackpos]);
                } catch (Exception e) {
                    reportError(e.getMessage());
                    yyval = null;
                }

                currentNode = null;
                if (!this.failed) {
                    currentNode = new BinaryExpression((Expression) syntaxNodes[yystackpos - 2], (Expression) syntaxNodes[yystackpos], 16);
                }

                if (buildSql) {
                    SqlwNode sqlwNode1 = (SqlwNode) sqlNodes.pop();
                    SqlwNode sqlwNode0 = (SqlwNode) sqlNodes.pop();
                    sqlNodes.push(new SqlwNode(sqlwNode1, (short) 13, sqlwNode0));
                }
                break;

            // One-operand form: a single SQL node is popped and wrapped.
            case 103:
                try {
                    yyval = generator.LOGIC((SymbolInfo) yyvals[yystackpos], 2, null);
                } catch (Exception e) {
                    reportError(e.getMessage());
                    yyval = null;
                }

                currentNode = null;
                if (!this.failed) {
                    currentNode = new UnaryExpression((Expression) syntaxNodes[yystackpos], 2);
                }

                if (buildSql) {
                    SqlwNode sqlwNode1 = (SqlwNode) sqlNodes.pop();
                    sqlNodes.push(new SqlwNode(null, (short) 14, sqlwNode1));
                }
                break;

            // Rules 104 to 109 compare two values through COMPARE, each with its own mode, tree
            // code and SQL code.
            case 104:
                try {
                    yyval = generator.COMPARE((SymbolInfo) yyvals[yystackpos - 2], 1, (SymbolInfo) yyvals[yystackpos]);
                } catch (Exception e) {
                    reportError(e.getMessage());
                    yyval = null;
                }

                currentNode = null;
                if (!this.failed) {
                    currentNode = new BinaryExpression((Expression) syntaxNodes[yystackpos - 2], (Expression) syntaxNodes[yystackpos], 9);
                }

                if (buildSql) {
                    SqlwNode sqlwNode1 = (SqlwNode) sqlNodes.pop();
                    SqlwNode sqlwNode0 = (SqlwNode) sqlNodes.pop();
                    sqlNodes.push(new SqlwNode(sqlwNode1, (short) 6, sqlwNode0));
                }
                break;

            case 105:
                try {
                    yyval = generator.COMPARE((SymbolInfo) yyvals[yystackpos - 2], 0, (SymbolInfo) yyvals[yystackpos]);
                } catch (Exception e) {
                    reportError(e.getMessage());
                    yyval = null;
                }

                currentNode = null;
                if (!this.failed) {
                    currentNode = new BinaryExpression((Expression) syntaxNodes[yystackpos - 2], (Expression) syntaxNodes[yystackpos], 8);
                }

                if (buildSql) {
                    SqlwNode sqlwNode1 = (SqlwNode) sqlNodes.pop();
                    SqlwNode sqlwNode0 = (SqlwNode) sqlNodes.pop();
                    sqlNodes.push(new SqlwNode(sqlwNode1, (short) 7, sqlwNode0));
                }
                break;

            case 106:
                try {
                    yyval = generator.COMPARE((SymbolInfo) yyvals[yystackpos - 2], 4, (SymbolInfo) yyvals[yystackpos]);
                } catch (Exception e) {
                    reportError(e.getMessage());
                    yyval = null;
                }

                currentNode = null;
                if (!this.failed) {
                    currentNode = new BinaryExpression((Expression) syntaxNodes[yystackpos - 2], (Expression) syntaxNodes[yystackpos], 10);
                }
                if (buildSql) {
                    SqlwNode sqlwNode1 = (SqlwNode) sqlNodes.pop();
                    SqlwNode sqlwNode0 = (SqlwNode) sqlNodes.pop();
                    sqlNodes.push(new SqlwNode(sqlwNode1, (short) 10, sqlwNode0));
                }
                break;

            case 107:
                try {
                    yyval = generator.COMPARE((SymbolInfo) yyvals[yystackpos - 2], 5, (SymbolInfo) yyvals[yystackpos]);
                } catch (Exception e) {
                    reportError(e.getMessage());
                    yyval = null;
                }
                currentNode = null;
                if (!this.failed) {
                    currentNode = new BinaryExpression((Expression) syntaxNodes[yystackpos - 2], (Expression) syntaxNodes[yystackpos], 11);
                }

                if (buildSql) {
                    SqlwNode sqlwNode1 = (SqlwNode) sqlNodes.pop();
                    SqlwNode sqlwNode0 = (SqlwNode) sqlNodes.pop();
                    sqlNodes.push(new SqlwNode(sqlwNode1, (short) 9, sqlwNode0));
                }
                break;

            case 108:
                try {
                    yyval = generator.COMPARE((SymbolInfo) yyvals[yystackpos - 2], 2, (SymbolInfo) yyvals[yystackpos]);
                } catch (Exception e) {
                    reportError(e.getMessage());
                    yyval = null;
                }

                currentNode = null;
                if (!this.failed) {
                    currentNode = new BinaryExpression((Expression) syntaxNodes[yystackpos - 2], (Expression) syntaxNodes[yystackpos], 12);
                }

                if (buildSql) {
                    SqlwNode sqlwNode1 = (SqlwNode) sqlNodes.pop();
                    SqlwNode sqlwNode0 = (SqlwNode) sqlNodes.pop();
                    sqlNodes.push(new SqlwNode(sqlwNode1, (short) 8, sqlwNode0));
                }
                break;

            case 109:
                try {
                    yyval = generator.COMPARE((SymbolInfo) yyvals[yystackpos - 2], 3, (SymbolInfo) yyvals[yystackpos]);
                } catch (Exception e) {
                    reportError(e.getMessage());
                    yyval = null;
                }

                currentNode = null;
                if (!this.failed) {
                    currentNode = new BinaryExpression((Expression) syntaxNodes[yystackpos - 2], (Expression) syntaxNodes[yystackpos], 13);
                }

                if (buildSql) {
                    SqlwNode sqlwNode1 = (SqlwNode) sqlNodes.pop();
                    SqlwNode sqlwNode0 = (SqlwNode) sqlNodes.pop();
                    sqlNodes.push(new SqlwNode(sqlwNode1, (short) 11, sqlwNode0));
                }
                break;

            // IN membership test; it ends SQL building.
            case 110:
                try {
                    yyval = generator.IN((SymbolInfo) yyvals[yystackpos - 2], (SymbolInfo) yyvals[yystackpos]);
                } catch (Exception e) {
                    reportError(e.getMessage());
                    yyval = null;
                }

                currentNode = null;
                if (!this.failed) {
                    currentNode = new BinaryExpression((Expression) syntaxNodes[yystackpos - 2], (Expression) syntaxNodes[yystackpos], 14);
                }
                buildSql = false;
                break;

            // Unary operator mode 0, kept in the SQL tree.
            case 111:
                try {
                    SymbolInfo symbolInfo = (SymbolInfo) yyvals[yystackpos];
                    yyval = generator.UNARY(symbolInfo, 0);
                } catch (Exception e) {
                    reportError(e.getMessage());
                    yyval = null;
                }

                currentNode = null;
                if (!this.failed) {
                    currentNode = new UnaryExpression((Expression) syntaxNodes[yystackpos], 1);
                }
                if (buildSql) {
                    SqlwNode sqlwNode1 = (SqlwNode) sqlNodes.pop();
                    sqlNodes.push(new SqlwNode(null, (short) 1, sqlwNode1));
                }
                break;

            // Unary operator mode 1; the operand's SQL node stays on sqlNodes as it is.
            case 112:
                try {
                    SymbolInfo symbolInfo = (SymbolInfo) yyvals[yystackpos];
                    yyval = generator.UNARY(symbolInfo, 1);
                } catch (Exception e) {
                    reportError(e.getMessage());
                    yyval = null;
                }
                currentNode = null;
                if (!this.failed) {
                    currentNode = new UnaryExpression((Expression) syntaxNodes[yystackpos], 0);
                }
                break;

            // Rules 113 to 121 cast the operand to the type code named in the rule; the tree node
            // records the same code.
            case 113:
                try {
                    yyval = generator.CAST((SymbolInfo) yyvals[yystackpos], 3);
                } catch (Exception e) {
                    reportError(e.getMessage());
                    yyval = null;
                }

                currentNode = null;
                if (!this.failed) {
                    currentNode = new TypeCastExpression(3, (Expression) syntaxNodes[yystackpos]);
                }
                break;

            case 114:
                try {
                    yyval = generator.CAST((SymbolInfo) yyvals[yystackpos], 3);
                } catch (Exception e) {
                    reportError(e.getMessage());
                    yyval = null;
                }

                currentNode = null;
                if (!this.failed) {
                    currentNode = new TypeCastExpression(3, (Expression) syntaxNodes[yystackpos]);
                }
                break;

            case 115:
                try {
                    yyval = generator.CAST((SymbolInfo) yyvals[yystackpos], 1);
                } catch (Exception e) {
                    reportError(e.getMessage());
                    yyval = null;
                }

                currentNode = null;
                if (!this.failed) {
                    currentNode = new TypeCastExpression(1, (Expression) syntaxNodes[yystackpos]);
                }
                break;

            case 116:
                try {
                    yyval = generator.CAST((SymbolInfo) yyvals[yystackpos], 2);
                } catch (Exception e) {
                    reportError(e.getMessage());
                    yyval = null;
                }

                currentNode = null;
                if (!this.failed) {
                    currentNode = new TypeCastExpression(2, (Expression) syntaxNodes[yystackpos]);
                }
                break;

            case 117:
                try {
                    yyval = generator.CAST((SymbolInfo) yyvals[yystackpos], 5);
                } catch (Exception e) {
                    reportError(e.getMessage());
                    yyval = null;
                }
                currentNode = null;
                if (!this.failed) {
                    currentNode = new TypeCastExpression(5, (Expression) syntaxNodes[yystackpos]);
                }
                break;

            case 118:
                try {
                    yyval = generator.CAST((SymbolInfo) yyvals[yystackpos], 6);
                } catch (Exception e) {
                    reportError(e.getMessage());
                    yyval = null;
                }

                currentNode = null;
                if (!this.failed) {
                    currentNode = new TypeCastExpression(6, (Expression) syntaxNodes[yystackpos]);
                }
                break;

            case 119:
                try {
                    yyval = generator.CAST((SymbolInfo) yyvals[yystackpos], 7);
                } catch (Exception e) {
                    reportError(e.getMessage());
                    yyval = null;
                }

                currentNode = null;
                if (!this.failed) {
                    currentNode = new TypeCastExpression(7, (Expression) syntaxNodes[yystackpos]);
                }
                break;

            case 120:
                try {
                    yyval = generator.CAST((SymbolInfo) yyvals[yystackpos], 8);
                } catch (Exception e) {
                    reportError(e.getMessage());
                    yyval = null;
                }

                currentNode = null;
                if (!this.failed) {
                    currentNode = new TypeCastExpression(8, (Expression) syntaxNodes[yystackpos]);
                }
                break;

            case 121:
                try {
                    yyval = generator.CAST((SymbolInfo) yyvals[yystackpos], 10);
                } catch (Exception e) {
                    reportError(e.getMessage());
                    yyval = null;
                }

                currentNode = null;
                if (!this.failed) {
                    currentNode = new TypeCastExpression(10, (Expression) syntaxNodes[yystackpos]);
                }
                break;

            // Function call: the node wraps the Function built by rule 152, and calls end SQL
            // building.
            case 122:
                yyval = yyvals[yystackpos];
                currentNode = null;
                if (!this.failed) {
                    currentNode = new FunctionExpression((Function) syntaxNodes[yystackpos]);
                }
                buildSql = false;
                break;

            // Variable reference; variables end SQL building.
            case 123:
                yyval = yyvals[yystackpos];
                currentNode = null;
                if (!this.failed) {
                    currentNode = new VariableExpression(((SymbolInfo) yyval).getSymName());
                }
                buildSql = false;
                break;

            // Field reference: a SpecialVariable node from rule 157 keeps SQL building on, any
            // other reference ends it.
            case 124:
                yyval = yyvals[yystackpos];

                currentNode = null;
                if (!this.failed) {
                    if (syntaxNodes[yystackpos] instanceof SpecialVariable) {
                        currentNode = new SpecialVarExpression((SpecialVariable) syntaxNodes[yystackpos]);
                        break;
                    }
                    currentNode = new VariableExpression(((SymbolInfo) yyval).getSymName());
                    buildSql = false;
                }
                break;

            // Subscript. A Vector from rules 135 to 142 selects a sub-array with the range kind
            // set last; a single value selects one element. The result is copied into a temp, and
            // a clone of that temp joins the pending symbols.
            case 125: {
                SymbolInfo array = (SymbolInfo) yyvals[(yystackpos - 3)];
                SymbolInfo element;
                try {
                    if (yyvals[(yystackpos - 1)] != null && yyvals[(yystackpos - 1)] instanceof Vector) {
                        SymbolInfo from = (SymbolInfo) ((Vector) yyvals[(yystackpos - 1)]).firstElement();
                        SymbolInfo to = (SymbolInfo) ((Vector) yyvals[(yystackpos - 1)]).lastElement();
                        element = generator.SUBARRAY(array, from, to, rangeType);
                    } else {
                        SymbolInfo index = (SymbolInfo) yyvals[(yystackpos - 1)];
                        element = generator.ELEMENT(array, index);
                    }
                } catch (Exception e) {
                    reportError(e.getMessage());
                    element = null;
                }

                if (element == null) {
                    yyval = null;
                } else {
                    try {
                        SymbolInfo temp = newTemp(element.getDataType(), element.getPrecise(), element.getScale());
                        SymbolInfo tempCopy = (SymbolInfo) temp.clone();
                        SymbolInfo assigned = generator.ASSIGN(temp, element);
                        generator.emit(symStack, assigned, currentCode);

                        symStack.push(tempCopy);
                        yyval = assigned;
                    } catch (Exception e) {
                        reportError(e.getMessage());
                        yyval = null;
                    }
                }

                currentNode = null;
                if (!this.failed) {
                    currentNode = new ArrayElementExpression((Expression) syntaxNodes[yystackpos - 3], (SubscriptExpression) syntaxNodes[yystackpos - 1]);
                }
                buildSql = false;
                break;
            }

            // Mid-rule at the start of an array or range literal: the outer pending symbols are
            // saved and the elements start with an empty stack.
            case 126:
                savedSymStacks.push(symStack);
                symStack = new Stack();
                buildSql = false;
                break;

            // First element. It is copied into a temp only when symbols are pending and it is not a
            // temp (TEMP), local (LVAR), global (GVAR) or system variable (SYSGVAR). The processed
            // value replaces its stack slot.
            case 127:
                if (yyvals[yystackpos] != null) {
                    SymbolInfo info = (SymbolInfo) yyvals[yystackpos];
                    int attr = info.getAttr();
                    try {
                        SymbolInfo result;
                        if (symStack.size() > 0 && attr != SymbolInfo.TEMP && attr != SymbolInfo.GVAR && attr != SymbolInfo.LVAR && attr != SymbolInfo.SYSGVAR) {
                            SymbolInfo temp = newTemp(info.getDataType(), info.getPrecise(), info.getScale());
                            result = generator.ASSIGN(temp, info);
                            generator.emit(symStack, result, currentCode);
                        } else {
                            result = info;
                            symStack.removeAllElements();
                        }
                        yyvals[yystackpos] = result;
                    } catch (Exception e) {
                        yyvals[yystackpos] = null;
                        reportError(e.getMessage());
                    }
                }
                break;

            // End of a literal. Further elements, as a Vector, make an array of the first
            // element's type plus 11; a single second value makes a range of type plus 22 with the
            // two values as bounds. Example: element type 2 gives 13 or 24. The literal is
            // emitted, the outer stack restored and a clone of the result pushed onto it.
            case 128:
                if (yyvals[(yystackpos - 3)] == null) {
                    yyval = null;
                    symStack = (Stack) savedSymStacks.pop();
                } else {
                    SymbolInfo first = (SymbolInfo) yyvals[(yystackpos - 3)];
                    try {
                        SymbolInfo arrayInfo;
                        Vector items;
                        if (yyvals[(yystackpos - 1)] != null && yyvals[(yystackpos - 1)] instanceof Vector) {
                            arrayInfo = newTemp(first.getDataType() + 11, -1, -1);
                            // Types without an array or range form are refused; FML_17 names the
                            // computed type.
                            if (!DataTypeDef.isArray(arrayInfo.getDataType())) {
                                throw new Exception(JResource.getMessage("FML_17", DataTypeDef.toString(arrayInfo.getDataType())));
                            }
                            items = (Vector) yyvals[(yystackpos - 1)];
                            items.insertElementAt(yyvals[(yystackpos - 3)], 0);
                        } else {
                            arrayInfo = newTemp(first.getDataType() + 22, -1, -1);
                            if (!DataTypeDef.isRange(arrayInfo.getDataType())) {
                                throw new Exception(JResource.getMessage("FML_17", DataTypeDef.toString(arrayInfo.getDataType())));
                            }
                            items = new Vector(2);
                            items.addElement(yyvals[(yystackpos - 3)]);
                            items.addElement(yyvals[(yystackpos - 1)]);
                        }
                        SymbolInfo result = generator.ARRAY(arrayInfo, items);
                        SymbolInfo resultCopy = (SymbolInfo) result.clone();
                        generator.emit(symStack, result, currentCode);
                        symStack = (Stack) savedSymStacks.pop();
                        if (resultCopy != null) {
                            symStack.push(resultCopy);
                        }

                        yyval = result;
                    } catch (Exception e) {
                        reportError(e.getMessage());
                        yyval = null;
                        symStack = (Stack) savedSymStacks.pop();
                    }
                }

                currentNode = null;
                if (!this.failed) {
                    ArrayRange arrayRange = (ArrayRange) syntaxNodes[yystackpos];
                    arrayRange.addExpression((Expression) syntaxNodes[yystackpos - 3]);
                    currentNode = new ArrayRangeExpression(arrayRange);
                }
                break;

            // Passes one symbol through.
            case 129:
                yyval = yyvals[yystackpos];
                currentNode = syntaxNodes[yystackpos];
                break;

            // Call on an imported object: the object name sits two slots below the function;
            // userObjName goes back to "" for later calls.
            case 130:
                yyval = yyvals[yystackpos];

                currentNode = null;
                if (!this.failed) {
                    String usrName = (String) yyvals[(yystackpos - 2)];
                    currentNode = new FunctionExpression(usrName, (Function) syntaxNodes[yystackpos]);
                }
                buildSql = false;
                userObjName = "";
                break;

            // Mid-rule of an assignment after the target: the top pending symbol is dropped, the
            // rest saved, and the value is built with an empty stack.
            case 131:
                if (!symStack.empty())
                    symStack.pop();
                savedSymStacks.push(symStack);
                symStack = new Stack();
                buildSql = false;
                break;

            // Assignment: the value is assigned to the target and emitted with the value's pending
            // symbols, then the saved stack comes back.
            case 132: {
                SymbolInfo target = (SymbolInfo) yyvals[(yystackpos - 3)];
                SymbolInfo value = (SymbolInfo) yyvals[yystackpos];
                try {
                    target = generator.ASSIGN(target, value);
                    generator.emit(symStack, target, currentCode);
                    yyval = target;
                } catch (Exception e) {
                    reportError(e.getMessage());
                    yyval = null;
                }

                currentNode = null;
                if (!this.failed) {
                    currentNode = new AssignmentExpression(target.getSymName(), (Expression) syntaxNodes[yystackpos]);
                }
                symStack = (Stack) savedSymStacks.pop();
                break;
            }

            // Rules 133 and 134 wrap a single index or a SubRange in a SubscriptExpression.
            case 133:
                yyval = yyvals[yystackpos];
                currentNode = null;
                if (!this.failed) {
                    currentNode = new SubscriptExpression((Expression) syntaxNodes[yystackpos]);
                }
                break;

            case 134:
                yyval = yyvals[yystackpos];
                currentNode = null;
                if (!this.failed) {
                    currentNode = new SubscriptExpression((SubRange) syntaxNodes[yystackpos]);
                }
                break;

            // Range subscript with two bounds; rules 135 to 138 differ only in the kind stored in
            // rangeType.
            case 135: {
                Vector bounds = new Vector(2);
                bounds.addElement(yyvals[yystackpos - 2]);
                bounds.addElement(yyvals[yystackpos]);
                yyval = bounds;
                rangeType = FormulatoJava.RANGETO;

                currentNode = null;
                if (!this.failed) {
                    currentNode = new SubRange((Expression) syntaxNodes[yystackpos - 2], (Expression) syntaxNodes[yystackpos], rangeType);
                }
                break;
            }

            case 136: {
                Vector bounds = new Vector(2);
                bounds.addElement(yyvals[yystackpos - 2]);
                bounds.addElement(yyvals[yystackpos]);
                yyval = bounds;
                rangeType = FormulatoJava.RANGE_TO;
                currentNode = null;
                if (!this.failed) {
                    currentNode = new SubRange((Expression) syntaxNodes[yystackpos - 2], (Expression) syntaxNodes[yystackpos], rangeType);
                }
                break;
            }

            case 137: {
                Vector bounds = new Vector(2);
                bounds.addElement(yyvals[yystackpos - 2]);
                bounds.addElement(yyvals[yystackpos]);
                yyval = bounds;
                rangeType = FormulatoJava.RANGETO_;
                currentNode = null;
                if (!this.failed) {
                    currentNode = new SubRange((Expression) syntaxNodes[yystackpos - 2], (Expression) syntaxNodes[yystackpos], rangeType);
                }
                break;
            }

            case 138: {
                Vector bounds = new Vector(2);
                bounds.addElement(yyvals[yystackpos - 2]);
                bounds.addElement(yyvals[yystackpos]);
                yyval = bounds;
                rangeType = FormulatoJava.RANGE_TO_;
                currentNode = null;
                if (!this.failed) {
                    currentNode = new SubRange((Expression) syntaxNodes[yystackpos - 2], (Expression) syntaxNodes[yystackpos], rangeType);
                }
                break;
            }

            // One-bound forms, rules 139 to 142, put the bound in both slots, so rule 125 reads it
            // as first and last element alike.
            case 139: {
                Vector bounds = new Vector(2);
                bounds.addElement(yyvals[yystackpos]);
                bounds.addElement(yyvals[yystackpos]);
                yyval = bounds;
                rangeType = FormulatoJava.RANGEUPFROM;
                currentNode = null;
                if (!this.failed) {
                    currentNode = new SubRange((Expression) syntaxNodes[yystackpos], (Expression) syntaxNodes[yystackpos], rangeType);
                }
                break;
            }

            case 140: {
                Vector bounds = new Vector(2);
                bounds.addElement(yyvals[yystackpos]);
                bounds.addElement(yyvals[yystackpos]);
                yyval = bounds;
                rangeType = FormulatoJava.RANGEUPFROM_;
                currentNode = null;
                if (!this.failed) {
                    currentNode = new SubRange((Expression) syntaxNodes[yystackpos], (Expression) syntaxNodes[yystackpos], rangeType);
                }
                break;
            }

            case 141: {
                Vector bounds = new Vector(2);
                bounds.addElement(yyvals[yystackpos]);
                bounds.addElement(yyvals[yystackpos]);
                yyval = bounds;
                rangeType = FormulatoJava.RANGEUPTO;
                currentNode = null;
                if (!this.failed) {
                    currentNode = new SubRange((Expression) syntaxNodes[yystackpos], (Expression) syntaxNodes[yystackpos], rangeType);
                }
                break;
            }

            case 142: {
                Vector bounds = new Vector(2);
                bounds.addElement(yyvals[yystackpos]);
                bounds.addElement(yyvals[yystackpos]);
                yyval = bounds;
                rangeType = FormulatoJava.RANGEUPTO_;
                currentNode = null;
                if (!this.failed) {
                    currentNode = new SubRange((Expression) syntaxNodes[yystackpos], (Expression) syntaxNodes[yystackpos], rangeType);
                }
                break;
            }

            // Rules 143 and 144 wrap an element list or a Range bound in an ArrayRange for rule
            // 128.
            case 143:
                yyval = yyvals[yystackpos];
                currentNode = null;
                if (!this.failed) {
                    currentNode = new ArrayRange((ArraySymbol) syntaxNodes[yystackpos]);
                }
                break;

            case 144:
                yyval = yyvals[yystackpos];
                currentNode = null;
                if (!this.failed) {
                    currentNode = new ArrayRange((Range) syntaxNodes[yystackpos]);
                }
                break;

            // No further elements: an empty Vector still makes rule 128 build an array.
            case 145:
                yyval = new Vector(0);
                currentNode = null;
                if (!this.failed) {
                    currentNode = new ArraySymbol();
                }
                break;

            case 146:
                yyval = yyvals[yystackpos];

                currentNode = null;
                if (!this.failed) {
                    currentNode = new ArraySymbol((ArrayElements) syntaxNodes[yystackpos]);
                }
                break;

            // First further element. A null value is kept as a null entry. Otherwise, when symbols
            // are pending and the value is not a temp or variable, it is copied into a temp
            // through an emitted ASSIGN; else the pending symbols are cleared. The processed
            // values collect in a Vector.
            case 147: {
                ArrayElements arrayElements = null;
                if (!this.failed) {
                    arrayElements = new ArrayElements();
                }
                Vector items = new Vector(10);
                if (yyvals[yystackpos] == null) {
                    items.addElement(yyvals[yystackpos]);
                } else {
                    SymbolInfo info = (SymbolInfo) yyvals[yystackpos];
                    int attr = info.getAttr();
                    SymbolInfo result;
                    try {
                        if (symStack.size() > 0 && attr != SymbolInfo.TEMP && attr != SymbolInfo.GVAR && attr != SymbolInfo.LVAR && attr != SymbolInfo.SYSGVAR) {
                            SymbolInfo temp = newTemp(info.getDataType(), info.getPrecise(), info.getScale());
                            result = generator.ASSIGN(temp, info);
                            generator.emit(symStack, result, currentCode);
                        } else {
                            result = info;
                            symStack.removeAllElements();
                        }
                    } catch (Exception e) {
                        result = null;
                        reportError(e.getMessage());
                    }

                    items.addElement(result);
                    if (!this.failed) {
                        arrayElements.addElement(syntaxNodes[yystackpos]);
                    }
                }
                yyval = items;
                if (!this.failed) {
                    currentNode = arrayElements;
                }
                break;
            }

            // Next element, appended to the Vector and node of the list so far with the same copy
            // rule.
            case 148: {
                ArrayElements arrayElements = null;
                if (!this.failed) {
                    arrayElements = (ArrayElements) syntaxNodes[(yystackpos - 2)];
                }
                Vector items = (Vector) yyvals[(yystackpos - 2)];
                if (yyvals[yystackpos] == null) {
                    items.addElement(yyvals[yystackpos]);
                } else {
                    SymbolInfo info = (SymbolInfo) yyvals[yystackpos];
                    int attr = info.getAttr();
                    SymbolInfo result;
                    try {
                        if (symStack.size() > 0 && attr != SymbolInfo.TEMP && attr != SymbolInfo.GVAR && attr != SymbolInfo.LVAR && attr != SymbolInfo.SYSGVAR) {
                            SymbolInfo temp = newTemp(info.getDataType(), info.getPrecise(), info.getScale());
                            result = generator.ASSIGN(temp, info);
                            generator.emit(symStack, result, currentCode);
                        } else {
                            result = info;
                            symStack.removeAllElements();
                        }
                    } catch (Exception e) {
                        result = null;
                        reportError(e.getMessage());
                    }

                    items.addElement(result);

                    if (!this.failed) {
                        arrayElements.addElement(syntaxNodes[yystackpos]);
                    }
                }

                yyval = items;
                if (!this.failed) {
                    currentNode = arrayElements;
                }
                break;
            }

            // Second bound of a range literal, with the same copy rule as the elements.
            case 149: {
                if (yyvals[yystackpos] == null) {
                    yyval = null;
                    break;
                }
                SymbolInfo info = (SymbolInfo) yyvals[yystackpos];
                int attr = info.getAttr();
                try {
                    SymbolInfo result;
                    if (symStack.size() > 0 && attr != SymbolInfo.TEMP && attr != SymbolInfo.GVAR && attr != SymbolInfo.LVAR && attr != SymbolInfo.SYSGVAR) {
                        SymbolInfo temp = newTemp(info.getDataType(), info.getPrecise(), info.getScale());
                        result = generator.ASSIGN(temp, info);
                        generator.emit(symStack, result, currentCode);
                    } else {
                        result = info;
                        symStack.removeAllElements();
                    }
                    yyval = result;
                } catch (Exception e) {
                    yyval = null;
                    reportError(e.getMessage());
                }

                currentNode = null;
                if (!this.failed) {
                    currentNode = new Range((Expression) syntaxNodes[yystackpos]);
                }
                break;
            }

            // Identifier lookup. Locals shadow globals. The registered entry goes on symStack
            // once, and a clone is returned. A global declared by another formula records that
            // formula as referenced. Using a global, or one of FETCHDATE, FETCHTIME, RECORDNUMBER
            // or PAGENUMBER, makes this formula global, group-by and non-temporary. Other system
            // variables (attr SYSGVAR) only mark system-variable use.
            case 150: {
                String id = ((String) yyvals[yystackpos]).toUpperCase();
                SymbolInfo lVar = registers.getLVar(id);
                SymbolInfo varInfo;
                if (lVar != null) {
                    // A symbol already pending is not pushed twice when a variable occurs more
                    // than once in one expression.
                    if (!symStack.contains(lVar)) {
                        symStack.push(lVar);
                    }
                    // The caller gets a clone; the registered entry stays on symStack.
                    varInfo = (SymbolInfo) lVar.clone();
                } else {
                    varInfo = registers.getGVar(id);
                    if (varInfo != null) {
                        if (!symStack.contains(varInfo)) {
                            symStack.push(varInfo);
                        }

                        varInfo = (SymbolInfo) varInfo.clone();
                        // A global never counts as a sum.
                        varInfo.setSum(false);
                        String declareFormula = ((GSymbolInfo) varInfo).getDeclareFormula();
                        if (declareFormula != null && !this.formulaname.equals(declareFormula))
                            formulainfo.refFormula.addElement(declareFormula);
                        if (varInfo.getAttr() == SymbolInfo.SYSGVAR) {
                            formulainfo.setUseSysVar(true);
                            if (!id.equals("FETCHDATE") && !id.equals("FETCHTIME") && !id.equals("RECORDNUMBER") && !id.equals("PAGENUMBER")) {
                                formulainfo.isGlobal = formulainfo.isGlobal;
                                formulainfo.isGroupby = formulainfo.isGroupby;
                            } else {
                                formulainfo.setUsePageVar(true);
                                this.formulainfo.isGlobal = true;
                                this.formulainfo.isGroupby = true;
                                bTemp = 0;
                            }
                        } else {
                            this.formulainfo.isGlobal = true;
                            this.formulainfo.isGroupby = true;
                            bTemp = 0;
                        }
                    } else {
                        reportError(JResource.getMessage("FML_31", (String) yyvals[yystackpos]));
                    }
                }
                // The value becomes the code text that refers to the variable.
                if (varInfo != null) {
                    varInfo.setValue(generator.variableCode(varInfo));
                }
                yyval = varInfo;
                break;
            }

            // Object name before a call: it must have been registered by an import, else FML_31
            // and null, which makes rule 153 skip the call's setup.
            case 151:
                userObjName = ((String) yyvals[yystackpos]).toUpperCase();
                if (registers.getUserObj(userObjName) == null) {
                    reportError(JResource.getMessage("FML_31", userObjName));
                    userObjName = null;
                }

                yyval = userObjName;
                break;

            // Function call. Arguments are checked, an overload chosen, mismatched arguments cast
            // and the call or summary emitted; the symbol stack saved by rule 153 is then restored
            // with a clone of the result pushed on it. type ends as 1 for a function, 2 for a
            // summary, or -1 after an error.
            case 152: {
                int type = 0;
                // A null name comes from rule 153 after an unknown object.
                if (yyvals[(yystackpos - 3)] == null) {
                    type = -1;
                }

                String functionName = (String) yyvals[(yystackpos - 3)];
                boolean agg = true;
                Vector args = (Vector) yyvals[(yystackpos - 1)];
                int functionArgNumber = args.size();

                int[] argList = new int[functionArgNumber];
                SymbolInfo[] calParams = new SymbolInfo[functionArgNumber];

                Object[] typeInfo = null;
                SymbolInfo funcInfo = null;
                // Takes back the object name rule 153 pushed above the saved symbol stack.
                if (savedSymStacks.size() > 0) {
                    userObjName = (String) savedSymStacks.pop();
                } else {
                    userObjName = "";
                }

                // A null argument, left by an earlier error, stops the call without another
                // message.
                for (int i = 0; i < functionArgNumber; i++) {
                    calParams[i] = (SymbolInfo) args.elementAt(i);
                    if (calParams[i] == null) {
                        type = -1;
                        break;
                    }
                    // The call counts as a sum only when every argument is; with no arguments it
                    // stays true.
                    agg = agg && calParams[i].IsSum();
                }

                if (type != -1) {
                    if (userObjName.equals("")) {
                        try {
                            for (int i = 0; i < functionArgNumber; i++) {
                                argList[i] = calParams[i].getDataType();
                            }
                            // Built-in functions are tried first, matched by the arguments' type
                            // codes.
                            typeInfo = selectOverload(functionName, argList, functions1);
                            type = 1;

                            // NEXT and PREV need a first argument with attr DBFLD, FMLFLD or
                            // CONSTFML; any other argument sends them to the summary fallback.
                            if (functionName.equalsIgnoreCase("NEXT") || functionName.equalsIgnoreCase("PREV")) {
                                int attr = calParams[0].getAttr();
                                if (attr != SymbolInfo.DBFLD && attr != SymbolInfo.FMLFLD && attr != SymbolInfo.CONSTFML) {
                                    throw new Exception();
                                }
                                // Passing the check records NEXT/PREV use in the formula info.
                                formulainfo.setNextPrev(true);
                            }
                        } catch (Exception ee) {
                            // fall back to the summary functions
                            try {
                                // Summary functions need a first argument with attr DBFLD or
                                // FMLFLD. With more than one argument, the last one is matched as
                                // type 5 whatever its own type.
                                if (calParams[0].getAttr() != SymbolInfo.DBFLD && calParams[0].getAttr() != SymbolInfo.FMLFLD) {
                                    throw new Exception(JResource.getMessage("FML_32", calParams[0].getSymName()));
                                }

                                if (functionArgNumber > 1) {
                                    argList[functionArgNumber - 1] = 5;
                                }
                                typeInfo = selectOverload(functionName, argList, functions2);
                                type = 2;

                                // A summary result always counts as a sum.
                                agg = true;
                            } catch (Exception eee) {
                                // The built-in lookup's message is reported, then the summary
                                // lookup's when it has one.
                                reportError(ee.getMessage());

                                if (eee.getMessage() != null) {
                                    reportError(eee.getMessage());
                                }

                                type = -1;
                            }
                        }
                    } else {
                        // Calls on an imported object use only that object's table, with no
                        // summary fallback.
                        try {
                            for (int i = 0; i < functionArgNumber; i++) {
                                argList[i] = calParams[i].getDataType();
                            }

                            typeInfo = selectOverload(functionName, argList, (Hashtable) javaFormulas.get(userObjName));
                            type = 1;
                        } catch (Exception ee) {
                            reportError(ee.getMessage());
                            type = -1;
                        }
                    }
                }

                if (type != -1) {
                    // A variance return type takes the first argument's type. Example: with a
                    // variance return and a first argument of type 2, the result temp has type 2.
                    if (DataTypeDef.isVariance(((Integer) typeInfo[0]).intValue())) {
                        funcInfo = newTemp(calParams[0].getDataType(), -1, -1);
                    } else {
                        funcInfo = newTemp(((Integer) typeInfo[0]).intValue(), -1, -1);
                    }
                    funcInfo.setSum(agg);
                }

                // The node's type is the result temp's.
                currentNode = null;
                if (!this.failed) {
                    ParameterList parameters = (ParameterList) syntaxNodes[yystackpos - 1];
                    currentNode = new Function(funcInfo.getDataType(), functionName, parameters);
                }

                SymbolInfo result;
                try {
                    switch (type) {
                    case 1:
                        // An argument whose type differs from a concrete parameter type is cast
                        // with CAST and copied into a temp of the parameter's type. Variance
                        // parameters take the argument as it is.
                        for (int i = 0; i < functionArgNumber; i++) {
                            int element = ((Integer) typeInfo[i + 2]).intValue();

                            if (!DataTypeDef.isVariance(element) && argList[i] != element) {
                                try {
                                    SymbolInfo vals = newTemp(element, -1, -1);
                                    calParams[i] = generator.CAST(calParams[i], element);
                                    SymbolInfo assigned = generator.ASSIGN(vals, calParams[i]);
                                    generator.emit(symStack, assigned, currentCode);
                                    calParams[i] = assigned;
                                } catch (Exception e) {
                                    throw e;
                                }
                            }
                        }

                        result = generator.FUNCTION(funcInfo, (String) typeInfo[1], calParams, userObjName);
                        break;

                    case 2: {
                        // A summary node is rebuilt with type 0.
                        currentNode = new Function(0, functionName, (ParameterList) syntaxNodes[yystackpos - 1]);

                        // The first argument's field reference count is lowered.
                        registers.decFldRefCnt(calParams[0].getSymName());
                        String fieldname;

                        if (functionArgNumber > 1) {
                            calParams[functionArgNumber - 1].getValue().toUpperCase();
                            // The second argument's value, which rule 155 or 156 set to its symbol
                            // name, names the grouping.
                            fieldname = calParams[1].getValue().toUpperCase();
                            SymbolInfo syminfo = registers.getMetFld(fieldname);
                            // The grouping name is not registered yet. It is tried as another
                            // formula, then a database field, then a report parameter; if none
                            // exists, a STRING, attr DBFLD placeholder is used. Each entry found
                            // gets the next host number of its type and is registered with
                            // putMetFld.
                            if (syminfo == null) {
                                try {
                                    // Loop count and tab are saved before the other formula is
                                    // asked for its info with the same generator.
                                    int tempet = generator.getLoopCount();
                                    int temptc = generator.getTab();
                                    FormulaInfo forminfo = rptFormula.getFormula(fieldname).getFormulaInfo(generator);

                                    generator.setLoopCount(tempet); // 恢复循环变量
                                    generator.setTab(temptc); // 恢复空格数

                                    syminfo = forminfo.formulatype;
                                    formulainfo.refFormula.addElement(fieldname);
                                    // The other formula's result gets this formula's next host
                                    // number for its type before a clone is registered.
                                    syminfo.setHost(tmpcnt[syminfo.getDataType()]++);
                                    SymbolInfo fieldinfo = (SymbolInfo) syminfo.clone();

                                    registers.putMetFld(fieldinfo);
                                    formulainfo.isGlobal = formulainfo.isGlobal ? true : forminfo.isGlobal;
                                    formulainfo.isGroupby = formulainfo.isGroupby ? true : forminfo.isGroupby;
                                    int size = forminfo.GroupbyNames.size();
                                    for (int j = 0; j < size; j++) {
                                        String name = (String) forminfo.GroupbyNames.elementAt(j);
                                        if (!formulainfo.GroupbyNames.contains(name)) {
                                            formulainfo.GroupbyNames.addElement(name);
                                        }
                                    }
                                    // Both paths put this formula's name back into the shared
                                    // generator.
                                    generator.restoreFormulaName(formulaname);
                                } catch (Exception e) {
                                    generator.restoreFormulaName(formulaname);
                                    try {
                                        syminfo = rptFormula.getDbFieldInfo(fieldname);

                                        if (syminfo.getDataType() == DataType.UNKNOWN) {
                                            reportError(JResource.getMessage("FML_41", new Object[]{fieldname, DataTypeDef.toString(syminfo.getDataType())}));
                                        }

                                        formulainfo.refDBfield.addElement(fieldname);
                                        syminfo.setHost(tmpcnt[syminfo.getDataType()]++);
                                        registers.putMetFld(syminfo);
                                    } catch (Exception ex) {
                                        try {
                                            syminfo = (SymbolInfo) rptFormula.getParameterInfo(fieldname).clone();
                                            formulainfo.refParameter.addElement(fieldname);
                                            syminfo.setHost(tmpcnt[syminfo.getDataType()]++);
                                            // The parameter clone is renamed to the referenced
                                            // name before registration.
                                            syminfo.setSymName(fieldname);
                                            registers.putMetFld(syminfo);
                                        } catch (Exception exc) {
                                            // The placeholder is not registered.
                                            syminfo = new SymbolInfo(fieldname, null, DataType.STRING, -1, SymbolInfo.DBFLD, -1, true);
                                        }
                                    }
                                }
                            }
                            int attr = syminfo.getAttr();
                            // The grouping must have attr DBFLD, PARFLD or FMLFLD, and an FMLFLD
                            // entry must not itself be a sum.
                            if (attr != SymbolInfo.DBFLD && attr != SymbolInfo.PARFLD && attr != SymbolInfo.FMLFLD) {
                                throw new Exception(JResource.getMessage("FML_33", functionName));
                            }

                            if (attr == SymbolInfo.FMLFLD && syminfo.IsSum()) {
                                throw new Exception(JResource.getMessage("FML_34", new Object[]{functionName, fieldname}));
                            }

                            // A last argument with attr 2, 6 or 7 also has its field reference
                            // count lowered.
                            int secAttr = calParams[functionArgNumber - 1].getAttr();
                            if (secAttr == 2 || secAttr == 7 || secAttr == 6)
                                registers.decFldRefCnt(calParams[functionArgNumber - 1].getSymName());
                        } else {
                            // A single-argument summary groups by REPORT.
                            fieldname = "REPORT";
                        }

                        // Each grouping name is listed once.
                        if (!formulainfo.GroupbyNames.contains(fieldname)) {
                            formulainfo.GroupbyNames.addElement(fieldname);
                        }
                        Aggregation[] aggs;
                        // A third argument's value, its symbol name, is passed to mapCode.
                        if (functionArgNumber > 2) {
                            aggs = Aggregation.mapCode(functionName, calParams[0].getSymName(), fieldname, calParams[0].getAttr() == SymbolInfo.FMLFLD, calParams[2].getValue());
                        } else {
                            aggs = Aggregation.mapCode(functionName, calParams[0].getSymName(), fieldname, calParams[0].getAttr() == SymbolInfo.FMLFLD);
                        }
                        AggDesc aprtdesc = aggs[0].getAggDesc();
                        // An equal descriptor already in generator.aggdesc is reused, so equal
                        // summaries share one index; a new one is appended at the end.
                        int aggidx = generator.aggdesc.indexOf(aprtdesc);
                        if (aggidx == -1) {
                            generator.aggdesc.addElement(aprtdesc);
                            aggidx = generator.aggdesc.size() - 1;
                        }
                        // Walking backwards adds later entries of aggs to refAggregation before
                        // earlier ones, so when a compound entry is reached, sub-aggregations that
                        // follow it in aggs already have an index.
                        for (int i = aggs.length - 1; i >= 0; i--) {
                            int index = formulainfo.refAggregation.indexOf(aggs[i]);
                            if (index == -1) {
                                formulainfo.refAggregation.addElement(aggs[i]);

                                if (aggs[i] instanceof CompondAggregation) {
                                    Aggregation[] subaggs = ((CompondAggregation) aggs[i]).getUsedAggs();
                                    for (int j = 1; j < subaggs.length; j++) {
                                        subaggs[j].getAggDesc().aggidx = formulainfo.refAggregation.indexOf(subaggs[j]);
                                    }
                                }
                            } else {
                                // An equal aggregation already listed replaces the new one.
                                aggs[i] = (Aggregation) formulainfo.refAggregation.elementAt(index);
                            }
                        }

                        // Any summary makes the formula group-by.
                        this.formulainfo.isGroupby = true;
                        result = generator.SUMMARY(funcInfo, aggidx, calParams);
                        break;
                    }

                    default:
                        result = null;
                        break;
                    }
                    // The call is emitted with the arguments' pending symbols before the caller's
                    // stack is restored.
                    generator.emit(symStack, result, currentCode);
                    // restore the symbol stack saved before the arguments
                    symStack = (Stack) savedSymStacks.pop();
                    if (result != null) {
                        symStack.push(result.clone());
                    }
                } catch (Exception e) {
                    reportError(e.getMessage());
                    result = null;
                    if (savedSymStacks.size() > 0) {
                        symStack = (Stack) savedSymStacks.pop();
                    }
                }
                yyval = result;
                break;
            }

            // Mid-rule after a function name: the outer pending symbols and then userObjName are
            // saved on savedSymStacks, and the arguments start with an empty stack. After an
            // unknown object nothing is saved and the value is null.
            case 153:
                if (userObjName == null) {
                    yyval = null;
                    break;
                }
                yyval = ((String) yyvals[yystackpos]).toUpperCase();
                savedSymStacks.push(symStack);
                savedSymStacks.push(userObjName);
                userObjName = "";
                symStack = new Stack();
                buildSql = false;
                break;

            // Empty argument list.
            case 154:
                yyval = new Vector(0);
                currentNode = null;
                if (!this.failed) {
                    currentNode = new ParameterList();
                }
                break;

            // First argument. Values with attr 1 or 5 are copied into a temp through an emitted
            // ASSIGN; others are used as they are and clear the pending symbols. Each kept value's
            // text is then set to the argument's symbol name, which summaries read as field names.
            case 155: {
                ParameterList parameterNode = null;
                if (!this.failed) {
                    parameterNode = new ParameterList();
                    currentNode = parameterNode;
                }
                Vector params = new Vector(10);
                if (yyvals[yystackpos] == null) {
                    params.addElement(yyvals[yystackpos]);
                } else {
                    if (!this.failed) {
                        parameterNode.addParameter(syntaxNodes[yystackpos]);
                    }

                    SymbolInfo param = (SymbolInfo) yyvals[yystackpos];
                    SymbolInfo result;
                    switch (param.getAttr()) {
                    case 1:
                    case 5:
                        try {
                            SymbolInfo temp = newTemp(param.getDataType(), param.getPrecise(), param.getScale());
                            result = generator.ASSIGN(temp, param);
                            generator.emit(symStack, result, currentCode);
                        } catch (Exception e) {
                            reportError(e.getMessage());
                            result = null;
                        }
                        break;
                    default:
                        symStack.removeAllElements();
                        result = param;
                        break;
                    }

                    if (result != null) {
                        result.setValue(param.getSymName());
                    }
                    params.addElement(result);
                }
                yyval = params;
                break;
            }

            // Further argument, with the same rules as the first.
            case 156: {
                Vector params = (Vector) yyvals[(yystackpos - 2)];
                ParameterList parameterNode = null;
                if (!this.failed) {
                    parameterNode = (ParameterList) syntaxNodes[yystackpos - 2];
                }
                if (yyvals[yystackpos] == null) {
                    params.addElement(yyvals[yystackpos]);
                } else {
                    if (!this.failed) {
                        parameterNode.addParameter(syntaxNodes[yystackpos]);
                        currentNode = parameterNode;
                    }

                    SymbolInfo param = (SymbolInfo) yyvals[yystackpos];
                    SymbolInfo result;
                    switch (param.getAttr()) {
                    case 1:
                    case 5:
                        try {
                            SymbolInfo temp = newTemp(param.getDataType(), param.getPrecise(), param.getScale());
                            result = generator.ASSIGN(temp, param);
                            generator.emit(symStack, result, currentCode);
                        } catch (Exception e1) {
                            reportError(e1.getMessage());
                            result = null;
                        }
                        break;
                    default:
                        symStack.removeAllElements();
                        result = param;
                        break;
                    }
                    if (result != null) {
                        result.setValue(param.getSymName());
                    }
                    params.addElement(result);
                }
                yyval = params;
                break;
            }

            // Field reference. A name registered earlier is reused and its reference count raised.
            // Otherwise it is resolved as another formula (type 0), a database field (1) or a
            // report parameter (2), each entry getting the next host number of its data type. A
            // referenced formula keeps this one temporary only if its own result has attr CONSTFML.
            // Its global, group-by, state and grouping names are merged into this formula.
            case 157: {
                String symname = (String) yyvals[yystackpos];
                SymbolInfo fieldInfo = registers.getMetFld(symname);
                // USERNAME, PRINTDATE and PRINTTIME skip field resolution and are looked up as
                // variables below.
                if (!symname.equalsIgnoreCase("USERNAME") && !symname.equalsIgnoreCase("PRINTDATE") && !symname.equalsIgnoreCase("PRINTTIME")) {
                    if (fieldInfo != null) {
                        // Known field: its reference count rises and its first node is reused.
                        registers.incFldRefCnt(symname);
                        currentNode = (Symbol) specialVars.get(symname);
                    } else {
                        // type tracks which source is being tried, 0 formula, 1 database field, 2
                        // parameter; the node keeps the last one tried.
                        int type = -100;
                        try {
                            type = 0;

                            int tempet1 = generator.getLoopCount();
                            int temptc1 = generator.getTab();
                            FormulaInfo forminfo = rptFormula.getFormula(symname).getFormulaInfo(generator);
                            generator.setLoopCount(tempet1); // 恢复循环变量
                            generator.setTab(temptc1); // 恢复空格数
                            fieldInfo = forminfo.formulatype;
                            formulainfo.refFormula.addElement(symname);

                            // The field gets this formula's next host number for its type.
                            fieldInfo.setHost(tmpcnt[fieldInfo.getDataType()]++);
                            // bTemp 1 with a referenced attr CONSTFML gives 1; every other
                            // combination gives 0.
                            bTemp = bTemp != 0 && fieldInfo.getAttr() == SymbolInfo.CONSTFML ? 1 : 0;

                            SymbolInfo copy = (SymbolInfo) fieldInfo.clone();
                            // A clone of the other formula's result is registered.
                            registers.putMetFld(copy);

                            this.formulainfo.isGlobal = this.formulainfo.isGlobal || forminfo.isGlobal;
                            this.formulainfo.isGroupby = this.formulainfo.isGroupby || forminfo.isGroupby;
                            formulainfo.mergeState(forminfo.getState());

                            int size = forminfo.GroupbyNames.size();
                            for (int j = 0; j < size; j++) {
                                String name = (String) forminfo.GroupbyNames.elementAt(j);
                                if (!formulainfo.GroupbyNames.contains(name)) {
                                    formulainfo.GroupbyNames.addElement(name);
                                }
                            }

                            // Both paths put this formula's name back into the generator.
                            generator.restoreFormulaName(formulaname);
                        } catch (Exception ee) {
                            generator.restoreFormulaName(formulaname);
                            try {
                                type = 1;
                                fieldInfo = rptFormula.getDbFieldInfo(symname);

                                // A database type of UNKNOWN is reported with FML_41, but the field
                                // is still registered.
                                if (fieldInfo.getDataType() == DataType.UNKNOWN) {
                                    reportError(JResource.getMessage("FML_41", new Object[]{symname, DataTypeDef.toString(fieldInfo.getDataType())}));
                                }

                                formulainfo.refDBfield.addElement(symname);
                                fieldInfo.setHost(tmpcnt[fieldInfo.getDataType()]++);
                                registers.putMetFld(fieldInfo);
                                // Any database field makes the formula non-temporary; a parameter
                                // leaves bTemp as it is.
                                bTemp = 0;
                            } catch (Exception ex) {
                                try {
                                    type = 2;
                                    fieldInfo = (SymbolInfo) rptFormula.getParameterInfo(symname).clone();
                                    formulainfo.refParameter.addElement(symname);
                                    fieldInfo.setHost(tmpcnt[fieldInfo.getDataType()]++);
                                    fieldInfo.setSymName(symname);
                                    registers.putMetFld(fieldInfo);
                                } catch (Exception exc) {
                                    // No formula, field or parameter has the name: FML_35.
                                    reportError(JResource.getMessage("FML_35", symname));
                                    fieldInfo = null;
                                }
                            }
                        }
                        currentNode = null;
                        if (!this.failed) {
                            SpecialVariable specialVariable = new SpecialVariable(symname);
                            specialVariable.setType(type);

                            currentNode = specialVariable;
                            // Cached so a later reference reuses this node.
                            specialVars.put(symname, specialVariable);
                        }
                    }
                    // An unresolved field ends SQL building and gives no value.
                    if (fieldInfo == null) {
                        yyval = null;
                        buildSql = false;
                        break;
                    }
                    // The registered entry becomes pending; the caller gets a clone.
                    symStack.push(fieldInfo);
                    yyval = fieldInfo.clone();
                    if (buildSql) {
                        // Kept as a kind 21 SQL node naming the field.
                        sqlNodes.push(new SqlwNode(symname, (short) 21));
                    }
                    break;
                }

                // USERNAME, PRINTDATE and PRINTTIME are looked up as variables
                String id = ((String) yyvals[yystackpos]).toUpperCase();
                // Same lookup as rule 150, except that these names never make the formula global
                // or group-by and never clear bTemp.
                SymbolInfo lVar = registers.getLVar(id);
                SymbolInfo varInfo;
                if (lVar != null) {
                    if (!symStack.contains(lVar)) {
                        symStack.push(lVar);
                    }
                    varInfo = (SymbolInfo) lVar.clone();
                } else {
                    varInfo = registers.getGVar(id);
                    if (varInfo != null) {
                        if (!symStack.contains(varInfo)) {
                            symStack.push(varInfo);
                        }
                        varInfo = (SymbolInfo) varInfo.clone();
                        varInfo.setSum(false);
                        String declareFormula = ((GSymbolInfo) varInfo).getDeclareFormula();
                        if (declareFormula != null && !this.formulaname.equals(declareFormula)) {
                            formulainfo.refFormula.addElement(declareFormula);
                        }
                        formulainfo.isGlobal = formulainfo.isGlobal;
                        formulainfo.isGroupby = formulainfo.isGroupby;
                        if (varInfo.getAttr() == SymbolInfo.SYSGVAR) {
                            formulainfo.setUseSysVar(true);
                        }
                    } else {
                        reportError(JResource.getMessage("FML_31", (String) yyvals[yystackpos]));
                    }
                }
                if (varInfo != null) {
                    varInfo.setValue(generator.variableCode(varInfo));
                }
                yyval = varInfo;
                break;
            }

            // Rules 158 and 159 upper-case a name token.
            case 158:
                yyval = ((String) yyvals[yystackpos]).toUpperCase();
                break;

            case 159:
                yyval = ((String) yyvals[yystackpos]).toUpperCase();
                break;

            default:
                break;
            }

            // pop the right-hand side of the rule
            for (int count = rhsLength[rule]; count > 0; count--) {
                // Pops the rule's right-hand entries and clears them; the next pass pushes the new
                // state with yyval and currentNode.
                int pos = yystackpos--;
                yyvals[pos] = null;
                syntaxNodes[pos] = null;
            }
        }
    }

    /**
     * Tells whether a value is the marker rules 31 and 32 produce, by its value text ignoring
     * case; a null value is not one.
     */
    private boolean isLoopControl(SymbolInfo info) {
        String str = info.getValue();
        if (str == null) {
            return false;
        }

        str = str.toLowerCase();
        return str.equals("break") || str.equals("continue");
    }

    /**
     * New temp of the given type, with attr TEMP and host set to the next count for that type.
     * Example: with tmpcnt[5] at 2, the temp gets host 2 and tmpcnt[5] becomes 3. The generator
     * supplies the name.
     */
    private final SymbolInfo newTemp(int type, int precise, int scale) {
        SymbolInfo sym = new SymbolInfo(null, null, type, -1, SymbolInfo.TEMP, tmpcnt[type]++, true, precise, scale);
        sym.setSymName(generator.tempName(sym));
        return sym;
    }

    /**
     * Upper-cases the formula name, builds the register table over the report's global variable
     * table and tells the generator the name; parse relies on all three.
     */
    public formula(JetRptFormula formula, FormulatoJava generator) {
        super();
        this.generator = generator;
        this.rptFormula = formula;
        formulaname = formula.getName().toUpperCase();
        registers = new VarRegisterTable(formula.getGVarTable());
        generator.setFormulaName(formulaname);
    }

    /**
     * Builds a lookup table of c's public methods, inherited ones included, other than Object's.
     * Only methods whose return type and every parameter type are DbValue subtypes enter; each
     * becomes an Object[] of the return type code, the method name and the parameter type codes.
     * Same-named methods with the same parameter count share one key. On any exception it prints
     * it and returns null.
     */
    static final Hashtable buildMethodTable(Class c) {
        try {
            Method[] allmethods = c.getMethods();
            Hashtable methods = new Hashtable();
            Class[] params = null;
            Method currentMethod = null;
            Class returntype = null;
            Object[] typeInfo = null;
            String key;

            for (int i = 0; i < allmethods.length; i++) {
                if (allmethods[i].getDeclaringClass() == Object.class) {
                    continue;
                }
                currentMethod = allmethods[i];
                params = currentMethod.getParameterTypes();
                returntype = currentMethod.getReturnType();

                // Methods not returning a DbValue are skipped.
                if (DbValue.class.isAssignableFrom(returntype)) {
                    typeInfo = new Object[params.length + 2];
                    typeInfo[0] = new Integer(DataTypeDef.ClassToDataType(returntype));
                    typeInfo[1] = currentMethod.getName();
                    boolean isdbvalue = true;
                    for (int p = 0; p < params.length; p++) {
                        isdbvalue = isdbvalue && DbValue.class.isAssignableFrom(params[p]);

                        // A method with any non-DbValue parameter is dropped.
                        if (!isdbvalue) {
                            break;
                        }
                        typeInfo[p + 2] = new Integer(DataTypeDef.ClassToDataType(params[p]));
                    }
                    if (!isdbvalue) {
                        continue;
                    }
                    // overloads are keyed by upper-case name plus parameter count
                    key = currentMethod.getName().toUpperCase() + params.length;
                    // Example: a two-parameter method named sum is stored under SUM2, the key
                    // selectOverload builds from a call's name and argument count.
                    Object value = methods.get(key);
                    if (value == null) {
                        methods.put(key, typeInfo);
                    } else if (value instanceof Vector) {
                        ((Vector) value).addElement(typeInfo);
                    } else {
                        // The second overload turns the single entry into a Vector.
                        Vector v = new Vector(6);
                        v.addElement(value);
                        v.addElement(typeInfo);
                        methods.put(key, v);
                    }
                }
            }
            return methods;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Chooses an overload for the argument type codes params from a table built by
     * buildMethodTable. A missing key gives FML_19. A single entry is returned only if every
     * argument is assignable to its parameter; a Vector is filtered to the overloads that accept
     * every argument.
     */
    static Object[] selectOverload(String name, int[] params, Hashtable functions) throws Exception {
        // The key is the upper-cased name plus the argument count, as buildMethodTable stores it.
        Object obj = functions.get(name.toUpperCase() + params.length);
        if (obj == null) {
            throw new Exception(JResource.getMessage("FML_19", new Object[]{name, name}));
        }
        Object[] typeInfo = null;
        boolean haveFit = true;
        if (obj instanceof Vector) {
            Vector v = (Vector) obj;
            int size = v.size();
            Vector fits = new Vector(6);
            for (int i = 0; i < size; i++) {
                typeInfo = (Object[]) v.elementAt(i);
                boolean canAccept = true;
                for (int j = 0; j < params.length; j++) {
                    if (!DataTypeDef.isAssignableFrom(((Integer) typeInfo[j + 2]).intValue(), params[j])) {
                        canAccept = false;
                        break;
                    }
                }
                if (canAccept) {
                    fits.addElement(typeInfo);
                }
            }
            if (fits.size() > 0) {
                // prefer an overload whose parameter type matches exactly
                size = fits.size();
                // Positions are tried left to right, and the first fit with an exact type at the
                // earliest such position wins; with no exact match anywhere, the first fit.
                // Example: arguments 3 and 5 with fits 4,5 and 4,4: position 0 matches neither,
                // position 1 picks 4,5.
                for (int i = 0; i < params.length; i++) {
                    int perfect = -1;
                    for (int j = 0; j < size; j++) {
                        typeInfo = (Object[]) fits.elementAt(j);
                        if (((Integer) typeInfo[i + 2]).intValue() == params[i]) {
                            perfect = j;
                            break;
                        }
                    }
                    if (perfect != -1) {
                        return (Object[]) fits.elementAt(perfect);
                    }
                }
                return (Object[]) fits.elementAt(0);
            } else {
                // No overload fits: the message lists the argument types separated by commas.
                String message = JResource.getMessage("FML_20", name);
                for (int i = 0; i < params.length; i++) {
                    message += DataTypeDef.toString(params[i]);
                    if (i < params.length - 1) {
                        message += " , ";
                    }
                }

                message += " )'\n";
                throw new Exception(message);
            }
        }
        typeInfo = (Object[]) obj;
        String error = "";
        // Each unassignable argument adds an FML_21 message with its 1-based position; all are
        // thrown together.
        for (int i = 0; i < params.length; i++) {
            if (!DataTypeDef.isAssignableFrom(((Integer) typeInfo[i + 2]).intValue(), params[i])) {
                error += JResource.getMessage("FML_21", new Object[]{new Integer(i + 1), name});
                haveFit = false;
            }
        }

        if (haveFit) {
            return typeInfo;
        }

        throw new Exception(error);
    }

    /**
     * Marks the parse as failed and appends the message after the formula name, the lexer's line
     * and column and FML_24's text. Parsing goes on, so several messages can collect.
     */
    private final void reportError(String inform) {
        this.failed = true;
        errors.append(formulaname).append("(").append(lexer.Ln()).append(",").append(lexer.Col()).append(JResource.getMessage("FML_24")).append(inform);
    }

    /**
     * Stores, for each of the 32 type codes, the larger of the generator's maximum and this
     * formula's count, then zeroes the count. Example: maximum 2 and count 5 give 5.
     */
    private final void resetTmpCounts() {
        int i = 0;
        do {
            generator.maxtmpcnt[i] = generator.maxtmpcnt[i] > tmpcnt[i] ? generator.maxtmpcnt[i] : tmpcnt[i];
            tmpcnt[i] = 0;
        } while (++i < 32);
    }

    /**
     * Loads the imported class and, if putUserObj accepts the function name, stores the class's
     * method table in javaFormulas; a refused name gives FML_25. A load failure gives FML_26 with
     * the class name and home path.
     */
    private void loadJavaFormula(String functionname, String path) {
        String classname = null;
        try {
            Class cls = null;
            // path is appended to the package jet.formula.javaformula.
            classname = "jet.formula.javaformula." + path;

            cls = Class.forName(classname);
            if (registers.putUserObj(functionname, classname)) {
                javaFormulas.put(functionname, buildMethodTable(cls));
            } else
                reportError(JResource.getMessage("FML_25", functionname));
        } catch (Exception e) {
            reportError(JResource.getMessage("FML_26", new Object[]{classname, Env.homePath, File.separator, File.separator}));
            return;
        }
    }
}
