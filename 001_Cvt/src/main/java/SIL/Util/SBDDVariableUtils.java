package SIL.Util;

import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;

import SIL.Doc.SBDDVariable;
import SIL.Doc.SChanel;
import SIL.Doc.SComponentGroup;
import SIL.Doc.SLogComponent;
import SIL.Doc.SPart;
import SIL.Doc.SSIF;

public class SBDDVariableUtils {

	private SBDDVariableUtils() {
	}
	
	/**
	 * Renvoie le titre en fonction du Type de variable de BDD (Major).
	 * <dl>
	 * <dt><b> Type de donnée :</b></dt>
	 * <dd> 500 -> code du composant</dd>
	 * <dd> 501 -> &quot;DLG_SIL_CONTAINT&quot;</dd>
	 * <dd> 502 -> partid </dd>
	 * <dd> 503 -> chanelid </dd>
	 * <dd> 504 -> grpid </dd>
	 *</dl>
	 * @param bddVar
	 * @return le titre .
	 */
	public static String getKeyTitle(SBDDVariable bddVar) {
		if (bddVar == null) {
			return null;
		}
		// The cast assumes every SBDDVariable is also a Logical; any other implementation throws
		// ClassCastException.
		Logical log = (Logical) bddVar;
		switch (log.getDataType()) {
		case DataTypes.SIF_COMP: {
			return ((SLogComponent) log).getCompCode().getCode();
		}
		case DataTypes.SSIFS: {
			return "DLG_SIL_CONTAINT";
		}
		case DataTypes.SIF_PART: {
			return  ((SPart.PartID) log.getProperty("partid")).getKey();
		}
		case DataTypes.SIF_CHANEL: {
			return SChanel.getUserUnderstandableChannelID(log.getLongProperty("chanelid"));
		}
		case DataTypes.SIF_GROUP: {
			return SComponentGroup.getUserUnderstandableGroupID(log.getLongProperty("grpid"));
		}
			
		}
		// Data types outside 500 to 504 give null, the same as a null input.
		return null;
	}

	/**
	 * 
	 * @param bddVar
	 * @return le Sif Contenant un BDDVariable.
	 */
	public static SSIF getSif(SBDDVariable bddVar) {
		if (bddVar == null) {
			return null;
		}
		// A root variable is returned only when it is itself an SSIF.
		if (bddVar.getParent() == null) {
			return bddVar instanceof SSIF ? (SSIF) bddVar : null;
		}
		SBDDVariable parent = bddVar.getParent();
		while (parent.getParent() != null) {
			parent = parent.getParent();
		}
		// The topmost ancestor is assumed to be an SSIF; any other root type throws
		// ClassCastException.
		return (SSIF) parent;
		
	}

}
