package Wind.Export.Flex;

import Cvt.Att.Attribut;
import Cvt.Att.Cmd.CmdLogChgAttVal;
import Cvt.Bloc.CmdOrganiseBlocPage;
import Cvt.Cmd.CmdCommentDynEdit;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateLogicalUtil;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.CmdCreateShape;
import Cvt.Cmd.CmdGraphicsTranslate;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.File.LogFile;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolComment;
import Cvt.Graphic.ToolDraw;
import Cvt.Graphic.ToolDynaField;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolRectangle;
import Cvt.Images.DocImage;
import Cvt.Images.ToolNodeImagesList;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogComment;
import Cvt.Logical.LogDynaField;
import Cvt.Logical.Logical;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Flex.Doc.UToolConnectGeneric;

import Petro.Doc.OToolLink;
import Petro.Export.OExportUtils;

import Util.Exception.GrifException;
import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;

import Wind.Export.Proto.ResProtoIcon;
import Wind.Export.Proto.ResProtoModel;
import Wind.Export.WExpEntity;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;

import lombok.Getter;

/**
 * Entity exporter based on {@link WExportDocFlex}, that export a {@link WLog log} into a {@link ToolGraph}.
 * <p>
 * The {@link WExportDocFlex concrete exporter} is strongly responsible of underlying details : paint, graphic things and
 * so on, so this base class should be as neutral as possible regarding to graphic tools, which would rather be
 * delegated to the concrete exporter.
 * </p><p>
 * However, things that deal with logic, petrifile or other class should be declared.
 * </p>
 */
public abstract class WExpEntityFlex implements WExpEntity {

  @Getter
  protected final WExportDocFlex exporter;

  public static double SPACING_X = 20;
  public static double SPACING_Y = 20;

  /**
   * Index of logical leaf for layout.
   */
  public static int LEAF_IDX = 0;

  public WExpEntityFlex(WExportDocFlex exporter) {
    this.exporter = exporter;
  }

  protected final Document getDstDoc() {
    return getExporter().getDstDoc();
  }

  protected final Document getSrcDoc() {
    return getExporter().getSrcDoc();
  }

  protected EvaluateHelper getEvaluateHelper() {
    return getExporter().getSrcDoc().getLogicalManager().getEvaluateHelper();
  }

  /**
   * Add a created {@link Logical} to the destination document {@link DataManager}.
   */
  protected void addToManager(Logical log) {
    Document doc = exporter.getDstDoc();
    DataManager mng = doc.getLogicalManager();
    OExportUtils.addToManager(mng, log);
  }

  /**
   * Return an export name built from wlog export name and step role.
   * 
   * @see WLog#getExport()
   */
  public String getExportName(Logical wlog, String suffix) {
    return wlog.getExport() + "_" + suffix;
  }

  /**
   * Return the export name for the specified wlog to use on exported logs fields for example.
   * <p>
   * Most of export steps should use this method to used the same unique name for generated logicals.
   * </p>
   *
   * @see WLog#getExport()
   */
  protected String getExportName(Logical wlog) {
    return wlog.getExport();
  }

  protected LocalDateTime getStartDate() throws GrifException {
    return getExporter().getComputeStartDate();
  }

  protected LocalDateTime getEndDate() throws GrifException {
    return getExporter().getComputeEndDate();
  }

  // ################################
  // ########## Layout ##############
  // ################################

  /**
   * Organize ToolNodes into a specified page with a default upper-left corner at (20, 20).
   * <p>
   * Its recommended to use this method after the ending of a bundle phase, rather than after the ending of
   * a bundle's configuration.
   * </p>
   */
  protected final void organizePage(Page page) {
    // Fixed default corner, so every page laid out without an explicit corner starts at (20, 20).
    organizePage(page, new Point2D.Double(20, 20));
  }

  /**
   * Organize ToolNodes of specified page or group if tgs refers to ToolNode that belongs to a group.
   * The organization is made by the {@link CmdOrganiseBlocPage} command.
   * The resulting bounding box is translated at the specified ulc coordinate.
   * <p>
   * Its recommended to use this method after the ending of a phase, rather than after the ending of
   * a bundle's configuration or within a bundle during its parse.
   * </p>
   */
  protected void organizePage(Page page, Point2D ulc, ToolGraph... tgs) {

    Document dstDoc = getDstDoc();

    Collection<ToolGraph> selection = page;
    // A null or empty tgs lays out the whole page; otherwise only the graphs connected to tgs, in
    // either direction, are organized and moved.
    boolean onselection = tgs != null && tgs.length > 0;

    // nodes pos
    if (onselection) {

      // select
      dstDoc.getGraphicManager().clearAllSelection();
      for (ToolGraph tg : tgs) {
        dstDoc.getGraphicManager().selectConnexGraph(tg, true, GraphManager.Direction.BIDIR);
      }

      // identify selection into page
      selection = new ArrayList<>();
      for (ToolGraph tg : page) {
        if (tg.isSelected()) {
          selection.add(tg);
        }
      }

    }

    // Resources are refreshed before layout, so the command and the bounds below see current
    // sizes.
    selection.forEach(tg -> tg.updateRessources(null));

    CmdOrganiseBlocPage cmdAutoLayoutNodes = new CmdOrganiseBlocPage(dstDoc, onselection);
    cmdAutoLayoutNodes.setCurrentPage(page);
    cmdAutoLayoutNodes.firstdo();

    // translate
    Rectangle2D bounds = dstDoc.getGraphicManager().getAlignBounds(selection);
    // Shift that puts the upper-left corner of the laid-out bounds on ulc; with ulc (20, 20) and
    // bounds starting at (35, 60), the shift is dx = -15, dy = -40.
    double dx = ulc.getX() - bounds.getX();
    double dy = ulc.getY() - bounds.getY();

    CmdGraphicsTranslate cmdGraphicsTranslate = new CmdGraphicsTranslate(dstDoc, selection, dx, dy);
    cmdGraphicsTranslate.firstdo();

    // show new bounds for group
    if (page instanceof Group) {
      ((Group) page).getToolGroup().setDisplayPage(true);
    }

  }

  // ################################
  // ############ Graph #############
  // ################################

  /**
   * @param name
   *          can be null to keep a default dynamic name.
   */
  public final UToolConnectGeneric createToolNode(Page currentPage, String name, ResProtoIcon ico, String grpPos) {
    UToolConnectGeneric toolNode = new UToolConnectGeneric();
    return createToolNode(currentPage, toolNode, name, ico, grpPos);
  }

  /**
   * Create a ToolNode without name, icon nor group position.
   */
  protected final ToolNode createToolNode(Page currentPage, ToolNode toolNode) {
    return createToolNode(currentPage, toolNode, null, null, null);
  }

  /**
   * Creates the node through a command so that its logical exists, then applies name, icon and
   * GROUP_POS; each null argument skips its step.
   */
  protected final <T extends ToolNode> T createToolNode(Page currentPage, T toolNode, String name, ResProtoIcon ico, String grpPos) {
    Document dstDoc = getDstDoc();

    //  Comp
    CmdCreateNode cmdCreateComp = new CmdCreateNode(dstDoc, toolNode);
    cmdCreateComp.setCurrentPage(currentPage);
    cmdCreateComp.firstdo();
    Logical logBloc = cmdCreateComp.getCreatedLog();

    if (name != null) {
      // After the name is set, the automatic name is refreshed so it follows the new Name.
      logBloc.setProperty("Name", name);
      logBloc.updateAutoname();
    }

    if (ico != null) {
      configureIconProperty(logBloc, ico);
    }

    // group_pos
    if (grpPos != null) {
      // The GROUP_POS attribute is looked up in the destination document by name;
      // WExportDocFlex.init creates it before any bundle runs.
      Attribut attribut = (Attribut) dstDoc.getLogicalManager().findByName(DataTypes.ATTRIBUTS, "GROUP_POS");
      CmdLogChgAttVal cmdLogChgAttVal = new CmdLogChgAttVal(dstDoc, logBloc, attribut, grpPos);
      cmdLogChgAttVal.firstdo();
    }

    return toolNode;
  }

  /**
   * Creates an anchored, bordered comment with a bold 16pt title in the given color and sets its
   * text through the Desc property.
   */
  protected final ToolComment createTitle(Page currentPage, String title, double w, double h, Color color) {
    Document dstDoc = getDstDoc();

    // Comp
    ToolComment toolTitle = new ToolComment();
    toolTitle.setWidth(w);
    toolTitle.setHeight(h);
    toolTitle.setAnchor(true);

    TextPaintConfiguration style = new TextPaintConfiguration(color, "SansSerif", true, false, 16);
    style.setXAlignment(UtilDrawText.CENTER_X_ALIGNMENT);
    style.setXAlignment(UtilDrawText.CENTER_X_ALIGNMENT);
    toolTitle.setFontCfg(style, 0);

    toolTitle.setShapePaintCfg(new ShapePaintConfiguration(color, 0, 2, true), 0);

    CmdCreateLogicalUtil cmdCreateTitle = new CmdCreateLogicalUtil(dstDoc, toolTitle);
    cmdCreateTitle.setCurrentPage(currentPage);
    cmdCreateTitle.firstdo();
    LogComment logTitle = (LogComment) cmdCreateTitle.getCreatedLog();
    logTitle.setProperty("Desc", title);

    return toolTitle;
  }

  /**
   * Creates a dynamic field and sets its code through a command after the logical exists, because
   * CmdCommentDynEdit needs the created LogDynaField.
   */
  protected final ToolDynaField createDynaField(Page currentPage, String code, double w, double h, int fontSize, boolean bold, Color fgColor, Color borderColor) {
    Document dstDoc = getDstDoc();

    // Comp
    ToolDynaField toolDynaField = new ToolDynaField();
    toolDynaField.setWidth(w);
    toolDynaField.setHeight(h);

    toolDynaField.setFontCfg(new TextPaintConfiguration(fgColor, "SansSerif", bold, false, fontSize), 0);

    toolDynaField.setShapePaintCfg(new ShapePaintConfiguration(borderColor, 0, 2, true), 0);

    CmdCreateLogicalUtil cmdCreateTitle = new CmdCreateLogicalUtil(dstDoc, toolDynaField);
    cmdCreateTitle.setCurrentPage(currentPage);
    cmdCreateTitle.firstdo();
    LogDynaField logDynaField = (LogDynaField) cmdCreateTitle.getCreatedLog();

    CmdCommentDynEdit cmd = new CmdCommentDynEdit(dstDoc, logDynaField, code);
    cmd.firstdo();

    return toolDynaField;
  }

  /**
   * Creates an anchored rectangle that covers area, with a border in the given color.
   */
  protected final ToolRectangle createRectArea(Page currentPage, Rectangle2D area, Color color) {
    Document dstDoc = getDstDoc();

    // Comp
    ToolRectangle toolRect = new ToolRectangle();
    toolRect.setCoord(area.getX(), area.getY());
    toolRect.setWidth(area.getWidth());
    toolRect.setHeight(area.getHeight());
    toolRect.setAnchor(true);
    toolRect.setShapePaintCfg(new ShapePaintConfiguration(color, 0, 2, true), 0);

    CmdCreateShape cmdCreateTitle = new CmdCreateShape(dstDoc, toolRect);
    cmdCreateTitle.setCurrentPage(currentPage);
    cmdCreateTitle.firstdo();

    return toolRect;
  }

  /**
   * Attach two {@link ToolNode} with an {@link OToolLink}.
   */
  public final void attach(ToolNode src, ToolNode dst) {
    Document dstDoc = getDstDoc();

    OToolLink link = new OToolLink();
    link.setConnect(src, dst);
    CmdCreateLink cmdLink = new CmdCreateLink(dstDoc, link);
    // The link is placed on the parent page of src.
    cmdLink.setCurrentPage(src.getParentPage());
    cmdLink.firstdo();
  }

  /**
   * Configure the <code>PetriFile</code> property of a <code>log</code> by using the {@link FormatLogicals} format and its related model <code>protoKey</code>.
   */
  protected final void configureProtoProperty(Logical log, ResProtoModel protoKey) {
    LogFile ref = getExporter().getLogFile(protoKey);

    synchronized (ref) {
      FormatLogicals fl = FormatLogicals.createUnAttachedFormatLogicals(ref, log);
      log.setProperty("PetriFile", fl);

      fl.attachs();
    }

    getExporter().loadProto(protoKey);
  }

  /*
   * Set the icon of icoKey as image of the graph of log.
   */
  protected final void configureIconProperty(Logical log, ResProtoIcon icoKey) {

    DocImage icon = getExporter().getDocImage(icoKey);

    synchronized (icon) {
      // The graph of a node created in the destination document is expected to be a ToolDraw; any
      // other graph type makes this cast fail.
      ToolDraw toolDraw = (ToolDraw) getDstDoc().getMediator().getGraph(log);

      // association
      ToolNodeImagesList toolNodeImagesList = new ToolNodeImagesList();
      toolNodeImagesList.add(icon);
      toolDraw.setImagesList(toolNodeImagesList);
    }

    // Resources are refreshed outside the lock so the new image is taken into account.
    log.getDoc().getMediator().getGraph(log).updateRessources(null);

  }

}
