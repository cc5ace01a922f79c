/*
 * Extends the place table model with a boolean sojourn-result column at index 8, followed by a
 * variable block of attribute-value columns. Calls for columns 9 and above go to a
 * ModelTableAttValuesDelegate, with the index shifted down by 9. Most base columns are passed to
 * PModelTablePlace. Values are read from the PLACES logicals of the data manager. Edits are not
 * written directly: they become CmdLogModifier commands, and building them assumes the application
 * is in create mode.
 */
package Petri12.Tables;

import Cvt.Appl;
import Cvt.Att.Tables.ModelTableAttValuesDelegate;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import Petri.Tables.PModelTablePlace;

import Petri12.Res.ResPetri12;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class QModelTablePlace extends PModelTablePlace {
	
	/**
	 * Column for the place's "SpecifResult" flag. The attribute block starts right after it, so
	 * moving this index also moves ATT_VALUES_FIRST_IDX and every forwarded index.
	 */
	protected static final int IDX_SPECIF_RESULT = 8;
	
	private static final int ATT_VALUES_FIRST_IDX = IDX_SPECIF_RESULT+1;
	/**
	 * Built with the same offset that each forwarding method subtracts, so the delegate's column 0
	 * is table column 9.
	 */
	private ModelTableAttValuesDelegate _attValuesModel = new ModelTableAttValuesDelegate(this, ATT_VALUES_FIRST_IDX);

	public QModelTablePlace(Appl appl) {
		super(appl);
	}
	
	
	
	//delegue tt a _attValuesModel
	@Override
	public void changeDoc(Document doc) {
		// The delegate gets the document too, so the attribute columns read from the same document
		// as the base columns after a switch.
		super.changeDoc(doc);
		_attValuesModel.changeDoc(doc);
	}
	
	@Override
	public int[] getBatchMofiableColumns() {
		// Only the initial-marking column accepts a batch edit; getProperty and
		// getColumnIdxForProp give it the property name "Init".
		return new int[] {IDX_INIT};
	}


	@Override
	public String getProperty(int columnIndex) {
		switch(columnIndex){
		case IDX_INIT : 
			return "Init";
		default:
			return super.getProperty(columnIndex);
		}
	}

	@Override
	public int getColumnIdxForProp(String prop){
		// Inverse of getProperty: "Init" maps back to IDX_INIT, and any other name is resolved by
		// the parent.
		if ("Init".equals(prop))
			return IDX_INIT;
		return super.getColumnIdxForProp(prop);		
	}


	@Override 
	public TableCellRenderer getColumnCellRenderer(int column){
		// Example: table column 11 is requested from the delegate as its column 2.
		if(column>= ATT_VALUES_FIRST_IDX)
			return _attValuesModel.getColumnCellRenderer( column-ATT_VALUES_FIRST_IDX);
		else
			return super.getColumnCellRenderer(column);
	}

	@Override 
	public TableCellEditor  getColumnCellEditor(int column){
		// Below the attribute block this returns null for every column without asking the parent.
		if(column>= ATT_VALUES_FIRST_IDX)
			return _attValuesModel.getColumnCellEditor( column-ATT_VALUES_FIRST_IDX);
		else
			return null;		
	}

	@Override 
	public int getColumnCount(){
		// Example: with 3 attribute columns the table has 9 + 3 = 12 columns; with none it has
		// only the 9 fixed ones.
		return ATT_VALUES_FIRST_IDX + _attValuesModel.getColumnCount();
	}



	@Override
	public String getColumnName(int column){
		switch(column){
		case IDX_ID :
		case IDX_NAME  :
		case IDX_AUTONAME  :
		case IDX_INIT  :
		case IDX_TOKENS  :
		case IDX_PAGE  :
		case IDX_SHORTCUTS  :
		case IDX_CREATE:
			return super.getColumnName(column);			
		case IDX_SPECIF_RESULT :
			return ResPetri12.getString("DLG_PLACE_SPECIF_RESULT_SOJOURN");
		default :
			if(column >= ATT_VALUES_FIRST_IDX)
				return _attValuesModel.getColumnName(column-ATT_VALUES_FIRST_IDX);
			else
				return super.getColumnName(column);			
		}
	}
	
	@Override
	public Class getColumnClass(int column){
		switch(column){
		case IDX_SPECIF_RESULT :
			return Boolean.class;
		default :
			if(column >= ATT_VALUES_FIRST_IDX)
				return _attValuesModel.getColumnClass( column-ATT_VALUES_FIRST_IDX);
			else
				return super.getColumnClass(column);			
		}
	}



	@Override
	public int[] getDefaultCols() {
		return new int[] {IDX_ID, IDX_NAME, IDX_AUTONAME, IDX_INIT};
	}

	@Override
	public int getColPreferedSize(int column){
		switch(column){
		case IDX_ID:
		case IDX_NAME:
		case IDX_AUTONAME:
		case IDX_INIT:
		case IDX_CREATE:
		case IDX_SPECIF_RESULT :
			return 40;  //correspond a la taille d un bool
		default:
			if(column>= ATT_VALUES_FIRST_IDX)
				return _attValuesModel.getColPreferedSize( column-ATT_VALUES_FIRST_IDX);
			else			
				return super.getColPreferedSize(column);
		}
	}






	//----------------------- values  -------------------------------------
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Row indices address the PLACES list of the data manager, and the logical is fetched even
		// when the parent or the delegate answers.
		assert _dataManager != null;
		Logical log = _dataManager.get(DataTypes.PLACES, rowIndex);
		assert log != null;
		switch(columnIndex){
		case IDX_ID :
		case IDX_NAME  :
		case IDX_AUTONAME  :
		case IDX_INIT  :
		case IDX_TOKENS  :
		case IDX_PAGE  :
		case IDX_SHORTCUTS  :
		case IDX_CREATE:
			return super.getValueAt(rowIndex, columnIndex);
		case IDX_SPECIF_RESULT :
			// Same property that getModificationCommand rewrites for this column.
			return log.getBoolProperty("SpecifResult");
		default :
			if(columnIndex >= ATT_VALUES_FIRST_IDX)
				return _attValuesModel.getValueAt( rowIndex,columnIndex-ATT_VALUES_FIRST_IDX);
			else
				return null;	
		}
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if(columnIndex >= ATT_VALUES_FIRST_IDX)
			return _attValuesModel.isCellEditable( rowIndex,columnIndex-ATT_VALUES_FIRST_IDX);
		else
			return columnIndex <= 3 || columnIndex == IDX_SPECIF_RESULT;
	}

	//----------------------- gestion modification (commandes) -------------------------------------

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int column) throws GrifException {
		assert _dataManager != null;
		assert _appl.getCurrentMode().isCreateMode();
		assert log != null;
		// Tokens, page, shortcuts and create are not listed here, so they reach the default
		// branch.
		switch(column){
		case IDX_ID :
		case IDX_NAME  :
		case IDX_AUTONAME  :
		case IDX_INIT  :
			return super.getModificationCommand(item, log, column);
		case IDX_SPECIF_RESULT :
			// The edited value is wrapped as a CvtBool and applied through a property-change
			// command, not set on the logical here.
			return new CmdLogChgDataProperty(getDoc(), log, "SpecifResult", new CvtBool(item));
		default :
			if(column >= ATT_VALUES_FIRST_IDX)
				return _attValuesModel.getModificationCommand( item, log,column- ATT_VALUES_FIRST_IDX);
			else
				return null;
		}
	}

	@Override
	public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException {
		// Text conversion uses the same split as the other methods: attribute columns go to the
		// delegate with the shifted index.
		if(modelColIdx >= ATT_VALUES_FIRST_IDX)
			return _attValuesModel.convertStringToModelObject(value, expectedClass, modelRowIdx,modelColIdx-ATT_VALUES_FIRST_IDX);
		else
			return super.convertStringToModelObject(value,expectedClass,modelRowIdx,modelColIdx);
	}
}
