package Cvt.Att.Tables;

import Cvt.Appl;
import Cvt.Att.GRIFAttributes;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.ModelTableLogDelegateInterface;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Util.Exception.GrifException;

import java.util.HashSet;
import java.util.Set;

/**
 * Un modèle de table tableau des attributs du document
 *
 */
public class ModelTableAttribut extends ModelTableLogWithDelegates {

    public ModelTableAttribut(Appl appl) {
        super(appl, DataTypes.ATTRIBUTS);
    }

    @Override
    protected void addDelegates() {
        // ajouter les délégués internes
        addDelegate("BasicTableModel", new ModelTableLogBasic(this, ModelTableLogBasic.PageColCfg.NO_PAGE){
            @Override
            public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
                // Column 1 of the basic delegate holds the attribute name. Renaming an attribute
                // to a predefined name is refused.
                if (c == 1 && ModelTableAttribut.this.isPredefinedAttrName(item)) {
                    throw new GrifException(ResCvt.msgFormat("ATTR_ERROR_ISPREDEFINED", item));
                }
                return super.getModificationCommand(item, log, c);
            }
        });
        addDelegate(new ModelTableAttributDelegate(this));
    }

    @Override
    public int getDefaultColSorted() {
        // The default sort is on the name column, which is column 1 of the basic delegate, offset
        // by that delegate's start.
        return getDelegateStartingIdx(getDelegate("BasicTableModel")) + 1;
    }

    @Override
    public void added(LogEvent... evts) {
        super.added(evts);
        updateTableDefaultValue(evts);
    }

    @Override
    public void removed(LogEvent... evts) {
        super.removed(evts);
        updateTableDefaultValue(evts);
    }

    @Override
    public boolean isCellEditable(int r, int c) {
        ModelTableLogDelegateInterface model = getDelegate("BasicTableModel");
        // A row whose name column holds a predefined attribute name is fully read-only in every
        // column.
        if (this.isPredefinedAttrName(model.getValueAt(r, 1)))
            return false;
        else
            return super.isCellEditable(r, c);
    }

    /**
     * Met à jour le renderer de la cellule "valeur par défaut" si la logique associée à celle-ci est ajoutée ou détruite
     * pendant l'édition de la table.
     * @param evts
     */
    private void updateTableDefaultValue(LogEvent ... evts) {
        // Mettre à jour le tableau si une des logiques associées à une valeur par défaut est concernée
        Set<Integer> rowsToModify = new HashSet<>();
        // Each event is matched against every row, so the cost grows as the number of events times
        // the number of rows. A set keeps each row to one update even when several events hit it.
        for (LogEvent evt : evts) {
            for (int i = 0 ; i < getRowCount(); i++) {
                Logical log = getLogical(i);
                FormatLogicals fl = log.getFLProperty("DefValue");
                // Only the first logical of the default value is compared, and by identity.
                if (fl != null && fl.getFirstLogical() == evt.getLogical()) {
                    rowsToModify.add(i);
                }
            }
        }
        for (int i : rowsToModify) {
            this.fireTableRowsUpdated(i, i);
        }
    }

    /**
     * Un attribut pré-défini ne pourra être modifié
     * @param val
     * @return vrai si le nom de l'attribut est celui d'un attribut pré-défini
     */
    private boolean isPredefinedAttrName(Object val) {
        // Values that are not strings, including null, are never predefined.
        if (!(val instanceof String)) {
            return false;
        }
        for (GRIFAttributes.PredefinedAttr attr : GRIFAttributes.PredefinedAttr.values()) {
            if (attr.getDefine().getName().equals(val)) {
                return true;
            }
        }
        return false;
    }
}
