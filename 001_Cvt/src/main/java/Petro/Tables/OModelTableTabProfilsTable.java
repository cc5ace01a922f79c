/*
 * Column-list table for a profile, where the superclass builds the edit command and the column
 * define command. This subclass adds the cumulated-quantity flag to the edit and switches profiles
 * that are not time-value profiles to a flow-parsing column command. Cells are drawn like the
 * argument table, in grey when a plugin locks "Args". They are edited with the profile cell editor
 * created with true, where the argument table passes false.
 */
package Petro.Tables;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdModifierArray;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.WithPluginDefine;
import Cvt.TableLog.ModelTableLogAbstract;

import Petri.Doc.PLogTab;

import Petri12.Box.QTabProfilsTableModel;
import Petri12.Doc.QLogTabProfils;
import Petri12.Tables.QModelTableTabProfilsTable;
import Petri12.Tables.TabProfilsSimulationValueToolTipRenderer;

import Petro.Box.OTabProfilsTableModel;
import Petro.Cmd.CmdLogModifierCollectionFLOParamCompiler;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;

import java.awt.Color;
import java.awt.Component;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**Le ModelTable de la liste des colonnes du tableau d'une courbe.
 */
public class OModelTableTabProfilsTable extends QModelTableTabProfilsTable
    {
    public OModelTableTabProfilsTable( ModelTableLogAbstract baseTableModel )
	{ super( baseTableModel ); }

    //[Edit]
    public CmdLogModifier getModificationCommand( Object item, Logical log, int c ) throws GrifException
	{
	// Assumes the superclass returns a CmdModifierArray or null; a null result passes the cast and
	// then skips the extra command below.
	CmdModifierArray cmds = (CmdModifierArray)super.getModificationCommand( item, log, c );
	// The cumulated flag that the editor returns for a quantity profile joins the same command
	// array, so undoing the cell edit restores it too.
	CvtBool cumulated = (CvtBool)((Map<String, Object>)item).get( "QtyCumulated" );
	if ( (cmds != null) && (cumulated != null) && (log instanceof QLogTabProfils) && ((QLogTabProfils)log).isQtyProfile() )
	    cmds.add( new CmdLogChgDataProperty( getDoc(), log, "QtyCumulated", cumulated ) );
	return( cmds );
	}
    protected CmdLogChgPropertyEX getCmdColsDefine( Document doc, PLogTab tab, List<FormatLogicals> cols )
	{
	// Anything that is not a QLogTabProfils, or is a time-value profile, keeps the superclass
	// command unchanged.
	if ( ((tab instanceof QLogTabProfils) == false) || (((QLogTabProfils)tab).isTimeValueProfile() == true) ) 
	    return( super.getCmdColsDefine( doc, tab, cols ) );
	// The remaining profiles get a command on "colnames" that compiles the columns with
	// FLOWPARSING and type 1. OModelTableTabQtyFlow uses the same settings when its flow is
	// changed.
	CmdLogModifierCollectionFLOParamCompiler cmdCols = new CmdLogModifierCollectionFLOParamCompiler( doc, tab, "colnames", cols );
	cmdCols.setParsingType( OCompilHelper.FLOWPARSING );
	cmdCols.setType( 1 );
	return( cmdCols );
	}

    //[Présentation]
    public TableCellRenderer getColumnCellRenderer( int column )
	{
	return( new TabProfilsSimulationValueToolTipRenderer()
	    {
	    protected QTabProfilsTableModel createModel() { return( new OTabProfilsTableModel() { protected DataManager getLogicalManager() { return( OModelTableTabProfilsTable.this._dataManager ); } } ); }
	    
	    public Component getTableCellRendererComponent( JTable table, Object value, 
		boolean isSelected, boolean hasFocus, int rowInTable, int columnInTable )
		{
		Component comp = super.getTableCellRendererComponent( table, value, isSelected, hasFocus, rowInTable, columnInTable );
		// Convert the view row to the model row before looking up the logical, since sorting can
		// reorder the view.
		int row = table.convertRowIndexToModel( rowInTable );
		Logical log = OModelTableTabProfilsTable.this.getLogical( row );
		if ( log instanceof WithPluginDefine )
		    { if ( ((WithPluginDefine)log).isLockedByPlugin( "Args" ) ) comp.setForeground( Color.GRAY ); }
		return( comp );
		}
	    } );
	}
    public TableCellEditor getColumnCellEditor( int column )
	{ return( new OLogTabCellEditorProfil( this, true ) ); }    
    }
