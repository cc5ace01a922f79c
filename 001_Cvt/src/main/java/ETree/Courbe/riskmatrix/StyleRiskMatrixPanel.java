package ETree.Courbe.riskmatrix;

import Bool.Doc.LogMatrixModel;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Courbe.CourbeData;
import Cvt.Courbe.CourbeStyleOptions;
import Cvt.Res.ResCvt;

import ETree.Res.ResETree;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.Component;
import java.util.HashMap;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

/**
 * Panel to configure the style of riskMatrixs (CourbesStyleRiskMatrix).
 */
public class StyleRiskMatrixPanel
extends BoxDialogEXPanel
{
	/** Actual style.                                                 */
	protected CourbesStyleRiskMatrix _style;

	/** Datas to work with.                                           */
	protected List<CourbeData> _datas;

	private JTabbedPane _tabs;
	protected PanelMatrixConfig	_matrixPanel;
	private PanelConsequenceConfig	_csqPanel;
	private PanelComparative _comparativePanel;

	/** Create a new StyleRiskMatrixPanel.                            */
	public StyleRiskMatrixPanel()
	{
	}

	/**
	 * Initialization.
	 * @param style The actual style.
	 * @param datas The datas to work with.
	 */
	public void init(CourbesStyleRiskMatrix style, List<CourbeData> datas)
	{
		_style = style;
		_datas = datas;
	}

	/** Create controls.                                              */
	@Override
	public void doCreate()
	{
		// Matrix tab
		_matrixPanel = new PanelMatrixConfig();
		_matrixPanel.doCreate();

		// Consequence tab
		_csqPanel = new PanelConsequenceConfig();
		_csqPanel.doCreate();

		// Comparative tab
		_comparativePanel = new PanelComparative();
		_comparativePanel.doCreate();

		// Tabs
		_tabs = new JTabbedPane();
		_tabs.setBorder(new TitledBorder(ResCvt.getString("DLG_COURBE_OPTION_DISPLAY")));
		_tabs.add(_matrixPanel, ResETree.getString("DLG_MATRIX_PANEL"));
		_tabs.add(_csqPanel, ResETree.getString("DLG_POINTS_PANEL"));
		_tabs.add(_comparativePanel, ResETree.getString("DLG_COMP_PANEL"));
		// Index 2 is the comparative tab, the third one added; updateComparativePanelEnable relies
		// on the same index.
		_tabs.setToolTipTextAt(2, ResETree.getString("DLG_COMP_PANEL_TOOLTIP"));

		add(_tabs, new GBC(0,0).setFill(GBC.BOTH).setWeight(100, 100));
	}


	/**
	 * Update comparative panel enable. It's enabled only if there are at
	 * least two datas and exactly two curves are displayed.
	 */
	public void updateComparativePanelEnable()
	{
		boolean enable = this.isComparativePanelEnable();
		_tabs .setEnabledAt(2, enable);
		_comparativePanel.updateDiffFromExt(enable);
	}

	/**
	 * Check if the comparative panel is enable. It is enabled only if there are
	 * at least two datas and exactly two curves are displayed.
	 */
	protected boolean isComparativePanelEnable()
	{
		// Fewer than two datas, or none, always disables the comparative tab, whatever the curve
		// options say.
		if ( (_datas == null) || (_datas.size() < 2) ) {
			return false;
		}

		// Check the number of displayed curves
		int c = 0;
		HashMap<Long, CourbeStyleOptions> opts = _style.getCourbeOptions();
		for ( CourbeStyleOptions opt : opts.values() ) {
			if ( opt.isProperty("Courbe", "Show") ) c++;
		}

		// Exactly two curves shown; one or three shown both disable the tab.
		return (c == 2);
	}

	/**
	 * Returns the model of the first data whose result targets a logical; datas with no result are
	 * skipped, and null comes back if none match.
	 */
	private LogMatrixModel getMatrixModel() {
		LogMatrixModel mat = null;
		for ( CourbeData data : _datas ) {
			// Every data is assumed to be a CourbeCARiskMatrix; any other kind throws
			// ClassCastException.
			CourbeCARiskMatrix courbeCA = (CourbeCARiskMatrix) data;

			CAResult caRes = courbeCA.getCAResult();
	    	if ( caRes == null ) continue;

	    	CATarget tgtMatrRiqk = caRes .getTarget();
	        if ( tgtMatrRiqk instanceof CATargetLogical ) {
	            mat = (LogMatrixModel) ((CATargetLogical)tgtMatrRiqk).getLogical();
	        	break;
	        }
		}
		return mat;

	}
	/**
	 * @return true if the matrix is simplified.
	 */
	protected boolean isMatSimplified()
	{
		LogMatrixModel model = this.getMatrixModel();
		if ( model == null) return false;

		return model.getBoolProperty("RiskModeSimplified");
	}

	/** Copy Style to controls.                                       */
	@Override
	public void copyToCtrl()
	{
		// Matrix tab
		_matrixPanel.init(_style.getOptions(), this.isMatSimplified());
		_matrixPanel.copyToCtrl();

		// Consequence tab
		_csqPanel.setOptions(_style.getOptions());
		_csqPanel.copyToCtrl();

		// Comparative tab
		_comparativePanel.setOptions(_style.getOptions());
		_comparativePanel.copyToCtrl();

		// Check comparative tab enable
		updateComparativePanelEnable();
	}

	/**
	 * Copy controls to Style.
	 * @throws DialogException if fields values are wrong.
	 */
	@Override
	public void copyFromCtrl() throws DialogException
	{
		// Each tab is selected before it is validated so a DialogException leaves the failing tab
		// in front; the first tab is restored only on success.
		Component oldComp = _tabs.getSelectedComponent();

		_tabs.setSelectedComponent(_matrixPanel);
		// Matrix values are written to the options before the model check below, so they stay
		// stored even if that check throws.
		_matrixPanel.copyFromCtrl();

		// Check if all calcul cases use same riskMatrix model
		CATarget refTgt = null;
		for ( CourbeData data : _datas ) {
			CourbeCARiskMatrix courbeCA = (CourbeCARiskMatrix) data;

			CAResult caRes = courbeCA.getCAResult();
	    	// A data with no result is rejected here, while getMatrixModel just skips it.
	    	if ( caRes == null ) {
		    	throw new DialogException(
		    		ResETree.getString("DLG_COURBE_CA_NO_MATRIX"),
		    		_matrixPanel);
	    	}

	    	CATarget tgtMatrRiqk = caRes .getTarget();
	    	if ( refTgt == null ) {
	    		refTgt = tgtMatrRiqk;
	    	}
	    	else {
	    		// All datas must share one engine ID; the first target is the reference.
	    		if ( ! refTgt.getEngineID().equals(tgtMatrRiqk.getEngineID()) ) {
	    			throw new DialogException(
	 			    	ResETree.getString("DLG_COURBE_CA_MUTIPLE_MATRIX_DEFINED"),
	 			    	_matrixPanel);
	    		}
	    	}
		}

		_tabs.setSelectedComponent(_csqPanel);
		_csqPanel.copyFromCtrl();

		_tabs.setSelectedComponent(_comparativePanel);
		_comparativePanel.copyFromCtrl();

		_tabs.setSelectedComponent(oldComp);
	}
}
