/*
 * Lists the states a plugin can be in, each with a resource key that getDesc turns into display
 * text through ResCvt.
 */
package Cvt.Plugin;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

/**
 * Status des plugins
 */
public enum PluginStatus implements EnumWithDesc {
    LOADED ("DLG_PLUGINS_STATUS_LOADED"),
    /**
     * Set while a plugin's config and init run; string lookups already search plugins in this
     * state.
     */
    ISLOADING (""),
    DISABLED("DLG_PLUGINS_STATUS_DISABLED"),
    ERROR("DLG_PLUGINS_STATUS_ERROR"),
    NOT_COMPATIBLE("DLG_PLUGINS_STATUS_NOT_COMPATIBLE"),
    NEED_RESTART("DLG_PLUGINS_STATUS_NEED_RESTART"),
    ;
    private String _descKey;

    PluginStatus(String descKey) {
        this._descKey = descKey;
    }

    @Override
    public String getDesc() {
        return ResCvt.getString(_descKey);
    }

    @Override
    public EnumWithDesc[] getValues() {
        return PluginStatus.values();
    }
}
