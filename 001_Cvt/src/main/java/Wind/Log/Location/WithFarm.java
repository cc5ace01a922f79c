/*
 * Mixin for logicals that point to a farm through the "farm" property, which holds a
 * FormatLogicals. define registers that property with its command class, table model and name
 * converter; compilFormat walks it, and getFarm resolves the farm. The converter looks up a farm
 * by name. If none exists, it creates one and registers it through an undoable command, so typing
 * an unknown farm name adds a new farm to the document.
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

import Wind.Log.HasFarm;

public interface WithFarm extends HasFarm {

    String PROP_FARM = "farm";

    @Override
    default WLogFarm getFarm() {
        return (WLogFarm) ((Logical) this).getLogicalUsed(PROP_FARM);
    }


    static void compilFormat(WithFarm log, FormatLogsCompiler lfc) {
        final Logical logical = (Logical) log;
        lfc.action(logical.getFLProperty(PROP_FARM));
    }


    static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder) {
        builder.property(LogPropDefine.builder()
                .key(PROP_FARM)
                .type(FormatLogicals.class)
                .descKey("WTG_FARM")
                .tipKey("WTG_FARM_TIP")
                .shortDescKey("MENU_NET_FARM")
                .scriptCode("farm")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .tableModelSupplier((baseModel, b) -> new ModelTableLogPropFLOneLog(baseModel, b, new int[]{600}))
                .stringToLogConverter((cmds, doc, logParent, farmName) -> {
                    if (farmName == null) {
                        return null;
                    }
                    Logical log = doc.getLogicalManager().findByName(DataTypes.WIND_FARM, farmName);
                    if (log == null) {
                        DataManager mng = doc.getLogicalManager();
                        log = new WLogFarm();
                        // The new farm takes the next ID after the highest one in use for its data
                        // type; for example, a last ID of 7 gives 8.
                        final long id = mng.getLastID(log.getDataType()) + 1L;
                        ((CvtLong) log.getProperty("ID")).setValue(id);
                        log.setProperty("Name", farmName);
                        log.updateAutoname();
                        CmdLogDataAdd cmdAdd = new CmdLogDataAdd(doc, mng, log);
                        // firstdo adds the farm at once, and recording the command in cmds makes
                        // the addition part of the undo history.
                        cmdAdd.firstdo();
                        cmds.addCommandUndo(doc, cmdAdd);
                    }
                    return FormatLogicals.createUnAttachedFormatLogicals(log, logParent);
                })
                .build()
        );
        return builder;
    }

    /**
     * True only for the ROV and SOV boat data types.
     */
    static boolean isDefined(final int dataType) {
        return (dataType == DataTypes.WIND_BOAT_ROV || dataType == DataTypes.WIND_BOAT_SOV);
    }
}
