/*
 * Defines every computation kind as an enum member holding a display code, a subtype that groups
 * related members, and, for numbered families, a statistic number from 1 to 9 with a tooltip
 * resource key. Static lookups turn a number into the matching member of one family, and
 * getComputeTypes collects all members of a subtype. getResultProviderNodeName builds a localized
 * label for the four histogram subtypes and uses the code for every other member. getToolTip
 * resolves the key through ResMoca, or falls back to the code.
 */
package Moca.Computation;

import Computation.ComputeType;

import Cvt.Res.ResCvt;

import Moca.Res.ResMoca;

import Util.EnumWithDesc;

import java.util.Arrays;
import java.util.stream.Collectors;

public enum MocaComputeType implements ComputeType {
	
	/**
	 * Both sojourn members share the SOJOURN subtype, so getComputeTypes(SOJOURN) returns both, in
	 * declaration order; reordering members changes the order of values() and of every filtered
	 * result.
	 */
	PLACE_SOUJOURN("Sojourn", MocaComputeSubType.SOJOURN),
	PLACE_SOJOURN_SPECIF("Sojourn-Specif", MocaComputeSubType.SOJOURN),
	TRANS_HISTO("Tr-Hst", MocaComputeSubType.TR_HST), 
	TRANS_FREQ("Tr-Freq", MocaComputeSubType.TR_FREQ), 
	TRANS_FREQ_SPECIF("Tr-Freq-Specif", MocaComputeSubType.TR_FREQ),
	/**
	 * Members from here on use the four-argument constructor: number n always pairs with the key
	 * DLG_DATABOX_TYPEn, and each of the six numbered families has exactly nine members.
	 */
	STAT_TYPE1("TS1", MocaComputeSubType.STAT, 1, "DLG_DATABOX_TYPE1"), 
	STAT_TYPE2("TS2", MocaComputeSubType.STAT, 2, "DLG_DATABOX_TYPE2"), 
	STAT_TYPE3("TS3", MocaComputeSubType.STAT, 3, "DLG_DATABOX_TYPE3"), 
	STAT_TYPE4("TS4", MocaComputeSubType.STAT, 4, "DLG_DATABOX_TYPE4"), 
	STAT_TYPE5("TS5", MocaComputeSubType.STAT, 5, "DLG_DATABOX_TYPE5"), 
	STAT_TYPE6("TS6", MocaComputeSubType.STAT, 6, "DLG_DATABOX_TYPE6"), 
	STAT_TYPE7("TS7", MocaComputeSubType.STAT, 7, "DLG_DATABOX_TYPE7"), 
	STAT_TYPE8("TS8", MocaComputeSubType.STAT, 8, "DLG_DATABOX_TYPE8"), 
	STAT_TYPE9("TS9", MocaComputeSubType.STAT, 9, "DLG_DATABOX_TYPE9"), 
	/**
	 * Built with the two-argument constructor, so its stat number stays -1, its tooltip is null
	 * and getToolTip returns "CHRO".
	 */
	STAT_CHRO("CHRO", MocaComputeSubType.CHRO),	
	STAT_MGRF1("CONV-TS1", MocaComputeSubType.MERGGRF, 1, "DLG_DATABOX_TYPE1"),
	STAT_MGRF2("CONV-TS2", MocaComputeSubType.MERGGRF, 2, "DLG_DATABOX_TYPE2"),
	STAT_MGRF3("CONV-TS3", MocaComputeSubType.MERGGRF, 3, "DLG_DATABOX_TYPE3"),
	STAT_MGRF4("CONV-TS4", MocaComputeSubType.MERGGRF, 4, "DLG_DATABOX_TYPE4"),
	STAT_MGRF5("CONV-TS5", MocaComputeSubType.MERGGRF, 5, "DLG_DATABOX_TYPE5"),
	STAT_MGRF6("CONV-TS6", MocaComputeSubType.MERGGRF, 6, "DLG_DATABOX_TYPE6"),
	STAT_MGRF7("CONV-TS7", MocaComputeSubType.MERGGRF, 7, "DLG_DATABOX_TYPE7"),
	STAT_MGRF8("CONV-TS8", MocaComputeSubType.MERGGRF, 8, "DLG_DATABOX_TYPE8"),
	STAT_MGRF9("CONV-TS9", MocaComputeSubType.MERGGRF, 9, "DLG_DATABOX_TYPE9"),
	STAT_HST_TYPE1("HST-LIST-TS1", MocaComputeSubType.STAT_HST, 1, "DLG_DATABOX_TYPE1"),
	STAT_HST_TYPE2("HST-LIST-TS2", MocaComputeSubType.STAT_HST, 2, "DLG_DATABOX_TYPE2"),
	STAT_HST_TYPE3("HST-LIST-TS3", MocaComputeSubType.STAT_HST, 3, "DLG_DATABOX_TYPE3"),
	STAT_HST_TYPE4("HST-LIST-TS4", MocaComputeSubType.STAT_HST, 4, "DLG_DATABOX_TYPE4"),
	STAT_HST_TYPE5("HST-LIST-TS5", MocaComputeSubType.STAT_HST, 5, "DLG_DATABOX_TYPE5"),
	STAT_HST_TYPE6("HST-LIST-TS6", MocaComputeSubType.STAT_HST, 6, "DLG_DATABOX_TYPE6"),
	STAT_HST_TYPE7("HST-LIST-TS7", MocaComputeSubType.STAT_HST, 7, "DLG_DATABOX_TYPE7"),
	STAT_HST_TYPE8("HST-LIST-TS8", MocaComputeSubType.STAT_HST, 8, "DLG_DATABOX_TYPE8"),
	STAT_HST_TYPE9("HST-LIST-TS9", MocaComputeSubType.STAT_HST, 9, "DLG_DATABOX_TYPE9"),
	STAT_HSTEQ_TYPE1("HST-EQUIPROB-TS1", MocaComputeSubType.STAT_EQUI, 1, "DLG_DATABOX_TYPE1"),
	STAT_HSTEQ_TYPE2("HST-EQUIPROB-TS2", MocaComputeSubType.STAT_EQUI, 2, "DLG_DATABOX_TYPE2"),
	STAT_HSTEQ_TYPE3("HST-EQUIPROB-TS3", MocaComputeSubType.STAT_EQUI, 3, "DLG_DATABOX_TYPE3"),
	STAT_HSTEQ_TYPE4("HST-EQUIPROB-TS4", MocaComputeSubType.STAT_EQUI, 4, "DLG_DATABOX_TYPE4"),
	STAT_HSTEQ_TYPE5("HST-EQUIPROB-TS5", MocaComputeSubType.STAT_EQUI, 5, "DLG_DATABOX_TYPE5"),
	STAT_HSTEQ_TYPE6("HST-EQUIPROB-TS6", MocaComputeSubType.STAT_EQUI, 6, "DLG_DATABOX_TYPE6"),
	STAT_HSTEQ_TYPE7("HST-EQUIPROB-TS7", MocaComputeSubType.STAT_EQUI, 7, "DLG_DATABOX_TYPE7"),
	STAT_HSTEQ_TYPE8("HST-EQUIPROB-TS8", MocaComputeSubType.STAT_EQUI, 8, "DLG_DATABOX_TYPE8"),
	STAT_HSTEQ_TYPE9("HST-EQUIPROB-TS9", MocaComputeSubType.STAT_EQUI, 9, "DLG_DATABOX_TYPE9"),
	STAT_HSTDEF_TYPE1("HST-DEFINED-TS1", MocaComputeSubType.STAT_DEFINED, 1, "DLG_DATABOX_TYPE1"),
	STAT_HSTDEF_TYPE2("HST-DEFINED-TS2", MocaComputeSubType.STAT_DEFINED, 2, "DLG_DATABOX_TYPE2"),
	STAT_HSTDEF_TYPE3("HST-DEFINED-TS3", MocaComputeSubType.STAT_DEFINED, 3, "DLG_DATABOX_TYPE3"),
	STAT_HSTDEF_TYPE4("HST-DEFINED-TS4", MocaComputeSubType.STAT_DEFINED, 4, "DLG_DATABOX_TYPE4"),
	STAT_HSTDEF_TYPE5("HST-DEFINED-TS5", MocaComputeSubType.STAT_DEFINED, 5, "DLG_DATABOX_TYPE5"),
	STAT_HSTDEF_TYPE6("HST-DEFINED-TS6", MocaComputeSubType.STAT_DEFINED, 6, "DLG_DATABOX_TYPE6"),
	STAT_HSTDEF_TYPE7("HST-DEFINED-TS7", MocaComputeSubType.STAT_DEFINED, 7, "DLG_DATABOX_TYPE7"),
	STAT_HSTDEF_TYPE8("HST-DEFINED-TS8", MocaComputeSubType.STAT_DEFINED, 8, "DLG_DATABOX_TYPE8"),
	STAT_HSTDEF_TYPE9("HST-DEFINED-TS9", MocaComputeSubType.STAT_DEFINED, 9, "DLG_DATABOX_TYPE9"),
	STAT_HSTFIX_TYPE1("HST-FIXSTEP-TS1", MocaComputeSubType.STAT_FIX, 1, "DLG_DATABOX_TYPE1"),
	STAT_HSTFIX_TYPE2("HST-FIXSTEP-TS2", MocaComputeSubType.STAT_FIX, 2, "DLG_DATABOX_TYPE2"),
	STAT_HSTFIX_TYPE3("HST-FIXSTEP-TS3", MocaComputeSubType.STAT_FIX, 3, "DLG_DATABOX_TYPE3"),
	STAT_HSTFIX_TYPE4("HST-FIXSTEP-TS4", MocaComputeSubType.STAT_FIX, 4, "DLG_DATABOX_TYPE4"),
	STAT_HSTFIX_TYPE5("HST-FIXSTEP-TS5", MocaComputeSubType.STAT_FIX, 5, "DLG_DATABOX_TYPE5"),
	STAT_HSTFIX_TYPE6("HST-FIXSTEP-TS6", MocaComputeSubType.STAT_FIX, 6, "DLG_DATABOX_TYPE6"),
	STAT_HSTFIX_TYPE7("HST-FIXSTEP-TS7", MocaComputeSubType.STAT_FIX, 7, "DLG_DATABOX_TYPE7"),
	STAT_HSTFIX_TYPE8("HST-FIXSTEP-TS8", MocaComputeSubType.STAT_FIX, 8, "DLG_DATABOX_TYPE8"),
	STAT_HSTFIX_TYPE9("HST-FIXSTEP-TS9", MocaComputeSubType.STAT_FIX, 9, "DLG_DATABOX_TYPE9"),
	SEQUENCE("SegGen", MocaComputeSubType.SEQGEN);
	
	/**
	 * Groups members for filtering and labelling; only the four histogram subtypes carry a display
	 * key, and the rest leave _display null.
	 */
	public enum MocaComputeSubType {
		SOJOURN, TR_HST, TR_FREQ, STAT, CHRO, MERGGRF, SEQGEN, 
		STAT_HST("DLG_CONFIGBOX_HISTO_LISTOFVALUE"), 
		STAT_FIX("DLG_CONFIGBOX_HISTO_FIXSTEP"), 
		STAT_EQUI("DLG_CONFIGBOX_HISTO_EQUIPROB"), 
		STAT_DEFINED("DLG_CONFIGBOX_HISTO_DEFINEDSTEP");
		
		/**
		 * Read directly by the outer enum, and only for the four histogram subtypes, so the null
		 * left on the other subtypes is never passed to ResCvt.
		 */
		String _display;
		private MocaComputeSubType() {		
		}
		private MocaComputeSubType(String keyDisplay) {
			_display = keyDisplay;
		}	
	};
	
	String _code;
	String _tooltip;
	MocaComputeSubType _computationSubType;
	/**
	 * Stays -1 for members built with the two-argument constructor; the four-argument constructor
	 * overwrites it with the family number.
	 */
	int _statNumber = -1;
	
	/**
	 * Leaves _tooltip null, which makes getToolTip fall back to the code.
	 */
	MocaComputeType(String display, MocaComputeSubType compType) {	
		_code = display;
		_computationSubType = compType;
	}
	
	MocaComputeType(String display, MocaComputeSubType compType, int statNum, String toolTip) {	
		_code = display;
		_tooltip = toolTip;
		_computationSubType = compType;
		_statNumber = statNum;
	}
	
	public String getCode() {
		return _code;
	}
	
	public MocaComputeSubType getSubType() {
		return _computationSubType;
	}
	
	public int getStatNumber() {
		return _statNumber;
	}
	
	/**
	 * Returns the same code as getDesc, and getResultProviderNodeName uses it as the label for
	 * non-histogram members.
	 */
	public String toString() {
		return _code;
	}

	@Override
	public String getDesc() {
		return _code;
	}

	@Override
	public EnumWithDesc[] getValues() {
		return MocaComputeType.values();
	}	
	
	/**
	 * For a histogram subtype the label is the localized subtype text plus " TS" plus the number:
	 * STAT_HSTFIX_TYPE3 gives ResCvt.getString("DLG_CONFIGBOX_HISTO_FIXSTEP") + " TS3". Any other
	 * member returns its code, so TRANS_FREQ gives "Tr-Freq".
	 */
	public String getResultProviderNodeName() {
		if (_computationSubType != MocaComputeSubType.STAT_HST && _computationSubType != MocaComputeSubType.STAT_FIX && 
				_computationSubType != MocaComputeSubType.STAT_EQUI && _computationSubType != MocaComputeSubType.STAT_DEFINED)
			return toString();
		StringBuffer sb = new StringBuffer();
		sb.append(ResCvt.getString(_computationSubType._display));
		sb.append(" TS");
		sb.append(String.valueOf(_statNumber));
		return sb.toString();
	}

	
	/**
	 * Compares subtypes by identity over values(), keeping declaration order; a null subType
	 * matches nothing because every member has a non-null subtype, so the result is then an empty
	 * array.
	 */
	public static MocaComputeType[] getComputeTypes(MocaComputeSubType subType) {
		return Arrays.stream(MocaComputeType.values()).filter(t -> t.getSubType() == subType).collect(Collectors.toList()).toArray(new MocaComputeType[0]);
	}
	
	/**
	 * Maps 1 to 9 onto STAT_TYPE1 to STAT_TYPE9; any other value, including 0 and the -1 sentinel,
	 * returns null, so callers must check the result.
	 */
	public static MocaComputeType getEScomputeType(int typeNum) {
		switch (typeNum) {
		case 1: return STAT_TYPE1;
		case 2: return STAT_TYPE2;
		case 3: return STAT_TYPE3;
		case 4: return STAT_TYPE4;
		case 5: return STAT_TYPE5;
		case 6: return STAT_TYPE6;
		case 7: return STAT_TYPE7;
		case 8: return STAT_TYPE8;
		case 9: return STAT_TYPE9;
		}	
		return null;
	}	
	
	/**
	 * Same 1-to-9 mapping for the MERGGRF family; for example 4 gives STAT_MGRF4, and values
	 * outside that range give null.
	 */
	public static MocaComputeType getMERGRFcomputeType(int typeNum) {
		switch (typeNum) {
		case 1: return STAT_MGRF1;
		case 2: return STAT_MGRF2;
		case 3: return STAT_MGRF3;
		case 4: return STAT_MGRF4;
		case 5: return STAT_MGRF5;
		case 6: return STAT_MGRF6;
		case 7: return STAT_MGRF7;
		case 8: return STAT_MGRF8;
		case 9: return STAT_MGRF9;
		}	
		return null;
	}	
	
	/**
	 * Same 1-to-9 mapping for the STAT_HST family; for example 9 gives STAT_HST_TYPE9, and values
	 * outside that range give null.
	 */
	public static MocaComputeType getESHSTcomputeType(int typeNum) {
		switch (typeNum) {
		case 1: return STAT_HST_TYPE1;
		case 2: return STAT_HST_TYPE2;
		case 3: return STAT_HST_TYPE3;
		case 4: return STAT_HST_TYPE4;
		case 5: return STAT_HST_TYPE5;
		case 6: return STAT_HST_TYPE6;
		case 7: return STAT_HST_TYPE7;
		case 8: return STAT_HST_TYPE8;
		case 9: return STAT_HST_TYPE9;
		}	
		return null;
	}	
	
	/**
	 * Maps 1 to 9 onto the STAT_FIX members STAT_HSTFIX_TYPE1 to STAT_HSTFIX_TYPE9, and gives null
	 * otherwise.
	 */
	public static MocaComputeType getESHSTFixComputeType(int typeNum) {
		switch (typeNum) {
		case 1: return STAT_HSTFIX_TYPE1;
		case 2: return STAT_HSTFIX_TYPE2;
		case 3: return STAT_HSTFIX_TYPE3;
		case 4: return STAT_HSTFIX_TYPE4;
		case 5: return STAT_HSTFIX_TYPE5;
		case 6: return STAT_HSTFIX_TYPE6;
		case 7: return STAT_HSTFIX_TYPE7;
		case 8: return STAT_HSTFIX_TYPE8;
		case 9: return STAT_HSTFIX_TYPE9;
		}	
		return null;
	}
	
	/**
	 * Maps 1 to 9 onto the STAT_EQUI members STAT_HSTEQ_TYPE1 to STAT_HSTEQ_TYPE9, and gives null
	 * otherwise.
	 */
	public static MocaComputeType getESHSTEquiComputeType(int typeNum) {
		switch (typeNum) {
		case 1: return STAT_HSTEQ_TYPE1;
		case 2: return STAT_HSTEQ_TYPE2;
		case 3: return STAT_HSTEQ_TYPE3;
		case 4: return STAT_HSTEQ_TYPE4;
		case 5: return STAT_HSTEQ_TYPE5;
		case 6: return STAT_HSTEQ_TYPE6;
		case 7: return STAT_HSTEQ_TYPE7;
		case 8: return STAT_HSTEQ_TYPE8;
		case 9: return STAT_HSTEQ_TYPE9;
		}	
		return null;
	}
	
	/**
	 * Maps 1 to 9 onto the STAT_DEFINED members STAT_HSTDEF_TYPE1 to STAT_HSTDEF_TYPE9, and gives
	 * null otherwise.
	 */
	public static MocaComputeType getESHSTDefinedComputeType(int typeNum) {
		switch (typeNum) {
		case 1: return STAT_HSTDEF_TYPE1;
		case 2: return STAT_HSTDEF_TYPE2;
		case 3: return STAT_HSTDEF_TYPE3;
		case 4: return STAT_HSTDEF_TYPE4;
		case 5: return STAT_HSTDEF_TYPE5;
		case 6: return STAT_HSTDEF_TYPE6;
		case 7: return STAT_HSTDEF_TYPE7;
		case 8: return STAT_HSTDEF_TYPE8;
		case 9: return STAT_HSTDEF_TYPE9;
		}	
		return null;
	}

	/**
	 * Tooltip keys resolve through ResMoca, while node names use ResCvt. STAT_MGRF2 gives
	 * ResMoca.getString("DLG_DATABOX_TYPE2"). The seven members without a key (the five sojourn
	 * and transition members, STAT_CHRO and SEQUENCE) return their code instead.
	 */
	@Override
	public String getToolTip() {
		if (_tooltip != null)
			return ResMoca.getString(_tooltip);
		return _code;
	}


}
