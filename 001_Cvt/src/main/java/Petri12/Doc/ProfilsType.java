/*
 * Enumerates the five profiles offered for valuing links. Each constant carries two resource keys,
 * one for its label and one for its tooltip, which ResPetri12 resolves on each call. A set of
 * predicates sorts the constants into families. The time-value family holds two of them and the
 * flow family holds the other three. The loop and quantity families cut across these, and
 * discretization is allowed only where neither applies.
 */
package Petri12.Doc;

import Petri12.Res.ResPetri12;

import Util.EnumWithDesc;
import Util.Swing.WithToolTip;

/**
 * Profils disponibles pour la valuer des liens pn/de
 */
public enum ProfilsType implements EnumWithDesc, WithToolTip {
    TIME_VALUE("DLG_EDIT_TAB_PROFILE_TIMEVALUE",
               "DLG_EDIT_TAB_PROFILE_TIMEVALUE_TOOLTIP"),
    TIME_VALUE_LOOP("DLG_EDIT_TAB_PROFILE_TIMEVALUE_LOOP",
                    "DLG_EDIT_TAB_PROFILE_TIMEVALUE_LOOP_TOOTLIP"),
    FLOWS("DLG_EDIT_TAB_PROFILE_FLOW",
          "DLG_EDIT_TAB_PROFILE_FLOW_TOOLTIP"),
    FLOWS_LOOP("DLG_EDIT_TAB_PROFILE_FLOW_LOOP",
               "DLG_EDIT_TAB_PROFILE_FLOW_LOOP_TOOLTIP"),
    FLOWS_QTY("DLG_EDIT_TAB_PROFILE_FLOW_QTY",
              "DLG_EDIT_TAB_PROFILE_FLOW_QTY_TOOLTIP"),
    ;

    /**
     * These are resource keys, not display text, and getDesc and getToolTip look them up on every
     * call.
     */
    private String _descKey;
    private String _tipKey;

    ProfilsType(String descKey, String tipKey) {
        _descKey = descKey;
        _tipKey = tipKey;
    }

    public String getDesc() {
        return ResPetri12.getString(_descKey);
    }

    public String getToolTip() {
        return ResPetri12.getString(_tipKey);
    }

    /**
     * values() returns the constants in declaration order, so any list built from this shows
     * TIME_VALUE first and FLOWS_QTY last.
     */
    public EnumWithDesc[] getValues() {
        return values();
    }

    /**
     * This is defined as the complement, so any constant not named in isTimeValueProfile counts as
     * a flow profile.
     */
    public boolean isFlowProfile() {
        return !isTimeValueProfile();
    }

    public boolean isTimeValueProfile() {
        return this == TIME_VALUE ||
               this == TIME_VALUE_LOOP;
    }

    public boolean isLoopProfile() {
        return this == TIME_VALUE_LOOP ||
               this == FLOWS_LOOP;
    }

    public boolean isQtyProfile() {
        return this == FLOWS_QTY;
    }

    /**
     * Only TIME_VALUE and FLOWS pass: FLOWS_QTY fails the quantity test, and TIME_VALUE_LOOP and
     * FLOWS_LOOP fail the loop test.
     */
    public boolean canBeDiscretized() {
        return !isQtyProfile() && !isLoopProfile();
    }
}
