/*
 * Second SAX pass over a saved document: the objects were already created by an earlier read, and
 * this handler links them together by the ids held in the pages, graphics and logicals maps. Start
 * and end callbacks route each element name to the matching branch. Each branch stores working
 * objects in its element's attribute map under keys beginning with "@", where child elements find
 * them through getFatherAttribut and parents find child results through getSonsAttribut. After the
 * whole document is read, endDocument fills the logical manager, compiles formats, adjusts old DTD
 * versions, loads result files and refreshes the graphics. Several branches behave differently
 * depending on getBaseDtdVersion, so that documents written in older formats still load.
 */
package Cvt.Import;

import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Doc.BooleanManagerUtils;

import Computation.Bank.BankNode;
import Computation.Bank.ResultBank;
import Computation.Bank.ResultBankDir;
import Computation.Batch.DefaultModelModifier;
import Computation.Batch.ModelModifiers;
import Computation.Case.CaseAnalysis;
import Computation.Case.CaseAnalysisProviderHelper;
import Computation.Case.DefaultCaseAnalysis;
import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Att.Attribut;
import Cvt.Att.Constraint.AttConstraintDataType;
import Cvt.Att.Constraint.AttConstraintEnumValue;
import Cvt.Att.Constraint.AttConstraintEnumerate;
import Cvt.Att.Constraint.AttConstraintInterval;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdUniqNameAndID;
import Cvt.Cmd.Command;
import Cvt.Cmd.CommandAutoFactory;
import Cvt.Courbe.CourbeCA;
import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbeData;
import Cvt.Courbe.CourbeDataListOfValue;
import Cvt.Courbe.CourbeDataMemorized;
import Cvt.Courbe.CourbeMultiCA;
import Cvt.Courbe.CourbeStyleOptions;
import Cvt.Courbe.CourbesStyle;
import Cvt.Courbe.GenericValue;
import Cvt.Document;
import Cvt.Export.PrintOptionCA;
import Cvt.Export.PrintOptionDataTable;
import Cvt.Export.PrintOptions;
import Cvt.File.LogFile;
import Cvt.GRIFVersions;
import Cvt.Graphic.AbstractToolLine;
import Cvt.Graphic.Group;
import Cvt.Graphic.LinkPoint;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolCourbe;
import Cvt.Graphic.ToolDraw;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolPolygon;
import Cvt.Graphic.ToolUtil;
import Cvt.Images.DocImage;
import Cvt.Images.ToolNodeImagesList;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamFile;
import Cvt.Law.ParamLaw;
import Cvt.Law.ParamNamed;
import Cvt.Law.ParamOpt;
import Cvt.Law.ParamValue;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogCompilerFixParent;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogicalsWithParameters;
import Cvt.Logical.LogComment;
import Cvt.Logical.LogCst;
import Cvt.Logical.LogDynaField;
import Cvt.Logical.LogPropParent;
import Cvt.Logical.Logical;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Props.PluginLogProps;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Res.ResCvt;
import Cvt.Script.ScriptItem;
import Cvt.Script.ScriptItemData;
import Cvt.Script.ScriptItemList;
import Cvt.Script.ScriptItemResult;
import Cvt.Util.Draw.LinePaintConfiguration;
import Cvt.Util.Draw.ShapePaintConfiguration;
import Cvt.Util.Swing.table.CvtSortKey;
import Cvt.Util.Swing.table.filter.AbstractColumnFilter;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import ETree.Courbe.riskmatrix.CourbeCARiskMatrix;

import Plugins.DBCst.DBPlugin;
import Plugins.DBCst.DBPluginOptionsCreator;

import Util.Bean.CloneableLogProperties;
import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.WithShapeConf;
import Util.Bean.WithTextConf;
import Util.CvtDesktop;
import Util.Filters;
import Util.Graphics.TextPaintConfiguration;
import Util.Logging.GRIFMessage;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.CvtUnit;
import Util.Math.CvtUnitUtils;
import Util.Math.NoUnit;
import Util.Swing.CvtOptionPane;
import Util.Time.CounterStep;
import Util.Time.DurationCounter;
import Util.Xml.XMLEscape;
import Util.Xml.XMLUtils;

import java.awt.EventQueue;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * The SAXParser handler to read the Jagrif doc. This handler is
 * used to connect the loaded objects : - link the logical, the graphical links
 * and the result banks - create references to objects where it is impossible
 * during the parsing (example LinkPoints for links) It read the following nodes
 * : - jagrif-doc - info* - proto-init* - options? - graphiques? - logicaux? -
 * pilote? - banques-result? - other? - unknow?
 */
public class XMLDocConnectHandler extends XMLDocumentHandler {

    /**
     * List of the toGroupGrp read cf. updateGroups
     */
    protected ArrayList _toolGrpsList;
    /**
     * List of the groups read cf. updateGroups
     */
    protected ArrayList _groupsList;
    /**
     * Map of groups old pages cf. updateGroups
     */
    protected IdentityHashMap _groupsMap;

    /**
     * Set through setRecomputingNeeded. endDocument checks it as its very last step and calls
     * recomputeAll when it is true.
     */
    protected boolean _needRecomputing = false;

    /**
     * Constructor
     *
     * @param helper
     */
    public XMLDocConnectHandler(XMLHelperReader helper, String version, String baseVersion) {
        // The parent constructor stores the helper and version strings, so getBaseDtdVersion can
        // only be called after it returns.
        super(helper, version, baseVersion);
        _toolGrpsList = new ArrayList();
        _groupsList = new ArrayList();
        _groupsMap = new IdentityHashMap();
        // For base DTD versions below 8 "grf" is taken out of noNeedSons, so needSon reports that
        // "grf" elements need their sons, for example the nested "lf" and "pt" elements.
        if (getBaseDtdVersion() < 8) {
            noNeedSons.remove("grf");
        }
    }

    /**
     * List of the elements that we know is useless and don't need the end and
     * start group to contain the node.
     */
    private static final Set<String> noNeedSons = new TreeSet<String>();
    static {
        // These container elements are walked through but carry nothing this pass has to keep
        // open; needSon answers false for each of them.
        noNeedSons.add("jagrif-doc");
        noNeedSons.add("pages-manager");
        noNeedSons.add("page");
        noNeedSons.add("grf");
        noNeedSons.add("logicals-manager");
        noNeedSons.add("mediator");
        noNeedSons.add("connect");
    }

    /**
     * A node doesn't need its sons when its name is in noNeedSons
     */
    @Override
    protected boolean needSon(String name, Map attribs) {
        // Answers true for any element name missing from the set, including names this handler
        // never handles.
        return !noNeedSons.contains(name);
    }

    /**
     * Override to have not other use
     */
    @Override
    protected void startInfos(String realName, Map attribMap) throws SAXException {
    }

    /**
     * Override to have not other use
     */
    @Override
    protected void startInfo(String realName, Map attribMap) throws SAXException {
    }

    /**
     * Override to have not other use
     */
    @Override
    protected void endInfo(String realName, Map attribMap) throws SAXException {
    }

    /**
     * Override to have not other use
     */
    @Override
    protected void endInfos(String realName, Map attribMap) throws SAXException {
    }

    /**
     * Override to have not other use
     */
    @Override
    protected void startProtoInits(String realName, Map attribMap) throws SAXException {
    }

    /**
     * Override to have not other use
     */
    @Override
    protected void startProtoInit(String realName, Map attribMap) throws SAXException {
    }

    /**
     * Override to have not other use
     */
    @Override
    protected void endProtoInit(String realName, Map attribMap) throws SAXException {
    }

    /**
     * Override to have not other use
     */
    @Override
    protected void endProtoInits(String realName, Map attribMap) throws SAXException {
    }

    /**
     * Override to have not other use
     */
    @Override
    protected void startOptions(String realName, Map attribMap) throws SAXException {
    }

    /**
     * Override to have not other use
     */
    @Override
    protected void startOption(String realName, Map attribMap) throws SAXException {
    }

    /**
     * Override to have not other use
     */
    @Override
    protected void endOption(String realName, Map attribMap) throws SAXException {
    }

    /**
     * Override to have not other use
     */
    @Override
    protected void endOptions(String realName, Map attribMap) throws SAXException {
    }

    /**
     * Block the graphical listener while the graphics are read
     */
    @Override
    protected void startGraphics(String realName, Map attribMap) throws SAXException {
        // Listener notifications stay off until endGraphics, so the many property changes made
        // while graphics are re-read don't fire updates one by one.
        _doc.getGraphicManager().setBlockGraphicalListener(true);
    }

    /**
     * See startGraphics. Reconnect links if needed. Compute grfLinksPoints...
     */
    @Override
    protected void startGraphic(String realName, Map attribMap) throws SAXException {

        // A "page" element sets _curPage to the page already built in the first pass. An unknown
        // id leaves _curPage null.
        if (realName.equals("page")) {
            _curPage = (Page) getPagesMap().get(getAttribut(attribMap, "id"));
        } else if (realName.equals("grf")) {
            // Graphics missing from the map are skipped in silence, and their child elements then
            // find no "@Grf" in their father element.
            ToolGraph grph = (ToolGraph) getGraphicsMap().get(getLongAttribut(attribMap, "id"));
            if (grph != null) {
                // If a graphic can handle link, we must collect the link from
                // there definitions
                String type = attribMap.get("t").toString();
                // The graphic re-reads its attributes before the temporary containers are created.
                // The "pt" children add points to "@Links" or "@Points", and endGraphic applies
                // those lists.
                grph.readExternalXML(attribMap, this);
                if (type.equals("link") || type.equals("line")) {
                    attribMap.put("@Links", new ArrayList());
                } else if (type.equals("polygon")) {
                    attribMap.put("@Points", new ArrayList());
                } else if (type.equals("grp")) {
                    // The group and its ToolGroup are queued, and the page named by "pge" is
                    // remembered for the group. updateGroups later moves that page's graphics into
                    // the group.
                    ToolGroup toolGrp = (ToolGroup) grph;
                    _groupsList.add(toolGrp.getGroup());
                    _toolGrpsList.add(toolGrp);
                    _groupsMap.put(toolGrp, getPagesMap().get(getAttribut(attribMap, "pge")));
                } else if (type.equals("cou")) {
                    ToolCourbe toolGrp = (ToolCourbe) grph;
                    // A curve graphic exposes its logical controller as "@Controleur", so a nested
                    // "courbes" element can reach it through getFatherAttribut.
                    attribMap.put("@Controleur", toolGrp.getLogical());
                }
                attribMap.put("@Grf", grph);
            }
        } else if (realName.equals("tool-imgs")) {
            // The enclosing "grf" must be a ToolDraw. Each "tool-img" child then adds to this
            // fresh images list.
            ToolDraw node = (ToolDraw) getFatherAttribut("@Grf");
            node.setImagesList(new ToolNodeImagesList());
        } else if (realName.equals("tool-img")) {
            String idref = attribMap.get("id-ref").toString();
            ToolDraw node = (ToolDraw) getFatherAttribut("@Grf");
            // An image id missing from the document's image list is skipped and no error is
            // raised.
            DocImage img = _doc.getGenInfo().getImages().getWithId(Long.parseLong(idref));
            if (img != null) {
                node.getImagesList().add(img);
            }
        } else if (realName.equals("paint")) {
            ToolGraph grph = (ToolGraph) getFatherAttribut("@Grf");
            // A missing "id" attribute selects font configuration 0. An "id" of "2", for example,
            // sets configuration slot 2 of the graphic.
            int cfg = 0;
            String id = (String) attribMap.get("id"); // Jagrif Doc
            if (id != null) {
                cfg = Integer.parseInt(id);
            }
            TextPaintConfiguration paint = new TextPaintConfiguration();
            paint.readXML(attribMap);
            grph.setFontCfg(paint, cfg);
        } else if (realName.equals("pt")) {
            // On ajoute le point a la liste des linkPoints temporaire
            List links = (List) getFatherAttribut("@Links");
            List points = (List) getFatherAttribut("@Points");
            if (links != null) {
                LinkPoint pt = new LinkPoint(getFloatAttribut(attribMap, "x").doubleValue(),
                        getFloatAttribut(attribMap, "y").doubleValue());
                links.add(pt);
            } else if (points != null) {
                Point2D.Double point = new Point2D.Double(getFloatAttribut(attribMap, "x").doubleValue(),
                        getFloatAttribut(attribMap, "y").doubleValue());
                points.add(point);
            } else {
                throw new SAXParseException("pt with no link", _locator);
            }
        } else if (realName.equals("line-style")) {
            AbstractToolLine tLine = (AbstractToolLine) getFatherAttribut("@Grf");
            LinePaintConfiguration configuration = new LinePaintConfiguration();
            configuration.readExternalXML(attribMap, this);
            tLine.setConfiguration(configuration);
        } else if (realName.equals("rect-style")) {
            ToolGraph tRect = (ToolGraph) getFatherAttribut("@Grf");
            // Same slot rule as "paint": the shape configuration goes to slot 0 unless an "id"
            // attribute names another.
            int cfg = 0;
            String id = (String) attribMap.get("id"); // Jagrif Doc
            if (id != null) {
                cfg = Integer.parseInt(id);
            }
            ShapePaintConfiguration configuration = new ShapePaintConfiguration();
            configuration.readExternalXML(attribMap, this);
            tRect.setShapePaintCfg(configuration, cfg);
        } else if ("lf".equals(realName)) {
            // Both a missing code and a failed unescape abort the parse with the same message. The
            // unescaped code and an empty argument list are stored for the "arg" children and for
            // endGraphic.
            String code = getAttribut(attribMap, "code");
            if (code == null) {
                throw new SAXParseException("lf code error", _locator);
            }
            code = XMLEscape.fromXML(code, true);
            if (code == null) {
                throw new SAXParseException("lf code error", _locator);
            }
            attribMap.put("@FLCode", code);
            attribMap.put("@FLArgs", new ArrayList());
        } else if (realName.equals("arg")) {
            // Here an argument id that is not in the logicals map adds null. createFormatLogical
            // then rejects that null through verifyFLargs.
            List args = (List) getFatherAttribut("@FLArgs");
            if (args == null) {
                throw new SAXParseException("arg with no lf", _locator);
            }
            args.add(getLogicalsMap().get(getLongAttribut(attribMap, "id")));
        } else if (isCourbesEntity(realName)) {
            startCourbes(realName, attribMap);
        }
    }

    /**
     * Any element name starting with "courbe-" counts, so "courbe-data", "courbe-pt" and
     * "courbe-options" are all sent to startCourbes.
     */
    protected boolean isCourbesEntity(String realName) {
        if (realName.equals("courbes")) {
            return true;
        } else if (realName.startsWith("courbe-")) {
            return true;
        } else if (realName.equals("generic")) {
            return true;
        } else if (realName.equals("style")) {
            return true;
        } else if (realName.equals("style-options")) {
            return true;
        } else if (realName.equals("style-option")) {
            return true;
        }
        return false;
    }

    protected void startCourbes(String realName, Map attribMap) throws SAXParseException {
        if (realName.equals("courbes")) {
            CourbeControleur controleur = (CourbeControleur) getFatherAttribut("@Controleur");
            // The controller's own "$Create" and "ID" are written over the element's "id" and
            // "num", and name and description are blanked. readExternalXML then re-reads the
            // remaining attributes without changing the controller's identity or its name.
            String idCreate = controleur.getProperty("$Create").toString();
            attribMap.put("id", idCreate);
            String idNum = controleur.getProperty("ID").toString();
            attribMap.put("num", idNum);
            attribMap.put("name", "");
            attribMap.put("desc", "");
            controleur.readExternalXML(attribMap, this);
        } else if (realName.equals("courbe-data")) {
            String type = getAttribut(attribMap, "type");
            // Throws for a type that createCourbeData doesn't know. The data is attached with
            // addDataKeepingID, so its stored id is kept.
            CourbeData courbedata = createCourbeData(type, attribMap);
            courbedata.setDoc(_doc);
            CourbeControleur controleur = (CourbeControleur) getFatherAttribut("@Controleur");
            controleur.addDataKeepingID(courbedata);
            attribMap.put("@CourbeData", courbedata);
        } else if (realName.equals("courbe-data-param")) {
            CourbeData courbedata = (CourbeData) getFatherAttribut("@CourbeData");
            courbedata.processXMLParam(attribMap, this);
        } else if (realName.equals("courbe-pt")) {
            CourbeData courbedata = (CourbeData) getFatherAttribut("@CourbeData");
            // The last argument of readPointXML picks the series: 0 for "courbe-pt", 1 for
            // "courbe-pt-min" and 2 for "courbe-pt-max". Data that is not a CourbeDataListOfValue
            // ignores these points.
            if (courbedata instanceof CourbeDataListOfValue) {
                ((CourbeDataListOfValue) courbedata).readPointXML(attribMap, this, 0);
            }
        } else if (realName.equals("courbe-pt-min")) {
            CourbeData courbedata = (CourbeData) getFatherAttribut("@CourbeData");
            if (courbedata instanceof CourbeDataListOfValue) {
                ((CourbeDataListOfValue) courbedata).readPointXML(attribMap, this, 1);
            }
        } else if (realName.equals("courbe-pt-max")) {
            CourbeData courbedata = (CourbeData) getFatherAttribut("@CourbeData");
            if (courbedata instanceof CourbeDataListOfValue) {
                ((CourbeDataListOfValue) courbedata).readPointXML(attribMap, this, 2);
            }
        } else if (realName.equals("generic")) {
            String key = getAttribut(attribMap, "key");
            CourbeData data = (CourbeData) getFatherAttribut("@CourbeData");
            // We find if the key correspond to a value
            boolean found = false;
            // A generic value whose key is already present on the data is updated in place. Only
            // an unmatched key creates a new instance.
            List<GenericValue> genes = data.getGenerics();
            for (GenericValue gene : genes) {
                if (gene.getKey().equals(key)) {
                    gene.readExternalXML(attribMap, this);
                    found = true;
                    break;
                }
            }
            if (!found) {
                String clazzstr = (String) attribMap.get("class");
                // A missing or empty "class" attribute drops the unmatched generic without a
                // message.
                if (clazzstr != null && clazzstr.length() > 0) {
                    try {
                        // The class must be visible to the system class loader and must have a
                        // no-argument constructor. Every failure, including the explicit type
                        // check, is rethrown as a SAXParseException with the original message.
                        Class geneClass = ClassLoader.getSystemClassLoader().loadClass(clazzstr);
                        if (!GenericValue.class.isAssignableFrom(geneClass)) {
                            throw new SAXParseException("Not a generic value class: " + clazzstr, getLocator());
                        }
                        GenericValue gene = (GenericValue) geneClass.newInstance();
                        gene.readExternalXML(attribMap, this);
                        data.getGenerics().add(gene);
                    } catch (Exception e) {
                        throw new SAXParseException(e.getMessage(), getLocator());
                    }
                }
            }
        } else if (realName.equals("style")) {
            CourbeControleur controleur = (CourbeControleur) getFatherAttribut("@Controleur");
            attribMap.put("@Style", controleur.getStyle());
        } else if (realName.equals("style-options")) {
            // nothing to do
        } else if (realName.equals("style-option")) {
            CourbesStyle style = (CourbesStyle) getFatherAttribut("@Style");
            try {
                style.getOptions().readExternalXML(attribMap, this);
            } catch (Exception e) {
                throw new SAXParseException(e.getMessage(), getLocator());
            }
        } else if (realName.equals("courbe-options")) {
            CourbesStyle style = (CourbesStyle) getFatherAttribut("@Style");
            // The style returns the per-curve options for this id. It may be null, and
            // "courbe-option" children then skip reading.
            int id = getLongAttribut(attribMap, "id").intValue();
            CourbeStyleOptions courbeOptions = style.getCourbeOptions(id);
            attribMap.put("@CourbeOptions", courbeOptions);
        } else if (realName.equals("courbe-option")) {
            CourbeStyleOptions courbeOptions = (CourbeStyleOptions) getFatherAttribut("@CourbeOptions");
            try {
                if (courbeOptions != null) {
                    courbeOptions.readExternalXML(attribMap, this);
                }
            } catch (Exception e) {
                throw new SAXParseException(e.getMessage(), getLocator());
            }
        }
    }

    /**
     * See startGraphics. Reconnect links if needed.
     */
    @Override
    protected void endGraphic(String realName, Map attribMap) throws SAXException {
        // The format built from "@FLCode" and "@FLArgs" is placed in this element's map as
        // "@Result", where the enclosing element reads it with getSonsAttribut.
        if ("lf".equals(realName)) {
            try {
                createFormatLogical(attribMap);
            } catch (Exception e) {
                throw new SAXParseException("Logical format error", _locator);
            }
        } else if (realName.equals("page")) {
        } else if (realName.equals("grf")) {
            // If a graphic can handle link, we must collect the link from
            // there definitions
            ToolGraph grph = (ToolGraph) getGraphicsMap().get(getLongAttribut(attribMap, "id"));
            if (grph != null) {
                String type = attribMap.get("t").toString();
                if (type.equals("link") || type.equals("line")) {
                    List links = (List) attribMap.get("@Links");
                    // An empty point list leaves the link or polygon points from the first pass in
                    // place. Only a non-empty list replaces them.
                    if (links.size() != 0) {
                        ((AbstractToolLine) grph).setLinkPoints(links, true);
                    }
                } else if (type.equals("polygon")) {
                    List points = (List) attribMap.get("@Points");
                    if (points.size() != 0) {
                        ((ToolPolygon) grph).setPoints(points);
                    }
                } else if (type.equals("rk")) {
                    StringBuffer txt = (StringBuffer) attribMap.get("@Char");
                    // The version check uses the raw _dtd_version string instead of the base
                    // version. Below 2, an "rk" element needs text content, and one without text
                    // fails the parse.
                    if ((Integer.parseInt(_dtd_version) < 2) && (txt == null || txt.length() == 0)) {
                        throw new SAXParseException("comment error", _locator);
                    }
                    // The "@Result" of the child "lf" is used two ways. With dyn="true" it becomes
                    // the FLCode property of the dynamic field and gets that field as parent.
                    // Otherwise only its text is copied into the comment's Desc property.
                    FormatLogicals globalCode = (FormatLogicals) getSonsAttribut("@Result");
                    if ("true".equals(attribMap.get("dyn"))) {
                        LogDynaField log = (LogDynaField) _doc.getMediator().getLogical(grph);
                        globalCode.setParent(log);
                        log.setProperty("FLCode", globalCode);
                    } else {
                        LogComment log = (LogComment) _doc.getMediator().getLogical(grph);
                        log.setProperty("Desc", globalCode.getText());
                    }
                }
            }
        }
    }

    /**
     * See startGraphics. Reassemble the groups and release the graphical listener.
     */
    @Override
    protected void endGraphics(String realName, Map attribMap) throws SAXException {
        // Groups must be rebuilt before the listener is released, so the listener never sees
        // graphics on the temporary group pages.
        updateGroups();
        _doc.getGraphicManager().setBlockGraphicalListener(false);
    }

    /**
     * Override to have not other use
     */
    @Override
    protected void startAttributs(String realName, Map attribMap) throws SAXException {
    }

    /**
     * Override to have not other use
     */
    @Override
    protected void startAttribut(String realName, Map attribMap) throws SAXException {
    }

    /**
     * Override to have not other use
     */
    @Override
    protected void endAttribut(String realName, Map attribMap) throws SAXException {
    }

    /**
     * Override to have not other use
     */
    @Override
    protected void endAttributs(String realName, Map attribMap) throws SAXException {
    }

    /**
     * Override to have not other use
     */
    @Override
    protected void startLogicals(String realName, Map attribMap) throws SAXException {
    }

    /**
     * Public so that objects reading themselves from XML can resolve their "id" attribute through
     * this handler.
     */
    public Logical getLogical(Map attribMap) throws SAXException {
        return getLogical(getLongAttribut(attribMap, "id"));
    }

    /**
     * Unlike the raw map lookups used elsewhere, an unknown id here stops the parse with a
     * SAXParseException.
     */
    protected Logical getLogical(Long id) throws SAXException {
        Logical log = (Logical) getLogicalsMap().get(id);
        if (log == null) {
            throw new SAXParseException("No find logical '" + id + "'", _locator);
        }
        return log;
    }

    protected void readLogical(Map attribMap) throws SAXException {
        Logical log = getLogical(attribMap);
        log.readExternalXML(attribMap, this);
        attribMap.put("@Log", log);
        attribMap.put("@LogPropParent", log);
    }

    /**
     * @param attribMap char and general infos
     * @exception SAXException throw if error
     */
    @Override
    protected void startLogical(String realName, Map attribMap) throws SAXException {
        // Elements named "lf", "arg" and "law" are fully handled by the shared routine and never
        // reach the branches below.
        if (startLawOrFL(realName, attribMap)) {
            return;
        }
        if (realName.equals("logprop")) {
            // Before DTD 7 a property is typed by a number. 0 gives CvtBool, 1 CvtLong, 2 CvtFloat
            // and 3 a plain string, and any other type sets nothing. From DTD 7 on, the property
            // object is built generically and attached in endLogical.
            if (getBaseDtdVersion() < 7) {
                Logical log = (Logical) getFatherAttribut("@Log");
                String name = getAttribut(attribMap, "name");
                int type = getLongAttribut(attribMap, "type").intValue();
                switch (type) {
                    case 0: {
                        log.setProperty(name, new CvtBool(getAttribut(attribMap, "value")));
                        break;
                    }
                    case 1: {
                        log.setProperty(name, new CvtLong(getAttribut(attribMap, "value")));
                        break;
                    }
                    case 2: {
                        log.setProperty(name, new CvtFloat(getAttribut(attribMap, "value")));
                        break;
                    }
                    case 3: {
                        log.setProperty(name, getAttribut(attribMap, "value"));
                        break;
                    }
                }
            } else {
                Object prop = CloneableLogProperties.createProperty(attribMap, this);
                attribMap.put("@LogProp", prop);
                attribMap.put("@LogPropParent", prop);
            }
        } else if (realName.equals("cst")) {
            readLogical(attribMap);
        } else if (realName.equals("util")) {
            readLogical(attribMap);
            // A curve utility also publishes itself as "@Controleur" for its nested "courbes"
            // elements.
            if (getAttribut(attribMap, "t").equals("cou")) {
                attribMap.put("@Controleur", getLogical(attribMap));
            }
        } else if ("file".equals(realName)) {
            readLogical(attribMap);
            LogFile log = (LogFile) attribMap.get("@Log");
            // The data reader entity opened here must stay open until the matching endLogical
            // branch for "file" closes it.
            if (log != null) {
                // closed in endLogical
                _documentProvider.getDataReader().startEntity(log);
            }
        } else if ("attribut".equals(realName)) {
            readLogical(attribMap);
        } else if ("att-constraint-enum".equals(realName)) {
            // Each constraint object becomes both the pending property and the parent for any
            // nested properties. endLogical attaches it to the enclosing attribute under the name
            // "Constraint".
            AttConstraintEnumerate prop = new AttConstraintEnumerate();
            prop.readExternalXML(attribMap, this);
            attribMap.put("@LogProp", prop);
            attribMap.put("@LogPropParent", prop);
        } else if ("enum-value".equals(realName)) {
            AttConstraintEnumValue prop = new AttConstraintEnumValue();
            prop.readAttributsXML(attribMap, this);
            attribMap.put("@LogProp", prop);
            attribMap.put("@LogPropParent", prop);
        } else if ("att-constraint-interval".equals(realName)) {
            AttConstraintInterval prop = new AttConstraintInterval();
            prop.readExternalXML(attribMap, this);
            attribMap.put("@LogProp", prop);
            attribMap.put("@LogPropParent", prop);
        } else if ("att-constraint-datatype".equals(realName)) {
            AttConstraintDataType prop = new AttConstraintDataType();
            prop.readExternalXML(attribMap, this);
            attribMap.put("@LogProp", prop);
            attribMap.put("@LogPropParent", prop);
        } else if ("att-values".equals(realName)) {
            // For first jagrif version
            if (getBaseDtdVersion() <= 13 && attribMap.get("name") == null) {
                attribMap.put("name", "Atts");
            }
            AssocValues prop = new AssocValues();
            prop.readExternalXML(attribMap, this);
            attribMap.put("@LogProp", prop);
            attribMap.put("@LogPropParent", prop);
        } else if (isCourbesEntity(realName)) {
            startCourbes(realName, attribMap);
        } else if ("assumption".equals(realName)) {
            readLogical(attribMap);
        } else if ("action".equals(realName)) {
            readLogical(attribMap);
        } else if ("plugin-props".equals(realName)) {
            PluginLogProps.startLogical(attribMap, this);
        } else if ("page-info".equals(realName)) {
            readLogical(attribMap);
        } else if ("rect-style".equals(realName)) {
            ShapePaintConfiguration prop = new ShapePaintConfiguration();
            prop.readExternalXML(attribMap, this);
            // The nearest "@LogPropParent" must implement WithShapeConf, or the cast fails and
            // aborts the parse.
            WithShapeConf log = (WithShapeConf) getFatherAttribut("@LogPropParent");
            log.setConfiguration(prop);
        } else if ("paint".equals(realName)) {
            TextPaintConfiguration prop = new TextPaintConfiguration();
            prop.readXML(attribMap);
            WithTextConf log = (WithTextConf) getFatherAttribut("@LogPropParent");
            log.setConfiguration(prop);
        }
        // Up to DTD 10 the attribute values come as "attsvals" and "attval" elements. The set is
        // stored at once as the logical's "Atts" property, and each value read is appended to it.
        if (getBaseDtdVersion() < 11) {
            if (realName.equals("attsvals")) {
                AssocValues prop = new AssocValues();
                Logical log = (Logical) getFatherAttribut("@Log");
                log.setProperty("Atts", prop);
                attribMap.put("@AttsVals", prop);
            } else if (realName.equals("attval")) {
                AssocValues atts = (AssocValues) getFatherAttribut("@AttsVals");
                AssocValue attVal = new AssocValue();
                attVal.readExternalXML(attribMap, this);
                atts.add(attVal);
            }
        }
    }

    @Override
    protected void endLogical(String realName, Map attribMap) throws SAXException {
        if (endLawOrFL(realName, attribMap)) {
            return;
        }
        if ("script-item".equals(realName)) {
            LogDynaField dynaField = (LogDynaField) getFatherAttribut("@Log");
            ScriptItem item = null;
            String scriptType = getAttribut(attribMap, "type");
            // A "$data" item takes its format from the child "lf" and gets the dynamic field as
            // parent. "$result" and "list" items need no child result. Any other type fails the
            // parse.
            if (scriptType.equals("$data")) {
                item = new ScriptItemData(_doc);
                FormatLogicals fl = (FormatLogicals) getSonsAttribut("@Result");
                ((ScriptItemData) item).setDataFL(fl);
                fl.setParent(dynaField);
            } else if (scriptType.equals("$result")) {
                item = new ScriptItemResult();
            } else if (scriptType.equals("list")) {
                item = new ScriptItemList(_doc);
            } else {
                throw new SAXParseException("Unknown script-item type: " + scriptType, _locator);
            }
            item.readExternalXML(attribMap, this);
            dynaField.getScriptItems().add(item);
        }
        // FL
        if (realName.equals("propfl")) {
            Logical log = (Logical) getFatherAttribut("@Log");
            LogPropParent propParent = (LogPropParent) getFatherAttribut("@LogPropParent");
            // A "propfl" outside both a logical and a property parent is skipped instead of
            // failing.
            if (log != null && propParent != null) {
                FormatLogicals fl = (FormatLogicals) getSonsAttribut("@Result");
                fl.setParent(log);
                String resNAme = getAttribut(attribMap, "name");
                propParent.setProperty(resNAme, fl);
            }
        } else if (realName.equals("proplaw")) {
            LogPropParent propParent = (LogPropParent) getFatherAttribut("@LogPropParent");
            Law law = (Law) getSonsAttribut("@Law");
            String resNAme = getAttribut(attribMap, "name");
            propParent.setProperty(resNAme, law);
        } else if ("logprop".equals(realName)) {
            Object prop = attribMap.get("@LogProp");
            // The element's "@LogProp" only tells the kind of value. For formats and laws, the
            // real value comes from the child "@Result" or "@Law" built while the children were
            // read.
            if (prop instanceof FormatLogicals) {
                prop = getSonsAttribut("@Result");
                Logical log = (Logical) getFatherAttribut("@Log");
                ((FormatLogicals) prop).setParent(log);
            } else if (prop instanceof Law) {
                prop = getSonsAttribut("@Law");
            }
            LogPropParent propParent = (LogPropParent) getFatherAttribut("@LogPropParent");
            String propName = getAttribut(attribMap, "name");
            propParent.setProperty(propName, prop);
        } else if ("util".equals(realName)) {
            String type = getAttribut(attribMap, "t");
            if (type.equals("cmt")) {
                addDataToManager(DataTypes.COMMENTS, getLogical(attribMap));
            } else if (type.equals("dyn")) {
                // Before DTD 8 the code of a dynamic field was stored as a child "lf". It is moved
                // into the FLCode property with the field as parent before the field is
                // registered.
                if (getBaseDtdVersion() < 8) {
                    LogDynaField log = (LogDynaField) getLogical(attribMap);
                    // We collect the fl
                    FormatLogicals lfCode = (FormatLogicals) getSonsAttribut("@Result");
                    lfCode.setParent(log);
                    assert lfCode != null;
                    log.setProperty("FLCode", lfCode);
                    addDataToManager(DataTypes.DYNAFIELDS, log);
                } else {
                    addDataToManager(DataTypes.DYNAFIELDS, getLogical(attribMap));
                }
            } else if (type.equals("cou")) {
                addDataToManager(DataTypes.COURBES, getLogical(attribMap));
            }
            return;
        } else if ("file".equals(realName)) {
            // The file logical is resolved again by id instead of through "@Log", and an unknown
            // id fails the parse.
            LogFile log = (LogFile) getLogical(attribMap);
            String uri = LogFile.getURI(log);
            StringBuffer zippedFile = (StringBuffer) attribMap.get("@Char");
            // Missing or empty character content is passed as null, so the lazy reader sees no
            // embedded zipped data.
            if (zippedFile == null || zippedFile.length() == 0) {
                zippedFile = null;
            }
            try {
                // LogFiles are always stored in the cache
                File file = log.createCachedFile();
                log.setProperty("File", file);
                DocumentProvider.LazyDocumentData data = new DocumentProvider.LazyDocumentData(log, uri, zippedFile, file);
                _documentProvider.getDataReader().readData(data);
                // closes the entity opened in startLogical
                _documentProvider.getDataReader().endEntity(log);
            } catch (Exception e) {
                // Any failure while reading the file data becomes a warning with the URI. The file
                // logical is still added to the manager below.
                getMessages().addWarning(ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ERROR_NOTFOUND_MF", uri));
            }
            addDataToManager(DataTypes.FILES, log);
            return;
        } else if ("cst".equals(realName)) {
            addDataToManager(DataTypes.CSTS, getLogical(attribMap));
            return;
        } else if ("enum-value".equals(realName)) {
            LogPropParent propParent = (LogPropParent) getFatherAttribut("@LogPropParent");
            AttConstraintEnumValue enumValue = (AttConstraintEnumValue) attribMap.get("@LogProp");
            String propName = getAttribut(attribMap, "name");
            propParent.setProperty(propName, enumValue);
            return;
        } else if ("att-constraint-enum".equals(realName)
                || "att-constraint-interval".equals(realName)
                || "att-constraint-datatype".equals(realName)) {
            LogPropParent propParent = (LogPropParent) getFatherAttribut("@LogPropParent");
            Object prop = attribMap.get("@LogProp");
            propParent.setProperty("Constraint", prop);
            return;
        } else if ("attribut".equals(realName)) {
            addDataToManager(DataTypes.ATTRIBUTS, getLogical(attribMap));
            return;
        } else if ("att-values".equals(realName)) {
            LogPropParent propParent = (LogPropParent) getFatherAttribut("@LogPropParent");
            Object prop = attribMap.get("@LogProp");
            String propName = getAttribut(attribMap, "name");
            propParent.setProperty(propName, prop);
            return;
        } else if ("assumption".equals(realName)) {
            addDataToManager(DataTypes.ASSUMPTIONS, getLogical(attribMap));
            return;
        } else if ("action".equals(realName)) {
            // The data type is passed as a literal here, while the other branches use DataTypes
            // constants.
            addDataToManager(56, getLogical(attribMap));
            return;
        } else if ("plugin-props".equals(realName)) {
            PluginLogProps.endLogical(attribMap, this);
            return;
        } else if ("page-info".equals(realName)) {
            addDataToManager(DataTypes.PAGES, getLogical(attribMap));
            return;
        }
    }

    /**
     *
     * @param realName
     * @param attribMap
     * @return true if an entity was seen for Law or FL.
     * @throws SAXException
     */
    protected boolean startLawOrFL(String realName, Map attribMap) throws SAXException {
        // The same "lf", "arg" and "law" handling is shared by the logicals, banks and printer
        // sections. A true result tells the caller that the element was consumed.
        if ("lf".equals(realName)) {
            String code = getAttribut(attribMap, "code");
            if (code == null) {
                throw new SAXParseException("lf code error", _locator);
            }
            code = XMLEscape.fromXML(code, true);
            if (code == null) {
                throw new SAXParseException("lf code error", _locator);
            }
            attribMap.put("@FLCode", code);
            attribMap.put("@FLArgs", new ArrayList());
            Object prop = attribMap.get("prop");
            if (prop != null) {
                // A "prop" attribute is remembered, and createFormatLogical then builds a
                // FormatLogicalsWithParameters.
                attribMap.put("@FLPProp", prop.toString());
            }
            return true;
        } else if (realName.equals("arg")) {
            List args = (List) getFatherAttribut("@FLArgs");
            if (args == null) {
                throw new SAXParseException("arg with no lf", _locator);
            }
            Long id = getLongAttribut(attribMap, "id");
            Logical log = (Logical) getLogicalsMap().get(id);
            if (log == null) {
                // The index comes from the args kept so far. When an arg is dropped, the later
                // placeholders are shifted down by one so they keep matching this reduced count.
                int idxInFL = args.size();
                // We get the parent code
                String code = (String) getFatherAttribut("@FLCode");
                // We replace the arg value directly into the parseCode string:
                Matcher m = Pattern.compile("\\$(\\d+)\\$").matcher(code);
                StringBuffer sb = new StringBuffer();
                while (m.find()) {
                    int num = Integer.parseInt(m.group(1));
                    String rep = num == idxInFL + 1 ? "<undef>" : (num > idxInFL + 1 ? "$" + (num - 1) + "$" : m.group());
                    m.appendReplacement(sb, Matcher.quoteReplacement(rep));
                }
                m.appendTail(sb);
                code = sb.toString();
                // The element stack is iterated with the current "arg" map first and its "lf"
                // parent second. The rewritten code goes straight into the parent map, where
                // createFormatLogical will read it.
                Iterator it = _elementsStack.iterator();
                // Skip the current element
                it.next();
                // We get the father element that is a "lf" too.
                Map flMap = (Map) it.next();
                // Set the new code
                flMap.put("@FLCode", code);
            } else {
                args.add(log);
            }
            return true;
        } else if (realName.equals("law")) {
            String id = getAttribut(attribMap, "id");
            if (id == null) {
                throw new SAXParseException("law id not find", _locator);
            }
            // The id must start with "[" and contain "]". For "[M]K" the manager key is "M" and
            // the law key within that manager is "K". An unknown key yields -1 and fails the
            // parse.
            int deb = id.indexOf('[');
            int fin = id.indexOf(']');
            if (deb != 0 || fin == -1) {
                throw new SAXParseException("law id error", _locator);
            }
            LawManager mng = LawManager.getManager(id.substring(1, fin));
            int idLaw = mng.findIdLawFromXmlKey(id.substring(fin + 1));
            if (idLaw == -1) {
                throw new SAXParseException("law id error", _locator);
            }
            Law law = mng.createLaw(idLaw);
            attribMap.put("@Law", law);
            // Parameter children append to "@LawParams" in document order. The list's size is the
            // index of the next law parameter.
            attribMap.put("@LawParams", new ArrayList());
            return true;
        }
        return false;
    }

    /**
     * @return true if the entity was law or LF.
     */
    protected boolean endLawOrFL(String realName, Map attribMap) throws SAXException {
        // LF
        if ("lf".equals(realName)) {
            try {
                createFormatLogical(attribMap);
            } catch (Exception e) {
                throw new SAXParseException("Logical format error", _locator, e);
            }
            return true;
        } // Law
        else if ("pexp".equals(realName)) {
            // The parameter's slot is the number of parameters read so far. Its id comes from the
            // law manager's parameter list for this law at that slot.
            Law law = (Law) getFatherAttribut("@Law");
            List args = (List) getFatherAttribut("@LawParams");
            int[] params = law.getManager().getParams(law.getID());
            int paramId = params[args.size()];
            FormatLogicals exp = (FormatLogicals) getSonsAttribut("@Result");
            ParamNamed param = new ParamNamed(paramId, law.getManager(), exp.getText());
            // Compile exp if possible
            List<Logical> logicals = exp.getLogicals();
            // The named expression is compiled only when the format references logicals, and on a
            // copy of its logical list.
            if (logicals != null && !logicals.isEmpty()) {
                List<Logical> newLogs = new ArrayList<>(logicals);
                param.getNamed().compile(exp.getText(), newLogs);
            }
            // A unit is attached only when the "unit" attribute maps to something other than
            // NoUnit.NO_UNIT.
            CvtUnit unit = CvtUnitUtils.getTimeOrRateUnit((String) attribMap.get("unit"));
            if (unit != NoUnit.NO_UNIT) {
                param.setUnit(unit);
            }
            law.setParamAt(args.size(), param);
            args.add(param);
            return true;
        } else if ("pval".equals(realName)) {
            Law law = (Law) getFatherAttribut("@Law");
            List args = (List) getFatherAttribut("@LawParams");
            int currentNbParam = args.size();
            int[] params = law.getManager().getParams(law.getID());
            // For value parameters, reading more parameters than the law declares fails with the
            // law's label in the message.
            if (currentNbParam >= params.length) {
                throw new SAXParseException("Nbr params not valid from law : " + law.getManager().getLawLabel(law.getID()), _locator);
            }
            int paramId = params[currentNbParam];
            ParamValue param = new ParamValue(paramId, law.getManager(), getFloatAttribut(attribMap, "val").doubleValue());
            CvtUnit unit = CvtUnitUtils.getTimeOrRateUnit((String) attribMap.get("unit"));
            if (unit != NoUnit.NO_UNIT) {
                param.setUnit(unit);
            }
            law.setParamAt(args.size(), param);
            args.add(param);
            return true;
        } else if ("pfile".equals(realName)) {
            Law law = (Law) getFatherAttribut("@Law");
            List args = (List) getFatherAttribut("@LawParams");
            int paramIdxInLaw = args.size();
            LawManager lawMng = law.getManager();
            int[] paramIds = lawMng.getParams(law.getID());
            ParamFile pfile = (ParamFile) law.getManager().createParam(paramIds[paramIdxInLaw]);
            pfile.readXML(this, attribMap);
            args.add(pfile);
            law.setParamAt(paramIdxInLaw, pfile);
            return true;
        } else if ("plaw".equals(realName)) {
            Law law = (Law) getFatherAttribut("@Law");
            List args = (List) getFatherAttribut("@LawParams");
            int[] params = law.getManager().getParams(law.getID());
            int paramId = params[args.size()];
            // A nested law built by a child "law" element becomes a parameter of the enclosing
            // law.
            Law curLaw = (Law) getSonsAttribut("@Law");
            ParamLaw param = law.getManager().createParamLaw(paramId, curLaw);
            law.setParamAt(args.size(), param);
            args.add(param);
            return true;
        } else if ("law".equals(realName)) {
            Law law = (Law) attribMap.get("@Law");
            List args = (List) attribMap.get("@LawParams");
            // More parameters than declared is an error. For fewer, each missing trailing
            // parameter must be optional and is filled with a ParamOpt. For a law with 3
            // parameters and 1 read, slots 1 and 2 are checked and filled.
            if (law.getNbrParam() < args.size()) {
                // ERREUR of XML format
                throw new SAXParseException("Too many params", _locator);
            } else if (law.getNbrParam() > args.size()) {
                for (int i = args.size(); i < law.getNbrParam(); i++) {
                    LawManager manager = law.getManager();
                    int paramID = law.getParamAt(i).getID();
                    if (!manager.isFacultativParam(paramID)) {
                        throw new SAXParseException("Too few params", _locator);
                    }
                    law.setParamAt(i, new ParamOpt(paramID, manager));
                }
            }
            return true;
        } else if ("modifier-factor".equals(realName)) {
            // The factor comes from the child "lf" and is set on the enclosing law. The branch
            // falls through to return false, so callers keep looking at the element.
            FormatLogicals factor = (FormatLogicals) getSonsAttribut("@Result");
            Law law = (Law) getFatherAttribut("@Law");
            law.setFactorModifier(factor);
        }
        return false;
    }

    /**
     * Add the logical to the manager if don't exist. Should be replaced to
     * erase the LogicalsMap
     *
     * @param type
     * @param log
     */
    public void addDataToManager(int type, Logical log) {
        // Logicals are registered right away only when _startingState is 0. When it is 3,
        // endDocument adds the whole logicals map at the end instead.
        if (_startingState == 0) {
            getDoc().getLogicalManager().addLogical(log);
        }
    }

    @Override
    protected void endLogicals(String realName, Map attribMap) throws SAXException {
    }

    /**
     * Compile the format logicals of the given logicals
     *
     */
    protected void updateLogicals(Iterator i) {
        // A single compiler is reused. Its parent is switched to each logical before that
        // logical's formats are compiled.
        FormatLogCompilerFixParent lfc = new FormatLogCompilerFixParent();
        while (i.hasNext()) {
            Logical log = (Logical) i.next();
            // Transfer the parent before converting
            lfc.setParent(log);
            log.compilFormat(lfc);
        }
    }

    /**
     * Override to have not other use
     */
    @Override
    protected void startMediators(String realName, Map attribMap) throws SAXException {
    }

    /**
     * Collect links
     */
    @Override
    protected void startMediator(String realName, Map attribMap) throws SAXException {
        if (realName.equals("connect")) {
            // A "connect" element re-creates one link between objects in the mediator. Other
            // mediator children are ignored.
            getDoc().getMediator().readConnectXML(attribMap, this);
        }
    }

    /**
     * Override to have not other use
     */
    @Override
    protected void endMediator(String realName, Map attribMap) throws SAXException {
    }

    /**
     * Override to have not other use
     */
    @Override
    protected void endMediators(String realName, Map attribMap) throws SAXException {
    }

    /**
     * Shared law and format elements inside the bank are finished first, because their results are
     * needed by the enclosing "logprop" or modifier.
     */
    @Override
    protected void endBank(String realName, Map attribMap) throws SAXException {
        if (endLawOrFL(realName, attribMap)) {
            return;
        }
        // Result-file
        if (realName.equals("result-file")) {
            StringBuffer zippedFile = (StringBuffer) attribMap.get("@Char");
            if (zippedFile == null || zippedFile.length() == 0) {
                zippedFile = null;
            }
            CaseAnalysis ca = (CaseAnalysis) getFatherAttribut("@CA");
            String fileType = null;
            // Before DTD 7 each case analysis stored a single result file, read here as type
            // "Result". Later versions name the type in "fileType".
            if (getBaseDtdVersion() < 7) {
                fileType = "Result";
            } else {
                fileType = getAttribut(attribMap, "fileType");
            }
            String uri = CaseAnalysisProviderHelper.getURI(ca, fileType);
            try {
                DocumentProvider.LazyDocumentData data = new DocumentProvider.LazyDocumentData(ca, uri, zippedFile, ca.getFile(fileType));
                _documentProvider.getDataReader().readData(data);
            } catch (Exception e) {
                // A result file that cannot be read only adds a warning, and the rest of the bank
                // keeps loading.
                getMessages().addWarning(ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ERROR_NOTFOUND_MF", uri));
            }
        } else if (realName.equals("modifier")) {
            // A modifier is added only when its "modifier-cmd" child was created. When the command
            // class failed to load, the child left null and the modifier is dropped.
            CmdLogModifier cmd = (CmdLogModifier) getSonsAttribut("@Modifier-cmd");
            if (cmd != null) {
                DefaultModelModifier modifier = new DefaultModelModifier(cmd);
                ModelModifiers modifiers = (ModelModifiers) getFatherAttribut("@Modifiers");
                modifiers.addModifier(modifier);
            }
        } else if ("logprop".equals(realName)) {
            CmdLogModifier cmd = (CmdLogModifier) getFatherAttribut("@Modifier-cmd");
            if (cmd != null) {
                Object prop = attribMap.get("@LogProp");
                // Format properties of a modifier get the modified logical as parent, so the
                // argument references resolve against it.
                if (prop instanceof FormatLogicals) {
                    FormatLogicals fl = (FormatLogicals) getSonsAttribut("@Result");
                    fl.setParent(cmd.getLogical());
                    cmd.addLogProp(fl);
                } else if (prop instanceof Law) {
                    Law law = (Law) getSonsAttribut("@Law");
                    cmd.addLogProp(law);
                } else {
                    cmd.addLogProp(prop);
                }
            }
        } else if (realName.equals("ca")) {
            CaseAnalysis ca = (CaseAnalysis) attribMap.get("@CA");
            // closes the entity opened in startBank
            _documentProvider.getDataReader().endEntity(ca);
        } else if (realName.equals("caparams")) {
            // clean deprecated options if we are importing a document
            if (getBaseDtdVersion() <= 14) {
                // Old database options collected by the "caparam-option" children are converted
                // only when their "Use" entry is "true". The database plugin must then be present,
                // or loading stops.
                Map<String, String> bddParams = (Map<String, String>) attribMap.get("@BddParams");
                if (bddParams.containsKey("Use") && Boolean.parseBoolean(bddParams.get("Use"))) {
                    CaseAnalysis ca = (CaseAnalysis) getFatherAttribut("@CA");
                    // we are importing a bdd document , we have to clean deprecated
                    DBPlugin plugin = DBPlugin.getInstance();
                    if (plugin == null) {
                        throw new SAXException("Bdd options used for compute " + ca.getName() + " can't be reload because Database plugin is missing");
                    }
                    try {
                        // get a copy of the old bdd ca options, update map
                        String newNameUsed = DBPluginOptionsCreator.importOldOptions(plugin, bddParams, getBaseDtdVersion());
                        // A non-null name means the old options were converted. The case then
                        // points its "db-cst" identifier at the new options and takes the current
                        // time as its last computing date.
                        if (newNameUsed != null) // true if exist and well read
                        {
                            ca.getParams().setProperty("db-cst", "identifier", newNameUsed);
                            ((DefaultCaseAnalysis) ca).setLastComputingDate(new Date().getTime());
                        }
                    } catch (Exception e) {
                        throw new SAXException("Bdd options used for compute " + ca.getName() + " can't be reload : " + e.getMessage());
                    }
                }
            }
        } else if (realName.equals("duration-counter")) {
            DurationCounter chrono = (DurationCounter) attribMap.get("@Chrono");
            // for version < 19, the stop must be updated and duration too
            if (getBaseDtdVersion() < 19) {
                List<CounterStep> steps = chrono.getSteps();
                for (int i = 1; i < steps.size(); i++) {
                    CounterStep prev = steps.get(i-1);
                    CounterStep next = steps.get(i);
                    prev.setDuration(next.getDuration() - prev.getDuration());
                }
                if (steps.size() >0) {
                    CounterStep last = steps.get(steps.size() -1);
                    last.setDuration(chrono.getStop() - last.getDuration());
                }
            }
            // A counter nested in another counter becomes its sub-counter. A top-level counter is
            // copied into the case analysis chrono.
            DurationCounter parentChrono = (DurationCounter) getFatherAttribut("@Chrono");
            if (parentChrono == null) {
                DefaultCaseAnalysis ca = (DefaultCaseAnalysis) getFatherAttribut("@CA");
                ca.getChrono().copy(chrono);
            } else {
                parentChrono.addSubCounter(chrono);
            }
        }
    }

    /**
     * Override to have not other use
     */
    @Override
    protected void endBanks(String realName, Map attribMap) throws SAXException {
    }

    @Override
    protected void startBank(String realName, Map attribMap) throws SAXException {
        if (startLawOrFL(realName, attribMap)) {
            return;
        }
        if (realName.equals("bankdir")) {
            ResultBankDir dir = new ResultBankDir();
            dir.readExternalXML(attribMap, this);
            // "@BankObject" always holds the nearest enclosing bank node: the result bank set in
            // startBanks, a directory, or a case analysis.
            BankNode parent = (BankNode) getFatherAttribut("@BankObject");
            assert (parent != null);
            parent.addChild(dir, parent.getChildCount());
            dir.setParent(parent);
            attribMap.put("@BankObject", dir);
        } else if (realName.equals("ca")) {
            String engineID = getAttribut(attribMap, "engineid");
            String catype = getAttribut(attribMap, "catype");
            CaseAnalysis ca;
            // We see if we find the correct engine
            EngineManager emanager = ComputeManager.getEngine(engineID);
            if (emanager != null) {
                ca = emanager.createEmptyCaseAnalysis(catype);
                ca.readExternalXML(attribMap, this);
            } else {
                // Use the only available engine if there is one engine
                Collection<EngineManager> engines = _doc.getAppl().getComputeManager().getEngines();
                if (engines.size() > 1) {
                    throw new SAXParseException("Unkwon engine " + engineID, _locator);
                }
                EngineManager defaultEngine = engines.iterator().next();
                ca = defaultEngine.createEmptyCaseAnalysis(catype);
                String newEngineID = ca.getEngineID();
                ca.readExternalXML(attribMap, this);
                ca.setEngineID(newEngineID);
            }
            ResultBankDir parent = (ResultBankDir) getFatherAttribut("@BankObject");
            assert (parent != null);
            // A case analysis with the same name as an existing child replaces it at the same
            // index. Otherwise it is appended at the end.
            CaseAnalysis childAlreadyExist = parent.getCaseAnalysis(ca.getName());
            if (childAlreadyExist != null) {
                int idx = parent.getIndex(childAlreadyExist);
                parent.removeChild(idx);
                parent.addChild(ca, idx);
                ca.setParent(parent);
            } else {
                parent.addChild(ca, parent.getChildCount());
                ca.setParent(parent);
            }
            attribMap.put("@CA", ca);
            attribMap.put("@BankObject", ca);
            // closed in endBank
            _documentProvider.getDataReader().startEntity(ca);
        } else if (realName.equals("caparams")) {
            CaseAnalysis ca = (CaseAnalysis) getFatherAttribut("@CA");
            ca.getParams().readExternalXML(attribMap, this);

            // read old BDD parameters
            if (getBaseDtdVersion() <= 14) {
                attribMap.put("@BddParams", new HashMap<String, String>());
            }
        } else if (realName.equals("caparam-option")) {
            CaseAnalysis ca = (CaseAnalysis) getFatherAttribut("@CA");
            try {
                // get old BDD parameters
                if (getBaseDtdVersion() <= 14) {
                    // Only options with key "Bdd" are copied into the old-options map. Every
                    // option, including those, is then read normally into the parameters.
                    String key = attribMap.get("key").toString();
                    if ("Bdd".equals(key)) {
                        String ID = attribMap.get("id").toString();
                        String value = attribMap.get("value").toString();
                        Map<String, String> bddParams = (Map<String, String>) getFatherAttribut("@BddParams");
                        bddParams.put(ID, value);
                    }
                }
                ca.getParams().readOptionXML(attribMap, this);
            } catch (Exception e) {
                throw new SAXParseException("CAOption error", _locator);
            }
        } else if (realName.equals("ca-map")) {
            Long type = getLongAttribut(attribMap, "type");
            attribMap.put("@MAPTYPE", type);
        } else if (realName.equals("ca-map-entry")) {
            Long type = (Long) getFatherAttribut("@MAPTYPE");
            CaseAnalysis ca = (CaseAnalysis) getFatherAttribut("@CA");
            String engineid = getAttribut(attribMap, "engine");
            Logical log = (Logical) getLogicalsMap().get(getLongAttribut(attribMap, "log"));
            // Map entries whose "log" id is not in the logicals map are skipped.
            if (log != null) {
                ca.addConnection(type.intValue(), engineid, log);
            }
        } else if (realName.equals("duration-counter")) {
            DurationCounter chrono = new DurationCounter();
            chrono.readXML(attribMap, this);
            attribMap.put("@Chrono", chrono);
        } else if (realName.equals("counter-step")) {
            CounterStep step = new CounterStep();
            step.readXML(attribMap, this);
            DurationCounter chrono = (DurationCounter) getFatherAttribut("@Chrono");
            chrono.addStep(step);
        } else if (realName.equals("modifiers")) {
            ModelModifiers modifiers = new ModelModifiers();
            attribMap.put("@Modifiers", modifiers);
            CaseAnalysis ca = (CaseAnalysis) getFatherAttribut("@CA");
            ca.getParams().setModelModifiers(modifiers);
        } else if (realName.equals("modifier-cmd")) {
            String className = getAttribut(attribMap, "class");
            try {
                // When the factory returns null, the null is still stored. An exception instead
                // logs a warning naming the case analysis, and the parent "modifier" element then
                // adds nothing.
                CmdLogModifier cmd = CommandAutoFactory.getFactory(_doc).createCommand(className, _doc);
                assert cmd != null : "No Class for " + className;
                if (cmd == null) {
                    Loggeur.log(Loggeur.SEVERE, "No Class for " + className);
                } else {
                    cmd.readCommandXML(attribMap, this);
                }
                attribMap.put("@Modifier-cmd", cmd);
            } catch (Exception e) {
                _msgs.addWarning("Can't load modifier-cmd for batch:" + ((CaseAnalysis) getFatherAttribut("@CA")).getDisplayedName());
                attribMap.put("@Modifier-cmd", null);
            }
        } else if (realName.equals("plugindatas")) {
            // The plugin data is nested three levels deep: plugin key, then plugin value, then
            // language id mapped to a resource string. The same map object is handed to the case
            // parameters at once and then filled by the child elements.
            Map<String, Map<Object, Map<Integer, String>>> pluginDatas = new LinkedHashMap<>();
            attribMap.put("@plugindatas", pluginDatas);
            CaseAnalysis ca = (CaseAnalysis) getFatherAttribut("@CA");
            ca.getParams().setPluginsDatas(pluginDatas);
        }else if (realName.equals("plugindata")) {
            String pluginKey = (String) attribMap.get("key");
            Object pluginValue = attribMap.get("value");
            Map<String, Map<Object, Map<Integer, String>>> map
                    = (Map<String, Map<Object, Map<Integer, String>>>) getFatherAttribut("@plugindatas");
            Map<Integer, String> mapIdLggToRess = new LinkedHashMap<>();
            attribMap.put("@plugindata", mapIdLggToRess);
            // Several "plugindata" elements with the same key share one inner map. A repeated
            // value replaces the earlier resource map.
            map.computeIfAbsent(pluginKey, e -> new LinkedHashMap<>());
            map.get(pluginKey).put(pluginValue, mapIdLggToRess);
        } else if (realName.equals("pluginress")) {
            String idLgg = (String) attribMap.get("idlgg");
            String pluginRess = (String) attribMap.get("ress");
            Map<Integer, String> mapIdLggToRess
                    = (Map<Integer, String>) getFatherAttribut("@plugindata");
            // The "idlgg" attribute must parse as an integer, or the parse stops with a
            // NumberFormatException.
            mapIdLggToRess.put(Integer.valueOf(idLgg), pluginRess);
        } else if (realName.equals("logprop")) {
            Object prop = CloneableLogProperties.createProperty(attribMap, this);
            attribMap.put("@LogProp", prop);
            attribMap.put("@LogPropParent", prop);
        }
    }

    /**
     * Read the result bank
     *
     * @param realName
     * @param attribMap
     * @throws SAXException
     */
    @Override
    protected void startBanks(String realName, Map attribMap) throws SAXException {
        ResultBank resultBank = _doc.getResultBank();
        if (realName.equals("bank")) {
            // The result bank is the root "@BankObject" that "bankdir" and "ca" elements attach
            // to.
            attribMap.put("@BankObject", resultBank);
            resultBank.readExternalXML(attribMap, this);
        }
    }

    /**
     * Do nothing
     */
    @Override
    protected void startOthers(String realName, Map attribMap) throws SAXException {
    }

    /**
     * Do nothing
     */
    @Override
    protected void startOther(String realName, Map attribMap) throws SAXException {
    }

    /**
     * Do nothing
     */
    @Override
    protected void endOther(String realName, Map attribMap) throws SAXException {
    }

    /**
     * Do nothing
     */
    @Override
    protected void endOthers(String realName, Map attribMap) throws SAXException {
    }

    /**
     * Do nothing
     */
    @Override
    protected void startUnknow(String realName, Map attribMap) throws SAXException {
    }

    /**
     * Do nothing
     */
    @Override
    protected void endUnknow(String realName, Map attribMap) throws SAXException {
    }

    @Override
    protected void startPrinter(String realName, Map attribMap) throws SAXException {
        PrintOptions printOptions = getDoc().getPrintOptions();
        if (realName.equals("printer")) {
            printOptions.readExternalXML(attribMap, this);
            return;
        }
        if (realName.equals("paint")) {
            TextPaintConfiguration txtconf = new TextPaintConfiguration();
            txtconf.readXML(attribMap);
            int id = XMLUtils.readLongPropertyXML(attribMap, this, "id").intValue();
            // Id 1 goes to the header, 2 to the body and 3 to the footer. Any other id reads the
            // configuration but discards it.
            switch (id) {
                case 1:
                    printOptions.setHeaderTxtConf(txtconf);
                    break;
                case 2:
                    printOptions.setBodyTxtConf(txtconf);
                    break;
                case 3:
                    printOptions.setFooterTxtConf(txtconf);
                    break;
            }
            return;
        }
        if (realName.equals("rect-style")) {
            ShapePaintConfiguration txtconf = new ShapePaintConfiguration();
            txtconf.readExternalXML(attribMap, this);
            int id = XMLUtils.readLongPropertyXML(attribMap, this, "id").intValue();
            switch (id) {
                case 1:
                    printOptions.setHeaderRectConf(txtconf);
                    break;
                case 2:
                    printOptions.setBodyRectConf(txtconf);
                    break;
                case 3:
                    printOptions.setFooterRectConf(txtconf);
                    break;
            }
            return;
        }
        if (realName.equals("printer-pages")) {
            List<Page> pages = new ArrayList<Page>();
            attribMap.put("@Print.pages", pages);
            printOptions.getPrintOptionPages().readPagesExternalXML(attribMap, this);
            return;
        }
        if (realName.equals("printer-page")) {
            List<Page> pages = (List<Page>) getFatherAttribut("@Print.pages");
            String path = XMLUtils.readStringPropertyXML(attribMap, this, "path", true);
            // Pages are looked up by path. A path with no page only logs a warning and is left out
            // of the selection.
            Page page = _doc.getGraphicManager().findPageByPath(path);
            if (page != null) {
                pages.add(page);
            } else {
                Loggeur.log(Loggeur.WARNING, "printer-page- missing page : " + path);
            }
            return;
        }
        if (realName.equals("printer-tables")) {
            List<PrintOptionDataTable> optionTables = new ArrayList<PrintOptionDataTable>();
            attribMap.put("@Print.tables", optionTables);
            return;
        }
        if (realName.equals("printer-cases")) {
            List<PrintOptionCA> optionCases = new ArrayList<PrintOptionCA>();
            attribMap.put("@Print.cases", optionCases);
            return;
        }
        if (realName.equals("printer-table")) {
            List<PrintOptionDataTable> optionTables = (List<PrintOptionDataTable>) getFatherAttribut("@Print.tables");
            PrintOptionDataTable optionTable = new PrintOptionDataTable();
            optionTable.readExternalXML(attribMap, this);
            optionTables.add(optionTable);
            attribMap.put("@Print.table", optionTable);
            attribMap.put("@LogPropParent", optionTable);
            return;
        }
        if (realName.equals("printer-ca")) {
            List<PrintOptionCA> optionCases = (List<PrintOptionCA>) getFatherAttribut("@Print.cases");
            PrintOptionCA optionCA = new PrintOptionCA();
            optionCA.readExternalXML(attribMap, this);
            optionCases.add(optionCA);
            // The list is put back under "@Print.cases" on this element's own map. The value set
            // by the parent element is unchanged.
            attribMap.put("@Print.cases", optionCases);
            return;
        }
        if (realName.equals("printer-files")) {
            attribMap.put("@LogPropParent", printOptions.getPrintOptionFiles());
            return;
        }
        if (realName.equals("logprop")) {
            // Outside the bank, a printer property is attached to its parent as soon as it starts.
            // endPrinter replaces it only when it is a format, with the format built by the
            // children.
            Object prop = CloneableLogProperties.createProperty(attribMap, this);
            LogPropParent propParent = (LogPropParent) getFatherAttribut("@LogPropParent");
            String propName = getAttribut(attribMap, "name");
            propParent.setProperty(propName, prop);
            attribMap.put("@LogProp", prop);
            return;
        } // HTML table
        else if (realName.equals("filter-cols")) {
            PrintOptionDataTable optionTable = (PrintOptionDataTable) getFatherAttribut("@Print.table");
            CvtJXTableColumnFilter filterCol = new CvtJXTableColumnFilter();
            filterCol.readExternalXML(attribMap, this);
            optionTable.setFilterCol(filterCol);
            return;
        } else if (realName.equals("sorter")) {
            PrintOptionDataTable optionTable = (PrintOptionDataTable) getFatherAttribut("@Print.table");
            CvtSortKey sortKey = new CvtSortKey();
            sortKey.readExternalXML(attribMap, this);
            optionTable.setSortKey(sortKey);
            return;
        } else if (realName.equals("filter-rows")) {
            PrintOptionDataTable optionTable = (PrintOptionDataTable) getFatherAttribut("@Print.table");
            Filters filterRow = new Filters();
            filterRow.readExternalXML(attribMap, this);
            attribMap.put("@Print.table.filter.row", filterRow);
            optionTable.setFilterRow(filterRow);
            return;
        } else if (realName.equals("filter-row")) {
            // The factory may return null for a filter it cannot build, and such a row filter is
            // skipped.
            AbstractColumnFilter filter = AbstractColumnFilter.createColumnFilter(attribMap, this);
            if (filter != null) {
                filter.readExternalXML(attribMap, this);
                Filters filterRow = (Filters) getFatherAttribut("@Print.table.filter.row");
                filterRow.addFilter(filter);
            }
            return;
        } else if (realName.equals("printer-option")) {
            try {
                getDoc().getPrintOptions().getOptionPrintables().readExternalXML(attribMap, this);
            } catch (Exception e) {
                Loggeur.log(Loggeur.WARNING, "Option error : " + attribMap.toString());
            }
            return;
        }
        // Any other element name falls back to the shared handling for "lf", "arg" and "law". The
        // return value is ignored.
        startLawOrFL(realName, attribMap);
    }

    @Override
    protected void endPrinter(String realName, Map attribMap) throws SAXException {
        if (realName.equals("printer-pages")) {
            List<Page> pages = (List<Page>) attribMap.get("@Print.pages");
            // An empty selection leaves the pages selected in the print options unchanged.
            if (pages != null && !pages.isEmpty()) {
                getDoc().getPrintOptions().getPrintOptionPages().setSelectedPages(pages);
            }
            return;
        }
        if (realName.equals("printer-tables")) {
            List<PrintOptionDataTable> optionTables = (List<PrintOptionDataTable>) attribMap.get("@Print.tables");
            if (optionTables != null) {
                getDoc().getPrintOptions().setPrintOptionTables(optionTables);
            }
            return;
        }
        if (realName.equals("printer-cases")) {
            List<PrintOptionCA> optionCases = (List<PrintOptionCA>) attribMap.get("@Print.cases");
            if (optionCases != null) {
                getDoc().getPrintOptions().setPrintOptionCA(optionCases);
            }
            return;
        }
        if (realName.equals("logprop")) {
            Object prop = attribMap.get("@LogProp");
            if (prop instanceof FormatLogicals) {
                FormatLogicals fl = (FormatLogicals) getSonsAttribut("@Result");
                LogPropParent propParent = (LogPropParent) getFatherAttribut("@LogPropParent");
                String propName = getAttribut(attribMap, "name");
                propParent.setProperty(propName, fl);
            }
            return;
        }
        endLawOrFL(realName, attribMap);
    }

    /**
     * Compile the formats of the document, print and curve options
     */
    protected final void compileDocOptions() {
        // Document options and print options are compiled with the logical manager's data. Each
        // curve's style options are compiled with that curve set as parent, so their references
        // resolve against it.
        DataManager mng = getDoc().getLogicalManager();
        FixOptionsLogs fixOptionsLogs = new FixOptionsLogs(mng);
        _doc.getDocOptions().compilFormat(fixOptionsLogs);
        _doc.getPrintOptions().compilFormat(fixOptionsLogs);
        Iterator itCourbe = mng.iterator(DataTypes.COURBES);
        while (itCourbe.hasNext()) {
            CourbeControleur courbe = (CourbeControleur) itCourbe.next();
            fixOptionsLogs.setParent(courbe);
            courbe.getStyle().getOptions().compilFormat(fixOptionsLogs);
        }
    }

    /**
     * Renumbers "$Create" for the given types after the manager's next index. Worked example: next
     * index 10 and three logicals give 11, 12 and 13, and the next create index becomes 14.
     */
    protected final void setNewCreateIdx(int... types) {
        DataManager mng = getDoc().getLogicalManager();
        long nextId = mng.nextIdx();
        for (int i = 0; i < types.length; i++) {
            int type = types[i];
            // The logicals are copied into a list before renumbering, and each is assumed to hold
            // a CvtLong "$Create".
            ArrayList logs = new ArrayList(mng.logicals(type));
            for (int logIdx = 0; logIdx < logs.size(); logIdx++) {
                Logical log = (Logical) logs.get(logIdx);
                CvtLong idx = (CvtLong) log.getProperty("$Create");
                idx.setValue(++nextId);
            }
        }
        mng.setNextCreateIdx(++nextId);
    }

    /**
     *
     */
    @Override
    public void adjustModel(boolean specificToModule) {
        DataManager mng = getDoc().getLogicalManager();
        // Renumber the $Create of curves, comments and dynamic fields
        if (getBaseDtdVersion() < 5) {
            setNewCreateIdx(DataTypes.COURBES, DataTypes.COMMENTS, DataTypes.DYNAFIELDS);
        }
        if (getBaseDtdVersion() < 8) {
            // Up to DTD 7 each dynamic field is converted in place, and the loop walks a copy of
            // the manager's list.
            ArrayList<? extends Logical> dynafields = new ArrayList<Logical>(mng.logicals(DataTypes.DYNAFIELDS));
            for (Logical logical : dynafields) {
                LogDynaField log = (LogDynaField) logical;
                log.convertFrom2011();
            }
        }
        // repair double case ID
        if (getBaseDtdVersion() <= 13) {
            ResultBank resultBank = getDoc().getResultBank();
            Iterator<CaseAnalysis> casesIT = resultBank.iterator();
            Set<Long> ids = new TreeSet<Long>();
            boolean conflict = false;
            while (casesIT.hasNext()) {
                CaseAnalysis caseAnalysis = casesIT.next();
                // Duplicate case ids are detected with a set. When any id repeats, every case
                // analysis gets a new id, not only the repeated ones.
                if (!ids.add(caseAnalysis.getCAID())) {
                    conflict = true;
                }
            }
            if (conflict) {
                casesIT = resultBank.iterator();
                while (casesIT.hasNext()) {
                    casesIT.next().resetID();
                }
                // The message is shown only for base DTD version exactly 13. It is an error when
                // CvtDesktop.isTUMode() is true and a warning otherwise.
                if (getBaseDtdVersion() == 13) {
                    if (CvtDesktop.isTUMode()) {
                        _msgs.addError(ResCvt.getString("VERIFY_CA_WITH_SAME_ID_FROM_2017_VERSION"));
                    } else {
                        _msgs.addWarning(ResCvt.getString("VERIFY_CA_WITH_SAME_ID_FROM_2017_VERSION"));
                    }
                }
            }
        }
        if (getBaseDtdVersion() < 14) {
            // Before DTD 14 the attributes get sequential ids from 1 in manager order, and each
            // one's automatic name is then refreshed.
            Iterator it = mng.iterator(DataTypes.ATTRIBUTS);
            long id = 1;
            while (it.hasNext()) {
                Attribut log = (Attribut) it.next();
                log.setProperty("ID", new CvtLong(id++));
                log.updateAutoname();
            }
        }
        
        // correct all unique name in script-items for dynamic fields
        chgKeyScriptItems(this);
    }

    /**
     * Rename the GRIF attributes of the old BDD case analyses
     */
    @Override
    protected void adjustBankResult() {
        endBankResultFixFFT2752(this);
    }

    /**
     * Connect the loaded objects once the whole document is read: fill the
     * logical manager, compile, adjust the model, load the results and update
     * the graphics.
     */
    @Override
    public void endDocument() throws SAXException {
        // Fill the logical manager
        DataManager mng = getDoc().getLogicalManager();
        // When _startingState is 3, the manager is filled here from the logicals map, because
        // addDataToManager registers logicals only when the state is 0.
        if (_startingState == 3) {
            Iterator it = getLogicalsMap().values().iterator();
            while (it.hasNext()) {
                mng.addLogical((Logical) it.next());
            }
        }
        // When _startingState is 9, the pass stops right after the manager step. Any other nonzero
        // state only compiles, refreshes the graphics and checks unique names.
        if (_startingState == 9) {
            return;
        }
        // Update the graphics
        if (_startingState != 0) {
            updateLogicals(getLogicalsMap().values().iterator());
            updateGraphics(getGraphicsMap().values().iterator());
            verifyUniqNameAndID();
            return;
        }
        // When appending to an open document, only the logicals read from this file are compiled
        // and checked. Otherwise every logical in the manager is.
        if (appendDoc()) {
            updateLogicals(getLogicalsMap().values().iterator());
            verifyNameIsCorrect(getLogicalsMap().values().iterator());
        } else {
            updateLogicals(mng.iterator(DataTypes.LOGICALS));
            verifyNameIsCorrect(mng.iterator(DataTypes.LOGICALS));
        }// Compile and Adjustement after the logicals are created
        // Options are compiled and the model adjusted only after every logical is compiled. Names
        // are then checked again, because the adjustments can rename logicals.
        compileDocOptions();
        adjustModel(false);
        // Verify names of the others newly added logicals
        if (appendDoc()) {
            verifyNameIsCorrect(getLogicalsMap().values().iterator());
        } else {
            verifyNameIsCorrect(mng.iterator(DataTypes.LOGICALS));
        }
        // Parse the result
        if (parseResult()) {
            Iterator<CaseAnalysis> it = _doc.getResultBank().iterator();
            try {
                while (it.hasNext()) {
                    CaseAnalysis caseAnalysis = it.next();
                    // Only case analyses marked as imported load their results. An exception stops
                    // loading the remaining cases and is recorded in the messages.
                    if (caseAnalysis.isImported()) {
                        caseAnalysis.loadEntity(this, _doc, _msgs);
                    }
                }
            } catch (Exception e) {
                _msgs.addException(e);
                Loggeur.log(e);
            } catch (Error error) {
                _msgs.addException(error);
            }
            // A displayed case is chosen only when loading left none, and the bank's default case
            // is used.
            if (!_doc.getResultBank().isDisplayedCaseDefined()) {
                _doc.getResultBank().setCaseToDisplay(_doc.getResultBank().getDefaultCaseAnalysis());
            }
        }
        adjustBankResult();

        _doc.getResultBank().notifyUsers(_doc, getMessages());

        // Verify printOptions
        _doc.getPrintOptions().initialise(_doc);

        // Initialize the curves
        Iterator<? extends Logical> logCourbes = getDoc().getLogicalManager().iterator(DataTypes.COURBES);
        while (logCourbes.hasNext()) {
            CourbeControleur logCou = (CourbeControleur) logCourbes.next();
            logCou.initialize();
        }
        // pour tous les graphiques
        if (appendDoc()) {
            updateGraphics(getGraphicsMap().values().iterator());
        } else {
            updateGraphics(_doc.getGraphicManager().graphicIterator());
        }
        // Uniqname
        verifyUniqNameAndID();
        // The first page becomes the current page. The recompute hook runs only when
        // setRecomputingNeeded was called during the read.
        Page firstPage = _doc.getGraphicManager().pageAt(0);
        // set first page
        _doc.setCurrentPage(firstPage, false);
        // call recomputing here
        if (isRecomputingNeeded()) {
            recomputeAll();
        }
    }

    /**
     * End Document hook: override this method to parse the result bank when
     * needed
     *
     * @return false if you want no parsing of the result bank.
     */
    protected boolean parseResult() {
        return true;
    }

    /**
     * Verify name(s) and id of all the objet manager if the option is checked
     * from the Paste options
     *
     * @return the logicals whose name was updated
     */
    protected Set<Logical> verifyUniqNameAndID() {
        // The "Nonameconflict" option in the "Paste" group turns the check on. When it is off, an
        // empty set is returned and nothing is renamed.
        Boolean uniqueOption = (Boolean) _doc.getAppl().getApplOptions().getProperty("Paste", "Nonameconflict");
        if (!uniqueOption) {
            return new HashSet<Logical>();
        }
        CmdUniqNameAndID cmd = new CmdUniqNameAndID(_doc, false, false);
        cmd.firstdo();
        GRIFMessages generatedMsgs = cmd.getMessages();
        _msgs.addMessages(generatedMsgs);
        return cmd.getNameUpdatedLogs();
    }

    /**
     * Verify that all names are correct and rename the wrong ones with
     * CmdLogChgDataProperty. Feed the messages with all the renamed logicals.
     *
     * @param itLog
     * @return the set of objet wich the name where updated.
     */
    protected Set<Logical> verifyNameIsCorrect(Iterator itLog) {
        DataManager mng = _doc.getLogicalManager();
        // Messages from the name check go into a separate list. They reach _msgs only when the
        // rename command has no effect, with SEVERE level.
        GRIFMessages messToIgnore = new GRIFMessages();
        Set<Logical> updatedNameLogs = new HashSet<Logical>();
        while (itLog.hasNext()) {
            Logical log = (Logical) itLog.next();
            // Only logicals whose verifyName returns true are checked. A renamed logical has its
            // automatic name refreshed and is reported with both names at INFO level.
            if (log.verifyName()) {
                String oldName = log.getProperty("Name").toString();
                boolean isCorrect = mng.verifyName(messToIgnore, log, oldName);
                if (!isCorrect) {
                    String newName = normalizeName(messToIgnore, mng, log.getDataType(), oldName);
                    CmdLogChgDataProperty cmdName = new CmdLogChgDataProperty(_doc, log, "Name", newName);
                    cmdName.firstdo();
                    log.updateAutoname();
                    if (cmdName.noEffect()) {
                        GRIFMessageLog.addLogicalMessage(_msgs, log, messToIgnore.getMessages(), Loggeur.SEVERE);
                        continue;
                    }
                    updatedNameLogs.add(log);
                    GRIFMessageLog.addLogicalMessage(_msgs, log, ResCvt.msgFormat("DLG_MSG_UNIQUE_NAME_RENAMED_MF", oldName, newName), Loggeur.INFO);
                }
            }
        }
        return updatedNameLogs;
    }

    /**
     * Rename a wrong named logical
     *
     * @param mng
     * @param dataType
     * @param name a not normalized name
     * @return normalizedName
     */
    private String normalizeName(GRIFMessages msgs, DataManager mng, int dataType, String name) {
        // test a keyword
        String newName = name;
        // A keyword is first replaced by the manager's compliant name. If trimming and unquoting
        // then yield a name with only allowed characters, that name is returned.
        if (mng.isKeyWord(dataType, name) != null) {
            newName = mng.getCompliantName(dataType, name);
            msgs.addInfo(ResCvt.msgFormat("VERIFY_NAME_CHANGED_MF", name, newName));
        }

        // suppression des quotes
        newName = DataManager.unQuote(newName.trim()).trim();
        if (!newName.equals(name)) {
            if (mng.verifyNameCharacters(dataType, newName)) {
                return newName;
            }
        }

        // verification sur les caractéres autorisés, patterns Expressions Régulieres name
        StringBuilder sb = new StringBuilder();
        // Each character is tested as the second character of "a"+c, so the pattern accepts
        // characters that are allowed inside a name. Any rejected character becomes "_", and the
        // length stays the same.
        Pattern p = mng.getPattern(dataType);
        char c;
        for (int i = 0; i < newName.length(); i++) {
            c = newName.charAt(i);
            String input = "a" + c;
            if (!p.matcher(input).matches()) {
                sb.append("_");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The groups are split into pages during the parsing of the doc. Moves the
     * graphics of each group's old page into the group, updates their parent
     * page and removes the old page.
     */
    public void updateGroups() {
        // Groups are handled from the last queued to the first. Any queued group whose parent page
        // is the emptied page is moved into the new group, so nested groups keep their place.
        while (_toolGrpsList.size() != 0) {
            ToolGroup toolGrp = (ToolGroup) _toolGrpsList.get(_toolGrpsList.size() - 1);
            Group grp = toolGrp.getGroup();
            Page pageOld = (Page) _groupsMap.get(toolGrp);
            // On transfere les graphic sur la nouvelle page
            grp.addAll(pageOld);
            // on les met à jour
            grp.copyPgInfo(pageOld);
            // on met a jour les groupes de la liste
            Iterator itGrp = _groupsList.iterator();
            while (itGrp.hasNext()) {
                Group grpToModify = (Group) itGrp.next();
                if (grpToModify.getParentPage() == pageOld) {
                    grpToModify.setParentPage(grp);
                }
            }
            // on met a jour les graphiques contenus
            Iterator it = grp.iterator();
            while (it.hasNext()) {
                ToolGraph toolInGrp = (ToolGraph) it.next();
                toolInGrp.setParentPage(grp);
            }
            // Vider la page et la retirer
            pageOld.clear();
            // Each temporary page is cleared and removed from the graphic manager once its
            // graphics belong to the group. The loop ends when the queue is empty.
            getDoc().getGraphicManager().removePage(pageOld);
            _toolGrpsList.remove(toolGrp);
        }
    }

    /**
     * Initialize and update the links
     *
     * @param i
     * @throws SAXParseException
     */
    protected void updateLinks(Iterator i) throws SAXParseException {
        // Only ToolLink graphics are initialized and refreshed here. A failure aborts the parse,
        // and the message names the "$Create" id of the linked logical when there is one.
        while (i.hasNext()) {
            ToolGraph curGrf = (ToolGraph) i.next();
            try {
                if (curGrf instanceof ToolLink) {
                    curGrf.initialize();
                    curGrf.updateRessources(null);
                }
            } catch (Exception e) {
                Logical log = getDoc().getMediator().getLogical(curGrf);
                if (log != null) {
                    throw new SAXParseException("Update graphics exception : logID=" + log.getProperty("$Create"), _locator, e);
                } else {
                    throw new SAXParseException("Update graphics exception", _locator, e);
                }
            }
        }
    }

    /**
     * Update graphics
     *
     * @param i the graphics to update
     */
    protected void updateGraphics(Iterator i) throws SAXParseException {
        // Every graphic refreshed gets the current option index of the document options. The first
        // failure stops the loop with a parse exception.
        long indiceOption = _doc.getDocOptions().getIndice();
        while (i.hasNext()) {
            ToolGraph curGrf = (ToolGraph) i.next();
            try {
                updateGraphics(curGrf);
                curGrf.setIndiceOption(indiceOption);
            } catch (Exception e) {
                Logical log = getDoc().getMediator().getLogical(curGrf);
                if (log != null) {
                    throw new SAXParseException("Update graphics exception : logID=" + log.getProperty("$Create"), _locator, e);
                } else {
                    throw new SAXParseException("Update graphics exception", _locator, e);
                }
            }
        }
    }

    /**
     * Update a curGraf
     *
     * @param curGrf
     */
    protected void updateGraphics(ToolGraph curGrf) {
        // Only links, utilities and glue graphics are initialized. Draw graphics also reload their
        // images, and every graphic refreshes its resources.
        if (curGrf instanceof ToolLink || curGrf instanceof ToolUtil || curGrf instanceof ToolGlue) {
            curGrf.initialize();
        }
        if (curGrf instanceof ToolDraw) {
            ((ToolDraw) curGrf).initializeImage();
        }
        curGrf.updateRessources(null);
    }

    /**
     * Each known type creates its data, binds it to the document and reads its attributes. Any
     * other type fails the parse.
     */
    protected CourbeData createCourbeData(String type, Map attribMap) throws SAXParseException {
        if (type.equals("case-analysis")) {
            CourbeCA courbeData = new CourbeCA();
            courbeData.setDoc(_doc);
            courbeData.readExternalXML(attribMap, this);
            return courbeData;
        } else if (type.equals("memorized")) {
            CourbeDataMemorized courbeData = new CourbeDataMemorized();
            courbeData.setDoc(_doc);
            courbeData.readExternalXML(attribMap, this);
            return courbeData;
        } else if (type.equals("case-analysis-multi")) {
            CourbeMultiCA courbeData = new CourbeMultiCA();
            courbeData.setDoc(_doc);
            courbeData.readExternalXML(attribMap, this);
            return courbeData;
        }else if (type.equals("case-analysis-riskmatrix")) {
            CourbeCARiskMatrix courbeData = new CourbeCARiskMatrix();
            courbeData.setDoc(_doc);
            courbeData.readExternalXML(attribMap, this);
            return courbeData;
        } else {
            throw new SAXParseException("Unknown courbe-data type", getLocator());
        }
    }

    /**
     * @param args checked table of args
     * @throws SAXParseException if an arg is null
     */
    private void verifyFLargs(List args) throws SAXParseException {
        // Called by createFormatLogical. An argument that was resolved to null stops the parse
        // here, before any FormatLogicals is built.
        Iterator it = args.iterator();
        while (it.hasNext()) {
            Object arg = it.next();
            if (arg == null) {
                throw new SAXParseException("Null arg for FormatLogical", getLocator());
            }
        }
    }

    /**
     * Runs for base DTD versions below 16 and touches only BDD case analyses. For each available
     * attribute name, the name without "_GRIF" is renamed to the full one, so "X_GRIF" is renamed
     * from "X".
     */
    public static void endBankResultFixFFT2752(XMLDocConnectHandler handler) {
        // correct the result CA for GRIF attribute
        if (handler.getBaseDtdVersion() >= 16) {
            return;
        }
        Iterator<CaseAnalysis> iterator = handler.getDoc().getResultBank().iterator();
        while (iterator.hasNext()) {
            CaseAnalysis ca = iterator.next();
            // only BDD case analyses need the attribute renaming
            if (!(ca instanceof BDDDefaultCaseAnalysis)) {
                continue;
            }
            BDDDefaultCaseAnalysis bddCA = (BDDDefaultCaseAnalysis) ca;
            for (String attributeTgt : BooleanManagerUtils.getAvailableGRIFAttributes()) {
                bddCA.changeAttributName(attributeTgt.replace("_GRIF", ""), attributeTgt);
            }
        }
    }

    /**
     * When define log were updated, we need to update the cst logs' values, to
     * keep consistency.
     *
     * @param handler
     *
     */
    public static void checkPluginValuesOnParameters(XMLDocConnectHandler handler) {
        // Static so the caller can pass any handler. Without constants in the manager there is
        // nothing to check.
        if (handler.getDoc().getLogicalManager().isEmpty(DataTypes.CSTS)) {
            return;
        }

        GRIFMessages msgs = new GRIFMessages();
        Map<String, List<LogicalDefinePlugin>> pluginsByPropKeyPluginChoice = PluginManager.getInstance().getPluginDefines(DataTypes.CSTS);
        Iterator iterator = handler.getDoc().getLogicalManager().iterator(DataTypes.CSTS);
        Set<String> properties = pluginsByPropKeyPluginChoice.keySet();
        while (iterator.hasNext()) {
            LogCst cst = (LogCst) iterator.next();
            for (String prop : properties) {
                // For each constant and each plugin property key, a value that names no installed
                // plugin gives a warning. A value without stored plugin properties is skipped.
                Object val = cst.getProperty(prop);
                if (val == null) {
                    continue;
                }
                GRIFPlugin plugin = PluginManager.getInstance().getPlugin(val.toString());
                if (plugin == null) {
                    msgs.addMessage(new GRIFMessageLog(cst, Level.WARNING, ResCvt.msgFormat("VERIFY_PLUGIN_VALUE_ON_PARAM_NO_PLUGIN_MF", val.toString())));
                    continue;
                }
                String logProp = LogicalDefinePlugin.getLogPropKeyPlugin(val.toString(), prop);
                PluginLogPropsValue logProps = (PluginLogPropsValue) cst.getProperty(logProp);
                if (logProps == null) {
                    continue;
                }
                String logPropVersion = (String) logProps.getProperty("plugin-version");
                String pluginVersion = plugin.getPluginVersion();
                // Stored properties older than the installed plugin are updated through a command
                // run at once, with an INFO message. Newer stored properties only give a warning,
                // and equal versions do nothing.
                int diffVersion = GRIFVersions.compareTo(logPropVersion, pluginVersion);
                if (diffVersion < 0) { // LogicalPlugin is Anterior ---> Update
                    String keyDefined = LogicalDefinePlugin.getLogPropKeyDefined(val.toString(), logProp);
                    String[] propertiesToUpdate = LogicalDefinePlugin.getLogPropDefines((LogicalDefinePlugin) plugin, cst.getDataType(), keyDefined);
                    Command cmds = logProps.updateValuesGlobal(cst, msgs, logProp, propertiesToUpdate);
                    if (cmds != null) {
                        cmds.firstdo();
                    }
                    msgs.addMessage(new GRIFMessageLog(cst, Level.INFO, ResCvt.getString("VERIFY_PLUGIN_VALUE_ON_PARAM_UPDATE_VALUE")));
                } else if (diffVersion > 0) {
                    msgs.addMessage(new GRIFMessageLog(cst, Level.WARNING, ResCvt.getString("VERIFY_PLUGIN_VALUE_ON_PARAM_POSTERIOR_VERSION")));
                }
            }
        }

        // All collected messages are logged. The dialog opens only when at least one of them is an
        // error.
        if (!msgs.isEmpty()) {
            for (GRIFMessage msg : msgs) {
                Loggeur.log(msg.getLevel(), msg.getMessage());
            }
            if (msgs.containsErrors()) {
                GRIFMessagesBox.showMessages(handler.getDoc().getAppl().getFrame(), msgs);
            }
        }
    }

    /**
     * Data items shown with the keyword "rmk" are switched to "desc". In list templates every
     * occurrence of "$rmk" is replaced by "$desc".
     */
    public static void chgKeyScriptItems(XMLDocConnectHandler handler) {
        Document doc = handler.getDoc();
        Iterator<? extends Logical> iter = doc.getLogicalManager().iterator(DataTypes.DYNAFIELDS);
        while (iter.hasNext()) {
            LogDynaField dynaField = (LogDynaField) iter.next();
            for (ScriptItem item : dynaField.getScriptItems()) {
                if (item instanceof ScriptItemData && ((ScriptItemData) item).getDisplayedKeyWord().equals("rmk")) {
                    ScriptItemData itemData = (ScriptItemData) item;
                    itemData.setDisplayedKeyWord("desc");
                } else if (item instanceof ScriptItemList) {
                    ScriptItemList itemList = (ScriptItemList) item;
                    String currentTemplate = itemList.getTemplate();
                    String oldRmk = "$rmk";
                    String newRmk = "$desc";
                    itemList.setTemplate(currentTemplate.replace(oldRmk, newRmk));
                }
            }
        }
    }

    /**
     * creation of LF
     *
     * @param attribMap
     * @throws SAXException
     */
    public void createFormatLogical(Map attribMap) throws SAXException {
        // The code, arguments and optional "prop" were stored by the start of the same "lf"
        // element. The code may have been rewritten by a dropped "arg".
        String code = (String) attribMap.get("@FLCode");
        List args = (List) attribMap.get("@FLArgs");
        String prop = (String) attribMap.get("@FLPProp");
        // CHECK
        verifyFLargs(args);
        FormatLogicals result;
        // A property name selects FormatLogicalsWithParameters, and a non-empty argument list
        // selects the constructors that take arguments, which gives four possible forms.
        if (prop == null) {
            if (!args.isEmpty()) {
                result = new FormatLogicals(code, args);
            } else {
                result = new FormatLogicals(code);
            }
        } else if (!args.isEmpty()) {
            result = new FormatLogicalsWithParameters(code, args, prop);
        } else {
            result = new FormatLogicalsWithParameters(code, prop);
        }
        attribMap.put("@Result", result);
    }

    /**
     * TODO extract that method to a dedicated class in order to clean this
     * (and) all theses classes
     */
    public void setRecomputingNeeded() {
        _needRecomputing = true;
    }

    /**
     * Read by endDocument after everything else is loaded, to decide whether to call recomputeAll.
     */
    public boolean isRecomputingNeeded() {
        return _needRecomputing;
    }

    /**
     * Does nothing here. endDocument calls it as its last step when recomputing was requested.
     */
    protected void recomputeAll() {

    }

    /**
     * The dialog is posted to the event queue and shown after the current load returns. The
     * consumer receives the document only when the dialog returns 0.
     */
    protected final void askRecomputing(Consumer<Document> computer) {
        EventQueue.invokeLater(() -> {
            int res = CvtOptionPane.showConfirmDialog(_doc.getAppl().getCurrentModal(), ResCvt.getString("DLG_IMPORT_WRONG_RESULTS"), ResCvt.getString("GLOBAL_WARNING"), 0);
            if (res == 0) {
                computer.accept(getDoc());
            }
        });
    }

}
