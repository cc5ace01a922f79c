/*
 * Registers the default script resolvers in the shared manager. Property readers are registered
 * under Logical (name, id, desc), LogConnect (koon), LogCst (unit) and LogVar (definition,
 * dimension, domain), plus an inline resolver returning a variable's value.
 */
package Cvt.Script;

import Cvt.Bloc.LogConnect;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogCst;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import java.util.List;

/**
 * Enregistre les résolveurs de script par défaut.
 * 
 * 
 */
public class ScriptItemDataResolverFactory {

    protected ScriptItemDataResolverMng getInstance() {
        return ScriptItemDataResolverMng.getInstance();
    }

    public void init() {
        // Registration is skipped once any resolver code is known, so a second call to init does
        // not add resolvers to the per-class lists again.
        if (!getInstance().getResolverAccessValues().isEmpty()) {
            return;
        }
        doInit();
    }

    protected void doInit() {
        ScriptItemDataResolverMng scriptMng = ScriptItemDataResolverMng.getInstance();
        scriptMng.addResolveur(Logical.class, new ScriptItemLogProp(ScriptItemData.NAME, "Name"));
        scriptMng.addResolveur(Logical.class, new ScriptItemLogProp(ScriptItemData.ID, "ID"));

        scriptMng.addResolveur(Logical.class, new ScriptItemLogProp("desc", "Desc"));

        scriptMng.addResolveur(LogConnect.class, new ScriptItemLogProp(ScriptItemDataResolverMng.SCRIPT_KOON, "KofN"));

        scriptMng.addResolveur(LogCst.class, new ScriptItemLogProp("unit", "Unit"));

        // The definition code reads Define and falls back to Init when Define is null.
        scriptMng.addResolveur(LogVar.class, new ScriptItemLogPropMulti("definition", "Define", List.of("Init")));
        scriptMng.addResolveur(LogVar.class, new ScriptItemLogProp("dimension", "Dimension"));
        scriptMng.addResolveur(LogVar.class, new ScriptItemLogProp("domain", "Domain"));

        scriptMng.addResolveur(LogVar.class, new ScriptItemDataResolver() {
            @Override
            public Object resolveScript(Object log) {
                if (log instanceof LogVar var) {
                    return var.getValue();
                }
                return null;
            }

            @Override
            public String getScriptCode() {
                return "value";
            }

            @Override
            public String getLogPropDesc(int dataType) {
                // The description shown for value depends on the data type: constants get the
                // global-value text and every other type gets the variable-value text.
                if (dataType == DataTypes.CSTS) {
                    return ResCvt.getString("GLOBAL_VALUE");
                }
                return ResCvt.getString("VAR_SCRIPT_VALUE");
            }
        });
    }
}
