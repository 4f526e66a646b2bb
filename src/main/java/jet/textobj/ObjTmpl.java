/*
 * Defines property layouts for a text object model and keeps a static registry of named templates
 * that create Obj instances. Each template collects Prop descriptors through addProp, which sorts
 * them into five kind buckets and also enters them in one shared name map. afterAddProp then walks
 * the buckets in a fixed order. It gives each prop a word and bit position in a packed int array,
 * plus an index into the value, object or character arrays, and records the array sizes. makeInst
 * creates the configured class by reflection, sizes its arrays from those counts and hands it the
 * shared name map. The static initializer builds and registers each template when the class loads,
 * calling afterAddProp once per template after its last addProp.
 */
package jet.textobj;

import java.util.Hashtable;

import jet.log.JRLogger;
import jet.util.CharBuf;
import jet.util.HashVector;
import jet.util.ObjBuf;

public class ObjTmpl
{
	/**
	 * Props grouped by kind, in the order they were added. afterAddProp lays the buckets out in
	 * the order bit, flag, value, object, chars, so a prop's place within its bucket fixes its
	 * slots.
	 */
	ObjBuf flagProps = new ObjBuf();
	ObjBuf bitProps = new ObjBuf();
	ObjBuf valueProps = new ObjBuf();
	ObjBuf objProps = new ObjBuf();
	ObjBuf charsProps = new ObjBuf();

	/**
	 * Array sizes for new instances. They stay zero until afterAddProp runs. intCount sizes
	 * Obj.bits, the packed words, and flagCount sizes Obj.intValues.
	 */
	short intCount = 0;
	short flagCount = 0;
	short objCount = 0;
	short charsCount = 0;

	/**
	 * The first chars prop added to this template. A second chars prop raises an error, except in
	 * the template named "kwd".
	 */
	CharsProp destCharsProp = null;
	/**
	 * Name-to-prop map. makeInst assigns this same reference to each instance, so all instances of
	 * one template share one map.
	 */
	HashVector props = new HashVector();

	String name;
	String mappingName;
	boolean isExt;
	String className;

	/**
	 * Name of the template used for vector elements, copied into ObjVect and DestVect instances.
	 * It is a plain string, so the element template may be registered later, as fontinfo is
	 * registered after fonttbl.
	 */
	String elemTmplName = null;

	private static JRLogger logger = (JRLogger)JRLogger.getLogger(ObjTmpl.class.getName());

	/**
	 * Global registry keyed by template name. The static block fills it and makeInst(String) reads
	 * it. A later put with the same name replaces the earlier template.
	 */
	public static final Hashtable objTmpls = new Hashtable();

	public ObjTmpl(String name,String mappingName,boolean isExt,String className)
	{
		this.name = name;
		this.mappingName = mappingName;
		this.isExt = isExt;
		this.className = className;
	}

	public final String getMappingName()
	{
		return mappingName;
	}

	/**
	 * Routes a prop by its type code into exactly one bucket and into the name map. Type codes
	 * other than 1, 2, 4, 8 and 16 throw IllegalArgumentException. Call it before afterAddProp,
	 * because a prop added after the layout is computed gets no slot and is not counted in the
	 * array sizes.
	 */
	public void addProp(Prop p)
	{
		switch(p.type)
		{
			case 1:
			{
				props.put(p.name,p);
				bitProps.add(p);
				break;
			}
			case 2:
			{
				flagProps.add(p);
				props.put(p.name,p);
				break;
			}
			case 4:
			{
				valueProps.add(p);
				props.put(p.name,p);
				break;
			}
			case 8:
			{
				objProps.add(p);
				props.put(p.name,p);
				break;
			}
			case 16:
			{
				charsProps.add(p);
				props.put(p.name,p);
				// The first chars prop becomes destCharsProp. Later ones still go into charsProps
				// and the map and get slots, but none replaces it. For kwd, bdata is added before
				// img, so bdata is the destination.
				if(destCharsProp == null)
					destCharsProp = (CharsProp)p;
				else
				{
					// Only kwd may hold several chars props. In any other template the second
					// chars prop fails here, after it has already been put into charsProps and
					// props.
					if(!name.equals("kwd"))
					{
						throw new IllegalArgumentException(
							"ambigrous between non dest CharsProp '"
								+ destCharsProp.name + " and "+p.name +
							" in ObjTmpl "+name);
					}
				}
				break;
			}
			default:
			{
				throw new IllegalArgumentException(
					"Unknown Prop type:"+p.type);
			}
		}
	}

	/**
	 * Creates an instance by reflection from className, which must name a class assignable to Obj
	 * with an accessible no-argument constructor. A reflection failure is caught and logged at
	 * error level, not rethrown.
	 */
	public Obj makeInst()
	{
		Obj o = null;
		try
		{
			o = (Obj)Class.forName(className).newInstance();
		}
		catch(Exception e)
		{
			if(logger.isErrorEnabled()) 
            {
                logger.error("",e);
            }
        }

		// Copies the template's identity onto the instance and stores a back reference to this
		// template.
		o.name = name;
		o.mappingName = mappingName;
		o.isExt = isExt;
		o.template = this;

		// Sizes come from afterAddProp. bits holds intCount packed words; intValues holds one int
		// per flag or value prop, plus one; objValues and charsValues hold one slot per object or
		// chars prop. These arrays are new for each instance, while props below is shared.
		o.bits = new int[intCount];
		o.intValues = new int[flagCount];
		o.objValues = new Obj[objCount];
		o.charsValues = new CharBuf[charsCount];

		o.props = props;

		// Only vector classes receive the element template name; other classes are not given
		// elemTmplName.
		if(o instanceof ObjVect)
			((ObjVect)o).subObjName = elemTmplName;
		if(o instanceof DestVect)
			((DestVect)o).subObjName = elemTmplName;

		return o;
	}

	/**
	 * Looks up the template by name and builds an instance. An unregistered name throws
	 * IllegalArgumentException instead of returning null.
	 */
	public static Obj makeInst(String name)
	{
		ObjTmpl tmpl = (ObjTmpl)objTmpls.get(name);
		if(tmpl == null)
		{
			throw new IllegalArgumentException(
				"unknown Obj name "+name);
		}
		return tmpl.makeInst();
	}

/* self initializing static block */
	static
	{
		{
			/* start:chars */
			ObjTmpl tmpl = new ObjTmpl(
				"chars","chars",false,
				CharsObj.class.getName());
			// Registered before its props are added. The map holds the same reference, so the
			// later addProp and afterAddProp calls still act on the registered template.
			objTmpls.put(tmpl.name,tmpl);

			{
				// prop:chars
				CharsProp p1 = new CharsProp("chars","chars",1000,2);
				tmpl.addProp(p1);
			}
			{
				// Computes slot positions and array sizes. Without this call, all counts stay zero
				// and makeInst allocates empty arrays.
				tmpl.afterAddProp();
			}
		}
		{
			/* start:kwd */
			ObjTmpl tmpl = new ObjTmpl(
				"kwd","kwd",false,
				KwdObj.class.getName());
			// kwd holds two chars props, bdata and img. addProp accepts that only because of this
			// template's name.
			objTmpls.put(tmpl.name,tmpl);

			{
				// prop:param
				ValueProp p1 = new ValueProp("param","param",1000,0,0,1);
				tmpl.addProp(p1);
			}
			{
				// prop:bdata
				CharsProp p2 = new CharsProp("bdata","bdata",1000,0);
				tmpl.addProp(p2);
			}
			{
				// prop:hasparam
				ToggleProp p3 = new ToggleProp("hasparam","hasparam",1001,0);
				tmpl.addProp(p3);
			}
			{
				// prop:img
				CharsProp p4 = new CharsProp("img","img",1000,0);
				tmpl.addProp(p4);
			}
			{
				// prop:secfmt
				ObjProp p5 = new ObjProp("secfmt","secfmt",1005,0);
				tmpl.addProp(p5);
			}
			{
				// prop:parfmt
				ObjProp p6 = new ObjProp("parfmt","parfmt",1005,0);
				tmpl.addProp(p6);
			}
			{
				// prop:chrfmt
				ObjProp p7 = new ObjProp("chrfmt","Char Format",1005,
					2);
				tmpl.addProp(p7);
			}
			{
				tmpl.afterAddProp();
			}
		}
		{
			/* start:tabdef */
			ObjTmpl tmpl = new ObjTmpl(
				"tabdef","Tab Definition",false,
				Obj.class.getName());
			objTmpls.put(tmpl.name,tmpl);

			{
				// prop:tabstyle
				FlagProp p1 = new FlagProp("tabstyle","Tab Style",1001,
					2,FlagPropTbl.getFlagPropTbl("tabstyle"),0);
				tmpl.addProp(p1);
			}
			{
				// prop:tablead
				FlagProp p2 = new FlagProp("tablead","Tab Leader",1001,
					2,FlagPropTbl.getFlagPropTbl("tablead"),0);
				tmpl.addProp(p2);
			}
			{
				// prop:tabkind
				FlagProp p3 = new FlagProp("tabkind","Tab Kind",1001,
					2,FlagPropTbl.getFlagPropTbl("tabkind"));
				tmpl.addProp(p3);
			}
			{
				tmpl.afterAddProp();
			}
		}
		{
			/* start:tabdefs */
			ObjTmpl tmpl = new ObjTmpl(
				"tabdefs","Tab Defintions",true,
				ObjVect.class.getName());
			objTmpls.put(tmpl.name,tmpl);

			// tabdefs is a vector whose elements come from the tabdef template, which is
			// registered just above.
			tmpl.elemTmplName = "tabdef";
			{
				tmpl.afterAddProp();
			}
		}
		{
			/* start:apoctl */
			ObjTmpl tmpl = new ObjTmpl(
				"apoctl","apoctl",false,
				Obj.class.getName());
			objTmpls.put(tmpl.name,tmpl);

			{
				// prop:absw
				ValueProp p1 = new ValueProp("absw","absw",1000,2,20);
				tmpl.addProp(p1);
			}
			{
				// prop:absh
				ValueProp p2 = new ValueProp("absh","absh",1000,2,20);
				tmpl.addProp(p2);
			}
			{
				// prop:hframe
				FlagProp p3 = new FlagProp("hframe","hframe",1001,2,
					FlagPropTbl.getFlagPropTbl("hframe"));
				tmpl.addProp(p3);
			}
			{
				// prop:hdist
				FlagProp p4 = new FlagProp("hdist","hdist",1001,2,
					FlagPropTbl.getFlagPropTbl("hdist"));
				tmpl.addProp(p4);
			}
			{
				// prop:vframe
				FlagProp p5 = new FlagProp("vframe","vframe",1001,2,
					FlagPropTbl.getFlagPropTbl("vframe"));
				tmpl.addProp(p5);
			}
			{
				// prop:vdist
				FlagProp p6 = new FlagProp("vdist","vdist",1001,2,
					FlagPropTbl.getFlagPropTbl("vdist"));
				tmpl.addProp(p6);
			}
			{
				// prop:abslock
				FlagProp p7 = new FlagProp("abslock","abslock",1001,2);
				tmpl.addProp(p7);
			}
			{
				// prop:nowrap
				FlagProp p8 = new FlagProp("nowrap","nowrap",1001,2);
				tmpl.addProp(p8);
			}
			{
				// prop:dxfrtext
				ValueProp p9 = new ValueProp("dxfrtext","dxfrtext",1000,2,1);
				tmpl.addProp(p9);
			}
			{
				// prop:dfrmtxtx
				ValueProp p10 = new ValueProp("dfrmtxtx","dfrmtxtx",1000,2,1);
				tmpl.addProp(p10);
			}
			{
				// prop:dfrmtxty
				ValueProp p11 = new ValueProp("dfrmtxty","dfrmtxty",1000,2,1);
				tmpl.addProp(p11);
			}
			{
				// prop:dropcapli
				ValueProp p12 = new ValueProp("dropcapli","dropcapli",1000,2,1);
				tmpl.addProp(p12);
			}
			{
				// prop:dropcapt
				ValueProp p13 = new ValueProp("dropcapt","dropcapt",1000,2,1);
				tmpl.addProp(p13);
			}
			{
				// apoctl has six value props, six flag props and no others. Its layout uses only
				// word 0, so intCount is 1.
				tmpl.afterAddProp();
			}
		}
		{
			/* start:brdr */
			ObjTmpl tmpl = new ObjTmpl(
				"brdr","brdr",false,
				Dest.class.getName());
			objTmpls.put(tmpl.name,tmpl);

			{
				// prop:brdrk
				FlagProp p1 = new FlagProp("brdrk","brdrk",1001,2,
					FlagPropTbl.getFlagPropTbl("brdrk"));
				tmpl.addProp(p1);
			}
			{
				// prop:brdrw
				ValueProp p2 = new ValueProp("brdrw","brdrw",1000,2,1);
				tmpl.addProp(p2);
			}
			{
				// prop:brsp
				ValueProp p3 = new ValueProp("brsp","brsp",1000,2,1);
				tmpl.addProp(p3);
			}
			{
				// prop:brdrcf
				ValueProp p4 = new ValueProp("brdrcf","brdrcf",1000,2,1);
				tmpl.addProp(p4);
			}
			{
				tmpl.afterAddProp();
			}
		}
		{
			/* start:brdrdef */
			ObjTmpl tmpl = new ObjTmpl(
				"brdrdef","brdrdef",false,
				Obj.class.getName());
			objTmpls.put(tmpl.name,tmpl);

			{
				// prop:brdrseg
				FlagProp p1 = new FlagProp("brdrseg","brdrseg",1001,2,
					FlagPropTbl.getFlagPropTbl("brdrseg"));
				tmpl.addProp(p1);
			}
			{
				// prop:brdr
				ObjProp p2 = new ObjProp("brdr","brdr",1005,2);
				tmpl.addProp(p2);
			}
			{
				tmpl.afterAddProp();
			}
		}
		{
			/* start:shading */
			ObjTmpl tmpl = new ObjTmpl(
				"shading","shading",false,
				Obj.class.getName());
			objTmpls.put(tmpl.name,tmpl);

			{
				// prop:pat
				FlagProp p1 = new FlagProp("pat","pat",1001,2);
				tmpl.addProp(p1);
			}
			{
				// prop:chcfpat
				ValueProp p2 = new ValueProp("chcfpat","chcfpat",1000,2,1);
				tmpl.addProp(p2);
			}
			{
				// prop:chcbpat
				ValueProp p3 = new ValueProp("chcbpat","chcbpat",1000,2,1);
				tmpl.addProp(p3);
			}
			{
				tmpl.afterAddProp();
			}
		}
		{
			/* start:docfmt */
			ObjTmpl tmpl = new ObjTmpl(
				"docfmt","Documentation Format",false,
				Obj.class.getName());
			objTmpls.put(tmpl.name,tmpl);

			{
				// prop:deftab
				ValueProp p1 = new ValueProp("deftab","Default Tab",1000,2,720,20);
				tmpl.addProp(p1);
			}
			{
				// prop:paperw
				ValueProp p2 = new ValueProp("paperw","Paper Width",1000,
					0,12240,20);
				tmpl.addProp(p2);
			}
			{
				// prop:paperh
				ValueProp p3 = new ValueProp("paperh","Paper Height",1000,
					0,15840,20);
				tmpl.addProp(p3);
			}
			{
				// prop:margl
				ValueProp p4 = new ValueProp("margl","Left Margin",1000,2,100,20);
				tmpl.addProp(p4);
			}
			{
				// prop:margr
				ValueProp p5 = new ValueProp("margr","Right Margin",1000,2,100,20);
				tmpl.addProp(p5);
			}
			{
				// prop:margt
				ValueProp p6 = new ValueProp("margt","Top Margin",1000,2,100,20);
				tmpl.addProp(p6);
			}
			{
				// prop:margb
				ValueProp p7 = new ValueProp("margb","Bottom Margin",1000,2,100,20);
				tmpl.addProp(p7);
			}
			{
				// prop:txtvalign
				FlagProp p8 = new FlagProp("txtvalign","Text Vertical Alignment",
					1001,2,FlagPropTbl.getFlagPropTbl("txtvalign"));
				tmpl.addProp(p8);
			}
			{
				// prop:docbk
				ValueProp p9 = new ValueProp("docbk","Background",1003,
					2,-1,1);
				tmpl.addProp(p9);
			}
			{
				tmpl.afterAddProp();
			}
		}
		{
			/* start:secfmt */
			ObjTmpl tmpl = new ObjTmpl(
				"secfmt","secfmt",false,
				Obj.class.getName());
			objTmpls.put(tmpl.name,tmpl);

			{
				// prop:sectd
				FlagProp p1 = new FlagProp("sectd","sectd",1001,0);
				tmpl.addProp(p1);
			}
			{
				tmpl.afterAddProp();
			}
		}
		{
			/* start:parfmt */
			ObjTmpl tmpl = new ObjTmpl(
				"parfmt","Para Format",false,
				Obj.class.getName());
			objTmpls.put(tmpl.name,tmpl);

			{
				// prop:pard
				FlagProp p1 = new FlagProp("pard","pard",1001,0);
				tmpl.addProp(p1);
			}
			{
				// prop:paraalign
				FlagProp p2 = new FlagProp("paraalign","para alignment",1001,
					2,FlagPropTbl.getFlagPropTbl("paraalign"));
				tmpl.addProp(p2);
			}
			{
				// prop:fi
				ValueProp p3 = new ValueProp("fi","First-line indent",1000,
					2,0,20);
				tmpl.addProp(p3);
			}
			{
				// prop:li
				ValueProp p4 = new ValueProp("li","Left indent",1000,2,0,20);
				tmpl.addProp(p4);
			}
			{
				// prop:ri
				ValueProp p5 = new ValueProp("ri","Right indent",1000,2,0,20);
				tmpl.addProp(p5);
			}
			{
				// prop:sb
				ValueProp p6 = new ValueProp("sb","Space before",1000,0,0,20);
				tmpl.addProp(p6);
			}
			{
				// prop:sa
				ValueProp p7 = new ValueProp("sa","Space after",1000,0,0,20);
				tmpl.addProp(p7);
			}
			{
				// prop:slmult
				ValueProp p8 = new ValueProp("slmult","Line spacing multiple",1000,
					0,20);
				tmpl.addProp(p8);
			}
			{
				// prop:sl
				FlagProp p9 = new FlagProp("sl","Line spacing",1001,
					2,FlagPropTbl.getFlagPropTbl("linespacing"));
				tmpl.addProp(p9);
			}
			{
				// prop:tabdefs
				ObjProp p10 = new ObjProp("tabdefs","tabdefs",1005,0,true);
				tmpl.addProp(p10);
			}
			{
				// prop:apoctl
				ObjProp p11 = new ObjProp("apoctl","apoctl",1005,0,true);
				tmpl.addProp(p11);
			}
			{
				// prop:brdrdef
				ObjProp p12 = new ObjProp("brdrdef","brdrdef",1005,0,true);
				tmpl.addProp(p12);
			}
			{
				// prop:shading
				ObjProp p13 = new ObjProp("shading","shading",1005,0,true);
				tmpl.addProp(p13);
			}
			{
				tmpl.afterAddProp();
			}
		}
		{
			/* start:chrfmt */
			ObjTmpl tmpl = new ObjTmpl(
				"chrfmt","Char Format",false,
				Obj.class.getName());
			objTmpls.put(tmpl.name,tmpl);

			{
				// prop:b
				ToggleProp p1 = new ToggleProp("b","Bold",1001,2);
				tmpl.addProp(p1);
			}
			{
				// prop:caps
				ToggleProp p2 = new ToggleProp("caps","All capitals",1001,2);
				tmpl.addProp(p2);
			}
			{
				// prop:f
				ValueProp p3 = new ValueProp("f","Font",1002,2,1);
				tmpl.addProp(p3);
			}
			{
				// prop:fs
				ValueProp p4 = new ValueProp("fs","Font size",1000,2,18,2);
				tmpl.addProp(p4);
			}
			{
				// prop:i
				ToggleProp p5 = new ToggleProp("i","Italic",1001,2);
				tmpl.addProp(p5);
			}
			{
				// prop:strike
				ToggleProp p6 = new ToggleProp("strike","Strikeout",1001,2);
				tmpl.addProp(p6);
			}
			{
				// prop:strikedl
				ToggleProp p7 = new ToggleProp("strikedl","Double strikeout",1001,
					0);
				tmpl.addProp(p7);
			}
			{
				// prop:ul
				ToggleProp p8 = new ToggleProp("ul","Underline",1001,2);
				tmpl.addProp(p8);
			}
			{
				// prop:cf
				ValueProp p9 = new ValueProp("cf","Foreground color",1003,
					2,0,1);
				tmpl.addProp(p9);
			}
			{
				// prop:cb
				ValueProp p10 = new ValueProp("cb","Background color",1003,
					2,-1,1);
				tmpl.addProp(p10);
			}
			{
				tmpl.afterAddProp();
			}
		}
		{
			/* start:fonttbl */
			ObjTmpl tmpl = new ObjTmpl(
				"fonttbl","fonttbl",false,
				DestVect.class.getName());
			objTmpls.put(tmpl.name,tmpl);

			// fonttbl names fontinfo, which is registered in the next block. The link is only a
			// string, so this order does not matter to this class.
			tmpl.elemTmplName = "fontinfo";
			{
				tmpl.afterAddProp();
			}
		}
		{
			/* start:fontinfo */
			ObjTmpl tmpl = new ObjTmpl(
				"fontinfo","Font Information",false,
				Obj.class.getName());
			objTmpls.put(tmpl.name,tmpl);

			{
				// prop:f
				ValueProp p1 = new ValueProp("f","Font Number",1002,2,0);
				tmpl.addProp(p1);
			}
			{
				// prop:fontfamily
				FlagProp p2 = new FlagProp("fontfamily","Font Family",1001,2,
					FlagPropTbl.getFlagPropTbl("fontfamily"));
				tmpl.addProp(p2);
			}
			{
				// prop:fontname
				CharsProp p3 = new CharsProp("fontname","Font Name",1000,2);
				tmpl.addProp(p3);
			}
			{
				tmpl.afterAddProp();
			}
		}
		{
			/* start:filetbl */
			ObjTmpl tmpl = new ObjTmpl(
				"filetbl","filetbl",true,
				DestVect.class.getName());
			objTmpls.put(tmpl.name,tmpl);

			// filetbl elements come from the file template.
			tmpl.elemTmplName = "file";
			{
				tmpl.afterAddProp();
			}
		}
		{
			/* start:file */
			ObjTmpl tmpl = new ObjTmpl(
				"file","file",false,
				Dest.class.getName());
			objTmpls.put(tmpl.name,tmpl);

			{
				// prop:fid
				ValueProp p1 = new ValueProp("fid","fid",1000,2,1);
				tmpl.addProp(p1);
			}
			{
				// prop:frelative
				ValueProp p2 = new ValueProp("frelative","frelative",1000,2,1);
				tmpl.addProp(p2);
			}
			{
				// prop:filename
				CharsProp p3 = new CharsProp("filename","filename",1000,2);
				tmpl.addProp(p3);
			}
			{
				tmpl.afterAddProp();
			}
		}
		{
			/* start:colortbl */
			ObjTmpl tmpl = new ObjTmpl(
				"colortbl","colortbl",false,
				DestVect.class.getName());
			objTmpls.put(tmpl.name,tmpl);

			// colortbl elements come from the colordef template.
			tmpl.elemTmplName = "colordef";
			{
				tmpl.afterAddProp();
			}
		}
		{
			/* start:colordef */
			ObjTmpl tmpl = new ObjTmpl(
				"colordef","colordef",false,
				Obj.class.getName());
			objTmpls.put(tmpl.name,tmpl);

			{
				// prop:red
				ValueProp p1 = new ValueProp("red","Red",1000,2,0,1);
				tmpl.addProp(p1);
			}
			{
				// prop:green
				ValueProp p2 = new ValueProp("green","Green",1000,2,0,1);
				tmpl.addProp(p2);
			}
			{
				// prop:blue
				ValueProp p3 = new ValueProp("blue","Blue",1000,2,0,1);
				tmpl.addProp(p3);
			}
			{
				tmpl.afterAddProp();
			}
		}
		{
			/* start:pict */
			ObjTmpl tmpl = new ObjTmpl(
				"pict","pict",false,
				PictDest.class.getName());
			objTmpls.put(tmpl.name,tmpl);

			{
				// prop:brdr
				ObjProp p1 = new ObjProp("brdr","brdr",1005,0);
				tmpl.addProp(p1);
			}
			{
				// prop:shading
				ObjProp p2 = new ObjProp("shading","shading",1005,0);
				tmpl.addProp(p2);
			}
			{
				// prop:picttype
				FlagProp p3 = new FlagProp("picttype","picttype",1001,0,
					FlagPropTbl.getFlagPropTbl("picttype"));
				tmpl.addProp(p3);
			}
			{
				// prop:wbmbitspixel
				ValueProp p4 = new ValueProp("wbmbitspixel","wbmbitspixel",1000,0,1);
				tmpl.addProp(p4);
			}
			{
				// prop:wbmplanes
				ValueProp p5 = new ValueProp("wbmplanes","wbmplanes",1000,0,1);
				tmpl.addProp(p5);
			}
			{
				// prop:wbmwidthbytes
				ValueProp p6 = new ValueProp("wbmwidthbytes","wbmwidthbytes",1000,0,1);
				tmpl.addProp(p6);
			}
			{
				// prop:picw
				ValueProp p7 = new ValueProp("picw","picw",1000,0,1);
				tmpl.addProp(p7);
			}
			{
				// prop:pich
				ValueProp p8 = new ValueProp("pich","pich",1000,0,1);
				tmpl.addProp(p8);
			}
			{
				// prop:picwgoal
				ValueProp p9 = new ValueProp("picwgoal","picwgoal",1000,2,1);
				tmpl.addProp(p9);
			}
			{
				// prop:pichgoal
				ValueProp p10 = new ValueProp("pichgoal","pichgoal",1000,2,
					1);
				tmpl.addProp(p10);
			}
			{
				// prop:picscalex
				ValueProp p11 = new ValueProp("picscalex","picscalex",1000,2,
					1);
				tmpl.addProp(p11);
			}
			{
				// prop:picscaley
				ValueProp p12 = new ValueProp("picscaley","picscaley",1000,2,
					1);
				tmpl.addProp(p12);
			}
			{
				// prop:picscaled
				ValueProp p13 = new ValueProp("picscaled","picscaled",1000,0,
					1);
				tmpl.addProp(p13);
			}
			{
				// prop:piccropt
				ValueProp p14 = new ValueProp("piccropt","piccropt",1000,0,
					0,1);
				tmpl.addProp(p14);
			}
			{
				// prop:piccropb
				ValueProp p15 = new ValueProp("piccropb","piccropb",1000,0,
					0,1);
				tmpl.addProp(p15);
			}
			{
				// prop:piccropr
				ValueProp p16 = new ValueProp("piccropr","piccropr",1000,0,
					0,1);
				tmpl.addProp(p16);
			}
			{
				// prop:piccropl
				ValueProp p17 = new ValueProp("piccropl","piccropl",1000,0,
					0,1);
				tmpl.addProp(p17);
			}
			{
				// prop:picbmp
				FlagProp p18 = new FlagProp("picbmp","picbmp",1001,0);
				tmpl.addProp(p18);
			}
			{
				// prop:picbpp
				ValueProp p19 = new ValueProp("picbpp","picbpp",1000,0,1);
				tmpl.addProp(p19);
			}
			{
				// prop:data
				CharsProp p20 = new CharsProp("data","data",1000,0);
				tmpl.addProp(p20);
			}
			{
				tmpl.afterAddProp();
			}
		}
		{
			/* start:field */
			ObjTmpl tmpl = new ObjTmpl(
				"field","field",false,
				FieldDest.class.getName());
			objTmpls.put(tmpl.name,tmpl);

			{
				// prop:fieldmod
				FlagProp p1 = new FlagProp("fieldmod","fieldmod",1001,0,
					FlagPropTbl.getFlagPropTbl("fieldmod"));
				tmpl.addProp(p1);
			}
			{
				// prop:fldinst
				ObjProp p2 = new ObjProp("fldinst","fldinst",1005,0);
				tmpl.addProp(p2);
			}
			{
				// prop:fldrslt
				ObjProp p3 = new ObjProp("fldrslt","fldrslt",1005,0);
				tmpl.addProp(p3);
			}
			{
				tmpl.afterAddProp();
			}
		}
		{
			/* start:fldinst */
			ObjTmpl tmpl = new ObjTmpl(
				"fldinst","fldinst",false,
				TextDest.class.getName());
			objTmpls.put(tmpl.name,tmpl);

			{
				// prop:fldalt
				FlagProp p1 = new FlagProp("fldalt","fldalt",1001,2);
				tmpl.addProp(p1);
			}
			{
				tmpl.afterAddProp();
			}
		}
		{
			/* start:fldrslt */
			ObjTmpl tmpl = new ObjTmpl(
				"fldrslt","fldrslt",false,
				TextDest.class.getName());
			objTmpls.put(tmpl.name,tmpl);

			{
				tmpl.afterAddProp();
			}
		}
		{
			/* start:doc */
			ObjTmpl tmpl = new ObjTmpl(
				"doc","Document",false,
				DocObj.class.getName());
			objTmpls.put(tmpl.name,tmpl);

			{
				// prop:docfmt
				ObjProp p1 = new ObjProp("docfmt","Doc Format",1005,
					2,true);
				tmpl.addProp(p1);
			}
			{
				tmpl.afterAddProp();
			}
		}
		{
			/* start:sec */
			ObjTmpl tmpl = new ObjTmpl(
				"sec","Section",false,
				SecObj.class.getName());
			objTmpls.put(tmpl.name,tmpl);

			{
				// prop:secfmt
				ObjProp p1 = new ObjProp("secfmt","Section Format",1005,0,true);
				tmpl.addProp(p1);
			}
			{
				tmpl.afterAddProp();
			}
		}
		{
			/* start:par */
			ObjTmpl tmpl = new ObjTmpl(
				"par","Paragraph",false,
				ParObj.class.getName());
			objTmpls.put(tmpl.name,tmpl);

			{
				// prop:parfmt
				ObjProp p1 = new ObjProp("parfmt","Para Format",1005,
					2,true);
				tmpl.addProp(p1);
			}
			{
				tmpl.afterAddProp();
			}
		}
		{
			/* start:chr */
			ObjTmpl tmpl = new ObjTmpl(
				"chr","Character",false,
				ChrObj.class.getName());
			objTmpls.put(tmpl.name,tmpl);

			{
				// prop:chrfmt
				ObjProp p1 = new ObjProp("chrfmt","Char Format",1005,
					2,true);
				tmpl.addProp(p1);
			}
			{
				tmpl.afterAddProp();
			}
		}
		{
			/* start:rtf */
			ObjTmpl tmpl = new ObjTmpl(
				"rtf","Textobj Format",false,
				RtfDest.class.getName());
			objTmpls.put(tmpl.name,tmpl);

			{
				// prop:deff
				ValueProp p1 = new ValueProp("deff","Default Font",1002,
					2,0,0);
				tmpl.addProp(p1);
			}
			{
				// prop:fonttbl
				ObjProp p2 = new ObjProp("fonttbl","Font Table",1005,0,true);
				tmpl.addProp(p2);
			}
			{
				// prop:filetbl
				ObjProp p3 = new ObjProp("filetbl","File Table",1005,0);
				tmpl.addProp(p3);
			}
			{
				// prop:colortbl
				ObjProp p4 = new ObjProp("colortbl","Color Tbale",1005,0,true);
				tmpl.addProp(p4);
			}
			{
				tmpl.afterAddProp();
			}
		}
		{
			/* start:caret */
			ObjTmpl tmpl = new ObjTmpl(
				"caret","Caret",false,
				Caret.class.getName());
			// caret adds no props. afterAddProp therefore gives intCount 1 and flagCount 1, and
			// objCount and charsCount 0, so instances get one packed word, one int slot and empty
			// object and character arrays.
			objTmpls.put(tmpl.name,tmpl);

			{
				tmpl.afterAddProp();
			}
		}
		{
			/* start:insp */
			ObjTmpl tmpl = new ObjTmpl(
				"insp","Textobj Format",false,
				Obj.class.getName());
			// insp uses the same label as rtf, "Textobj Format", but it is a separate template
			// under its own key.
			objTmpls.put(tmpl.name,tmpl);

			{
				// prop:deff
				ValueProp p1 = new ValueProp("deff","Default Font",1002,
					2,0,0);
				tmpl.addProp(p1);
			}
			{
				// prop:docfmt
				ObjProp p2 = new ObjProp("docfmt","Document Format",1005,2,true);
				tmpl.addProp(p2);
			}
			{
				// prop:parfmt
				ObjProp p3 = new ObjProp("parfmt","Paragraph Format",1005,2,true);
				tmpl.addProp(p3);
			}
			{
				// prop:chrfmt
				ObjProp p4 = new ObjProp("chrfmt","Char Format",1005,2,true);
				tmpl.addProp(p4);
			}
			{
				// prop:pict
				ObjProp p5 = new ObjProp("pict","Picture Size",1005,0,true);
				tmpl.addProp(p5);
			}
			{
				tmpl.afterAddProp();
			}
		}
	}

	/**
	 * Assigns positions in a fixed order: bit props, then flag, value, object and chars props. All
	 * share one running word offset and bit shift. It also derives the array sizes that makeInst
	 * uses. Run it once after the template's last addProp.
	 */
	public void afterAddProp()
	{
		/* compute offset */
		short offset = 0;
		// bit_shift is the next free bit within word offset. flag_index counts intValues slots
		// used by flag and value props together.
		byte bit_shift = 0;
		short flag_index = 0;

		/* bit prop */
		for(short i=0; i < bitProps.size(); i++)
		{
			Prop prop = (Prop)bitProps.objAt(i);
			// Bit props take 2 bits each. Shifts 0 through 28 fit, so 15 bit props share a word;
			// the 16th starts the next word at shift 0.
			if(bit_shift + 2 >= 32)
			{
				offset++;
				bit_shift = 0;
			}
			prop.bitSlot = offset;
			prop.bitShift = bit_shift;
			// For bit props, valueIndex holds the field width 2, not an array index.
			prop.valueIndex = 2;
			bit_shift += 2;
		}

		/* flag prop */
		for(short i=0; i < flagProps.size(); i++)
		{
			// Every entry in flagProps must be a FlagProp, or this cast fails.
			FlagProp prop = (FlagProp)flagProps.objAt(i);
			byte bits = 0;

			if(prop.flagTbl != null)
			{
				// The width is the number of binary digits of the keyword table size. Size 5
				// shifts to 2, 1, 0 in three steps, so bits is 3; size 4 also gives 3; an empty
				// table gives 0. The loop stops at 32.
				int count = prop.flagTbl.getKwdTbl().size();
				while(bits < 32 && count != 0)
				{
					count = count >> 1;
					bits++;
				}
			}
			else
			{
				// A flag without a table gets a width of 1.
				bits = 1;
			}

			// A flag reserves bits+1 positions. If those would reach bit 32, the field starts a
			// new word. Example: at bit_shift 28 with bits 3, 28+3+1 is 32, so the flag moves to
			// offset+1 at shift 0.
			if(bit_shift + bits + 1 >= 32)
			{
				offset++;
				bit_shift = 0;
			}
			prop.bitSlot = offset;
			prop.bitShift = bit_shift;
			// For flags, valueIndex holds the width and flagIndex holds the flag's slot in
			// intValues.
			prop.valueIndex = bits;
			prop.flagIndex = flag_index;
			flag_index++;
			bit_shift += bits+1;
		}

		/* value prop */
		for(short i=0; i < valueProps.size(); i++)
		{
			Prop prop = (Prop)valueProps.objAt(i);
			// Value, object and chars props take one bit each. Shifts 0 through 30 fit, so 31 of
			// them share a word before the offset advances.
			if(bit_shift + 1 >= 32)
			{
				offset++;
				bit_shift = 0;
			}
			prop.bitSlot = offset;
			prop.bitShift = bit_shift;
			bit_shift++;
			// Value props continue the flag numbering and share intValues with flags. With two
			// flags and three values, the flags use slots 0 and 1, the values use 2, 3 and 4, and
			// flagCount ends as 6.
			prop.valueIndex = flag_index;
			flag_index++;
		}

		// objCount is the size of the objValues array for instances.
		objCount = (short)objProps.size();
		/* obj prop*/
		for(short i=0; i < objProps.size(); i++)
		{
			// Every entry in objProps must be an ObjProp, or this cast fails.
			ObjProp prop = (ObjProp)objProps.objAt(i);
			// The objValues index is the prop's position in its bucket. It does not depend on the
			// bit slot.
			prop.valueIndex = i;
			if(bit_shift + 1 >= 32)
			{
				offset++;
				bit_shift = 0;
			}
			prop.bitSlot = offset;
			prop.bitShift = bit_shift;
			bit_shift++;
		}

		charsCount = (short)charsProps.size();
		/* chars prop*/
		for(short i=0; i < charsProps.size(); i++)
		{
			Prop prop = (Prop)charsProps.objAt(i);
			// charsValues is indexed the same way, by position in the chars bucket.
			prop.valueIndex = i;
			if(bit_shift + 1 >= 32)
			{
				offset++;
				bit_shift = 0;
			}
			prop.bitSlot = offset;
			prop.bitShift = bit_shift;
			bit_shift++;
		}
		// offset is the last word used, so the word count is offset+1, and even a template with no
		// props gets one word. flagCount is one more than the number of flag and value props.
		intCount = (short)(offset+1);
		flagCount = (short)(flag_index+1);
	}

	public final String getName()
	{
		return name;
	}

}
