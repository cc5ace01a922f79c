/*
 * Adds failure modes and preventive maintenances to a logical as two formula-valued properties.
 * define registers each property with a table model and a converter that turns a typed name into a
 * reference. When no logical of that name exists yet, the converter creates one, gives it the next
 * ID and the name, and adds it through a command recorded in cmds so the addition can be undone.
 * compilFormat passes both formulas to the compiler. The two converters run the same steps and
 * differ only in the data type they search and the class they create.
 */
package Wind.Log;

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

/**
 * Interface qui ajoute des modes de défaillance et des maintenances préventives aux logicals
 *
 *
 */
public interface WithFailure {
    /**
     * Key of the failure modes formula; define also uses it unchanged as the script code.
     */
    static final String PROP_FAILURE_MODES = "failure_modes";
    /**
     * Key of the preventive maintenances formula; like the failure modes key, it doubles as its
     * script code.
     */
    static final String PROP_PREVENTIVE_MAINTENANCES = "preventive_maintenances";
    
    /**
     * Passes the failure modes formula first and then the preventive maintenances formula; a
     * non-Logical argument fails with ClassCastException.
     */
    static void compilFormat(WithFailure log, FormatLogsCompiler lfc)
    {
        Logical logical=(Logical)log;
        lfc.action(logical.getFLProperty(WithFailure.PROP_FAILURE_MODES));
        lfc.action(logical.getFLProperty(WithFailure.PROP_PREVENTIVE_MAINTENANCES));
    }
      
    /**
     * Returns the same builder it receives, after adding two properties that each have their own
     * table model and name converter.
     */
    public static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder)
    {
        builder
                .property(LogPropDefine.builder().key(WithFailure.PROP_FAILURE_MODES).type(FormatLogicals.class)
                        .descKey("WTG_FAILUREMODES").tipKey("WTG_FAILUREMODES_TIP")
                        .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                        .scriptCode(WithFailure.PROP_FAILURE_MODES)
                        .tableModelSupplier((baseModel, b) -> new ModelTableLogPropFLOneLog(baseModel, b, new int[] { 608 }))
                        .stringToLogConverter((cmds, doc, logParent, failureModeName) -> {
                                // A null name yields a null reference, so nothing is looked up or
                                // created.
                                if (failureModeName == null) {
                                    return null;
                                }
                                // Création du mode de défaillance s'il n'existe pas encore
                                Logical log = doc.getLogicalManager().findByName(DataTypes.WIND_FAILURE_MODES, failureModeName);
                                // The lookup searches only the WIND_FAILURE_MODES data type, so a
                                // logical of the same name under another type does not stop a new
                                // failure mode from being created.
                                if (log == null) {
									DataManager mng = doc.getLogicalManager();
									// The instance is created before the ID because getLastID is
									// keyed by its data type; the new ID is that last ID plus one,
									// so a last ID of 12 gives 13.
									log = new WLogFailureMode();
									// Affectation d'un nouvel ID logiquement équivalent
									long id = mng.getLastID(log.getDataType())+1;
									((CvtLong) log.getProperty("ID")).setValue(id);
									// Affectation du nom
									log.setProperty("Name", failureModeName);                                    
									// Called only after ID and Name are both set on the new
									// logical.
									log.updateAutoname();  
                                    // ajout de la commande
                                    CmdLogDataAdd cmdAdd = new CmdLogDataAdd(doc, mng, log);
                                    // firstdo performs the addition at once, so the logical is in
                                    // the manager before the reference to it is built, and
                                    // recording cmdAdd in cmds makes the addition undoable.
                                    cmdAdd.firstdo();
                                    cmds.addCommandUndo(doc, cmdAdd);
                                }
                                // Found and newly created logicals both reach this line, and each
                                // is wrapped as an unattached reference for logParent.
                                return FormatLogicals.createUnAttachedFormatLogicals(log, logParent);
                            })
                        .build())

                .property(LogPropDefine.builder().key(WithFailure.PROP_PREVENTIVE_MAINTENANCES).type(FormatLogicals.class)
                        .descKey("WTG_PMS").tipKey("WTG_PMS_TIP")
                        .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                        .scriptCode(WithFailure.PROP_PREVENTIVE_MAINTENANCES)
                        .tableModelSupplier((baseModel, b) -> new ModelTableLogPropFLOneLog(baseModel, b, new int[] { 609 }))
                        .stringToLogConverter((cmds, doc, logParent, maintenancePreventiveName) -> {
                                // Same steps as the failure mode converter: a null name gives
                                // null, and any other name is searched and, if absent, created.
                                if (maintenancePreventiveName == null) {
                                    return null;
                                }
                                // Création de la maintenance préventive si elle n'existe pas encore
                                Logical log = doc.getLogicalManager().findByName(DataTypes.WIND_PREVENTIVE_MAINTENANCE, maintenancePreventiveName);
                                // The search is limited to WIND_PREVENTIVE_MAINTENANCE, and a miss
                                // creates a WLogPreventiveMaintenance whose ID is the type's last
                                // ID plus one.
                                if (log == null) {
									DataManager mng = doc.getLogicalManager();
									log = new WLogPreventiveMaintenance();									
									// Affectation d'un nouvel ID logiquement équivalent
									long id = mng.getLastID(log.getDataType())+1;
									((CvtLong) log.getProperty("ID")).setValue(id);
									// Affectation du nom
									log.setProperty("Name", maintenancePreventiveName);                                    
									log.updateAutoname();                                      
                                    // ajout de la commande
                                    CmdLogDataAdd cmdAdd = new CmdLogDataAdd(doc, mng, log);
                                    // The addition runs immediately and is then recorded in cmds,
                                    // in the same order as for failure modes.
                                    cmdAdd.firstdo();
                                    cmds.addCommandUndo(doc, cmdAdd);
									
                                }
                                return FormatLogicals.createUnAttachedFormatLogicals(log, logParent);
                            })
                        .build());

        // The builder is returned so callers can keep chaining property definitions.
        return builder;
    }
}
