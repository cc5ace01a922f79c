/*
 * Law types with resource keys and a TPC flag. They can be parsed from stored data either as a
 * numeric id or as a name. The numeric ids are read through two different tables, one for
 * actuators or sensors and one for everything else.
 */
package SIL.Doc;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;
import Util.Swing.WithToolTip;

import lombok.Getter;

public enum LawType implements EnumWithDesc, WithToolTip {
    CST("DLG_SIF_LAW_2", "DLG_LAW_ARALIA_ALD_DESC", false),
    EXP("DLG_SIF_LAW_4", "DLG_LAW_ARALIA_EXP_DESC", true),
    TESTUNITWORK("DLG_SIF_LAW_0", "DLG_LAW_ARALIA_TPC_DESC", true),
    TESTUNITSTOP("DLG_SIF_LAW_1", "DLG_LAW_ARALIA_TPS_DESC", true),
    LAW_SPEC("DLG_SIF_LAW_5_SPEC", "DLG_SIF_LAW_5_SPEC_TOOLTIP", false);

    private String _desc;
    private String _toolTipKey;
    @Getter
    private boolean isTPC;

    private LawType(String desc, String toolTipKey, boolean isTPC) {
        _desc = desc;
        _toolTipKey = toolTipKey;
        this.isTPC = isTPC;
    }

    @Override
    public String getDesc() {
        return ResCvt.getString(_desc);
    }

    @Override
    public String toString() {
        return getDesc();
    }

    @Override
    public String getToolTip() {
        return ResCvt.getString(_toolTipKey);
    }

    @Override
    public EnumWithDesc[] getValues() {
        return values();
    }

    /**
     * The same id means different types per table. Example: 1 gives TESTUNITSTOP for actuators or
     * sensors and TESTUNITWORK otherwise. With assertions enabled, an unknown id fails. Without
     * them it falls back to TESTUNITSTOP or CST.
     */
    public static LawType getTypeFromInt(int id, boolean actuatorOrSensor) {
        if (actuatorOrSensor)
            switch (id) {
            case 0 -> {
                return TESTUNITWORK;
            }
            case 1 -> {
                return TESTUNITSTOP;
            }
            case 2 -> {
                return EXP;
            }
            default -> {
                assert false;
                return TESTUNITSTOP;
            }
            }
        else
            switch (id) {
            case 0 -> {
                return CST;
            }
            case 1 -> {
                return TESTUNITWORK;
            }
            default -> {
                assert false;
                return CST;
            }
            }
    }

    public static LawType getValueOf(String name) throws IllegalArgumentException {
        // "TPC" is taken as another name for TESTUNITWORK. Any other name must match a constant
        // exactly, or valueOf throws IllegalArgumentException. A null name throws
        // NullPointerException.
        if (name.equals("TPC"))
            return TESTUNITWORK;
        else
            return LawType.valueOf(name);
    }

    public static LawType getTypeFromRawData(String rawData, boolean actuatorOrSensor, boolean withId) {
        // With withId the text must be an integer, or parseInt throws NumberFormatException.
        if (withId) {
            return getTypeFromInt(Integer.parseInt(rawData), actuatorOrSensor);
        }
        return getValueOf(rawData);
    }
}
