package Bool.Law;

import Cvt.Law.JLawPanel;
import Cvt.Law.LawManager;
import Cvt.Law.LawTableCellEditor;
import Cvt.TableLog.TableModelWithDataManager;

/**
 * JTable cell editor for the law of bool logical.
 */
public class ArlLawTableCellEditor extends LawTableCellEditor {

	/**
	 * Selects which list of laws and which manager the next created panel uses; read only in
	 * createLawPanel.
	 */
	protected boolean _uncertaintyLaws = false;
	protected final boolean _withFactorPanel;

	/**
	 * Constructor.
	 * 
	 * @param tableWithManager Table model whose laws are edited with the editor.
	 * @param withFactorPanel  Passed to the created law panels.
	 */
	public ArlLawTableCellEditor(final TableModelWithDataManager tableWithManager, final boolean withFactorPanel) {
		super(tableWithManager);
		_withFactorPanel = withFactorPanel;
	}

	public void setUncertainties(final boolean uncert) {
		_uncertaintyLaws = uncert;
	}

	@Override
	protected JLawPanel createLawPanel() {
		// Assumes the "Aralia" manager is an ArlLawManager, otherwise the cast fails.
		final ArlLawManager arlMng = (ArlLawManager) LawManager.getManager("Aralia");
		final int[] laws = _uncertaintyLaws ? arlMng.getAvailableIncertitudes() : arlMng.getAvailableLaws();
		// For uncertainties, the parameter manager of Aralia edits the laws instead of Aralia
		// itself.
		return new ArlLawPanel(_uncertaintyLaws ? arlMng.getParamManager() : arlMng, laws, _withFactorPanel);
	}
}
