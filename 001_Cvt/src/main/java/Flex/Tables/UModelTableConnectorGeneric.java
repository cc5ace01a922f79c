/*
 * Table model for the generic connector logicals of a document. It extends the shared connector
 * table with a type column, a Petri file column and trailing attribute-value columns handled by a
 * delegate. Each accessor tests the column index in the same order: type, then file, then any
 * index at or past the first attribute index, which is shifted and forwarded to the delegate. Any
 * other index falls back to the superclass. Edits to the file column become format-logical
 * commands on the PetriFile property, and changeDoc keeps the delegate on the same document as the
 * table.
 */
package Flex.Tables;

import Cvt.Appl;
import Cvt.Att.Tables.ModelTableAttValuesDelegate;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.File.LogFile;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Flex.Doc.ULogConnectGeneric;

import Petro.Res.ResPetro;
import Petro.Tables.OModelTableConnectorAbstract;
import Petro.Tables.PetriFileTableCellEditor;

import Util.Exception.GrifException;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;
import Util.Txt.StringUtils;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class UModelTableConnectorGeneric extends OModelTableConnectorAbstract
{
	/**
	 * Fixed positions of the two columns added by this model; getColumnCount counts them as its "+
	 * 2" ahead of the attribute columns.
	 */
	protected static final int IDX_TYPE = 5 ;
	protected static final int IDX_FILE = 6	;	
	
	//  COLONNES AJOUTEES POUR LES ATTRIBUTS
	private static final int ATT_VALUES_FIRST_IDX = (IDX_FILE + 1) ;
	/**
	 * The delegate sees indexes relative to ATT_VALUES_FIRST_IDX (7), so model column 9 reaches it
	 * as its column 2.
	 */
	private ModelTableAttValuesDelegate _attValuesModel = new ModelTableAttValuesDelegate(this,ATT_VALUES_FIRST_IDX);
	
	
	public UModelTableConnectorGeneric(Appl appl)
	{
		super(appl, 69);
	}

	@Override
	protected boolean isDataForMe(Logical log)
	{
		// Only generic connectors become rows, which lets getValueAt cast every row's logical to
		// ULogConnectGeneric.
		return log instanceof ULogConnectGeneric;
	}
	
	@Override
	public void changeDoc(Document doc)
	{
		super.changeDoc(doc);
		// The delegate must follow the same document, or its attribute columns would describe the
		// previous one.
		_attValuesModel.changeDoc(doc);
	}	
	
	@Override
	public int getColumnCount()
	{
		// The superclass columns, plus the type and file columns, plus however many attribute
		// columns the delegate currently exposes.
		return super.getColumnCount() + 2 + _attValuesModel.getColumnCount();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		ULogConnectGeneric conn = (ULogConnectGeneric)getLogical(rowIndex);
		// The type text is derived from the convergence code. Codes 0 and 1 give the converging
		// and diverging labels, and 2 or any unknown code gives an empty string.
		if (columnIndex == IDX_TYPE) switch (conn.getConvergence())
		{
		case 0:
			return ResPetro.getString("TOOL_CONNECTOR_CONV");
		case 1:
			return ResPetro.getString("TOOL_CONNECTOR_DIV");
		case 2:
			return "";
		// Code 3 shows the counts of previous and next elements, for example 2 and 3 give "2 - 3".
		// If either count is 0, the cell stays empty.
		case 3:
			{
				int prev = conn.getCountPrev();
				if (prev == 0) return "";
				int next = conn.getCountNext();
				if (next == 0) return ""; // on ne peut determiner
				return "" + prev + " - " + next;
			}
		default:
			return "";
		}
		if (columnIndex == IDX_FILE)
			return conn.getFLProperty("PetriFile").toString(); 
		
		if (columnIndex >= ATT_VALUES_FIRST_IDX)
		{
			return _attValuesModel.getValueAt(rowIndex, columnIndex - ATT_VALUES_FIRST_IDX);
		}
		// Columns below the type column are left to the superclass.
		return super.getValueAt(rowIndex, columnIndex);
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// The type is computed from the connector's links, so it cannot be edited; the file column
		// can.
		if (columnIndex == IDX_TYPE) // col type 
			return false;
		if (columnIndex == IDX_FILE) // col fichier
			return true;
		if (columnIndex >= ATT_VALUES_FIRST_IDX)
		{
			return _attValuesModel.isCellEditable(rowIndex, columnIndex - ATT_VALUES_FIRST_IDX);
		}
		return super.isCellEditable(rowIndex, columnIndex);
	}

	
	@Override
	public Class getColumnClass(int column)
	{
		switch(column)
		{
		case IDX_TYPE : return String.class;
		case IDX_FILE : return String.class;
		default:
			if (column >= ATT_VALUES_FIRST_IDX)
			{
				return _attValuesModel.getColumnClass(column - ATT_VALUES_FIRST_IDX);
			}
			return super.getColumnClass(column);
		}		
	}

	@Override
	public String getColumnName(int column)
	{
		switch(column)
		{
		case IDX_TYPE :return ResCvt.getString("GLOBAL_TYPE");
		case IDX_FILE : return ResCvt.getString("DLG_EDIT_PETRI_FILE");
		default:
			if (column >= ATT_VALUES_FIRST_IDX)
			{
				return _attValuesModel.getColumnName(column - ATT_VALUES_FIRST_IDX);
			}
			else
				return super.getColumnName(column);
		}
	}
		
	
	@Override
	public int[] getDefaultCols()
	{
		// Columns shown by default: superclass columns 0, 1, 3 and 4 plus type and file. Column 2
		// and all attribute columns are left out.
		return new int[]{0,1,3,4,IDX_TYPE,IDX_FILE};
	}


	@Override
	public CmdLogModifier getModificationCommand(Object value,Logical log,int columnIndex) throws GrifException
	{
		Document doc = getDoc();
		// Without a document there is nothing to modify, so no command is returned.
		if (doc == null) return null;
		
		if (columnIndex == IDX_FILE)
		{
			// Surrounding blanks are trimmed, and a blank entry becomes null.
			String path = StringUtils.trimToNull((String)value);
			// A path that points to a file held in the document is looked up by file name among
			// the document's FILES logicals.
			if (LogFile.isDocumentFileURI(path))
			{
				LogFile file = (LogFile) doc.getLogicalManager().findByName(
					DataTypes.FILES,LogFile.getFilename(path));
				if (file != null)
				{
					// When that file exists, the connector is linked to it through an unattached
					// FormatLogicals, and the command keeps its default compile setting.
					FormatLogicals fl = FormatLogicals.createUnAttachedFormatLogicals(file,log);
					return new CmdLogModifierFormatLogical(doc, log, "PetriFile",fl);
				}				
			}
			// Otherwise the raw path is stored as a plain FormatLogicals, and compilation is
			// turned off for this command.
			CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(getDoc(), log, "PetriFile",new FormatLogicals(path));
			cmd.setWithCompile(false);
			return cmd;
		}
		if (columnIndex >= ATT_VALUES_FIRST_IDX)
		{
			// Attribute columns build their commands through the delegate, using the shifted
			// index.
			return _attValuesModel.getModificationCommand(value, log, columnIndex - ATT_VALUES_FIRST_IDX);
		}
		
		return super.getModificationCommand(value, log, columnIndex);
	}

	//	--------------------------------------------------------------------------
//	 RENDERER, EDITEUR
	//--------------------------------------------------------------------------
	@Override
	public TableCellRenderer getColumnCellRenderer(int column)
	{
		switch (column)
		{
		case IDX_FILE:
			// A new renderer is built on each call; a null file value renders as an empty string.
			return new CvtTableCellRendererDisableable ()
			{
				@Override
				protected String getText(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row,
						final int column)
				{
					StringUtils.trimToNull((String)value);
					if (value == null) return ""; // pas de fichier, on renvoie une chaine vide
					return super.getText(table, value, isSelected, hasFocus, row, column);
				}
			};
		default:
			if (column >= ATT_VALUES_FIRST_IDX)
			{
				return _attValuesModel.getColumnCellRenderer(column - ATT_VALUES_FIRST_IDX);
			}
		return super.getColumnCellRenderer(column);
		}
	}
	
	@Override
	public TableCellEditor getColumnCellEditor(int column)
	{
		switch (column)
		{
		case IDX_FILE:
			// The file column gets a dedicated Petri file editor bound to this model.
			return new PetriFileTableCellEditor(this);
		default:
			if (column >= ATT_VALUES_FIRST_IDX)
			{
				return _attValuesModel.getColumnCellEditor(column - ATT_VALUES_FIRST_IDX);
			}
			else
				return super.getColumnCellEditor(column);
		}
	}

	@Override
	public Object convertStringToModelObject(String value,Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException
	{
		// The file column keeps the typed text unchanged, so getModificationCommand receives the
		// String it casts.
		if (modelColIdx == IDX_FILE) // = file
			return value;
		return super.convertStringToModelObject(value, expectedClass, modelRowIdx,
			modelColIdx);
	}
	
	
	

}
