/*
 * Rebuilds the current document as a debutaniser bowtie example. firstdo first strips the
 * document's matrix models, acceptabilities, the current page's cartouche, files and images. It
 * then uses the base-class steps to add options, attributes, three acceptability levels, three
 * matrices, the logo, a new cartouche and two barrier text fields. Finally it sets the page
 * description, generates a preview and exports the document under a fixed file name, so
 * setDstDirectory should be called beforehand.
 */
package Plugins.TE.Templates;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolPage;
import Cvt.Images.CmdImagesListChangeNoGUI;
import Cvt.Images.DocImagesList;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogPage;
import Cvt.Logical.Logical;
import Cvt.Util.Templates.Tree.TemplateUtils;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;

/**
 * This command creates the bowtie of the Debutaniser for FCC plant
 */
public class CmdUpdateDebutaniser extends CmdGenTemplate {

	/**
	 * Constructor.
	 */
	public CmdUpdateDebutaniser(Document doc) {
		super(doc);
	}

	/**
	 * With this example, we are creating the Debutaniser document, based on the article
	 * “Major Scenarios and Safety & Environment Barriers for Fluid Catalytic Cracker”
	 */
	@Override
	public void firstdo() {
		final DataManager mng = _doc.getLogicalManager();
		// Each collected list is copied first, so the deletions run over a separate list rather
		// than the manager's own result.
		Collection<Logical> logs = new ArrayList<>(mng.collect(DataTypes.MATRIX_MODELS));
		logs.forEach(log -> {
			CmdLogDataDel cmd = new CmdLogDataDel(_doc, mng, log);
			cmd.firstdo();
		});
		logs = new ArrayList<>(mng.collect(DataTypes.ACCEPTABILITIES));
		logs.forEach(log -> {
			CmdLogDataDel cmd = new CmdLogDataDel(_doc, mng, log);
			cmd.firstdo();
		});
		final Page page = _doc.getCurrentPage();
		// Removes the old cartouche so createCartouche below can put a new one on the same page.
		CmdClipboardDeleteTools cmdDelToolPage = new CmdClipboardDeleteTools(_doc, page.getToolPage());
		cmdDelToolPage.firstdo();
		logs = new ArrayList<>(mng.collect(DataTypes.FILES));
		logs.forEach(log -> {
			CmdLogDataDel cmd = new CmdLogDataDel(_doc, mng, log);
			cmd.firstdo();
		});
		// Replacing the images list with an empty one clears earlier images before createIcoLogoTE
		// adds the logo.
		CmdImagesListChangeNoGUI cmdImages = new CmdImagesListChangeNoGUI(_doc, new DocImagesList());
		cmdImages.firstdo();

		updateOptions();
		createAttributesTE();

		// Acceptabilities come first because each matrix grid refers to them.
		createAcceptabilities();
		createMatricePeople();
		createMatriceEnv();
		createMatriceAsset();

		createIcoLogoTE();
		// Bool documents get fields at y 950 and 250 high; others are placed at y 1018 and 260
		// high. Both are 440 wide, with 450 between their left edges.
		final boolean bool = _doc.getAppl().getID().equals("Bool");
		createCartouche();
		createToolDynaField(
			"preventive",
			bool ? () -> new Rectangle2D.Double(425, 950, 440, 250) : () -> new Rectangle2D.Double(500, 1018, 440, 260));
		createToolDynaField(
			"protective",
			bool ? () -> new Rectangle2D.Double(875, 950, 440, 250) : () -> new Rectangle2D.Double(950, 1018, 440, 260));

		// This reads the cartouche created above, not the one deleted earlier.
		ToolPage catrouche = page.getToolPage();
		LogPage logPage = (LogPage) catrouche.getLogical();
		CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(_doc, logPage, "Desc", "65 mm leak on Debutaniser");
		cmd.firstdo();

		// The preview is generated before export; the exported file name is FCC_Bowtie_Debutaniser
		// plus the document's extension.
		TemplateUtils.generatePreview(_doc);
		exportFile(
			"FCC_Bowtie_Debutaniser." + _doc.getExtNameDoc(),
			"Example bowtie_FCC_Debutanizer",
			"This example bowtie is based on the High Priority scenarios 31 and 33 \n" +
				"described in GM-GR-HSE-320 'Major Scenarios and Safety & Environment Barriers for Fluid Catalytic Cracker'. \n" +
				"It concerns a medium leak on a Debutanizer for a typical FCC process scheme. \n" +
				"The bowtie needs to be adapted in terms of severity and frequency estimation to the site specific process design \n" +
				"and ITPM strategy when used for Technological Risk Analysis (~GS-GR-HSE-312).");
	}
}
