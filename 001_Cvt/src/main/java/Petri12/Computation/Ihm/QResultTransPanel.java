/*
 * Shows transition results in three tabs: the frequency table, the specific-frequency table, and a
 * history panel. Each table owns a QMocaTransFreqTableModel, which setResults fills from the case
 * analysis, while the history panel receives a full history table model. A null case analysis
 * clears all three.
 */
package Petri12.Computation.Ihm;

import Computation.Case.CAResult;
import Computation.Case.Point.CAPointTargetVal;
import Computation.Ihm.CAResultDisplayPanel;

import Cvt.ApplFrame;
import Cvt.TableLog.CvtJXTablePanelResult;
import Cvt.Util.Swing.CvtJTabbedPanelEX;

import Moca.Computation.MocaComputeType;

import Petri.Res.TransIcon;

import Petri12.Computation.QMocaCaseAnalysis;

import Util.DigitsFormater;

/**
 * This panel is used to display the results for transitions: frequency,
 * specific frequency and histories. Information is displayed as a set of tables.
 */
public class QResultTransPanel extends CvtJTabbedPanelEX {
    private QMocaTransFreqTableModel _freqTableModel;
    private QMocaTransFreqTableModel _freqSpecifTableModel;
    private CvtJXTablePanelResult _freqTable;
    private CvtJXTablePanelResult _freqSpecifTable;
    private CAResultDisplayPanel _hstPanel;

    public QResultTransPanel(QMocaCaseAnalysis ca) {
        super();
        setKeyTitle("DLG_TRANS_TITLE");
        // The icon is sized from the application-wide icon size, in both width and height.
        setIcon(new TransIcon("TRANS_ICON_STANDARD", ApplFrame.getIconSize(), ApplFrame.getIconSize()));

        _freqTableModel = new QMocaTransFreqTableModel();
        _freqTable = new CvtJXTablePanelResult(_freqTableModel);
        _freqTable.setKeyTitle("DLG_TRANS_FREQ_TITLE");

        _freqSpecifTableModel = new QMocaTransFreqTableModel();
        _freqSpecifTable = new CvtJXTablePanelResult(_freqSpecifTableModel);
        _freqSpecifTable.setKeyTitle("DLG_TRANS_FREQ_SPECIF_TITLE");

        _hstPanel = new CAResultDisplayPanel(null);
        _hstPanel.setKeyTitle("DLG_TRANS_HST_TITLE");

        addAvailableTab(_freqTable);
        addAvailableTab(_freqSpecifTable);
        addAvailableTab(_hstPanel);
    }

    public void setDigitsFormater(DigitsFormater df) {
        _freqTable.setDigitsFormater(df);
        _freqSpecifTable.setDigitsFormater(df);
        _hstPanel.setDigitsFormater(df);
    }

    /**
     * Set the results tables with the specified result container
     */
    public void setResults(QMocaCaseAnalysis ca) {
        if (ca == null) {
            _freqTableModel.setResult(null);
            _freqSpecifTableModel.setResult(null);
            _hstPanel.setTableModel(null);
        } else {
            // Both frequency results are fetched with the same index 4 and a null last argument,
            // and differ only in their compute type.
            CAResult<CAPointTargetVal> transFreq = ca.getCAResult(4, MocaComputeType.TRANS_FREQ, null);
            _freqTableModel.setResult(transFreq);
            CAResult<CAPointTargetVal> transFreqSpec = ca.getCAResult(4, MocaComputeType.TRANS_FREQ_SPECIF, null);
            _freqSpecifTableModel.setResult(transFreqSpec);
            _hstPanel.setTableModel(ca.getFullTransHSTTableModel(null));
            // Secondary and primary columns are set after the new table model is installed.
            _hstPanel.setSecondaryColumn(-1);
            _hstPanel.setPrimaryColumn(0);
        }
    }
}
