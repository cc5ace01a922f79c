/*
 * Categories of the D1 table, each mapped to a resource key whose text getDesc fetches from the
 * plugin resources on every call.
 */
package Plugins.Beta61508.Enum;

import Plugins.Beta61508.Res.ResBetaPlugin;

import Util.EnumWithDesc;

public enum TableD1Cat implements EnumWithDesc {
	SEPARATION("D1_SEPARATION_CAT"), 
	DIVERSITY( "D1_DIVERSITY_CAT" ), 
	COMPLEXITY( "D1_COMPLEXITY_CAT" ), 
	ASSESSMENT( "D1_ASSESSMENT_CAT" ), 
	PROCEDURE( "D1_PROCEDURE_CAT" ), 
	COMPETENCE( "D1_COMPETENCE_CAT" ), 
	ENVIRONMENT_CTRL( "D1_ENVIRONMENT_CTRL_CAT" ), 
	ENVIRONMENT_TEST( "D1_ENVIRONMENT_TEST_CAT" ), 
	Z_VALUE("D1_Z_VALUE");
	
	private String _descKey;
	TableD1Cat(String key){
		_descKey = key;
	}
	
	@Override
	public String getDesc() {
		return ResBetaPlugin.getString(_descKey);
	}
	
	/**
	 * Returns all nine constants in declaration order, Z_VALUE included, even though its key has
	 * no _CAT suffix.
	 */
	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}

}
