/*
 * Two component natures, LS and SF, each labelled through a resource key that getDesc looks up in
 * the plugin's resources.
 */
package Plugins.Beta61508.Enum;

import Plugins.Beta61508.Res.ResBetaPlugin;

import Util.EnumWithDesc;

public enum NatureComponent implements EnumWithDesc{
		LS("BETA_COMPONENT_NATURE_LS"), SF("BETA_COMPONENT_NATURE_SF");
		
		private final String _ress;
		NatureComponent(String ress){
			_ress = ress;
		}	
		
		@Override
		public String getDesc() {
			return ResBetaPlugin.getString(_ress);
		}

		@Override
		public EnumWithDesc[] getValues() {
			return values();
		}
	}
