/*
 * Dialog that edits one table: an optional name, identifier and description header, plus the table
 * contents in a QPanelEditTab. The Lombok setters and setArgs, setCols and setColCount must be
 * called before the panel is created and filled, because createTabPanel and copyToCtrl pass their
 * values to the panel. copyFromCtrl reads back the arguments, columns, column count and the
 * commands the panel already ran, which callers then get through the getters.
 */
package Petri12.Box;

import Cvt.Action.GrifAbstractAction;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Util.Bean.CvtLong;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.List;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JPanel;

import lombok.Setter;

/**
 * Boite de dialogue d'edition une table et de ses propriete
 */
public class QBoxEditOneTab extends BoxEditLogNameIDDesc {

	/**
	 * These options are read once, in createPanel and createTabPanel; changing them after the
	 * panel exists does not reach it. headerPanelVisible is also checked on every copy.
	 */
	@Setter protected boolean columnsEditable = true;
	@Setter protected boolean headerPanelVisible = true;

	@Setter private boolean withColIdx = true;
	
	@Setter protected GrifAbstractAction xlsImportAction;

	@Setter private Function<Integer, ValueChecker> checkerProvider;

	protected QPanelEditTab _panelEditTab;

	/**
	 * Stays null until copyFromCtrl takes the panel's executed commands.
	 */
	private CmdArray _cmds;


	/** Arguments de la table */
	protected List<FormatLogicals> _args;
	
	 /** Contient la liste des colomnes */
	 protected List<FormatLogicals> _cols;
  	 
   	/** Nombre de colonnes */
	protected CvtLong _colCount;


	/**
	 * Constructeur
	 * @param parent
	 */
	public QBoxEditOneTab(Window parent) {
		super(parent);

		setPreferredSize(new Dimension(350, 450));
	}

	public CmdArray getCmdAlreadyDone() {
		return _cmds;
	}


	/**
	 * @return the args
	 */
	public List<FormatLogicals> getArgs() {
		return _args;
	}

	
	/**
	 * @return the cols
	 */
	public List<FormatLogicals> getCols() {
		return _cols;
	}


	/**
	 * @return the cols count
	 */
	public CvtLong getColCount() {
		return _colCount;
	}

	
	/**
	 * @param args the args to set
	 */
	public void setArgs(List<FormatLogicals> args) {
		// Checked only when assertions are enabled; otherwise a null list is stored as is.
		assert args != null;
		_args = args;
	}

	/**
	 * @param cols the cols to set
	 */
	public void setCols(List<FormatLogicals> cols) {
		_cols = cols;
	}


	/**
	 * @param colCount the cols count to set
	 */
	public void setColCount(CvtLong colCount) {
		_colCount = colCount;
	}

	

	
	/**
	 * Creation du panneau principal
	 * @return
	 */
	@Override
	protected JComponent createPanel()  {

		CvtJPanel panel = new CvtJPanel();
		// y counts the rows used, so the table panel lands at row 0, 1 or 2, depending on the
		// header and on whether createDescPanel returns a panel.
		int y = 0;
		if (headerPanelVisible) {
			JComponent nameIdPanel = createNameIDPanel(new GridLayout(2,2));
			panel.add(nameIdPanel,	new GBC(0, y++).setInsets(5, 5, 0, 5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100, 0));
			JComponent descPanel = createDescPanel();
			if (descPanel != null)
				panel.add(descPanel,	new GBC(0, y++).setInsets(0, 5, 5, 5).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.NORTHWEST).setWeight(100, 15));
		}
		panel.add(createTabPanel(),	new GBC(0, y).setFill(GridBagConstraints.BOTH));

		return panel;
	}



	protected JPanel createTabPanel() { 
		// Builds a new panel on each call and copies every option into it before doCreate.
		this._panelEditTab =new QPanelEditTab();
		_panelEditTab.setWithColumnEdition(columnsEditable);
		_panelEditTab.setXlsImportAction(xlsImportAction);
		_panelEditTab.setWithColIdx(withColIdx);
		_panelEditTab.setCheckerProvider(checkerProvider);
		_panelEditTab.doCreate();
		return _panelEditTab;
	}


	/**
	 * Copie les donnees SDoc -> Ihm
	 */
	@Override
	protected void copyToCtrl() {
		// Without the header, the inherited name, identifier and description copy is skipped in
		// both directions.
		if (headerPanelVisible)
			super.copyToCtrl();
		// The document, arguments, columns and count must be set before the panel's own
		// copyToCtrl, which fills its controls from them.
		_panelEditTab.setDocument(mng.getDoc());
		_panelEditTab.setArgs(_args);
		_panelEditTab.setCols(_cols);
		_panelEditTab.setColCount(_colCount);
		_panelEditTab.copyToCtrl();
	}




	/**
	 * Copie les donnees Ihm -> SDoc
	 */
	@Override
	protected void copyFromCtrl() throws DialogException {
		if (headerPanelVisible)
			super.copyFromCtrl();
		_panelEditTab.copyFromCtrl();

		// The box's lists are replaced by whatever the panel returns, so later getters reflect the
		// edited values.
		_args = _panelEditTab.getArgs();
		_cols = _panelEditTab.getCols();
		_colCount = _panelEditTab.getColCount();
		_cmds = _panelEditTab.getCmdAlreadyDone();
	}

}
