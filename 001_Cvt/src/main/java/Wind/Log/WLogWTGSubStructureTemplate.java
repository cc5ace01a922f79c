/*
 * Substructure template with a type property and failure data compiled through WithFailure. It has
 * no date of its own: it takes the earliest mobilisation date among the WLogWTGTemplate objects
 * that reference it through their substructure property, or 0 when none does.
 */
package Wind.Log;

import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogDataWithDefine;

import java.util.Collection;

public class WLogWTGSubStructureTemplate  extends LogDataWithDefine implements WithFailure, WLogical{
	public static final String ID_XML = "wtg_substructure";
	
	public static final String PROP_TYPE = "SubStructureType";

	public WLogWTGSubStructureTemplate(){
		super(DataTypes.WIND_SUBSTRUCTURE_TEMPLATE, DataManagerTypes.WIND);
	}

	@Override
	public WLogWTGSubStructureTemplate clone() {
		WLogWTGSubStructureTemplate clone = new WLogWTGSubStructureTemplate();
		clone.copy(this);
		return clone;
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		WithFailure.compilFormat(this, lfc);
	}

	@Override
	public long getMobilisationStartDate() {
		Collection<WLogWTGTemplate> templates = getParentUsers(WLogWTGTemplate.class, 
				WLogWTGTemplate.PROP_SUBSTRUCTURE);
		// With no referencing template the result is 0 rather than Long.MAX_VALUE.
		if(templates.isEmpty()) return 0l;
		long startDate = Long.MAX_VALUE;
		// For example, templates at 400 and 250 give 250.
		for(WLogWTGTemplate t : templates) {
			startDate = Math.min(startDate, t.getMobilisationStartDate());
		}
		return startDate;
	}
}
