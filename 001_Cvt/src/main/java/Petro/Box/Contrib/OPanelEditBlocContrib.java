package Petro.Box.Contrib;

import Cvt.Appl;
import Cvt.TableLog.PanelEditLog;

/**
 * Table of the blocs with, for each contribution to loss, whether the bloc contributes to it.
 */
public class OPanelEditBlocContrib extends PanelEditLog {

    public OPanelEditBlocContrib(Appl appl) {
        super(appl, false, false);
    }

    @Override
    protected void createModelLog() {
        // The table lists every bloc; only contributing components get editable contribution
        // cells.
        m_modelLog = new OModelTableCompContrib(m_appl);
    }
}
