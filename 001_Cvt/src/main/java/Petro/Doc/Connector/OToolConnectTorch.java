/*
 * Graphic tool for torch connectors, saved with the XML type "conex-torch", the same key the
 * matching logical uses. Editing its properties runs an OCmdEditConnectorTorch command and records
 * it for undo. Paint category 0 defaults to a black and green rectangle built from COLOR_FLARE,
 * and every other category uses the superclass default.
 */
package Petro.Doc.Connector;

import Cvt.Document;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Petro.Cmd.OCmdEditConnectorTorch;
import Petro.Doc.OToolConnect;

import java.awt.Color;

public class OToolConnectTorch extends OToolConnect {
    public static final Color COLOR_FLARE = Color.GREEN;
    /**
     * A single static configuration is shared by all torch tools, with COLOR_FLARE supplying its
     * green.
     */
    public static final ShapePaintConfiguration DEFAULT_FLARE_CFG
            = new ShapePaintConfiguration(Color.BLACK, COLOR_FLARE, 0, 1, false, ShapePaintConfiguration.ShapeEnum.RECTANGLE);

    public OToolConnectTorch() {
    }

    @Override
    public String getXMLType() {
        return "conex-torch";
    }

    @Override
    public Object clone() {
        OToolConnectTorch clone = new OToolConnectTorch();
        clone.copy(this);
        return clone;
    }//clone()

    @Override
    public void setProperties() {
        Document doc = getParentDoc();
        OCmdEditConnectorTorch cmd = new OCmdEditConnectorTorch(doc, this);
        // firstdo applies the edit before the command enters the undo history.
        cmd.firstdo();
        doc.addCommandUndo(cmd);
    }// setProperties()

    /**
     * @param cfgID [0 - nbConfiurationCategory[
     * @return la config par defaut de la biblio pour la category
     */
    @Override
    protected ShapePaintConfiguration getDefaultShapePainCfg(int cfgID) {
        // Only category 0 gets the flare rectangle; other IDs go to the superclass.
        if (cfgID == 0) {
            return DEFAULT_FLARE_CFG;
        }
        return super.getDefaultShapePainCfg(cfgID);
    }
}// class OToolConnectTorch
