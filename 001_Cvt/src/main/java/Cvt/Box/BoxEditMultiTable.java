package Cvt.Box;

import Cvt.Appl;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.TableModelWithColFilter;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;
import Cvt.Util.Swing.table.multi.CvtJXTableModelMulti;
import Cvt.Util.Swing.table.multi.JTableRowForMulti;

import Util.BoxDialog.BoxDialogEX;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**  Edition multicolonnes des données pour tablelog : nbLigne zones éditables par ligne
 */
public class BoxEditMultiTable extends BoxDialogEX {

    // Contrôle (contient un seul log pour permettre à l'utilisateur d'éditer les données)
    private CvtJXTableModelMulti _modelOneLog;
    // Modèle de la table de référence
    protected TableModel _modelreel;
    /** Table de référence, sert à conserver filtre et colonnes affichées */
    private CvtJXTable _tableRefDual;
    private JTableRowForMulti _tableOneLog;
    /** Index (vue) des lignes sélectionnées dans la table de référence */
    private List<Integer> _selectedRowsTableIdx;

    /** Index (modèle) des lignes sélectionnées */
    private List<Integer> _selectedRowsModelIdx;

    private boolean _allCols;

    static public BoxEditMultiTable create(
    		Window win,
    		CvtJXTable tablereel, 
    		int [] selectedRowsTableIdx, 
    		boolean allCols) {
        BoxEditMultiTable dlg = null;
        if ( win instanceof JFrame)
            dlg = new BoxEditMultiTable((JFrame)win);
        else if( win instanceof JDialog )
            dlg = new BoxEditMultiTable((JDialog)win);
        else
            dlg = new BoxEditMultiTable( Appl.getAppl().getFrame());
        dlg.init( tablereel, selectedRowsTableIdx, allCols);
        return dlg;
    }

    protected BoxEditMultiTable(JFrame parent) {
        super(parent);
    }

    protected BoxEditMultiTable(JDialog parent) {
        super(parent);
    }

    public JTable getTable() {
        return _tableOneLog;
    }

    protected void init(CvtJXTable tableRef, int [] selectedIdxs, boolean allCols) {
    	// The reference model is shared, not copied, so edits made through the multi model act on
    	// the same data.
    	_modelreel = tableRef.getModel();
        // Une table de ce doc pour conserver des filtres et sélections (de colonnes) identiques pour les prope du log
        _tableRefDual = tableRef.clone();
        _tableRefDual.setModel( _modelreel);
        _tableRefDual.copyFilters( tableRef);
        // The user row filter is removed so that no selected row is hidden in the clone;
        // convertRowIndexToView would return -1 for a hidden row.
        _tableRefDual.setUserRowFilter( null);

        // Filtre de colonnes sélectionnées qui sont affichées
        if ( allCols)
            _tableRefDual.setColumnFilter( new CvtJXTableColumnFilter(_modelreel));

        // Conversion des index dans selectedidx : en réel puis en filtré
        _selectedRowsModelIdx = new ArrayList<Integer>();
        // View indexes of the reference table become model indexes. For example, view row 2 under
        // a descending sort might be model row 7.
        for ( int i=0; i<selectedIdxs.length; i++)
    		_selectedRowsModelIdx.add( tableRef.convertRowIndexToModel(selectedIdxs[i]));

        _selectedRowsTableIdx = new ArrayList<Integer>();
        // The same model rows are then mapped to view indexes of the unfiltered clone, which
        // JTableRowForMulti uses for the selection.
        for ( int i=0; i<_selectedRowsModelIdx.size(); i++)
        	_selectedRowsTableIdx.add( _tableRefDual.convertRowIndexToView( _selectedRowsModelIdx.get(i)));

        _allCols = false;
    }

    @Override
    protected void doCreate() {
        setTitle( ResCvt.getString("DLG_MULTIEDIT"));
        classicInit( createPanel());
    }

    protected String getLabel() {
    	return null;
    }

    protected JPanel createPanel() {
        JPanel mainPanel = new JPanel( new GridBagLayout() );

        // Lignes : label, table
        int y=0;
        String lbl = getLabel();
        if ( lbl!=null)
        	mainPanel.add(new JLabel(lbl), new GBC(0,y++).setAnchor(GridBagConstraints.CENTER).setInsets(10).setWeight(0, 0));

        JComponent table = createTable();
        if ( table!=null)
            mainPanel.add( table, new GBC(0,y++,1,2).setFill(GridBagConstraints.BOTH).setInsets(15));
        return mainPanel;
    }

    protected CvtJXTableModelMulti createModelMulti(List<Integer> selectedRowsModelIdx, final int modelRowReference) {
        return new CvtJXTableModelMulti(
                _modelreel,
                selectedRowsModelIdx, 
                modelRowReference);
    }

    protected JComponent createTable() {
    	// The first selected row is the reference row whose values are shown, so at least one row
    	// must be selected or get(0) throws.
    	int modelRowReference = _selectedRowsModelIdx.get(0);
    	int tableRowReference = _selectedRowsTableIdx.get(0);

        _modelOneLog = createModelMulti(_selectedRowsModelIdx, modelRowReference);
        _tableOneLog = new JTableRowForMulti( _modelOneLog);
        _tableOneLog.setSelectedRowTableIdx( _selectedRowsTableIdx);
        _modelOneLog.setParentComponent( _tableOneLog);

        // _allCols is always false after init, so this branch is the one taken.
        if ( !_allCols) {
            _tableOneLog.initFromTableLog( _tableRefDual, true, tableRowReference);

            final Collection<Integer> colsVisible = _tableRefDual.getColumnFilter().getSelectedColumns();

            // Filtre des lignes : seules les colonnes visibles de la table sont conservées
            RowFilter<CvtJXTableModelMulti, Integer> filter = new RowFilter<CvtJXTableModelMulti, Integer>() {
                @Override
                public boolean include(Entry<? extends CvtJXTableModelMulti, ? extends Integer> entry) {
                    // In the multi model each row stands for one column of the reference model, so
                    // the identifier is a reference column index.
                    int rowModelIdx = entry.getIdentifier();
                    if ( _modelreel instanceof TableModelWithColFilter) {
                        // A column hidden by the model's own column filter is excluded even if the
                        // table lists it as selected.
                        if ( !((TableModelWithColFilter)_modelreel).isVisible(rowModelIdx))
                            return false;
                    }
                    return colsVisible.contains( rowModelIdx);
                }

            };
            TableRowSorter<CvtJXTableModelMulti> sorter = new TableRowSorter<CvtJXTableModelMulti>(_modelOneLog);
            sorter.setRowFilter(filter);

            // Champ "nom" de la ligne à trier, associé à l'index de la ligne pour référence
            final Map<String, Integer> realColIdx = new HashMap<String, Integer>();
            // Recherche des colonnes visibles de la table, par rapport à la position visible de la colonne nom (0)
            int colCount = _tableRefDual.getColumnCount();
            // Each view column position is mapped to the name shown in the multi model's first
            // cell of the matching row. The comparator uses this map to put rows in the reference
            // table's column order.
            for( int i=0; i<colCount; ++i) {
                int modelCol = _tableRefDual.convertColumnIndexToModel(i);
                String columnName = (String) _modelOneLog.getValueAt( modelCol, 0);
                // Rows are keyed by name, so two columns with the same name would clash. The
                // dialog is refused and no table is returned.
                if ( realColIdx.containsKey(columnName) ) {
                    Loggeur.log( Loggeur.WARNING, "Edition multiple impossible car 2 colonnes de même noms : " + columnName);
                    CvtOptionPane.showMessageDialog( _tableOneLog, ResCvt.getString("DLG_MSG_RESALER_CONTACT"));
                    assert false;
                    return null;
                }
                realColIdx.put( columnName, i);
            }
            // Rows are sorted by the column's visible position, not alphabetically. For example, a
            // column shown first sorts before one shown third whatever their names.
            sorter.setComparator(0, new Comparator<String>() {
                /** Tri selon l'index dans la table, pas selon les chaines de char pures
                 */
                @Override
                public int compare(String o1, String o2) {
                    Integer i1= realColIdx.get(o1);
                    Integer i2= realColIdx.get(o2);
                    // Every row kept by the filter must have its name in the map; a name that is
                    // not found makes compareTo throw on null.
                    assert i1!=null;
                    assert i2!=null;
                    return i1.compareTo(i2);
                }
            });

            // Tri selon la première colonne de _tableOneLog
            List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
            // An ascending sort on column 0 applies the position comparator when the dialog opens.
            sortKeys.add( new RowSorter.SortKey(0, SortOrder.ASCENDING));
            sorter.setSortKeys( sortKeys);

            _tableOneLog.setRowSorter( sorter );
        }
        else {
            // All columns are shown unsorted and unfiltered, in model order.
            _tableOneLog.initFromTableLog( _tableRefDual, false, tableRowReference);
        }

        JScrollPane scrollLog = new JScrollPane( _tableOneLog);
        scrollLog.setPreferredSize( new Dimension( 250, 300));
        return scrollLog;
    }

    @Override
    public String getJavaHelpID() {
        return "Reseau.Tableaux.Multi";
    }
}
