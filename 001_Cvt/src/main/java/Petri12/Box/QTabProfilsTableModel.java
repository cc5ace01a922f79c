/*
 * Swing table model for editing a profile as a grid of expressions. It has two layouts, chosen by
 * the profile type: a time column followed by value columns, or a looped layout with a computed
 * phase index column, a duration column, value columns and a next-phase column. init sets the type
 * and builds the columns and rows from flat argument and column-name lists. getArgs and getCols
 * check the edited grid and turn it back into those flat lists. In the looped layout, phases are
 * held as zero-based Integers, with NO_VALUE meaning the following row, while renderers, the combo
 * box editor and the string converters show and read them one-based. init must run before the
 * other methods, since most of them switch on the type.
 */
package Petri12.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.ListOfValueTablePanel;

import Petri.ComponentCheck;

import Petri12.Doc.ProfilsType;
import Petri12.Res.ResPetri12;

import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Export.Excel.XlsUtils;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.TableModelWithColumnDefines;
import Util.Swing.Table.TableModelWithStringConverter;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class QTabProfilsTableModel
    extends QTabTableModel
    implements TableModelWithColumnDefines,
        TableModelWithStringConverter
{
    //===========================================================
    private ProfilsType _type;
    //===========================================================
    private ComboBoxModelPhases _comboNextPhaseModel;
    /**
     * Marker kept in a next-phase cell when no target is entered. getArgs then writes the
     * zero-based index of the following row, so row 2 holding NO_VALUE yields the argument "3".
     */
    public final static int NO_VALUE = -1;
    //===========================================================
    public void init(ProfilsType type, int colCount,
        List<FormatLogicals> args, List<FormatLogicals> cols, int limitRows, boolean toShowInTooltip)
    {
        _type = type;

        // An empty non-looped profile opened for editing gets 50 blank arguments, so the grid
        // starts with empty cells to fill in. The caller's list itself is extended. Looped
        // profiles and tooltip views keep an empty list.
        if( !toShowInTooltip && args.isEmpty() && !_type.isLoopProfile() )
        {
            for(int i=0;i<50;++i)
                args.add( new FormatLogicals("") );
        }

        buildModel(colCount, args, cols, limitRows, toShowInTooltip);
        
        // The combo model is built after buildModel because it listens to this model and reads
        // phase indices from column 0. For other types it stays null, and getColumnCellEditor
        // returns before using it.
        if(_type.isLoopProfile())
            _comboNextPhaseModel = new ComboBoxModelPhases(this);
    }
    //===========================================================
    public ProfilsType getType()
    {
        return _type;
    }
    //===========================================================
    @Override
    public boolean isModifiableColumn(int col)
    {
        // Time profiles lock only column 0, the times. Looped profiles lock the phase column 0,
        // the duration column 1 and the last, next-phase column, so with 6 columns only columns 2
        // to 4 can be changed.
        switch( _type )
        {
        case TIME_VALUE      :
            return 0!=col;

        case TIME_VALUE_LOOP :
            return 0!=col
                && 1!=col
                && getColumnCount() - 1 != col;

        default :
            return false;
        }
    }
    //===========================================================
    @Override
    public int getMaxColInsertIdx()
    {
        // The insertion range stays inside the value columns. A looped table of 6 columns accepts
        // indices 2 to 4, which keeps the next-phase column last; a time table of 3 columns
        // accepts 1 to 2.
        switch( _type )
        {
        case TIME_VALUE      :
            return getColumnCount() - 1;

        case TIME_VALUE_LOOP :
            return getColumnCount() - 2;

        default :
            return 0;
        }
    }
    //===========================================================
    @Override
    public int getMinColInsertIdx()
    {
        switch( _type )
        {
        case TIME_VALUE      :
            return 1;

        case TIME_VALUE_LOOP :
            return 2;

        default :
            return 0;
        }
    }
    //===========================================================
    public int getModifiableColCount()
    {
        // Counts value columns by the same layout: the total minus the time column, or minus the
        // phase, duration and next-phase columns. A looped table of 5 columns has 2.
        switch( _type )
        {
        case TIME_VALUE      :
            return getColumnCount() - 1;

        case TIME_VALUE_LOOP :
            return getColumnCount() - 3;

        default :
            return 0;
        }
    }
    //===========================================================
    protected List<Object> getDefaultColumns(ProfilsType type,
        int colcount, List<FormatLogicals> cols)
    {
        // Builds the headers before any phase column exists, so colcount describes the stored
        // layout without it. In cols, entry 0 and, for loops, the last entry are ignored because
        // those headers come from resources. Only the names in between are used, padded with null
        // for unnamed value columns.
        List<Object> columns = new ArrayList<Object>();

        switch( type )
        {
        case TIME_VALUE      :
            columns.add( ResPetri12.getString("DLG_EDIT_TAB_PROFILE_COL_TIMES") );
            if( null != cols && !cols.isEmpty() )
            {
                // Example: cols of size 3 and colcount 5 give the times header, cols[1], cols[2],
                // then two nulls. A cols list longer than colcount is cut at colcount.
                for(int i=1;i<cols.size() && i < colcount;++i)
                    columns.add( cols.get(i).toString() );

                for(int i=cols.size();i<colcount;++i)
                    columns.add( null );
            }
            else
            {
                for(int i=1;i<colcount;++i)
                    columns.add( null );
            }
            break;

        case TIME_VALUE_LOOP :
            columns.add(ResPetri12.getString("DLG_EDIT_TAB_PROFILE_COL_DURATION") );
            if( null != cols && !cols.isEmpty() )
            {
                // Value names run from cols[1] to cols[size-2], and the list is padded to
                // colcount-1 entries before the next-phase header brings it to colcount. With cols
                // of size 4 and colcount 5 the headers are: duration, cols[1], cols[2], null, next
                // phase.
                for(int i=1;i<cols.size()-1 && i < colcount-1;++i)
                    columns.add( cols.get(i).toString() );

                for(int i=cols.size()-1;i<colcount-1;++i)
                    columns.add( null );
            }
            else
            {
                for(int i=1;i<colcount-1;++i)
                    columns.add( null );
            }
            columns.add(ResPetri12.getString("DLG_EDIT_TAB_PROFILE_COL_PHASE_NEXT") );
            break;

        default :
            break;
        }
        return columns;
    }
    //===========================================================
    @Override
    public String getColumnName(int col)
    {
        // Fixed columns keep their identifier. A value column keeps its user-given name; otherwise
        // it gets a generated label. That label is the single resource label when there is at most
        // one value column, else an Excel-style header built from the offset to the first value
        // column, so in a time table column 1 uses offset 0 and column 2 offset 1.
        String id = super.getColumnName(col);

        if( !isModifiableColumn(col) )
            return id;

        if( null != id && !id.isBlank() )
            return id;

        int modifiableColCount = getModifiableColCount();
        if( modifiableColCount <= 1 )
            return ResPetri12.getString("DLG_EDIT_TAB_PROFILE_COL_VALUES");

        // Colonne sans nom : en-tete de type Excel (A, B, C...)
        int min = getMinColInsertIdx();
        return XlsUtils.convertIntToExcelHeader( col - min );
    }
    //===========================================================
    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        // Only the looped phase and next-phase columns hold Integers. Every other cell, including
        // times and durations, holds expression text.
        if( !_type.isLoopProfile() )
            return String.class;

        if( 0 == columnIndex )
            return Integer.class;

        int colCount = getColumnCount();

        if( columnIndex == colCount -1 )
            return Integer.class;

        return String.class;
    }
    //===========================================================
    protected final void buildModel(int colcount,
        List<FormatLogicals> args, List<FormatLogicals> cols, int limitRows, boolean toShowInTooltip)
    {
        _columnIdentifiers = getDefaultColumns(_type, colcount, cols);
        // Construit les donnees a partir de la liste d'arguments
        if( !args.isEmpty() )
            _data = ListOfValueTablePanel.makeRows(
                 args, _columnIdentifiers.size(), false, limitRows );

        if( !_type.isLoopProfile() )
            return;

        // On recree l'indice des phases
        // et la derniere colonne des indices de la phase suivant
        // la 1ere colonne n'existe pas dans le modele _data
        // Decale tous les champs de données (table) d'une colonne
        // pour intégrer l'ordre des phases dans le type param.
        List<Object> columnData = new ArrayList<Object>();

        // The phase column is not stored in the arguments. It is rebuilt as the zero-based row
        // index and inserted in front, which shifts every other column one to the right; that is
        // why colCount is read after the insertion.
        for(int i=0;i<_data.size();++i)
            columnData.add( Integer.valueOf(i) );

        addColumn( 0, ResPetri12.getString("DLG_EDIT_TAB_PROFILE_COL_PHASE"), columnData );

        int rowCount = getRowCount();
        int colCount = getColumnCount();

        for(int row=0;row<rowCount;++row)
        {
            // The next-phase cells still hold argument text here. Each one is parsed to an
            // Integer, and text that is not an integer falls back to the row's own index.
            String value = (String)getValueAt( row, colCount -1 );
            int idx = row;
            try
            {
                idx = Integer.parseInt(value);
            }
            catch(NumberFormatException nfe)
            {
                idx = row;
            }
            // The parsed Integer replaces the text, matching the Integer class that getColumnClass
            // reports for this column.
            _data.get(row).set(colCount -1, idx);
        }

        // Tooltip display shifts both phase and next-phase values to one-based numbers, so the
        // first row shows phase 1.
        if( toShowInTooltip )
        {
            for(int row=0;row<rowCount;++row)
            {
                Integer value = (Integer)getValueAt( row, 0 );
                assert null != value
                    && NO_VALUE != value.intValue(); // impossible
                int phase = value.intValue();

                value = (Integer)getValueAt( row, colCount -1 );
                assert null != value
                    && NO_VALUE != value.intValue(); // impossible
                int nextPhase = value.intValue();

                _data.get(row).set(0, Integer.valueOf( phase+1 ));
                _data.get(row).set(colCount -1, Integer.valueOf( nextPhase+1 ));
            }
        }
        else
        {
            // For editing, a next phase equal to row+1 is the default successor, so it becomes
            // NO_VALUE. Row 0 pointing to 1 becomes -1, while row 0 pointing to 0 stays explicit.
            for(int row=0;row<rowCount;++row)
            {
                Integer value = (Integer)getValueAt( row, colCount -1 );
                assert null != value
                    && NO_VALUE != value.intValue(); // impossible
                int nextPhase = value.intValue();

                if( nextPhase == row+1 )
                    _data.get(row).set(colCount -1, Integer.valueOf(-1) );
            }
        }
    }
    //===========================================================
    private void checkCode(JTable table,
        DataManager mng, CmdArray cmds, String code, int row, int col)
        throws DialogException
    {
        // With a table, the check runs on the cell at row and col; without one, it runs on the
        // code text alone.
        if( null != table )
            ComponentCheck.checkConstant(mng, cmds, table, row, col);
        else
            ComponentCheck.checkConstant(mng, cmds, null, code);
    }
    //===========================================================
    private void throwError(String err, JTable table, Object value, int row, int col)
        throws DialogException
    {
        // Without a table, the message is thrown as a DialogException. With one, the table helper
        // reports it together with the offending cell and value.
        if( null != table )
            CvtJXTable.throwError(err, table, value, row, col);
        else
            throw new DialogException(err,null);
    }
    //===========================================================
    @Override
    public List<FormatLogicals> getArgs(JTable table,
        DataManager mng, CmdArray cmds, List<FormatLogicals> oldArgs) throws DialogException
    {
        // Arguments are collected row by row, left to right, into one flat list, the inverse of
        // the row cutting done in buildModel.
        List<FormatLogicals> newArgs = new ArrayList<FormatLogicals>();

        int rowCount = getRowCount();
        int colCount = getColumnCount();

        // 
        // 1ere colonne est calculee
        // elle n'existe pas dans le modele
        // C'est juste un copier-coller de l'indice de ligne
        // 
        if( _type.isLoopProfile() )
        {
            // Column 0 is skipped because it is recomputed on load, so each looped row yields its
            // duration, its values and its next phase.
            for(int row=0;row<rowCount;++row)
            {
                // Pour chaque colonne non indice
                for(int col=1;col<colCount;++col)
                {
                    Object value = getValueAt( row, col );

                    //
                    // En cas de dernière colonne type id. de phase,
                    // si riend n'est saisi,
                    // alors l'indice est calculé
                    //
                    if( col == colCount - 1
                        && (null == value || value.equals(NO_VALUE)) )
                    {
                        // 
                        // Calcul d'id. phase suivante
                        // 
                        newArgs.add( new FormatLogicals( String.valueOf(row+1)) );
                    }
                    else
                    {
                        // An empty cell stops the collection with an error, so no cell after it is
                        // read.
                        if( null == value
                            || value.toString().isEmpty() )
                        {
                            // On "bloque" la recuperation au 1er "vide"
                            // TODO : Gerer les cellules vides et supprimer l'erreur !?
                            throwError( ResPetri12.getString("DLG_TABS_EMPTY_CELL")
                                 , table, value, row, col );
                        }

                        // For an explicit next-phase Integer, the code is its zero-based index as
                        // text, which buildModel parses back on the next load.
                        String code = value.toString();

                        // Verification synthaxique
                        checkCode(table,mng,cmds,code, row, col);

                        // Les expressions reprises des anciens arguments
                        // predefinis sont construits directement
                        // on invalide ainsi la re-utilisation des acceseurs
                        int k = newArgs.size();
                        // Reuse is by position: the old argument at the same flat index k is kept
                        // as is when its text equals the new code; otherwise a new FormatLogicals
                        // is made from the text.
                        if( null != oldArgs && k < oldArgs.size()
                             && code.equals( oldArgs.get(k).toString() ) )
                        {
                            newArgs.add( oldArgs.get(k) );
                        }
                        else
                        {
                            newArgs.add( new FormatLogicals(code) );
                        }
                    }
                }
            }
        }
        else
        {
            // Sinon 
            // On prend toute les cellules sauf en cas de vide suivant
            // En 1ere colonne, l'argument en conflit pour la periodicité
            int rowCountNotEmpty = getRowCountNotEmpty();

            // For time profiles, column 0 must be strictly increasing constants. Starting prevTime
            // at -1.0 means the first time must be greater than -1.0, and times 0, 5, 5 fail on
            // the third row.
            double prevTime = -1.0;

            // Only the first getRowCountNotEmpty rows are read; rows beyond that count are not
            // checked.
            for(int row=0;row<rowCountNotEmpty;++row)
            {
                // Pour chaque colonne
                for(int col=0;col<colCount;++col)
                {
                    // Unlike the looped case, every column, including column 0, becomes an
                    // argument.
                    Object value = getValueAt( row, col );

                    if( null == value
                        || value.toString().isEmpty() )
                    {
                        // On "bloque" la recuperation au 1er "vide"
                        // TODO : Gerer les cellules vides et supprimer l'erreur !?
                        throwError( ResPetri12.getString("DLG_TABS_EMPTY_CELL")
                                , table, value, row, col );
                    }

                    String code = value.toString();

                    // Verification synthaxique
                    checkCode(table,mng,cmds,code, row, col);

                    // TODO DUP Contraites sur les LifeCycle et les Profils
                    if( 0 == col && !_type.isQtyProfile() )
                    {
                        // Cas d'un Profils Temporel: le temps ne peut que croitre
                        try
                        {
                            // Quantity profiles skip this check. getCstValue evaluates the cell as
                            // a constant; a GrifException from it is caught below and reported on
                            // the cell with its own message.
                            double t = ComponentCheck.getCstValue(mng, code);

                            if( t <= prevTime )
                                throwError( ResCvt.getString("DLG_MSG_LAW_PARAM_NO_INCREASE_VALUES")
                                    , table, value, row, col );
                            prevTime = t;
                        }
                        // Cas ou le parametre contient une variable
                        catch(GrifException gexc)
                        {
                            throwError( gexc.getMessage(), table, value, row, col );
                        }
                    }
                    // Les expressions reprises des anciens arguments
                    // predefinis sont construits directement
                    // on invalide ainsi la re-utilisation des acceseurs
                    int k = newArgs.size();
                    // Same positional reuse of old arguments as in the looped branch.
                    if( null != oldArgs && k < oldArgs.size()
                         && code.equals( oldArgs.get(k).toString() ) )
                        newArgs.add( oldArgs.get(k) );
                    else
                        newArgs.add( new FormatLogicals(code) );
                }
            }
        }

        return newArgs;
    }
    //===========================================================
    @Override
    public List<FormatLogicals> getCols()
    {
        // Header names are returned in stored order, leaving out the looped phase column, with ""
        // for fixed columns and unnamed value columns. A time table with headers times, "Pressure"
        // and blank gives "", "Pressure", "". When no value column has a name, the result is null.
        boolean oneNotNull = false;
        List<FormatLogicals> newCols = new ArrayList<FormatLogicals>();

        boolean withCellIdx = _type.isLoopProfile();

        for(int col=(withCellIdx ? 1 : 0);col<getColumnCount();++col)
        {
            String code = null;
            if( isModifiableColumn(col) )
            {
                Object value = getColumnIdentifier(col);
                code = null==value ? null : value.toString();
                if( null != code && code.isBlank() )
                    code = null;
            }

            if( null != code )
                oneNotNull = true;

            newCols.add( new FormatLogicals( null==code ? "" : code) );
        }

        if( !oneNotNull )
            newCols = null;

        return newCols;
    }
    //===========================================================
    @Override
    public Object createDefaultObject(int colIdx)
    {
        // In a looped table, the phase cell gets the current row count, which is the index a row
        // appended at the end would have. The next-phase cell gets NO_VALUE. Expression cells
        // start as "0.0".
        Object defaultVal;
        if( _type.isLoopProfile() )
        {
            if( 0 == colIdx )
                defaultVal = Integer.valueOf( getRowCount() );
            else if( colIdx == getColumnCount() -1 )
                defaultVal = Integer.valueOf( -1 );
            else
                defaultVal = "0.0";
        }
        else
            defaultVal = "0.0";

        return defaultVal;
    }
    //===========================================================
    @Override
    public boolean isCellEditable(int row, int column)
    {
        // The looped phase column is read-only because its values are row indices rebuilt on load.
        if( 0==column && _type.isLoopProfile() )
            return false;
        return super.isCellEditable(row, column);
    }
    //===========================================================
    @Override
    public TableCellEditor getColumnCellEditor(int col)
    {
        // Only the looped next-phase column gets its own editor; null lets the table use its
        // default.
        if( !_type.isLoopProfile() )
            return null;

        int colCount = getColumnCount();

        // Si id. de la phase suivante
        if( col == colCount-1 )
        {
            // The combo lists every phase index plus a trailing NO_VALUE entry, taken from the
            // single model created in init.
            JComboBox combo = new JComboBox(_comboNextPhaseModel);
            combo.setRenderer( new DefaultListCellRenderer()
                {
                    @Override
                    public Component getListCellRendererComponent(JList<?>list, Object value,
                        int index, boolean isSelected, boolean cellHasFocus)
                    {
                        JLabel renderedcomp = (JLabel) super.getListCellRendererComponent(
                                 list, value, index, isSelected, cellHasFocus);
                        // NO_VALUE shows as a blank with a tooltip. Any other entry shows "Phase
                        // n", where n is one more than the stored index.
                        int v = null==value ? NO_VALUE : ((Integer)value).intValue();
                        if( NO_VALUE == v )
                        {
                            renderedcomp.setText(" ");
                            renderedcomp.setToolTipText(ResPetri12.getString("DLG_EDIT_TAB_PROFILE_COL_PHASE_NEXT_BLANK_TOOLTIP"));
                        }
                        else
                        {
                            renderedcomp.setText( getPhaseName(v) );
							renderedcomp.setToolTipText(null);
                        }
						
                        return renderedcomp;
                    }
                });
            return new ComboBoxCellEditor(combo);
        }
        return null;
    }
    //===========================================================
    @Override
    public TableCellRenderer getColumnCellRenderer(int col)
    {
        if( !_type.isLoopProfile() )
            return null;

        int colCount = getColumnCount();
        // Si indice ou id. de la phase suivante
        if( col != 0
            && col != colCount-1 )
            return null;

        // The looped phase and next-phase Integers are shown one-based; a value that is not an
        // Integer shows the global error text.
        return new CvtTableCellRenderer()
            {
                //===========================================================
                @Override
                protected String getText(JTable table, Object value,
                    boolean isSelected, boolean hasFocus, int tableRow, int tableColumn)
                {
                    if( !(value instanceof Integer) )
                        return ResCvt.getString("GLOBAL_ERROR");
                    int v = ((Integer)value).intValue();
                    // NO_VALUE names the row's successor, the phase in column 0 plus one, so row 2
                    // with phase 2 shows "Phase 4". On the last row there is no successor, so the
                    // text is empty.
                    if( NO_VALUE == v )
                    {
                        if( tableRow == table.getRowCount() -1 )
                            return "";

                        int currentPhaseIdx = ((Integer)table.getValueAt(tableRow, 0)).intValue();
                        return getPhaseName( currentPhaseIdx +1 );
                    }
                    return getPhaseName(v);
                }
                //===========================================================
                @Override
                protected String getToolTipText(JTable table, Object value,
                    boolean isSelected, boolean hasFocus, int tableRow, int tableColumn)
                {
                    if( !(value instanceof Integer) )
                        return ResCvt.getString("GLOBAL_ERROR");
                    int v = ((Integer)value).intValue();
                    if( NO_VALUE == v )
                        return ResPetri12.getString("DLG_EDIT_TAB_PROFILE_COL_PHASE_NEXT_BLANK_TOOLTIP");
                    return null;
                }
                //===========================================================
                @Override
                public String getTextExportTxt(JTable table, Object value, int tableRow, int tableColumn)
                {
                    // Exports use one-based numbers. NO_VALUE exports as row+2, the one-based
                    // number of the next row, so row 0 exports "2".
                    if( !(value instanceof Integer) )
                        return ResCvt.getString("GLOBAL_ERROR");
                    int v = ((Integer)value).intValue();
                    if( NO_VALUE == v )
                        return String.valueOf(tableRow+2); // tableRow+1 + 1
                    return String.valueOf(v + 1);
                }
                //===========================================================
                @Override
                public Object getTextExportXls(JTable table, Object value, int tableRow, int tableColumn)
                {
                    // Meme texte que pour l'export texte
                    return getTextExportTxt(table, value, tableRow, tableColumn);
                }
                //===========================================================
            };
    }
    //===========================================================
    @Override
    public TableCellRenderer getCellRenderer(int row, int col)
    {
        // TODO Cell Num Renderer
        return null;
    }
    //===========================================================
    @Override
    public Object convertStringToModelObject(String value,
        Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException
    {
        // Standard conversion comes first. For non-looped tables, and for looped columns other
        // than phase and next phase, it is the result.
        Object ret = CvtJXTable.convertStringToModelObject(value, expectedClass);
        if( !_type.isLoopProfile() )
            return ret;

        int colCount = getColumnCount();
        // Si indice ou id. de la phase suivante
        if( modelColIdx != 0
            && modelColIdx != colCount-1 )
            return ret;

        try
        {
            // One-based user numbers are read back: "3" is stored as 2. On the last row, a number
            // above the row count means no successor and becomes NO_VALUE, so with 4 rows "5" on
            // row 3 gives NO_VALUE, while on row 1 it gives 4. Text that is not an integer is
            // rethrown as a GrifException.
            int v = Integer.parseInt(value);
            // On converti l'index utilisateur en index zero
            return v > getRowCount()
                && modelRowIdx == getRowCount() -1 ?
                       Integer.valueOf(NO_VALUE)
                     : Integer.valueOf( v - 1);
        }
        catch(NumberFormatException nfe)
        {
            throw new GrifException(nfe);
        }
    }
    //===========================================================
    @Override
    public String convertModelObjectToString(Object value,
        int modelRowIdx, int modelColIdx)
    {
        // Inverse of the conversion above: stored indices are written one-based, so 2 becomes "3".
        if( !_type.isLoopProfile() )
            return (String)value;

        int colCount = getColumnCount();
        // Si indice ou id. de la phase suivante
        if( modelColIdx != 0
            && modelColIdx != colCount-1 )
            return (String)value;

        int v = (Integer)value;
        // On the last row, for example row 3 of 4, NO_VALUE becomes "5", which reads back as
        // NO_VALUE. On other rows it reads back as the explicit index row+1, which getArgs turns
        // into the same argument.
        if( NO_VALUE == v )
        {
            // Pas de phase suivante saisie :
            // on renvoie l'index utilisateur de la ligne suivante
            return String.valueOf(modelRowIdx+2); // index uilisateur -> modelRowIdx + 1 + 1
        }
        // Sinon, on envoie l'index utilisateur
        return String.valueOf(v+1);
    }
    //===========================================================
    //===========================================================
    //===========================================================
    private class ComboBoxModelPhases
        implements ComboBoxModel<Integer>,
        TableModelListener
    {
        private java.util.List<ListDataListener> listDataListeners = new ArrayList<ListDataListener>();
        /**
         * The selection is only stored; changing it fires no list event.
         */
        private Object selectedItem;
        //===========================================================
        public ComboBoxModelPhases(TableModel model)
        {
            // Listening to the outer model keeps the phase list in step when rows are added or
            // removed.
            model.addTableModelListener(this);
        }
        //===========================================================
        @Override
        public int getSize()
        {
            // One entry per row, plus a trailing NO_VALUE entry that stands for no explicit next
            // phase.
            return QTabProfilsTableModel.this.getRowCount() +1;
        }
        //===========================================================
        @Override
        public Integer getElementAt(int index)
        {
            if( index >= QTabProfilsTableModel.this.getRowCount() )
                return Integer.valueOf(NO_VALUE);

            // Entries are the Integers in column 0, the zero-based phase indices.
            return (Integer)QTabProfilsTableModel.this.getValueAt(index, 0);
        }
        //===========================================================
        @Override
        public void addListDataListener(ListDataListener l)
        {
            listDataListeners.add(l);
        }
        //===========================================================
        @Override
        public void removeListDataListener(ListDataListener l)
        {
            listDataListeners.remove(l);
        }
        //===========================================================
        @Override
        public void setSelectedItem(Object anItem)
        {
            selectedItem = anItem;
        }
        //===========================================================
        @Override
        public Object getSelectedItem()
        {
            return selectedItem;
        }
        //===========================================================
        @Override
        public void tableChanged(TableModelEvent e)
        {
            // On notifie des changements de contenu
            for(ListDataListener l : listDataListeners)
                l.contentsChanged( new ListDataEvent(this,0, 0, QTabProfilsTableModel.this.getRowCount() +1) );
        }
        //===========================================================
    }
    //===========================================================
    private String getPhaseName(int phaseIdx)
    {
        // Turns a zero-based index into its one-based label, so index 0 gives "Phase 1".
        StringBuilder sb = new StringBuilder();
        sb.append("Phase ");
        sb.append( String.valueOf(phaseIdx+1)); // Phase + id.
        return sb.toString();
    }
    //===========================================================
}
