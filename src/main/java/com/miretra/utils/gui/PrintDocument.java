package com.miretra.utils.gui;

import com.miretra.utils.log.LogManager;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;

/**
 * A printable document made of print objects (strings, font changes, line breaks, tab stops,
 * separators and sections), laid out line by line on pages of the printer's default page format.
 * All positions are in points (1/72 inch) from the edges of the paper; the margins are those of
 * the page format's printable area. An optional header is printed at the top of every page and
 * optional page numbers at the bottom. printIt() asks for a printer and prints.
 */
public class PrintDocument {

    private static LogManager log = new LogManager(PrintDocument.class);

    /** Font of the text until the first SetFontPrintObject. */
    private static final Font DEFAULT_FONT = new Font("MonoSpaced", Font.PLAIN, 10);

    /** Font of the header and the page numbers until setHeaderFont. */
    private static final Font DEFAULT_HEADER_FONT = new Font("SansSerif", Font.BOLD, 10);

    private Frame frame;
    private PageFormat pageFormat;
    private List objects = new ArrayList();
    private String header;
    private Font headerFont = DEFAULT_HEADER_FONT;
    private boolean pageNumbering;

    /**
     * Creates an empty document on the default page format of the default printer (or on a US
     * letter page with one-inch margins when no printer can be asked).
     *
     * @param frame the frame that prints the document, shown busy while printing; may be null
     */
    public PrintDocument(Frame frame) {
        this.frame = frame;
        PageFormat format = null;
        try {
            format = PrinterJob.getPrinterJob().defaultPage();
        } catch (RuntimeException e) {
            log.warn("No default page format: " + e.getMessage());
        }
        pageFormat = (format == null) ? new PageFormat() : format;
    }

    /**
     * Appends an object to the document.
     *
     * @param object the object to add
     */
    public void addObject(PrintObject object) {
        if (object != null) {
            objects.add(object);
        }
    }

    /**
     * Returns the font of the header and the page numbers.
     *
     * @return the header font
     */
    public Font getHeaderFont() {
        return headerFont;
    }

    /**
     * Returns the left margin: the distance of the printable area from the left edge of the page.
     *
     * @return the left margin, in points
     */
    public int getLeftMargin() {
        return (int) Math.ceil(pageFormat.getImageableX());
    }

    /**
     * Returns the right margin: the distance of the printable area from the right edge of the
     * page.
     *
     * @return the right margin, in points
     */
    public int getRightMargin() {
        return (int) Math.ceil(pageFormat.getWidth() - pageFormat.getImageableX()
            - pageFormat.getImageableWidth());
    }

    /**
     * Returns the size of the page.
     *
     * @return width and height of the page, in points
     */
    public Dimension pageSize() {
        return new Dimension((int) pageFormat.getWidth(), (int) pageFormat.getHeight());
    }

    /**
     * Asks the user for a printer and prints the document there. Printing problems (and a
     * cancelled print dialog) are logged, not thrown.
     */
    public void printIt() {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setJobName(header != null ? header : "Document");
        job.setPrintable(new DocumentPrintable(), pageFormat);
        Cursor previous = (frame == null) ? null : frame.getCursor();
        try {
            if (!job.printDialog()) {
                log.info("Printing cancelled");
                return;
            }
            if (frame != null) {
                frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }
            job.print();
        } catch (PrinterException e) {
            log.error("Unable to print", e);
        } catch (HeadlessException e) {
            log.error("Unable to print without a display", e);
        } finally {
            if (frame != null) {
                frame.setCursor(previous);
            }
        }
    }

    /**
     * Sets the header printed at the top of every page; null prints none.
     *
     * @param header the header text
     */
    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * Sets the font of the header and the page numbers.
     *
     * @param font the font
     */
    public void setHeaderFont(Font font) {
        this.headerFont = (font == null) ? DEFAULT_HEADER_FONT : font;
    }

    /**
     * Turns the page numbers ("Page 3") at the bottom of every page on or off.
     *
     * @param pageNumbering true to print page numbers
     */
    public void setPageNumbering(boolean pageNumbering) {
        this.pageNumbering = pageNumbering;
    }

    /**
     * Lays out the whole document on the given graphics and paints one page of it (none for a
     * page index of -1).
     *
     * @return the number of pages
     */
    private int layOut(Graphics2D graphics, int pageToPaint) {
        Layout layout = new Layout(graphics, pageToPaint);
        for (int i = 0; i < objects.size(); i++) {
            ((PrintObject) objects.get(i)).print(layout);
        }
        return layout.getPage() + 1;
    }

    /** Height taken by the header (text and gap), 0 without header. */
    private double headerSpace(Graphics g) {
        if (header == null || header.length() == 0) {
            return 0;
        }
        return g.getFontMetrics(headerFont).getHeight() * 2;
    }

    /** Height taken by the page numbers (gap and text), 0 without page numbers. */
    private double footerSpace(Graphics g) {
        return pageNumbering ? g.getFontMetrics(headerFont).getHeight() * 2 : 0;
    }

    /**
     * Prints the pages of the document.
     */
    private class DocumentPrintable implements Printable {
        public int print(Graphics graphics, PageFormat format, int pageIndex) {
            Graphics2D g = (Graphics2D) graphics;
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            int pages = layOut(g, -1);
            if (pageIndex >= pages) {
                return NO_SUCH_PAGE;
            }
            layOut(g, pageIndex);
            g.setFont(headerFont);
            FontMetrics metrics = g.getFontMetrics();
            double left = pageFormat.getImageableX();
            double width = pageFormat.getImageableWidth();
            if (header != null && header.length() > 0) {
                float y = (float) (pageFormat.getImageableY() + metrics.getAscent());
                g.drawString(header, (float) left, y);
            }
            if (pageNumbering) {
                String number = "Page " + (pageIndex + 1) + " of " + pages;
                float x = (float) (left + (width - metrics.stringWidth(number)) / 2);
                float y = (float) (pageFormat.getImageableY() + pageFormat.getImageableHeight()
                    - metrics.getDescent());
                g.drawString(number, x, y);
            }
            return PAGE_EXISTS;
        }
    }

    /**
     * The state of one layout pass: font, position and page. Print objects move the position and
     * paint through it; only the page being printed is painted. Lines move to a new page lazily,
     * when something is placed on a line that does not fit.
     */
    class Layout {
        private Graphics2D graphics;
        private int pageToPaint;
        private Font font;
        private FontMetrics metrics;
        private double x;
        private double y;
        private double lineHeight;
        private int page;
        private boolean pageHasContent;
        private double contentTop;
        private double contentBottom;

        Layout(Graphics2D graphics, int pageToPaint) {
            this.graphics = graphics;
            this.pageToPaint = pageToPaint;
            this.contentTop = pageFormat.getImageableY() + headerSpace(graphics);
            this.contentBottom = pageFormat.getImageableY() + pageFormat.getImageableHeight()
                - footerSpace(graphics);
            setFont(DEFAULT_FONT);
            this.x = getLeftMargin();
            this.y = contentTop;
        }

        /**
         * Returns a copy of this layout that paints nothing, to measure where objects would go.
         */
        Layout trial() {
            Layout copy = new Layout(graphics, -1);
            copy.font = font;
            copy.metrics = metrics;
            copy.x = x;
            copy.y = y;
            copy.lineHeight = lineHeight;
            copy.page = page;
            copy.pageHasContent = pageHasContent;
            return copy;
        }

        int getPage() {
            return page;
        }

        double getX() {
            return x;
        }

        double getPageWidth() {
            return pageFormat.getWidth();
        }

        boolean isAtPageTop() {
            return !pageHasContent;
        }

        void setFont(Font newFont) {
            font = (newFont == null) ? DEFAULT_FONT : newFont;
            metrics = graphics.getFontMetrics(font);
        }

        double stringWidth(String text) {
            return metrics.stringWidth(text);
        }

        void moveTo(double newX) {
            x = newX;
        }

        void tab(int position) {
            double stop = getLeftMargin() + position;
            if (x < stop) {
                x = stop;
            } else {
                x += metrics.charWidth(' ');
            }
        }

        void newLine() {
            y += Math.max(lineHeight, metrics.getHeight());
            x = getLeftMargin();
            lineHeight = 0;
        }

        void newPage() {
            page++;
            y = contentTop;
            x = getLeftMargin();
            lineHeight = 0;
            pageHasContent = false;
        }

        /** Starts a new page when the current line, in the current font, does not fit. */
        private void placeLine(double height) {
            if (pageHasContent && y + Math.max(lineHeight, height) > contentBottom) {
                double column = x;
                newPage();
                x = column;
            }
            lineHeight = Math.max(lineHeight, height);
            pageHasContent = true;
        }

        private boolean painting() {
            return page == pageToPaint;
        }

        void drawString(String text) {
            placeLine(metrics.getHeight());
            if (painting() && text.length() > 0) {
                graphics.setFont(font);
                graphics.drawString(text, (float) x, (float) (y + metrics.getAscent()));
            }
            x += metrics.stringWidth(text);
        }

        void drawUnderlinedString(String text) {
            placeLine(metrics.getHeight());
            double width = metrics.stringWidth(text);
            if (painting()) {
                graphics.setFont(font);
                float baseline = (float) (y + metrics.getAscent());
                graphics.drawString(text, (float) x, baseline);
                double underline = baseline + Math.max(1, metrics.getDescent() / 2);
                graphics.draw(new Line2D.Double(x, underline, x + width, underline));
            }
            x += width;
        }

        void drawSeparator(double from, double to) {
            if (x > getLeftMargin() || lineHeight > 0) {
                newLine();
            }
            placeLine(metrics.getHeight());
            if (painting()) {
                double middle = y + metrics.getHeight() / 2.0;
                graphics.draw(new Line2D.Double(from, middle, to, middle));
            }
            newLine();
        }
    }
}
