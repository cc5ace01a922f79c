package Torsalio.Doc;

import Bool.Doc.GateType;

import Util.EnumWithDesc;

/**
 * Enumeration of the type of gates.
 * The parent class is just redefined to use the corresponding gate in the DAG model.
 */
public enum NodeType implements EnumWithDesc {

    /** Type of AND gate */
    AND(GateType.AND),
    /** Type of OR gate */
    OR(GateType.OR),
    /** Type of K/N gate */
    KOFN(GateType.KOFN);

    /** Corresponding gate into the DAG model */
    private GateType _delegate;

    /**
     * Constructor using the delegate gate associated with the type
     * @param type
     */
    NodeType(GateType type) {
        _delegate = type;
    }

    /**
     * Returns the delegate in terms of gate in DAG model
     * @return the corresponding gate in DAG model
     */
    public GateType getGateType() {
        return _delegate;
    }

    @Override
    public String getDesc() {
        // The description comes from the gate type, so a NodeType and its GateType always show the
        // same text.
        return _delegate.getDesc();
    }

    @Override
    public EnumWithDesc[] getValues() {
        // Lists only these three types, not every GateType.
        return NodeType.values();
    }

}
