/*
 * Holds one exportable property: the define and switchable flag go to GenericPropDefine, and this
 * class keeps the Petri name, its Petro form, a LogVar, a prefix and a bdd flag, read through
 * Lombok getters.
 */
package Wind.Export.Proto;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;

import Petro.Util.GenericPropDefine;
import Petro.Util.OLogBlocGenericUtils;

import lombok.Getter;

@Getter
public class ExportablePropDefine extends GenericPropDefine {
	private String petriPropName;
	private String petroPropName;
	private LogVar uLogVar;
	private String prefix;
	private boolean bdd;
	public ExportablePropDefine(String petriPropName, LogVar uLogVar, FormatLogicals define, boolean switchable, String prefix, boolean bdd) {
		super(define, switchable);
		this.uLogVar = uLogVar;
		this.prefix = prefix;
		this.bdd = bdd;
		
		this.petriPropName = petriPropName;
		// Derived once here; with no setters, the two names cannot drift apart.
		this.petroPropName = OLogBlocGenericUtils.toPetroPropName(petriPropName);
	}
	
}
