/*
 * Extends the shared profile argument table so that edits go through the Petro define command, and
 * draws argument cells with a tool-tip renderer backed by a Petro profile model. The renderer's
 * model reads logicals from this table's own data manager, and rows whose logical is locked by a
 * plugin for "Args" are drawn in grey.
 */
package Petro.Tables;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.WithPluginDefine;
import Cvt.TableLog.ModelTableLogAbstract;

import Petri.Doc.PLogTab;

import Petri12.Box.QTabProfilsTableModel;
import Petri12.Cmd.QCmdTabProfilsDefine;
import Petri12.Doc.QLogTabProfils;
import Petri12.Tables.QModelTableTabProfilsArgs;
import Petri12.Tables.TabProfilsSimulationValueToolTipRenderer;

import Petro.Box.OTabProfilsTableModel;
import Petro.Cmd.OCmdTabProfilsDefine;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class OModelTableTabProfilsArgs extends QModelTableTabProfilsArgs
    {
    //[Init]
    public OModelTableTabProfilsArgs( ModelTableLogAbstract baseTableModel )
	{ super( baseTableModel ); }

    //[Edition]
    protected QCmdTabProfilsDefine getCmdTabDefine( Document doc, PLogTab tab, List<FormatLogicals> defines )
	{ return( new OCmdTabProfilsDefine( doc, (QLogTabProfils)tab, defines ) ); }

    //[Présentation]
    public TableCellRenderer getColumnCellRenderer( int column )
	{
	return( new TabProfilsSimulationValueToolTipRenderer()
	    {
	    // The anonymous model overrides getLogicalManager so that tool-tip values resolve against
	    // the same data manager as this table.
	    protected QTabProfilsTableModel createModel() { return( new OTabProfilsTableModel() { protected DataManager getLogicalManager() { return( OModelTableTabProfilsArgs.this._dataManager ); } } ); }
	    
	    public Component getTableCellRendererComponent( JTable table, Object value, 
		boolean isSelected, boolean hasFocus, int rowInTable, int columnInTable )
		{
		Component comp = super.getTableCellRendererComponent( table, value, isSelected, hasFocus, rowInTable, columnInTable );
		// The JTable may be sorted, so the view row is converted to the model row before
		// getLogical is asked for it.
		int row = table.convertRowIndexToModel( rowInTable );
		Logical log = OModelTableTabProfilsArgs.this.getLogical( row );
		if ( log instanceof WithPluginDefine )
		    { if ( ((WithPluginDefine)log).isLockedByPlugin( "Args" ) ) comp.setForeground( Color.GRAY ); }
		return( comp );
		}
	    } );
	}
    public TableCellEditor getColumnCellEditor( int column )
	{ return( new OLogTabCellEditorProfil( this, false ) ); }    
    }
