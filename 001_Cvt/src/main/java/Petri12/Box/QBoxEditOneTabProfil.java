/*
 * Dialog that edits a table-of-values profile: copyToCtrl loads the profile's type, step setting
 * and the _args, _cols and _colCount fields into a fresh QTabProfilsTableModel, and copyFromCtrl
 * validates the controls and writes them back into those same fields. Commands produced while
 * reading the values back are collected in a CmdArray that getCmdAlreadyDone exposes. The
 * visibility flags are read by createPanel when it builds the layout and again by both copy
 * methods. copyToCtrl dereferences _colCount and passes _args to the model, so both must be set
 * first.
 */
package Petri12.Box;

import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.ListOfValueTablePanel;

import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTabProfils;
import Petri12.Res.ResPetri12;

import Util.Bean.CvtLong;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.Table.JTable2ITableWrapper;
import Util.Swing.ToggleBorderLayout;
import Util.Xml.HtmlTableHandlerForTableModel;
import Util.Xml.HtmlTablePasteParams;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/*
 * Boite d'edition d'un profil genre table de valeurs.
 */
public class QBoxEditOneTabProfil extends BoxEditLogNameIDDesc {
    protected JLabel _typeCtrl;
    protected JCheckBox _varCtrl;
    protected CvtJTextField _varNameCtrl;
    /**
     * Read and written only when the variable panel is visible; copyFromCtrl checks the name only
     * if _createVar is true.
     */
    public String _createVarName = "";
    public boolean _createVar = false;
    /**
     * Step value shown in the editable combo; copyFromCtrl stores "0" when the step checkbox is
     * unchecked.
     */
    public String _steps;
    protected JCheckBox _withStepCtrl;
	protected JComboBox<String> _stepsCtrl;
    protected JPanel _stepsPanel;
    /**
     * Combined with log.canBeDiscretized() in copyToCtrl, so the step panel shows only when both
     * are true.
     */
    protected boolean _stepsPanelVisible = true;
    protected ListOfValueTablePanel _tabPanel = null;
    protected boolean _withColumnEdition = true;
    protected boolean _headerPanelVisible = true;
    protected boolean _varPanelVisible = false;
    protected boolean _valuesEditable = true;
    protected List<FormatLogicals> _args;
    protected List<FormatLogicals> _cols;
    protected CvtLong _colCount;
    /**
     * Rebuilt on every copyFromCtrl and set to null when no command was added.
     */
    protected CmdArray _cmds;

    public QBoxEditOneTabProfil(Window parent) {
        super(parent);
        setPreferredSize(new Dimension(450, 600));
    }

    @Override
    protected void createCtrlComponents() {
        super.createCtrlComponents();
        // Lets the variable name follow the profile name while it still has the generated form.
        ctrlName.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                updateVar();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                updateVar();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
            }

            public void updateVar() {
                // A custom name is left alone. Example: with the variable name "P1_Var", renaming
                // the profile to "P12" makes it "P12_Var", but "MyVar" is never touched.
                if (_varNameCtrl.getText().endsWith("_Var")) {
                    _varNameCtrl.setText(ctrlName.getText() + "_Var");
                }
            }
        });
    }

    public void headerPanelVisible(boolean visible) {
        _headerPanelVisible = visible;
    }

    public void varPanelVisible(boolean visible) {
        _varPanelVisible = visible;
    }

    public void setValuesEditable(boolean editableValues) {
        _valuesEditable = editableValues;
    }

    public void setStepsPanelVisible(boolean visible) {
        _stepsPanelVisible = visible;
    }

    public void setWithColumnEdition(boolean withColumnEdition) {
        _withColumnEdition = withColumnEdition;
    }

    public void setArgs(List<FormatLogicals> args) {
        // This check runs only when assertions are enabled; otherwise a null list is stored as is.
        assert args != null;
        _args = args;
    }

    public List<FormatLogicals> getArgs() {
        return _args;
    }

    public List<FormatLogicals> getCols() {
        return _cols;
    }

    public void setCols(List<FormatLogicals> cols) {
        _cols = cols;
    }

    public CvtLong getColCount() {
        return _colCount;
    }

    public void setColCount(CvtLong colCount) {
        _colCount = colCount;
    }

    public CmdArray getCmdAlreadyDone() {
        return _cmds;
    }

    protected void copyToCtrl() {
        // Name, ID and description are loaded only when the header panel was built.
        if (_headerPanelVisible) {
            super.copyToCtrl();
        }
        if (_varPanelVisible) {
            _varCtrl.setSelected(_createVar);
            _varNameCtrl.setText(_createVarName);
        }

        // The cast assumes the edited logical is always a QLogTabProfils; "Type" must hold a
        // ProfilsType.
        final QLogTabProfils log     = (QLogTabProfils) this.log;
        final ProfilsType    type    = (ProfilsType) log.getProperty("Type");
        _typeCtrl.setText(type.getDesc());
        _typeCtrl.setToolTipText(type.getToolTip());

        final boolean        stepVisible = log.canBeDiscretized() && _stepsPanelVisible;
        _stepsPanel.setVisible(stepVisible);
        if (stepVisible) {
			_stepsCtrl.setSelectedItem(_steps);
			boolean isDiscretized = log.isDiscretized();
            // Setting the opposite state and then calling doClick(0) toggles the box back to
            // isDiscretized and fires its action listeners. Those listeners bring the inner step
            // pane into line with the state.
            _withStepCtrl.setSelected(!isDiscretized);
            _withStepCtrl.doClick(0);
        }
        QTabProfilsTableModel model = createTableModel();
        // A fresh model is built on each call, so earlier unsaved table edits are replaced.
        model.init(type, _colCount.Int(), _args, _cols, -1, false);
        // Column editing is allowed only for time-value profiles, even when _withColumnEdition is
        // true.
        _tabPanel.setWithColumnEdition(_withColumnEdition && type.isTimeValueProfile());
        _tabPanel.init(model);

        // Columns of a loop profile cannot be dragged into a new order.
        _tabPanel.getTable().getTableHeader().setReorderingAllowed(!((QLogTabProfils) this.log).isLoopProfile());
        _tabPanel.getTable().setEditable(_valuesEditable);
    }

    protected QTabProfilsTableModel createTableModel() {
        return new QTabProfilsTableModel();
    }

    protected void copyFromCtrl() throws DialogException {
        // Commits any cell still in an editor, so the model holds the typed value before it is
        // read.
        _tabPanel.getTable().fireEditingStopped();
        if (_headerPanelVisible) {
            super.copyFromCtrl();
        }
        if (_varPanelVisible) {
            _createVar = _varCtrl.isSelected();
            _createVarName = _varNameCtrl.getText();
            if (_createVar) {
                final GRIFMessages msgs = new GRIFMessages();
                if (!mng.verifyName(msgs, DataTypes.VARS, _createVarName)) {
                    throw new DialogException(msgs, _varNameCtrl);
                }
                // The duplicate-name check runs only when the application option
                // Paste/Nonameconflict is true.
                if ((Boolean) mng.getDoc().getAppl().getApplOptions().getProperty(
                    "Paste", "Nonameconflict")) {
                    Logical found = mng.findByNamespace(DataTypes.VARS, _createVarName);
                    if (found != null) {
                        throw new DialogException(ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"), _varNameCtrl);
                    }
                }
            }

        }
        final FormatLogsVerifyHelper helper = getVerifyHelper();
        _cmds = new CmdArray(mng.getDoc());
        // Depends on the visibility set in copyToCtrl, so a hidden step panel leaves _steps
        // unchanged.
        if (_stepsPanel.isVisible()) {
			boolean		 isDiscretized = _withStepCtrl.isSelected();
			String value = isDiscretized ? (String)_stepsCtrl.getSelectedItem() : "0";
            if (isDiscretized) {
                // Only a checked step box needs its value checked; a syntax error is reported on
                // the combo.
                try { helper.verifySyntax(mng, _cmds, false, 1, false, value); }
                catch (GrifException e) { throw new DialogException(e, _stepsCtrl); }
            }
            _steps = value;
        }

        final CvtJXTable table  = _tabPanel.getTable();
        final QTabProfilsTableModel model = (QTabProfilsTableModel) table.getModel();
		// The model may append commands to _cmds while converting the cells into arguments.
		_args = model.getArgs(table,mng,_cmds,_args);
        if (_cmds.sizeOfCmds() == 0) { _cmds = null; }

        _cols = model.getCols();
        final QLogTabProfils log = (QLogTabProfils) this.log;
        // A loop profile's last column is not counted. Example: a loop model with 5 columns gives
        // a colCount of 4, and a plain model with 5 gives 5.
        final int  colCount = log.isLoopProfile() ? model.getColumnCount() - 1 : model.getColumnCount();

        // At least two counted columns are required; the fields above have already been updated by
        // then.
        if (colCount <= 1) { throw new DialogException(ResCvt.getString("VERIFY_MISSING_COLUMN"), _tabPanel.getTable()); }
        _colCount = new CvtLong(colCount);
        // Creating a variable needs at least one row of arguments.
        if (_varPanelVisible && _createVar && _args.isEmpty()) {
            throw new DialogException(ResCvt.getString("VERIFY_DEFINE_EMPTY"), _tabPanel.getTable());
        }
    }

    protected FormatLogsVerifyHelper getVerifyHelper() {
        return mng.getSyntaxVerifyHelper();
    }

    /**
     * grdy grows only for panels that are actually added, so skipped optional panels leave no
     * empty grid rows.
     */
    protected JComponent createPanel() {
        final JPanel typePanel = new CvtJPanel(new GridLayout(1, 2));
        _typeCtrl = new JLabel();
        typePanel.add(new JLabel(ResPetri12.getString("DLG_EDIT_TAB_PROFILE_TYPE")));
        typePanel.add(_typeCtrl);

        final JPanel varPanel = new CvtJPanel(new ToggleBorderLayout());
        _varCtrl = new JCheckBox(ResPetri12.getString("DLG_EDIT_TAB_PROFILE_CREATE_VAR"));
        _varCtrl.setToolTipText(ResPetri12.getString("DLG_EDIT_TAB_PROFILE_CREATE_VAR_TOOLTIP"));
        final JPanel insidePane = new CvtJPanel();
        final JLabel varNameLbl = new JLabel(ResPetri12.getString("DLG_EDIT_TAB_PROFILE_CREATE_VAR_NAME"));
        _varNameCtrl = new CvtJTextField();
        insidePane.add(varNameLbl, new GBC(0, 0).setAnchor(GBC.WEST).setInsets(5, 5, 5, 5).setFill(GBC.NONE).setWeight(0, 0));
        insidePane.add(_varNameCtrl, new GBC(1, 0).setAnchor(GBC.EAST).setInsets(5, 5, 5, 5).setFill(GBC.HORIZONTAL).setWeight(100, 0));
        ToggleBorderLayout.configureEX(varPanel, _varCtrl, insidePane, 0, true);

		_stepsPanel = new CvtJPanel(new ToggleBorderLayout());
		_withStepCtrl = new JCheckBox(ResPetri12.getString("DLG_EDIT_TAB_PROFILE_WITH_STEPS"));
		_withStepCtrl.setToolTipText(ResPetri12.getString("DLG_EDIT_TAB_PROFILE_STEPS_TOOLTIP"));
		final JPanel insidePane1 =  new CvtJPanel();
		final JLabel varNameLbl1 = new JLabel(ResPetri12.getString("DLG_EDIT_TAB_PROFILE_STEPS"));
		varNameLbl1.setToolTipText(ResPetri12.getString("DLG_EDIT_TAB_PROFILE_STEPS_TOOLTIP"));
		// The combo is editable, so values other than the defaults can be typed in and are then
		// checked in copyFromCtrl.
		_stepsCtrl = new JComboBox<String>(QLogTabProfils.DEFAULT_STEPS_VALUES);
		_stepsCtrl.setEditable(true);
		_stepsCtrl.setToolTipText(ResPetri12.getString("DLG_EDIT_TAB_PROFILE_STEPS_TOOLTIP"));
		insidePane1.add(varNameLbl1, new GBC(0, 0).setAnchor(GBC.WEST).setInsets(5, 5, 5, 5).setFill(GBC.NONE).setWeight(0, 0));
		insidePane1.add(_stepsCtrl, new GBC(1, 0).setAnchor(GBC.EAST).setInsets(5, 5, 5, 5).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		ToggleBorderLayout.configureEX(_stepsPanel, _withStepCtrl, insidePane1, 0, true);

        final JPanel    tabPanel = createTabPanel();
        final CvtJPanel panel    = new CvtJPanel();
        int grdy = 0;
        if (_headerPanelVisible) {
            panel.add(super.createPanel(), new GBC(0, grdy++).setInsets(5, 5, 0, 5).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST)
                .setWeight(100, 0));
            panel.add(createDescPanel(), new GBC(0, grdy++).setInsets(5, 5, 0, 5).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST)
                .setWeight(100, 20));
        }
        panel.add(typePanel, new GBC(0, grdy++).setInsets(5, 5, 0, 5).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100, 0));
        if (_varPanelVisible) {
            panel.add(varPanel, new GBC(0, grdy++).setInsets(5, 5, 0, 5).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100, 0));
        }
        panel.add(_stepsPanel, new GBC(0, grdy++).setInsets(5, 5, 0, 5).setFill(GBC.HORIZONTAL).setAnchor(GBC.NORTHWEST).setWeight(100, 0));
        panel.add(tabPanel, new GBC(0, grdy++).setInsets(5, 5, 0, 5).setFill(GBC.BOTH).setAnchor(GBC.NORTHWEST)
            .setWeight(100, 100));
        return panel;
    }

    protected JPanel createTabPanel() {
        _tabPanel = new ListOfValueTablePanel() {

            protected HtmlTableHandlerForTableModel createPasteHandler(JTable table) {
                // Pasted rows are always added as needed, columns are added for every profile
                // except flow profiles, and column names are kept.
                final HtmlTablePasteParams params = new HtmlTablePasteParams(0, 0);
                params.setAutoAddRow(true);
                params.setAutoAddCol(!((QLogTabProfils) QBoxEditOneTabProfil.this.log).isFlowProfile());
                params.setModifyColName(false);
                return new QHtmlPasteHandlerTabProfile(table,params);
            }

			// Example: a TIME_VALUE_LOOP table with 5 columns allows deleting columns 1 to 3, but
			// with 4 columns none at all. A TIME_VALUE table never loses column 0 and keeps at
			// least 2 columns; any other type allows every deletion.
			public boolean canColumnBeDeleted(int idxCol) {
				QTabProfilsTableModel model = (QTabProfilsTableModel)table.getModel();
				switch (model.getType()) {
					case TIME_VALUE_LOOP:return idxCol != 0 && idxCol != model.getColumnCount() - 1 && model.getColumnCount() > 4;
					case TIME_VALUE:return idxCol != 0 && model.getColumnCount() > 2;
				}
				return true;
			}
        };
        _tabPanel.doCreate();
        _tabPanel.getTable().setPreferredScrollableViewportSize(new Dimension(200, 250));
        return _tabPanel;
    }

    /**
     * Paste handler that converts cells with the profile model's own converter and, for loop
     * profiles, renames the headers after a paste.
     */
    private static class QHtmlPasteHandlerTabProfile
            extends HtmlTableHandlerForTableModel {
        private QTabProfilsTableModel modelProf;

        public QHtmlPasteHandlerTabProfile(JTable table, HtmlTablePasteParams params) {
            super(new JTable2ITableWrapper(table), params);
            modelProf = (QTabProfilsTableModel) table.getModel();
            converter = modelProf.getCellConverter(table);
        }

        protected void beforeProcess(String html) {
            if (params.isAutoAddCol())
            { ensureFinalCapacity(html); }
            super.beforeProcess(html);
        }

        protected void afterProcess() {
            super.afterProcess();
            // After a paste into a loop profile, column 0 becomes the phase, column 1 the duration
            // and the last column the next phase, and the middle headers are cleared. Example:
            // with 5 columns, columns 2 and 3 get empty names.
            if (params.isAutoAddCol() && modelProf.getType().isLoopProfile()) {
                final int colCount = modelProf.getColumnCount();
                modelProf.setColumnIdentifier(0, ResPetri12.getString("DLG_EDIT_TAB_PROFILE_COL_PHASE"));
                modelProf.setColumnIdentifier(1, ResPetri12.getString("DLG_EDIT_TAB_PROFILE_COL_DURATION"));
                modelProf.setColumnIdentifier(colCount - 1, ResPetri12.getString("DLG_EDIT_TAB_PROFILE_COL_PHASE_NEXT"));
                for (int i = 2; i < colCount - 1; i++) {
                    modelProf.setColumnIdentifier(i, "");
                }
            }
        }
    }
}
