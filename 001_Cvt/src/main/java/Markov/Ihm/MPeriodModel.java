/*
 * Table model that shows and edits the phases of an MPeriod, one row per phase, writing each edit
 * straight into the period. The columns are the phase id (read-only), the graph page index, the
 * duration, the next phase id and the chain. The chain column has two modes: without a data
 * manager it shows and stores the raw chain id, and with one it shows the position of the matrix
 * in the manager's MATRIXES list, converting to and from that matrix's ID property. Column editors
 * and renderers turn indices into combo boxes and into page names or matrix text. Until init is
 * called the table has no rows.
 */
package Markov.Ihm;

import Cvt.Appl;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Markov.Doc.MLogMatrix;
import Markov.Doc.MPeriod;
import Markov.Res.ResMarkov;

import Util.Bean.CvtLong;
import Util.Swing.CvtOptionPane;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.TableModelWithColumnDefines;
import Util.Swing.combo.CvtJComboBoxIntegerCellEditor;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class MPeriodModel extends AbstractTableModel implements TableModelWithColumnDefines {
    /**
     * Column positions; getColumnCount returns 5, so it must stay in step with these constants.
     */
    private static final int IDX_PHASEID = 0;
    private static final int IDX_MODELIDX = 1;
    private static final int IDX_PHASEDURATION = 2;
    private static final int IDX_NEXTPHASEID = 3;
    private static final int IDX_CHAINIDX = 4;
    private MPeriod _period;
    private GraphManager _grMng;
    private DataManager _matrixesMng;
    
    
    /**
     * grMng and matrixesMng may be null; each null switches its column to the fallback behaviour
     * used in the getters, setters, editors and renderers.
     */
    public void init(MPeriod period, GraphManager grMng, DataManager matrixesMng) {
        _period = period;
        _grMng = grMng;
        _matrixesMng = matrixesMng;
    }

    public int getColumnCount() {
        return 5;
    }

    public String getColumnName(int column) {
        switch (column) {
        case IDX_PHASEID:
            return ResMarkov.getString("DLG_PERIOD_TABLE_HEADER_PHASEID");

        case IDX_MODELIDX:
            return ResMarkov.getString("DLG_PERIOD_TABLE_HEADER_MODELIDX");

        case IDX_PHASEDURATION:
            return ResMarkov.getString("DLG_PERIOD_TABLE_HEADER_PHASEDURATION");

        case IDX_NEXTPHASEID:
            return ResMarkov.getString("DLG_PERIOD_TABLE_HEADER_NEXTPHASEID");
            
        case IDX_CHAINIDX:
            return ResMarkov.getString("DLG_PERIOD_TABLE_HEADER_CHAINID");
        }

        // Any column outside 0..4 gets a placeholder header.
        return "<err>";
    }

    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
        case IDX_PHASEID:
            return Integer.class;

        case IDX_MODELIDX:
            return Integer.class;

        case IDX_PHASEDURATION:
            return Double.class;

        case IDX_NEXTPHASEID:
            return Integer.class;

        case IDX_CHAINIDX:
            return Integer.class;
        }

        return String.class;
    }

    public int getRowCount() {
        // No period yet means an empty table, so getValueAt is never reached with a null period.
        return (_period == null) ? 0 : _period.getPhaseNbr();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
        case IDX_PHASEID:
            return _period.getId(rowIndex);

        case IDX_MODELIDX:
            return _period.getModelIdx(rowIndex);

        case IDX_PHASEDURATION:
            return _period.getDuration(rowIndex);

        case IDX_NEXTPHASEID:
            return _period.getNextID(rowIndex);
            
        // With a manager, the stored chain id is looked up as the matrix's id and its list
        // position is returned. For example, chain id 42 held by the matrix at position 3 gives 3.
        case IDX_CHAINIDX:
            // Cas 1: Utilisé sans manager
            if(_matrixesMng == null) {
                return _period.getChainId(rowIndex);
            }
            // Cas 2: Utilisé avec le manager des matrices
            Logical matrix = _matrixesMng.findById(DataTypes.MATRIXES, new CvtLong(_period.getChainId(rowIndex)));
            // -1 marks a chain id that matches no matrix; getMatrixText shows it as empty text.
            if(matrix == null) return -1;
            return _matrixesMng.indice(DataTypes.MATRIXES, matrix);
        }

        return null;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Phase ids are fixed; every other column is editable.
        return columnIndex != IDX_PHASEID;
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        switch (columnIndex) {
        case IDX_PHASEID:
            break;

        case IDX_MODELIDX:
            _period.setModelIdx(rowIndex, ((Integer) aValue).intValue());

            break;

        case IDX_PHASEDURATION:

            // A negative duration takes the same path as an unreadable number: a message dialog is
            // shown and the period keeps its old duration.
            try {
                double duration = ((Double) aValue).doubleValue();

                if (duration < 0) {
                    throw new NumberFormatException();
                }

                _period.setDuration(rowIndex, duration);
            } catch (NumberFormatException e) {
                CvtOptionPane.showMessageDialog(Appl.getAppl().getCurrentModal(),
                    ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
            }

            break;

        case IDX_NEXTPHASEID:
            _period.setNextID(rowIndex, ((Integer) aValue).intValue());

            break;
            
        case IDX_CHAINIDX:
            int idx = ((Integer) aValue).intValue();
            
            // Without a manager the value is the raw chain id and is stored as is.
            if(_matrixesMng == null) {
                _period.setChainId(rowIndex, idx);
                break;
            }
            
            // With an empty matrix list there is no ID to store, so the edit is dropped.
            if(_matrixesMng.size(DataTypes.MATRIXES) == 0) {
                return;
            } else {
                // The index is turned back into the matrix's ID. A negative index such as -1 falls
                // back to position 0, so the first matrix is chosen; index 2 stores the ID of the
                // third matrix.
                _period.setChainId(rowIndex, _matrixesMng.get(DataTypes.MATRIXES, (idx > 0) ? idx : 0).getLongProperty("ID").intValue());
                break;
            }
        }
    }
    
    
    /**
     * Produces the text shown for a chain cell or combo item: empty for null or a negative index,
     * "Matrix id:" plus the raw value without a manager, otherwise the matrix's own toString.
     */
    private String getMatrixText(Object value) {
        // Cas 1: une matrice n'est pas renseignée
        if(value == null) {
            return "";
        }
        
        // Cas 2: Utilisé sans manager
        if(_matrixesMng == null) {
            return "Matrix id:" + value;
        }
        
        // Cas 3: Utilisé avec le manager des matrices
        int matrixIdx = Integer.parseInt(value.toString());
        
        if(matrixIdx < 0) {
            return "";
        } else {
            MLogMatrix matrix = (MLogMatrix) _matrixesMng.get(DataTypes.MATRIXES, matrixIdx);

            if(matrix == null) {
                return "";
            } else {
                return matrix.toString();
            }
        }
    }

    public int getColPreferedSize(int col) {
        return 0;
    }

    public int getColMaxSize(int col) {
        return 0;
    }

    public int getColMinSize(int col) {
        return 0;
    }

    /**
     * A new editor is built on each call. The chain combo holds the Integer positions 0..n-1, the
     * same values getValueAt returns, and shows them through getMatrixText.
     */
    public TableCellEditor getColumnCellEditor(int col) {
        if (col == IDX_CHAINIDX) {
            JComboBox matrixCombo = new JComboBox();
            
            matrixCombo.setRenderer(new BasicComboBoxRenderer(){
                public Component getListCellRendererComponent(JList list,
                    Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                    JLabel renderedcomp = (JLabel) super.getListCellRendererComponent(list,
                            value, index, isSelected, cellHasFocus);
                        
                    renderedcomp.setText(getMatrixText(value));
                    return renderedcomp;
                }
            });
        
            // Without a manager n is 0, so the chain combo has no items.
            int n = (_matrixesMng == null) ? 0 : _matrixesMng.size(DataTypes.MATRIXES);
            
            for (int i = 0; i < n; i++) {               
                matrixCombo.addItem(i);
            }
            
            if (n > 0) {
                matrixCombo.setSelectedItem(0);
            }

            return new CvtJComboBoxIntegerCellEditor(matrixCombo);
        } else if (col == IDX_MODELIDX) {
            // Unlike the chain combo, this one holds the page objects themselves rather than
            // Integer indices.
            int n = (_grMng == null) ? 0 : _grMng.getChildCount();
            JComboBox graphCombo = new JComboBox();

            for (int i = 0; i < n; i++) {
                graphCombo.addItem(_grMng.pageAt(i));
            }

            if (n > 0) {
                graphCombo.setSelectedItem(0);
            }

            return new CvtJComboBoxIntegerCellEditor(graphCombo);
        }

        return null;
    }

    /**
     * No per-cell editor is defined; getColumnCellEditor supplies the editors by column.
     */
    public TableCellEditor getCellEditor(int row, int col) {
        return null;
    }

    public TableCellRenderer getColumnCellRenderer(int col) {
        if (col == IDX_MODELIDX) {
            return new CvtTableCellRenderer() {
                protected String getText(JTable table, Object value,
                    boolean isSelected, boolean hasFocus, int row, int column) {
                    // The page index is read from the value's string form. Without a graph
                    // manager, index 0 shows as "Model 1"; an index at or past the page count
                    // shows "error".
                    int idx = Integer.parseInt(String.valueOf(value));

                    if (_grMng == null) {
                        return "Model " + (idx + 1);
                    } else if (idx >= _grMng.getChildCount()) {
                        return "error";
                    } else {
                        return _grMng.getPages().get(idx).getName();
                    }
                }
            };
        } else if(col == IDX_CHAINIDX) {
            return new CvtTableCellRenderer() {
                protected String getText(JTable table, Object value,
                    boolean isSelected, boolean hasFocus, int row, int column) {
                    
                    return getMatrixText(value);
                }
            };
        }

        // The other columns use the default renderer.
        return new CvtTableCellRenderer();
    }

    /**
     * No per-cell renderer is defined; getColumnCellRenderer supplies the renderers by column.
     */
    public TableCellRenderer getCellRenderer(int row, int col) {
        return null;
    }
}
