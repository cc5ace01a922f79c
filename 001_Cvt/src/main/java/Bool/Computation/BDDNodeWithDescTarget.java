/*
 * Defines a case-analysis target bound to a DAG variable. It can denote either the whole variable
 * or only the part without common cause failures, marked by a "_NO_CCF" suffix on the engine ID.
 * The constructor derives this flag once from the engine ID. The flag then controls how
 * updateEngineID rebuilds the ID from the variable name, adds the "(Intrinsic)" suffix to
 * displayed names, and takes part in equality.
 */
package Bool.Computation;

import Bool.Doc.DagVariable;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;

import Cvt.Logical.Logical;

import Util.Swing.WithToolTip;

public class BDDNodeWithDescTarget extends CATargetLogical implements WithToolTip{
	protected boolean _noCCFPart = false;

	public BDDNodeWithDescTarget(Logical log, String engineID) {
		super(log, engineID);
		// The suffix is checked on the unquoted ID; for example, a quoted "X_NO_CCF" sets the
		// flag, while "X" leaves it false.
		_noCCFPart = AlbiziaEngineManager.unQuote(engineID).endsWith("_NO_CCF");

		// updateEngineID casts the logical to DagVariable, so any other kind of logical would fail
		// there.
		assert(log instanceof DagVariable);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (this.getClass().equals(obj.getClass())) {
			BDDNodeWithDescTarget tgt = (BDDNodeWithDescTarget) obj;
			// Two targets on the same logical object still differ if only one of them is the
			// no-CCF part.
			return (tgt._logical == this._logical && tgt._noCCFPart == _noCCFPart);
		} else {
			// on compare entre un clone et autre chose : on compare les engine IDs.
			return ((CATarget) obj).getEngineID().equals(this.getEngineID());
		}
	}

	private boolean isNOCCF() {
		return _noCCFPart;
	}

	@Override
	public CATarget clone() {
		// The constructor recomputes the flag from the copied engine ID, so the clone keeps the
		// same no-CCF state.
		return new BDDNodeWithDescTarget(_logical, _engineID);
	}

	@Override
	public void updateEngineID() {
		_engineID = updateEngineIDNoCFFSuffix(((DagVariable) _logical).getVariableName());
	}

	/**
	 * For example, with the flag set, "V" becomes the quoted "V_NO_CCF"; without the flag, the
	 * name is returned as given, with no quoting applied.
	 */
	protected String updateEngineIDNoCFFSuffix(String varName) {
		if (isNOCCF()) {
			String dagVarName = AlbiziaEngineManager.unQuote(varName);
			return AlbiziaEngineManager.quote(dagVarName + "_NO_CCF");
		}
		return varName;
	}

	@Override
	public final String getUserFriendlyExport() {
		// With no logical, the raw engine ID is shown, without the "(Intrinsic)" suffix.
		if (_logical == null) {
			return getEngineID();
		} else {
			if (_logical.getDoc() != null && _logical.getDoc().getAppl() != null) {
				if (_logical.getDoc().getAppl().getApplOptions().isProperty("Results", "Showdesc")) {
					// Cas spéciale si le logical name c'est fait supprimé on prend alors le nom Albizia
					String name = (String) _logical.getProperty("Name");
					// The description replaces the name only when the Showdesc option is on, the
					// Name property equals the export ID and the description is non-empty; every
					// other case falls through to the target name.
					if (name.equals(_logical.getExportID())) {
						// Sinon on prend la description
						String desc = (String) _logical.getProperty("Desc");
						if (desc != null && desc.length() > 0) {
							return getUserName(desc);
						}
					}
				}
			}
			return getUserName(getTargetName());
		}
	}

	@Override
	public String getToolTip() {
		return "EngineId : " + getEngineID();
	}

	/**
	 * For example, "Pump" on a no-CCF target becomes "Pump (Intrinsic)".
	 */
	protected String getUserName(String prefix) {
		if (isNOCCF()) {
			return prefix + " (Intrinsic)";
		}
		return prefix;
	}
}
