/*
 * Gate kinds a state can use. Each constant wraps a GateType and delegates its description to it.
 */
package Risk.Doc;

import Bool.Doc.GateType;

import Util.EnumWithDesc;

public enum StateType implements EnumWithDesc{
	
			AND(GateType.AND), OR(GateType.OR), KOFN(GateType.KOFN), XOR(GateType.XOR), NOR(GateType.NOR), NAND(GateType.NAND);;
	
	private GateType _delegate;
	
	private StateType(GateType type) {
		_delegate = type;
	}
	
	public GateType getGateType() {
		return _delegate;
	}
	
	@Override
	public String getDesc() {
		return _delegate.getDesc();
	}
	
	@Override
	public EnumWithDesc[] getValues() {
		return StateType.values();
	}
	
}
