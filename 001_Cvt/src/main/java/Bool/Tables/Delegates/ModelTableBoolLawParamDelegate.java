/*
 * Specialises the generic law-parameter table delegate for boolean logicals. It supplies the law
 * manager registered under a fixed key and offers only the laws that manager reports as available.
 * Parameter changes are turned into compiler-backed commands, and it reuses the law column's
 * editability rule. Rows without a logical are refused for editing before the inherited checks
 * run.
 */
package Bool.Tables.Delegates;

import Bool.Cmd.CmdLogModifierLawBoolParamCompiler;
import Bool.Law.ArlLawManager;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParameterMathType;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLawParamDelegate;
import Cvt.TableLog.ModelTableLogAbstract;

public class ModelTableBoolLawParamDelegate extends ModelTableLawParamDelegate {

	public ModelTableBoolLawParamDelegate(ModelTableLogAbstract baseTableModel,
			String lawPropertyName, ParameterMathType... lawParams) {
		super(baseTableModel, lawPropertyName, lawParams);
	}

	public ModelTableBoolLawParamDelegate(ModelTableLogAbstract baseTableModel,
			String lawPropertyName, String descKey,
			ParameterMathType... lawParams) {
		super(baseTableModel, lawPropertyName, descKey, lawParams);
	}

	/**
	 * The manager is looked up by name on each call. getAvailableLaws casts it to ArlLawManager,
	 * so whatever is registered under this key must be of that type or a ClassCastException
	 * follows.
	 */
	@Override
	protected LawManager getLawManager() {
		return LawManager.getManager("Aralia");
	}



	@Override
	protected int[] getAvailableLaws() {
		return ((ArlLawManager)getLawManager()).getAvailableLaws();
	}



	@Override
	protected CmdLogModifier getParamCmdLogModifier(
			Document doc, Logical log, String key, Law newVal) {
		return new CmdLogModifierLawBoolParamCompiler(doc, log, key, newVal);
	}
	
	/**
	 * Delegates to the static rule in ModelTableLogLawDelegate, so parameter cells are editable
	 * under the same conditions as the law cell itself.
	 */
	@Override
	protected boolean isLawEditable(Logical log){
		return ModelTableLogLawDelegate.isLawEditable(log);
	}



	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// A row with no logical is answered false here, so the superclass check only ever sees
		// existing logicals.
		Logical log = getLogical(rowIndex);
		if(log == null){
			return false;
		}
		return super.isCellEditable(rowIndex, columnIndex);
	}
	
	

}
