/*
 * Shows the "Steps" property of each profile row as one editable column, edited as an expression
 * and saved through a document command that checks the value as an integer.
 */
package Petro.Tables;

import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import Petri12.Res.ResPetri12;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

import java.util.List;

import javax.swing.table.TableCellEditor;

class OModelTableTabProfilSteps extends ModelTableLogDelegate
    {
    public OModelTableTabProfilSteps( ModelTableLogAbstract baseTableModel )
	{ super( baseTableModel ); }

    //[Présentation]
    public int getColumnCount()
	{ return( 1 ); }
    /**
     * The column index is ignored because there is only one column, and the property object is
     * returned as stored; getColumnClass types it as FormatLogicals.
     */
    public Object getValueAt( int rowIndex, int columnIndex )
	{ return( getLogical( rowIndex ).getProperty( "Steps" ) ); }
    public String getColumnName( int column )
	{ return( ResPetri12.getString( "DLG_EDIT_TAB_PROFILE_STEPS" ) ); }
    public Class<?> getColumnClass( int columnIndex )
	{ return( FormatLogicals.class ); }
    public int getColPreferedSize( int col )
	{ return( 80 ); }

    //[Edit]
    public boolean isCellEditable( int rowIndex, int columnIndex )
	{ return( true ); }
    public boolean isMultipleEditAllowed( int col, List<Integer> selectedRows )
	{ return( true ); }
    /**
     * The command comes from the shared expression helper with MODE_CHECK_INT, so the entered
     * expression is checked in integer mode against the row's "Steps" property.
     */
    public CmdLogModifier getModificationCommand( Object item, Logical log, int column ) throws GrifException, GrifRuntimeException
	{ return( OModelTableBlocAbstract.createExprModifier( _dataManager.getDoc(), log, item,"Steps", CmdLogChgPropertyEX.MODE_CHECK_INT ) ); }
    /**
     * A new expression editor bound to this table's data manager is created on each call.
     */
    public TableCellEditor getCellEditor( int row, int col )
	{ return( ModelTableLogUtils.createExprEditor( _dataManager, false ) ); }
    }
