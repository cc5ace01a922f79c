/*
 * Builds the shared content of template documents as undoable commands: options, attributes, three
 * acceptability levels, three 5x5 risk matrix models, a logo icon, a cartouche and two dynamic
 * text fields, plus icon or preview images drawn from the matrices. Subclasses call the protected
 * create methods from their own firstdo. Most steps run their command at once with firstdo and
 * then append it to _cmds, so undo and redo replay the whole list. Order matters:
 * createAcceptabilities must run before any matrix method because the grid refers to logOK,
 * logALARP and logKO, and the cartouche must exist before the dynamic fields are placed around it.
 * exportFile writes the result under the directory given to setDstDirectory.
 */
package Plugins.TE.Templates;

import Bool.Doc.LogAcceptability;
import Bool.Doc.LogMatrixModel;
import Bool.Doc.MatrixCoeff;
import Bool.Doc.MatrixIcon;
import Bool.Utils.MatrixAcceptabilityUtils;

import Cvt.Att.GRIFAttributes;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgOptionDoc;
import Cvt.Cmd.CmdCreateLogicalUtil;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdPageNew;
import Cvt.Cmd.Command;
import Cvt.Courbe.CourbeControleur;
import Cvt.Document;
import Cvt.GeneralInfo;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolDynaField;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolPage;
import Cvt.Images.DocImage;
import Cvt.Images.DocImagesList;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogDynaField;
import Cvt.Logical.Logical;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Res.ResIcon;
import Cvt.Script.ScriptItem;
import Cvt.Script.ScriptItemList;
import Cvt.Util.Draw.ShapePaintConfiguration;
import Cvt.Util.Templates.Tree.TemplateUtils;

import ETree.Courbe.RiskMatrixToolCourbe;

import Plugins.TE.TECartouche;

import Util.Base64;
import Util.Bean.CvtBool;
import Util.Bean.CvtColor;
import Util.Bean.CvtLong;
import Util.File.FileCopyUtility;
import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;
import Util.Logging.Loggeur;
import Util.Math.RateUnit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;
import java.util.logging.Level;

/**
 * Command creating common TE elements in all GRIF models.
 */
public abstract class CmdGenTemplate extends Command {

	/** Commands that can be undone. */
	protected final CmdArray _cmds;
	/** Acceptable acceptability used in matrix. */
	protected LogAcceptability logOK;
	/** ALARP acceptability used in matrix. */
	protected LogAcceptability logALARP;
	/** Not acceptable acceptability used in matrix. */
	protected LogAcceptability logKO;

	/**
	 * Folder that exportFile saves into; if it was never set, the File(File, String) constructor
	 * treats the path as standing alone.
	 */
	private File dstDirectory;

	/**
	 * Constructor.
	 */
	public CmdGenTemplate(Document doc) {
		super(doc);
		_cmds = new CmdArray(doc);
	}

	/**
	 * Set the destination directory where predefined models will be exported.
	 *
	 * @param dstDirectory directory
	 */
	public void setDstDirectory(File dstDirectory) {
		this.dstDirectory = dstDirectory;
	}

	/**
	 * Overwrites the document header's name, author and comment before saving, so the exported
	 * file carries the given name and description; path is resolved against dstDirectory.
	 */
	protected void exportFile(String path, String name, String desc) {
		// update header
		GeneralInfo infos = _doc.getGenInfo();
		infos.setName(name);
		infos.setAuthor("Acme Industries");
		infos.setComment(desc);
		// then export
		_doc.doSave(new File(dstDirectory, path), true, false);
	}

	/**
	 * Create TE ico.
	 */
	protected void createIcoLogoTE() {
		// Reads the whole icon resource into memory, Base64-encodes it and stores it as the
		// document's prototype image; any failure while reading is logged and the method returns
		// without adding an image.
		final URL elfIcon = ResIcon.getURLIcon("TOTAL_LOGO");
		byte[] arr;
		try (InputStream is = elfIcon.openStream();
			 ByteArrayOutputStream bos = new ByteArrayOutputStream();
			 BufferedOutputStream os = new BufferedOutputStream(bos)) {
			FileCopyUtility.copy(is, os);
			arr = bos.toByteArray();
		} catch (Exception e) {
			Loggeur.log(e);
			return;
		}
		final String encodedImage = Base64.encode(arr);
		final DocImage docImage = new DocImage("Icon", "Icon", encodedImage);
		docImage.setId(DocImage.PROTOTYPE_IMAGE_ID);
		final GeneralInfo infos = _doc.getGenInfo();
		final DocImagesList images = infos.getImages();
		images.addImageKeepingID(docImage);
	}

	/**
	 * Create IcoMatrix.
	 */
	protected void createIcoFromMatrix(int matIdx) {
		// Draws only the matrix model at position matIdx in iteration order and stores it under
		// the prototype image ID as a non-SVG image.
		createImageFromMatrices(matIdx, DocImage.PROTOTYPE_IMAGE_ID, "Icon", "Icon", false);
	}

	protected void createPreviewFromMatrices() {
		// Passing -1 draws every matrix model; the result is stored as the preview image in SVG
		// form.
		createImageFromMatrices(-1, DocImage.PROTOTYPE_PREVIEW_ID, "Preview", "TemplatePreview", true);
	}

	/**
	 * Lays matrix charts out on a temporary risk page and renders the document image, then undoes
	 * every temporary command and restores the previous current page, so only the generated image
	 * remains. A matIdx below zero means all models; otherwise only the model with that iteration
	 * index is drawn.
	 */
	protected void createImageFromMatrices(int matIdx, long id, String filename, String userKey, boolean svg) {
		Iterator itMat = _doc.getLogicalManager().iterator(DataTypes.MATRIX_MODELS);
		int i = 0;
		final int n = 2; // 2 matrices par ligne

		Page oldPage = _doc.getCurrentPage();
		CmdArray tmpCmds = new CmdArray(_doc);
		CmdPageNew cmdPageNew = new CmdPageNew(_doc, true);
		cmdPageNew.setDefaultType(DataManagerTypes.RISK);
		// The page is created right away so the matrices below have a parent page; its command
		// goes into tmpCmds, not _cmds, so it is undone at the end.
		cmdPageNew.firstdo();
		Page tmpPage = cmdPageNew.getNewPage();
		tmpCmds.add(cmdPageNew);

		while (itMat.hasNext()) {
			LogMatrixModel model = (LogMatrixModel) itMat.next();

			// Skipped models still advance i, so the selected matrix keeps the grid position and
			// default matrix index of its place in the iteration.
			if (matIdx >= 0 && matIdx != i) {
				i++;
				continue;
			}

			RiskMatrixToolCourbe matrix = new RiskMatrixToolCourbe();
			// Two columns of 500 by 320 cells with a 20 margin: for i = 3, x = 20 + 1*500 = 520
			// and y = 20 + 1*320 = 340.
			matrix.setCoord(20 + (i % n) * 500, 20 + (i / n) * 320);
			matrix.setWidth(500);
			matrix.setHeight(320);
			matrix.setParentDoc(_doc);
			matrix.setParentPage(tmpPage);

			CmdCreateLogicalUtil cmdCreateLogicalUtil = new CmdCreateLogicalUtil(_doc, matrix);
			cmdCreateLogicalUtil.setCurrentPage(tmpPage);
			cmdCreateLogicalUtil.firstdo();
			tmpCmds.add(cmdCreateLogicalUtil);
			CourbeControleur logCourbe = (CourbeControleur) cmdCreateLogicalUtil.getCreatedLog();
			// Ties the chart to model number i, matching the order the iterator returned.
			logCourbe.setProperty("$PROP_DEFAULT_MATRIX_INDEX", new CvtLong(i));
			logCourbe.setProperty("Name", model.getUserUnderstandableName());
			logCourbe.setProperty("dgene", new CvtBool(true));
			logCourbe.setProperty("dtitle", new CvtBool(true));
			matrix.updateRessources(null);
			i++;
		}

		TemplateUtils.generateDocImage(_doc, id, filename, userKey, svg);

		// Undoing only after generateDocImage matters; doing it earlier would remove the page and
		// charts before they are rendered.
		tmpCmds.undo();
		_doc.setCurrentPage(oldPage);

	}

	/**
	 * Create the cartouche.
	 */
	protected void createCartouche() {
		// Added to _cmds without calling firstdo here; createToolDynaFields needs this cartouche
		// on the page to place its fields.
		_cmds.add(TECartouche.createCartouche(_doc, _doc.getCurrentPage(), true));
	}

	/**
	 * Create TE attributes
	 */
	protected void createAttributesTE() {
		// USAGE OF PREDEDIFNED ATTRIBUTES
		Command cmd = GRIFAttributes.PredefinedAttr.ATT_CATEGORY.createCmd(_doc);
		_cmds.add(cmd);
	}

	/**
	 * Set option of document
	 */
	protected void updateOptions() {
		// Config document option depend from document type

		if ("Bool".equals(_doc.getApplID()) || "Risk".equals(_doc.getApplID())) {
			// Risk node
			CmdChgOptionDoc cmdShowNature = new CmdChgOptionDoc(_doc, "RiskState", "ShowNature", new ViewOrToolTipOption(false, true));
			// Only Bool and Risk documents get these changes; each option command runs at once and
			// is then kept in _cmds for undo.
			cmdShowNature.firstdo();
			_cmds.add(cmdShowNature);

			CmdChgOptionDoc cmdShowNatureIco = new CmdChgOptionDoc(_doc, "RiskState", "ShowNatureIco", Boolean.FALSE);
			cmdShowNatureIco.firstdo();
			_cmds.add(cmdShowNatureIco);

			// Barrier node
			CmdChgOptionDoc cmdOpt1 = new CmdChgOptionDoc(
				_doc,
				"RiskBarrierNode",
				"TxtPaintCfg",
				ToolGraph.DEFAULT_INFO_FONT_CFG.clone().setXAlignment(UtilDrawText.CENTER_X_ALIGNMENT));
			// The barrier node text uses a clone of the default info font, centred horizontally,
			// so the shared default is left unchanged.
			cmdOpt1.firstdo();
			_cmds.add(cmdOpt1);

			CmdChgOptionDoc cmdOpt2 = new CmdChgOptionDoc(_doc, "RiskBarrierNode", "Bar.Fix.Size", Boolean.TRUE);
			cmdOpt2.firstdo();
			_cmds.add(cmdOpt2);

			CmdChgOptionDoc cmdOpt3 = new CmdChgOptionDoc(_doc, "RiskBarrierNode", "Bar.Content.Size", 100L);
			cmdOpt3.firstdo();
			_cmds.add(cmdOpt3);
		}
	}

	/**
	 * Create acceptabilities used in matrices.
	 */
	protected void createAcceptabilities() {
		DataManager mng = _doc.getLogicalManager();
		assert mng != null;
		// New IDs continue from the last acceptability ID: with a last ID of 4, OK, ALARP and KO
		// get 5, 6 and 7.
		long lastId = mng.getLastID(DataTypes.ACCEPTABILITIES);

		// OK Maitrisé
		logOK = new LogAcceptability();
		logOK.setProperty("ID", new CvtLong(++lastId));
		logOK.setProperty("Name", "Acceptable");
		logOK.setProperty("Desc", "The risk is acceptable.");
		// Only the acceptable level is flagged as the objective.
		logOK.setProperty("Objectif", new CvtBool(true));
		logOK.setProperty("Color", new CvtColor(new Color(0x33CC00)));
		CmdLogDataAdd addOK = new CmdLogDataAdd(_doc, mng, logOK);
		// Each level is added right away so it exists in the manager before any matrix refers to
		// it.
		addOK.firstdo();
		_cmds.add(addOK);

		// ALARP
		logALARP = new LogAcceptability();
		logALARP.setProperty("ID", new CvtLong(++lastId));
		logALARP.setProperty("Name", "ALARP");
		logALARP.setProperty("Desc", "The risk is as low as reasonably practicable.");
		logALARP.setProperty("Objectif", new CvtBool(false));
		logALARP.setProperty("Color", new CvtColor(new Color(0xFFCC00)));
		CmdLogDataAdd addALARP = new CmdLogDataAdd(_doc, mng, logALARP);
		addALARP.firstdo();
		_cmds.add(addALARP);

		// KO
		logKO = new LogAcceptability();
		logKO.setProperty("ID", new CvtLong(++lastId));
		logKO.setProperty("Name", "First priority");
		logKO.setProperty("Desc", "The risk is not acceptable.");
		logKO.setProperty("Objectif", new CvtBool(false));
		logKO.setProperty("Color", new CvtColor(new Color(0xCC0000)));
		CmdLogDataAdd addKO = new CmdLogDataAdd(_doc, mng, logKO);
		addKO.firstdo();
		_cmds.add(addKO);
	}

	/**
	 * Create logical matrix model
	 *
	 * @return the 5x5 matrix model
	 */
	protected LogMatrixModel initMatrice5x5() {
		final DataManager mng = _doc.getLogicalManager();
		assert mng != null;
		// Callers add each model before building the next one, so each fresh getLastID call yields
		// a new ID.
		long lastId = mng.getLastID(DataTypes.MATRIX_MODELS);

		// People 5x5
		final LogMatrixModel logModel = new LogMatrixModel();
		logModel.setProperty("ID", new CvtLong(++lastId));
		logModel.setProperty("RiskModeSimplified", new CvtBool(true));
		logModel.setProperty("Desc", "Fatalities, irreversible injuries, people affected by LC1% and LC50%");
		logModel.setProperty("RiskNames", "Moderate,Serious,Very serious,Catastrophic,Disastrous");
		// Five frequency names pair with four interval bounds, one fewer than the classes;
		// RiskIntervals is left empty.
		logModel.setProperty("RiskIntervals", "");
		logModel.setProperty("FrequenceUnit", RateUnit.YEAR_1);
		logModel.setProperty("FrequenceNames", "Remote,Extremely Unlikely,Very Unlikely,Unlikely,Likely");
		logModel.setProperty("FrequenceIntervals", "1E-5,1E-4,1E-3,1E-2");
		// Each create method sets its own risk key after this call.
		logModel.setRiskKey(new MatrixCoeff(logModel, 0, "Injuries", "", MatrixCoeff.CoeffType.RISK_KEY));

		// Twenty-five cells read in five runs of five: ALARP ALARP KO KO KO, then OK ALARP ALARP
		// KO KO, and so on, each run shifting right and gaining a leading OK, giving 10 OK, 9
		// ALARP and 6 KO. The entries are null unless createAcceptabilities ran first.
		List<Logical> logs = new ArrayList<>();
		logs.add(logALARP);
		logs.add(logALARP);
		logs.add(logKO);
		logs.add(logKO);
		logs.add(logKO);
		logs.add(logOK);
		logs.add(logALARP);
		logs.add(logALARP);
		logs.add(logKO);
		logs.add(logKO);
		logs.add(logOK);
		logs.add(logOK);
		logs.add(logALARP);
		logs.add(logALARP);
		logs.add(logKO);
		logs.add(logOK);
		logs.add(logOK);
		logs.add(logOK);
		logs.add(logALARP);
		logs.add(logALARP);
		logs.add(logOK);
		logs.add(logOK);
		logs.add(logOK);
		logs.add(logOK);
		logs.add(logALARP);

		FormatLogicals fl = MatrixAcceptabilityUtils.createFormatLogical(logs);
		fl.setParent(logModel);
		logModel.setProperty("MatrixAcceptability", fl);
		return logModel;
	}

	/**
	 * Create People 5x5 matrix.
	 */
	protected void createMatricePeople() {
		final DataManager mng = _doc.getLogicalManager();
		assert mng != null;

		LogMatrixModel logModel = initMatrice5x5();
		logModel.setProperty("Name", "People");
		logModel.setProperty("MatIcon", MatrixIcon.HEART);
		logModel.setProperty("RiskUnit", "People");
		logModel.setProperty("Desc", "Fatalities, irreversible injuries, people affected by LC1% and LC50%");
		logModel.setRiskKey(new MatrixCoeff(logModel, 0, "Injuries", "", MatrixCoeff.CoeffType.RISK_KEY));

		CmdLogDataAdd addModel = new CmdLogDataAdd(_doc, mng, logModel);
		addModel.firstdo();
		_cmds.add(addModel);
	}

	/**
	 * Create Environment 5x5 matrix.
	 */
	protected void createMatriceEnv() {
		final DataManager mng = _doc.getLogicalManager();
		assert mng != null;

		LogMatrixModel logModel = initMatrice5x5();
		logModel.setProperty("Name", "Environment");
		logModel.setProperty("MatIcon", MatrixIcon.WATERDROP);
		logModel.setProperty("RiskUnit", "Environment");
		logModel.setProperty("Desc", "Pollution");
		logModel.setRiskKey(new MatrixCoeff(logModel, 0, "Pollution", "", MatrixCoeff.CoeffType.RISK_KEY));

		CmdLogDataAdd addModel = new CmdLogDataAdd(_doc, mng, logModel);
		addModel.firstdo();
		_cmds.add(addModel);
	}

	/**
	 * Create Asset 5x5 matrix.
	 */
	protected void createMatriceAsset() {
		final DataManager mng = _doc.getLogicalManager();
		assert mng != null;

		LogMatrixModel logModel = initMatrice5x5();
		logModel.setProperty("Name", "Asset");
		logModel.setProperty("MatIcon", MatrixIcon.EURO);
		logModel.setProperty("RiskUnit", "Asset");
		logModel.setProperty("Desc", "Replacement cost");
		logModel.setRiskKey(new MatrixCoeff(logModel, 0, "Damage", "", MatrixCoeff.CoeffType.RISK_KEY));

		CmdLogDataAdd addModel = new CmdLogDataAdd(_doc, mng, logModel);
		addModel.firstdo();
		_cmds.add(addModel);
	}

	@Override
	public void undo() {
		// Delegates to _cmds, which holds every sub-command recorded by the create methods.
		_cmds.undo();
	}

	@Override
	public void redo() {
		_cmds.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

	protected void createToolDynaFields() {
		// Uses the command's own _page; nothing is recorded when that page is not a risk page or
		// lacks a cartouche.
		Command cmd = createToolDynaFields(_doc, _page);
		if (cmd != null) {
			_cmds.add(cmd);
		}
	}

	protected void createToolDynaField(String code, Supplier<Rectangle2D.Double> boundsSupplier) {
		_cmds.add(createToolDynaField(_doc, _page, code, boundsSupplier));
	}

	/**
	 * Places two equal-width fields to the left of the cartouche, using the page's right margin
	 * spaceX as the gap at both ends and between them. For example, a page width of 1500 and a
	 * cartouche from x 1000 to 1480 give spaceX 20 and l = (1000 - 60) / 2 = 470, so preventive
	 * spans 20 to 490 and protective spans 510 to 980. Both share the cartouche's y and height.
	 */
	public static Command createToolDynaFields(Document doc, Page page) {
		// Returns null for any page that isn't a risk page, and when no cartouche exists yet,
		// which is also logged.
		if (page.getMngType() != DataManagerTypes.RISK) {
			return null;
		}
		ToolPage cartouche = page.getToolPage();
		if (cartouche == null) {
			Loggeur.log(Level.SEVERE, "cartouche must be created first");
			return null;
		}
		final Dimension pageSize = page.getSize();
		final Rectangle2D boundsCartouche = cartouche.getMainRect();
		final double spaceX = pageSize.getWidth() - boundsCartouche.getMaxX();
		final double availableX = boundsCartouche.getMinX();
		final double l = (availableX - 3 * spaceX) / 2;

		CmdArray cmds = new CmdArray(doc);
		cmds.add(
			createToolDynaField(doc, page, "preventive", () -> new Rectangle2D.Double(spaceX, boundsCartouche.getY(), l, boundsCartouche.getHeight())));
		cmds.add(
			createToolDynaField(doc, page, "protective",
				() -> new Rectangle2D.Double(spaceX + l + spaceX, boundsCartouche.getY(), l, boundsCartouche.getHeight())));
		return cmds;
	}

	/**
	 * Creates and immediately performs one dynamic text field: blue SansSerif text of size 18,
	 * anchored top-left, with a black shape configuration and bounds taken from the supplier. The
	 * returned command is already done, so callers only record it.
	 */
	public static Command createToolDynaField(Document doc, Page page, String code, Supplier<Rectangle2D.Double> boundsSupplier) {
		final DataManager mng = doc.getLogicalManager();
		assert mng != null;

		TextPaintConfiguration fontCfg = new TextPaintConfiguration();
		fontCfg.setXAlignment(UtilDrawText.LEFT_ALIGNMENT);
		fontCfg.setYAlignment(UtilDrawText.TOP_ALIGNMENT);
		fontCfg.setColor(new Color(0x0070C0));
		fontCfg.setFont("SansSerif", 18, false, true);

		ShapePaintConfiguration rectCfg = new ShapePaintConfiguration(Color.BLACK, 0, 1, false);

		ToolDynaField create = new ToolDynaField();
		create.setFontCfg(fontCfg, 0);
		create.setShapePaintCfg(rectCfg, 0);
		create.setParentDoc(doc);
		Rectangle2D bounds = boundsSupplier.get();
		create.setCoord(bounds.getX(), bounds.getY());
		create.setWidth(bounds.getWidth());
		create.setHeight(bounds.getHeight());
		CmdCreateLogicalUtil cmdCreate = new CmdCreateLogicalUtil(doc, create);
		cmdCreate.setCurrentPage(page);
		cmdCreate.firstdo();

		StringBuilder template = new StringBuilder();
		// Only the exact code "preventive" gets the preventive header; any other code gets the
		// control/mitigation header.
		if (code.equals("preventive")) {
			template.append("Preventive barriers :\n\n");
		} else {
			template.append("Control / Mitigation / Protection barriers :\n\n");
		}
		// The $0$ marker follows the header; the script item list set below is the single item in
		// the list, at index 0.
		template.append("$0$");

		LogDynaField log = (LogDynaField) cmdCreate.getCreatedLog();
		log.setProperty("ScriptCode", template.toString());
		final List<ScriptItem> list = new ArrayList<>();
		ScriptItemList scriptList = new ScriptItemList(doc, 48, code, "$name : $desc");
		list.add(scriptList);
		log.setScriptItems(list);
		create.updateRessources(null);
		// Fired after the resources are updated, so listeners on the page see the finished field.
		doc.getGraphicManager().fireGraphChange(page, create);
		return cmdCreate;
	}
}
