/*
 * Adds two columns to the profile table for quantity profiles: the flow a profile is based on and
 * whether its quantity is cumulated. The flow is read from and written to the first entry of the
 * profile's "colnames" list, and the flag is the "QtyCumulated" data property. Rows that are not
 * quantity profiles show null and false, cannot be edited, and yield no command.
 */
package Petro.Tables;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import Petri12.Doc.QLogTabProfils;
import Petri12.Tables.QModelTableTabProfilsTable;

import Petro.Cmd.CmdLogModifierCollectionFLOParamCompiler;
import Petro.Doc.OLogFlow;
import Petro.Res.ResPetro;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.TableCellEditor;

class OModelTableTabQtyFlow extends ModelTableLogDelegate
    {
    //[Présentation]
    public static final int IDX_FLOW = 0;
    public static final int IDX_QTY = 1;

    //[Init]
    public OModelTableTabQtyFlow( ModelTableLogAbstract baseTableModel )
	{ super( baseTableModel ); }

    //[Présentation]
    public int getColumnCount()
	{ return( 2 ); }
    public Object getValueAt( int rowIndex, int columnIndex )
	{
	// Every row logical is cast to QLogTabProfils, so a row of another type throws
	// ClassCastException.
	QLogTabProfils log = (QLogTabProfils)getLogical( rowIndex );
	switch ( columnIndex )
	    {
	    case IDX_FLOW:
		if ( log.isQtyProfile() == false ) return( null );
		List<FormatLogicals> flColumns = (List<FormatLogicals>)log.getProperty( "colnames" );
		// An empty column list yields null instead of an index error; otherwise the first logical
		// of column 0 is the flow shown.
		return( (flColumns.isEmpty() == false) ? flColumns.get( 0 ).getFirstLogical() : null );
	    case IDX_QTY:
		// Non-quantity profiles always show false, whatever the stored flag.
		return( log.isQtyProfile() && log.isBoolProperty( "QtyCumulated" ) );
	    }
	return( null );
	}
    public String getColumnName( int column )
	{
	switch ( column )
	    {
	    case IDX_FLOW: return( ResPetro.getString( "DLG_PROFILS_QTY_FLOW" ) );
	    case IDX_QTY : return( ResPetro.getString( "DLG_PROFILS_QTY_CUMULATED" ) );
	    }
	return( null );
	}
    public String getHeaderToolTip( int col )
	{
	switch ( col )
	    {
	    case IDX_FLOW: return( ResPetro.getString( "DLG_PROFILS_QTY_FLOW_TOOLTIP" ) );
	    case IDX_QTY : return( ResPetro.getString( "DLG_PROFILS_QTY_CUMULATED_TOOLTIP" ) );
	    }
	return( null );
	}
    public Class<?> getColumnClass( int columnIndex )
	{
	switch ( columnIndex )
	    {
	    case IDX_FLOW: return( Logical.class );
	    case IDX_QTY : return( Boolean.class );
	    }
	return( null );
	}
    public int getColPreferedSize( int col )
	{
	switch ( col )
	    {
	    case IDX_FLOW: return( 30 );
	    case IDX_QTY : return( 10 );
	    }
	return( super.getColPreferedSize( col ) );
	}

    //[Edition]
    public boolean isCellEditable( int rowIndex, int columnIndex )
	{ QLogTabProfils log = (QLogTabProfils)getLogical( rowIndex ); return( log.isQtyProfile() ); }
    public boolean isMultipleEditAllowed( int col, List<Integer> selectedRows )
	{ return( QModelTableTabProfilsTable.isMultipleEditAllowed( this, selectedRows ) ); }
    public CmdLogModifier getModificationCommand( Object item, Logical log, int column ) throws GrifException, GrifRuntimeException
	{
	assert( _dataManager != null );
	QLogTabProfils tab = (QLogTabProfils)log;
	if ( tab.isQtyProfile() == false ) return( null );
	Document doc = _dataManager.getDoc();
	switch ( column )
	    {
	    case IDX_FLOW:
		OLogFlow flow = (OLogFlow)item;
		// The chosen flow is placed first, then each flow the data manager iterates is appended.
		// With flows A, B and C and B chosen, the list is B, A, B, C, and getValueAt shows B
		// because it reads index 0.
		List<FormatLogicals> newColumns = new ArrayList();
		newColumns.add( FormatLogicals.createUnAttachedFormatLogicals( flow, null ) );
		for ( Iterator it = _dataManager.iterator( DataTypes.PETRO_FLOW ); it.hasNext(); )
		    {
		    OLogFlow f = (OLogFlow)it.next();
		    newColumns.add( FormatLogicals.createUnAttachedFormatLogicals( f, null ) );
		    }
		// The list is applied with the same flow-parsing compiler command and type 1 that
		// OModelTableTabProfilsTable uses for its column list.
		CmdLogModifierCollectionFLOParamCompiler cmdCols = new CmdLogModifierCollectionFLOParamCompiler( doc, log, "colnames", newColumns );
		cmdCols.setParsingType( OCompilHelper.FLOWPARSING );
		cmdCols.setType( 1 );
		return( cmdCols );
	    case IDX_QTY:
		// The editor value is wrapped in a CvtBool before being stored as the QtyCumulated data
		// property.
		return( new CmdLogChgDataProperty( doc, log, "QtyCumulated", new CvtBool( item ) ) );
	    }
	return( null );
	}
    public TableCellEditor getColumnCellEditor( int column )
	{
	switch ( column )
	    {
	    // The flow column uses a combo of logicals from the data manager; other columns fall back
	    // to the superclass editor.
	    case IDX_FLOW: return( ModelTableLogUtils.createLogComboEditor( _dataManager, 89, false ) );
	    default      : return( super.getColumnCellEditor( column ) );
	    }
	}
    }
