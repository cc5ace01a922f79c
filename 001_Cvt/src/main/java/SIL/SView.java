/*
 * Gives the single-log-selection view of an SAppl a white background and an RGB (30, 60, 60)
 * outline.
 */
package SIL;

import Bool.ViewOneLogSelection;

import java.awt.Color;

public class SView extends ViewOneLogSelection
{
	/**************************************************/
   public SView(SAppl appl)
    {   
    	super(appl);
    	_viewBackground = Color.white;
    	_viewContour    = new Color(30, 60, 60);
  	}
}
