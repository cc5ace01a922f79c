/*
 * Table panel for states: it installs the state table model and a node icon sized to the frame's
 * icon size, and turns off the delete action.
 */
package Markov.Tables;

import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.TableLog.PanelEditLog;

import Markov.Res.MToolNodeIcon;

public class MPanelEditStates extends PanelEditLog {

	public MPanelEditStates(Appl appli) {
		super(appli);
		_icon =new MToolNodeIcon(false,ApplFrame.getIconSize(),ApplFrame.getIconSize());		
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new MModelTableStates(m_appl);
		
	}

	@Override
	protected boolean withDelAction() {
		return false;
	}
}
