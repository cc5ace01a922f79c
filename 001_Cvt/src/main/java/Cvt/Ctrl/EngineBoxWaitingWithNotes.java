/*
 * Waiting dialog identical to EngineBoxWaiting, except that its factory supplies a control
 * component with a notes area above the progress bar.
 */
package Cvt.Ctrl;

import java.awt.Window;

public class EngineBoxWaitingWithNotes extends EngineBoxWaiting
{
	public EngineBoxWaitingWithNotes(Window parent, boolean displayStringInsideBar)
	{
		super(parent, displayStringInsideBar);
	}

	protected CtrlActionComponent createCtrlActionComponent(boolean displayStringInsideBar)
	{
		return new CtrlActionComponentWithNotes(displayStringInsideBar);
	}
}
