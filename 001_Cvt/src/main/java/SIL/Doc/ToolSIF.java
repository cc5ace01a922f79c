/*
 * Renders one SSIF on the canvas through sifDrawer, or as a stored image when one exists and the
 * document option "Export"/"ExportImgOnSil" is true. updateRessources places the drawer at the
 * tool's position, sizes the tool from the drawer plus the text block below it, and sets the
 * selection bounds; refreshSIFImg reruns that layout after the SIF changes. Report images are
 * built on a second drawer that takes its variable from sifDrawer on each call. Mouse positions
 * are mapped to BDDVariableDrawer instances for tooltips, selection and editing, and creation and
 * edits run as commands that are recorded for undo.
 */
package SIL.Doc;

import Bool.Doc.BoolDocument;
import Bool.Res.ResAralia;
import Bool.SRS.LogSRS;
import Bool.ViewOneLogSelection;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolDraw;
import Cvt.Graphic.ToolDrawImage;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.ToolsMode.ToolsMode;

import SIL.Cmd.SCmdBDDVarsRemove;
import SIL.Cmd.SCmdCreateSSIF;
import SIL.Cmd.SCmdEditComponent;
import SIL.Cmd.SCmdEditSIF;
import SIL.Draw.BDDVariableDrawer;
import SIL.Draw.SIFDrawer2010;
import SIL.Res.ToolSIFIcon;

import Util.Graphics.AntiAliasingUtility;
import Util.Graphics.ProxyPrintGraphics2D;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

/**
 * gestion d'un outil dédié à la représentation des SIF
 */
public class ToolSIF extends ToolDraw
{
    public static final String OPTION_KEY = "SIF";
    /**
     * Border given to the text block under the drawing on each layout.
     */
    private final static int BORDERSIZE = 5;
    /**
     * Drawer used for the on-screen view; its position and resources are set by updateRessources.
     */
    private final SIFDrawer2010 sifDrawer = new SIFDrawer2010();
    /**
     * Separate drawer for export images, so rebuilding and scaling an image leaves the on-screen
     * drawer's layout as it was.
     */
    private final SIFDrawer2010 sifDrawerForReport = new SIFDrawer2010();

    public ToolSIF()
    {
        // Until a SIF is set and a layout runs, the size comes from the drawer in its initial
        // state.
        _width = (int) sifDrawer.getWidth();
        _height = (int) sifDrawer.getHeight();
    }

    @Override
    public String getOptionKey()
    {
        return OPTION_KEY;
    }

    public void setSif(SSIF sif)
    {
        sifDrawer.setBDDVAriable(sif);
    }

    private static final Icon iconImg = new ToolSIFIcon(false);
    private static final Icon iconImgWithFlag = new ToolSIFIcon(true);

    @Override
    public Icon getDisplayedIcon()
    {
        BoolDocument doc = (BoolDocument) getParentDoc();
        // No flag icon without a document or in a multi-application document; otherwise the flag
        // shows when the SSIF is invalidated.
        if ((doc == null) || (doc.isBoolMultiAppl()))
            return iconImg;

        SSIF log = (SSIF) doc.getMediator().getLogical(this);
        return log.isInvalidate() ? iconImgWithFlag : iconImg;
    }

    @Override
    public String getDisplayedName()
    {
        return getInfo(null);
    }

    @Override
    public String getInfo(Graphics2D g)
    {
        Logical log = getParentDoc().getMediator().getLogical(this);
        if (log == null)
            return "";

        StringBuilder sb = new StringBuilder();
        final String name = (String) log.getProperty("Name");
        sb.append(name);
        final String baseAndID = log.getExportID();
        // The export ID is appended only when it differs from the name, e.g. name "Main" and ID
        // "SIF_3" give "Main (SIF_3)", while equal values give just the name.
        if (!name.equals(baseAndID))
            sb.append(" (").append(baseAndID).append(')');
        return sb.toString();
    }

    @Override
    public String getToolTip(MouseEvent e)
    {
        Logical log = getParentDoc().getMediator().getLogical(this);
        if (log == null)
            return null;

        // e may be null; the tooltip of the variable under the cursor wins, and the tool's info
        // text is the fallback.
        if (e != null)
        {
            SBDDVariable logSelected = getSelection(e.getX(), e.getY());
            if (logSelected != null)
            {
                String tip = sifDrawer.getToolTip(logSelected, e);
                if (tip != null)
                    return tip;
            }
        }
        return getInfo(null);
    }

    @Override
    public String toString()
    {
        return getInfo(null);
    }

    @Override
    public BufferedImage getImage(double zoom)
    {
        // The report drawer is reloaded and measured with the view graphics first, so getBounds
        // gives the size the image must have.
        sifDrawerForReport.setBDDVAriable(sifDrawer.getSBDDVariable());
        sifDrawerForReport.updateStructure();
        sifDrawerForReport.updateRessources(getViewGraphics());
        Rectangle2D clip = sifDrawerForReport.getBounds();
        // Pixel size is the bounds times zoom, truncated, e.g. 200x100 bounds at zoom 1.5 give a
        // 300x150 image.
        BufferedImage image = new BufferedImage((int) (clip.getWidth() * zoom), (int) (clip.getHeight() * zoom),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g2D = new ProxyPrintGraphics2D(image.createGraphics(), null);
        AntiAliasingUtility.setAA(g2D, true, true);
        g2D.scale(zoom, zoom);
        Color old = g2D.getColor();
        // A TYPE_INT_RGB image starts black, so the bounds are filled white before drawing.
        g2D.setColor(Color.WHITE);
        g2D.setBackground(null);
        g2D.fill(clip);
        g2D.setColor(old);
        // Resources are measured again on the scaled image graphics so that text metrics match the
        // context the drawing is made in.
        sifDrawerForReport.updateRessources(g2D);
        sifDrawerForReport.draw(null, g2D);
        return image;
    }

    @Override
    public BufferedImage getImageWithWidth(double width)
    {
        sifDrawerForReport.setBDDVAriable(sifDrawer.getSBDDVariable());
        sifDrawerForReport.updateStructure();
        sifDrawerForReport.updateRessources(getViewGraphics());
        // Zoom is the wanted width over the natural width, e.g. 600 over 200 gives 3; getImage
        // then rebuilds the report drawer again.
        double zoom = width / sifDrawerForReport.getBounds().getWidth();
        return getImage(zoom);
    }
    public SIFDrawer2010 getSIFDrawerForReport()
    {
        return sifDrawerForReport;
    }

    @Override
    public boolean setWidth(double width)
    {
        // The size is dictated by the drawer, so the requested value is ignored and success is
        // reported.
        return true;
    }

    @Override
    public boolean setHeight(double height)
    {
        return true;
    }

    @Override
    public Object clone()
    {
        ToolSIF clone = new ToolSIF();
        clone.copy(this);
        return clone;
    }

    @Override
    public void doDraw(Graphics2D g, DrawingInfos drawingInfo)
    {
        VerifyOptions(g);
        boolean displayImg = (Boolean) getParentDoc().getDocOptions().getProperty("Export",
                "ExportImgOnSil");
        // With an image shown, no SIF drawing, frame or info text is painted.
        if (hasImage() && displayImg)
        {
            ToolDrawImage image = getImageToDisplay();
            image.drawImage(getView(), g, getBackGround(), _x, _y, getImageWidth(), getImageHeight());
        } else
        {
            Font originalFont = g.getFont();
            Color originalColor = g.getColor();
            sifDrawer.draw(getView(), g);
            // A black frame is drawn around the tool's whole area, then the info text, and the
            // caller's font and color are restored afterwards.
            g.setColor(Color.BLACK);
            g.draw(new Rectangle2D.Double(_x, _y, _width, _height));
            drawInfo(g, drawingInfo);
            g.setFont(originalFont);
            g.setColor(originalColor);
        }
    }

    /**
     * Shared by every ToolSIF; each refresh passes the next value to its drawer through setCount.
     */
    private static long __counter = 0L;

    /**
     * Order matters: the counter and SIF are set before the layout is rerun with the view
     * graphics, and all views are repainted last.
     */
    public void refreshSIFImg(SSIF sif)
    {
        sifDrawer.setCount(__counter++);
        setSif(sif);
        updateRessources(null);
        getParentDoc().getAppl().updateAllView();
    }

    @Override
    public void updateRessources(Graphics2D g)
    {
        super.updateRessources(g);

        // With no graphics given, the view's graphics are used; text size is computed only when
        // some graphics are available.
        if (g == null)
            g = getViewGraphics();
        _drawTxt.setBorder(BORDERSIZE);
        _drawTxt.setInterLine(1.0);
        if (g != null)
            computeDrawInfoDimension(g);

        sifDrawer.setX(_x);
        sifDrawer.setY(_y);
        sifDrawer.updateStructure();
        sifDrawer.updateRessources(g);
        // Height stacks the drawer and the text, and the text is centred under the drawer, e.g. _x
        // 10, width 200, text width 80 give xText 70, and _y 20, height 150, text height 30 give
        // yText 140.
        _height = (int) (sifDrawer.getHeight() + _drawTxt.getHeight());
        _width = (int) sifDrawer.getWidth();
        int xText = (int) ((_width - _drawTxt.getWidth()) / 2.0 + _x);
        int yText = (int) (_height - _drawTxt.getHeight() + _y);
        _drawTxt.setCoord(xText, yText);

        // Selection bounds extend half a heat point beyond the tool on each side.
        _boundsSelect.setRect(_x - getWidthHeatPoint() / 2.0, _y - getWidthHeatPoint() / 2.0, _width + getWidthHeatPoint(),
                _height + getWidthHeatPoint());
        refreshHeatPoint();
        m_alignBounds.setRect(_boundsSelect);
    }

    public SBDDVariable getSelection(double x, double y, boolean allowedRef)
    {
        boolean imgDisplayed;
        imgDisplayed = Boolean.valueOf((Boolean) m_ParentDoc.getDocOptions().getProperty("Export",
                "ExportImgOnSil"));
        // While an image replaces the drawing, no variable can be hit, so null is returned.
        if (hasImage() && imgDisplayed)
            return null;

        BDDVariableDrawer drawer = sifDrawer.getDrawer(x, y, allowedRef);
        if (drawer != null)
            return drawer.getSBDDVariable();
        return null;
    }

    public SBDDVariable getSelection(double x, double y)
    {
        boolean imgDisplayed;
        imgDisplayed = Boolean.valueOf((Boolean) m_ParentDoc.getDocOptions().getProperty("Export",
                "ExportImgOnSil"));
        if (hasImage() && imgDisplayed)
            return null;

        // Unlike the overload above, the hit test goes through the drawer's getSelection rather
        // than getDrawer.
        BDDVariableDrawer drawer = sifDrawer.getSelection(x, y);
        if (drawer != null)
            return drawer.getSBDDVariable();
        return null;
    }

    public void setSelection(SBDDVariable selection, boolean isSelected)
    {
        BDDVariableDrawer drawer = sifDrawer.getDrawer(selection);
        // Variables with no drawer in this SIF are ignored.
        if (drawer == null)
            return;
        drawer.setSelected(isSelected);
    }
    public void setSelection(double x, double y, boolean isSelected)
    {
        BDDVariableDrawer drawer = sifDrawer.getDrawer(x, y, true);
        if (drawer == null)
            return;
        drawer.setSelected(isSelected);
    }

    @Override
    protected String getXMLType()
    {
        return "sif";
    }

    @Override
    public ToolGraph create(Document doc)
    {
        // The command runs once and is then recorded for undo; the returned graph is the one bound
        // to the logical it created.
        SCmdCreateSSIF cmd = new SCmdCreateSSIF(doc);
        cmd.firstdo();
        doc.addCommandUndo(cmd);

        return doc.getMediator().getGraph(cmd.getCreatedLog());
    }

    @Override
    public boolean isDraggable()
    {
        return false;
    }

    @Override
    public boolean isResizable()
    {
        return false;
    }

    @Override
    public void onCreatePress(MouseEvent e, Document doc, Graphics g)
    {
        super.onCreatePress(e, doc, g);
        // A new SIF is created only when the press, after the base handling, left no graph
        // selected.
        if (_selectGraph == null)
        {
            create(doc);
        }
    }

    @Override
    public void onCreateRelease(MouseEvent e, Document doc, Graphics g)
    {
        super.onCreateRelease(e, doc, g);
        // on repasse en Select Mode
        ToolsMode mode = doc.getAppl().getCurrentMode();
        // The mode goes back to "Select" only when this instance is the mode's "ToolSif" tool.
        if (mode.getTool("ToolSif") == this)
            mode.setCurrentTool("Select");
    }

    @Override
    public void onCreateClick(MouseEvent e, Document doc)
    {
        super.onCreateClick(e, doc);
        performEditOnToolSIF(e);
    }

    @Override
    public boolean canBeDeleted(List<ToolGlue> selectedGlues, GRIFMessages msg)
    {
        // Both the base check and the SIF's own check on its deletable variables must pass; &=
        // keeps a false result.
        boolean canBeDeleted = super.canBeDeleted(selectedGlues, msg);
        SSIF sif = (SSIF) this.getParentDoc().getMediator().getLogical(this);
        Set<LogSILBDDVariable> varsToBeDelete = new HashSet<>();
        SCmdBDDVarsRemove.getAllDeletable(sif, varsToBeDelete);
        canBeDeleted &= sif.canBeDeleted(varsToBeDelete, msg);
        return canBeDeleted;
    }

    @Override
    public boolean isPropertiesModificable()
    {
        return true;
    }

    @Override
    public void setProperties()
    {
        Document doc = getParentDoc();
        SSIF selectedSIF = (SSIF) doc.getMediator().getLogical(this);
        LogSRS srs = selectedSIF.getSRS();
        // Editing needs an SRS; without one an error dialog is shown and nothing changes.
        if (srs == null)
        {
            CvtOptionPane.showErrorDialog(getView(), ResAralia.getString("MENU_TOOLS_EDIT_SRS_ERROR"));
            return;
        }
        SCmdEditSIF cmd = new SCmdEditSIF(getParentDoc(), selectedSIF);
        cmd.firstdo();
        // A command that changed nothing is not recorded for undo.
        if (!cmd.noEffect())
            doc.addCommandUndo(cmd);
    }

    @Override
    public void onMouseMove(MouseEvent e, Document doc)
    {
        if (doc == null)
            return;
        ViewOneLogSelection view = ((ViewOneLogSelection) doc.getAppl().getView());
        sifDrawer.onMouseMove(view, doc, e);
    }

    /**
     * réalise l'action d'édition associée à l'élément sélectionné dans la vue
     */
    public void performEditOnToolSIF(MouseEvent e)
    {
        Document doc = this.getParentDoc();
        if (doc == null)
            return;
        ViewOneLogSelection view = ((ViewOneLogSelection) doc.getAppl().getView());
        LogSILBDDVariable variable = (LogSILBDDVariable) view.getSelection();
        // A missing selection or the SIF itself opens the SIF properties.
        if ((variable == null) || (variable instanceof SSIF)) // option d'edition des SIF
        {
            setProperties();
            return;
        }
        // Components are edited through an undoable command instead of their drawer.
        if (variable instanceof SLogComponent)
        {
            SCmdEditComponent cmd = new SCmdEditComponent(doc, (SLogComponent) variable);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
            return;
        }

        BDDVariableDrawer drawer = sifDrawer.getDrawer(variable);
        // Any other variable acts only through an enabled drawer in this SIF.
        if ((drawer == null) || !drawer.isEnable())
            return;

        drawer.actionPerformed(doc, e);
    }
}
