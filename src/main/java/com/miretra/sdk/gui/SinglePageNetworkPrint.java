package com.miretra.sdk.gui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ResourceBundle;

/**
 * This class allows you to print to the whole of the docWindow as one single scaled page.
 */

public class SinglePageNetworkPrint implements Printable {
    public static final ResourceBundle guiResources = ResourceBundle.getBundle("com.miretra.resources.GUIResourceBundle");
  
    Image image;
    Rectangle canvasBounds;
    int pageX;
    int pageY;
    int pageWidth;
    int pageHeight;
    
    int canvasStartingX;
    int canvasStartingY;
    int canvasWidth;
    int canvasHeight;
    
    PageFormat format;    
    
    public SinglePageNetworkPrint(Image anImage, Rectangle aCanvasBounds) {
        image = anImage;
        canvasBounds = aCanvasBounds;
        
        canvasStartingX = canvasBounds.x;
        canvasStartingY = canvasBounds.y;
        canvasWidth = canvasBounds.width;
        canvasHeight = canvasBounds.height;
        
        // The whole print runs inside the constructor, so creating the object shows the dialog and
        // prints.
        PrinterJob printjob = PrinterJob.getPrinterJob();
        printjob.setJobName(guiResources.getString("SPNP_PRINT_ON_SINGLE_PAGE_TITLE"));
                            
        
        // find the page size (this is used to decide whether to shrink in landscape or portrait mode
        format = printjob.defaultPage();
        // Imageable bounds are truncated to whole units.
        pageX = new Double(format.getImageableX()).intValue();
        pageY = new Double(format.getImageableY()).intValue();
        pageWidth = new Double(format.getImageableWidth()).intValue();
        pageHeight = new Double (format.getImageableHeight()).intValue();
        
        
        // Landscape is used when it allows a larger image. For a 1000x500 canvas on a 468x648
        // page, portrait gives min(0.468, 1.296) = 0.468 and landscape gives min(0.936, 0.648) =
        // 0.648, so landscape wins.
        if (getLandscapeShrinkFactor() > getShrinkFactor()) {
            makeLandscape();
        }
        printjob.setPrintable(this, format);
        // If the user cancels the dialog, nothing is printed.
        if (printjob.printDialog()) { // gets user to accept print parameters
            try {
                printjob.print();  
                
            }
            catch (PrinterException pe) {
                // Print failures only go to standard error; the constructor still returns
                // normally.
                pe.printStackTrace();
            }
        }
    }
    
    /** This method is the Printable.print interface method. 
     * 
     *  @param g The Graphics context to print it on.
     *  @param f The page format to print it on.
     *  @param pageNumber The page number to print.
     *  @return PAGE_EXISTS for the first page, NO_SUCH_PAGE otherwise
     */ /*** not very likely to have pageNumber != 0 ***/
    
    public int print(Graphics g, PageFormat f, int pageNumber) throws PrinterException {
    
        // After makeLandscape the page sizes are already swapped, so this gives the landscape
        // factor.
        double shrinkfactor = getShrinkFactor();    
        // The image is placed 72 units (one inch) from the corner, whatever the imageable origin
        // of f is.
        g.drawImage(
            image, 
            72, 72,     /* start a little way from top left hand corner */
            new Double(canvasWidth * shrinkfactor).intValue(), /* size, scaling, according to shrinkfactor */
            new Double(canvasHeight * shrinkfactor).intValue(),
            0, 0,       /* image points - start from top. left hand corner */
            canvasWidth, canvasHeight,  /* image points - go to bottom right and take all image */
            null
            );
        System.gc();
        // Only page 0 is reported as existing, so the job has one page.
        return (pageNumber == 0) ? PAGE_EXISTS : NO_SUCH_PAGE;
    }
    
    
    
    
    /** A method to calculate the amount to shrink the image to fit on a page
     *  
     * @return A double that specifies the shrink amount as a fraction, i.e. 0.5 = Half size
     */
    
    private double getShrinkFactor() {
        // A zero canvas dimension gives an infinite ratio rather than an exception.
        double hshrink = 1.0 * pageWidth / (1.0 * canvasWidth);
        double vshrink = 1.0 * pageHeight / (1.0 * canvasHeight);
        double shrinkfactor = hshrink;
        
        // The smaller ratio wins so that both dimensions fit.
        if (hshrink > vshrink) {
            shrinkfactor = vshrink;
        }
        return shrinkfactor;
    }
    
    /** A method to calculate the amount to shrink the image to fit on a LANDSCAPE page
     *  considers canvas width to be vertical, and canvas height to be horizontal
     *  
     * @return A double that specifies the shrink amount as a fraction, i.e. 0.5 = Half size
     */
    
    private double getLandscapeShrinkFactor() {
        // The page is still portrait here, so the canvas sides are swapped instead.
        double hshrink = 1.0 * pageWidth / (1.0 * canvasHeight);    
        double vshrink = 1.0 * pageHeight / (1.0 * canvasWidth);
        double shrinkfactor = hshrink;
        
        if (hshrink > vshrink) {
            shrinkfactor = vshrink;
        }
        return shrinkfactor;
    }
    
    
    /** A method to set orientation to landscape and swap over page width and height
     * 
     */
    private void makeLandscape() {
        // Swapping the stored sizes keeps them consistent with the landscape orientation for later
        // getShrinkFactor calls.
        format.setOrientation(PageFormat.LANDSCAPE);
        int currentwidth = pageWidth;
        pageWidth = pageHeight;
        pageHeight = currentwidth;  
    }

}
