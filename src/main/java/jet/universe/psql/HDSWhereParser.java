/*
 * Turns the stored where groups of a hierarchical data source into a formula expression. The
 * groups are flattened to one string, parsed with a NameFinder, and the formula text of the local
 * node is kept. getFormulaExp stays null until a parse call produces non-blank text.
 */
package jet.universe.psql;

import java.util.Vector;

import jet.util.StringTools;

import toolkit.db.PsqlQuery;
import toolkit.db.sql.CritNode;
import toolkit.db.sql.NameFinder;
import toolkit.db.sql.WCParser;

/**
 * WCParser for the where groups of a hierarchical data source.
 * 
 * @see PsqlQuery
 * @see toolkit.db.sql.WCParser
 */

public class HDSWhereParser extends WCParser {
    Vector /* WPGroup */whereGroups;
    String formulaExp = null;

    /**
     * 解析存储的where groups，得到公式表达式。
     */
    public void parse() {
        // Null or blank group text skips parsing entirely and leaves any earlier formulaExp
        // unchanged.
        String _p = PsqlQuery.getStringOfWPGroups(whereGroups);
        if (!StringTools.nullOrAllSpaces(_p)) {
            //不能用null 当做Name Finder 的参数
            HDSNameFinder ndf = new HDSNameFinder();
            CritNode lcn = parse(ndf, _p).getLocalNode();
            String expWithFrml = lcn.getFormulaString();
            
            if (!StringTools.allSpaces(expWithFrml)) {
                // The expression is wrapped in parentheses and followed by a newline. For example,
                // a=1 becomes "(a=1)\n".
                formulaExp = "(" + expWithFrml + ")" + "\n";
            }
        }
    }

    /**
     * 用给定的Name Finder解析存储的where groups，得到公式表达式。
     * 
     * @return 解析得到的根节点，没有where groups时为null
     */
    public CritNode parse(NameFinder ndf) {
        String _p = PsqlQuery.getStringOfWPGroups(whereGroups);
        if (!StringTools.nullOrAllSpaces(_p)) {
            // Unlike parse(), this returns the whole tree, though only its local node feeds
            // formulaExp.
            CritNode root = parse(ndf, _p);
            
            CritNode lcn = root.getLocalNode();
            String expWithFrml = lcn.getFormulaString();
            
            if (!StringTools.allSpaces(expWithFrml)) {
                formulaExp = "(" + expWithFrml + ")" + "\n";
            }
            return root;
        }
        return null;
    }

    public HDSWhereParser(int whereType, Vector wps) {
        super(whereType);
        // The vector is kept by reference, so later changes to it show up in the next parse.
        whereGroups = wps;
    }

    public String getFormulaExp() {
        return formulaExp;
    }
}
