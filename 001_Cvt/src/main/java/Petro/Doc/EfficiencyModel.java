/*
 * Lists the two ageing/efficiency models, each with a localized label key, a tooltip key and the
 * parameter string used when exporting it.
 */
package Petro.Doc;

import Petro.Res.ResPetro;

import Util.EnumWithDesc;
import Util.Swing.WithToolTip;

public enum EfficiencyModel implements EnumWithDesc, WithToolTip {

    ARA("AGEING_MODE_ARA","AGEING_MODE_ARA_TOOLTIP","_EFF_MODEL_ARA"),
    BP("AGEING_MODE_BP","AGEING_MODE_BP_TOOLTIP","_EFF_MODEL_BP"),

    ;

    /**
     * BP is the model assumed when none is chosen.
     */
    public static final EfficiencyModel DEFAULT_MODEL=EfficiencyModel.BP;
    private String _descKey;
    private String _tipKey;
    private String _exportParam;
    EfficiencyModel(String descKey, String tipKey,String exportParam){
        _descKey=descKey;
        _tipKey=tipKey;
        _exportParam=exportParam;
    }
    @Override
    public String getToolTip() {
        return ResPetro.getString(_tipKey);
    }

    @Override
    public String getDesc() {
        return ResPetro.getString(_descKey);
    }

    /**
     * ARA returns its localized description while BP returns the bare constant name "BP", so only
     * ARA goes through resources.
     */
    public String getShortDesc() {
        if (this==EfficiencyModel.ARA) return ResPetro.getString(_descKey);
        else return EfficiencyModel.BP.name();
    }

    public String getParam() {
        return _exportParam;
    }

    @Override
    public EnumWithDesc[] getValues() {
        return values();
    }
}
