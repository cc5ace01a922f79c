/*
 * A table model delegate for SIF components (SLogComponent rows) with ten columns in fixed `IDX_`
 * order: id, code, name, nickname, description, identical-to, instrument type, manufacturer, data
 * source and the SIFs that use the component. `_typeEnumerate` chooses the enum type and the
 * editor for the instrument-type column. Most values come from the base class through
 * `getProperty`. Identical-to and the SIF list are computed in `getValueAt`. Edits become commands
 * in `getModificationCommand`, and some columns are checked first. Columns marked BDD have string
 * codes that map to and from indices. The nested `WithCharacter` adds an eleventh column for the
 * determined character and puts its code first in the set order.
 */
package SIL.Tables.delegates;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;
import Cvt.Util.Swing.CvtComboBoxStatic;

import SIL.ActuatorsType;
import SIL.Cmd.SCmdLogChgComponentID;
import SIL.Doc.SComponentCode;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentPrimActuator;
import SIL.Doc.SLogComponentSecActuator;
import SIL.Doc.SLogComponentSensor;
import SIL.Doc.SLogComponentSolver;
import SIL.Doc.SSIF;
import SIL.Ihm.SComp.IdenticalToComboRenderer;
import SIL.Ihm.SComp.IdenticalToCompPanel;
import SIL.Res.ResSIL;
import SIL.SensorsType;
import SIL.SolverType;

import Util.Bean.CvtLong;
import Util.EnumWithDesc;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Swing.combo.JComboBoxForEnumRenderer;

import java.awt.Component;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/** mod√®le table */
public class SModelTableIdentificationDelegate extends SModelTableAbsDelegate
{
	/**
	 * Model column indices; from `IDX_IDENTICAL_TO` on, each is the previous one plus 1, so
	 * `IDX_IDENTICAL_TO` is 5, `IDX_SIFS` is 9 and `COL_COUNT` is 10.
	 */
	public final static int 	IDX_ID            = 0;
	public final static int 	IDX_CODE          = 1;
	public final static int 	IDX_NAME          = 2;
	public final static int 	IDX_NICKNAME      = 3;
	public final static int 	IDX_DESC       	  = 4;
	public final static int 	IDX_IDENTICAL_TO  = IDX_DESC + 1;
	public final static int 	IDX_TYPE_INSTRU   = IDX_IDENTICAL_TO + 1;
	public final static int 	IDX_MANUFACTURER  = IDX_TYPE_INSTRU + 1;
	public final static int 	IDX_SOURCE        = IDX_MANUFACTURER + 1;
	public final static int 	IDX_SIFS          = IDX_SOURCE + 1;
	public final static int 	COL_COUNT         = IDX_SIFS + 1;
	
	/**
	 * Every column except `IDX_NICKNAME`.
	 */
	public final static int 	DEFAULT_COLS[] 	  = {IDX_ID, IDX_CODE, IDX_NAME, IDX_DESC, IDX_IDENTICAL_TO,
			IDX_TYPE_INSTRU, IDX_MANUFACTURER, IDX_SOURCE, IDX_SIFS};
	
	/**
	 * 0, 1 and 2 select SensorsType, ActuatorsType and SolverType in `getColumnClass` and
	 * `getColumnCellEditor`. Any other value gives EnumWithDesc and a combo filled per row.
	 */
	public final int	_typeEnumerate;
	/**
	 * Codes for the five BDD columns; `getColumnCode`, `getColumnIndex` and `CODE_ORDER` all use
	 * them.
	 */
	public static final String CODE_ID = "ID";
	public static final String CODE_DESC = "DESCRIPTION";
	public static final String CODE_TYPE_INSTRU = "INSTRUMENTED_TYPE";
	public static final String CODE_MANUFACTURER = "MANUFACTURER";
	public static final String CODE_SOURCE = "DATA_SOURCE";
	
	public  SModelTableIdentificationDelegate(ModelTableLogAbstract baseTableModel, int	type)
	{
		super(baseTableModel);
		_typeEnumerate = type;
	}
	
	@Override
	public int getColumnCount() { return COL_COUNT; }

	@Override
	public Class<?> getColumnClass(int column)
	{
		switch (column)
		{
			case IDX_ID:          return CvtLong.class;
			case IDX_CODE:        return SComponentCode.class;
			case IDX_NAME:        return String.class;
			case IDX_NICKNAME:    return String.class;
			case IDX_DESC:        return String.class;
			case IDX_IDENTICAL_TO: return SLogComponent.class;	
			case IDX_TYPE_INSTRU: switch (_typeEnumerate )
									{
									case 0 : return SensorsType.class; 
									case 1 : return ActuatorsType.class;
									case 2 : return SolverType.class;
									default : return EnumWithDesc.class;
									}	
			case IDX_MANUFACTURER: return String.class;
			case IDX_SOURCE:       return String.class;
			case IDX_SIFS:         return String.class;
			
			default:
				// An unknown column trips the assert when assertions are on; otherwise the base
				// class answers.
				assert(false);
				return super.getColumnClass(column);
		}
	}
	
	@Override
	public String getColumnName(int column)
	{
		switch (column)
		{
			case IDX_ID:          return ResCvt.getString("GLOBAL_ID");
			case IDX_CODE:        return ResSIL.getString("TABLEMODEL_CODE");
			case IDX_NAME:        return ResSIL.getString("TABLEMODEL_REPERE");
			case IDX_NICKNAME:    return ResSIL.getString("TABLEMODEL_NICKNAME");
			case IDX_DESC:        return ResCvt.getString("GLOBAL_DESCRIPTION");
			case IDX_IDENTICAL_TO: return ResSIL.getString("TABLEMODEL_IDENTICALTO");
			case IDX_TYPE_INSTRU: return ResSIL.getString("TABLEMODEL_INSTRUMENT_TYPE");
			case IDX_MANUFACTURER: return ResSIL.getString("TABLEMODEL_MANUFACTURER"); 
			case IDX_SOURCE:       return ResSIL.getString("TABLEMODEL_SOURCE");
			case IDX_SIFS:         return ResSIL.getString("TABLEMODEL_SIFS");
			
			default:
				assert(false);
				return super.getColumnName(column);
		}
	}
	
	/**{inheritDoc}
	 * 
	 * Ne masque pas : identificateur, code, nom, nickname */
	@Override
	public boolean hideIfDisable(int rowIndex, int columnIndex)
	{
		// These columns stay visible even when a row is disabled; the rest follow the base rule.
		switch (columnIndex)
		{
			case IDX_ID:
			case IDX_CODE:
			case IDX_NAME:
			case IDX_NICKNAME:
			case IDX_IDENTICAL_TO:
			case IDX_SIFS:
				return false;
			default:
				return super.hideIfDisable(rowIndex, columnIndex);
		}
	}
	
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// ID, name and nickname are always editable whatever the base class decides; other columns
		// are left to the base.
		switch (columnIndex)
		{
			case IDX_ID:
				return true;
			case IDX_NAME:
				return true;
			case IDX_NICKNAME :
				return true;
			default:
				return super.isCellEditable(rowIndex, columnIndex);
		}
	}
	
	@Override
	protected boolean isCellEditableExt(int rowIndex, int columnIndex) {
		// Code and the SIF list are never editable here, and neither is any index outside the ten
		// columns.
		switch (columnIndex)
		{
			case IDX_ID:          return true;  
			case IDX_CODE:        return false; 
			case IDX_NAME:        return true;  
			case IDX_NICKNAME:    return true;  
			case IDX_DESC:        return true; 
			case IDX_IDENTICAL_TO: return true;
			case IDX_TYPE_INSTRU: return true;
			case IDX_MANUFACTURER: return true;
			case IDX_SOURCE:       return true;
			case IDX_SIFS:         return false;
		}
		return false;
	}
	
	@Override
	public boolean isMultipleEditAllowed( int col, List<Integer> selectedRows )
	{
		// Multi-row editing is refused for columns that identify one component, for the
		// row-specific identical-to link and for the computed SIF list; other columns follow the
		// base.
		switch( col )
		{
			case IDX_ID:	return false;
			case IDX_CODE:	return false;
			case IDX_NAME:	return false;
			case IDX_NICKNAME:	return false;
			case IDX_IDENTICAL_TO : return false;
			case IDX_SIFS:	return false;
		}
		return super.isMultipleEditAllowed( col, selectedRows );
	}
	
	/**{inheritDoc} */
	@Override 
	public String getProperty( int columnIndex )
	{
		// Property names for the base class to read and write; the two columns with null here are
		// the ones `getValueAt` answers itself.
		switch (columnIndex)
		{
			case IDX_ID:          return "ID";
			case IDX_CODE:        return "Code";
			case IDX_NAME:        return "Name";
			case IDX_NICKNAME:    return "Nickname";
			case IDX_DESC:        return "Desc";
			case IDX_IDENTICAL_TO: return null;
			case IDX_TYPE_INSTRU: return "TypeInstru";
			case IDX_MANUFACTURER: return "Manufacturer";
			case IDX_SOURCE:       return "DataSource";
			case IDX_SIFS:         return null;
		}
		return null;
	}
	
	/**{inheritDoc} */
	@Override 
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		SLogComponent log =(SLogComponent)getLogical(rowIndex);
		switch (columnIndex)
		{
			case IDX_IDENTICAL_TO : return log.getIdenticalTo();
			case IDX_SIFS :         return getParentUser(log);
			default :              return super.getValueAt(rowIndex, columnIndex);
		}
	}
	
	/** donne la liste des sif qui utilisent un composant */
	public static String getParentUser(SLogComponent comp)
	{
		// Joins the displayed names with ", " in the set's iteration order. For example, SIFs "A"
		// and "B" give "A, B", and an empty set gives "".
		Set<SSIF> ssifs = comp.getParentSIFs();
		StringBuffer sb = new StringBuffer();
		boolean coma = false;
		for (SSIF sif : ssifs)
		{
			if ( coma == true )
				sb.append(", ");
			sb.append(sif.getDisplayedName());
			coma = true;
		}
		return sb.toString();
	}
	
	/**{inheritDoc}  */ 
	@Override 
	public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException
	{
		switch (columnIndex)
		{
			case IDX_ID:
				{
					// The ID uses its own command, with the code "ID" and the value wrapped in
					// CvtLong.
					return new SCmdLogChgComponentID(getDoc(),log,CODE_ID,new CvtLong(value));
				}
			case IDX_NAME: 
				return ModelTableLogUtils.getNodeNameModificationCommand(value, log);
			case IDX_NICKNAME: 
				return new CmdLogChgDataProperty(getDoc(),log,"Nickname",value);
			case IDX_DESC: 
				return new CmdLogChgDataProperty(getDoc(),log,"Desc",String.valueOf(value));
			case IDX_IDENTICAL_TO: 
				{
					Logical idtTo = (Logical)value;
					// A component cannot be identical to itself (loop error) or to a component of
					// another class, such as a sensor linked to a solver. Null clears the property
					// with a plain data change; any other target goes through a format-logical
					// command.
					if ( idtTo == log )
						throw new GrifException(ResCvt.getString("VERIFY_LOOP"));
						if ( idtTo != null)
						if ( idtTo.getClass() != log.getClass() )
							throw new GrifException(ResCvt.getString("DLG_MSG_INVALID_PARAM"));
					if ( value == null)
						return new CmdLogChgDataProperty(getDoc(),log,"IdenticalTo",null);
					else
						return new CmdLogModifierFormatLogical(getDoc(), log, "IdenticalTo", 
							FormatLogicals.createUnAttachedFormatLogicals(idtTo, log));
				}
				
			case IDX_TYPE_INSTRU:          return new CmdLogChgDataProperty(getDoc(),log,"TypeInstru",value);
			case IDX_MANUFACTURER:    return new CmdLogChgDataProperty(getDoc(),log,"Manufacturer",value);
			case IDX_SOURCE:    return new CmdLogChgDataProperty(getDoc(),log,"DataSource",value);
		}
		// Columns with no command, such as code and SIFs, give null.
		return null;
	}
	
	/**{inheritDoc}  */
	@Override
	public TableCellEditor getColumnCellEditor(int column)
	{
		switch (column)
		{
			case IDX_DESC:    return ModelTableLogUtils.getDescCellEditor(this, column);
			case IDX_IDENTICAL_TO:
	        	return new ComboBoxCellEditor(new CvtComboBoxStatic(new DefaultComboBoxModel())){
					@Override
					public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
							int col) {
						// For each edit, the list is filled with candidates from
						// `IdenticalToCompPanel.getReferences` for the row's component, with null
						// first so the link can be cleared. The renderer is bound to that
						// component.
						if( _dataManager != null){
							// Converts the view row to a model row so a sorted table still edits
							// the right component.
							int modelIdx = table.convertRowIndexToModel(row);
							final SLogComponent comp = (SLogComponent)getLogical(modelIdx);
							
							final List<SLogComponent> items = IdenticalToCompPanel.getReferences(_dataManager, comp, true);
							items.add(0, null);
							getEditor().setModel(new DefaultComboBoxModel<>(items.toArray()) );
	
							getEditor().setRenderer(new IdenticalToComboRenderer() {
								
								@Override
								protected Logical getLogical() {
									return comp;
								}
							});
							
							getEditor().setEditable(false);
						}
								
						
						return super.getTableCellEditorComponent(table, value, isSelected, row, col);
					}
	        	};
			case IDX_TYPE_INSTRU:
				switch (_typeEnumerate )
				{
					case 0 : return ModelTableLogUtils.createEnumCombo(SensorsType.values()); 
					case 1 : return ModelTableLogUtils.createEnumCombo(ActuatorsType.values());
					case 2 : return ModelTableLogUtils.createEnumCombo(SolverType.values());
					// For other type values, the items come from `getTypeInstru` for the row's
					// component and are shown by `JComboBoxForEnumRenderer`; the combo cannot be
					// typed into.
					default : return new ComboBoxCellEditor(new CvtComboBoxStatic(new DefaultComboBoxModel())) { 
							@Override
							public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
									int col) {
								if( _dataManager != null){
									int modelIdx = table.convertRowIndexToModel(row);
									final SLogComponent comp = (SLogComponent)getLogical(modelIdx);
									
									getEditor().setModel(new DefaultComboBoxModel<>(getTypeInstru(comp)) );
			
									getEditor().setRenderer(new JComboBoxForEnumRenderer());
									
									getEditor().setEditable(false);
								}
										
								
								return super.getTableCellEditorComponent(table, value, isSelected, row, col);
							}
			        	};
				}
		}	
		return super.getColumnCellEditor(column);
	}
	
	@Override
	public boolean isSortable( int col ) {
		return true;
	}
	
	/**{inheritDoc}  */ @Override
	public int getColPreferedSize(int column)
	{
		// Widths are multiples of 10. For example, code is 40, name and nickname are 60, and
		// instrument type is 100; other columns use the base width.
		int unit = 10;
		switch (column)
		{
			case IDX_CODE: return unit*4;
			case IDX_NAME: return unit*6;
			case IDX_NICKNAME :    return unit*6;
			case IDX_DESC : return unit*3;
			case IDX_IDENTICAL_TO : return unit*3;
			case IDX_TYPE_INSTRU : return unit*10;
			default : return super.getColPreferedSize(column);
		}
	}
	
	/**{inheritDoc} */ @Override
	public String convertModelObjectToString(Object value, int modelRowIdx, int modelColIdx)
	{
		switch(modelColIdx)
		{
			case IDX_ID : 
			{
				long id = ((CvtLong)value).Long();
				// An id of -1 is shown as a position number instead. The loop walks all SIF_COMP
				// components in data-manager order and starts `idx` at 1. It adds 1 for each
				// earlier component of the same family (sensors, solvers, or either actuator kind)
				// whose row `isRowBDD`. For example, with sensor S1 (BDD), solver X and then the
				// row's sensor S2, X is skipped and S1 counts, so S2 shows "2". If the row's
				// component is never reached, "-1" is shown.
				if ( id == -1 )
				{
					Iterator<SLogComponent> it = (Iterator<SLogComponent>)_dataManager.iterator(DataTypes.SIF_COMP);
					Logical log = getLogical(modelRowIdx);
					int idx=1;
					while (it.hasNext())
					{
						SLogComponent comp = it.next();
						// The row's own component is matched before the family filter, so it
						// always ends the count.
						if ( comp == log )
							return String.valueOf(idx);
						if ( comp instanceof SLogComponentSensor && !(log instanceof SLogComponentSensor )
								|| comp instanceof SLogComponentSolver && !(log instanceof SLogComponentSolver)
								|| ((comp instanceof SLogComponentPrimActuator) || (comp instanceof SLogComponentSecActuator)) &&
								!(log instanceof SLogComponentPrimActuator) && !(log instanceof SLogComponentSecActuator))
								continue;
							int compIdx = indexOf(comp);
							if ( isRowBDD(compIdx) == false )
								continue;
						idx++;
					}
				}
				return String.valueOf(id);
			}
		}
		return super.convertModelObjectToString(value, modelRowIdx, modelColIdx);
	}
	
	@Override
	public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) throws GrifException
	{
		// For the type column, the enum class comes from the row's current TypeInstru value, not
		// from `expectedClass`. The text is upper-cased, so lower-case input matches an upper-case
		// constant name. Any failure becomes a GrifException that quotes the input.
		if ( modelColIdx == IDX_TYPE_INSTRU)
		{
			Logical log = getLogical(modelRowIdx);
			expectedClass = log.getProperty("TypeInstru").getClass();
			if ( expectedClass.isEnum() )
			{
				try
				{
					return Enum.valueOf(expectedClass, value.toUpperCase());
				}
				catch (Exception e)
				{
					throw new GrifException(ResCvt.getString("DLG_MSG_INVALID_PARAM") + "->'"+ value +"'");
				}
			}
			
		}
		return super.convertStringToModelObject(value, expectedClass, modelRowIdx, modelColIdx);
	}
	
	/**
	 * Column codes in set order; `getColumnSetOrder` returns them.
	 */
	protected static final String CODE_ORDER[] = {CODE_ID,CODE_DESC,CODE_TYPE_INSTRU,CODE_MANUFACTURER,CODE_SOURCE};

	/**{inheritDoc} */ @Override
	public boolean isColumnBDD(int modelcol)
	{
		// The BDD columns are exactly the five that have codes, and `getColumnCode` and
		// `getColumnIndex` are inverses over these five.
		switch(modelcol)
		{
			case IDX_ID : case IDX_DESC: case IDX_TYPE_INSTRU:
			case IDX_MANUFACTURER: case IDX_SOURCE: return true;

			case IDX_CODE: case IDX_NAME: case IDX_NICKNAME: case IDX_IDENTICAL_TO : case IDX_SIFS: return false;
		}
		return false;
	}
	
	@Override public String getColumnCode(int modelcol)
	{
		switch(modelcol)
		{
			case IDX_ID : return CODE_ID; 
			case IDX_DESC : return CODE_DESC;
			case IDX_TYPE_INSTRU : return CODE_TYPE_INSTRU;
			case IDX_MANUFACTURER : return CODE_MANUFACTURER;
			case IDX_SOURCE : return CODE_SOURCE;
		}
		return null;
	}
	
	@Override public int getColumnIndex(String code)
	{
		switch(code)
		{
			case CODE_ID : return IDX_ID; 
			case CODE_DESC : return IDX_DESC;
			case CODE_TYPE_INSTRU : return IDX_TYPE_INSTRU;
			case CODE_MANUFACTURER : return IDX_MANUFACTURER;
			case CODE_SOURCE : return IDX_SOURCE;
		}
		// An unknown code gives -1.
		return -1;
	}
	
	@Override public String[] getColumnSetOrder()
	{
		return CODE_ORDER;
	}
	
	/**table avec colenne detcar */
	public static class WithCharacter extends SModelTableIdentificationDelegate
	{
		/**
		 * The extra column sits at `COL_COUNT` (10), the one that `getColumnCount` adds. Each
		 * override below handles only this index or its code and passes everything else to the
		 * base delegate.
		 */
		private static final int	IDX_DETCAR = COL_COUNT;
		protected static final String CODE_DETCAR = "DETERMINED_CHARACTER"; 
	
		/** modele */
		public WithCharacter(ModelTableLogAbstract baseTableModel, int	type)
		{
			super(baseTableModel,type);
		}
		
		/**{inheritDoc} */
		@Override
		public int getColumnCount() { return super.getColumnCount() + 1; }
		
		@Override 
		public String getProperty( int columnIndex )
		{
			if ( columnIndex == IDX_DETCAR)
				return "DetCar";
			return super.getProperty(columnIndex);
		}
		
		@Override
		public Class<?> getColumnClass(int column)
		{
			switch (column)
			{
				case IDX_DETCAR:    return SLogComponent.SifComponentDeterminatedChar.class;
				default:
					return super.getColumnClass(column);
			}
		}
		
		@Override
		public String getColumnName(int column)
		{
			switch (column)
			{
				case IDX_DETCAR:         return ResSIL.getString("TABLEMODEL_DETCAR");
				default:
					return super.getColumnName(column);
			}
		}
		
		@Override
		public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException,GrifRuntimeException
		{
			switch (columnIndex)
			{
				case IDX_DETCAR:         return new CmdLogChgDataProperty(getDoc(),log,"DetCar",value);
				default:
					return super.getModificationCommand(value, log, columnIndex);
			}
		}
		

		@Override
		public TableCellEditor getColumnCellEditor(int column)
		{
			switch (column)
			{
				// The determined character is edited through an enum combo of all
				// SifComponentDeterminatedChar values.
				case IDX_DETCAR:         return ModelTableLogUtils.createEnumCombo(SLogComponent.SifComponentDeterminatedChar.values());
			}	
			return super.getColumnCellEditor(column);
		}
		
		@Override
		protected boolean isCellEditableExt(int rowIndex, int columnIndex)
		{
			switch (columnIndex)
			{
				case IDX_DETCAR:    return true;
			}
			return super.isCellEditableExt(rowIndex, columnIndex);
		}

		
		@Override public int getColPreferedSize(int column)
		{
			int unit = 10;
			switch (column)
			{
				case IDX_DETCAR : return unit*4;
				default : return super.getColPreferedSize(column);
			}
		}
		
		protected final String CODE_ORDER_WITH_TYPE[] = {CODE_DETCAR};
		
		/**{inheritDoc} */ @Override
		public boolean isColumnBDD(int modelcol)
		{
			switch(modelcol)
			{
				case IDX_DETCAR:    return true;
			}
			return super.isColumnBDD(modelcol);
		}
		

		@Override public String getColumnCode(int modelcol)
		{
			switch(modelcol)
			{
				case IDX_DETCAR : return CODE_DETCAR;
			}
			return super.getColumnCode(modelcol);
		}
		
		@Override public int getColumnIndex(String code)
		{
			switch(code)
			{
				case CODE_DETCAR : return IDX_DETCAR;
			}
			return super.getColumnIndex(code);
		}
		
		@Override public String[] getColumnSetOrder()
		{
			String testStrs[] = super.getColumnSetOrder();
			int sizeTests = testStrs.length;
			int sizeType = CODE_ORDER_WITH_TYPE.length;
			// `Arrays.copyOf` pads `CODE_ORDER_WITH_TYPE` with nulls to the full length, and the
			// loop then fills the tail with the base codes. The result is DETERMINED_CHARACTER,
			// ID, DESCRIPTION, INSTRUMENTED_TYPE, MANUFACTURER, DATA_SOURCE.
			String result[] = Arrays.copyOf(CODE_ORDER_WITH_TYPE, sizeTests + sizeType);
			for ( int i=0; i < sizeTests ; i++)
				result[i + sizeType] = testStrs[i];
			return result;
		}
	}//WithCharacter
}
