/*
 * Constant-editing panel whose table model is an MModelTableCst for the application.
 */
package Markov.Tables;

import Cvt.Appl;
import Cvt.TableLog.PanelEditCst;

public class MPanelEditCst extends PanelEditCst {
	
	public MPanelEditCst(Appl appl) {
		super(appl);
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new MModelTableCst(m_appl);
	}
}
