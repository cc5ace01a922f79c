/*
 * Graphic tool for separator connectors, saved with the XML type "conex-sep". Editing its
 * properties runs an OCmdEditConnectorSep command and then records that command for undo. Paint
 * category 0 defaults to a black and red ellipse, and every other category falls back to the
 * superclass default.
 */
package Petro.Doc.Connector;

import Cvt.Document;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Petro.Cmd.OCmdEditConnectorSep;
import Petro.Doc.OToolConnect;

import java.awt.Color;

public class OToolConnectSep extends OToolConnect {

    /**
     * A single static instance is shared by all separator tools as their category-0 default.
     */
    public static final ShapePaintConfiguration DEFAULT_SEP_CONFIGURATION
            = new ShapePaintConfiguration(Color.BLACK, Color.RED, 0, 1, false, ShapePaintConfiguration.ShapeEnum.ELIPSE);

    public OToolConnectSep() {
    }

    @Override
    public String getXMLType() {
        return "conex-sep";
    }

    @Override
    public Object clone() {
        OToolConnectSep clone = new OToolConnectSep();
        clone.copy(this);
        return clone;

    }

    @Override
    public void setProperties() {
        Document doc = getParentDoc();
        OCmdEditConnectorSep cmd = new OCmdEditConnectorSep(doc, this);
        // The command is applied first and only then added to the undo history.
        cmd.firstdo();
        doc.addCommandUndo(cmd);
    }// setProperties()

    /**
     * @param cfgID [0 - nbConfiurationCategory[
     * @return la config par defaut pour la categorie
     */
    @Override
    protected ShapePaintConfiguration getDefaultShapePainCfg(int cfgID) {
        // Only category 0 is overridden here.
        if (cfgID == 0) {
            return DEFAULT_SEP_CONFIGURATION;
        }
        return super.getDefaultShapePainCfg(cfgID);
    }
}// class OToolConnectSep
