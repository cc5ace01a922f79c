/*
 * Common contract for wind logicals: each one supplies a mobilisation start date. define adds the
 * shared flags, the name pattern, the table model and the ID, name, auto-name, description and
 * attribute properties to a type builder.
 */
package Wind.Log;

import Cvt.Logical.LogPropDefineFactory;
import Cvt.Logical.LogTypeDefine;
import Cvt.TableLog.ModelTableLogFromDefine;

import Petri.Doc.SimulLogDefineFactory;

/** 
 * Interface commune des logiques wind.
 */
public interface WLogical {


	/** Définition commune des propriétés des logiques wind */
	static LogTypeDefine.LogTypeDefineBuilder define(LogPropDefineFactory propDefineFactory, LogTypeDefine.LogTypeDefineBuilder builder) {
		builder.propNameDefined(true).isData(true).isSwitchable(true).isRenumberable(true).isRenamable(true).isScriptDisplayable(true);
		builder.namePattern(SimulLogDefineFactory.__patternNode).tableModel(ModelTableLogFromDefine.class);
		// ID, auto-name and attribute are built with isDefault(false), while name and description
		// keep the factory setting.
		builder.property(propDefineFactory.createID().isDefault(false).build())
			.property(propDefineFactory.createName().build())
			.property(propDefineFactory.createAutoName().isDefault(false).build())
			.property(propDefineFactory.createDesc().build())
			.property(propDefineFactory.createAttribut().isDefault(false).build());
		// Returns the builder it was given, so callers can keep chaining.
		return builder;
	}

	public abstract long getMobilisationStartDate();
}
