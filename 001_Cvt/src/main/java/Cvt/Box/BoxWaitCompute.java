/*
 * Provides five constructors that all open a BoxWaiting with the computation wait label and a
 * cancel button. Those without a title use the computation launch title. Each one goes through the
 * Window constructor, so the iconify button is shown too.
 */
package Cvt.Box;

import Cvt.Res.ResCvt;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class BoxWaitCompute extends BoxWaiting
{

	public BoxWaitCompute(JFrame parent)
	{

		super(parent, ResCvt.getString("DLG_COMPUTATION_LAUNCH"), ResCvt.getString("DLG_COMPUTATION_LAUNCH_WAIT_LABEL"), true);
	}

	public BoxWaitCompute(Window parent)
	{

		super(parent, ResCvt.getString("DLG_COMPUTATION_LAUNCH"), ResCvt.getString("DLG_COMPUTATION_LAUNCH_WAIT_LABEL"), true);
	}

	public BoxWaitCompute(JDialog parent, String title)
	{
		super(parent, title, ResCvt.getString("DLG_COMPUTATION_LAUNCH_WAIT_LABEL"), true);
	}

	public BoxWaitCompute(JFrame parent, String title)
	{

		super(parent, title, ResCvt.getString("DLG_COMPUTATION_LAUNCH_WAIT_LABEL"), true);
	}

	public BoxWaitCompute(Window parent, String title)
	{

		super(parent, title, ResCvt.getString("DLG_COMPUTATION_LAUNCH_WAIT_LABEL"), true);
	}
}
