package com.miretra.sdk.gui;

import java.awt.Adjustable;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JScrollPane;

/**
 * Implements a MouseOp for moving the Zoom View region.
 * When a mouse down occurs, the ZoomView is scrolled the same amount
 * as the mouse motion offset.
 */
public class ZoomDrag extends MouseOp {
	private JScrollPane mainView;
	private Point mouseOffset;
	private ZoomFactor zoomFactor;

	/**
	 * Create a ZoomDrag operation based on the MouseOp.
	 *
	 * @param canvas the Canvas View for zooming.
	 * @param mainView the Main View. Scrollbars are updated during the drag
	 *	from within this MouseOp.
	 * @param zoomRect the selected rectangle in canvas coordinates.
	 * @param point the Point that the mouse was pressed at.
	 * @param zoomFactor the canvas ZoomFactor.
	 */
	public ZoomDrag (AllAgentsCanvas canvas, JScrollPane mainView, Rectangle zoomRect, Point point, ZoomFactor zoomFactor) {
		super (canvas, point);
		this.mainView = mainView;
		this.zoomFactor = zoomFactor;
		// Where the mouse grabbed the zoom rectangle, relative to its top-left corner.
		mouseOffset = new Point (point.x - zoomRect.x, point.y - zoomRect.y);
	}
	/**
	 * Mouse Motion event handler. Scrolls the main view scrollbars according
	 * to the drag mouse offset, and moves the ZoomRect view.
	 *
	 * @param point the current mouse Point.
	 */
	@Override
	public void mouseMove (Point point) {

		// update the horizontal scrollbar
		int dx = point.x - lastMouse.x;
		Adjustable scroll = null;
		if (dx != 0) {
			scroll = mainView.getHorizontalScrollBar ();
			// The drag is measured in canvas pixels, so it is converted to locations before it is
			// added to the scrollbar value.
			scroll.setValue (scroll.getValue () + zoomFactor.pixelsToLocation (dx));
		}

		// update the vertical scrollbar
		int dy = point.y - lastMouse.y;
		if (dy != 0) {
			scroll = mainView.getVerticalScrollBar ();
			scroll.setValue (scroll.getValue () + zoomFactor.pixelsToLocation (dy));
		}

		// update the zoom rect view
		if (scroll != null) {
			Point topLeft = new Point (mainView.getHorizontalScrollBar ().getValue (), mainView.getVerticalScrollBar ().getValue ());

			AllAgentsCanvas canvas = (AllAgentsCanvas)dragCanvas;
			canvas.updateZoomRect (topLeft);
			// lastMouse is rebuilt from the scrollbar values actually applied rather than taken
			// from the raw point. If a scrollbar is held at its limit, later motion is measured
			// from where the rectangle really is, and the grab offset is kept.
			lastMouse = zoomFactor.locationToPixels (topLeft);
			lastMouse.translate (mouseOffset.x, mouseOffset.y);
		}
	}
	/**
	 * MouseUp event. The same as a MouseMove.
	 *
	 * @param point the last mouse Point.
	 */
	@Override
	public void mouseUp (Point point) {
		mouseMove (point);
	}
}
