/*
 * Changes the expression associated with a flow under the "ComputedFlows" key of a process-output
 * block. Before compiling, the new value's variable syntax is verified, and a syntax error or a
 * user cancel stops the change. A single compile helper, created lazily, is shared by all
 * instances.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdLogChgAssocVal;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Res.ResCvt;

import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.OLogFlow;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CloneableLogProperty;
import Util.Exception.GrifException;
import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.List;

public class CmdLogChgComputedFlow extends CmdLogChgAssocVal {


	/**
	 * Constructeur.
	 * 
	 * @param doc    Le document
	 * @param log    Le bloc de sortie de process
	 * @param flow  Associable
	 * @param val   Les nouvelles valeurs
	 */
	public CmdLogChgComputedFlow(Document doc, OLogBlocProcessOutput log, OLogFlow flow, FormatLogicals val) {
		super(doc, log, "ComputedFlows", flow, val);
	}

	/**
	 * Constructeur.
	 * 
	 * @param doc  Le document
	 */
	public CmdLogChgComputedFlow(Document doc) {
		super(doc);
	}

	
	/**
	 * Clone la comande.
	 * 
	 */
	@Override
	public CmdLogChgComputedFlow clone() {
		// The clone carries the new value, not any compiled state.
		return new CmdLogChgComputedFlow(_doc, (OLogBlocProcessOutput)_log, (OLogFlow)_att, (FormatLogicals)_nVal);
	}

	
	@Override
	protected boolean isDefaultValue(CloneableLogProperty val) {
		// A null value or one whose text is empty counts as the default value.
		if (val == null || val.toString().equals("")) {
			return true;
		}
		return false;
	}

	
	/**
	 * Shared across all instances and reset through init before each compile, so a compile must
	 * not start while another is still using it.
	 */
	private static OCompilHelper _oCompil = null;
	
	public static OCompilHelper getCompilHelper() {
		if (_oCompil == null) {
			_oCompil = new OCompilHelper();
		}
		return _oCompil;
	}
	
	
	/**
	 * Compile le nouveaux objet associé avec la clef, si besoin.
	 */
	@Override
	protected boolean compileNewValue() {
		// compileNewValue expects the base class to have set _value first.
		assert _value != null;

		FormatLogicals flValue = (FormatLogicals)_value;
		// The parent is set to the block first so that verification and compilation resolve names
		// against it.
		flValue.setParent(_log);
		
		// Vérification de la syntaxe des variables
		FormatLogsVerifyHelper syntVerif = _mng.getSyntaxVerifyHelper();
		try {
			syntVerif.verifySyntax(_mng, _cmds, false, syntVerif.getDefaultExpressionTarget(), false, flValue.toString());
		} catch (GrifException e) {
			// A syntax error is shown to the user, and returning false stops the new value from
			// being compiled.
			CvtOptionPane.showMessageDialog(getComponent(), ResCvt.getString("GLOBAL_SYNTAX_ERROR") + "\n" + e.getMessage());
			return false;
		}
		// A user cancel during verification also returns false.
		if (syntVerif.getUserInterrupt()) {
			return false;
		}
		
		List<FormatLogicals> lstExpr = new ArrayList<FormatLogicals>();
		lstExpr.add(flValue);
		
		// Compiles in expression-parsing mode with target 1 for the block; an empty expression is
		// skipped.
		OCompilHelper oCompil = getCompilHelper();
		oCompil.init(_doc.getLogicalManager(), _log);
		oCompil.setParsingType(OCompilHelper.EXPRPARSING);
		oCompil.setTarget(1);
		for (FormatLogicals fl : lstExpr) {
			if (fl != null && fl.getText() != null && fl.getText().length() > 0) {
				oCompil.action(fl);
			}
		}
		return true;
	}
	
	
	// ---------- Interface XML/Id  ----------

	
	/**
	 * Retourne l'identitifant XML
	 */
	@Override
	public String getXMLID() {
		return "Petro.Cmd.CmdLogChgComputedFlow";
	}
}
