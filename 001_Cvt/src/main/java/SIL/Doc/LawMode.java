/*
 * The three law choices shown to users. Each maps to a representative LawType. Labels and tooltips
 * are resource keys looked up on each call, and of() maps any LawType back to its choice.
 */
package SIL.Doc;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;
import Util.Swing.WithToolTip;

import lombok.Getter;

public enum LawMode implements EnumWithDesc, WithToolTip {
    SIMPLE("DLG_SIF_LAW_2", "DLG_LAW_ARALIA_ALD_DESC", LawType.CST),
    AVANCED("DLG_SIF_LAW_3", "DLG_LAW_ARALIA_TPC_DESC", LawType.TESTUNITWORK),
    LAW_SPEC("DLG_SIF_LAW_5_SPEC", "DLG_SIF_LAW_5_SPEC_TOOLTIP", LawType.LAW_SPEC);

    private String _desc;
    private String _toolTipKey;
    @Getter
    private LawType lawType;

    private LawMode(String desc, String toolTipKey, LawType lawType) {
        _desc = desc;
        _toolTipKey = toolTipKey;
        this.lawType = lawType;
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
     * Every TPC type (EXP, TESTUNITWORK, TESTUNITSTOP) maps to AVANCED, CST to SIMPLE, and the
     * rest to LAW_SPEC. A null type throws NullPointerException.
     */
    public static LawMode of(LawType type) {
        if (type.isTPC())
            return AVANCED;
        else if (type == LawType.CST)
            return SIMPLE;
        else
            return LAW_SPEC;
    }
}
