package Cvt.Export.Box;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Document;
import Cvt.Export.Pdf.ExportableTableType;
import Cvt.Export.Pdf.TableProviderExportPDF;
import Cvt.Export.PrintOptionDataTable;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Util.EnumWithDesc;
import Util.Exception.DialogException;
import Util.Filters;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.JTabbedPaneOrderModel;
import Util.Swing.combo.CvtComboBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.RowSorter;
import javax.swing.table.TableModel;

/**
 * Permet de sélectionner les données tabulaires à exporter.
 */
public class BoxSelectPrintDataPanel extends BoxDialogEXPanel {

    private Document _doc;
    private TableProviderExportPDF _tableProvider;
    private PrintOptionDataTable _optionTable;

    private JComboBox<ExportableTableType> _typesTableCtrl;
    private CvtJTextField _titleTableCtrl;
    private BoxSelectPrintDataTablePanel _tablePanel;
    private CvtComboBox _orderCtrl;

    @Override
    public void doCreate() {
        JLabel dataTypeLbl = new JLabel(ResCvt.getString("DLG_PRINT_DATA_SELECT"));
        _typesTableCtrl = new JComboBox<>();
        _typesTableCtrl.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ExportableTableType typeModel = (ExportableTableType) _typesTableCtrl.getSelectedItem();
                // Nothing to rebuild while no type is selected.
                if (typeModel == null) {
                    return;
                }
                _tablePanel.setTable(_tableProvider.createTable(_doc, typeModel));
                _titleTableCtrl.setText(typeModel.toString());
                updateTabTitle();
            }
        });

        JLabel titleLbl = new JLabel(ResCvt.getString("DLG_PRINT_DATA_TITLE"));
        _titleTableCtrl = new CvtJTextField();
        _titleTableCtrl.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                super.keyReleased(e);
                updateTabTitle();
            }
        });

        JLabel orderLbl = new JLabel(ResCvt.getString("DLG_PRINT_DATA_ORDER"));
        _orderCtrl = new CvtComboBox();
        _orderCtrl.addUserActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JTabbedPane tabbedPane = getTabbedPane();
                JTabbedPaneOrderModel model = (JTabbedPaneOrderModel) _orderCtrl.getModel();
                int oldIndex = tabbedPane.indexOfComponent(BoxSelectPrintDataPanel.this) + 1; // +1 car tabbedPane a pour index : 0, 1, 2, .. alors que l'on souhaite : 1, 2, 3, ...
                // 1. insertion de l'onglet à la nouvelle position
                int newIdx = (Integer)model.getSelectedItem();
                if (newIdx < oldIndex) { // si nouvel index plus petit que l'ancien
                    newIdx--; // passage à un index commençant à 0
                              //sinon l'onglet est déplacé à une position fausse...
                }
                tabbedPane.insertTab(_titleTableCtrl.getText(), null, BoxSelectPrintDataPanel.this, null, newIdx);
                tabbedPane.validate();

                // 2. update numerotation
                int count = tabbedPane.getTabCount();
                for (int i = 0; i < count; i++) {
                    BoxSelectPrintDataPanel pane = (BoxSelectPrintDataPanel) tabbedPane.getComponentAt(i);
                    pane.updateOrder(i + 1); // +1 car pas de 0 comme valeur...
                    pane.updateTabTitle();
                }
            }
        });
        _tablePanel = new BoxSelectPrintDataTablePanel();

        int y = 0;
        add(dataTypeLbl,    new GBC(0, y).setFill(GBC.HORIZONTAL).setWeight(100.0, 0.0).setInsets(2, 5, 2, 2));
        add(_typesTableCtrl,new GBC(1, y++).setFill(GBC.NONE).setWeight(100.0, 0.0).setInsets(2).setAnchor(GBC.WEST));
        add(titleLbl,       new GBC(0, y).setFill(GBC.HORIZONTAL).setWeight(100.0, 0.0).setInsets(2, 5, 2, 2));
        add(_titleTableCtrl,new GBC(1, y++).setFill(GBC.HORIZONTAL).setWeight(100.0, 0.0).setInsets(2));
        add(orderLbl,       new GBC(0, y).setFill(GBC.HORIZONTAL).setWeight(100.0, 0.0).setInsets(2, 5, 2, 2));
        add(_orderCtrl,     new GBC(1, y++).setFill(GBC.NONE).setWeight(100.0, 0.0).setInsets(2).setAnchor(GBC.WEST));
        add(_tablePanel,    new GBC(0, y++, 2, 1).setFill(GBC.BOTH).setWeight(100.0, 100.0));
    }

    /**
     * Initalise la box avec les TypeDonné à insérer.
     * @param tableProvider Les types de données tabulaires à exporter.
     */
    public void init(Document doc, TableProviderExportPDF tableProvider, PrintOptionDataTable table) {
        // A null option makes copyToCtrl select the first exportable type instead.
        _doc = doc;
        _tableProvider = tableProvider;
        _optionTable = table;
    }

    /**
     * Initalise l'option de table avec le type de donnée et la description.
     * @param dataType : type de donnée.
     * @param title : description du tableau
     */
    public void init(Document doc, TableProviderExportPDF tableProvider, int dataType, String title) {
        _doc = doc;
        _tableProvider = tableProvider;
        _optionTable =  new PrintOptionDataTable(dataType, title);
    }

    /**
     * Initalise l'option de table avec le type de donnée et la description.
     * @param specTable type de table spécifique
     * @param title : description du tableau
     */
     public void init(Document doc, TableProviderExportPDF tableProvider, EnumWithDesc specTable, String title) {
         _doc = doc;
         _tableProvider = tableProvider;
         _optionTable = new PrintOptionDataTable(specTable, title);
     }

    public void init(Document doc, TableProviderExportPDF tableProvider, ExportableTableType exportable) {
        // Spec tables take precedence over the plain data type when both are set.
        if (exportable == null) {
            init(doc, tableProvider, (PrintOptionDataTable)null);
        } else if (exportable.getSpecTable() != null) {
            init(doc, tableProvider, exportable.getSpecTable(), exportable.toString());
        } else {
            init(doc, tableProvider, exportable.getDataType(), exportable.toString());
        }
    }

    private JTabbedPane getTabbedPane() {
        return (JTabbedPane) getParent();
    }

    private void updateTabTitle() {
        JTabbedPane tabbedPane = getTabbedPane();
        int idx = tabbedPane.indexOfComponent(this);
        if (idx > -1) {
            tabbedPane.setTitleAt(idx, String.valueOf(idx + 1) + ": " + _titleTableCtrl.getText());
            tabbedPane.repaint();
        }
    }

    /** Lecture des données de l'item vers le contrôle. */
    @Override
    public void copyToCtrl() {
        // mise à jour de la liste principale des types de tableaux exportable
        List<ExportableTableType> typesModels = _tableProvider.getExportables();
        // Replacing the model selects its first item and fires the action listener, which rebuilds
        // the table and overwrites the title before the saved option is applied below.
        _typesTableCtrl.setModel(new DefaultComboBoxModel<>(typesModels.toArray(new ExportableTableType[0])));
        // Recherche du numero de tabulation
        JTabbedPane tabbedPane = getTabbedPane();
        // Requires the panel to be already inside the tab pane; otherwise the index is -1 and the
        // order is 0.
        int tabIndex = tabbedPane.indexOfComponent(this);
        // mise à jour du modele de l'ordre
        _orderCtrl.setModel(new JTabbedPaneOrderModel(tabbedPane));
        // mise à jour de l'ordre
        updateOrder(tabIndex + 1);

        // mise à jour des option globale
        if (typesModels.isEmpty()) {
            // With no exportable types nothing is selected and the options stay untouched.
            return;
        }
        if (_optionTable != null) {
            // selection du DataType selon l'option :
            if (_optionTable.getSpecTable() != null) {
                // A saved type missing from the current list yields null, leaving the combo
                // without selection.
                _typesTableCtrl.setSelectedItem(getTypeModel(_optionTable.getSpecTable()));
            } else {
                _typesTableCtrl.setSelectedItem(getTypeModel(_optionTable.getDataType()));
            }
            // selection du titre selon l'option :
            _titleTableCtrl.setText(_optionTable.getTitle());
            // Application des filtres selon l'option:
            TableModel model = _tablePanel._table.getModel();
            // ... de colonne :
            if (_optionTable.getFilterCol() != null) {
                    _tablePanel._table.setColumnFilter(_optionTable.getFilterCol(model));
            } else {
                    _tablePanel._table.setColumnFilter(new CvtJXTableColumnFilter(model, true));
            }
            // ... et de ligne :
            if (_optionTable.getFilterRow() != null) {
                Filters filter = _optionTable.getFilterRow();
                // The saved row filter is rebound to the new model before use.
                filter.setModel(model);
                _tablePanel._table.setUserRowFilter(filter);
            }
            // Application des des key sort selon l'option:
            if (_optionTable.getSortKey() != null) {
                RowSorter<? extends TableModel> rowSorter = _tablePanel._table.getRowSorter();
                // Sort keys are restored only when the table already has a sorter.
                if (rowSorter != null) {
                    rowSorter.setSortKeys(_optionTable.getSortKeys());
                    _tablePanel._table.setRowSorter(rowSorter);
                }
            }
            updateTabTitle();
        } else {
            // Selects the first type, which triggers the listener to build the table and default
            // title.
            _typesTableCtrl.setSelectedIndex(0);
        }
    }

    /** Ecriture des données du contrôle vers l'item. */
    @Override
    public void copyFromCtrl() throws DialogException {
        // recherche et verification du DataTypeModel
        ExportableTableType type = (ExportableTableType) _typesTableCtrl.getSelectedItem();
        if (type == null) {
            // Blocks confirmation when no table type is chosen.
            throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _typesTableCtrl);
        }
        // recherche du titre (rien à verifier...)
        String title = _titleTableCtrl.getText();
        // appliquation des filtre et sort
        if (type.getSpecTable() != null) {
            _optionTable = new PrintOptionDataTable(type.getSpecTable(), title);
        } else {
            _optionTable = new PrintOptionDataTable(type.getDataType(), title);
        }
        // ... le filtrage des colonnes
        CvtJXTableColumnFilter filterCol = _tablePanel._table.getColumnFilter();
        _optionTable.setFilterCol(filterCol);
        // ... le filtrage des lignes
        Filters filterRow = _tablePanel._table.getUserRowFilter();
        // A row filter that is not useful is dropped rather than saved.
        if (filterRow != null && filterRow.isUseFull()) {
            _optionTable.setFilterRow(filterRow);
        } else {
            _optionTable.setFilterRow(null);
        }
        // ... le tri
        RowSorter<? extends TableModel> rowSorter = _tablePanel._table.getRowSorter();
        if (rowSorter != null) {
            _optionTable.setSortKeys(rowSorter.getSortKeys());
        }
    }

    @Override
    public void onCancel() {
    }


    /**
     * Renvoi l'option corresponadant au tableau choisi par l'utilisateur.
     * @return Le PrintOptionDataTable
     */
    public PrintOptionDataTable getPrintOptionTable() {
        return _optionTable;
    }

    /**
     * Renvoi le type de tableau selectionnée.
     * @return Le type : {@link ExportableTableType}
     */
    public ExportableTableType getSelectedType() {
        return (ExportableTableType) _typesTableCtrl.getSelectedItem();
    }

    /**
     * Linear search; returns the first match or null when no item has that data type.
     */
    private ExportableTableType getTypeModel(int dataType) {
        int count = _typesTableCtrl.getItemCount();
        for (int i = 0; i < count; i++) {
            ExportableTableType dataTypeModel = _typesTableCtrl.getItemAt(i);
            if (dataTypeModel.getDataType() == dataType) {
                return dataTypeModel;
            }
        }
        return null;
    }

    private ExportableTableType getTypeModel(EnumWithDesc specTable) {
        int count = _typesTableCtrl.getItemCount();
        for (int i = 0; i < count; i++) {
            ExportableTableType dataTypeModel = _typesTableCtrl.getItemAt(i);
            // Compares by identity, so only the same constant instance matches.
            if (dataTypeModel.getSpecTable() == specTable) {
                return dataTypeModel;
            }
        }
        return null;
    }

    public void updateOrder(int index) {
        _orderCtrl.setSelectedItemCvt(index);
    }
}
