/*
 * Mixin for logicals that point to a port through the "port" property, which holds a
 * FormatLogicals. define registers that property with its command class, a one-logical table model
 * and a name converter; compilFormat walks it, and getPort resolves the port. A name with no
 * matching port creates a new WLogPort, so the converter can add logicals to the document as it
 * runs.
 */
package Wind.Log.Location;

import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogPropFLOneLog;

import Util.Bean.CvtLong;

public interface WithPort {

    String PROP_PORT = "port";

    default WLogPort getPort() {
        return (WLogPort) ((Logical) this).getLogicalUsed(PROP_PORT);
    }


    static void compilFormat(WithPort log, FormatLogsCompiler lfc) {
        final Logical logical = (Logical) log;
        lfc.action(logical.getFLProperty(PROP_PORT));
    }


    static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder) {
        builder.property(LogPropDefine.builder()
                .key(PROP_PORT)
                .type(FormatLogicals.class)
                .descKey("WTG_PORT")
                .tipKey("WTG_PORT_TIP")
                .shortDescKey("MENU_NET_PORT")
                .scriptCode("port")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .tableModelSupplier((baseModel, b) -> new ModelTableLogPropFLOneLog(baseModel, b, new int[]{601}))
                .stringToLogConverter((cmds, doc, logParent, portName) -> {
                    if (portName == null) {
                        return null;
                    }
                    Logical log = doc.getLogicalManager().findByName(DataTypes.WIND_PORT, portName);
                    if (log == null) {
                        DataManager mng = doc.getLogicalManager();
                        log = new WLogPort();
                        // The new port takes the highest ID in use for its data type plus one (12
                        // gives 13), before its name and autoname are set.
                        final long id = mng.getLastID(log.getDataType()) + 1L;
                        ((CvtLong) log.getProperty("ID")).setValue(id);
                        log.setProperty("Name", portName);
                        log.updateAutoname();
                        CmdLogDataAdd cmdAdd = new CmdLogDataAdd(doc, mng, log);
                        // The add runs at once through firstdo and is also recorded in cmds, which
                        // keeps it in the undo history.
                        cmdAdd.firstdo();
                        cmds.addCommandUndo(doc, cmdAdd);
                    }
                    return FormatLogicals.createUnAttachedFormatLogicals(log, logParent);
                })
                .build()
        );
        return builder;
    }
}
