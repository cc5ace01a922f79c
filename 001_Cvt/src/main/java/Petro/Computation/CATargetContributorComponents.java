/*
 * Base for targets that pair a flare or tank logical with one contributing bloc; subclasses supply
 * the code word, clone, export text and their own name parsing.
 */
package Petro.Computation;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petro.Doc.OLogBloc;

public abstract class CATargetContributorComponents extends CATargetLogical {

	protected OLogBloc _contributor;
	
	public static final int DATATYPE_ROTATINGMACHINE_ID = -80;
	
	public CATargetContributorComponents(Logical flare, OLogBloc contributor, String engineID) {
		super(flare, engineID);
		_contributor = contributor;
	}
	
	public abstract String getTargetCode();

	@Override
	public Logical getLogical() {
		return super.getLogical();
	}

	public OLogBloc getContributor() { return _contributor; }

	/**
	 * The default engine ID is name_code_contributorID; each subclass shown here overrides it with
	 * an index suffix instead.
	 */
	@Override
	public void updateEngineID() {
		StringBuffer sb = new StringBuffer();
		sb.append(_logical.getProperty("Name"));
		sb.append("_");
		sb.append(getTargetCode());
		sb.append("_");
		sb.append(_contributor.getProperty("ID"));
		_engineID = sb.toString();
	}
	
	@Override
	public abstract CATarget clone();

	@Override
	public abstract String getUserFriendlyExport();

	@Override
	public boolean isConnected() {
		Document doc = _logical.getDoc();
		if (doc == null) return false;

		DataManager mng = doc.getLogicalManager();
		// Both the main logical and the contributor must be present in the document's logical
		// manager.
		return mng.containsData(_logical) && mng.containsData(_contributor);
	}

	@Override
	public String toString() {
		return getUserFriendlyExport();
	}
}
