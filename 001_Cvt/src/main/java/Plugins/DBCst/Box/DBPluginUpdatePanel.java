/*
 * Adapts the generic PluginUpdatePanel to constant data taken from databases under the plugin ID
 * "db-cst": it supplies the title, the property and group keys, and three sets of table delegates.
 * One set shows the current log values, one lists the plugin records chosen under the "Init"
 * choice key, and one shows record details. copyToCtrl reloads every database before the parent
 * fills its controls. isRowWithChangedValue compares a plugin record's columns with the current
 * log values to decide whether a row would change.
 */
package Plugins.DBCst.Box;

import Cvt.Logical.DataTypes;
import Cvt.Plugin.Box.PluginUpdatePanel;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropName;
import Cvt.TableLog.Delegates.ModelTableLogPropUnit;
import Cvt.TableLog.Delegates.ModelTableLogPropValue;
import Cvt.TableLog.ModelTableLogDelegateDimension;
import Cvt.TableLog.ModelTableLogDelegateInterface;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Plugins.DBCst.DBPlugin;
import Plugins.DBCst.Res.ResDBPlugin;
import Plugins.DBCst.Table.DBModelTableDelegate;
import Plugins.DBCst.Table.LogRecordsTableModel;

import Util.Math.CvtDimension;
import Util.Math.CvtUnit;

import java.util.ArrayList;
import java.util.List;

public class DBPluginUpdatePanel extends PluginUpdatePanel {

    public DBPluginUpdatePanel() {
    }

    @Override
    public String getTitle() {
        return ResDBPlugin.getString("DB_ACTION_UPDATE");
    }

    @Override
    protected int getDataType() {
        return DataTypes.CSTS;
    }

    protected String getPropKeyPluginChoice() {
        // Key built from the constant data type and "Init", the same suffix getPropKeyDefined
        // returns; both record delegates read the chosen record through it.
        return LogicalDefinePlugin.getLogPropKeyPluginChoice(DataTypes.CSTS, "Init");
    }

    @Override
    protected String getPluginID() {
        return "db-cst";
    }

    @Override
    protected String getPropKeyDefined() {
        return "Init";
    }

    @Override
    protected String getGrpKeyPlugin() {
        return "DLG_PLUGINS_UPDATE_GRP_DB";
    }


    @Override
    public void copyToCtrl() {
        // Reloading first lets the parent's copyToCtrl fill the tables from current database
        // contents.
        DBPlugin.getInstance().reloadDataBases(); // rafraichir toutes les bases
        super.copyToCtrl();
    }

    //-------------------------------------------------------------------------------------------------------
    //- Modèle des tables
    //-------------------------------------------------------------------------------------------------------

    /**
     * <strong>Surcharge abstract</strong><br>
     * Ajouter les delegates pour la palette des valeurs de messsures
     */
    @Override
    protected List<String> addDelegatesLogValue(ModelTableLogWithDelegates model) {

        model.addDelegate("Name", new ModelTableLogPropName(model));
        model.addDelegate("Desc", new ModelTableLogPropDesc(model));
        model.addDelegate("Value", new ModelTableLogPropValue(model));
        // Anonymous subclass that limits the default columns to index 0.
        model.addDelegate("Dimension", new ModelTableLogDelegateDimension(model){
            @Override
            public int[] getDefaultCols() {
                return new int[] {0};
            }
        });
        model.addDelegate("Unit", new ModelTableLogPropUnit(model).setBatchable(true));

        // Called after all delegates are added so the table is rebuilt with them.
        model.reconstructDeleguateTable(); // et recompute

        // "Name" is registered above but left out of the returned keys.
        List<String> keys = new ArrayList<>();
        keys.add("Desc");
        keys.add("Value");
        keys.add("Dimension");
        keys.add("Unit");

        return keys;
    }

    /**
     * <strong>Surcharge abstract</strong><br>
     * Ajouter les delegates pour la partie sélection des enregistrements du plugin
     * @return les id des delegates ajoutés
     */
    @Override
    protected List<String> addDelegatesPluginValue(ModelTableLogWithDelegates model) {

        // The records delegate gets the same choice key as the details delegate, so both follow
        // the same chosen record.
        model.addDelegate("PluginRecords", new LogRecordsTableModel(model, getPropKeyPluginChoice()));
        model.reconstructDeleguateTable(); // et recompute

        List<String> keys = new ArrayList<>();
        keys.add("PluginRecords");

        return keys;
    }


    /**
     * <strong>Surcharge abstract</strong><br>
     * Ajouter les delegates pour la partie détails des enregistrements du plugin
     * @return les id des delegates ajoutés
     */
    @Override
    protected List<String> addDelegatesPluginDetails(ModelTableLogWithDelegates model) {

        model.addDelegate("PluginDetails", new DBModelTableDelegate(model, getPropKeyPluginChoice()){
            @Override
            public int[] getDefaultCols() {
                // Default columns are 0 and 2.
                return new int[] {0, 2};
            }
        });

        model.reconstructDeleguateTable(); // et recompute

        List<String> keys = new ArrayList<>();
        keys.add("PluginDetails");

        return keys;
    }

    //-------------------------------------------------------------------------------------------------------

    @Override
    protected boolean isRowWithChangedValue(ModelTableLogWithDelegates model, int row) {

        //-- Est-ce qu'au moins un attribut a changé   ----------------------------

        // description
        ModelTableLogDelegateInterface rec = model.getDelegate("PluginRecords");
        // Each attribute pairs one "PluginRecords" column with column 0 of the matching log
        // delegate: 3 with "Desc", 2 with "Value", 4 with "Dimension", 5 with "Unit". The first
        // difference returns true, and the later checks are skipped.
        String newValue = (String) rec.getValueAt(row, 3);
        ModelTableLogDelegateInterface del = model.getDelegate("Desc");
        String oldValue = (String) del.getValueAt(row, 0);
        if (!compareObj(oldValue, newValue)) return true;

        // ------------------------------------------------------
        // valeur
        Double newValue1 = (Double)  rec.getValueAt(row, 2);
        ModelTableLogDelegateInterface del1 = model.getDelegate("Value");
        Object oldVal = del1.getValueAt(row, 0); // La valeur en cours
        // The current value is parsed only when it is a String, e.g. "2.5" gives 2.5. Any other
        // object, including null, becomes NaN, and a non-numeric string makes parseDouble throw
        // NumberFormatException.
        Double oldValue1 = !(oldVal instanceof String) ? Double.NaN : Double.parseDouble((String) del1.getValueAt(row, 0));


        if (!compareObj(oldValue1 == null ? null : oldValue1, newValue1)) return true;


        // ------------------------------------------------------
        // dimension
        CvtDimension newValue2 = (CvtDimension)  rec.getValueAt(row, 4);

        // Dimension and unit objects are compared through the parent's compareObj, like the
        // description and value.
        ModelTableLogDelegateInterface del2 = model.getDelegate("Dimension");
        CvtDimension oldValue2 = (CvtDimension) del2.getValueAt(row, 0);

        if (!compareObj(oldValue2, newValue2)) return true;

        // ------------------------------------------------------
        // unité
        CvtUnit newValue3 = (CvtUnit)  rec.getValueAt(row, 5);
        ModelTableLogDelegateInterface del3 = model.getDelegate("Unit");
        CvtUnit oldValue3 = (CvtUnit) del3.getValueAt(row, 0);

        if (!compareObj(oldValue3, newValue3)) return true;


        // Pas de modification détectée
        return false;
    }




}
