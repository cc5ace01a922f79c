/*
 * Supplies the risk matrix charts for a computed risk case, taking the matrix models from the case
 * document given at construction. For each model it builds one of two views. When the case
 * parameter Results/CompareCA is true, a single panel comes from the model and its export.
 * Otherwise it builds a current-risk chart and a revised-risk chart side by side, leaving out the
 * current one when Bool/ComputeOnlyRevisedRisk is set. The inner edit panel moves the CompareCA
 * flag between a checkbox and the case parameters and edits the chart style.
 */
package Risk.Box;

import Bool.Doc.LogMatrixModel;

import Computation.Case.CAParams;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Courbe.SimpleChartPanel;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;

import ETree.Box.Result.EPanelResultsMatrice;
import ETree.Courbe.riskmatrix.CourbesStyleRiskMatrix;
import ETree.Courbe.riskmatrix.StyleRiskMatrixPanel;

import Risk.Computation.CaseAnalysisRisk;
import Risk.Res.ResRisk;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Panel about the risk matrix display.
 */
public class DPanelResultsMatrice extends EPanelResultsMatrice
{


    /**
     * Document of the computed case, source of the matrix models.
     */
    private Document _caDoc;

    /**
     * Chart of the current risk.
     */
    private SimpleChartPanel _left;

    /**
     * Chart of the revised risk.
     */
    private SimpleChartPanel _right;

    /**
     * currentDoc and the case go to the base class; caDoc is kept only as the source of matrix
     * models.
     */
    public DPanelResultsMatrice(Document currentDoc, CaseAnalysisRisk ca, Document caDoc)
    {
        super(currentDoc, ca);
        _caDoc = caDoc;
    }

    /**
     * Add default options for riskmatrix comparison.
     */
    public static void addRiskMatrixOptions(OptionsToolsInterface optTools)
    {
        // Registers Results/CompareCA with a default of false; createPanelMatrice reads this flag
        // and EditPanel edits it.
        optTools.defineProperty("Results",
                "CompareCA", new Boolean(false));
    }

    @Override
    protected Collection<LogMatrixModel> getMatModels()
    {
        // Copies every matrix model of the computed case's document into a new list.
        List<LogMatrixModel> matModels = new ArrayList<>();
        DataManager caMng = _caDoc.getLogicalManager();
        matModels.addAll(caMng.collect(DataTypes.MATRIX_MODELS));
        return matModels;
    }

    @Override
    protected java.awt.Component createPanelMatrice(LogMatrixModel modelInComputedDoc)
    {
        // The flag is read on each call, so a value saved by EditPanel applies to the next panel
        // built. A null from the builder is returned as null, without a container.
        CAParams caParams = _ca.getParams();
        boolean isMatCompare = caParams.isProperty("Results", "CompareCA"); //compare case analyses
        Component comp = this.createPanelMatrice(modelInComputedDoc, isMatCompare);
        if (comp == null) return null;
        JPanel container = new CvtJPanel();
        container.add(comp,
                new GBC(0, 0).setAnchor(GBC.CENTER).setFill(GBC.BOTH).setWeight(100, 100));
        return container;
    }

    private java.awt.Component createPanelMatrice(LogMatrixModel modelInComputedDoc, boolean matCompare)
    {
        if (matCompare)
        {
            // In compare mode the model's export and both chart indices, 1 and 2, go to a single
            // base-class builder call.
            return this.createPanelMatrice(modelInComputedDoc, modelInComputedDoc.getExport(), 1, 2);
        }
        else
        {
            // When only the revised risk is computed, the left chart is skipped and the right
            // chart takes a generic title.
            boolean withCurrentRisk = !_ca.getParams().isProperty("Bool", "ComputeOnlyRevisedRisk");
            // Index 1 is built under the current-risk title and index 2 under a revised or generic
            // title; each result is cast to SimpleChartPanel and kept in a field.
            if (withCurrentRisk)
                _left = (SimpleChartPanel) createPanelMatrice(modelInComputedDoc, ResRisk.getString("DLG_RESULT_CURRENT_RISK"), 1);
            else
                _left = null;
            String titleRightChart = ResRisk.getString(withCurrentRisk ? "DLG_RESULT_REVISED_RISK" : "DLG_RESULT_RISK");
            _right = (SimpleChartPanel) createPanelMatrice(modelInComputedDoc, titleRightChart, 2);
            // Either chart may be null. When both exist they share a one-row, two-column grid,
            // which gives them equal width.
            if (_left == null && _right == null) return null;
            else if (_left == null) return _right; //only right one
            else if (_right == null) return _left; //only left one
            else //both
            {
                //assume same size, side by side
                javax.swing.JPanel pane = new javax.swing.JPanel(new java.awt.GridLayout(1, 2));
                pane.add(_left);
                pane.add(_right);
                return pane;
            }
        }
    }

    //--------------------------------------------------------------------------
    //
    // Internal edit panel
    //
    //--------------------------------------------------------------------------
    @Override
    protected BoxDialogEXPanel getEditPanel(CourbesStyleRiskMatrix style)
    {
        // Each call returns a new edit panel over the given style.
        return new EditPanel(style);
    }

    /**
     * Management box for risk matrix options
     */
    private class EditPanel extends BoxDialogEXPanel
    {

        /**
         * Edited style
         */
        private CourbesStyleRiskMatrix _style;
        
        /**
         * Style edition panel
         */
        private StyleRiskMatrixPanel _stylePanel;

        /**
         * Case analysis comparison check box
         */
        private JCheckBox _compareCACtrl;

        /**
         * Set the style edited by this panel.
         *
         * @param style the style to edit
         */
        public EditPanel(CourbesStyleRiskMatrix style)
        {
            // The style is stored here, and doCreate passes it to the inner style panel.
            _style = style;
        }

        @Override
        public void doCreate()
        {
            //--compare CA
            _compareCACtrl = new JCheckBox(ResRisk.getString("DLG_RESULT_MATRICES_COMPARE_CA"));
            _compareCACtrl.setToolTipText(ResRisk.getString("DLG_RESULT_MATRICES_COMPARE_CA_TOOLTIP"));
            // The listener uses _stylePanel, which is created just below; it can only fire after
            // doCreate has returned, so the field is set by then.
            _compareCACtrl.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    _stylePanel.updateComparativePanelEnable();
                }
            });
                    
            //--style otherpanel
            _stylePanel = new StyleRiskMatrixPanel()
            {
                @Override
                protected boolean isComparativePanelEnable()
                {
                    // The comparative part of the style panel follows the checkbox as it changes,
                    // not the saved parameter.
                    return _compareCACtrl.isSelected();
                }

                @Override
                protected boolean isMatSimplified()
                {
                    return true; //no axes edition
                }

                @Override
                public void copyToCtrl()
                {
                    _matrixPanel.setUnitConfigVisible(false); //no unit switch
                    super.copyToCtrl();
                }

            };
            // init runs before doCreate so the style is in place before the style controls are
            // built.
            _stylePanel.init(_style, new ArrayList<>()); // no need current ca
            _stylePanel.doCreate();

            //--build
            add(_compareCACtrl,
                    new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(10));
            add(_stylePanel,
                    new GBC(0, 1).setFill(GBC.BOTH).setWeight(100, 100).setInsets(10));

        }


        /**
         * Loads the flag from the case parameters into the checkbox before filling the style
         * controls.
         */
        @Override
        public void copyToCtrl()
        {
            //ca doc
            CAParams caParams = _ca.getParams();
            boolean isMatCompare = caParams.isProperty("Results", "CompareCA");
            _compareCACtrl.setSelected(isMatCompare);
             //--style
            _stylePanel.copyToCtrl();
        }

        @Override
        public void copyFromCtrl() throws DialogException
        {
            //ca doc
            CAParams caParams = _ca.getParams();
            // Writes the flag back to the case parameters, where createPanelMatrice reads it on
            // its next call.
            caParams.setProperty("Results", "CompareCA", new Boolean(_compareCACtrl.isSelected())); //compare case analyses
            //--style
            _stylePanel.copyFromCtrl();
        }

    }
}
