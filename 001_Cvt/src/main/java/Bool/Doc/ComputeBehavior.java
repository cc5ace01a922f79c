/*
 * Lists three compute behaviours: default, forced to 0 and forced to 1. Each carries resource keys
 * for a localised description and tooltip, and a short label: "", "OK" or "KO".
 */
package Bool.Doc;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;
import Util.Swing.WithToolTip;

public enum ComputeBehavior implements EnumWithDesc,WithToolTip{

	DEFAULT("DLG_BEHAVIOR_DEFAULT","DLG_BEHAVIOR_DEFAULT_TOOLTIP",""),
	FALSE("DLG_BEHAVIOR_FORCED_TO_0","DLG_BEHAVIOR_FORCED_TO_0_TOOLTIP","OK"),
	TRUE("DLG_BEHAVIOR_FORCED_TO_1","DLG_BEHAVIOR_FORCED_TO_1_TOOLTIP","KO");



		protected final String _descKey;
		protected final String _tooltipKey;
		protected final String _shortDesc;

		private ComputeBehavior(String desc,String tooltip, String shortDesc) {
			_descKey = desc;
			_tooltipKey = tooltip;
			_shortDesc = shortDesc;
		}

		@Override
		public String getDesc() {
			return ResCvt.getString(_descKey);
		}

		public String getShortDesc() {
			return _shortDesc;
		}

		@Override
		public EnumWithDesc[] getValues() {
			return values();
		}

		/**
		 * "0" is checked before "1", so "10" gives FALSE. Lowercase "true" contains neither digit
		 * and matches no name, so it gives DEFAULT, as null does.
		 */
		public static ComputeBehavior fromString(String value) {
			if (value==null) return DEFAULT;
			if (value.contains("0") || value.equals(FALSE.name())) return FALSE;
			else if (value.contains("1") || value.equals(TRUE.name())) return TRUE;
			else return DEFAULT;
		}

		@Override
		public String getToolTip() {
			return ResCvt.getString(_tooltipKey);
		}
	}
