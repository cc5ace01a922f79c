/*
 * Presents a logical's law property as one column, edited with ArlLawTableCellEditor and drawn
 * with CvtLawTableCellRenderer. _withFactor controls both whether the editor offers factors and
 * whether typed law text may carry one. Edits from the editor become
 * CmdLogModifierLawBoolParamCompiler commands. Typed text is applied at once and recorded for
 * undo. The static isLawEditable rule is also used by ModelTableBoolLawParamDelegate.
 */
package Bool.Tables.Delegates;

import Bool.Cmd.CmdLogModifierLawBoolParamCompiler;
import Bool.Doc.WithFailureMode;
import Bool.Law.ArlLawTableCellEditor;
import Bool.Res.ResAralia;
import Bool.WithBooleanReference;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Law.Law;
import Cvt.Law.LawException;
import Cvt.Law.LawManager;
import Cvt.Logical.Logical;
import Cvt.TableLog.CvtLawTableCellRenderer;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.TableCellEditorHelper;

import Util.Exception.GrifException;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ModelTableLogLawDelegate extends ModelTableLogProp {
	
	public static final String TABLE_KEY = "LawTableModel";
	
	
	/**
	 * Set once at construction; passed to every editor created and checked when parsing typed law
	 * text.
	 */
	private boolean _withFactor;

	public ModelTableLogLawDelegate(ModelTableLogAbstract baseTableModel,
			String columnKeyName, String logPropKey, boolean withFactorPanel) {
		super(baseTableModel, columnKeyName, logPropKey);
		_withFactor = withFactorPanel;
		setBatchable(true);
	}
	
	public ModelTableLogLawDelegate(ModelTableLogAbstract baseTableModel, boolean withFactorPanel) {
		// Column key "GLOBAL_LAW" and property "Law" are the defaults used by this shorter
		// constructor.
		this(baseTableModel, "GLOBAL_LAW", "Law", withFactorPanel);
	}
	
	@Override
	public TableCellEditor getColumnCellEditor(int column) {
		return new ArlLawTableCellEditor(this, _withFactor);
	}

	
	@Override
	public TableCellRenderer getColumnCellRenderer(int column) {
		return new CvtLawTableCellRenderer(this);
	}

	@Override
	public Class getColumnClass(int column) {
		return Law.class;
	}

	@Override
	public int getColPreferedSize(int col) {
		return 90;
	}
	

	@Override
	public boolean isCellEditable(int r, int c) {
		Logical log = getLogical(r);		
		return isLawEditable(log);
	}
	
	
	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log,
			int c) {
		assert log!=null;
		assert c == 0;
		assert item instanceof Law;
		CmdLogModifierLawBoolParamCompiler cmd = new CmdLogModifierLawBoolParamCompiler(log.getDoc(), log,
				"Law", (Law)item);
		// TableCellEditorHelper's shared instance supplies the extra commands tied to the edited
		// law, attached so they run with the law change.
		CmdArray cmds = TableCellEditorHelper.getInstance().getCommand(item);
	
		cmd.setExternalCommands(cmds);
	

		
		return cmd;
	}
	
	
	@Override
	public Object convertStringToModelObject(String value, Class expectedClass,
			int modelRowIdx, int modelColIdx) throws GrifException {
		// Typed text is parsed by the law manager. When _withFactor is false, a parsed law
		// carrying a factor is rejected before anything changes. Otherwise a compiler command for
		// the row's logical is executed at once with firstdo and pushed onto the document's undo
		// list, so the law is already applied when it is returned.
		if(expectedClass == Law.class){
			Law law = null;
			try {
				law = LawManager.getManager("Aralia").parseLaw(value);
			} catch (LawException e) {
				throw new GrifException(e.getMessage());
			}
			if(!_withFactor && law.getFactorModifier()!=null){
				throw new GrifException(ResAralia.getString("DLG_CCF_ERROR_LAW_WITH_FACTORS"));
			}
			CmdLogModifierLawBoolParamCompiler lawCompiler = new CmdLogModifierLawBoolParamCompiler(getDoc(), getLogical(modelRowIdx), 
					"Law", law);

			lawCompiler.firstdo();
			getDoc().addCommandUndo(lawCompiler);
			return law;
		}
		return super.convertStringToModelObject(value, expectedClass,
				modelRowIdx, modelColIdx);
	}

	/**
	 * Editable only when the logical exists, has a "Law" property, holds no boolean reference, and
	 * has neither "Src" nor "Tgt" set; a WithFailureMode logical also needs at least one true
	 * failure mode. For example, a logical with a law, no reference, no Src/Tgt and no
	 * failure-mode interface returns true.
	 */
	public static boolean isLawEditable(Logical log){
		if(log == null){
			return false;
		}
		 if(log.getProperty("Law")==null){
			 return false;
		 }
		 if(log instanceof WithBooleanReference){
			 if(((WithBooleanReference) log).getBooleanReference()!=null){
				 return false;
			 }
		 }
		 if(!log.isBoolProperty("Src") && !log.isBoolProperty("Tgt")){
			 if(log instanceof WithFailureMode){
				 boolean notEmpty = !((WithFailureMode) log).getTrueFailureModes().isEmpty();
				 if(!notEmpty){
					 return false;
				 }
			 }
			 return true;
		 }
		 return false;
	}
	
	
	
}
