/*
 * Edits a curve built from one parameter's values across the analysis cases of the document's
 * result bank. Its axes panel holds a filter panel plus a check box and combo for a parameter
 * name, the combo listing the sorted union of every case's parameters. copyToCtrl restores the
 * check box and combo from _parameterExportName, then rebuilds the filter panel from the first
 * point of the selected result and the fixed Min, Max and Mean generics. copyFromCtrl reads them
 * back and rejects a parameter absent from any case. The filter getters and setters forward to the
 * filter panel.
 */
package Cvt.Courbe;

import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.Case.Point.CAPointTimeValue;

import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.Script.Box.ScriptItemResultValuePanel;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Boite d'edition de la courbe à partir des valeurs d'un parmaètre d'un ensemble de cas d'analyse.
 */
public class BoxEditCourbeMultiCA extends BoxEditCourbeWithCAResult {

    private String _parameterExportName;
    private final ScriptItemResultValuePanel _filterPanel = new ScriptItemResultValuePanel();
    private JCheckBox _useParamCheckBox;
    private JComboBox<String> _parameterCombo;

    public BoxEditCourbeMultiCA(JDialog parent, Document doc) {
        super(parent, doc);
        // The filter panel builds its own controls right after the parent constructor returns.
        _filterPanel.doCreate();
    }

    /**
     * Returns the result at the first selected path in the selected case, or null when either is
     * missing.
     */
    private CAResult<?> getCAResult() {
        CaseAnalysis ca = getSelectedCA();
        if (ca == null) {
            return null;
        }
        List<Object[]> resultPath = _caTreePanel.getSelectedCAResult();
        if (resultPath == null || resultPath.isEmpty()) {
            return null;
        }
        return ca.getCAResult(resultPath.get(0));
    }

    /**
     * The first element is cast to CAPoint, so a result holding another element type throws
     * ClassCastException here.
     */
    private CAPoint getCApoint() {
        CAResult<?> res = getCAResult();
        if (res == null) {
            return null;
        }
        if (res.isEmpty()) {
            return null;
        }
        return (CAPoint) res.get(0);
    }

    @Override
    protected void doCreate() {
        super.doCreate();
        // Gives the bank tree a 200 by 200 pixel preferred size.
        _bankTreePanel.setPreferredSize(new Dimension(200, 200));
    }

    @Override
    protected JPanel createAxesPanel() {
        JPanel axePanel = new CvtJPanel();
        axePanel.add(_filterPanel, new GBC(0, 0).setFill(GBC.BOTH).setInsets(0));
        _useParamCheckBox = new JCheckBox(ResCvt.getString("DLG_COURBE_CA_MULTI_USE_PARAMETER"));
        _useParamCheckBox.setToolTipText(ResCvt.getString("DLG_COURBE_CA_MULTI_USE_PARAMETER_TOOLTIP"));
        // The listener uses _parameterCombo, created on the next line; it only runs on later
        // check-box changes.
        _useParamCheckBox.addItemListener(e -> _parameterCombo.setEnabled(_useParamCheckBox.isSelected()));

        // The combo lists the parameters known when the panel is built; copyToCtrl does not
        // refresh this list.
        _parameterCombo = new JComboBox<>(getParameters().toArray(new String[0]));
        CvtJPanel paramPanel = new CvtJPanel();
        paramPanel.add(_useParamCheckBox, new GBC(0, 0).setAnchor(GBC.WEST));
        paramPanel.add(_parameterCombo, new GBC(1, 0).setAnchor(GBC.WEST));

        axePanel.add(paramPanel, new GBC(0, 1).setAnchor(GBC.WEST).setInsets(5));

        return axePanel;
    }

    @Override
    public String getJavaHelpID() {
        return "courbes.CourbesCA";
    }

    @Override
    protected void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();
        _filterPanel.copyFromCtrl();
        // An unchecked box stores null, meaning no parameter is used.
        if (!_useParamCheckBox.isSelected()) {
            _parameterExportName = null;
        } else {
            // With nothing selected, String.valueOf yields the text "null", which then goes
            // through the same check.
            _parameterExportName = String.valueOf(_parameterCombo.getSelectedItem());
            List<CaseAnalysis> cases = getCases();
            // Every case must hold the name: with cases A and B having it and C lacking it, the
            // exception names C and passes the combo.
            for (CaseAnalysis caseAnalysis : cases) {
                // le parametre doit être dans tout les cas d'analyses
                if (!caseAnalysis.getParameters().contains(_parameterExportName)) {
                    throw new DialogException(ResCvt.msgFormat("DLG_COURBE_CA_MULTI_PRAM_NOT_FOUND_IN_CASE_MF", _parameterExportName, caseAnalysis.getName()), _parameterCombo);
                }
            }

        }
    }

    @Override
    protected void copyToCtrl() {
        super.copyToCtrl();
        // Selecting first, then clearing when no name is stored, makes the item listener fire so
        // the combo's enabled state matches the final box state.
        _useParamCheckBox.setSelected(true);
        if (_parameterExportName == null || _parameterExportName.isEmpty()) {
            _useParamCheckBox.setSelected(false);
        } else {
            // On a non-editable JComboBox a name not in the list leaves the selection unchanged.
            _parameterCombo.setSelectedItem(_parameterExportName);
        }
        refreshAxePanel();
        refreshGenerics();
        pack();
    }

    @Override
    protected void refreshAxePanel() {
        CAPoint pt = getCApoint();
        // Saves the current filter entries before the point model changes, so copyToCtrl shows
        // them again with the new model.
        _filterPanel.copyFromCtrl();
        if (pt == null) {
            // Without a point, a fresh CAPointTimeValue serves as the model.
            _filterPanel.setDefaultPointModel(new CAPointTimeValue());
        } else {
            _filterPanel.setDefaultPointModel(pt);
        }
        _filterPanel.copyToCtrl();
    }

    @Override
    protected void refreshGenerics() {
        // The generics are always Min, Max and Mean with value 0, whatever result is selected.
        List<GenericValue> newGenes = new ArrayList<>();
        GenericValueDouble geneMin = new GenericValueDouble("Min", 0., "DLG_COURBE_COURBEDATA_GENE_MIN");
        newGenes.add(geneMin);
        GenericValueDouble geneMax = new GenericValueDouble("Max", 0., "DLG_COURBE_COURBEDATA_GENE_MAX");
        newGenes.add(geneMax);
        GenericValueDouble geneMean = new GenericValueDouble("Mean", 0., "DLG_COURBE_COURBEDATA_GENE_MEAN");
        newGenes.add(geneMean);
        // reaffecte les check box en fonction du generic display
        for (GenericValue oldGenericValue : allGenerics) {
            var key = oldGenericValue.getKey();
            for (var newGene : newGenes) {
                if (newGene.getKey().equals(key)) {
                    // soit affiché pareil que l'ancien
                    newGene.setDisplay(oldGenericValue.isDisplayed());
                }
            }
        }
        allGenerics = newGenes;
        // The map and panel are rebuilt so each generic has exactly one check box.
        _mapGene.clear();
        _genericsPanel.removeAll();
        for (GenericValue genericValue : allGenerics) {
            JCheckBox chbx = new JCheckBox(genericValue.getName());
            chbx.setSelected(genericValue.isDisplayed());
            _mapGene.put(genericValue, chbx);
            _genericsPanel.add(chbx);
        }
        _genericsPanel.revalidate();
    }

    public String getMatchingTxt() {
        return _filterPanel.getMatchingTxt();
    }

    public String getIdxToDisplay() {
        return _filterPanel.getIdxToDisplay();
    }

    public String getIdxForFilter() {
        return _filterPanel.getIdxForFilter();
    }

    public void setIdxToDisplay(String idxTiDisplay) {
        _filterPanel.setIdxToDisplay(idxTiDisplay);
    }

    public void setIdxForFilter(String idxForFilter) {
        _filterPanel.setIdxForFilter(idxForFilter);
    }

    public void setMatchingTxt(String matchingTxt) {
        _filterPanel.setMatchingTxt(matchingTxt);
    }

    public String getParameterName() {
        return _parameterExportName;
    }

    public void setParameterName(String parameterName) {
        this._parameterExportName = parameterName;
    }

    /**
     * TreeSet sorts and drops duplicates: cases with {b, a} and {a, c} give a, b, c.
     */
    private TreeSet<String> getParameters() {
        TreeSet<String> params = new TreeSet<>();
        List<CaseAnalysis> cases = _doc.getResultBank().getAllCases();
        for (CaseAnalysis caseAnalysis : cases) {
            params.addAll(caseAnalysis.getParameters());
        }
        return params;
    }


}
