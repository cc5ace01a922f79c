/*
 * Failure types a beta value can apply to. Each carries a resource key for its label and the
 * property names it concerns.
 */
package Plugins.Beta61508.Enum;

import Plugins.Beta61508.Res.ResBetaPlugin;

import Util.EnumWithDesc;

import java.util.Arrays;
import java.util.List;

public enum BetaFailureType implements EnumWithDesc {
	/**
	 * DU lists the non-DD keys and DD the DD keys used in BetaPlugin's definitions. BOTH has
	 * neither a label key nor a list, and getDisplayableBetaFailureType leaves it out.
	 */
	DU("BETA_BETA_FAILURE_TYPE_DU", Arrays.asList(new String[]{"beta", "beta", "beta2", "beta"})),
	DD("BETA_BETA_FAILURE_TYPE_DD", Arrays.asList(new String[]{"betaDD", "betaDD", "beta2DD", "betaDD"})),
	BOTH(null, null);

	private final List<String> _concernedProperties;
	private final String _ress;

	BetaFailureType(String ress, List<String> concernedProperties){
		_ress = ress;
		_concernedProperties = concernedProperties;
	}

	@Override
	public String getDesc() {
		return ResBetaPlugin.getString(_ress);
	}

	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}

	public List<String> getConcernedProperties() {
		return _concernedProperties;
	}

	public static BetaFailureType[] getDisplayableBetaFailureType(){
		return new BetaFailureType[]{DU, DD};
	}

}
