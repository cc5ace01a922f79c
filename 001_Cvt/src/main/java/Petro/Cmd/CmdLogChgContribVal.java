package Petro.Cmd;

import Cvt.Cmd.CmdLogChgAssocVal;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.OComponentWithContributionToLoss;
import Petro.Doc.OLogContrib;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CloneableLogProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Change to one contributor entry of an OLogContrib's "Contributors" association, keyed by
 * component.
 */
public class CmdLogChgContribVal extends CmdLogChgAssocVal {


	/**
	 * Constructeur.
	 * 
	 * @param doc    Le document
	 * @param log    L'interface Logical
	 * @param comp	 Le composant contributeur
	 * @param val   Les nouvelles valeurs
	 */
	public CmdLogChgContribVal(Document doc, OLogContrib log, OComponentWithContributionToLoss comp, CloneableLogProperty val) {
		super(doc, log, "Contributors", comp, val);
	}

	/**
	 * Constructeur.
	 * 
	 * @param doc  Le document
	 */
	public CmdLogChgContribVal(Document doc) {
		super(doc);
	}

	
	/**
	 * Clone la comande.
	 * 
	 */
	@Override
	public CmdLogChgContribVal clone() {
		return new CmdLogChgContribVal(_doc, (OLogContrib)_log, (OComponentWithContributionToLoss)_att , (CloneableLogProperty)_nVal);
	}

	
	@Override
	protected boolean isDefaultValue(CloneableLogProperty val) {
		return val == null || val.equals(OLogContrib.getDefaultValue());
	}
	
	
	/**
	 * Shared compiler, reinitialised on every compile.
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
		
		List<FormatLogicals> lstCondComplexeAll = new ArrayList<FormatLogicals>();

		// Only condition sets carry expressions; any other value compiles nothing and still
		// succeeds.
		if (_value instanceof OConditionSet) {
			lstCondComplexeAll.addAll(((OConditionSet)_value).getAllFls());
		}

		OCompilHelper oCompil = getCompilHelper();
		oCompil.init(_doc.getLogicalManager(), _log);
		// This command uses parsing type 2, where the flow and zone commands use 1.
		oCompil.setParsingType(OCompilHelper.COMPONENTPARSING);
		oCompil.setTarget(1);
		for (FormatLogicals fl : lstCondComplexeAll) {
			if (fl != null && fl.getText() != null && fl.getText().length() > 0) {
				oCompil.action(fl);
			}
		}
		// Compilation results are ignored, so this always accepts the value.
		return true;
	}
	
	
	// ---------- Interface XML/Id  ----------

	
	/**
	 * Retourne l'identitifant XML
	 */
	@Override
	public String getXMLID() {
		return "Petro.Cmd.CmdLogChgContribVal";
	}
}
