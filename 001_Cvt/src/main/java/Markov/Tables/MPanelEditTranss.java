/*
 * Table panel for transitions: it installs the transition table model and a transition icon sized
 * to the frame's icon size, and turns off the delete action.
 */
package Markov.Tables;

import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.TableLog.PanelEditLog;

import Markov.Res.MToolTransIcon;

public class MPanelEditTranss extends PanelEditLog {

	public MPanelEditTranss(Appl appli)
	{super(appli); 
	_icon=new MToolTransIcon(ApplFrame.getIconSize(),ApplFrame.getIconSize(), 2.0);
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new MModelTableTranss(m_appl);	
	}

	@Override
	protected boolean withDelAction() {
		return false;
	}

	
}
