/*
 * Three algorithm choices for sequence generation. Each has a fixed key returned by getMocaKey and
 * resource keys whose label and tooltip text is fetched from ResCvt on each call. getValues gives
 * all three in declaration order.
 */
package Moca;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;
import Util.Swing.WithToolTip;

public enum SeqGenMinAlgo implements EnumWithDesc, WithToolTip {
	NONE( "strict", "DLG_DATABOX_SEQGEN_MINI_ALGO_NONE"         , "DLG_DATABOX_SEQGEN_MINI_ALGO_NONE_TOOLTIP"),
	SUBWORD("subword", "DLG_DATABOX_SEQGEN_MINI_ALGO_SUBWORD"   , "DLG_DATABOX_SEQGEN_MINI_ALGO_SUBWORD_TOOLTIP"),
	MINIMALCUTS("minimalcuts", "DLG_DATABOX_SEQGEN_MINI_ALGO_CUTSET", "DLG_DATABOX_SEQGEN_MINI_ALGO_CUTSET_TOOLTIP");

	private final String _mocakey;
	private final String _resKey;
	private final String _resToolTipKey;

	private SeqGenMinAlgo(String mocakey, String resKey, String tooltipKey) {
		_mocakey = mocakey;
		_resKey = resKey;
		_resToolTipKey = tooltipKey;
	}

	/**
	 * Unlike getDesc, this key doesn't depend on the language.
	 */
	public String getMocaKey() {
		return _mocakey;
	}

	@Override
	public String getDesc() {
		return ResCvt.getString(_resKey);
	}
	
	@Override
	public String getToolTip() {
		return ResCvt.getString(_resToolTipKey);
	}
	@Override
	public EnumWithDesc[] getValues() {
		return SeqGenMinAlgo.values();
	}

}
