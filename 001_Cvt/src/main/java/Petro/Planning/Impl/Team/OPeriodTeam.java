/*
 * Team planning period: a CvtPeriod with a default length of 24.0, its own base name and XML id, a
 * paint configuration taken from the team display option, and needFusion always true.
 */
package Petro.Planning.Impl.Team;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Petro.Planning.CvtPeriod;

import Util.Appl.Option.OptionsToolsInterface;

public class OPeriodTeam extends CvtPeriod {

    // -----------------------------
    // ------------ Creator
    // -----------------------------

    public static final String ID_XML = "periodteam";

    public OPeriodTeam() {
        super();
        setProperty("length", new FormatLogicals("24.0"));
    }

    @Override
    public Object clone() {
        // A fresh instance first gets the default length, then copy(this) brings over the source's
        // state.
        OPeriodTeam clone = new OPeriodTeam();
        clone.copy(this);
        return clone;
    }

    @Override
    public String getBaseName() {
        return "PeriodTeam";
    }

    @Override
    public String getXMLId() {
        return ID_XML;
    }

    @Override
    public ShapePaintConfiguration getShapeConfiguration(OptionsToolsInterface opts) {
        // Uses the same "Display" / "Planning.Team" keys as OPanelEditOptionsTeam; the cast fails
        // if another type is stored there.
        return (ShapePaintConfiguration) opts.getProperty("Display", "Planning.Team");
    }

    @Override
    public boolean needFusion() {
        return true;
    }
}
