package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.DescRectAbstract;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.WithRmk;

import Tree.Cmd.TCmdOrganisePage;
import Tree.Doc.ToolGlueSubTree;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * Base for commands resizing one remark of each selected tool, with undo and redo replaying stored
 * old and new sizes.
 */
public abstract class CmdEditRmkDimensionAbstract extends AbstractContextualCommand {
    /**
     * Old and new sizes keyed by tool; undo and redo re-apply whole maps, so both must hold the
     * same keys.
     */
    private Map<WithRmk, Dimension> __oldDims;
    private Map<WithRmk, Dimension> __newDims;

    /** Permet d'executer une commande de réorganisation de la page. */
    private TCmdOrganisePage _layoutCmd;

    /**
     * Function use to return a new {@link Graphics2D} if a view isn't available
     */
    protected Supplier<Graphics2D> _graphics2DSupplier;

    /**
     * The index of multiple remarks the command can handle at same time
     */
    protected final int _idxRmk;

    public CmdEditRmkDimensionAbstract(Document doc) {
        this(doc, 0);
    }

    public CmdEditRmkDimensionAbstract(Document doc, int idxRmk) {
        super(doc);
        __oldDims = new HashMap<>();
        __newDims = new HashMap<>();
        _layoutCmd = null;
        // Returns null when no view is attached; callers then pass a null graphics down to
        // preProcess and resizeTools.
        _graphics2DSupplier = () -> getView() == null ? null : getView().getGraphics();
        _idxRmk =  idxRmk;
    }

    /**
     * Set the graphics supplier used to get a {@link Graphics2D} for drawing
     *
     * @param graphics2DSupplier The supplier used to draw
     */
    public void setGraphics2DSupplier(Supplier<Graphics2D> graphics2DSupplier) {
        this._graphics2DSupplier = graphics2DSupplier;
    }

    /**
     * Return the remark object for a tool depending on the managed remark {@link #_idxRmk}
     */
    protected final DescRectAbstract getRmk(WithRmk tool){
        return tool.getRmk(_idxRmk);
    }

    protected final DescRectAbstract getRmk(WithRmk tool, int idxRmk){
        return tool.getRmk(idxRmk);
    }

    protected final String getRmkProperty(WithRmk tool, int idxRmk){
        return tool.getRmkProperty(idxRmk);
    }

    protected final int getRmkConfigKey(WithRmk tool, int idxRmk) {
        return tool.getRmkConfigKey(idxRmk);
    }

    @Override
    public void firstdo() {
        populateGraphListIfEmpty();

        // With no selection the whole page is the target.
        if (_graphsList.isEmpty()) {
            _graphsList.addAll(_page);
        }

        // On cherche toutes les remarques pouvant être impactées par le
        // changement de taille
        for (ToolGraph graph : _graphsList) {
            if (graph instanceof WithRmk toolWithRmk) {
                // Old sizes are captured before preProcess so undo can restore them even if
                // subclasses read the set.
                __oldDims.put(toolWithRmk,
                        new Dimension(getRmk(toolWithRmk).getWidthUser(), getRmk(toolWithRmk).getHeightUser()));
            }
        }

        // No tool carries a remark: nothing to change or undo.
        if (__oldDims.size() == 0) {
            withoutEffect = true;
            return;
        }

        Graphics2D graphics = _graphics2DSupplier.get();
        if(!preProcess(__oldDims.keySet(), graphics)) {
            withoutEffect = true;
            return;
        }

        // Calcul des dimensions des remarques qui vont être attribuées
        Set<WithRmk> oldTools = __oldDims.keySet();
        for (WithRmk tToolWithRmk : oldTools) {
            // Calcul de la nouvelle dimension de la remarque
            Dimension newDim = getNewDimension(tToolWithRmk, graphics);
            // A null dimension from any tool aborts the whole command before anything is resized,
            // leaving every remark untouched.
            if(newDim == null) { // Abandon de la commande
                withoutEffect = true;
                return;
            }
            __newDims.put(tToolWithRmk, newDim);
        }

        // Remplacement de l'ancienne taille par la nouvelle
        resizeTools(__newDims, graphics);

        boolean autoLayoutOption = _doc.getDocOptions()
                .isProperty("AutoLayout", "AfterResize");

        boolean onlyOneLeaf = false;
        if (__newDims.size() == 1){
            // Cast assumes every WithRmk here is a ToolNode; a single tool with no predecessors is
            // a lone leaf and skips auto layout.
            ToolNode first = (ToolNode) __newDims.keySet().iterator().next();
            onlyOneLeaf = first.getPrevs().size() == 0;
        }

        // Layout runs only when the AfterResize option is set, and after the resize so it sees the
        // new sizes.
        if (autoLayoutOption && !onlyOneLeaf) {
            _layoutCmd = new TCmdOrganisePage(getDoc());
            // Précise les outils à organiser
            _layoutCmd.setSelected(_graphsList);
            _layoutCmd.setCurrentPage(_page);
            // Execute l'organisation
            _layoutCmd.firstdo();
        }
    }

    /**
     * Pre process method called in {@link #firstdo()} before editing the tools
     *
     * @param toolSet
     *            List of tools to resize
     * @param graphics
     *            The graphics context impacting sizes
     * @return false to abort the command
     */
    protected abstract boolean preProcess(Set<WithRmk> toolSet, Graphics2D graphics);

    @Override
    public void undo() {
        // Layout is undone before the sizes are restored, reversing the order used in firstdo and
        // redo.
        if (_layoutCmd != null) {
            _layoutCmd.undo();
        }
        Graphics2D graphics = _graphics2DSupplier.get();
        resizeTools(__oldDims, graphics);
    }

    @Override
    public void redo() {
        Graphics2D graphics = _graphics2DSupplier.get();
        resizeTools(__newDims, graphics);
        if (_layoutCmd != null) {
            _layoutCmd.redo();
        }
    }

    protected void resizeTools(Map<WithRmk, Dimension> map, Graphics2D graphics) {
        Set<Map.Entry<WithRmk, Dimension>> entries = map.entrySet();
        for (Map.Entry<WithRmk, Dimension> entry : entries) {
            ToolGraph tg = (ToolGraph) entry.getKey();
            Dimension dim = entry.getValue();

            // Remet à jour la taille de la remarque qui est attachée à l'outil
            // graphique
            WithRmk rmk = entry.getKey();

            setNewWidth(rmk, dim.width);
            setNewHeight(rmk, dim.height);

            // On propage l'effet de la refonte de la largeur de la remarque sur
            // le corps et sur la légende si besoin
            ToolGlue glue = tg.getGlue();
            if (glue != null) {
                // Clip area is added before and after the update so both the old and new extents
                // get repainted.
                addClipArea(glue);
                // Subtree glue is relocated before updating resources to keep the tree placed
                // relative to its head.
                if (glue instanceof ToolGlueSubTree) {
                    // On assure la position relative de l'arbre  par rapport au chapeau
                    ((ToolGlueSubTree) glue).relocateGroup(graphics);
                }
                glue.updateRessources(graphics);
                addClipArea(glue);
            } else {
                addClipArea(tg);
                tg.updateRessources(graphics);
                addClipArea(tg);
            }
        }
        // A single refresh after all tools, not one per tool.
        refresh(false);
    }

    /**
     * Set the new width to the rmk
     * @param rmk Remark
     * @param width New width value
     */
    protected void setNewWidth(WithRmk rmk, int width){
        getRmk(rmk).setWidthUser(width);
    }

    /**
     * Set the new height to the rmk
     * @param rmk Remark
     * @param height New height value
     */
    protected void setNewHeight(WithRmk rmk, int height){
        getRmk(rmk).setHeighUser(height);
    }

    @Override
    public boolean isUndoable() {
        return true;
    }

    /**
     * Return the dimension that the remark must have
     *
     * @param toolWithRmk
     *            L'outil graphique dont on va changer la taille de la remarque
     * @return la nouvelle dimension
     */
    protected abstract Dimension getNewDimension(WithRmk toolWithRmk, Graphics2D graphics);
}
