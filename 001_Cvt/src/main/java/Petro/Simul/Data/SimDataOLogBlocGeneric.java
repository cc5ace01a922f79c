/*
 * Collects, for a generic block, the LogVar behind each property its model defines, so the
 * simulator can list them.
 */
package Petro.Simul.Data;

import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;

import Petro.Export.OExportUtils;
import Petro.Util.GenericPropDefine;
import Petro.Util.OLogBlocGenericUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SimDataOLogBlocGeneric extends SimData {
	/** Var Log des propriétés du modèle */
	Set<LogVar> _vars = new HashSet<LogVar>();
	
	public SimDataOLogBlocGeneric(QNetManager qMng, Logical log) {
		super(log);
		// Each model property name is converted to its Petri name and qualified for this block
		// before lookup; results that are not a LogVar, including null, are skipped.
		Map<String, GenericPropDefine> mapProperties = OLogBlocGenericUtils.getModelProperties(log);
		for (String petroPropName : mapProperties.keySet()){
			String petriPropName = OExportUtils.getVarNameFromRdp(log, OLogBlocGenericUtils.toPetriPropName(petroPropName));
			Logical logVar = OLogBlocGenericUtils.getLogical(qMng, petriPropName);
			if (logVar instanceof LogVar)
				_vars.add((LogVar)logVar);
		}
	}

	@Override
	public List<Logical> getQLogs() {
		// A HashSet backs the list, so a variable found twice appears once and the order is not
		// defined.
		return new ArrayList<Logical>(_vars);
	}

}
