/*
 * Callback told, without details, that the selection has changed.
 */
package Cvt.Graphic;

public interface SelectionListener
{
	public void selectionChanged();		
}
