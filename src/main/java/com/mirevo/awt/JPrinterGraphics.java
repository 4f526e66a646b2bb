package com.mirevo.awt;

import java.awt.Graphics;
import java.awt.print.PrinterGraphics;
import java.awt.print.PrinterJob;

/**
 * The graphics of a printed page: a JGraphics (JFont text drawn with the fonts' glyphs) that
 * tells the print job it belongs to.
 */
public class JPrinterGraphics extends JGraphics implements PrinterGraphics {
    PrinterJob job;

    public JPrinterGraphics(Graphics g, PrinterJob job) {
        super(g);
        this.job = job;
    }

    public PrinterJob getPrinterJob() {
        return job;
    }

    public Graphics create() {
        return new JPrinterGraphics(impl.create(), job);
    }
}
