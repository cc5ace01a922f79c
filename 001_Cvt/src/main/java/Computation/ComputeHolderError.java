/*
 * Shows an exception's message to the user in a dialog with no parent window.
 */
package Computation;

import Util.Swing.CvtOptionPane;

public class ComputeHolderError
{

	public void addException(Exception e)
	{
		CvtOptionPane.showMessageDialog(null, e.getMessage());
	}
}
