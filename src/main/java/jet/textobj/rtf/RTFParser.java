/*
 * Builds an object tree from a stream of RTF tokens. The parser keeps one document, section,
 * paragraph and character object, each owned by the next one up. Text, keywords and groups are
 * attached to these objects through addToOwner. beginGroup/restoreState and pushChrFmt/popChrFmt
 * save and restore this state on stacks around nested destinations and plain groups. Font and
 * color tables get their own loops. Field destinations are collected during the parse and turned
 * into fields by rtf() once the whole tree exists.
 */
package jet.textobj.rtf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import jet.log.JRLogger;
import jet.textobj.ChrObj;
import jet.textobj.DLLBufable;
import jet.textobj.DocObj;
import jet.textobj.Field;
import jet.textobj.FieldDest;
import jet.textobj.KwdObj;
import jet.textobj.NormalFieldImpl;
import jet.textobj.Obj;
import jet.textobj.ObjTmpl;
import jet.textobj.ParObj;
import jet.textobj.PictDest;
import jet.textobj.RtfDest;
import jet.textobj.SecObj;
import jet.textobj.Vect;
import jet.util.CharBuf;
import jet.util.ObjBuf;

/** 
    Parses RTF to build a TextObj for it.
*/
public class RTFParser implements RTFParserConstants {

    //--- FIELDS ---
   
    /** Logger for messages. */
    private static JRLogger logger;
    
    /**
     * Replaced by the parameter of the rtf destination keyword in startDest, and handed to
     * rtfDest.setVersion at the end of rtf().
     */
    public int version = 10;
    String filename;
    /**
     * Stream opened by this parser from a file; closed when rtf() finishes.
     */
    private InputStream ownedInput;
    
    /**
     * Passed unchanged to the field parser for every field destination in rtf(); null when the
     * parser was built from a TokenManager.
     */
    Vector  fieldParams;
    
    static final int ERROR		= 0x1;
    static final int WARNING	= 0x2;
    static final int INFO		= 0x4;
    static final int debug		= 0x0;
    
    boolean isIgnore;

    /**
     * rtfDest, doc, sec, par and chr form one owner chain (chr to par to sec to doc to rtfDest).
     * startDest sets it up for the rtf destination, and all of them stay null until then.
     */
    RtfDest rtfDest = null;
    DocObj doc = null;
    ParObj par = null;
    SecObj sec = null;
    ChrObj chr = null;
    /**
     * current is the destination now being filled. pending is the last object created by a kind-7
     * keyword, which owner code 2 targets. tabDef is a tab definition kept open across keywords
     * until a tab keyword closes it.
     */
    Obj current = null;
    Obj pending = null;
    Obj tabDef = null;
    /**
     * One entry per plain braced group in body: pushChrFmt pushes it and popChrFmt pops it.
     */
    Stack chrFmtStack = new Stack();
    /**
     * beginGroup pushes four entries in the order par, tabDef, char-format copy, current, and
     * restoreState pops them in reverse. The two calls must stay paired.
     */
    Stack stateStack = new Stack();
    /**
     * Filled by endDest with every finished field destination, then processed after the parse in
     * rtf().
     */
    Vector fieldDests = null;

	public TokenManager token_source;
	/**
	 * token is the last consumed token. Tokens are linked through next, so lookahead tokens are
	 * buffered and reused rather than fetched twice.
	 */
	public Token token, jj_nt;
	/**
	 * -1 means the kind of the next token has not been looked up since the last advance.
	 */
	private int jj_ntk;
	/**
	 * Lookahead cursor: scanPos walks ahead, scanLast is the furthest token fetched, and scanLa is
	 * the remaining lookahead budget.
	 */
	private Token scanPos, scanLast;
	private int scanLa;
	public boolean lookingAhead = false;
	private int tokenCount;
	/**
	 * For each of the eight decision points, the tokenCount at which it last failed to match.
	 * generateParseException only uses those equal to the current tokenCount.
	 */
	private final int[] errorPos = new int[8];
	/**
	 * Bitmask of expected token kinds per decision point, indexed like errorPos. For example 206 =
	 * 128+64+8+4+2 sets bits 1, 2, 3, 6 and 7, the kinds body accepts.
	 */
	private final int[] jj_la1_0 = { 6, 206, 198, 8, 206, 64, 66, 256, };
	/**
	 * One chain per lookahead routine: 0 for pcdata, 1 for dest, 2 for font entry, 3 for font
	 * table. addExpectedFromCalls uses the same indices.
	 */
	private final JJCalls[] jj2Calls = new JJCalls[4];
	/**
	 * True only while addExpectedFromCalls rescans, so that scanToken reports each kind it tests.
	 */
	private boolean recording = false;
	/**
	 * Counts successful consumes; when it passes 100, consume clears stale saved calls and resets
	 * it to 0.
	 */
	private int callCount = 0;
	private Vector expectedList=new Vector();
	private int[] expectedEntry;
	/**
	 * Token kind that consume wanted when it failed; -1 when there is none.
	 */
	private int errorKind = -1;
	private int[] lastTokens=new int[100];
	private int lastTokenCount;
    
    //--- CONSTRUCTORS ---
    
    /** STATIC INIT */
    static  {
       logger = (JRLogger)JRLogger.getLogger(RTFParser.class.getName());
    }
    
    /**
        CONSTRUCTOR<br>
        Constructs RTFParser for file, calls the stream constructor with the vector.
    */
    public RTFParser( File file, Vector params ) throws FileNotFoundException  {
        // The stream is marked as owned, so rtf() closes it when it finishes; filename is set only
        // after the delegated constructors return.
        this(new FileInputStream( file ), params, true );
        filename = file.getPath();
	}
	
    /**
        CONSTRUCTOR<br>
        Constructs RTFParser for file named, calls the stream constructor with the vector.
    */
    public RTFParser(String fname, Vector params) throws FileNotFoundException {
        this(new FileInputStream(fname), params, true);
        filename = fname;
	}

    private RTFParser( InputStream inStream, Vector params, boolean owned ) {
        this( inStream, params );
        if ( owned )
            ownedInput = inStream;
    }

    /**
     * Safe to call twice, because the field is cleared after the first close. A failing close is
     * ignored so it cannot hide the result or exception of rtf().
     */
    private void closeOwnedInput() {
        if ( ownedInput == null )
            return;
        try {
            ownedInput.close();
        } catch ( IOException e ) {
            // nothing more can be done with the stream
        }
        ownedInput = null;
    }
	
    /**
        CONSTRUCTOR<br>
        Constructs RTFParser for inStream, calls other constructor with token mgr.
    */
    public  RTFParser( InputStream inStream, Vector params )  {
         this( new RTFLexer( new RTFRawLexerTokenManager( new ASCII_CharStream( inStream, 1, 1 ))) );
         fieldParams = params; 
         ((RTFLexer)token_source).parser = this;
	}
    
    /**
        CONSTRUCTOR<br>
        Constructs RTFParser for Lexer
    */
   public RTFParser(TokenManager tm) {
		token_source = tm;
		// An empty start token whose next field links to the first real token.
		token = new Token();
		jj_ntk = -1;
		tokenCount = 0;
		for (int i = 0; i < 8; i++) errorPos[i] = -1;
		for (int i = 0; i < jj2Calls.length; i++) jj2Calls[i] = new JJCalls();
	}

    /**
     * Resets only the token and lookahead state. The document fields, stacks and fieldDests keep
     * their values.
     */
    public void ReInit(TokenManager tm) {
		token_source = tm;
		token = new Token();
		jj_ntk = -1;
		tokenCount = 0;
		for (int i = 0; i < 8; i++) errorPos[i] = -1;
		for (int i = 0; i < jj2Calls.length; i++) jj2Calls[i] = new JJCalls();
    }
    
    //--- METHODS ---

	void handleFormatToken( KwdToken token ) {
		// Dispatches on the keyword id. Ids 630 and 833 close the current paragraph or section and
		// continue with a clone, 631, 691 and 834 reset a format, 895 adds a marker inside the
		// paragraph, and 896/931 handle tab definitions.
		switch ( token.getId()) {

		case 630: {
			// Characters already collected are flushed first, so they precede the keyword object
			// in the paragraph.
			if ( chr.isAdded())
				addToOwner( chr );
			par.add( makeKwdObj( token ));
			addToOwner( par );
			Obj  old = par;
			// The clone carries the paragraph on and keeps the old owner, so the next paragraph
			// lands in the same section or destination. The new chr is re-owned to it.
			par = (ParObj)par.shallowClone();
			par.setOwner( old.getOwner());
			chr = (ChrObj)chr.shallowClone();
			chr.setOwner( par );
			break;
		}

		case 631:
			parFmt().resetAllToDef();
			break;

		case 691:
			chrFmt().resetAllToDef();
			break;

		case 833: {
			// chr and par are flushed innermost first, so each is complete before its container is
			// added.
			if ( chr.isAdded())
				addToOwner( chr );
			if ( par.isAdded())
				addToOwner( par );
			sec.add( makeKwdObj( token ));
			addToOwner( sec );
			Obj oldSec = sec;
			sec = (SecObj)sec.shallowClone();
			sec.setOwner( oldSec.getOwner());
			par = (ParObj)par.shallowClone();
			par.setOwner( sec );
			chr = (ChrObj)chr.shallowClone();
			chr.setOwner( par );
			break;
		}

		case 834:
			secFmt().resetAllToDef();
			break;

		case 895: {
			if ( chr.isAdded()) {
				Obj old = chr;
				addToOwner( chr );
				chr = (ChrObj)chr.shallowClone();
				chr.setOwner( old.getOwner());
			}
			par.add( makeKwdObj( token ));
			break;
		}

        case 896:
        case 931: {
            Obj tabdefs = null;
            // The holder of the tab definitions is searched in order: current's tabdefs property,
            // current itself if it has a tabdef property, otherwise the paragraph format's
            // tabdefs.
            if ( current.hasProp( "tabdefs" ))
                tabdefs = current.getObjValue( "tabdefs" );
            else if ( current.hasProp( "tabdef" ))
                tabdefs = current;
            else
                tabdefs = parFmt().getObjValue( "tabdefs" );
            Vect defs = (Vect)tabdefs;
			ObjBuf	props = defs.getSubObjs();
            int tabstyle = token.getParam();
            if ( props != null) {
				for ( int i = 0; i < props.size(); i++ ) {
				    try {
				        // A tab whose tabstyle equals this token's parameter already exists, so
				        // the token is dropped. For example, a second token with parameter 3 adds
				        // nothing. Entries without a tabstyle raise the caught exception and are
				        // skipped.
				        if (tabstyle == ((Obj)props.objAt(i)).getFlagValue( "tabstyle" ))
				            return;
				    } catch ( NullPointerException e ) {
				        // just keep going if tab not ready yet
				    }
				}
			}
            // Without an open definition a new one is made. In both cases this token closes the
            // definition, so the next owner-12 keyword starts a fresh one.
            if ( tabDef == null) {
                tabDef = ObjTmpl.makeInst( "tabdef" );
                tabdefs.addProp( tabDef );
            }
            tabDef.addProp( token );
            tabDef = null;
			break;
        }

		default:
			break;
		}
	}

	/** Sets the owner of obj from the owner code of a keyword token. */
	void setOwner( int ownerType, Obj obj ) {
		switch ( ownerType ) {
		case 0:
			obj.setOwner( null );
			return;
		case 1:
			obj.setOwner( current );
			return;
		case 2:
			obj.setOwner( pending );
			return;
		case 3:
			obj.setOwner( rtfDest );
			return;
		case 4:
			obj.setOwner( doc );
			return;
		case 5:
			obj.setOwner( sec );
			return;
		case 6:
			obj.setOwner( par );
			return;
		case 7:
			obj.setOwner( chr );
			return;
		case 8:
			// Codes 8 to 11 look up the format object at call time, so they follow the current
			// doc, sec, par and chr.
			obj.setOwner( docFmt());
			return;
		case 9:
			obj.setOwner( secFmt());
			return;
		case 10:
			obj.setOwner( parFmt());
			return;
		case 11:
			obj.setOwner( chrFmt());
			return;
		default:
			throw new IllegalArgumentException( "unknown owner type " + ownerType );
		}
	}

	/** Sets the ignore flag and lets the lexer re-classify the keyword tokens already read. */
	private final void setIgnore( boolean isIgnore ) {
		this.isIgnore = isIgnore;
		for ( Token t = token; t != null; t = t.next ) {
			if ( t instanceof KwdToken )
				((RTFLexer)token_source).adjustyKwdTokenKind( (KwdToken)t );
		}
	}

	/** Adds the keyword as property to the object selected by its owner code. */
	void addProp( KwdToken token ) {
		switch ( token.getOwner()) {
		case 1:
			current.addProp( token );
			return;
		case 2:
			pending.addProp( token );
			return;
		case 3:
			rtfDest.addProp( token );
			return;
		case 8:
			docFmt().addProp( token );
			return;
		case 9:
			secFmt().addProp( token );
			return;
		case 10:
			parFmt().addProp( token );
			return;
		case 11:
			// The already-added characters keep the old format; only the clone, which receives
			// later text, gets the new property.
			if ( chr.isAdded()) {
				Obj old = chr;
				addToOwner( chr );
				chr = (ChrObj)chr.shallowClone();
				chr.setOwner( old.getOwner());
			}
			chrFmt().addProp( token );
			return;
		case 12:
			// The definition is created lazily on the first owner-12 keyword and stays open in
			// tabDef across later ones, until handleFormatToken or restoreState replaces it.
			if ( tabDef == null ) {
				Obj tabdefs;
				if ( current.hasProp( "tabdefs" ))
					tabdefs = current.getObjValue( "tabdefs" );
				else if ( current.hasProp( "tabdef" ))
					tabdefs = current;
				else
					tabdefs = parFmt().getObjValue( "tabdefs" );
				tabDef = ObjTmpl.makeInst( "tabdef" );
				tabdefs.addProp( tabDef );
			}
			tabDef.addProp( token );
			return;
		case 13:
			parFmt().getObjValue( "apoctl" ).addProp( token );
			return;
		default:
			// Owner codes 0 and 4 to 7 are not accepted here, even though setOwner accepts them.
			throw new IllegalArgumentException( "unknown owner type in KwdToken " + token );
		}
	}

	void parsePicture( Obj obj ) {
		((PictDest)obj).parseWmf();
	}

	/**
	 * Ids 896 and 931 are skipped because handleFormatToken, which body also calls when the
	 * keyword has type bit 128, builds the tab definition for them.
	 */
	void addPropUnlessTab( KwdToken token ) {
		switch ( token.getId()) {
		case 896:
		case 931:
			break;
		default:
			addProp( token );
			break;
		}
	}

	void handleCharToken( KwdToken token ) {
		Obj old;
		String	value;

		switch ( token.getId()) {
		case 16:
			value = "\\";
			break;

		case 18:
			value = "{";
			break;

		case 20:
			value = "}";
			break;

		case 157:
			value = ".";
			break;

		case 352:
			value = "_";
			break;

		case 355:
			value = "-";
			break;

		case 507:
			value = "\"";
			break;

		case 545:
			value = "'";
			break;

		case 790:
			value = "\"";
			break;

		case 806:
			value = "'";
			break;

		default:
			value = "\u0080";
		}
		Obj chrs = makeChars( value );
		        
 		if ( chr.isAdded()) {
			old = chr;
			addToOwner( chr );
			chr = (ChrObj)chr.shallowClone();
			chr.setOwner( old.getOwner());
		}
		chr.add( chrs );
	}

final public void dest() throws ParseException {
  Object starter=null;
  // The open brace (3) and the destination keyword (4) are consumed here, startDest parses the
  // content, and the close brace (5) must follow it.
  consume(3);
  starter = consume(4);
  startDest((KwdToken)starter);
  consume(5);
  endDest();
  }
  
  final public Pcdata pcdata() throws ParseException {
    Pcdata pcdata = new Pcdata();
    Token pc;
    do {
      // Gathers adjacent text tokens of kinds 1 and 2 into one Pcdata, continuing while scanPcdata
      // sees another one.
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 1:
        pc = consume(1);
        pcdata.add(pc.image);
        break;
      case 2:
        pc = consume(2);
        pcdata.add(pc.image);
        break;
      default:
        errorPos[0] = tokenCount;
        consume(-1);
        throw new ParseException();
      }
    } while (scanPcdata(2));
    return pcdata;
  }
  
  final public void body() throws ParseException {
    KwdToken keywd;
    while (true) {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 1:
      case 2:
        Pcdata         pc = pcdata();
         // Outside a buffered destination the text becomes a property of current; inside one it
         // becomes a chars object in chr.
         if (!(current instanceof DLLBufable)) {
           current.addProp(pc);
         } else {
         Obj              ds = makeChars( pc );
           if ( chr.isAdded()) {
             Obj old = chr;
             addToOwner( chr );
             chr = (ChrObj)chr.shallowClone();
             chr.setOwner( old.getOwner());
           }
           chr.add( ds );
         }
        break;
      case 6:
        keywd = (KwdToken)consume(6);
  // The type bits are tested independently, so a single keyword can be a format, a property and a
  // character at once.
  if (keywd.isType(128))
  	handleFormatToken( keywd );
  if (keywd.isType(8))
  	addPropUnlessTab( keywd );
  if (keywd.isType(1))
  	handleCharToken( keywd );
        break;
      case 7:
        keywd = (KwdToken)consume(7);
	// The object is named after the keyword, attached by owner code, and kept as pending so later
	// owner-2 keywords add to it.
	Obj  obj = ObjTmpl.makeInst( keywd.getName());
        setOwner( keywd.getOwner(), obj );
        addToOwner(obj);
        pending = obj;
        if ( keywd.isType(8)) {
        	if (keywd.hasOwner(7))
        		;
        	addProp(keywd);
        	}
        break;
      default:
        errorPos[2] = tokenCount;
        // A brace followed by a kind-4 keyword starts a destination; a brace followed by anything
        // else is a plain group handled below.
        if (scanDest(2)) {
          dest();
        } else {
          switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
          case 3:
            consume(3);
                  pushChrFmt();
            // An empty plain group is allowed: the default branch only records the position and
            // goes on to the closing brace.
            switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
            case 1:
            case 2:
            case 3:
            case 6:
            case 7:
              body();
              break;
            default:
              errorPos[1] = tokenCount;
            }
            consume(5);
                  popChrFmt();
            break;
          default:
            errorPos[3] = tokenCount;
            consume(-1);
            throw new ParseException();
          }
        }
      }
      // The loop ends at the first token that cannot start another body item, leaving that token
      // for the caller.
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 1:
      case 2:
      case 3:
      case 6:
      case 7:
        break;
      default:
        errorPos[4] = tokenCount;
        return;
      }
    }
  }

  final public void rtfToken() throws ParseException {
    consume(9);
    consume(10);
    consume(11);
  }

  final public void fontinfo() throws ParseException {
    Token consumed;
    Obj old = current;
    // The pushed state is popped by restoreState at the end. Braced entries swap current directly
    // without pushing, and the object made after the last entry is never added.
    beginGroup( ObjTmpl.makeInst( "fontinfo" ));
    // A brace followed by a kind-8 keyword means a table of braced entries; otherwise a single
    // unbraced entry is expected.
    if (scanFontTbl(2)) {
      do {
        consume(3);
        consumed = consume(8);
        current.addProp((KwdToken)consumed);
        body();
        consume(5);
        old.addProp(current);
        current = ObjTmpl.makeInst( "fontinfo" );
      } while (scanFontEntry(2));
    } else {
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 8:
        consumed = consume(8);
        current.addProp((KwdToken)consumed);
        body();
        old.addProp(current);
        break;
      default:
        errorPos[7] = tokenCount;
        consume(-1);
        throw new ParseException();
      }
    }
    restoreState();
  }

  final public void colordef() throws ParseException {
    KwdToken colorref;
    Obj color = ObjTmpl.makeInst("colordef");
    while (true) {
      // Kind-6 keywords accumulate into one colordef, and a kind-1 token finishes it. For example,
      // three keywords and then a text token give one colordef with three properties; a text token
      // alone gives an empty one.
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 6:
        colorref = (KwdToken)consume(6);
          color.addProp(colorref);
        continue;
      default:
        errorPos[5] = tokenCount;
        consume(1);
        current.addProp(color);
        color = ObjTmpl.makeInst("colordef");
        break;
      }
      switch ((jj_ntk==-1)?jj_ntk():jj_ntk) {
      case 1:
      case 6:
        break;
      default:
        errorPos[6] = tokenCount;
        return;
      }
    }
  }

  /** Generate ParseException. */
  public final ParseException generateParseException() {
    // Three sources are combined: the kind consume wanted, the bitmask of every decision point
    // that failed at this tokenCount, and sequences found by rescanning saved lookaheads.
    expectedList.removeAllElements();
    boolean[] la1tokens = new boolean[12];
    for (int i = 0; i < 12; i++) {
      la1tokens[i] = false;
    }
    if (errorKind >= 0) {
      la1tokens[errorKind] = true;
      errorKind = -1;
    }
    for (int i = 0; i < 8; i++) {
      if (errorPos[i] == tokenCount) {
        for (int j = 0; j < 32; j++) {
          if ((jj_la1_0[i] & (1<<j)) != 0) {
            la1tokens[j] = true;
          }
        }
      }
    }
    for (int i = 0; i < 12; i++) {
      if (la1tokens[i]) {
        expectedEntry = new int[1];
        expectedEntry[0] = i;
        expectedList.addElement(expectedEntry);
      }
    }
    lastTokenCount = 0;
    addExpectedFromCalls();
    jjAddExpected(0, 0);
    int[][] exptokseq = new int[expectedList.size()][];
    for (int i = 0; i < expectedList.size(); i++) {
      exptokseq[i] = (int[])expectedList.elementAt(i);
    }
    return new ParseException(token,exptokseq,RTFParserConstants.tokenImage);
  }

  /** Enable tracing. */
  public final void enable_tracing() {
  }

  /** Disable tracing. */
  public final void disable_tracing() {
  }

    final Obj makeChars( Pcdata pcdata ) {
        Obj chrs = ObjTmpl.makeInst( "chars" );
        chrs.setCharsValue( "chars", pcdata.toCharBuf());
        return chrs;
    }

    final Obj makeChars( String string ) {
        Obj chrs = ObjTmpl.makeInst( "chars" );
        chrs.setCharsValue( "chars", new CharBuf( string ));
        return chrs;
    }

    /** Builds a kwd object for the token, carrying copies of the current formats. */
    final Obj makeKwdObj( KwdToken token ) {
        // The param property is set only when hasparam is true, and bdata only when the token
        // carries binary data.
        Obj kwd = (KwdObj)ObjTmpl.makeInst( "kwd" );
        kwd.setCharsValue( "img", token.getImg());
        kwd.setBooleanValue( "hasparam", token.hasParam );
        if ( token.hasParam )
            kwd.setIntValue( "param", token.param );
        if ( token.bdata != null )
            kwd.setCharsValue( "bdata", new CharBuf( token.bdata ));
        kwd.addProp( secFmt().shallowClone());
        kwd.addProp( parFmt().shallowClone());
        kwd.addProp( chrFmt().shallowClone());
        return kwd;
    }

    /**
     * These helpers read through the current doc, sec, par and chr fields, which are null until an
     * rtf destination starts. The outermost destination must therefore be rtf.
     */
    final Obj docFmt() {
        return doc.getObjValue( "docfmt" );
    }

    final Obj secFmt() {
        return sec.getObjValue( "secfmt" );
    }

    final Obj parFmt() {
        return par.getObjValue( "parfmt" );
    }

    final Obj chrFmt() {
        return chr.getObjValue( "chrfmt" );
    }

	void startDest( KwdToken token ) throws ParseException {
		Obj obj = ObjTmpl.makeInst( token.getName());
		// Pending characters are flushed before a picture, so the picture follows the text in
		// order.
		if ( obj.isObj( "pict" )) {
			Obj old = chr;
			if ( chr.isAdded()) {
				addToOwner( chr );
				chr = (ChrObj)chr.shallowClone();
				chr.setOwner( old.getOwner());
			}
		}
		setOwner( token.getOwner(), obj );
		// The rtf destination builds the owner chain without pushing any state; endDest mirrors
		// this by not calling restoreState.
		if ( obj.isObj( "rtf" )) {
			version = token.param;
			current = obj;
			rtfDest = (RtfDest)current;
			doc = (DocObj)ObjTmpl.makeInst( "doc" );
			doc.setOwner( rtfDest );
			sec = (SecObj)ObjTmpl.makeInst( "sec" );
			sec.setOwner( doc );
			par = (ParObj)ObjTmpl.makeInst( "par" );
			par.setOwner( sec );
			chr = (ChrObj)ObjTmpl.makeInst( "chr" );
			chr.setOwner( par );
		} else {
			beginGroup( obj );
			addToOwner( obj );
		}
		// Font and color tables run their own loops instead of body. The font table parses with
		// the ignore flag off and turns it back on afterwards.
		if ( current.isObj( "fonttbl" )) {
			setIgnore( false );
			fontinfo();
			setIgnore( true );
			return;
		}
		if ( current.isObj( "colortbl" )) {
			colordef();
			return;
		}
		body();
	}

	void endDest() {
		if ( current.isObj( "rtf" )) {
			// Flushes every added buffer from chr upward, innermost first. The walk stops at the
			// first object with no owner, which is not visited.
			for ( Obj obj = chr; obj.getOwner() != null; obj = obj.getOwner()) {
				if ( obj instanceof DLLBufable && ((DLLBufable)obj).isAdded())
					addToOwner( obj );
			}
			return;
		}
		// Captured before restoreState, which replaces current.
		Obj ended = current;
		restoreState();
		if ( ended.isObj( "field" )) {
			fieldDests.addElement( ended );
			return;
		}
		if ( ended.isObj( "pict" ))
			parsePicture( ended );
	}

	/** Saves the parser state and makes obj the current destination. */
	void beginGroup( Obj obj ) {
		// The clone is not re-owned here, so it keeps chr's owner unless the new destination is
		// buffered.
		if ( chr.isAdded()) {
			addToOwner( chr );
			chr = (ChrObj)chr.shallowClone();
		}
		stateStack.push( par );
		stateStack.push( tabDef );
		stateStack.push( chrFmt().shallowClone());
		stateStack.push( current );
		current = obj;
		// A buffered destination gets its own paragraph clone, so its text is kept apart from the
		// surrounding paragraph.
		if ( current instanceof DLLBufable ) {
			par = (ParObj)par.shallowClone();
			par.setOwner( current );
			chr.setOwner( par );
		}
	}

	/** Flushes pending content and restores the state saved by beginGroup. */
	void restoreState() {
		if ( current instanceof DLLBufable ) {
			if ( chr.isAdded()) {
				addToOwner( chr );
				chr = (ChrObj)ObjTmpl.makeInst( "chr" );
			}
			if ( par.isAdded())
				addToOwner( par );
		}
		if ( current.isObj( "pict" )) {
			Obj old = chr;
			if ( chr.isAdded()) {
				addToOwner( chr );
				chr = (ChrObj)ObjTmpl.makeInst( "chr" );
				chr.setOwner( old.getOwner());
			}
		}
		// Pops in reverse of the beginGroup order: current, char format, tabDef, par. chr then
		// takes the restored format and paragraph.
		current = (Obj)stateStack.pop();
		chr.setObjValue( "chrfmt", (Obj)stateStack.pop());
		tabDef = (Obj)stateStack.pop();
		par = (ParObj)stateStack.pop();
		chr.setOwner( par );
	}

	/**
	 * Saving a copy and flushing first means text before the group keeps the old format, while
	 * changes inside the group affect only the clone.
	 */
	void pushChrFmt() {
		chrFmtStack.push( chrFmt().shallowClone());
		Obj old = chr;
		if ( chr.isAdded()) {
			addToOwner( chr );
			chr = (ChrObj)chr.shallowClone();
			chr.setOwner( old.getOwner());
		}
	}

	/**
	 * Text from inside the group is flushed with the group's format before the saved format is put
	 * back on a fresh chr.
	 */
	void popChrFmt() {
		Obj old = chr;
		if ( chr.isAdded()) {
			addToOwner( chr );
			chr = (ChrObj)ObjTmpl.makeInst( "chr" );
			chr.setOwner( old.getOwner());
		}
		chr.setObjValue( "chrfmt", (Obj)chrFmtStack.pop());
	}

	/**
	 * Objects without an owner are dropped. For a buffered owner, obj becomes a property when the
	 * owner already has a property of that name, and is otherwise appended to the buffer.
	 */
	void addToOwner( Obj obj ) {
		Obj owner = obj.getOwner();
		if ( owner == null )
			return;
		if ( owner instanceof DLLBufable ) {
			if ( owner.getProp( obj.getName()) != null ) {
				owner.addProp( obj );
				return;
			}
			((DLLBufable)owner).add( obj );
			return;
		}
		// When the target is the current char format and characters are pending, those characters
		// are flushed first, so the new property does not apply to text already collected.
		if ( owner.equals( chrFmt()) && chr.isAdded()) {
			Obj old = chr;
			addToOwner( chr );
			chr = (ChrObj)chr.shallowClone();
			chr.setOwner( old.getOwner());
			obj.setOwner( chrFmt());
		}
		owner.addProp( obj );
	}

	/**
	 * The entry point. It sets the ignore flag, parses the outermost destination, initialises it,
	 * replaces field destinations, and sets the version. The finally block closes an owned stream
	 * even when parsing fails.
	 */
	public RtfDest rtf() throws ParseException {
		try {
		setIgnore( true );
		if ( fieldDests == null )
			fieldDests = new Vector();
		else
			fieldDests.removeAllElements();
		dest();
		rtfDest.init();
		if ( fieldDests.size() != 0 ) {
			for ( int i = 0; i < fieldDests.size(); i++ ) {
				FieldDest fieldDest = (FieldDest)fieldDests.elementAt( i );
				ChrObj owner = (ChrObj)fieldDest.getOwner();
				ParObj ownerPar = (ParObj)owner.getOwner();
				// The character object's position is taken before it is removed, so the field text
				// is inserted at the same index; a chr at index 2 gives text inserted at 2.
				int index = ownerPar.indexOf( owner );
				NormalFieldImpl.mergeFieldDestContents( fieldDest );
				Field field = FieldDest.getFieldImpl().parseFieldDest( fieldDest, rtfDest, fieldParams );
				rtfDest.addFieldDest( fieldDest );
				fieldDest.setField( field );
				owner.remove( fieldDest );
				ownerPar.remove( owner );
				fieldDest.insertTextToRtf( ownerPar, index );
			}
		}
		rtfDest.setVersion( version );
		return rtfDest;
		} finally {
			closeOwnedInput();
		}
	}
    
    //--- ADDITIONAL METHODS ---
    
	private final Token consume( int kind ) throws ParseException {
		Token oldToken;
		// Reuses a buffered lookahead token when there is one, and otherwise fetches a new one.
		if (( oldToken = token).next != null) token = token.next;
		else token = token.next = token_source.getNextToken();
		jj_ntk = -1;
		if ( token.kind == kind ) {
			tokenCount++;
			// Clearing happens on every 101st match, because the counter is reset to 0 only once
			// it exceeds 100. Saved calls older than tokenCount lose their start token.
			if (++callCount > 100) {
				callCount = 0;
				for (int i = 0; i < jj2Calls.length; i++) {
					for (JJCalls c = jj2Calls[i]; c != null; c = c.next) {
						if (c.gen < tokenCount) {
							c.first = null;
						}
					}
				}
			}
			return token;
		}
		// On a mismatch the position is restored, so the error reports the last good token.
		token = oldToken;
		errorKind = kind;
		throw generateParseException();
	}

	private final boolean scanFontEntry(int xla) {
		scanLa = xla; scanLast = scanPos = token;
		boolean retval = !scanKind3Or8();
		jj_save(2, xla);
		return retval;
	}

/**
	get the next Token.  getToken(0) is always the current token.  getToken(1) is
	the first lookahead token.  getToken(2) is the second, etc.
	@param index index of the lookahead that is desired
	@return the index-th lookahead token
*/
	public final Token getToken(int index) {
		// During lookahead, counting starts from the scan cursor instead of the consumed token.
		Token t = lookingAhead ? scanPos : token;
		for (int i = 0; i < index; i++) {
			if (t.next != null) t = t.next;
			else t = t.next = token_source.getNextToken();
		}
		return t;
	}

	private final boolean scanKind3Or4() {
		if ( scanToken( 3 ))
			return true;
		// When the lookahead budget is spent at the frontier, the checks so far count as a match.
		if ( scanLa == 0 && scanPos == scanLast)
			return false;
		if ( scanToken( 4 ))
			return true;
		if (scanLa == 0 && scanPos == scanLast)
			return false;
		return false;
	}

	private final boolean scanKind1Then2() {
		Token xsp = scanPos;
		if ( scanKind1()) {
			scanPos = xsp;
			if ( scanKind2())
				return true;
			if ( scanLa == 0 && scanPos == scanLast)
				return false;
		}
		else {
			if ( scanLa == 0 && scanPos == scanLast)
				return false;
		}
		return false;
	}

	private final boolean scanKind3Or4Block() {
		if (scanKind3Or4())
			return true;
		if (scanLa == 0 && scanPos == scanLast)
			return false;
		return false;
	}

	private final boolean scanKind2() {
		if (scanToken( 2 ))
			return true;
		if (scanLa == 0 && scanPos == scanLast)
			return false;
		return false;
	}

	private final boolean scanKind3Or8() {
		if (scanToken( 3 ))
			return true;
		if (scanLa == 0 && scanPos == scanLast)
			return false;
		if (scanToken( 8 ))
			return true;
		if (scanLa == 0 && scanPos == scanLast)
			return false;
		return false;
	}

	private final boolean scanKind3Or8Star() {
		if (scanKind3Or8())
			return true;
		if (scanLa == 0 && scanPos == scanLast)
			return false;
		while (true) {
	  		// Further pairs are consumed until the budget ends; the first non-pair rewinds the
	  		// cursor and still counts as a match.
	  		Token xsp = scanPos;

	  		if (scanKind3Or8()) {
	    			scanPos = xsp;
	    			return false;
	  		}

	  		if (scanLa == 0 && scanPos == scanLast) 
				return false;
		}
	}

	private final boolean scanDest( int xla ) {
		scanLa = xla; scanLast = scanPos = token;
		// Returns true when the next two tokens are kinds 3 and 4.
		boolean retval = !scanKind3Or4Block();
		jj_save( 1, xla );
		return retval;
	}

	private final boolean scanPcdata( int xla ) {
		scanLa = xla; scanLast = scanPos = token;
		boolean retval = !scanKind1Then2();
		jj_save( 0, xla );
		return retval;
	}

	private final boolean scanFontTbl( int xla ) {
		scanLa = xla; scanLast = scanPos = token;
		// Returns true when the next two tokens are kinds 3 and 8.
		boolean retval = !scanKind3Or8Star();
		jj_save(3, xla);
		return retval;
	}

	private final boolean scanKind1() {
		if ( scanToken( 1 ))
			return true;
		if (scanLa == 0 && scanPos == scanLast)
			return false;
		return false;
	}

	private final boolean scanToken( int kind ) {
		// Moving past scanLast uses up one unit of budget and extends the buffer; moves inside the
		// buffer cost nothing.
		if (scanPos == scanLast) {
			scanLa--;
			if (scanPos.next == null) {
				scanLast = scanPos = scanPos.next = token_source.getNextToken();
			} 
			else {
				scanLast = scanPos = scanPos.next;
			}
		} 
		else {
			scanPos = scanPos.next;
		}

		if ( recording ) {
			int i = 0; 
			Token tok = token;
			// Counts how far scanPos is from the consumed token and records the tested kind at
			// that position.
			while (tok != null && tok != scanPos) {
				i++; 
				tok = tok.next;
			}
			if (tok != null)
				jjAddExpected( kind, i );
		}
		// The result is inverted: false means the kind matched.
		if ( scanPos.kind == kind )
			return false;
		return true;
	}

	/** Records a lookahead call so it can be rescanned when building a ParseException. */
	final private void jj_save(int index, int xla) {
		JJCalls p = jj2Calls[index];
		// Saved calls still ahead of tokenCount are skipped, the first stale one is reused, and a
		// new one is appended when the chain runs out.
		while (p.gen > tokenCount) {
			if (p.next == null) { p = p.next = new JJCalls(); break; }
			p = p.next;
		}
		// Stores tokenCount plus the number of new tokens scanned. For example, at tokenCount 10
		// with xla 2 and one fetch (scanLa 1), gen is 11.
		p.gen = tokenCount + xla - scanLa; 
		p.first = token;
		p.arg = xla;
	}

	final private void jjAddExpected(int kind, int pos) {
		// Extends the current sequence when pos follows it; otherwise stores the sequence unless
		// it is a duplicate and restarts at pos. Reporting (3,1) and then (4,2), followed by
		// (0,0), stores [3,4].
		if (pos >= 100) return;
		if (pos == lastTokenCount + 1) {
			lastTokens[lastTokenCount++] = kind;
		} 
		else if (lastTokenCount != 0) {
			expectedEntry = new int[lastTokenCount];
			for (int i = 0; i < lastTokenCount; i++) {
				expectedEntry[i] = lastTokens[i];
			}
			boolean exists = false;
			for (Enumeration e = expectedList.elements(); e.hasMoreElements();) {
				int[] oldentry = (int[])(e.nextElement());
				if (oldentry.length == expectedEntry.length) {
					exists = true;
					for (int i = 0; i < expectedEntry.length; i++) {
						if (oldentry[i] != expectedEntry[i]) {
							exists = false;
							break;
						}
					}
					if (exists) break;
				}
			}
			if (!exists) expectedList.addElement(expectedEntry);
			if (pos != 0) lastTokens[(lastTokenCount = pos) - 1] = kind;
		}
	}

	private final void addExpectedFromCalls() {
		recording = true;
		for (int i = 0; i < 4; i++) {
			JJCalls p = jj2Calls[i];
			do {
				// Only lookaheads that looked past the current position are rescanned, from their
				// saved start token and with their saved budget.
				if (p.gen > tokenCount) {
					scanLa = p.arg; scanLast = scanPos = p.first;
					switch (i) {
						case 0: scanKind1Then2(); break;
						case 1: scanKind3Or4Block(); break;
						case 2: scanKind3Or8(); break;
						case 3: scanKind3Or8Star(); break;
					}
				}
				p = p.next;
			} while (p != null);
		}
		recording = false;
	}

	/**
	 * Advances without checking the kind, but still counts the token, so errorPos and the saved
	 * calls stay aligned.
	 */
	public final Token getNextToken() {
		if (token.next != null) token = token.next;
		else token = token.next = token_source.getNextToken();
		jj_ntk = -1;
		tokenCount++;
		return token;
	}

	/**
	 * Peeks at the kind of the next token, fetching it if needed, and caches it in jj_ntk until
	 * the next advance resets it to -1.
	 */
	private final int jj_ntk() {
		if (( jj_nt=token.next ) == null )
			return ( jj_ntk = (token.next=token_source.getNextToken()).kind );
		else
			return ( jj_ntk = jj_nt.kind );
	}

}
