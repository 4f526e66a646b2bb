/*
 * Loads a delimited text file into a TableResult. read builds a reader whose readTable opens the
 * file, optionally drops the first line, skips blank lines and turns each other line into a
 * RecordResult through parseLine. parseLine splits with the package's own StringTokenizer so empty
 * fields keep their place. It then rejoins a field that begins with the quote string until it ends
 * with it, and strips the quotes. Cells stay Strings until RecordResult converts them. The date
 * pattern is compiled once per read and shared by every row.
 */
package com.mirevo.jdbc.txt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Vector;

import jet.log.JRLogger;

public class TextReader {
    String fileName;
    String dateFormat;
    String delimiter;
    String quote;
    boolean hasHeader;

    SimpleDateFormat format;

    private static JRLogger logger = (JRLogger) JRLogger.getLogger(TextReader.class.getName());
    TextReader(String fileName, String dateFormat,
               String delimiter, String quote, boolean hasHeader)
    {
        this.fileName   = fileName;
        this.dateFormat = dateFormat;
        this.delimiter  = delimiter;
        this.quote      = quote;
        this.hasHeader  = hasHeader;

        format =
            new SimpleDateFormat(dateFormat);
    }

    public static TableResult read(String fileName, String dateFormat,
        String delimiter, String quote, boolean hasHeader)
        throws IOException
    {
        return new TextReader(fileName, dateFormat, delimiter, quote, hasHeader).readTable();
    }

    Object[] parseLine(String line) {
        StringTokenizer tz =
            new StringTokenizer(line, delimiter);
        String tokens[] =
            new String[ tz.countTokens()];
        Object[] values =
            new Object[ tokens.length];

        for (int i = 0; tz.hasMoreTokens(); i++) {
            tokens[ i] = tz.nextToken().trim();

            if (tokens[ i].startsWith(quote)) {
                // Only the first piece is trimmed; the appended pieces keep their spaces. A quote
                // that is never closed runs out of tokens and throws NoSuchElementException.
                while (!tokens[i].endsWith(quote))
                    tokens[ i] += delimiter + tz.nextToken();
                tokens[ i] =
                    tokens[ i].substring(quote.length(),
                                         tokens[ i].length()
                        - quote.length());
            }
            values[ i] = tokens[ i];
        }
        return values;
    }

    private TableResult readTable()
        throws IOException
    {
        if (logger.isDebugEnabled()) {
            logger.debug(
                "ReadText\n" +
                (new File(fileName).getCanonicalPath())
            );
        }

        BufferedReader in = null;

        in = new BufferedReader(new FileReader(fileName));
        // The try begins once the reader is open, so close in finally runs even when a line fails
        // to parse.
        try {
        Vector records = new Vector();
        // The table exists before any row so each RecordResult can hold a reference to it; rows
        // are added to the same Vector afterwards.
        TableResult table = new TableResult(records, format);

        if (hasHeader) {
            // The first line is dropped whatever it holds, even if it is blank.
            in.readLine();
        }
        for (String line = null; (line = in.readLine()) != null;) {
            // Whitespace-only lines produce no record.
            if (line.trim().length() == 0) {
                continue;
            }
            Object[] values = parseLine(line);
            records.addElement(new RecordResult(values, table));
        }
        return table;
        } finally {
            in.close();
        }
    }
}
