/*
 * JFreeChart pie dataset with three fixed items (sensors, solver and actuators), whose values are
 * the contributions the current SSIF reports for each part. getKey and getIndex map indexes and
 * PartID keys both ways, and getValue(int) goes through getKey. With no SSIF, values and labels
 * are null. setSif notifies chart listeners so the pie redraws, and getColor gives each index a
 * fixed color for PieExport.
 */
package SIL.Ihm.SReport;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import SIL.Doc.SBDDVariable;
import SIL.Doc.SPart.PartID;
import SIL.Doc.SSIF;
import SIL.Export.PieExport;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

import org.jfree.data.general.AbstractDataset;
import org.jfree.data.general.PieDataset;

public class SynthesisPieDataset
        extends AbstractDataset
        implements PieDataset, PieExport {

    /**
     * These values fix both the item order and the color mapping used by getColor.
     */
    private static final int IDX_CONTRIB_SENSORS = 0;
    private static final int IDX_CONTRIB_SOLVER = 1;
    private static final int IDX_CONTRIB_ACTUATORS = 2;

    private SSIF _sif;

    public SynthesisPieDataset(SSIF sif){
        super();
        _sif = sif;
    }

    public void setSif(SSIF sif){
        _sif = sif;
        fireDatasetChanged();
    }

    public void fireDatasetChanged() {
        super.fireDatasetChanged();
    }

    public int getItemCount() {
        return 3;
    }

    /**
     * Any index outside 0 to 2 yields a null key.
     */
    public Comparable getKey(int index) {
        switch (index) {
            case IDX_CONTRIB_ACTUATORS: return PartID.ACTUATORS;
            case IDX_CONTRIB_SENSORS:   return PartID.SENSORS;
            case IDX_CONTRIB_SOLVER:    return PartID.SOLVERS;
        }
        return null;
    }


    public int getIndex(Comparable key) {
        if (key.equals(PartID.SENSORS)) {
            return IDX_CONTRIB_SENSORS;
        } else if (key.equals(PartID.SOLVERS)) {
            return IDX_CONTRIB_SOLVER;
        } else if (key.equals(PartID.ACTUATORS)) {
            return IDX_CONTRIB_ACTUATORS;
        }
        // An unknown key falls back to 0, the sensors index.
        return 0;
    }

    /**
     * Lists every PartID constant in enum order, built from PartID.values() rather than through
     * getKey.
     */
    public List getKeys() {
        return Arrays.asList(PartID.values());
    }

    public Number getValue(Comparable key) {
        if (_sif == null) {
            return null;
        }
        // The key must be a PartID. The value is the SIF's contribution for that part.
        SBDDVariable part = _sif.getPart((PartID) key);
        return _sif.getContribution(part);
    }
    
    public Number getValue(int index) {
        return getValue(getKey(index));
    }

    public String getLabel(Comparable key) {
        if (_sif == null) {
            return null;
        }
        SBDDVariable part = _sif.getPart((PartID) key);
        // The label follows the part's own "partid" property rather than the key passed in. Any id
        // other than the three handled here gives an empty label.
        PartID partIS = (PartID) ((Logical) part).getProperty("partid");
        switch (partIS) {
            case ACTUATORS: return ResCvt.getString("GLOBAL_ACTUATORS");
            case SENSORS:   return ResCvt.getString("GLOBAL_SENSORS");
            case SOLVERS:   return ResCvt.getString("GLOBAL_SOLVER");
            default: return "";
        }
    }

    public Color getColor(int index) {
        switch(index){
            // Fixed RGB colors per index; any other index returns null.
            case IDX_CONTRIB_ACTUATORS: return new Color(55, 96, 146);
            case IDX_CONTRIB_SENSORS:   return new Color(255, 163, 255);
            case IDX_CONTRIB_SOLVER:    return new Color(191, 191, 191);
        }
        return null;
    }
}
