package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import java.util.List;

/**
 * Commande permettant de placer un objet Logical directement dans une FLProprety (comme Logicals).
 * Il n'y a aucune vérification : pas de doublons mais pas de vérification de SD ni de Cohérence ni
 * de conflits de variables ou de portes.
 *
 */
public class CmdLogModifierLogSet extends CmdLogChgDataProperty {

    public CmdLogModifierLogSet(
            final Document doc,
            final Logical log,
            final String key,
            final Object newVal,
            final boolean updateData) {
        super(doc, log, key, newVal, updateData);
    }

    public CmdLogModifierLogSet(
            final Document doc, final Logical log, final String key, final Object val) {
        super(doc, log, key, val);
    }

    public CmdLogModifierLogSet(final Document doc) {
        super(doc);
    }

    @Override
    public CmdLogModifierLogSet clone() {
        // The clone keeps the same key, value and updateData flag.
        return new CmdLogModifierLogSet(_doc, _log, _key, _nVal, _updateData);
    }

    @Override
    protected void refresh() {
        // On ajoute les nouveaux traitements à la zone de couper/coller
        final FormatLogicals fl = _log.getFLProperty("Logicals");
        // Only the logicals held in the "Logicals" property are added. Without that property, only
        // the base refresh runs.
        if (fl != null) {
            final List<Logical> logs = fl.getLogicals();
            addLogsToClipArea(logs);
        }
        super.refresh();
    }

    @Override
    public String getXMLID() {
        // This ID differs from the class name, and it is the exact string written for this
        // command, so changing it changes saved files.
        return "Cvt.Cmd.CmdLogMofifierLogSet";
    }
}
