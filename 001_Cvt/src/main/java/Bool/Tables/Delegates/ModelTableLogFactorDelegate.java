/*
 * Edits, in a single column, the factor modifier of the law stored in a logical's "Law" property.
 * getValueAt shows the current factor as format logicals. getModificationCommand first checks the
 * new factor text through the data manager's syntax verify helper, which fills a CmdArray with
 * side commands. It then sets the factor on a copy of the law and returns a compiler command that
 * carries those side commands.
 */
package Bool.Tables.Delegates;

import Bool.Cmd.CmdLogModifierLawBoolParamCompiler;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Law.Law;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Exception.UserInterruptException;

public class ModelTableLogFactorDelegate extends ModelTableLogDelegate {
	
	protected static final int IDX_FACTOR=0;

	public ModelTableLogFactorDelegate(ModelTableLogAbstract baseTableModel) {
		super(baseTableModel);
	}

	@Override
	public int getColumnCount() {
		return 1;
	}
	
	
	

	/**
	 * Failures map to distinct exceptions: a GrifException from verification becomes a
	 * DialogException, a user interrupt becomes UserInterruptException, and a false result gives
	 * the generic value-error dialog. The interrupt is tested before the result, so a cancelled
	 * check is not reported as a wrong value.
	 */
	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log,
			int col) throws GrifException, GrifRuntimeException {
		assert log!=null;
		assert col == IDX_FACTOR;
		CmdArray cmds = new CmdArray(getDoc());
		Law law = (Law) log.getProperty("Law");
		// setFactorModifier below acts on the clone, leaving the law object read from the property
		// untouched; the change reaches the logical only through the returned command.
		law =law.clone();
		FormatLogicals valueFactor = (FormatLogicals)item;
		FormatLogsVerifyHelper verifyHelper = _dataManager.getSyntaxVerifyHelper();
		
		boolean correct = false;
		try {
			// The verifier adds its commands to cmds, which are later attached to the returned
			// command.
			correct = verifyHelper.verifySyntax(_dataManager, cmds,
					true, 347,
					false, valueFactor.getFormatedText());
		}catch (GrifException e) {
			throw new DialogException(e,getParentComponent());
		}
		
		
		if(verifyHelper.getUserInterrupt()){
			throw new UserInterruptException(null,getParentComponent());
		}
		
		if(!correct){
			throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"),
					getParentComponent());
		}
		
		law.setFactorModifier(valueFactor);
		
		CmdLogModifierLawBoolParamCompiler cmd = new CmdLogModifierLawBoolParamCompiler(log.getDoc(),
				log, "Law", law);
		
		
		// Attaching cmds lets the side commands produced during verification travel with the law
		// change.
		cmd.setExternalCommands(cmds);
	
		return cmd;
	}

	@Override
	public String getColumnName(int column) {
		if(column == IDX_FACTOR){
			return ResCvt.getString("GLOBAL_FACTOR");
		}
		assert false;
		return super.getColumnName(column);
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Every cell is editable, with no check on the row's logical or law.
		return true;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return FormatLogicals.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		assert _dataManager!=null;
		
		Logical log = getLogical(rowIndex);
		if(columnIndex == IDX_FACTOR){
			Law law = (Law) log.getProperty("Law");
			// A logical without a law falls through to the assertion and yields null.
			if(law!=null){
				return law.getFactorModifier();
			}
		}
		
		assert false;
		return null;
	}

	@Override
	public int[] getDefaultCols() {
		return new int[]{};
	}
}
