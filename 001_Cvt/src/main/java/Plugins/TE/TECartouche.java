/*
 * Builds the commands that set up a page footer with a logo for the licensed full version.
 * createCartouche runs each command at once through firstdo and collects them in one CmdArray for
 * the caller. It returns null when not forced and either the licence check fails or the document
 * is neither a BoolMultiDoc nor a DDoc.
 */
package Plugins.TE;

import Bool.Doc.BoolMultiDoc;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Footer.CmdModifyFooterPage;
import Cvt.Document;
import Cvt.File.CmdCreateLogFile;
import Cvt.File.LogFile;
import Cvt.Graphic.Page;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPage;
import Cvt.Res.ResIcon;

import Risk.Doc.DDoc;

import Sentinel.CvtHasp;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.File.FileCopyUtility;
import Util.File.TemporaryFileCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class TECartouche {
	public static boolean withTECartouche() {
		return CvtHasp.getInstance().isVersionFullTotal();
	}

	public static CmdArray createCartouche(Document doc, Page newPage, boolean force) {

		if (!force && !withTECartouche())
			return null;

		boolean isBoolMultiOrDDoc = doc instanceof BoolMultiDoc || doc instanceof DDoc;

		if (!force && !isBoolMultiOrDDoc)
			return null;

		CmdArray cmds = new CmdArray(doc);

		CmdModifyFooterPage cmdModifyFooterPage = new CmdModifyFooterPage(doc);
		cmdModifyFooterPage.setCurrentPage(newPage);
		cmdModifyFooterPage.setDisplayBox(false);
		cmdModifyFooterPage.firstdo();
		cmds.add(cmdModifyFooterPage);

		LogPage logPage = cmdModifyFooterPage.getLogPage();

		// Skipped when the footer page already has cached data, so a repeat call only reapplies
		// the footer command; IsCached is set last to mark the page as done.
		if (!logPage.isWithCachedData()) {
			CmdLogChgDataProperty cmd;
			cmd = new CmdLogChgDataProperty(doc, logPage, "Proportional", new CvtBool(true));
			cmd.firstdo();
			cmds.add(cmd);
			// Reuses a logo file that the document already holds, found by name, so the logo is
			// imported only once per document.
			LogFile logLogo = (LogFile) doc.getLogicalManager().findByName(DataTypes.FILES, "TotalEnergies.svg");
			if (logLogo == null) {
				File logo;

				// On ajoute le logo
				try {
					URL elfIcon = ResIcon.getURLIcon("TOTAL_LOGO");
					InputStream is = elfIcon.openStream();
					// The bundled icon is copied to a temporary file because CmdCreateLogFile
					// takes a File; any I/O failure is rethrown unchecked.
					logo = TemporaryFileCreator.createTempFile("logo-te", ".svg");
					logo.deleteOnExit();
					FileOutputStream os = new FileOutputStream(logo);
					FileCopyUtility.copy(is, os);
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
				CmdCreateLogFile cmdAddSvg = new CmdCreateLogFile(doc, logo);
				cmdAddSvg.firstdo();

				cmds.add(cmdAddSvg);

				logLogo = cmdAddSvg.getLogical();
				// Name is set to the same value searched for above, so later calls find this logo
				// instead of importing it again.
				CmdLogChgDataProperty cmdChgName = new CmdLogChgDataProperty(doc, logLogo, "Name", "TotalEnergies.svg");
				cmdChgName.firstdo();
				CmdLogChgDataProperty cmdChgDate = new CmdLogChgDataProperty(doc, logLogo, "DateLastMod", new CvtLong(1714120873000L));
				cmdChgDate.firstdo();
				CmdLogChgDataProperty cmdChgFile = new CmdLogChgDataProperty(doc, logLogo, "SrcPath", "TotalEnergies.svg");
				cmdChgFile.firstdo();
			}
			CmdLogModifierFormatLogical cmdChgLogo = new CmdLogModifierFormatLogical(doc, logPage, "Logo",
					FormatLogicals.createUnAttachedFormatLogicals(logLogo, logPage));
			cmdChgLogo.firstdo();

			cmds.add(cmdChgLogo);
			CmdLogChgDataProperty cmdCached = new CmdLogChgDataProperty(doc, logPage, "IsCached", new CvtBool(true));
			cmdCached.firstdo();
			cmds.add(cmdCached);
		}

		return cmds;
	}
}
