/*
 * Registers on the shared resolver manager the log properties that scripts can read from place,
 * transition, tab and macro logs, after the parent's own registrations. Most entries map a script
 * name to a log property name; the tab and macro entries override resolveScript to compute the
 * value from the log object.
 */
package Petri12.Script;

import Cvt.Res.ResCvt;
import Cvt.Script.ScriptItemDataResolverFactory;
import Cvt.Script.ScriptItemDataResolverMng;
import Cvt.Script.ScriptItemLogProp;

import Petri12.Doc.QLogPlace;
import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTrans;
import Petri12.Macro.LogMacro;
import Petri12.Res.ResPetri12;

public class QScriptItemDataResolverFactory extends ScriptItemDataResolverFactory {
	@Override
	protected void doInit() {
		// Called first so the parent's resolvers are in place before these are added.
		super.doInit();

		ScriptItemDataResolverMng scriptMng = getInstance();

		scriptMng.addResolveur(QLogPlace.class, new ScriptItemLogProp("token", "Jets"));

		scriptMng.addResolveur(QLogTrans.class, new ScriptItemLogProp("delay", "Delay"));
		scriptMng.addResolveur(QLogTrans.class, new ScriptItemLogProp("fire", "Fire"));
		scriptMng.addResolveur(QLogTrans.class, new ScriptItemLogProp("prio", "Prio"));
		scriptMng.addResolveur(QLogTrans.class, new ScriptItemLogProp("seq", "Seq"));
		scriptMng.addResolveur(QLogTrans.class, new ScriptItemLogProp("guard", "MsgIn"));
		scriptMng.addResolveur(QLogTrans.class, new ScriptItemLogProp("affectaction", "MsgOut"));
		scriptMng.addResolveur(QLogTrans.class, new ScriptItemLogProp("dynamic", "Dyn"));

		scriptMng.addResolveur(QLogTab.class, new ScriptItemLogProp("values", "@ArgsSimulOrInit") {
			@Override
			public Object resolveScript(Object log) {
				if (log instanceof QLogTab) {
					// The export gets true here and false for definedvalues; the replace puts each
					// brace group on its own line, e.g. "{1, 2}, {3, 4}" becomes "{1, 2}\n{3, 4}".
					return ((QLogTab) log).getTabUserFriendlyExport(true, Integer.MAX_VALUE).replace("}, {", "}\n{");
				}
				return null;
			}

			@Override
			public String getLogPropDesc(int dataType) {
				return ResPetri12.getString("DLG_TABS_VALUE_SIMUL");
			}
		});

		scriptMng.addResolveur(QLogTab.class, new ScriptItemLogProp("definedvalues", "Args") {
			@Override
			public Object resolveScript(Object log) {
				if (log instanceof QLogTab) {
					return ((QLogTab) log).getTabUserFriendlyExport(false, Integer.MAX_VALUE).replace("}, {", "}\n{");
				}
				return null;
			}

			@Override
			public String getLogPropDesc(int dataType) {
				return ResCvt.getString("DLG_VAR_INIT_VAL");
			}
		});

		scriptMng.addResolveur(LogMacro.class, new ScriptItemLogProp("code") {
			@Override
			public Object resolveScript(Object log) {
				// Any other log type resolves to null, as in the tab resolvers.
				if (log instanceof LogMacro) {
					return ((LogMacro) log).toMocaCode();
				}
				return null;
			}
		});
	}
}
