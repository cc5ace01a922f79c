/*
 * Edits a model modifier through a single line panel, without the description box that the other
 * action editors share. mng must be set before doCreate because the line panel is built with it.
 * copyToCtrl loads modifier and shows any messages this produces, and copyFromCtrl replaces
 * modifier with a newly built one.
 */
package Petri12.SimulLog.UI.Actions;

import Computation.Batch.DefaultModelModifier;
import Computation.Batch.DefaultModifierLinePanel;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;

import Util.Exception.DialogException;
import Util.Logging.GRIFMessages;
import Util.Swing.GBC;

public class PanelEditModelModifier extends BoxDialogEXPanel
{
	public DataManager mng;
	public DefaultModelModifier modifier;

	private DefaultModifierLinePanel _panel;

	@Override
	public void doCreate()
	{
		_panel = new DefaultModifierLinePanel(mng);
		add(_panel, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100d, 100d));
	}

	@Override
	public void copyToCtrl()
	{
		GRIFMessages msgs = new GRIFMessages();
		// With a null modifier nothing is loaded, and the message list stays empty before it is
		// shown.
		if ( modifier != null )
		{
			_panel.initFromModifier(msgs, modifier);
		}
		
		GRIFMessagesBox.showMessages(this, msgs);
	}

	@Override
	public void copyFromCtrl() throws DialogException
	{
		modifier = _panel.createModelModifier();
	}
}
