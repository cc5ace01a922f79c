/*
 * Edits the two coefficient lists of a LogMatrixModel (risk and frequency) and the name of its
 * risk key. initModel must supply the data manager and model before copyToCtrl builds the two
 * table models from the model's lists. Cell edits change the MatrixCoeff objects in place, while
 * the add and remove actions only change table rows, which getCoeffRisk and getCoeffFreq read
 * back. copyFromCtrl rejects a frequency coefficient whose name matches a risk coefficient's name.
 * The risk panel's title follows the key text as it is typed.
 */
package Bool.Ihm;

import Bool.Doc.LogMatrixModel;
import Bool.Doc.MatrixCoeff;
import Bool.Res.ResAralia;

import Cvt.Action.GrifAbstractAction;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Ctrl.ToolBar.CvtJToolBar;
import Cvt.Logical.DataManager;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class MatrixCoeffPanel extends BoxDialogEXPanel {

    protected DataManager _mng;
    protected LogMatrixModel _log;
    private JTextField _cleRiskCtrl;
    private CvtJPanel _riskPanel;
    private CvtJXTable _tableRisk;
    
    private CvtJPanel _freqPanel;
    private CvtJXTable _tableFreq;

    /**
     * Builds the components at construction, so they exist before initModel and copyToCtrl are
     * called.
     */
    public MatrixCoeffPanel() {
        super();
        doCreate();
    }

    @Override
    public void doCreate() {

        // Labels
        JLabel riskKeyLbl = new JLabel(ResAralia.getString("DLG_RISK_KEY"));

        // Zones d'édition
        _cleRiskCtrl = new CvtJTextField(15);
        // Keeps the risk panel's titled border in step with the key field. The setText in
        // copyToCtrl also fires this, which gives the panel its first real title; it is created
        // with an empty one. changedUpdate only reports attribute changes, so it is ignored.
        _cleRiskCtrl.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void removeUpdate(DocumentEvent e) {
                update();
            }
            @Override
            public void insertUpdate(DocumentEvent e) {
                update();
            }
            @Override
            public void changedUpdate(DocumentEvent e) {
            }
            public void update() {
                // The cast relies on the TitledBorder that doCreate sets on _riskPanel; the
                // listener can only fire after doCreate has finished.
                TitledBorder border = (TitledBorder) _riskPanel.getBorder();
                border.setTitle(ResCvt.msgFormat("DLG_COEFF_RISK_TABLE_MF",_cleRiskCtrl.getText()));
                // Changing a border title does not repaint by itself, so the panel repaints
                // explicitly.
                MatrixCoeffPanel.this.repaint();
            }
        });

        // Coeff de risque
        _tableRisk = createEMatrixCoeffTable();
        // Column widths are saved in the document options under the class name plus ".Risk", so
        // the two tables keep separate widths. The supplier returns null before initModel has set
        // _mng.
        _tableRisk.activateColumnWidthSaved(() -> {
            return (_mng != null) ? _mng.getDoc().getDocOptions() : null;
        },getClass().getName()+".Risk");

        // Coeff de frequence
        _tableFreq = createEMatrixCoeffTable();
        _tableFreq.activateColumnWidthSaved(() -> {
            return (_mng != null) ? _mng.getDoc().getDocOptions() : null;
        },getClass().getName()+".Freq");


        JPanel keyPanel = new CvtJPanel();
        keyPanel.add(riskKeyLbl, new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(2));
        keyPanel.add(_cleRiskCtrl, new GBC(1, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(100, 0.0).setInsets(2, 5, 2, 2));

        _riskPanel = new CvtJPanel();
        _riskPanel.setBorder(BorderFactory.createTitledBorder(""));
        // Each toolbar's add and remove actions are bound to its own table.
        CvtJToolBar toolBar = new CvtJToolBar(createAddAction(_tableRisk), createDelAction(_tableRisk));
        _riskPanel.add(toolBar, new GBC(0, 0).setAnchor(GBC.NORTHEAST).setWeight(100, 0));
        _riskPanel.add(new CvtJScrollPane(_tableRisk), new GBC(0, 1).setFill(GBC.BOTH).setInsets(5).setWeight(100, 100));

        _freqPanel = new CvtJPanel();
        _freqPanel.setBorder(BorderFactory.createTitledBorder(ResAralia.getString("DLG_COEFF_FREQ_TABLE")));
        CvtJToolBar toolBar1 = new CvtJToolBar(createAddAction(_tableFreq), createDelAction(_tableFreq));
        _freqPanel.add(toolBar1, new GBC(0, 0).setAnchor(GBC.NORTHEAST).setWeight(100, 0));
        _freqPanel.add(new CvtJScrollPane(_tableFreq), new GBC(0, 1).setFill(GBC.BOTH).setInsets(5).setWeight(100, 100));

        // Layout
        add(keyPanel, new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setAnchor(GBC.WEST).setInsets(10, 5,10,5));
        add(_riskPanel, new GBC(0,1).setFill(GBC.BOTH).setWeight(100,100));
        add(_freqPanel, new GBC(0,2).setFill(GBC.BOTH).setWeight(100,100));
    }

    @Override
    public void copyToCtrl() {

        // Needs _log from initModel; calling this first fails.
        _cleRiskCtrl.setText(_log.getRiskKey().getName());

        List<MatrixCoeff> coeffRisk = _log.getRiskCoeffs();
        // Editors hand back a String. The row's MatrixCoeff is updated in place, the name for
        // column 0 and the description for column 1, and then stored back so that the model
        // notifies the table. For example, typing "High" in column 1 sets that coefficient's
        // description to "High".
        CvtDefaultTableModel model = new CvtDefaultTableModel() {

            @Override
            public final void setValueAt(Object aValue, int rowIndex, int columnIndex)
            {
                assert aValue instanceof String;
                String value = aValue.toString();
                MatrixCoeff coeff = (MatrixCoeff) getValueAt(rowIndex, columnIndex);
                switch(columnIndex)
                {
                    case 0: coeff.setName(value); break;
                    case 1: coeff.setDesc(value); break;
                    default: break;
                }
                super.setValueAt(coeff, rowIndex, columnIndex);
            }
            @Override
            public Class<?> getColumnClass(int columnIndex) {
                // Every column holds MatrixCoeff objects; the renderer and editor take the text
                // from them.
                return MatrixCoeff.class;
            }

        };
        // Both columns are built from the same list, so row i holds the same MatrixCoeff in column
        // 0 and in column 1.
        model.addColumn(ResCvt.getString("GLOBAL_NAME"), coeffRisk);
        model.addColumn(ResCvt.getString("GLOBAL_DESCRIPTION"), coeffRisk);
        _tableRisk.setModel(model);

        List<MatrixCoeff> coeffFreq = _log.getFreqCoeffs();
        // Same model as above, built this time for the frequency coefficients.
        model = new CvtDefaultTableModel() {

            @Override
            public final void setValueAt(Object aValue, int rowIndex, int columnIndex)
            {
                assert aValue instanceof String;
                String value = aValue.toString();
                MatrixCoeff coeff = (MatrixCoeff) getValueAt(rowIndex, columnIndex);
                switch(columnIndex)
                {
                    case 0: coeff.setName(value); break;
                    case 1: coeff.setDesc(value); break;
                    default: break;
                }
                super.setValueAt(coeff, rowIndex, columnIndex);
            }
            @Override
            public Class<?> getColumnClass(int columnIndex) {
                return MatrixCoeff.class;
            }

        };
        model.addColumn(ResCvt.getString("GLOBAL_NAME"), coeffFreq);
        model.addColumn(ResCvt.getString("GLOBAL_DESCRIPTION"), coeffFreq);
        _tableFreq.setModel(model);

        // Saved table properties are read only after the new models are installed.
        _tableRisk.readProperties();
        _tableFreq.readProperties();

    }

    @Override
    public void copyFromCtrl() throws DialogException {

        // Each getter first ends any cell edit still in progress, so the checked names include
        // text that was typed but not yet committed.
        List<MatrixCoeff> coeffFreqList = getCoeffFreq();
        List<MatrixCoeff> coeffRiskList = getCoeffRisk();

        // Verification ==================================================

        if (coeffFreqList.isEmpty()) {
            // With no frequency coefficients, there is no name to compare against, and the input
            // is accepted.
            return;
        }

        // Coeff frequence and coeff risk do no have the same name:
        for (MatrixCoeff coeffFreq : coeffFreqList) {
            for (MatrixCoeff coeffRisk : coeffRiskList) {
                String coeffRiskName = coeffRisk.getName();
                String coeffFreqName = coeffFreq.getName();
                if (coeffRiskName.equals(coeffFreqName))
                    throw new DialogException(ResCvt.msgFormat("VERIFY_COEFFS_WITH_SAME_NAMES_MF", coeffRiskName), this);
            }
        }

    }

    /**
     * Builds a table whose cells hold MatrixCoeff objects. The renderer and editor choose which
     * field to show from the model column, so the right text shows even after the columns are
     * reordered.
     */
    private CvtJXTable createEMatrixCoeffTable() {

        // Edition des MatrixCoeff : nom en colonne 0, description sinon
        CvtJXTable table = new CvtJXTable() {
            @Override
            public TableCellRenderer getColumnCellRenderer(int col) {

                return new CvtTableCellRenderer() {
                    @Override
                    public Component getTableCellRendererComponent(JTable table,
                            Object value,
                            boolean isSelected,
                            boolean hasFocus,
                            int rowInTable,
                            int columnInTable) 
                    {
                        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowInTable, columnInTable);

                        MatrixCoeff coeff = (MatrixCoeff) value;
                        // Converts the view index to the model index. If the user drags
                        // Description to the first position, view column 0 is model column 1, and
                        // the description is shown.
                        int trueCol = table.convertColumnIndexToModel(columnInTable);
                        switch (trueCol)
                        {
                            case 0: setText(coeff.getName()); break;
                            case 1: setText(coeff.getDesc()); break;
                            default: break;
                        }
                        return this;
                    }
                };
            }
            @Override
            public TableCellEditor getColumnCellEditor(int col) {

                // Fills the text field with the name for model column 0 and with the description
                // otherwise. The edited String goes back through the model's setValueAt.
                return new DefaultCellEditor(new JTextField()) { 
                    @Override
                    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {		 
                        JTextField jtf = (JTextField) getComponent();
                        MatrixCoeff coeff = (value instanceof MatrixCoeff) ? (MatrixCoeff) value : null;
                        int trueCol = table.convertColumnIndexToModel(column);
                        if (trueCol == 0)
                            jtf.setText(coeff.getName());
                        else
                            jtf.setText(coeff.getDesc());

                        return(jtf); 
                    } 
                };
            }

        };

        // petite hauteur, autres dimensions via GridBagConstraint
        table.setPreferredScrollableViewportSize(new Dimension(200,100));

        return table;
    }

    /**
     * Must be called before copyToCtrl and before the add action is used; the add action needs
     * _mng.nextIdx and _log.
     */
    public void initModel(DataManager mng, LogMatrixModel log) {

        _mng = mng;
        _log = log;
    }

    /**
     * Hides the risk table together with its toolbar; copyFromCtrl still checks the risk names.
     */
    public void setRiskVisible(boolean visible) {
        _riskPanel.setVisible(visible);
    }

    /**
     * Returns a new list of the MatrixCoeff objects in column 0, in row order; they are the same
     * objects the table holds.
     */
    public List<MatrixCoeff> getCoeffFreq() {

        // Force la fin de saisie courante
        TableCellEditor editor = _tableFreq.getCellEditor();
        if (editor != null)
            editor.stopCellEditing();

        // Et on récupère les coefficients
        TableModel model = _tableFreq.getModel();
        int nbRows = model.getRowCount();
        List<MatrixCoeff> coeffs = new ArrayList<>(nbRows);

        for (int i=0;i<nbRows;i++) 
            coeffs.add(i, (MatrixCoeff) model.getValueAt(i, 0));

        return coeffs;
    }

    public List<MatrixCoeff> getCoeffRisk() {

        // Force la fin de saisie courante
        TableCellEditor editor = _tableRisk.getCellEditor();
        if (editor != null)
            editor.stopCellEditing();

        // Et on récupère les coefficients
        TableModel model = _tableRisk.getModel();
        int nbRows = model.getRowCount();
        List<MatrixCoeff> coeffs = new ArrayList<>(nbRows);

        for (int i=0;i<nbRows;i++) 
            coeffs.add(i, (MatrixCoeff) model.getValueAt(i, 0));

        return coeffs;
    }

    /** Retourne la cle des coefficients de risques */

    public String getRiskKey() {
        return _cleRiskCtrl.getText();
    }

    /** Creation de coefficient */

    protected Action createAddAction(JTable table) {

        // The id is taken from _mng before the prompt, so nextIdx is called even when the prompt
        // is cancelled.
        return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {
            @Override
            public void actionPerformed(ActionEvent e) {

                CvtDefaultTableModel model = (CvtDefaultTableModel) table.getModel();

                long id = _mng.nextIdx();
                // The default name comes from the row count: with 2 rows it is "Coeff3". It is not
                // checked against names that already exist.
                String name = "Coeff" + String.valueOf(model.getRowCount()+1);
                name = (String) CvtOptionPane.showInputDialog(MatrixCoeffPanel.this,
                        ResAralia.getString("DLG_NEW_COEFF_NAME"),ResAralia.getString("DLG_NEW_COEFF_NAME"),JOptionPane.QUESTION_MESSAGE,null,null,name);
                // A cancelled prompt returns null; an empty name is rejected as well.
                if (name == null || name.isEmpty())
                    return;

                MatrixCoeff coeff = null;
                // A reference comparison decides the type: the risk table gets RISK, and any other
                // table gets FREQUENCE.
                if (table == _tableRisk)
                    coeff = new MatrixCoeff(_log, id, name, "", MatrixCoeff.CoeffType.RISK);
                else
                    coeff = new MatrixCoeff(_log, id, name, "", MatrixCoeff.CoeffType.FREQUENCE);

                // makeNewRow builds a row sized to the model's column count from the new
                // coefficient.
                model.addRow(CvtDefaultTableModel.makeNewRow(coeff, model.getColumnCount()));
            }
        };
    }

    /** Suppression de coefficient */

    protected Action createDelAction(JTable table) {

        return new GrifAbstractAction("GLOBAL_REMOVE", ResIcon.getIcon("REMOVE")) {
            @Override
            public void actionPerformed(ActionEvent e) {

                CvtDefaultTableModel model = (CvtDefaultTableModel) table.getModel();
                int[] rows = table.getSelectedRows();
                // An empty selection only beeps.
                if (rows.length == 0) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }

                List<Object> selection = new ArrayList<>();
                for (int i=0; i < rows.length; i++)
                    selection.add(model.getValueAt(rows[i], 0));

                boolean used = false;
                boolean delete = true;

                if (used)
                    delete = CvtOptionPane.showConfirmDialog(MatrixCoeffPanel.this,
                            ResCvt.getString("DLG_MSG_DEL_USED"),ResCvt.getString("DLG_TITLE_DEFAULT"),JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;

                // Removes only the table rows; the coefficients leave the result the next time
                // getCoeffRisk or getCoeffFreq reads the table.
                if (delete)
                    model.removeRows(rows);

            }
        };
    }

}
