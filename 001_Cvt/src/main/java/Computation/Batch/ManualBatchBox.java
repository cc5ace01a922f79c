/*
 * Modal dialog that wraps a BatchPanel for choosing a batch's name and cases. The setters preload
 * the fields, copyToCtrl pushes them into the panel, and copyFromCtrl reads the edited cases and
 * name back so the getters return them once the dialog has closed.
 */
package Computation.Batch;

import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JFrame;

public class ManualBatchBox extends BatchBox {
    private BatchPanel      _batchPanel;
    private Document        _doc;
    private List<CaseAnalysis> _cases;
    
    public ManualBatchBox(JFrame parent, Document doc) {
        super(parent);
        _doc = doc;
        setTitle(ResCvt.getString("DLG_BATCH_PANEL_TITLE"));
    }
    
    @Override
    protected void doCreateBatch() {
        // The panel is created here, so copyToCtrl and copyFromCtrl depend on doCreateBatch having
        // run first.
        _batchPanel = new BatchPanel(_doc);
        _batchPanel.setPreferredSize(new Dimension(600, 400));
        classicInit(_batchPanel);
    }
    
    @Override
    protected void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();
        _batchPanel.copyFromCtrl();
        _cases = _batchPanel.getCases();
        _name = _batchPanel.getBatchName();
    }
    @Override
    protected void copyToCtrl() {
        super.copyToCtrl();
        // Cases are passed only when some were set, so a new batch starts with whatever the panel
        // shows by default.
        if(_cases != null) {
            _batchPanel.setInitialCases(_cases);
        }
        _batchPanel.setBatchName(_name);
        _batchPanel.copyToControl();
    }
    
    public void setInitialCases(List<CaseAnalysis> cases) {
        _cases = cases;
    }
    
    public List<CaseAnalysis> getCases() {
        return _cases;
    }
    
    /**
     * Starts empty, so a new batch opens with a blank name field.
     */
    private String _name = "";
    public String getBatchName() {
        return _name;
    }
    
    public void setBatchName(String name) {
        _name = name;
    }
    
    @Override
    public String getJavaHelpID() {
        return "calculs.batch";
    }
}
