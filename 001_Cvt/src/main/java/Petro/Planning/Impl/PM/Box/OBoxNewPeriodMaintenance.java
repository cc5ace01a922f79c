/*
 * Opens the new-period dialog with the maintenance-specific edit panel in place of the base one.
 * It hands that panel the ageing-display flag, which defaults to false and is set through
 * setDisplayAgeing.
 */
package Petro.Planning.Impl.PM.Box;

import Petro.Planning.Box.CvtBoxNewPeriods;
import Petro.Planning.Box.CvtPanelEditPeriod;

import java.awt.Window;

public class OBoxNewPeriodMaintenance extends CvtBoxNewPeriods
{

	public OBoxNewPeriodMaintenance(Window parent)
	{
		super(parent);
	}

	@Override
	protected CvtPanelEditPeriod createEditPeriodPanel()
	{
		_editPeriodPanel = new OPanelEditPeriodMaintenance();
		_editPeriodPanel.doCreate();
		return _editPeriodPanel;
	}
	
	public void setDisplayAgeing(boolean displayAgeing)
	{
		this._displayAgeing = displayAgeing;
	}
	
	/**
	 * The flag is passed before super.copyToCtrl, so it is already in place when the base class
	 * fills the panel.
	 */
	@Override
	protected void copyToCtrl()
	{
		((OPanelEditPeriodMaintenance) _editPeriodPanel).setDisplayAgeing(_displayAgeing);
		super.copyToCtrl();
	}

	private boolean _displayAgeing = false;
}
