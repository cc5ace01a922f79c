/*
 * Shows one column per row of SSIF logicals: the boolean reference held by the part that `_partID`
 * selects, with a combo box to pick a new one. Each time editing starts, the editor rebuilds its
 * item list for that row. The list is null followed by `ExistingPartPanel.getReferences` for the
 * row's part. The cell renderer and the combo's list renderer share `getUserUnderstandableName`
 * for their text. The chosen value goes to `getModificationCommand`, which checks it and returns a
 * command that has already been run to set the part's "Boolref" property.
 */
package SIL.Tables.delegates;

import Bool.BooleanReference;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.Util.Swing.CvtComboBoxStatic;

import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Ihm.SArch.ExistingPartPanel;
import SIL.Res.ResSIL;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class SModelTableExistingPart extends ModelTableLogDelegate{
	
	/**
	 * Chooses which part of each row's SSIF the column reads and edits; its description is also
	 * the header text and goes into the tooltip.
	 */
	private final SPart.PartID _partID;

	public SModelTableExistingPart(ModelTableLogAbstract baseTableModel, SPart.PartID partID) {
		super(baseTableModel);
		_partID = partID;
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public String getColumnName(int column) {
		return _partID.getDesc();
	}
	

	@Override
	public String getHeaderToolTip(int col) {
		final String partDesc = _partID.getDesc();
		return ResSIL.msgFormat("DLG_SIF_MODEL_PART_DESCR_MF", partDesc);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		SSIF sif = (SSIF)getLogical(rowIndex);
		return sif.getPart(_partID).getBooleanReference();
	}
	
	@Override
	public boolean isCellEditable(int r, int c) {
		return true;
	}
	
	@Override
	public int[] getDefaultCols() {
		return new int[0];
	}
	
	@Override
	public TableCellEditor getCellEditor(int row, int col) {
		
		// A new combo with an empty model on every call; the real items are put in when editing
		// starts, in `getTableCellEditorComponent`.
		CvtComboBoxStatic combo = new CvtComboBoxStatic(new DefaultComboBoxModel());
		
		combo.setRenderer(new DefaultListCellRenderer() {

			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				final JLabel renderedcomp = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

				renderedcomp.setText(getUserUnderstandableName(value));

				return renderedcomp;
			}
		});
		
		return new ComboBoxCellEditor(combo) {
			
			@Override
			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
					int col) {
				if( _dataManager != null){
					// The table passes a view row, so it is converted to a model row so that
					// sorting or filtering still finds the right SSIF.
					int modelIdx = table.convertRowIndexToModel(row);
					SSIF sif = (SSIF)getLogical(modelIdx);
					final List<BooleanReference> possibleRef = ExistingPartPanel.getReferences(sif.getPart(_partID), getDataManager());
					// Null at index 0 lets the user clear the reference; the renderer shows it as
					// empty text.
					possibleRef.add(0, null);
					getEditor().setModel(new DefaultComboBoxModel<>(possibleRef.toArray()) );
					getEditor().setEditable(false);
				}
										
				return super.getTableCellEditorComponent(table, value, isSelected, row, col);
			}
		};
	}
	
	@Override
	public TableCellRenderer getCellRenderer(int row, int col) {
		return new CvtTableCellRenderer(){
			@Override
			protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
				return getUserUnderstandableName(value);
			}
			
		};
	}
	
	/**
	 * Builds "<sif name> - <part description>"; for example, a part whose SIF is named "SIF1" and
	 * whose partid description is "Sensor" gives "SIF1 - Sensor". Null or any value that is not an
	 * SPart gives "".
	 */
	private String getUserUnderstandableName(Object value) {
		if(value == null) {
			return "";
		}
		
		if(!(value instanceof SPart)) {
			return "";
		}
		
		final SPart part = (SPart) value;
		final StringBuilder sb = new StringBuilder();
		sb.append(part.getSif().getUserUnderstandableName());
		sb.append(" - ");
		sb.append(((SPart.PartID)part.getProperty("partid")).getDesc());
		return sb.toString();
	}

    
    @Override
    public CmdLogModifier getModificationCommand(Object item, Logical log, int c)throws GrifException,GrifRuntimeException {
    	SSIF sif = (SSIF) log;
    	SPart sifPart = sif.getPart(_partID);
    	
    	// Choosing the row's own part would make it reference itself, so this is rejected as a
    	// loop.
    	if(item == sifPart) {
    		throw new GrifException(ResCvt.getString("VERIFY_LOOP"));
    	}
    	
    	if(item != null) {
	    	final SPart newPart = (SPart)item;
	    	// A target must have the same partid as the row's part and must hold no reference of
	    	// its own, so a chosen part never points on to another.
	    	if(!newPart.getProperty("partid").equals(sifPart.getProperty("partid"))) {
	    		throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
	    	}
	    	
	    	if(newPart.getBooleanReference() != null ) {
	    		throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
	    	}
    	}
    	
    	FormatLogicals newProp = null;
    	
    	// A null item leaves `newProp` null, and the command then sets "Boolref" with no value.
    	if( item != null ) {
    		newProp = FormatLogicals.createUnAttachedFormatLogicals((Logical)item, sifPart);
    	}
    	CmdLogModifierFormatLogical cmdUpdateLog = 
    		new CmdLogModifierFormatLogical(getDoc(), sifPart, "Boolref", newProp);
    	// The command runs here, before it is returned, so the caller gets a change that is
    	// already applied.
    	cmdUpdateLog.firstdo();
        return cmdUpdateLog;
	}
}
