package Cvt.Bloc;

import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;

import Util.Graphics.AntiAliasingUtility;
import Util.Graphics.UtilDrawText;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Tool: GlueGroup
 * Comprend
 * - Groupe Toolage
 * - Toolage du bloc de liaison et texte
 */
public class ToolGlueGroup extends ToolGlue {
    /**
     * Glue that binds a ToolGroup to the output tags feeding it from outside and the input tags it
     * feeds outside.
     */
    public static final String ID_XML = "gluegrp";
    /**
     * Liste des toolage de Input
     */
    private final List<ToolTagOutput> _inputsBeforeGrp;
    /**
     * Liste des toolage de Output
     */
    private final List<ToolTagInput> _outputsAfterGrp;
    private ToolGroup _toolGrp;

    /**
     * Constructor by default
     */
    public ToolGlueGroup() {
        // Default box of 110 by 100; updateRessources gives the inner group 10 px less width, with
        // a 5 px margin on each side.
        _width = 110;
        _height = 100;
        _inputsBeforeGrp = new ArrayList<ToolTagOutput>();
        _outputsAfterGrp = new ArrayList<ToolTagInput>();
    }

    public String getOptionKey() {
        return "Group";
    }

    /**
     * Create a copy of this ToolGlueGroup.
     *
     * @return the cloned ToolGlueGroup
     */
    public Object clone() {
        ToolGlueGroup clone = new ToolGlueGroup();
        clone.copy(this);
        return clone;
    }

    /**
     * Get the ToolGroup.
     *
     * @return the ToolGroup
     */
    public ToolGroup getToolGroup() {
        return _toolGrp;
    }

    /**
     * Get the list of input ToolTags that outside inputs
     *
     * @return the list of input ToolTags
     */
    public List<ToolTagOutput> getInputs() {
        return _inputsBeforeGrp;
    }

    /**
     * Get the list of outputs ToolTags that outside outputs
     *
     * @return the list of output ToolTags
     */
    public List<ToolTagInput> getOutPuts() {
        return _outputsAfterGrp;
    }

    /**
     * get the list of output that exist in the group
     *
     * @return the list of output that exist in the group
     */

    public List<ToolTagOutput> getOutPutsInGrp() {
        List<ToolTagOutput> list = new ArrayList<>();
        // Each outer input tag's source is taken to be a ToolTagOutput inside the group; the cast
        // throws if it is not.
        for (ToolTagInput toolTagInput : _outputsAfterGrp) {
            list.add((ToolTagOutput) toolTagInput.getSource());
        }
        return list;
    }


    /**
     * Get the list of input that exist in the group
     *
     * @return the list of input that exist in the group
     */
    public List<ToolTagInput> getInputsInGrp() {
        //Input containing page
        List<ToolTagInput> list = new ArrayList<>();
        // Finds, for each outer output tag, the input tags observing it that sit on the group's
        // own page.
        for (ToolTagOutput toolTagOutput : _inputsBeforeGrp) {
            List observers = toolTagOutput.getObservers();
            for (final Object object : observers) {
                if ((object instanceof ToolTagInput)) {
                    ToolTagInput report = (ToolTagInput) object;
                    // _toolGrp must already be set by setGluedList, otherwise this throws.
                    if (report.getParentPage() == _toolGrp.getGroup()) {
                        list.add(report);
                    }
                }
            }
        }

        return list;
    }

    /**
     * get the input that is in the group
     *
     * @param ref ref tag on which we work
     * @return the associated input, or null if none
     */
    public ToolTagInput getInputInGrp(ToolTagOutput ref) {
        List<ToolTagInput> reports = getInputsInGrp();
        for (ToolTagInput toolTagInput : reports) {
            if (toolTagInput.getSource() == ref) {
                return toolTagInput;
            }
        }
        // Every outer input is expected to have a matching tag inside the group; without
        // assertions the method returns null, and the sort comparator that calls it would then
        // throw.
        assert false;
        return null;
    }

    /**
     * get the output that is in the group
     *
     * @param rep report on which we work
     * @return the output that is in the group
     */
    public ToolTagOutput getOutPutInGrp(ToolTagInput rep) {
        return (ToolTagOutput) rep.getSource();
    }


    /**
     * Set glue children. Overrides to get intern use of the connected ToolGraph list.
     *
     * @param tgs    the ToolGraph list connected to the ToolGlue
     * @param update true if the ToolGlue must be updated
     */
    public void setGluedList(List<ToolGraph> tgs, boolean update) {
        // The lists are rebuilt from tgs on every call, so entries are never duplicated across
        // calls. Only tag and ToolGroup types are expected.
        _inputsBeforeGrp.clear();
        _outputsAfterGrp.clear();

        for (final ToolGraph toolGraph : tgs) {
            if (toolGraph instanceof ToolTagOutput)
                _inputsBeforeGrp.add((ToolTagOutput) toolGraph);
            else if (toolGraph instanceof ToolTagInput)
                _outputsAfterGrp.add((ToolTagInput) toolGraph);
            else if (toolGraph instanceof ToolGroup)
                _toolGrp = (ToolGroup) toolGraph;
            else {
                assert false;
            }
        }
        assert _toolGrp != null;
        super.setGluedList(tgs, update);
    }

    public boolean isResizable() {
        return true;
    }

    /**
     * relocalise les entrees/sorties
     * <ul>
     * <li> entree : prendre le max hauteur du bloc group et partager</li>
     * <li> sortie : prendre le max hauteur du bloc group et partager,
     *      x constant en fonction de la width du bloc</li>
     * </ul>
     */
    private void relocaliseInGrp() {
        int inIdx = 0, outIdx = 0;

        int inCount = _inputsBeforeGrp.size();
        List<ToolTagOutput> orderedInputsBeforeGrp = new ArrayList<>(_inputsBeforeGrp);
        // Outer tags are ordered by the Y of their inner partners, so the ports on the outside
        // follow the same top-to-bottom order as inside.
        Collections.sort(orderedInputsBeforeGrp, new Comparator<ToolTagOutput>() {
            public int compare(ToolTagOutput o1, ToolTagOutput o2) {
                ToolTagInput i1 = getInputInGrp(o1);
                ToolTagInput i2 = getInputInGrp(o2);
                return Double.compare(i1.getY(), i2.getY());
            }
        });

        int outCount = _outputsAfterGrp.size();
        List<ToolTagInput> orderedOutputsAfterGrp = new ArrayList<>(_outputsAfterGrp);
        Collections.sort(orderedOutputsAfterGrp, new Comparator<ToolTagInput>() {
            public int compare(ToolTagInput i1, ToolTagInput i2) {
                ToolTagOutput o1 = (ToolTagOutput) i1.getSource();
                ToolTagOutput o2 = (ToolTagOutput) i2.getSource();
                return Double.compare(o1.getY(), o2.getY());
            }
        });

        for (ToolTagOutput tg : orderedInputsBeforeGrp) {
            // Spreads n ports evenly over the height, shifted up by 5; for example with height 100
            // and 3 inputs, Y offsets are 20, 45 and 70.
            tg.setCoord(getX(), getY() + (((double) (inIdx + 1)) * getHeight()) / (inCount + 1) - 5);
            inIdx++;
        }
        for (ToolTagInput tg : orderedOutputsAfterGrp) {
            // Outputs sit 15 px left of the right edge.
            tg.setCoord(getX() + getWidth() - 15, getY() + (((double) (outIdx + 1)) * getHeight()) / (outCount + 1) - 5);
            outIdx++;
        }
        computePosition(0);
    }

    /**
     * Tells if the properties of this tool are modificable.
     *
     * @return <code>true</code> if the properties of the tool are modificable
     */
    public boolean isPropertiesModificable() {
        return true;
    }

    /**
     * Set the properties of this tool.
     */
    public void setProperties() {
        getView().selectedEditGroup();
    }

    /*
     * (non-Javadoc)
     *
     * @see Cvt.Graphic.ToolGraph#offset(int, int)
     */
    protected void offset(int dx, int dy) {
        super.offset(dx, dy);
        updateRessources(null);
    }

    /*
     * (non-Javadoc)
     *
     * @see Cvt.Graphic.ToolNode#doDraw(java.awt.Graphics2D,
     *      Cvt.Graphic.DrawingInfos)
     */
    public void doDraw(Graphics2D g, final DrawingInfos drawingInfo) {
        super.doDraw(g, drawingInfo);
        boolean drawInfo = _toolGrp != null && _toolGrp.getDisplayPage();
        if (drawInfo) {
            AntiAliasingUtility.setAA(g, getParentDoc().getAppl().getApplOptions());
            drawInfo(g, drawingInfo);
        }
    }

    public void updateRessources(Graphics2D g) {
        // Children are updated first, so the label width below is measured against their current
        // state.
        for (ToolGraph tgraph : _tgs) {
            tgraph.updateRessources(g);
        }

        _drawTxt.setBorder(1);                   // Marge bordure      Ajouter texte
        _drawTxt.setInterLine(1);             // Inter ligne taille 1
        _drawTxt.setXAlignment(UtilDrawText.CENTER_X_ALIGNMENT); // X Centre

        if (g == null) g = getViewGraphics();   // Necessite un canvas
        if (g != null) computeDrawInfoDimension(g);

        double drawWidth = _drawTxt.getWidth();
        // The glue widens to fit its label but never gets narrower.
        _width = Math.max(_drawTxt.getWidth(), _width);
        m_alignBounds.setRect(_x, _y, _width, _height);
        _drawTxt.setCoord(m_alignBounds.getCenterX() - drawWidth / 2., m_alignBounds.getMaxY() + 3.);

        // The group must be positioned before the ports are placed, because relocaliseInGrp reads
        // its geometry.
        _toolGrp.setWidth(_width - 10);
        _toolGrp.setHeight(_height);
        _toolGrp.setCoord(_x + 5, _y);

        //relocaliser input et outputs
        relocaliseInGrp();

        int x = (int) Math.min(_drawTxt.getX(), _x);

        _boundsSelect.setRect(x - getWidthHeatPoint() / 2, _y - getWidthHeatPoint() / 2, _width + getWidthHeatPoint(), _height + getWidthHeatPoint() + _drawTxt.getHeight() + 3);

        refreshHeatPoint();
    }

    public String getXMLType() {
        return ID_XML;
    }

    /*
      * (non-Javadoc)
      *
      * @see Cvt.Graphic.ToolNode#getInfo(java.awt.Graphics2D)
      */
    public String getInfo(Graphics2D g) {
        return _toolGrp.getInfo(null);
    }

    public Rectangle2D propageFlagGraphic(long val, Object src, GraphManager.Direction dir, boolean selectedOnly) { // eviter boucle
        // _flag marks this glue as visited in the current pass, so cycles through tags end here.
        if (_flag == val) return getBounds(true);

        if (selectedOnly && (!isSelected())) return getBounds(true); // hors selection,
        Rectangle2D r = getBounds(true);
        _flag = val;
        // propager
        if (dir == GraphManager.Direction.DOWNSTREAM || dir == GraphManager.Direction.BIDIR) {
            for (final ToolTagInput tag : _outputsAfterGrp) {
                // Downstream follows the outer input tags, upstream the outer output tags, and the
                // bounds of every reached node are merged.
                r = r.createUnion(tag.propageFlagGraphic(val, src, dir, selectedOnly));
            }
        }
        if (dir == GraphManager.Direction.UPSTREAM || dir == GraphManager.Direction.BIDIR) {
            for (final ToolTagOutput tag : _inputsBeforeGrp) {
                r = r.createUnion(tag.propageFlagGraphic(val, src, dir, selectedOnly));
            }
        }
        return r;
    }
}
