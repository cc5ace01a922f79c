/*
 * Shows and edits, in one column, the boolean reference a logical holds in its "Boolref"
 * format-logicals property. getValueAt exposes the first logical of that property. The inner
 * dialog editor lets the user pick a reference seeded with the row's logical and current value.
 * getModificationCommand checks the pick with BooleanReferenceUtils.canBeRef and wraps it in a
 * CmdLogModifierFormatLogical command. Typed text is resolved by a lookup in the DataTypes.CSTS
 * namespace of the data manager.
 */
package Bool.Tables.Delegates;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Res.ResAralia;
import Bool.WithBooleanReference;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.SelectLogs.PanelSelectBoolRef;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.TableLog.DefaultBoxDialogExEditor;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.TableModelWithDataManager;

import Util.Exception.GrifException;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.table.TableCellEditor;

public class ModelTableLogBoolRef extends  ModelTableLogDelegate {

	public static final String TABLE_KEY = "BoolRef";
	
	/**
	 * getColumnCount returns 1, so this is the only valid column index and every per-column method
	 * branches on it.
	 */
	protected static final int IDX_BOOLREF =0; 
	
	public ModelTableLogBoolRef(ModelTableLogAbstract baseTableModel) {
		super(baseTableModel);
	}

	@Override
	public TableCellEditor getColumnCellEditor(int column) {
		if(column==IDX_BOOLREF){
			// A new dialog editor is built on every call, bound to the base table model.
			return new BoolRefTableCellEditor(getBaseModel());
		}
		assert false;//pas d'autres colonnes pour le moment
		return super.getColumnCellEditor(column);
	}

	@Override
	public int getColumnCount() {
		return 1;
	}
	@Override
	public int[] getDefaultCols() {
		// An empty array means none of this delegate's columns is in the default column set.
		return new int[]{};
	}

	

	
	
	@Override
	public int getColumnIdxForProp(String prop) {
		// The match is case-sensitive: "Boolref" gives column 0, while any other string, including
		// TABLE_KEY's "BoolRef", gives -1.
		if("Boolref".equals(prop)){
			return IDX_BOOLREF;
		}
		return -1;
	}

	@Override
	public String getColumnName(int column) {
		if(column==IDX_BOOLREF){
			return ResAralia.getString("DLG_PANEL_BOOL_REFERENCE_COL");
		}
		assert false;
		return "";
	}
	
	
	@Override
	public String getHeaderToolTip(int col) {
		if(col == IDX_BOOLREF){
			return ResAralia.getString("MENU_TOOLS_CHANGE_BOOL_REFERENCE_TOOLTIP");
		}
		assert false;
		return super.getHeaderToolTip(col);
	}

	@Override
	public Class getColumnClass(int column) {
		if(column==IDX_BOOLREF){
			return Logical.class;		
		}
		assert false;
		return super.getColumnClass(column);
	}

	@Override
	public int getColPreferedSize(int col) {
		if(col == IDX_BOOLREF){
			return 120;
		}
		assert false;
		return super.getColPreferedSize(col);
	}

	
	

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		assert _dataManager!=null;
		
		Logical log = getLogical(rowIndex);
		if(columnIndex==IDX_BOOLREF){			
			// A missing property, or one whose withDetach() is true, is shown as an empty cell
			// (null) rather than as its first logical.
			FormatLogicals fl = log.getFLProperty("Boolref");
			if(fl!=null && !fl.withDetach()){				
				return fl.getFirstLogical();
			}
			return null;
		}
		assert false;
		return null;
	}
	
	
	

	@Override
	public boolean isCellEditable(int r, int c) {
		Logical log = getLogical(r);
		// isReferenceAllowed is asked with a null argument, so a row is editable only when its
		// logical implements WithBooleanReference and allows a reference in that general case; all
		// other logicals are read-only.
		return (log instanceof WithBooleanReference) && ((WithBooleanReference)log).isReferenceAllowed(null);
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log,
			int c) throws GrifException {
		assert (c==IDX_BOOLREF);
		// A null selection skips validation and leaves newFL null, so the returned command clears
		// the "Boolref" property. A non-null one must pass canBeRef, whose message buffer becomes
		// the exception text on refusal; log and ref are cast to WithBooleanReference and
		// BooleanReference, so both must implement them.
		Logical ref= (Logical)item;
		FormatLogicals newFL=null;
		if(ref != null){
			StringBuilder msg = new StringBuilder();
			boolean canBeRef=BooleanReferenceUtils.canBeRef((WithBooleanReference)log, (BooleanReference)ref, msg );
			if(!canBeRef){
				throw new GrifException(msg.toString());
			}
			newFL = FormatLogicals.createUnAttachedFormatLogicals(ref, log);
		}
		return new CmdLogModifierFormatLogical(log.getDoc(), log, "Boolref", newFL);
	}

	@Override
	public Object convertStringToModelObject(String value, Class expectedClass,
			int modelRowIdx, int modelColIdx) throws GrifException {
		if(expectedClass == Logical.class){
			// Text typed for this column is taken as a name and looked up in the DataTypes.CSTS
			// namespace; other expected classes fall through to the superclass conversion.
			return getDataManager().findByNamespace(DataTypes.CSTS, value);
		}
		return super.convertStringToModelObject(value, expectedClass,
				modelRowIdx, modelColIdx);
	}
	
	/**
	 * createBox installs a PanelSelectBoolRef in the dialog, which is what the casts in the two
	 * other overrides rely on.
	 */
	class BoolRefTableCellEditor extends DialogLogTableCellEditor{

		public BoolRefTableCellEditor(TableModelWithDataManager tablemodel) {
			super(tablemodel);
		}
		
		@Override
		protected void initialiseDialogBox(Object value, Logical logical) {
			
			DefaultBoxDialogEx box = (DefaultBoxDialogEx)_dlg;
			PanelSelectBoolRef panel = (PanelSelectBoolRef)box.getPanel();
			Document doc = logical.getDoc();
			DataManager mng =  doc.getLogicalManager();
			// The panel receives the document's graphic and logical managers before the row's
			// logical and current value are set on it.
			panel.init(doc.getGraphicManager(), mng);
			
			panel.setWithRefLog(logical);
			panel.setSelectedItem((Logical)value);
		}
		@Override
		protected Object retrieveObjectFromDialogBox() {
			DefaultBoxDialogEx box = (DefaultBoxDialogEx)_dlg;
			PanelSelectBoolRef panel = (PanelSelectBoolRef)box.getPanel();
			// The selection may be null; getModificationCommand then turns it into a command that
			// removes the reference.
			return panel.getSelectedItem();
		}
		@Override
		protected JDialog createBox(Window win) {
			DefaultBoxDialogExEditor ed = new DefaultBoxDialogExEditor(win, new PanelSelectBoolRef(), this);
			ed.setTitle(ResAralia.getString("DLG_PANEL_BOOL_REFERENCE_COL"));
		
			return ed;
		}
		
		
		
	}
	
	
	

}
