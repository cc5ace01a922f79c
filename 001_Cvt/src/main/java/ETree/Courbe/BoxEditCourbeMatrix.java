/*
 * Edits a risk-matrix curve that reads its values from a case-analysis result, with the default
 * case analysis selectable and no generic selector, axes panel or bottom panel. The result
 * provider is taken from the selected case analysis and, when it carries risk data, limited to the
 * matrix.
 */
package ETree.Courbe;

import Bool.Computation.BDDResultWithRiskProvider;

import Computation.Case.CaseAnalysis;
import Computation.ResultProvider;

import Cvt.Courbe.BoxEditCourbeWithCAResult;
import Cvt.Document;

import Util.Exception.DialogException;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class BoxEditCourbeMatrix extends BoxEditCourbeWithCAResult
{
    public BoxEditCourbeMatrix(JDialog parent, Document doc)
    {
        super(parent, doc);
        this.setDefaultCADisplayAllowed(true);
    }

    @Override
    protected void createGenericSelector()
    {
    }

    @Override
    protected JPanel getBottom()
    {
        return null;
    }

    @Override
    protected JPanel createAxesPanel()
    {
        return null;
    }

    @Override
    public String getJavaHelpID()
    {
        return "Diagramme.Saisie.Matrix";
    }

    @Override
    protected void refreshAxePanel()
    {

    }

    @Override
    protected void refreshGenerics()
    {
    }

    @Override
    protected ResultProvider createResultProvider()
    {
        CaseAnalysis ca = this.getSelectedCA();
        if (ca != null)
        {
            ResultProvider rp = ca.createResultProvider();
            // Only BDD providers with risk support are switched to matrix-only output; other
            // providers are returned unchanged, and with no selected case analysis the method
            // returns null.
            if (rp instanceof BDDResultWithRiskProvider r)
            {
                r.setOnlyMatrixProvider(true);
            }
            return rp;
        }
        return null;
    }

    @Override
    protected void copyFromCtrl() throws DialogException
    {
        super.copyFromCtrl();
    }
}
