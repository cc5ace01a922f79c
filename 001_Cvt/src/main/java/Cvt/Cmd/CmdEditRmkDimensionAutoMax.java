package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.WithRmk;
import Cvt.Option.OptionsTools;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Set;

/**
 * Remark resize to the maximum calculated size. Useful for alignment
 */
public class CmdEditRmkDimensionAutoMax extends CmdEditRmkDimensionAuto {
    /** Nouvelle dimension de la remarque. */
    private Dimension _newDim = null;

    public CmdEditRmkDimensionAutoMax(Document doc) {
        super(doc);
    }

    /**
     * @param doc
     *            Document contenant les formes sur lesquelles on effectue le
     *            changement de taille des remarques
     * @param idxRmk
     *            Indice de la remarque concernée
     */
    public CmdEditRmkDimensionAutoMax(Document doc, int idxRmk){
        super(doc, idxRmk);
    }

    @Override
    protected boolean preProcess(Set<WithRmk> set, Graphics2D graphics) {
        // Builds the text helpers the size computation below relies on.
        super.preProcess(set, graphics);

        // Recherche la largeur et la hauteur maximale
        int maxWidth = 0;
        int maxHeight = 0;

        OptionsTools options = _doc.getDocOptions();

        // Calcul de la taille maxi dans tous les cas
        for (WithRmk tToolWithRmk : set) {
            // Taille de la remarque de cette forme
            ToolGraph tg = (ToolGraph) tToolWithRmk;
            // Defaults read from the option keys of the remark index used.
            int defaultWidth = options.getIntProperty(tg.getOptionKey(), tToolWithRmk.getRmkOption(_idxRmk, true));
            int defaultHeight = options.getIntProperty(tg.getOptionKey(), tToolWithRmk.getRmkOption(_idxRmk, false));

            Dimension toolTxtDim = getDimension(tToolWithRmk, graphics);
            int toolWidth = Math.max(defaultWidth, (int) toolTxtDim.getWidth());
            int toolHeight = Math.max(defaultHeight, (int) toolTxtDim.getHeight());

            // Width and height maxima are taken independently, so they may come from different
            // tools.
            maxWidth = Math.max(maxWidth, toolWidth);
            maxHeight = Math.max(maxHeight, toolHeight);
        }

        // An empty set would give 0 by 0, but firstdo never calls this with no tools.
        _newDim = new Dimension(maxWidth, maxHeight);
        return true;
    }

    @Override
    protected Dimension getNewDimension(WithRmk toolWithRmk, Graphics2D graphics) {
        // Every tool gets the same maximum size, aligning them.
        return _newDim;
    }

}
