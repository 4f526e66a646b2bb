/*
 * Checks that XMLReader.readXML turns each repeated element of a small UTF-8 file into one
 * RecordResult, with columns picked by a ruler string. It also checks that XMLTree keeps apart
 * same-named children of different parents. Each test writes its file into the JUnit temporary
 * folder and reads it back by path.
 */
package com.mirevo.jdbc.xml;

import static org.junit.jupiter.api.Assertions.*;

import com.mirevo.jdbc.RecordResult;
import com.mirevo.jdbc.obj.JCollection;
import com.mirevo.jdbc.obj.JIterator;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Columns of an XML file, picked by a ruler: one record per repeated element.
 */
public class XMLReaderTest {

    /**
     * JUnit sets a new temporary folder for each test and deletes it afterwards, so the file names
     * may repeat across tests.
     */
    @TempDir
    File dir;

    @Test
    public void readsColumnsOfXmlFile() throws Exception {
        File f = new File(dir, "emps.xml");
        Files.write(f.toPath(), ("<?xml version=\"1.0\"?><emps><emp id=\"1\"><name>Ann</name></emp>"
            + "<emp id=\"2\"><name>Bob Ray</name></emp></emps>").getBytes("UTF-8"));
        // The ruler gives the record name, an optional root element, and for each column a name, a
        // number and a dotted path; the id attribute is reached by the same kind of path as the
        // name child.
        JCollection c = XMLReader.readXML(f.getPath(),
            "record EMP root emps column ID 4 path emps.emp.id column NAME 12 path emps.emp.name");
        assertEquals(2, c.size());
        StringBuffer sb = new StringBuffer();
        for (JIterator it = c.getIterator(); it.hasNext(); ) {
            RecordResult r = (RecordResult)it.next();
            // Column 0 is read as an int from the attribute text ("1" gives 1), and the inner
            // space of "Bob Ray" is kept.
            sb.append(r.getInt(0)).append(" ").append(r.getString(1)).append(';');
        }
        System.out.println("XMLReader rows: " + sb);
        assertEquals("1 Ann;2 Bob Ray;", sb.toString());
    }

    @Test
    public void rulerWithoutRootReadsFromDocumentElement() throws Exception {
        File f = new File(dir, "names.xml");
        Files.write(f.toPath(), ("<?xml version=\"1.0\"?><!-- staff --><emps><emp><name>Ann</name></emp>"
            + "<emp><name>Bob</name></emp></emps>").getBytes("UTF-8"));
        // The comment before the document element adds no record; only column 0 of the two records
        // is checked.
        JCollection c = XMLReader.readXML(f.getPath(), "record EMP column NAME 12 path name column AGE 4 path emp.age");
        assertEquals(2, c.size());
        JIterator it = c.getIterator();
        assertEquals("Ann", ((RecordResult)it.next()).getString(0));
        assertEquals("Bob", ((RecordResult)it.next()).getString(0));
    }

    @Test
    public void treeKeepsSameNamedChildOfEachParent() throws Exception {
        File f = new File(dir, "shops.xml");
        Files.write(f.toPath(), ("<?xml version=\"1.0\"?><r><a><x><y>1</y></x></a>"
            + "<b><x><z>2</z></x></b></r>").getBytes("UTF-8"));
        XMLTreeNode r = new XMLTree(f.getPath()).parseDocument();
        XMLTreeNode a = (XMLTreeNode)r.getChild().elementAt(0);
        XMLTreeNode b = (XMLTreeNode)r.getChild().elementAt(1);
        assertEquals("a b", a + " " + b);
        XMLTreeNode ax = (XMLTreeNode)a.getChild().elementAt(0);
        assertEquals("[y]", ax.getChild().toString());
        assertEquals(1, b.getChild().size());
        XMLTreeNode bx = (XMLTreeNode)b.getChild().elementAt(0);
        // The leaf list holds the full dotted path from the document element, so b's x has only z
        // and not a's y.
        assertEquals("x [z] [r.b.x.z]", bx + " " + bx.getChild() + " " + bx.getLeaf());
    }
}
