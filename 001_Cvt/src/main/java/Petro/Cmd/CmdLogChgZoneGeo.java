package Petro.Cmd;

import Cvt.Cmd.CmdLogChgAssocVal;
import Cvt.Document;
import Cvt.Logical.AssocValues;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.LogZoneGeo;

import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CloneableLogProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Change to one zone entry of a team block's "Zones" association, keyed by LogZoneGeo.
 */
public class CmdLogChgZoneGeo extends CmdLogChgAssocVal {


	/**
	 * Constructeur.
	 * 
	 * @param doc    Le document
	 * @param log    Le bloc équipe
	 * @param assoc  LogZoneGeo
	 * @param val   Les nouvelles valeurs
	 */
	public CmdLogChgZoneGeo(Document doc, OLogBlocRessourceTeam log, LogZoneGeo assoc, AssocValues val) {
		super(doc, log, "Zones", assoc, val);
	}

	/**
	 * Constructeur.
	 * 
	 * @param doc  Le document
	 */
	public CmdLogChgZoneGeo(Document doc) {
		super(doc);
	}

	
	/**
	 * Clone la comande.
	 * 
	 */
	@Override
	public CmdLogChgZoneGeo clone() {
		return new CmdLogChgZoneGeo(_doc, (OLogBlocRessourceTeam)_log, (LogZoneGeo)_att , (AssocValues)_nVal);
	}

	
	@Override
	protected boolean isDefaultValue(CloneableLogProperty val) {
		if (val == null) {
			return true;
		}
		assert val instanceof AssocValues;
		// An empty row matrix is treated as the default, matching the null rows written by the
		// zone panel.
		return ((AssocValues)val).isEmpty();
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

		// Recherche des FormatLogicals
		List<FormatLogicals> lstFL = new ArrayList<FormatLogicals>();
		// Collects every FormatLogicals nested within the AssocValues so that each can be
		// compiled.
		RecupFL recupFL = new RecupFL(lstFL);
	
		if (_value != null && _value instanceof AssocValues) {
			((AssocValues)_value).compilFormat(recupFL);
		}
		
		// Compilation results are ignored, so this always returns true.
		OCompilHelper oCompil = getCompilHelper();
		oCompil.init(_doc.getLogicalManager(), _log);
		oCompil.setParsingType(OCompilHelper.EXPRPARSING);
		oCompil.setTarget(1);
		for (FormatLogicals fl : lstFL) {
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
		return "Petro.Cmd.CmdLogChgZoneGeo";
	}
}
