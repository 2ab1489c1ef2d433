package com.miretra.sdk.gui;

import java.awt.Adjustable;
import java.awt.Point;

import javax.swing.JScrollPane;

/**
 * Manages auto scrolling .
 * 
 *
 */
public class AutoScrollThread extends Thread
{ 
	protected MouseOp mouseOp;
	protected JScrollPane scrollPane;
	protected volatile boolean done = false;
   
        
   /** 
    * Automatic scrolling direction.
    */
	protected Point autoScrollDir = new Point(0,0);

	public AutoScrollThread(MouseOp mouseOp, JScrollPane scrollPane){
	  this.mouseOp = mouseOp;
	  this.scrollPane = scrollPane;
	}
  
   /**
	* Faciltates scrolling on the Scroll bar.
	* 
	* @param b
	*   Scrolling scroll bar.
	* @param direction
	*  direction of the scroll. 
	* @return
	*   scroll amount.
	*/
	protected int doScroll(Adjustable b, int direction){
	      int oldValue = b.getValue();
	      int blockIncrement = b.getUnitIncrement()*direction;
	      b.setValue(oldValue+blockIncrement);
	      // Returns the distance actually moved, which can be less than requested or zero once the
	      // bar stops at its limit; e.g. value 95, unit 10, top value 100 gives 5.
	      return b.getValue() - oldValue;
	}
   
    /**
     * Translating canvas, auto scrolling.
     */
	public void run()
	{
		while(!done)
		{
			updateScrolls();
			// Polls every 100 ms; an interrupt does not end the loop, only setDone does.
			try{ Thread.sleep(100L);} catch( InterruptedException ie ) {}
		}
   }
   
   
    /**
     * Updates scroll bars.
     */
   private void updateScrolls() {
	   
	    mouseOp.getAutoScrollDir(autoScrollDir);   
	    int scrollX = autoScrollDir.x; 	   
	    if (scrollX != 0){
	        autoScrollDir.x =  doScroll(scrollPane.getHorizontalScrollBar(), scrollX);
	    }
	    
	    int scrollY = autoScrollDir.y;	   
	    if(scrollY != 0){
	        autoScrollDir.y =   doScroll(scrollPane.getVerticalScrollBar(), scrollY);			        		  
	    }
	    
	    // Bounds shift by the amounts actually scrolled, so they stop moving when a bar reaches
	    // its end.
	    mouseOp.shiftBounds(autoScrollDir);     
   }
   
   
   public void setDone(){
	   done = true;
	 }
}
