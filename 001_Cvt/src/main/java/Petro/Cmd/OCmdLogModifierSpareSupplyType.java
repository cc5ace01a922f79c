/*
 * Changes the supply type stored under AskSupplyCal on a spare-resource block. It also resets the
 * parameters of every supply type that is not being selected. The new value is an
 * OLogBlocRessourceSpare.SupplyType enum rather than a CvtBool, and the resets depend only on the
 * new type, never on the old one.
 */
package Petro.Cmd;

import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;

import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Tables.OModelTableBlocAbstract;

public class OCmdLogModifierSpareSupplyType extends AbstractCmdListLogModifier {

    public OCmdLogModifierSpareSupplyType(Document doc) {
        super(doc);
    }

    public OCmdLogModifierSpareSupplyType(Document doc, OLogBlocRessourceSpare log, OLogBlocRessourceSpare.SupplyType type) {
        super(doc, log);
        this.setPropertyKey("AskSupplyCal");
        this.setNewProperty(type);
    }

    /**
     * Corrects the BlocRessource Spare in case of modification of supplyType
     *
     */
    @Override
    public void firstdo() {

        // This cast requires the stored property to be a SupplyType.
        OLogBlocRessourceSpare.SupplyType oldValue = (OLogBlocRessourceSpare.SupplyType) _log.getProperty(_key);
        // Enum values are compared by identity, so reselecting the current type marks the command
        // as without effect and skips super.firstdo().
        if (oldValue == _nVal) {
            withoutEffect = true;
            return;
        }
        OLogBlocRessourceSpare.SupplyType nVal = (OLogBlocRessourceSpare.SupplyType) _nVal;

        // Each of the three checks below resets the group of one type unless that type is the one
        // chosen. For example, choosing ONDEMAND resets the calendar and on-stock groups but keeps
        // MinParts and TimeToSupply.
        if (nVal != OLogBlocRessourceSpare.SupplyType.ONDEMAND) {
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "2", "MinParts", CmdLogChgPropertyEX.MODE_CHECK_VAR));
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "100.0", "TimeToSupply", CmdLogChgPropertyEX.MODE_CHECK_VAR));
        }
        
        // Choosing CALENDAR keeps SupplyPeriod and SupplyPeriodTheta, whose defaults are
        // OLogBlocRessourceSpare constants, and resets the other two groups.
        if (nVal != OLogBlocRessourceSpare.SupplyType.CALENDAR) {
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, OLogBlocRessourceSpare.DEFAULT_STRING_SUPPLY_PERIOD_TAU, "SupplyPeriod", CmdLogChgPropertyEX.MODE_CHECK_VAR));
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, OLogBlocRessourceSpare.DEFAULT_STRING_SUPPLY_PERIOD_THETA, "SupplyPeriodTheta", CmdLogChgPropertyEX.MODE_CHECK_VAR));
        }

        
        // Choosing ONSTOCK keeps the on-stock values. Any other type resets both counts to 2, the
        // delay to 100.0 and sets the OnStockSpare component to null.
        if (nVal != OLogBlocRessourceSpare.SupplyType.ONSTOCK) {
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "2", "OnStockMinParts", CmdLogChgPropertyEX.MODE_CHECK_VAR));
            add(OModelTableBlocAbstract.createExprModifier(_doc, _log, "100.0", "OnStockDelay", CmdLogChgPropertyEX.MODE_CHECK_VAR));
            add(OModelTableBlocAbstract.createComponentModifier(_doc, _log, null, "OnStockSpare"));
        }

        //    3. enfin la commmande principale
        this.add(new CmdLogChgDataProperty(this.getDoc(), _log, _key, _nVal));
        // The base firstdo runs after the resets and the type change have been queued.
        super.firstdo();
    }


    @Override
    public String getXMLID() {
        return "Petro.Cmd.OCmdLogModifierSpareSupplyType";
    }

    @Override
    public OCmdLogModifierSpareSupplyType clone() {
        // The clone is rebuilt from the document, the block cast to OLogBlocRessourceSpare and the
        // target supply type.
        return new OCmdLogModifierSpareSupplyType(_doc,
                (OLogBlocRessourceSpare) this._log, (OLogBlocRessourceSpare.SupplyType) this._nVal);
    }

}
