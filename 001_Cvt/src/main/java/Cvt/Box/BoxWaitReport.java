/*
 * Opens a BoxWaiting with the generic wait title, the report wait label, an iconify button and a
 * cancel button.
 */
package Cvt.Box;

import Cvt.Res.ResCvt;

import java.awt.Window;

public class BoxWaitReport extends BoxWaiting
{
    public BoxWaitReport(Window parent)
    {
		super(parent, ResCvt.getString("DLG_WAITING_PLEASE"), ResCvt.getString("DLG_XSL_WAITING_REPORT"), true);
	}
}
