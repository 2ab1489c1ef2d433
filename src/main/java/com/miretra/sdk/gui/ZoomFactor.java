package com.miretra.sdk.gui;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Holds the zoom factor, conversion/offset methods and
 * conversion methods.
 */
public class ZoomFactor {
	/**
	 * Must not be zero, because pixelsToLocation divides by it.
	 */
	private double zoomFactor = 1.0;
	private Point offset = new Point (0,0);

	/**
	 * Set the canvas zoom factor.
     * 1 location = 1 * zoomfactor pixel mapping.
    * @param zoom the zoom factor. 1 = no zoom, 2 = twice as big, 0.5 = half size.
	 */
	public void setZoom (double zoom) {
		zoomFactor = zoom;
	}
	/**
	 * Set the offset in canvas pixels.
	 * Typically this just centres the content of the canvas.
	 *
	 * @param x the X offset
	 * @param y the Y offset
	 */
	public void setOffset (int x, int y) {
		offset.x = x;
		offset.y = y;
	}
	/**
	 * Get the canvas X offset
	 */
	public int xOffset () { return offset.x; }
	/**
	 * Get the canvas Y offset
	 */
	public int yOffset () { return offset.y; }

	/**
	 * Convert locations to pixels.
	 * Adds 0.5 before truncating to nearest pixel. i.e. 0.4 = 0 and 0.5 = 1.
	 *
	 * @param location the location value.
	 * @return the value converted to pixels.
	 */
	public int locationToPixels (int location) {
		// The cast truncates toward zero, so rounding is to nearest only for non-negative results;
		// -1.4 becomes -0.9 and then 0. Example: location 3 at zoom 1.5 gives 4.5+0.5=5.
		return (int)(location*zoomFactor + 0.5);
	}
	/**
	 * Convert a Point in location to a Point in pixels
	 *
	 * @param location the values.
	 * @return the values converted to pixels.
	 */
	public Point locationToPixels (Point location) {
		// Scales first and then adds the offset, so the offset is in pixels.
		return new Point (locationToPixels (location.x)+offset.x,locationToPixels(location.y)+offset.y);
	}
	/**
	 * Convert and shift a Rectangle in location to a Rectangle in pixels
	 *
	 * @param rectangle the locations in a rectangle. Size and location are converted and the result stored in the same rectangle.
	 */
	public void locationToPixels (Rectangle rectangle) {
		rectangle.x = locationToPixels (rectangle.x)+offset.x;
		rectangle.y = locationToPixels (rectangle.y)+offset.y;
		// Width and height are sizes, so they are scaled without the offset.
		rectangle.width = locationToPixels (rectangle.width);
		rectangle.height = locationToPixels (rectangle.height);
	}
	/**
	 * Convert pixels to location.
	 * Adds 0.5 before truncating to nearest location. i.e. 0.4 = 0 and 0.5 = 1.
	 *
	 * @param pixels the pixel value.
	 * @return the value converted to location.
	 */
	public int pixelsToLocation (int pixels) {
		// Example: 7 pixels at zoom 2 gives 3.5+0.5=4 locations.
		return (int)(pixels/zoomFactor + 0.5);
	}
	/**
	 * Shift and convert a Point in pixels to location
	 *
	 * @param pixels the pixel values. Converted value is returned in the same point.
	 */
	public void pixelsToLocation (Point pixels) {
		// This is the reverse of locationToPixels(Point): the offset is removed before dividing,
		// and the point is changed in place.
		pixels.x = pixelsToLocation (pixels.x-offset.x);
		pixels.y = pixelsToLocation (pixels.y-offset.y);
	}
}
