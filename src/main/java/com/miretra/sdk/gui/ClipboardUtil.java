/*
 * Copies a picture of the agent network canvas to the system clipboard. The canvas is painted into
 * an RGB image of its current size. The image is wrapped in a Transferable that offers only the
 * image flavor. That same object is registered as clipboard owner, so it drops its image reference
 * once another owner takes the clipboard.
 */
package com.miretra.sdk.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;

/**
 * ClipboardUtil Utility
 * 
 *
 */
public class ClipboardUtil {

	/**
	 * One object serves as both the clipboard contents and the owner notified when the contents
	 * are replaced.
	 */
	static class ImageSelection implements ClipboardOwner, Transferable {
		private Image data;

		private final static DataFlavor SUPPORTED_FLAVORS[] = {DataFlavor.imageFlavor};

		/**
		 * @param img
		 * converts image data to a transferable.
		 */
		public ImageSelection(Image img) {
			data = img;
		}
		
		/* (non-Javadoc)
		 * Interface getTransferData
		 * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
		 */
		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
			// Any flavor other than the image flavor throws instead of returning data.
			if (isDataFlavorSupported(flavor)) {
				return data;
			}
			else {
				throw new UnsupportedFlavorException(flavor);
			}
		}

		/* (non-Javadoc)
		 * Interface getTransferDataFlavors
		 * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
		 */
		public DataFlavor[] getTransferDataFlavors() {
			// A copy is returned so callers cannot change the shared static array.
			return SUPPORTED_FLAVORS.clone();
		}

		/* (non-Javadoc)
		 * Interface isDataFlavorSupported
		 * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
		 */
		public boolean isDataFlavorSupported(DataFlavor flavor) {
			return SUPPORTED_FLAVORS[0].equals(flavor);
		}

		/* (non-Javadoc)
		 * Interface lostOwnership
		 * @see java.awt.datatransfer.ClipboardOwner#lostOwnership(java.awt.datatransfer.Clipboard, java.awt.datatransfer.Transferable)
		 */
		public void lostOwnership(Clipboard c, Transferable t) {
			// Releases the image once the clipboard holds other contents.
			data = null;
		}

	}

	/**
	 * Copies Agent Network image is added to the clip board.
	 */
	public static void copyNetworkImage(AgentNetworkCanvas canvas) {

		Dimension size = canvas.size();

		// The image takes the canvas's width and height; a zero size makes the BufferedImage
		// constructor throw.
		BufferedImage img = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		// The canvas draws into the image's graphics instead of the screen.
		canvas.paint(g);	
		g.dispose();
		
		Toolkit kit = Toolkit.getDefaultToolkit();

		Clipboard systemClipboard = kit.getSystemClipboard();
		ImageSelection sel = new ImageSelection(img);
		// The selection is passed as contents and as owner, so lostOwnership reaches it.
		systemClipboard.setContents(sel, sel);
	}
}
