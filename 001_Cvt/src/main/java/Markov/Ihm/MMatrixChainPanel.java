/*
 * Builds a form for editing a matrix chain that has an id, a name and a description, where the
 * matrix itself is a table backed by MMatrixChainModel with add and remove toolbar buttons.
 * Callers set the bean properties, call init(doc, cmds, completionList) and init() to build the
 * widgets, then copyToContol to fill them. copyFromControl checks the entries and writes them back
 * into the properties. When matrixChainOnly is set before init(), the id, name and description
 * rows are left out of the layout, but their fields are still created and filled.
 */
package Markov.Ihm;

import Cvt.Action.GrifAbstractAction;
import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.ToolBar.CvtJToolBar;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;

import Markov.Res.ResMarkov;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextArea;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;

import lombok.Getter;
import lombok.Setter;

public class MMatrixChainPanel extends CvtJPanel {
    private CvtJXTable _matrixTable;
    private MMatrixChainModel _matrixModel;
    private JTextField _idJTF;
    private JTextField _nameJTF;
    private CvtJTextArea _descriptionJTA;

    /** Si les seules données à saisir sont celles de la matrice */
    @Getter
	@Setter
    private boolean matrixChainOnly = false;

    @Getter
	@Setter
    private int id;
    private String name;
    @Getter
	@Setter
    private String desc;
    @Getter
	@Setter
    private String chain;
    private Document _doc;
    private CmdArray _cmds;
    /**
     * Offered as autocompletion for table column 2 only.
     */
    private Collection _completionList;

    
    /**
     * Stores the context that is read later: the document for saved column widths and, with the
     * commands, for building the chain text in copyFromControl.
     */
    public void init(Document doc, CmdArray cmds, Collection completionList) {
        _doc = doc;
        _cmds = cmds;
        _completionList = completionList;
    }
    
    
    public CmdArray getCmds() {
        return _cmds;
    }
    

    public void init() {
        _idJTF = new CvtJTextField();
        _nameJTF = new CvtJTextField();
        _descriptionJTA = new CvtJTextArea(4, 30);

        // Grid row counter: the matrix panel ends up on row 0 when matrixChainOnly is true,
        // otherwise on row 3 below the id, name and description rows.
        int y = 0;

        // Partie données de base
        if (!isMatrixChainOnly()) {
            JLabel idLbl = new JLabel(ResCvt.getString("GLOBAL_ID"));
            add(idLbl, new GBC(0, y).setAnchor(GBC.WEST).setWeight(0.0, 0.0).
                setInsets(5));

            add(_idJTF, new GBC(1, y).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(
                100.0, 0.0).setInsets(5));

            y++;

            JLabel nameLbl = new JLabel(ResCvt.getString("GLOBAL_NAME"));
            add(nameLbl, new GBC(0, y).setAnchor(GBC.WEST).setWeight(0.0, 0.0).
                setInsets(5));

            add(_nameJTF, new GBC(1, y).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(
                100.0, 0.0).setInsets(5));

            y++;

            JScrollPane scrolDesc = new JScrollPane(_descriptionJTA);
            scrolDesc.setBorder(BorderFactory.createTitledBorder(ResCvt.getString(
                        "GLOBAL_DESCRIPTION")));
            // The description spans both grid columns, the label column and the field column.
            add(scrolDesc, new GBC(0, y, 2, 1).setFill(GBC.BOTH).setInsets(2));

            y++;
        }

        JPanel matrixPanel = new CvtJPanel();
        matrixPanel.setBorder(BorderFactory.createTitledBorder(
                ResMarkov.getString("DLG_PHASESMANAGER_MATRIX")));

        CvtJToolBar toolBar = new CvtJToolBar(createAddAction(), createDelAction());
        matrixPanel.add(toolBar, new GBC(0, 0).setAnchor(GBC.EAST).setInsets(2,2,0,2).setWeight(100.0, 0.0));


        // Model
        // Table
        _matrixModel = new MMatrixChainModel();
        // Anonymous subclass so that column 2 completes from _completionList while every other
        // column keeps the default list.
        _matrixTable = new CvtJXTable(_matrixModel) {
                @Override
                protected Collection getAutoCompletionList(int col) {
                    if (col == 2) {
                        return _completionList;
                    }

                    return super.getAutoCompletionList(col);
                }
            };
        // Column widths are saved under this class name in the document options; the supplier
        // yields null while no document is set.
        _matrixTable.activateColumnWidthSaved(() -> _doc != null ? _doc.getDocOptions() : null, getClass().getName());
        _matrixTable.setAllowCompletion(true);
        // Single selection so that the remove action deletes exactly one row.
        _matrixTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JScrollPane scrolMatrix = new JScrollPane(_matrixTable);
        _matrixTable.setPreferredScrollableViewportSize(new Dimension(200, 100));

        matrixPanel.add(scrolMatrix, new GBC(0, 1).setFill(GBC.BOTH).setInsets(2));

        add(matrixPanel, new GBC(0, y, 2, 1).setFill(GBC.BOTH).setInsets(2));
    }

    private GrifAbstractAction createAddAction() {
        return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {
            public void actionPerformed(ActionEvent e) {
                _matrixModel.addLine();
                // A full data-changed event refreshes the table after the row count changes.
                _matrixModel.fireTableDataChanged();
            }
        };
    }

    private GrifAbstractAction createDelAction() {
        return new GrifAbstractAction("GLOBAL_REMOVE", ResIcon.getIcon("REMOVE")) {
            public void actionPerformed(ActionEvent e) {
                int row = _matrixTable.getSelectedRowInModel();

                // A negative row means nothing is selected, so the action does nothing.
                if (row < 0) {
                    return;
                }

                _matrixModel.removeLine(row);
                _matrixModel.fireTableDataChanged();
            }
        };
    }
    

    /**
     * Loads the matrix rows first, so that readProperties, called last, applies to a table that
     * already holds the chain's data.
     */
    public void copyToContol() {
        _matrixModel.initWithMatrix(getChain());
        _idJTF.setText(String.valueOf(getId()));
        _nameJTF.setText(getName());
        _descriptionJTA.setText(getDesc());
        _matrixTable.readProperties();
    }

    public void copyFromControl() throws DialogException {
        try {
            // Non-numeric text such as "abc" and negative values such as "-3" both end in the same
            // DialogException, which points at the id field.
            id = Integer.parseInt(_idJTF.getText());

            if (id < 0) {
                throw new NumberFormatException();
            }
        } catch (NumberFormatException e) {
            throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_ID_ERROR"),
                _idJTF);
        }

        setName(_nameJTF.getText());
        setDesc(_descriptionJTA.getText());

        // An open cell editor is stopped first so that a value still being typed is committed to
        // the model before getMatrixText reads it.
        TableCellEditor editor = _matrixTable.getCellEditor();

        if (editor != null) {
            editor.stopCellEditing();
        }

        setChain(_matrixModel.getMatrixText(_doc, _cmds, _matrixTable));
    }

    /**
     * Overrides Component's name accessors, so the chain name and the Swing component name are the
     * same field.
     */
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }    
    
}
