/*
 * Builds the application's menu and toolbar actions and registers each one in a shared
 * GrifActionMap under a string key. The constructor stores the application and the map, and
 * createApplActions then runs the private group builders in a fixed order before adding a few
 * mode-related actions itself. There are four kinds of action. GrifAbstractAction works at
 * application level, DocGrifAbstractAction receives the current Document, the inner
 * ViewGrifAbstractAction receives the current View, and GrifUIAction supplies custom components
 * rather than plain buttons. Most document edits follow one pattern: build a command, run it with
 * firstdo, then push it with addCommandUndo so it enters the undo history.
 */
package Cvt;

import Computation.Batch.CmdAutoBatchLaunch;

import Cvt.Action.ColorChooserAction;
import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifAbstractCheckAction;
import Cvt.Action.GrifActionMap;
import Cvt.Action.GrifUIAction;
import Cvt.Action.SizeChooserAction;
import Cvt.Box.BoxReportNavigate;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.DocInfo.StatisticBox;
import Cvt.Box.Group.BoxSearchGroup;
import Cvt.Box.SelectionInfo.BoxSelectionInfo;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdChgOptionDoc;
import Cvt.Cmd.CmdCleanUnused;
import Cvt.Cmd.CmdCommentChangeImage;
import Cvt.Cmd.CmdCourbeControleurImport;
import Cvt.Cmd.CmdCourbesRefresh;
import Cvt.Cmd.CmdCreateGroup;
import Cvt.Cmd.CmdCreateGroupEmpty;
import Cvt.Cmd.CmdDisplayResults;
import Cvt.Cmd.CmdDocAnonymiser;
import Cvt.Cmd.CmdEditGroup;
import Cvt.Cmd.CmdEditRmkDimension;
import Cvt.Cmd.CmdEditRmkDimensionAuto;
import Cvt.Cmd.CmdEditRmkDimensionAutoMax;
import Cvt.Cmd.CmdGeneralInfo;
import Cvt.Cmd.CmdGlobalAction;
import Cvt.Cmd.CmdGlueCreate;
import Cvt.Cmd.CmdGlueDestroy;
import Cvt.Cmd.CmdGraphCopyFont;
import Cvt.Cmd.CmdGraphEditCfg;
import Cvt.Cmd.CmdGraphEditCfgFactory;
import Cvt.Cmd.CmdGraphEditFont;
import Cvt.Cmd.CmdGraphEditFontBold;
import Cvt.Cmd.CmdGraphEditFontColor;
import Cvt.Cmd.CmdGraphEditFontFull;
import Cvt.Cmd.CmdGraphEditFontItalic;
import Cvt.Cmd.CmdGraphEditFontSize;
import Cvt.Cmd.CmdGraphEditFontUnderline;
import Cvt.Cmd.CmdGraphEditLine;
import Cvt.Cmd.CmdGraphEditShapeBgColor;
import Cvt.Cmd.CmdGraphEditShapeOutlineColor;
import Cvt.Cmd.CmdGraphicsAlignment;
import Cvt.Cmd.CmdGraphicsLower;
import Cvt.Cmd.CmdGraphicsRaise;
import Cvt.Cmd.CmdGroupDevelopp;
import Cvt.Cmd.CmdGroupImage;
import Cvt.Cmd.CmdImportDocument;
import Cvt.Cmd.CmdLinksRedress;
import Cvt.Cmd.CmdLinksReverse;
import Cvt.Cmd.CmdPageAdministrator;
import Cvt.Cmd.CmdPageChange;
import Cvt.Cmd.CmdPageEdit;
import Cvt.Cmd.CmdPageResize;
import Cvt.Cmd.CmdRepareDocument;
import Cvt.Cmd.CmdReportPermute;
import Cvt.Cmd.CmdUniqNameAndID;
import Cvt.Courbe.CourbeControleur;
import Cvt.Ctrl.CvtPanelPages;
import Cvt.Export.Box.BoxSelectPrintDocument;
import Cvt.Export.Img.SVGBatikExport;
import Cvt.Export.Pdf.TableProviderExportPDF;
import Cvt.Graphic.NodeObserver;
import Cvt.Graphic.NodeReport;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolCourbe;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolReport;
import Cvt.Help.CvtHelp;
import Cvt.Help.CvtHelpAction;
import Cvt.Launcher.GRIFLicenceConfigPanelAction;
import Cvt.Launcher.GRIFNetworkConfigPanelAction;
import Cvt.Launcher.YearLenghConfigurator;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataTypes;
import Cvt.Option.OptionsTools;
import Cvt.Plugin.PluginActionUtils;
import Cvt.Res.Icon.ComputeManagerIcon;
import Cvt.Res.Icon.ToolCommentIcon;
import Cvt.Res.Icon.ToolDataIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.TxtIcon;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.ToolsMode.ToolsMode;
import Cvt.Update.GRIFUpdateManager;
import Cvt.Util.Compare.CompareDocumentsPanel;
import Cvt.Util.File.GrifDirectories;
import Cvt.Util.Swing.JComboPages;
import Cvt.Util.Swing.PageAndGroupCombo;
import Cvt.Util.Templates.CmdCreateTemplate;
import Cvt.Util.Templates.CmdManageTemplate;

import Sentinel.CvtHasp;

import Util.BoxDialog.BoxDialog;
import Util.CvtDesktop;
import Util.Exception.GrifUIException;
import Util.File.FileChooserUtility;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.Swing.RectangleIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.logging.Level;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * Holds no state beyond the two final fields, so all behaviour lives in the anonymous action
 * classes it registers; each of them reads _appl and _actionMap from the enclosing instance when
 * it runs, not when it is created.
 */
public class ApplActionsCreator {

	/**
	 * Both references are stored as given and used later by every action body. Nothing is
	 * registered here, so createApplActions must be called before the map holds any of these keys.
	 */
	public ApplActionsCreator(Appl appl, GrifActionMap actionMap) {
		_appl = appl;
		_actionMap = actionMap;
	}

	/**
	 * Registers every group in sequence; each builder only calls addAction, so the order decides
	 * registration order in the map but none of the builders reads another's actions.
	 * createActionMenuToolsGraphicsRmk is public and not part of this sequence, so its keys exist
	 * only once some caller invokes it separately.
	 */
	public void createApplActions() {
		this.createActionMenuFile();
		this.createActionMenuFilePrintAndExport();
		this.createActionMenuFileTemplate();
		this.createActionMenuEdit();
		this.createActionMenuEditSelection();
		this.createActionMenuTools();
		this.createActionMenuToolsPage();
		this.createActionMenuToolsGraphics();
		this.createActionMenuToolsGraphicsAlign();
		this.createActionMenuToolsGraphicsFont();
		this.createActionMenuToolsView();
		this.createActionMenuToolsWindows();
		this.createActionMenuDocument();
		this.createActionMenuDataAndCompute_Data();
		this.createActionMenuDataAndCompute_Compute();
		this.createActionMenuGroup();
		this.createActionMenuHelp();
		this.createActionMenuPlugins();
		this.createActionTools();
		this.createActionToolsCourbe();
		this.createActionDebug();

		// Escape returns to the "Select" tool, but only while the current mode reports itself as a
		// "create" mode for the open document; in any other mode the key press does nothing.
		_actionMap.addAction("returntoselecttool", new DocGrifAbstractAction("MENU_NET_SELECT", null, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				Appl appl = doc.getAppl();
				// The mode is checked against appl.getDocument() rather than the doc argument, so
				// the test uses whatever document the application currently considers active.
				if (appl.getCurrentMode().isMode(appl.getDocument(), "create")) {
					appl.getCurrentMode().setCurrentTool("Select");
				}
			}
		});

		// A GrifUIAction for the menu only: addTo hands the menu to the modes object, which builds
		// its own entries, and enabling the action enables that object's tools.
		_actionMap.addAction("modes", new GrifUIAction() {
			@Override
			public Component addTo(JMenu menu) {
				return _appl.getModes().add(menu);
			}

			@Override
			public void setEnabled(boolean enable) {
				_appl.getModes().setToolsEnabled(enable);
			}
		});

		// Unlike "modes", this action can be placed both in a toolbar and in a menu, and it
		// forwards refreshUI so the tool widgets follow language or option changes.
		_actionMap.addAction("tools", new GrifUIAction() {
			@Override
			public Component addTo(JComponent bar) {
				return _appl.getModes().addTools(bar);
			}

			@Override
			public Component addTo(JMenu menu) {
				return _appl.getModes().addTools(menu);
			}

			@Override
			public void setEnabled(boolean enable) {
				_appl.getModes().setToolsEnabled(enable);
			}

			@Override
			public void refreshUI() {
				_appl.getModes().refreshUI();
			}
		});

		_actionMap.addAction("useModes", new GrifUIAction() {
			@Override
			public Component addTo(JComponent bar) {
				// Returning null tells the caller that nothing was added; this happens whenever
				// use modes are turned off for the application, so the control never appears in
				// that case.
				if (!_appl.withUseModes())
					return null;
				return bar.add(_appl.getUseModeCtrl());
			}

			@Override
			public void setEnabled(boolean enable) {
				_appl.getUseModeCtrl().setEnabled(enable);
			}
		});

		// Opens the document option dialog on the use-mode tab at 800×600; like the useModes
		// control it adds no toolbar button when use modes are disabled.
		_actionMap.addAction("useModesEdit", new DocGrifAbstractAction("GLOBAL_EDIT", ResIcon.getIcon("Global.Edit")) {
			public Component addTo(JComponent bar) {
				if (!_appl.withUseModes())
					return null;
				return super.addTo(bar);
			}

			public void actionPerformed(Document doc, ActionEvent ae) {
				// The dialog edits the live document options, so a clone is taken first; it is
				// both the rollback copy on cancel and the "before" value given to
				// doAfterOptionChanged on confirm.
				OptionsTools oldOpts = doc.getDocOptions().clone();
				BoxDialog box = doc.getAppl().getOptionManager().getOptionBox(Appl.getAppl().getFrame(), doc, "OPTION_TAB_004_USEMODE");
				box.setPreferredSize(new Dimension(800, 600));
				// DoModal returns false on cancel; the saved snapshot is then copied back over the
				// edited options, so changes made inside the dialog do not survive.
				if (!box.DoModal())
					doc.getDocOptions().copy(oldOpts, true);
				else {
					OptionsTools newOpts = doc.getDocOptions();
					doc.doAfterOptionChanged(oldOpts, newOpts);
				}
			}
		});
	}

	/**
	 * Base for actions that act on the current View instead of a Document; subclasses implement
	 * only actionPerformed(View).
	 */
	protected abstract class ViewGrifAbstractAction extends GrifAbstractAction {
		public ViewGrifAbstractAction(String name, Icon icon, KeyStroke keyStroke) {
			super(name, icon, keyStroke);
		}

		public ViewGrifAbstractAction(String name, Icon icon) {
			super(name, icon);
		}

		public ViewGrifAbstractAction(String name) {
			super(name);
		}

		/**
		 * With no view open the action just beeps, so subclasses may assume a non-null View.
		 */
		public void actionPerformed(ActionEvent ev) {
			View view = _appl.getView();
			if (view == null)
				Toolkit.getDefaultToolkit().beep();
			else
				actionPerformed(view);
		}

		public abstract void actionPerformed(View view);
	}

	/**
	 * Registers the File menu actions. Actions that need no open document extend
	 * GrifAbstractAction and call into _appl; those that act on a document extend
	 * DocGrifAbstractAction and receive it as an argument.
	 */
	private void createActionMenuFile() {
		_actionMap.addAction("new", new GrifAbstractAction("MENU_FILE_NEW_TEMPLATE", ResIcon.getIcon("NEW_FILE"), KeyStroke.getKeyStroke("ctrl N")) {
			public void actionPerformed(ActionEvent e) {
				_appl.selectedNew();
			}
		});

		_actionMap.addAction("new_blank", new GrifAbstractAction("MENU_FILE_NEW", ResIcon.getIcon("NEW_FILE"), null) {
			public void actionPerformed(ActionEvent e) {
				_appl.selectedNewBlank();
			}
		});

		_actionMap.addAction("open", new GrifAbstractAction("MENU_FILE_OPEN", ResIcon.getIcon("open.gif"), KeyStroke.getKeyStroke("ctrl O")) {
			public void actionPerformed(ActionEvent e) {
				// "open" and "openXML" share selectedOpen and differ only in the string argument,
				// "" here and "xml" for the XML variant.
				_appl.selectedOpen("");
			}
		});

		_actionMap.addAction("openXML", new GrifAbstractAction("MENU_FILE_OPEN_XML", ResIcon.getIcon("open.gif"), KeyStroke.getKeyStroke("ctrl shift O")) {
			public void actionPerformed(ActionEvent e) {
				_appl.selectedOpen("xml");
			}
		});

		_actionMap.addAction("save", new DocGrifAbstractAction("MENU_FILE_SAVE", ResIcon.getIcon("save.gif"), KeyStroke.getKeyStroke("ctrl S")) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				doc.selectedSave();
			}
		});

		_actionMap.addAction("saveAs", new DocGrifAbstractAction("MENU_FILE_SAVEAS", null, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				doc.selectedSaveAs();
			}
		});

		_actionMap.addAction("exportWithoutBank", new DocGrifAbstractAction("MENU_FILE_EXPORT_WITHOUT_BANK", null, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				doc.exportWithoutBank();
			}
		});

		_actionMap.addAction("importDoc", new DocGrifAbstractAction("MENU_FILE_IMPORT_ACTION", ResIcon.getIcon("IMPORT"), null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				// Auto-rename is switched on before the import runs, and the command then goes on
				// the undo stack like other edits.
				CmdImportDocument cmd = new CmdImportDocument(doc);
				cmd.setAutoRename(true);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		_actionMap.addAction("sendMail", new DocGrifAbstractAction("MENU_FILE_SENDMAIL", ResIcon.getIcon("email.gif"), null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				doc.selectedSendMail();
			}
		});

		_actionMap.addAction("close", new GrifAbstractAction("MENU_FILE_CLOSE", null, KeyStroke.getKeyStroke("ctrl F4")) {
			public void actionPerformed(ActionEvent e) {
				_appl.selectedClose();
			}
		});
		// Delegates to the application's recent-files helper for menu attachment, enabling and UI
		// refresh; getKey gives the label key, since this action has no GrifAbstractAction
		// constructor to carry one.
		_actionMap.addAction("recentFile", new GrifUIAction() {
			@Override
			public Component addTo(JMenu menu) throws GrifUIException {
				return _appl._recentFiles.attachToMenu(menu, _appl);
			}

			@Override
			public void setEnabled(boolean enable) {
				_appl._recentFiles.setEnabled(enable);
			}

			@Override
			public void refreshUI() {
				_appl._recentFiles.refreshUI();
			}

			@Override
			public String getKey() {
				return "MENU_FILE_RECENT";
			}
		});

		_actionMap.addAction("exit", new GrifAbstractAction("MENU_FILE_EXIT", null, KeyStroke.getKeyStroke("ctrl Q")) {
			public void actionPerformed(ActionEvent e) {
				_appl.selectedExit();
			}
		});

		_actionMap.addAction("statistics", new DocGrifAbstractAction("MENU_FILE_STAT", null, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				// A modal statistics box built for the current document; it creates no command, so
				// nothing is added to undo.
				StatisticBox statBox = new StatisticBox(_appl.getFrame(), doc, ResCvt.getString("DLG_STAT_INFO"));
				statBox.DoModal();
			}

			@Override
			public String getHelpId() {
				return "Presentation.Menus";
			}
		});

		_actionMap.addAction("generalInfo", new DocGrifAbstractAction("MENU_FILE_PROPERTIES_DOC", null, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdGeneralInfo cmd = new CmdGeneralInfo(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}

			@Override
			public String getHelpId() {
				return "Presentation.Menus";
			}
		});

		_actionMap.addAction("files", new GrifAbstractAction("DLG_EDIT_FILE", ResIcon.getIcon("FILES_16"), null) {
			public void actionPerformed(ActionEvent e) {
				_appl.displayFrame("DLG_EDIT_FILE");
			}
		});

		// The anonymiser command is run with firstdo but never passed to addCommandUndo, so the
		// undo history does not record it.
		_actionMap.addAction("anonymiser", new DocGrifAbstractAction("MENU_DEBUG_ANONYMISER", null, null) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdDocAnonymiser cmd = new CmdDocAnonymiser(doc);
				cmd.firstdo();
			}
		});
	}

	/**
	 * Registers the printing and export actions; most of them share the "Impression" help id so
	 * that context help opens the same topic.
	 */
	private void createActionMenuFilePrintAndExport() {
		_actionMap.addAction("printPageFormat", new DocGrifAbstractAction("MENU_FILE_PRINTFORMAT", ResIcon.getIcon("pagesetup.gif"), null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				doc.getPrintOptions().selectedPageFormat();
				// The frame is revalidated after the page-format dialog so that layout depending
				// on page format is recomputed.
				_appl.getFrame().revalidate();
			}

			@Override
			public String getHelpId() {
				return "Impression";
			}
		});

		_actionMap.addAction("printProperties", new DocGrifAbstractAction("MENU_FILE_PRINTPROPERTIES", null, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				// The PDF table provider is initialised for this document before the box opens,
				// and the box's options and document fields are set directly before DoModal.
				BoxSelectPrintDocument box = BoxSelectPrintDocument.create(doc.getAppl().getCurrentModal());
				TableProviderExportPDF tableProviderExportPDF = Appl.getAppl().getTableProviderExportPDF();
				tableProviderExportPDF.init(doc);
				box._options = doc.getPrintOptions();
				box._doc = doc;
				box.DoModal();
			}

			@Override
			public String getHelpId() {
				return "Impression";
			}
		});

		_actionMap.addAction("print", new DocGrifAbstractAction("MENU_FILE_PRINT", ResIcon.getIcon("print.gif"), KeyStroke.getKeyStroke("ctrl P")) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				doc.selectedPrint();
			}

			@Override
			public String getHelpId() {
				return "Impression";
			}
		});

		_actionMap.addAction("saveToRtf", new DocGrifAbstractAction("MENU_FILE_SAVERTF", null, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				doc.selectedSaveToRtf();
			}

			@Override
			public String getHelpId() {
				return "enregistrer.Enregistrer.fichier.rtf";
			}
		});

		_actionMap.addAction("exportSVG", new DocGrifAbstractAction("MENU_FILE_EXPORT_SVG", null, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				// When nothing is selected the whole page is exported with no question asked.
				// Otherwise the user picks between two buttons: a response of -1 cancels the
				// export, and a response of 1, the second entry of buttons, limits the export to
				// the selection.
				boolean emptySel = doc.getGraphicManager().getSelectedGraphs().isEmpty();
				boolean selectedOnly = false;
				if (!emptySel) {
					String[] buttons = { ResCvt.getString("MENU_FILE_EXPORT_SVG_ONSEL_PAGE"), ResCvt.getString("MENU_FILE_EXPORT_SVG_ONSEL_SEL") };
					int resp = CvtOptionPane.showOptionDialog(_appl.getFrame(), ResCvt.getString("MENU_FILE_EXPORT_SVG_ONSEL"), ResCvt.getString("MENU_FILE_EXPORT_SVG"),
							2, 3, null, buttons, buttons[1]);
					if (resp == -1)
						return;
					selectedOnly = (resp == 1);
				}
				// The export command is run but not added to undo, since it produces an external
				// file rather than a document change.
				SVGBatikExport cmd = new SVGBatikExport(doc, selectedOnly, 10);
				cmd.firstdo();
			}
		});
	}

	/**
	 * Registers the template actions. Creating a new document from a template and importing one
	 * need no document; saving or managing templates does.
	 */
	private void createActionMenuFileTemplate() {
		_actionMap.addAction("newFromTemplate", new GrifAbstractAction("MENU_OPEN_TEMPLATE", ResIcon.getIcon("NEW_FILE"), null) {
			public void actionPerformed(ActionEvent e) {
				_appl.selectedNewFromTemplate();
			}
		});

		_actionMap.addAction("importTemplate", new GrifAbstractAction("MENU_IMPORT_TEMPLATE", ResIcon.getIcon("IMPORT"), null) {
			public void actionPerformed(ActionEvent e) {
				_appl.selectedImportTemplate();
			}
		});

		_actionMap.addAction("saveAsTemplate", new DocGrifAbstractAction("MENU_SAVE_AS_TEMPLATE", ResIcon.getIcon("save.gif"), null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdCreateTemplate cmd = new CmdCreateTemplate(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		_actionMap.addAction("manageTemplate", new DocGrifAbstractAction("MENU_MANAGE_TEMPLATE", ResIcon.getIcon("open.gif"), null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdManageTemplate cmd = new CmdManageTemplate(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		// Runs the same command as "saveAsTemplate" and then also records the produced file as the
		// default template in the application options.
		_actionMap.addAction("setDefaultTemplate", new DocGrifAbstractAction("MENU_DEFAULT_TEMPLATE", ResIcon.getIcon("save.gif"), null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdCreateTemplate cmd = new CmdCreateTemplate(doc);
				cmd.firstdo();
				File file = cmd.getTemplateFile();
				doc.addCommandUndo(cmd);
				// getTemplateFile may be null, for example when no file was produced; the
				// default-template option is then left unchanged. changeIndice is called after
				// setProperty so that the change is registered.
				if (file != null) {
					OptionsTools opt = _appl.getApplOptions();
					opt.setProperty("Template", "Default", file.toString());
					opt.changeIndice();
				}
			}
		});
	}

	/**
	 * Registers the Edit menu actions, each bound to its usual Ctrl shortcut.
	 */
	private void createActionMenuEdit() {
		_actionMap.addAction("undo", new DocGrifAbstractAction("MENU_EDIT_UNDO", ResIcon.getIcon("undo.gif"), KeyStroke.getKeyStroke("ctrl Z")) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				doc.selectedUndo();
			}
		});

		_actionMap.addAction("redo", new DocGrifAbstractAction("MENU_EDIT_REDO", ResIcon.getIcon("redo.gif"), KeyStroke.getKeyStroke("ctrl shift Z")) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				doc.selectedRedo();
			}
		});

		_actionMap.addAction("copy", new DocGrifAbstractAction("MENU_EDIT_COPY", ResIcon.getIcon("copy.gif"), KeyStroke.getKeyStroke("ctrl C")) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				doc.selectedCopy();
			}

			@Override
			public String getHelpId() {
				return "AideSaisie.CCRSansRenvoi";
			}
		});

		_actionMap.addAction("cut", new DocGrifAbstractAction("MENU_EDIT_CUT", ResIcon.getIcon("cut.gif"), KeyStroke.getKeyStroke("ctrl X")) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				doc.selectedCut();
			}

			@Override
			public String getHelpId() {
				return "AideSaisie.CCRSansRenvoi";
			}
		});

		_actionMap.addAction("paste", new DocGrifAbstractAction("MENU_EDIT_PASTE", ResIcon.getIcon("paste.gif"), KeyStroke.getKeyStroke("ctrl V")) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				// All three paste variants return silently unless the current mode is a create
				// mode, so pasting cannot happen in the other modes.
				if (!_appl.getCurrentMode().isCreateMode())
					return;
				// The cursor in use before the paste is saved and restored afterwards, rather than
				// being reset to the default cursor.
				Cursor oldCursor = _appl.getApplCursor();
				_appl.setApplCursor(Cursor.WAIT_CURSOR);
				doc.selectedPaste();
				_appl.setApplCursor(oldCursor);
			}

			@Override
			public String getHelpId() {
				return "AideSaisie.CC";
			}
		});

		_actionMap.addAction("pasteAndRenum", new DocGrifAbstractAction("MENU_EDIT_PASTE_RENUM", ResIcon.getIcon("paste-renum.gif"), KeyStroke.getKeyStroke("ctrl R")) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				if (!_appl.getCurrentMode().isCreateMode())
					return;
				doc.selectedPasteAndRenum();
			}

			@Override
			public String getHelpId() {
				return "AideSaisie.CCRSansRenvoi";
			}
		});

		_actionMap.addAction("multiplepaste", new DocGrifAbstractAction("MENU_EDIT_MULTIPLE_PASTE", ResIcon.getIcon("multiplepaste.gif")) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				if (!_appl.getCurrentMode().isCreateMode())
					return;
				doc.selectedMultiplePaste();
			}
		});

		_actionMap.addAction("remove", new DocGrifAbstractAction("MENU_EDIT_REMOVE", ResIcon.getIcon("TRASH"), KeyStroke.getKeyStroke("DELETE")) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				doc.selectedDelete();
			}
		});

		_actionMap.addAction("selectAll", new DocGrifAbstractAction("MENU_EDIT_SELECT_ALL", null, KeyStroke.getKeyStroke("ctrl A")) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				doc.selectedSelectAll();
			}
		});

		_actionMap.addAction("selectNone", new DocGrifAbstractAction("MENU_EDIT_SELECT_NONE") {
			public void actionPerformed(Document doc, ActionEvent ae) {
				doc.selectedSelectNone();
			}
		});

		_actionMap.addAction("property", new DocGrifAbstractAction("MENU_EDIT_PROPERTY", ResIcon.getIcon("Global.Edit"), KeyStroke.getKeyStroke("alt ENTER")) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				// Opens the property editor only for the primary selected graph, and only when
				// that graph allows it and the document is not read-only; with no selection
				// nothing happens.
				ToolGraph grf = doc.getGraphicManager().getSelectedGraph();
				if (grf == null)
					return;
				if (grf.isPropertiesModificable() && !doc.isReadOnly())
					grf.setProperties();
			}
		});

		_actionMap.addAction(GLOBAL_ACTION, new DocGrifAbstractAction("MENU_TOOLS_MODIFY_GLOBAL", null, KeyStroke.getKeyStroke("ctrl shift H")) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				// The global variant passes the code array {2, 1} and applies to the whole
				// document (setActionOnlySelect(false)); SELECT_ACTION below passes a longer code
				// array and acts only on the selection.
				CmdGlobalAction cmd = new CmdGlobalAction(doc, new int[] { 2, 1 });
				cmd.setActionOnlySelect(false);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		_actionMap.addAction(SELECT_ACTION, new DocGrifAbstractAction("MENU_TOOLS_MODIFY_SELECT", null, KeyStroke.getKeyStroke("ctrl H")) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdGlobalAction cmd = new CmdGlobalAction(doc, new int[] { 4, 16, 2, 1, 128 });
				cmd.setActionOnlySelect(true);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});
	}

	/**
	 * Registers the three connectivity-based selection actions (connected, downstream, upstream),
	 * which share one shape.
	 */
	private void createActionMenuEditSelection() {
		_actionMap.addAction("connexSelect", new DocGrifAbstractAction("MENU_EDIT_SELECT_CONNEX", null, KeyStroke.getKeyStroke("ctrl shift A")) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				// Before selecting, the application is switched to one of its create modes with
				// the Select tool active; the resulting selection is therefore visible and
				// editable, and updateAllView repaints every view afterwards.
				ToolsMode createMode = _appl.getModes().getACreateMode();
				_appl.getModes().setValue(createMode);
				createMode.setCurrentTool("Select");
				doc.getGraphicManager().selectConnexGraph();
				_appl.updateAllView();
			}

			@Override
			public String getHelpId() {
				return "AideSaisie.Connex";
			}
		});

		_actionMap.addAction("avalSelect", new DocGrifAbstractAction("MENU_EDIT_SELECT_AVAL", null, KeyStroke.getKeyStroke("shift F4")) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				ToolsMode createMode = _appl.getModes().getACreateMode();
				_appl.getModes().setValue(createMode);
				createMode.setCurrentTool("Select");
				doc.getGraphicManager().selectDownStreamGraph();
				_appl.updateAllView();
			}

			@Override
			public String getHelpId() {
				return "AideSaisie.Connex";
			}
		});

		_actionMap.addAction("amontSelect", new DocGrifAbstractAction("MENU_EDIT_SELECT_AMONT", null, KeyStroke.getKeyStroke("F4")) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				ToolsMode createMode = _appl.getModes().getACreateMode();
				_appl.getModes().setValue(createMode);
				createMode.setCurrentTool("Select");
				doc.getGraphicManager().selectUpStreamGraph();
				_appl.updateAllView();
			}

			@Override
			public String getHelpId() {
				return "AideSaisie.Connex";
			}
		});
	}

	/**
	 * Registers Tools menu actions for document and application options, selection info, document
	 * comparison and year-length setup.
	 */
	private void createActionMenuTools() {
		_actionMap.addAction("optionsDoc", new DocGrifAbstractAction("MENU_TOOLS_OPTIONS_DOC", null, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdChgOptionDoc cmd = new CmdChgOptionDoc(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		// Application options are cloned first; the snapshot is not used for rollback here and
		// serves only as the "before" value given to doAfterOptionChanged.
		_actionMap.addAction("optionsAppl", new GrifAbstractAction("MENU_TOOLS_OPTIONS_APPL", null, null) {
			public void actionPerformed(ActionEvent e) {
				OptionsTools oldOpts = _appl.getApplOptions().clone();
				BoxDialog box = _appl._optionManager.getOptionBox(_appl.getFrame(), _appl);
				// On confirm the indices of both option sets are bumped. If a document is open and
				// the "Synchrodoc" option is true, an undoable CmdChgOptionDoc copies the
				// application's document options into it before the change notification runs.
				if (box.DoModal()) {
					_appl.getApplOptions().changeIndice();
					_appl.getDocOptions().changeIndice();
					Document doc = _appl.getDocument();
					if (doc != null && (Boolean) _appl.getApplOptions().getProperty("Options", "Synchrodoc")) {
						CmdChgOptionDoc cmd = new CmdChgOptionDoc(doc, _appl.getDocOptions());
						cmd.firstdo();
						doc.addCommandUndo(cmd);
					}
					_appl.doAfterOptionChanged(oldOpts, _appl.getApplOptions());
				}
			}
		});

		_actionMap.addAction("infoselect", new DocGrifAbstractAction("MENU_TOOLS_SELECTION_INFO", null, KeyStroke.getKeyStroke("ctrl alt I")) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				// DoVisible is used instead of DoModal, so the selection info box stays open while
				// the user keeps working.
				BoxSelectionInfo box = new BoxSelectionInfo(_appl.getFrame(), _appl);
				box.DoVisible();
			}
		});

		_actionMap.addAction("compareDocs", new GrifAbstractAction("MENU_TOOLS_COMPARE_DOCS") {
			public void actionPerformed(ActionEvent e) {
				DefaultBoxDialogEx box = new DefaultBoxDialogEx(_appl.getFrame(), new CompareDocumentsPanel());
				box.DoVisible();
			}
		});

		_actionMap.addAction("yearLenghtSetUp", new GrifAbstractAction("MENU_TOOLS_YEAR_DURATION_SETUP") {
			public void actionPerformed(ActionEvent e) {
				YearLenghConfigurator.setUpYearLenght(_appl.getFrame());
			}
		});
	}

	/**
	 * Registers the page navigation widgets and the page-level commands (new, manage, change,
	 * resize).
	 */
	private void createActionMenuToolsPage() {
		_actionMap.addAction("page-combo-select", new GrifUIAction() {
			JComboPages m_ChoicePage;

			// The combo is created lazily on first use and then kept in this action instance, so
			// addTo and setEnabled always work on the same combo.
			public JComboPages getChoicePage() {
				if (m_ChoicePage == null)
					this.m_ChoicePage = new JComboPages(_appl.getPages());
				return m_ChoicePage;
			}

			@Override
			public Component addTo(JComponent bar) {
				// Each addTo wraps the one shared combo in a fresh borderless panel; a Swing
				// component has a single parent, so adding to a second bar moves the combo into
				// that bar.
				JPanel panel = new JPanel();
				panel.setBorder(BorderFactory.createEmptyBorder());
				panel.add(getChoicePage());
				bar.add(panel);
				return panel;
			}

			@Override
			public void setEnabled(boolean enable) {
				this.getChoicePage().setEnabled(enable);
			}
		});

		_actionMap.addAction("page-group-combo-select", new GrifUIAction() {
			PageAndGroupCombo m_ChoicePage;

			public PageAndGroupCombo getChoicePage() {
				if (m_ChoicePage == null)
					this.m_ChoicePage = new PageAndGroupCombo(_appl, true);
				return m_ChoicePage;
			}

			@Override
			public Component addTo(JComponent bar) {
				JPanel panel = new JPanel();
				panel.setBorder(BorderFactory.createEmptyBorder());
				panel.add(getChoicePage());
				bar.add(panel);
				return panel;
			}

			@Override
			public void setEnabled(boolean enable) {
				this.getChoicePage().setEnabled(enable);
			}
		});

		_actionMap.addAction("page-button-select", new GrifUIAction() {
			@Override
			public Component addTo(JComponent bar) {
				// A new page panel is built on every addTo and registered as a change listener on
				// the page list, so each toolbar gets its own panel that follows page changes.
				CvtPanelPages pages = new CvtPanelPages(_appl.getPages());
				_appl.getPages().addChangeListener(pages);
				bar.add(pages);
				return pages;
			}
		});

		_actionMap.addAction("page-new", new DocGrifAbstractAction("MENU_TOOLS_PAGE_NEW", ResIcon.getIcon("NEW_PAGE"), null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				doc.selectedPageNew(true);
			}
		});

		_actionMap.addAction("page-administrator", new DocGrifAbstractAction("MENU_TOOLS_PAGE_MANAGER", null, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdPageAdministrator cmd = new CmdPageAdministrator(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		_actionMap.addAction("changePage", new DocGrifAbstractAction("MENU_TOOLS_PAGE_CHANGE", null, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdPageChange cmd = new CmdPageChange(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		_actionMap.addAction("increasePage", new DocGrifAbstractAction("MENU_TOOLS_INCREASEPAGE", null, KeyStroke.getKeyStroke(KeyEvent.VK_ADD, 2)) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				Page page = doc.getCurrentPage();
				if (page == null)
					return;
				// Scales the current page by 1.25; "decreasePage" uses 0.8, and because 1.25 × 0.8
				// = 1, one step up and one step down are reciprocal factors. With no current page
				// nothing happens.
				CmdPageResize resize = new CmdPageResize(doc, page, 1.25);
				resize.firstdo();
				doc.addCommandUndo(resize);
				Dimension dim = page.getSize();
				// The page size is read after the command has run, so the popup shows the new
				// dimensions, for example "Dimension(1200,850)", for 1000 ms.
				doc.getAppl().displayPopupMessage("Dimension(" + dim.width + "," + dim.height + ")", 1000);
			}

			@Override
			public String getHelpId() {
				return "AideSaisie.PageSize";
			}
		});

		_actionMap.addAction("decreasePage", new DocGrifAbstractAction("MENU_TOOLS_DECREASEPAGE", null, KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, 2)) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				Page page = doc.getCurrentPage();
				if (page == null)
					return;
				CmdPageResize resize = new CmdPageResize(doc, page, 0.8);
				resize.firstdo();
				doc.addCommandUndo(resize);
				Dimension dim = page.getSize();
				doc.getAppl().displayPopupMessage("Dimension(" + dim.width + "," + dim.height + ")", 1000);
			}

			@Override
			public String getHelpId() {
				return "AideSaisie.PageSize";
			}
		});

		_actionMap.addAction("newPageSize", new DocGrifAbstractAction("MENU_TOOLS_NEW_PAGE_SIZE", null, KeyStroke.getKeyStroke(KeyEvent.VK_DIVIDE, 2)) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				Page page = doc.getCurrentPage();
				if (page == null)
					return;
				// Opens the editor for the current page's size; the undo entry is added in the
				// same way as for the fixed-factor resizes.
				CmdPageEdit resize = new CmdPageEdit(doc, page);
				resize.firstdo();
				doc.addCommandUndo(resize);
			}

			@Override
			public String getHelpId() {
				return "AideSaisie.PageSize";
			}
		});

		_actionMap.addAction("resetPageSizes", new DocGrifAbstractAction("MENU_TOOLS_PAGE_SIZE_RESET") {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				// Works page by page. For each page it clones the document options, sets the
				// default page width to 1200 and height to 850, applies them with an option
				// command, and then resizes the page to doc.getStandardSizePage(). All steps go
				// into one CmdArray, so a single undo reverts the whole reset.
				Iterator<Page> pagesIt = doc.getGraphicManager().pageIterator();
				CmdArray cmds = new CmdArray(doc);
				while (pagesIt.hasNext()) {
					Page page = pagesIt.next();
					OptionsTools newoptions = doc.getDocOptions().clone();
					newoptions.setProperty("Display", "DefaultPgW", 1200);
					newoptions.setProperty("Display", "DefaultPgH", 850);
					CmdChgOptionDoc modifOpts = new CmdChgOptionDoc(doc, newoptions);
					modifOpts.firstdo();
					cmds.add(modifOpts);
					// The option command for the same iteration has already run when
					// getStandardSizePage is read, and the returned size is wrapped in a new
					// Dimension before being given to the command.
					CmdPageResize resize = new CmdPageResize(doc, page, new Dimension(doc.getStandardSizePage()), 1.0);
					resize.firstdo();
					cmds.add(resize);
				}
				// A document with no pages still adds an empty CmdArray to undo.
				doc.addCommandUndo(cmds);
			}

			@Override
			public String getHelpId() {
				return "AideSaisie.PageSize";
			}
		});
	}

	/**
	 * Registers z-order, link straightening and reversal, and glue commands; each one runs with
	 * firstdo and is then pushed to undo.
	 */
	private void createActionMenuToolsGraphics() {
		_actionMap.addAction("raise", new DocGrifAbstractAction("MENU_TOOLS_RAISE", null, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdGraphicsRaise cmd = new CmdGraphicsRaise(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		_actionMap.addAction("lower", new DocGrifAbstractAction("MENU_TOOLS_LOWER", null, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdGraphicsLower cmd = new CmdGraphicsLower(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		_actionMap.addAction("redressLink", new DocGrifAbstractAction("MENU_TOOLS_LINK_REDRESS", ResIcon.getIcon("liendroit.gif"), null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdLinksRedress cmd = new CmdLinksRedress(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		_actionMap.addAction("reverseLink", new DocGrifAbstractAction("MENU_TOOLS_LINK_REVERSE", null, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdLinksReverse cmd = new CmdLinksReverse(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		_actionMap.addAction("glueCreate", new DocGrifAbstractAction("DLG_GLUE_GLUE", ResIcon.getIcon("glue.gif"), null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdGlueCreate createGlue = new CmdGlueCreate(doc);
				createGlue.firstdo();
				doc.addCommandUndo(createGlue);
			}

			@Override
			public String getHelpId() {
				return "AideSaisie.Glue";
			}
		});

		_actionMap.addAction("glueDelete", new DocGrifAbstractAction("DLG_GLUE_UNGLUE", ResIcon.getIcon("unglue.gif"), null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdGlueDestroy delGlue = new CmdGlueDestroy(doc);
				delGlue.firstdo();
				doc.addCommandUndo(delGlue);
			}

			@Override
			public String getHelpId() {
				return "AideSaisie.Glue";
			}
		});

	}

	/**
	 * Registers the text and shape styling actions. Bold, italic, underline, colour and size are
	 * toolbar-contextual and each creates a fresh command per click. The "Plus" variants use
	 * chooser actions that build their commands through a factory.
	 */
	private void createActionMenuToolsGraphicsFont() {
		_actionMap.addAction("rectFontBold", new ContextualGrifAbstractAction("DLG_TXTPAINT_BOLD", CmdGraphEditFontBold.ICON_BOLD, KeyStroke.getKeyStroke("ctrl G")) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdGraphEditFont cmd = new CmdGraphEditFontBold(doc);
				// All text commands in this method call setCfgID(1) before running; the shape
				// outline and background commands do not set an id.
				cmd.setCfgID(1);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});
		_actionMap.addAction("rectFontItalic", new ContextualGrifAbstractAction("DLG_TXTPAINT_ITALIC", CmdGraphEditFontItalic.ICON_ITALIC, KeyStroke.getKeyStroke("ctrl I")) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdGraphEditFont cmd = new CmdGraphEditFontItalic(doc);
				cmd.setCfgID(1);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});
		_actionMap.addAction("rectFontUnderlined",
				new ContextualGrifAbstractAction("DLG_TXTPAINT_UNDERLINE", CmdGraphEditFontUnderline.ICON_UNDERLINED, KeyStroke.getKeyStroke("ctrl U")) {
					public void actionPerformed(Document doc, ActionEvent ae) {
						CmdGraphEditFont cmd = new CmdGraphEditFontUnderline(doc);
						cmd.setCfgID(1);
						cmd.firstdo();
						doc.addCommandUndo(cmd);
					}
				});

		_actionMap.addAction("rectFontColor", new ContextualGrifAbstractAction("DLG_TXTPAINT_COLOR", CmdGraphEditFontColor.LAST_USED_COLOR_ICON, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdGraphEditFontColor cmd = new CmdGraphEditFontColor(doc);
				cmd.setCfgID(1);
				// Holding Ctrl while triggering the action sets setAskCfgObject, so the same
				// button can apply the last used colour or prompt for one.
				cmd.setAskCfgObject(isCtrlPressed(ae));
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});
		// The factory lets ColorChooserAction create a new, correctly configured command for each
		// colour picked instead of reusing one instance; it applies the same setCfgID(1) as the
		// direct action.
		final CmdGraphEditCfgFactory rectFontColorFactory = new CmdGraphEditCfgFactory() {
			@Override
			public CmdGraphEditCfg createCommand(Document doc) {
				CmdGraphEditFontColor cmd = new CmdGraphEditFontColor(doc);
				cmd.setCfgID(1);
				return cmd;
			}
		};

		_actionMap.addAction("rectFontColorPlus", new ColorChooserAction("DLG_TXTPAINT_COLOR", rectFontColorFactory));

		_actionMap.addAction("rectFontSize", new ContextualGrifAbstractAction("DLG_TXTPAINT_FONT_SIZE", CmdGraphEditFontSize.LAST_USED_SIZE_ICON, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdGraphEditFontSize cmd = new CmdGraphEditFontSize(doc);
				cmd.setCfgID(1);
				cmd.setAskCfgObject(isCtrlPressed(ae));
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});
		final CmdGraphEditCfgFactory rectFontSizeFactory = new CmdGraphEditCfgFactory() {
			@Override
			public CmdGraphEditCfg createCommand(Document doc) {
				CmdGraphEditFontSize cmd = new CmdGraphEditFontSize(doc);
				cmd.setCfgID(1);
				return cmd;
			}
		};

		_actionMap.addAction("rectFontSizePlus", new SizeChooserAction("DLG_TXTPAINT_FONT_SIZE", rectFontSizeFactory));

		_actionMap.addAction("rectPaintColor", new ContextualGrifAbstractAction("DLG_SHAPEPAINT_BORDER_COLOR", CmdGraphEditShapeOutlineColor.LAST_USED_COLOR_ICON, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdGraphEditShapeOutlineColor cmd = new CmdGraphEditShapeOutlineColor(doc);
				cmd.setAskCfgObject(isCtrlPressed(ae));
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});
		final CmdGraphEditCfgFactory rectPainColorFactory = new CmdGraphEditCfgFactory() {
			@Override
			public CmdGraphEditCfg createCommand(Document doc) {
				return new CmdGraphEditShapeOutlineColor(doc);
			}
		};

		_actionMap.addAction("rectPaintColorPlus", new ColorChooserAction("DLG_SHAPEPAINT_BORDER_COLOR", rectPainColorFactory));

		_actionMap.addAction("rectBackGroundColor", new ContextualGrifAbstractAction("DLG_SHAPEPAINT_BACKGROUND_COLOR", CmdGraphEditShapeBgColor.LAST_USED_COLOR_ICON, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdGraphEditShapeBgColor cmd = new CmdGraphEditShapeBgColor(doc);
				cmd.setAskCfgObject(isCtrlPressed(ae));
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});
		final CmdGraphEditCfgFactory rectBgColorFactory = new CmdGraphEditCfgFactory() {
			@Override
			public CmdGraphEditCfg createCommand(Document doc) {
				return new CmdGraphEditShapeBgColor(doc);
			}
		};

		_actionMap.addAction("rectBackGroundColorPlus", new ColorChooserAction("DLG_SHAPEPAINT_BACKGROUND_COLOR", rectBgColorFactory));

		// Copying a font only stores the selected graph as the last configuration through a static
		// setter, so nothing is changed and no undo entry is made; with no selection it returns.
		_actionMap.addAction("copyFont", new ContextualGrifAbstractAction("MENU_EDIT_COPY_FONT", ResIcon.getIcon("COPY_FONT"), null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				ToolGraph selected = doc.getGraphicManager().getSelectedGraph();
				if (selected == null)
					return;
				CmdGraphCopyFont.setLastCfg(selected);
			}
		});

		_actionMap.addAction("pasteFont", new ContextualGrifAbstractAction("MENU_EDIT_PASTE_FONT", ResIcon.getIcon("PASTE_FONT"), null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				// Pasting applies the stored configuration without asking for a reference
				// (setAskForReference(false)) and is undoable.
				CmdGraphCopyFont cmd = new CmdGraphCopyFont(doc);
				cmd.setAskForReference(false);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

	}

	/**
	 * Registers twelve alignment actions. The first six pass codes 0 to 5 in the order left,
	 * center, right, top, middle, bottom; the "2" set passes the same codes with an extra true
	 * flag and uses different icons.
	 */
	private void createActionMenuToolsGraphicsAlign() {
		_actionMap.addAction("align-left", new DocGrifAbstractAction("MENU_TOOLS_ALIGN_LEFT", ResIcon.getIcon("alignleft.gif"), null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdGraphicsAlignment cmd = new CmdGraphicsAlignment(doc, 0);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}

			@Override
			public String getHelpId() {
				return "AideSaisie.Alignement";
			}
		});

		_actionMap.addAction("align-center", new DocGrifAbstractAction("MENU_TOOLS_ALIGN_CENTER", ResIcon.getIcon("aligncenter.gif"), null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdGraphicsAlignment cmd = new CmdGraphicsAlignment(doc, 1);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}

			@Override
			public String getHelpId() {
				return "AideSaisie.Alignement";
			}
		});

		_actionMap.addAction("align-right", new DocGrifAbstractAction("MENU_TOOLS_ALIGN_RIGHT", ResIcon.getIcon("alignright.gif"), null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdGraphicsAlignment cmd = new CmdGraphicsAlignment(doc, 2);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}

			@Override
			public String getHelpId() {
				return "AideSaisie.Alignement";
			}
		});

		_actionMap.addAction("align-top", new DocGrifAbstractAction("MENU_TOOLS_ALIGN_TOP", ResIcon.getIcon("aligntop.gif"), null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdGraphicsAlignment cmd = new CmdGraphicsAlignment(doc, 3);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}

			@Override
			public String getHelpId() {
				return "AideSaisie.Alignement";
			}
		});

		_actionMap.addAction("align-middle", new DocGrifAbstractAction("MENU_TOOLS_ALIGN_MIDDLE", ResIcon.getIcon("aligncenter-horiz.gif"), null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdGraphicsAlignment cmd = new CmdGraphicsAlignment(doc, 4);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}

			@Override
			public String getHelpId() {
				return "AideSaisie.Alignement";
			}
		});

		_actionMap.addAction("align-bottom", new DocGrifAbstractAction("MENU_TOOLS_ALIGN_BOTTOM", ResIcon.getIcon("alignbottom.gif"), null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdGraphicsAlignment cmd = new CmdGraphicsAlignment(doc, 5);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}

			@Override
			public String getHelpId() {
				return "AideSaisie.Alignement";
			}
		});
		_actionMap.addAction("align-left2", new DocGrifAbstractAction("MENU_TOOLS_ALIGN_LEFT", ResIcon.getIcon("alignleft2.gif"), null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdGraphicsAlignment cmd = new CmdGraphicsAlignment(doc, 0, true);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}

			@Override
			public String getHelpId() {
				return "AideSaisie.Alignement";
			}
		});

		_actionMap.addAction("align-center2", new DocGrifAbstractAction("MENU_TOOLS_ALIGN_CENTER", ResIcon.getIcon("aligncenter2.gif"), null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdGraphicsAlignment cmd = new CmdGraphicsAlignment(doc, 1, true);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}

			@Override
			public String getHelpId() {
				return "AideSaisie.Alignement";
			}
		});

		_actionMap.addAction("align-right2", new DocGrifAbstractAction("MENU_TOOLS_ALIGN_RIGHT", ResIcon.getIcon("alignright2.gif"), null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdGraphicsAlignment cmd = new CmdGraphicsAlignment(doc, 2, true);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}

			@Override
			public String getHelpId() {
				return "AideSaisie.Alignement";
			}
		});

		_actionMap.addAction("align-top2", new DocGrifAbstractAction("MENU_TOOLS_ALIGN_TOP", ResIcon.getIcon("aligntop2.gif"), null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdGraphicsAlignment cmd = new CmdGraphicsAlignment(doc, 3, true);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}

			@Override
			public String getHelpId() {
				return "AideSaisie.Alignement";
			}
		});

		_actionMap.addAction("align-middle2", new DocGrifAbstractAction("MENU_TOOLS_ALIGN_MIDDLE", ResIcon.getIcon("aligncenter-horiz2.gif"), null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdGraphicsAlignment cmd = new CmdGraphicsAlignment(doc, 4, true);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}

			@Override
			public String getHelpId() {
				return "AideSaisie.Alignement";
			}
		});

		_actionMap.addAction("align-bottom2", new DocGrifAbstractAction("MENU_TOOLS_ALIGN_BOTTOM", ResIcon.getIcon("alignbottom2.gif"), null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdGraphicsAlignment cmd = new CmdGraphicsAlignment(doc, 5, true);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}

			@Override
			public String getHelpId() {
				return "AideSaisie.Alignement";
			}
		});
	}

	/**
	 * Registers the dimension actions for a selection and for the whole document. Each single
	 * action has a document-wide twin bound to the same key with Ctrl added (F9, F11, F12).
	 */
	public void createActionMenuToolsGraphicsRmk() {
		// The icon is a rectangle as wide as the frame's icon size and half as tall, with a black
		// colour argument.
		_actionMap.addAction("rmkDimEdit", new ContextualGrifAbstractAction("MENU_EDIT_RMK_DIMENSION_EDIT", new RectangleIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize() / 2, null,
				Color.BLACK), KeyStroke.getKeyStroke("alt F9")) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdEditRmkDimension cmd = new CmdEditRmkDimension(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		_actionMap.addAction("rmkDimReset", new ContextualGrifAbstractAction("MENU_EDIT_RMK_DIMENSION_RESET", null, KeyStroke.getKeyStroke("F9")) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdEditRmkDimension cmd = new CmdEditRmkDimension(doc);
				// A dimension of (-1, -1) is the value this reset passes to the edit command in
				// place of a real size; the whole-document reset passes the same value.
				cmd.setNewDimension(new Dimension(-1, -1));
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		_actionMap.addAction("rmkDimResetDoc", new ContextualGrifAbstractAction("MENU_EDIT_RMK_DIMENSION_RESET_WHOLE_DOC", null, KeyStroke.getKeyStroke("ctrl F9")) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				// Selection is cleared before the loop, then one command per page is pinned to
				// that page with setCurrentPage. Collecting them in a CmdArray makes the
				// whole-document change a single undo step.
				Iterator<Page> pgs = doc.getGraphicManager().pageIterator();
				doc.getGraphicManager().clearAllSelection();
				CmdArray cmds = new CmdArray(doc);
				while (pgs.hasNext()) {
					Page page = pgs.next();
					CmdEditRmkDimension cmd = new CmdEditRmkDimension(doc);
					cmd.setCurrentPage(page);
					cmd.setNewDimension(new Dimension(-1, -1));
					cmd.firstdo();
					cmds.add(cmd);
				}
				doc.addCommandUndo(cmds);
			}
		});

		// The text icon is built once and shared by the single and whole-document adjust actions,
		// so both show the same glyph; the max-adjust pair shares adjustMaxIcon in the same way.
		TxtIcon adjustIcon = new TxtIcon("ab");
		adjustIcon.setOutline(true);
		adjustIcon.setFont("Monospaced", 10, 0);
		_actionMap.addAction("rmkDimAdjust", new ContextualGrifAbstractAction("MENU_EDIT_RMK_DIMENSION_ADJUST", adjustIcon, KeyStroke.getKeyStroke("F11")) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdEditRmkDimensionAuto cmd = new CmdEditRmkDimensionAuto(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		_actionMap.addAction("rmkDimAdjustDoc", new ContextualGrifAbstractAction("MENU_EDIT_RMK_DIMENSION_ADJUST_WHOLE_DOC", adjustIcon, KeyStroke.getKeyStroke("ctrl F11")) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				Iterator<Page> pgs = doc.getGraphicManager().pageIterator();
				doc.getGraphicManager().clearAllSelection();
				CmdArray cmds = new CmdArray(doc);
				while (pgs.hasNext()) {
					Page page = pgs.next();
					CmdEditRmkDimensionAuto cmd = new CmdEditRmkDimensionAuto(doc);
					cmd.setCurrentPage(page);
					cmd.firstdo();
					cmds.add(cmd);
				}
				doc.addCommandUndo(cmds);
			}
		});

		TxtIcon adjustMaxIcon = new TxtIcon(" a ");
		adjustMaxIcon.setOutline(true);
		adjustMaxIcon.setFont("Monospaced", 10, 0);

		_actionMap.addAction("rmkDimAdjustMax", new ContextualGrifAbstractAction("MENU_EDIT_RMK_DIMENSION_ADJUST_MAX", adjustMaxIcon, KeyStroke.getKeyStroke("F12")) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdEditRmkDimensionAutoMax cmd = new CmdEditRmkDimensionAutoMax(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		_actionMap.addAction("rmkDimAdjustMaxDoc", new ContextualGrifAbstractAction("MENU_EDIT_RMK_DIMENSION_ADJUST_MAX_WHOLE_DOC", adjustMaxIcon, KeyStroke.getKeyStroke("ctrl F12")) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				Iterator<Page> pgs = doc.getGraphicManager().pageIterator();
				doc.getGraphicManager().clearAllSelection();
				CmdArray cmds = new CmdArray(doc);
				while (pgs.hasNext()) {
					Page page = pgs.next();
					CmdEditRmkDimensionAutoMax cmd = new CmdEditRmkDimensionAutoMax(doc);
					cmd.setCurrentPage(page);
					cmd.firstdo();
					cmds.add(cmd);
				}
				doc.addCommandUndo(cmds);
			}
		});

	}

	/**
	 * Registers the zoom widgets, zoom steps, page refresh and the zoom frame.
	 */
	private void createActionMenuToolsView() {
		// The label is created once per action; refreshUI reloads its text from the resource
		// bundle so it follows language changes, and the zoom control itself belongs to the
		// application.
		_actionMap.addAction("zoom-combo-select", new GrifUIAction() {
			private final JLabel _zoomLbl = new JLabel(ResCvt.getString("GLOBAL_DISPLAY"));

			@Override
			public Component addTo(JComponent bar) throws GrifUIException {
				JPanel panel = new JPanel();
				panel.setBorder(BorderFactory.createEmptyBorder());
				panel.add(_zoomLbl);
				panel.add(_appl.getZoomCtrl());
				bar.add(panel);
				return panel;
			}

			@Override
			public void setEnabled(boolean enable) {
				_appl.getZoomCtrl().setEnabled(enable);
			}

			@Override
			public void refreshUI() {
				_zoomLbl.setText(ResCvt.getString("GLOBAL_DISPLAY"));
			}
		});

		// A check action. addTo drops the button text, uses unlock and lock icons for the off and
		// on states, and starts in the application's current global-zoom value.
		_actionMap.addAction("zoom-global", new GrifAbstractCheckAction("MENU_TOOLS_ZOOM") {
			public Component addTo(JComponent bar) {
				AbstractButton ret = (AbstractButton) super.addTo(bar);
				deleteTextButtons();
				ret.setIcon(ResIcon.getIcon("unlock.png"));
				ret.setSelectedIcon(ResIcon.getIcon("lock.png"));
				ret.setSelected(_appl.getZoomGlobal().booleanValue());
				return ret;
			}

			public void actionPerformed(ActionEvent e) {
				// The new state is taken from the clicked button, so the event source must be an
				// AbstractButton. It is stored in the application's global-zoom value, and every
				// button from this action gets the tooltip for that state.
				AbstractButton src = (AbstractButton) e.getSource();
				boolean selected = src.isSelected();
				_appl.getZoomGlobal().setValue(selected);
				for (AbstractButton but : this.getButtonList()) {
					if (selected)
						but.setToolTipText(ResCvt.getString("MENU_TOOLS_ZOOM_GLOBAL_TOOLTIP"));
					else
						but.setToolTipText(ResCvt.getString("MENU_TOOLS_ZOOM_PAGE_TOOLTIP"));
				}
				this.refreshSelect(selected);
			}

			@Override
			public void refreshUI() {
				super.refreshUI();
				deleteTextButtons();
			}
		});

		// Zoom in uses factor 1.5 and zoom out uses 0.666…, which is 1/1.5, so the two steps are
		// reciprocal; "zoom0" passes 0.0.
		_actionMap.addAction("zoom+", new ViewGrifAbstractAction("MENU_TOOLS_ZOOM_INCREASE", null, KeyStroke.getKeyStroke("PLUS")) {
			public void actionPerformed(View view) {
				view.selectedZoom(1.5);
			}
		});

		_actionMap.addAction("zoom0", new ViewGrifAbstractAction("MENU_TOOLS_ZOOM", null, null) {
			public void actionPerformed(View view) {
				view.selectedZoom(0.0);
			}
		});

		_actionMap.addAction("zoom-", new ViewGrifAbstractAction("MENU_TOOLS_ZOOM_DECREASE", null, KeyStroke.getKeyStroke("MINUS")) {
			public void actionPerformed(View view) {
				view.selectedZoom(0.6666666666666666);
			}
		});

		// The view is redrawn even with no document open; the curve refresh command runs, and is
		// added to undo, only when a document exists.
		_actionMap.addAction("refreshPage", new ViewGrifAbstractAction("MENU_TOOLS_PAGE_REFRESH", ResIcon.getIcon("REFRESH"), KeyStroke.getKeyStroke("F5")) {
			public void actionPerformed(View view) {
				view.updateAllView();
				Document doc = _appl.getDocument();
				if (doc == null) {
					return;
				}
				CmdCourbesRefresh cmd = new CmdCourbesRefresh(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		_actionMap.addAction("zoomFrame", new GrifAbstractAction("MENU_TOOLS_ZOOM", null, null) {
			public void actionPerformed(ActionEvent e) {
				_appl.displayFrame("DLG_EDIT_ZOOM");
			}
		});
	}

	/**
	 * Registers check actions that show or hide the documents bar and the graphical tools bar.
	 */
	private void createActionMenuToolsWindows() {
		_actionMap.addAction("drawToggleBar", new GrifAbstractCheckAction("MENU_TOOLS_TOGGLE_BAR", null, null) {
			public void actionPerformed(ActionEvent e) {
				// If the scroll pane was never created the action disables itself and stops;
				// otherwise it flips the visibility and syncs the check state with refreshSelect.
				if (_appl.getDocsBarScroll() == null) {
					this.setEnabled(false);
					return;
				}
				boolean visible = !_appl.isDocsBarScrollVisible();
				_appl.setDocsBarScrollVisible(visible);
				this.refreshSelect(visible);
			}
		});

		_actionMap.addAction("toogleGraphicalToolsBar", new GrifAbstractCheckAction("MENU_TOOLS_TOGGLE_GRAPHICAL_TOOLBAR", null, null) {
			public void actionPerformed(ActionEvent e) {
				if (_appl.getToolsBarScroll() == null) {
					this.setEnabled(false);
					return;
				}
				boolean visible = !_appl.isToolsBarScrollVisible();
				_appl.setToolsBarScrollVisible(visible);
				this.refreshSelect(visible);
			}
		});

	}

	/**
	 * Registers the open-documents menu and navigation through the open documents; true moves to
	 * the next document, false to the previous one.
	 */
	private void createActionMenuDocument() {
		_actionMap.addAction("currentDoc", new GrifUIAction() {
			@Override
			public Component addTo(JMenu menu) throws GrifUIException {
				return _appl._currentDocs.attachToMenu(menu);
			}

			@Override
			public void setEnabled(boolean enable) {
				_appl._currentDocs.setEnabled(enable);
			}
		});

		_actionMap.addAction("next-doc", new GrifAbstractAction("MENU_DOC_NEXT", null, KeyStroke.getKeyStroke("ctrl F6")) {
			public void actionPerformed(ActionEvent e) {
				_appl._currentDocs.selectedNavigateDoc(true);
			}
		});

		_actionMap.addAction("previous-doc", new GrifAbstractAction("MENU_DOC_PREV", null, KeyStroke.getKeyStroke("ctrl shift F6")) {
			public void actionPerformed(ActionEvent e) {
				_appl._currentDocs.selectedNavigateDoc(false);
			}
		});
	}

	/**
	 * Registers one data-panel action per table through createActionsDataPanel, followed by
	 * verification, clean-up, unique naming and filter switching.
	 */
	private void createActionMenuDataAndCompute_Data() {
		createActionsDataPanel(_actionMap, ALLDATA, "GLOBAL_DATAS", "MENU_DATA_AND_COMPUTE_ALLDATA", null);

		createActionsDataPanel(_actionMap, CSTS, "DLG_EDIT_CST", "MENU_DATA_AND_COMPUTE_CST", new ToolDataIcon(DataTypes.CSTS, null)
				.configure(ToolIcon.IconConfiguration.BUTTON));

		createActionsDataPanel(_actionMap, ATTS, "DLG_EDIT_ATT", "MENU_DATA_AND_COMPUTE_ATT", ResIcon.getIcon("ATTRIBUTS_16"));

		createActionsDataPanel(_actionMap, ASSUMPTIONS, "GLOBAL_ASSUMPTIONS", "MENU_DATA_AND_COMPUTE_ASSUMPTIONS", ResIcon.getIcon("ASSUMPTIONS_16"));

		createActionsDataPanel(_actionMap, ACTIONS, "GLOBAL_ACTIONS", "MENU_DATA_AND_COMPUTE_ACTIONS", ResIcon.getIcon("ACTIONS"));

		createActionsDataPanel(_actionMap, COMMENTS, "GLOBAL_COMMENTS", "MENU_DATA_AND_COMPUTE_COMMENTS", new ToolCommentIcon());

		// Messages are gathered while verifying and shown in one box. The finally block restores
		// the default cursor even if verify throws; it does not restore the previous cursor.
		_actionMap.addAction("verify", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_VERIF", null, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				GRIFMessages msgs = new GRIFMessages();
				doc.getAppl().setApplCursor(Cursor.WAIT_CURSOR);
				try {
					doc.verify(true, doc.getDocOptions(), msgs);
					GRIFMessagesBox.showMessages(_appl.getFrame(), msgs, (String) null, null, false);
				} finally {
					doc.getAppl().setApplCursor(Cursor.DEFAULT_CURSOR);
				}
			}
		});

		_actionMap.addAction("cleanData", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_CLEAN_DATA", null, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdCleanUnused cmd = new CmdCleanUnused(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		// Both boolean arguments are true here; the command is undoable like the other data edits.
		_actionMap.addAction("unique", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_UNIQ_NAME", null, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdUniqNameAndID cmd = new CmdUniqNameAndID(doc, true, true);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		// The activate and deactivate actions both call setFiltreNSort, with true and false;
		// neither needs a document.
		_actionMap.addAction("filtreSortActivate", new GrifAbstractAction("MENU_TOOLS_FILTER_AND_SORT_ACTIVATE", null, null) {
			public void actionPerformed(ActionEvent e) {
				_appl.setFiltreNSort(true);
			}
		});

		_actionMap.addAction("filtreSortDeactivate", new GrifAbstractAction("MENU_TOOLS_FILTER_AND_SORT_DESACTIVATE", null, null) {
			public void actionPerformed(ActionEvent e) {
				_appl.setFiltreNSort(false);
			}
		});

	}

	/**
	 * Registers the compute manager, the automatic batch launch and the results display.
	 */
	private void createActionMenuDataAndCompute_Compute() {
		_actionMap.addAction("computeManager", new GrifAbstractAction("MENU_DATA_AND_COMPUTE_MANAGER", ResIcon.getIcon("COMPUTE_MANAGER"), null) {
			public void actionPerformed(ActionEvent e) {
				_appl.displayFrame("DLG_COMPUTE_TITLE");
			}

			@Override
			public Component addTo(JComponent comp) {
				AbstractButton but = (AbstractButton) super.addTo(comp);
				// Only toolbar buttons get the ComputeManagerIcon, which receives the button
				// itself; menu items keep the plain resource icon.
				if (comp instanceof JToolBar)
					but.setIcon(new ComputeManagerIcon(but));
				return but;
			}
		});

		_actionMap.addAction("autobatch", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_AUTOBATCH", ResIcon.getIcon("batch.gif")) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdAutoBatchLaunch cmd = new CmdAutoBatchLaunch(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		_actionMap.addAction("displayca", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_DISPLAY_RESULTS", null, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdDisplayResults cmd = new CmdDisplayResults(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});
	}

	/**
	 * Registers group creation, editing and image actions, all sharing the "Reseau.PagesGroupes"
	 * help id.
	 */
	private void createActionMenuGroup() {
		_actionMap.addAction("grouping", new DocGrifAbstractAction("MENU_GROUP_GROUP", null, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdCreateGroup group = new CmdCreateGroup(doc);
				group.firstdo();
				doc.addCommandUndo(group);
			}

			@Override
			public String getHelpId() {
				return "Reseau.PagesGroupes";
			}
		});

		_actionMap.addAction("groupnew", new DocGrifAbstractAction("MENU_GROUP_GROUP_NEW", null, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdCreateGroupEmpty group = new CmdCreateGroupEmpty(doc);
				group.firstdo();
				doc.addCommandUndo(group);
			}

			@Override
			public String getHelpId() {
				return "Reseau.PagesGroupes";
			}
		});

		_actionMap.addAction("groupChangeName", new DocGrifAbstractAction("MENU_GROUP_CHANGE_NAME", null, KeyStroke.getKeyStroke("F2")) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdEditGroup group = new CmdEditGroup(doc);
				group.firstdo();
				doc.addCommandUndo(group);
			}

			@Override
			public String getHelpId() {
				return "Reseau.PagesGroupes";
			}
		});

		_actionMap.addAction("ungrouping", new DocGrifAbstractAction("MENU_GROUP_UNGROUP", null, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdGroupDevelopp group = new CmdGroupDevelopp(doc);
				group.firstdo();
				doc.addCommandUndo(group);
			}

			@Override
			public String getHelpId() {
				return "Reseau.PagesGroupes";
			}
		});

		// Entering and leaving group edition act on the View, so with no view open they only beep.
		_actionMap.addAction("groupEdition", new ViewGrifAbstractAction("MENU_GROUP_ENTER", ResIcon.getIcon("editgrp.gif"), null) {
			public void actionPerformed(View view) {
				view.selectedEditGroup();
			}

			@Override
			public String getHelpId() {
				return "Reseau.PagesGroupes";
			}
		});

		_actionMap.addAction("groupEditionQuit", new ViewGrifAbstractAction("MENU_GROUP_QUIT", ResIcon.getIcon("fineditgrp.gif"), null) {
			public void actionPerformed(View view) {
				view.selectedQuitGroup();
			}

			@Override
			public String getHelpId() {
				return "Reseau.PagesGroupes";
			}
		});

		_actionMap.addAction("groupImage", new DocGrifAbstractAction("MENU_GROUP_CHANGE_IMAGE", null, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdGroupImage group = new CmdGroupImage(doc);
				group.firstdo();
				doc.addCommandUndo(group);
			}

			@Override
			public String getHelpId() {
				return "Reseau.PagesGroupes";
			}
		});

		// Uses the same label key as "groupImage" but runs the comment image command, so both menu
		// entries show the same text.
		_actionMap.addAction("commentImage", new DocGrifAbstractAction("MENU_GROUP_CHANGE_IMAGE", null, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdCommentChangeImage chImg = new CmdCommentChangeImage(doc);
				chImg.firstdo();
				doc.addCommandUndo(chImg);
			}

			@Override
			public String getHelpId() {
				return "Reseau.PagesGroupes";
			}
		});
	}

	/**
	 * Registers Help menu actions: about, logs, language, help, licence handling, update, file
	 * associations and network setup.
	 */
	private void createActionMenuHelp() {
		_actionMap.addAction("about", new GrifAbstractAction("MENU_HELP_ABOUT", null, null) {
			public void actionPerformed(ActionEvent e) {
				_appl.selectedAbout();
			}
		});

		_actionMap.addAction("sendLogs", new DocGrifAbstractAction("MENU_FILE_SENDLOGS", ResIcon.getIcon("ATTACHED_FILE"), null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				doc.selectedSendLogs();
			}
		});

		// The language switch ignores the document argument and changes the whole application; the
		// true flag is passed to both languages.
		_actionMap.addAction("languageFR", new DocGrifAbstractAction("GLOBAL_FRENCH", ResIcon.getIcon("flag_francais"), null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				_appl.setLanguage(Appl.FRENCH_LANGAGE, true);
			}
		});
		_actionMap.addAction("languageEN", new DocGrifAbstractAction("GLOBAL_ENGLISH", ResIcon.getIcon("flag_english"), null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				_appl.setLanguage(Appl.ENGLISH_LANGAGE, true);
			}
		});

		_actionMap.addAction("help", new GrifAbstractAction("MENU_HELP_HELP", null, KeyStroke.getKeyStroke("alt F1")) {
			public void actionPerformed(ActionEvent e) {
				CvtHelp.displayHelp(_appl.getFrame(), "UserManual");
			}
		});

		_actionMap.addAction("helpContext", new CvtHelpAction("UserManual", null));

		// The HL and SL variants call the same CvtHasp methods; "generate" passes true and
		// "fingerprint" passes false to generateUpdateInformation.
		_actionMap.addAction("license_HL_generate", new GrifAbstractAction("MENU_HELP_LICENSE_GENERATE", null, null) {
			public void actionPerformed(ActionEvent e) {
				CvtHasp.generateUpdateInformation(_appl, true);
			}
		});

		_actionMap.addAction("license_HL_apply", new GrifAbstractAction("MENU_HELP_LICENSE_APPLY", null, null) {
			public void actionPerformed(ActionEvent e) {
				CvtHasp.updateKey(_appl);
			}
		});

		_actionMap.addAction("license_SL_fingerprint", new GrifAbstractAction("MENU_HELP_LICENSE_FINGERPRINT", null, null) {
			public void actionPerformed(ActionEvent e) {
				CvtHasp.generateUpdateInformation(_appl, false);
			}
		});

		_actionMap.addAction("license_SL_h2h", new GrifAbstractAction("MENU_HELP_LICENSE_H2H", null, null) {
			public void actionPerformed(ActionEvent e) {
				// The application's checker flag is true only while rehosting runs; the finally
				// block clears it even if the call throws.
				_appl._copyrightStopChecker = true;
				try {
					CvtHasp.rehostLicense(true, null);
				} finally {
					_appl._copyrightStopChecker = false;
				}
			}
		});

		_actionMap.addAction("license_SL_generate", new GrifAbstractAction("MENU_HELP_LICENSE_GENERATE", null, null) {
			public void actionPerformed(ActionEvent e) {
				CvtHasp.generateUpdateInformation(_appl, true);
			}
		});

		_actionMap.addAction("license_SL_apply", new GrifAbstractAction("MENU_HELP_LICENSE_APPLY", null, null) {
			public void actionPerformed(ActionEvent e) {
				CvtHasp.updateKey(_appl);
			}
		});

		_actionMap.addAction("license_config", new GrifAbstractAction("MENU_HELP_LICENSE_CONF", null, null) {
			public void actionPerformed(ActionEvent e) {
				_appl._copyrightStopChecker = true;
				try {
					GRIFLicenceConfigPanelAction.changeConfigRestart(_appl);
				} finally {
					_appl._copyrightStopChecker = false;
				}
			}
		});

		_actionMap.addAction("grifUpdate", new GrifAbstractAction("MENU_HELP_UPDATE", null, null) {
			public void actionPerformed(ActionEvent e) {
				// Time-dependent versions only get an expiry message, and the update manager is
				// not contacted.
				if (CvtHasp.getVersion().isTimeDependant()) {
					CvtOptionPane.showMessageDialog(_appl.getFrame(), ResCvt.getString("DLG_MSG_EXPIRED_VERSION"));
					return;
				}
				GRIFUpdateManager.getInstance().askForUpdate(_appl);
			}

			@Override
			public String getHelpId() {
				return "Updates";
			}
		});

		_actionMap.addAction("grifFileAssocUser", new GrifAbstractAction("MENU_HELP_FILE_ASSOC_USER", null, null) {
			public void actionPerformed(ActionEvent e) {
				doGrifFileAssoc(false);
			}
		});

		_actionMap.addAction("grifFileAssocAll", new GrifAbstractAction("MENU_HELP_FILE_ASSOC_PRIVILEGED", null, null) {
			public void actionPerformed(ActionEvent e) {
				doGrifFileAssoc(true);
			}
		});

		_actionMap.addAction("grifNetConf", new GrifAbstractAction("MENU_HELP_NET_CONF", null, null) {
			public void actionPerformed(ActionEvent e) {
				GRIFNetworkConfigPanelAction.configure();
			}
		});
	}

	/**
	 * Does nothing outside Windows or when the executable is missing. Otherwise it runs the
	 * association program and then ie4uinit.exe -show, logging each exit code and output; allUser
	 * selects the install variant of the program.
	 */
	private void doGrifFileAssoc(boolean allUser) {
		if (CvtDesktop.isWindows()) {
			String exe = allUser ? "GRIF-File-Association-Install.exe" : "GRIF-File-Association.exe";
			// Built from the module execution path; for a path P and allUser true it resolves to
			// P/../GRIF-Launcher/GRIF-File-Association-Install.exe.
			File pathToExecutable = new File(GrifDirectories.getModuleExecutionPath() + File.separator + ".." + File.separator + "GRIF-Launcher" + File.separator + exe);
			if (!pathToExecutable.exists())
				return;
			try {
				// The program runs through cmd.exe /C in its own folder, with stderr merged into
				// stdout so that a single stream holds all of its output.
				ProcessBuilder builder = new ProcessBuilder("cmd.exe", "/C", pathToExecutable.getName());
				builder.directory(pathToExecutable.getParentFile());
				builder.redirectErrorStream(true);
				Process process = builder.start();
				// All output is read before waitFor; a child whose output pipe is never drained
				// can block once the buffer fills, so reading first keeps waitFor from hanging.
				Scanner s = new Scanner(process.getInputStream());
				StringBuilder text = new StringBuilder();
				while (s.hasNextLine()) {
					text.append(s.nextLine());
					text.append("\n");
				}
				s.close();
				int result = process.waitFor();
				Loggeur.log(Level.INFO, "Process exited with result" + result + " and output " + text);

				builder = new ProcessBuilder("ie4uinit.exe", "-show");
				builder.redirectErrorStream(true);
				process = builder.start();
				s = new Scanner(process.getInputStream());
				text = new StringBuilder();
				while (s.hasNextLine()) {
					text.append(s.nextLine());
					text.append("\n");
				}
				s.close();
				result = process.waitFor();
				Loggeur.log(Level.INFO, "Process exited with result" + result + " and output " + text);
			} catch (IOException | InterruptedException ioe) {
				Loggeur.log(Loggeur.SEVERE, ioe.getMessage());
				CvtOptionPane.showMessageDialog(null, ioe.getMessage());
			}
		}
	}

	/**
	 * Registers font, report, line and search tools.
	 */
	private void createActionTools() {
		_actionMap.addAction("txtpaint", new DocGrifAbstractAction("MENU_EDIT_FONT", CmdGraphEditFontFull.FONT_ICON, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdGraphEditFont cmd = new CmdGraphEditFontFull(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		_actionMap.addAction("reportNavigate", new DocGrifAbstractAction("MENU_TOOLS_REPORT_NAVIGATE", null, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				// Builds the candidate node list from the selection: a report contributes its
				// source node, a plain node contributes itself, and other graphs are ignored.
				ArrayList<ToolGraph> graphs = doc.getGraphicManager().getSelectedGraphs();
				ArrayList<ToolNode> nodes = new ArrayList<ToolNode>();
				for (ToolGraph tg : graphs) {
					if (tg instanceof ToolNode) {
						if (tg instanceof ToolReport)
							nodes.add(((ToolNode) tg).getSource());
						else
							nodes.add((ToolNode) tg);
					}
				}
				// Exactly one entry is required. Selecting a node together with its own report
				// gives the same node twice, size 2, so the one-node message is shown.
				if (nodes.size() != 1) {
					CvtOptionPane.showMessageDialog(_appl.getFrame(), ResCvt.getString("DLG_MSG_NAVIGUATE_ONE_NODE_ONLY"));
					return;
				} else {
					boolean containsShortcut = false;
					// The node must have at least one NodeReport among its observers; otherwise
					// there is nothing to navigate and a message is shown instead of the box.
					List<NodeObserver> observers = nodes.get(0).getObservers();
					for (NodeObserver observer : observers) {
						if (observer instanceof NodeReport) {
							containsShortcut = true;
							break;
						}
					}
					if (!containsShortcut) {
						CvtOptionPane.showMessageDialog(_appl.getFrame(), ResCvt.getString("DLG_MSG_NAVIGUATE_NO_REPORT"));
						return;
					}
				}
				BoxReportNavigate box = new BoxReportNavigate(_appl.getFrame(), nodes.get(0));
				box.DoModal();
			}

			@Override
			public String getHelpId() {
				return "AideSaisie.Naviguer.Renvois";
			}
		});

		_actionMap.addAction("reportPermute", new DocGrifAbstractAction("MENU_TOOLS_REPORT_PERMUTE", null, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				// Acts only when the primary selection is a ToolReport; any other selection,
				// including none, does nothing.
				ToolGraph report = doc.getGraphicManager().getSelectedGraph();
				if (!(report instanceof ToolReport))
					return;
				ToolReport rep = (ToolReport) report;
				CmdReportPermute cmd = new CmdReportPermute(doc, rep);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}

		});

		_actionMap.addAction("lineEdit", new DocGrifAbstractAction("MENU_EDIT_LINE", null, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdGraphEditLine cmd = new CmdGraphEditLine(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		_actionMap.addAction("search", new DocGrifAbstractAction("MENU_TOOLS_SEARCH_GROUP", null, KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK)) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				BoxSearchGroup box = BoxSearchGroup.getBox(_appl.getFrame(), _appl);
				box.DoModal();
			}
		});
	}

	/**
	 * Registers curve refresh and the saving and import of curve models. Every model action needs
	 * a ToolCourbe as the primary selection and returns silently otherwise.
	 */
	private void createActionToolsCourbe() {
		_actionMap.addAction("refreshCourbes", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_REFRESH_CHARTS", null, KeyStroke.getKeyStroke(KeyEvent.VK_C,
				KeyEvent.ALT_DOWN_MASK)) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdCourbesRefresh cmd = new CmdCourbesRefresh(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		_actionMap.addAction("saveChartModel", new DocGrifAbstractAction("MENU_TOOLS_COURBES_SAVEASMODEL", null, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				ToolGraph grf = doc.getGraphicManager().getSelectedGraph();
				if (grf == null || !(grf instanceof ToolCourbe))
					return;
				try {
					// A null file means the chooser was cancelled, so nothing is written; write
					// failures are shown as a message.
					File modelFile = FileChooserUtility.chooserSaveAsFile(_appl.getFrame(), "xml", null);
					if (modelFile != null) {
						doc.saveAsModel(((ToolCourbe) grf).getLogical(), modelFile);
					}
				} catch (IOException e) {
					CvtOptionPane.showMessageDialog(_appl.getFrame(), e.getMessage());
				}
			}
		});

		_actionMap.addAction("saveChartDefaultModel", new DocGrifAbstractAction("MENU_TOOLS_COURBES_SAVEASDEFAULTMODEL", null, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				ToolGraph grf = doc.getGraphicManager().getSelectedGraph();
				if (grf == null || !(grf instanceof ToolCourbe))
					return;
				try {
					CourbeControleur logical = ((ToolCourbe) grf).getLogical();
					// The default model sits in the per-user module home under CourbeControleur's
					// default name, and "importDefaultChartModel" reads that same path, so the two
					// actions share one file.
					File tmpFile = new File(GrifDirectories.getModuleHomeForUser(_appl.getID()), CourbeControleur.getDefaultModelName());
					doc.saveAsModel(logical, tmpFile);
					CvtOptionPane.showMessageDialog(_appl.getFrame(), ResCvt.getString("DLG_COURBE_CONTROLEUR_MODEL_SUCCESSFUL_WRITING"), ResCvt.getString("GLOBAL_OK"),
							1);
				} catch (IOException ex) {
					CvtOptionPane.showMessageDialog(_appl.getFrame(), ex.getMessage(), ResCvt.getString("GLOBAL_ERROR"), 0);
				}
			}
		});

		_actionMap.addAction("importChartModel", new DocGrifAbstractAction("MENU_TOOLS_COURBES_USEMODEL", null, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				ToolGraph grf = doc.getGraphicManager().getSelectedGraph();
				if (grf == null || !(grf instanceof ToolCourbe))
					return;
				// A null file is passed here, whereas the default import passes a fixed file.
				CmdCourbeControleurImport cmd = new CmdCourbeControleurImport(doc, (ToolCourbe) grf, null);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		_actionMap.addAction("importDefaultChartModel", new DocGrifAbstractAction("MENU_TOOLS_COURBES_USEDEFAULTMODEL", null, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				ToolGraph grf = doc.getGraphicManager().getSelectedGraph();
				if (grf == null || !(grf instanceof ToolCourbe))
					return;
				CmdCourbeControleurImport cmd = new CmdCourbeControleurImport(doc, (ToolCourbe) grf, new File(GrifDirectories.getModuleHomeForUser(_appl.getID()),
						CourbeControleur.getDefaultModelName()));
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});
	}

	/**
	 * Static so that other code can register data-panel actions into any map; for that reason it
	 * reaches the application through Appl.getAppl() rather than _appl.
	 */
	public static void createActionsDataPanel(GrifActionMap map, final String xmlActionKey, final String panelKey, String titleKey, Icon icon) {
		map.addAction(xmlActionKey, new GrifAbstractAction(titleKey, icon, null) {
			public void actionPerformed(ActionEvent e) {
				// A wait cursor is set on the frame while the panel opens and then reset to the
				// default cursor; it is not restored if displayFrame throws.
				Appl.getAppl().getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				Appl.getAppl().displayFrame(panelKey);
				Appl.getAppl().getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}

			@Override
			public String getHelpId() {
				return "Reseau.Tableaux";
			}
		});
	}

	/**
	 * A container action for plugins: clicking it does nothing, and addTo fills the target with
	 * plugin entries and returns null. Every entry created is kept so that refreshUI can update it
	 * later.
	 */
	private void createActionMenuPlugins() {
		_actionMap.addAction(PLUGINS, new GrifAbstractAction("MENU_PLUGINS") {
			private final List<Object> objs = new ArrayList<Object>();

			public void actionPerformed(ActionEvent e) {
			}

			public Component addTo(JMenu menu) {
				// Each addTo appends to the same list, so entries from every menu and toolbar it
				// was added to are refreshed together.
				objs.addAll(PluginActionUtils.createActionsPluginsMenu(menu));
				return null;
			}

			public Component addTo(JComponent bar) {
				objs.addAll(PluginActionUtils.createActionsPluginsMenu(bar));
				return null;
			}

			@Override
			public void refreshUI() {
				// Each kept object is refreshed according to its type, either GrifAbstractAction
				// or JMenuPlugin, and other types are skipped; the action's own UI is refreshed
				// last.
				if (objs == null)
					return;
				for (Object obj : objs) {
					if (obj instanceof GrifAbstractAction) {
						((GrifAbstractAction) obj).refreshUI();
					} else if (obj instanceof PluginActionUtils.JMenuPlugin) {
						((PluginActionUtils.JMenuPlugin) obj).refreshUI();
					}
				}
				super.refreshUI();
			}
		});
	}

	/**
	 * Registers maintenance actions for checking and correcting logical users, garbage collection,
	 * document repair and generating option documentation.
	 */
	private void createActionDebug() {
		_actionMap.addAction("verifyLogicalUsers", new DocGrifAbstractAction("MENU_DEBUG_VERIFY_USERS", null, null) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				// The buffer collects the checker's details; on failure the user gets only a short
				// message and the full text goes to the log.
				StringBuffer sb = new StringBuffer(1024);
				if (!DocumentVerifier.verifyLogicalUsers(doc, sb)) {
					CvtOptionPane.showMessageDialog(_appl.getFrame(), "Problemes\n Voir logs");
					Loggeur.log(Loggeur.SEVERE, sb.toString());
				}
			}
		});

		_actionMap.addAction("correctionLogicalUsers", new DocGrifAbstractAction("MENU_DEBUG_CORRECT_USERS", null, null) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				DocumentVerifier.correctionLogicalUsers(doc);
			}
		});

		_actionMap.addAction("garbageCollector", new GrifAbstractAction("MENU_DEBUG_GARBAGE_COLLECTOR", null, null) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// System.gc only asks the JVM to collect and gives no guarantee that collection
				// happens.
				System.gc();
			}
		});

		_actionMap.addAction("repareDocument", new DocGrifAbstractAction("MENU_DEBUG_REPARE_DOCUMENT", null, null) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdRepareDocument cmd = new CmdRepareDocument(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		_actionMap.addAction("generateDocOption", new GrifAbstractAction("MENU_TOOLS_DOCUMENTATION_OPTIONS", null, null) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The option documentation is generated only when the chooser returns a file.
				File optionFile = FileChooserUtility.chooserSaveAsFile(_appl.getFrame(), "xml", null);
				if (optionFile != null)
					_appl._optionManager.generateDoc(optionFile);
			}
		});

		_actionMap.addAction("readOnly", new DocGrifAbstractAction("MENU_EDIT_READ_ONLY_WRITE") {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
			}
		});

		_actionMap.addAction("ExportDocXML", new DocGrifAbstractAction("MENU_DEBUG_EXPORT_DOCUMENT_XML") {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
			}
		});

	}

	/**
	 * Action keys, some of them used directly in addAction above. Others repeat string literals
	 * used there (for example INCREASE_PAGE and "increasePage"), so renaming one side without the
	 * other breaks lookups through the map.
	 */
	public static final String PROPERTY = "property";
	public static final String GLOBAL_ACTION = "globalAction";
	public static final String SELECT_ACTION = "selectAction";
	public static final String INCREASE_PAGE = "increasePage";
	public static final String DECREASE_PAGE = "decreasePage";

	public static final String PREPARE_COMPUTE = "prepareCompute";
	public static final String COMPUTE_MANAGER = "computeManager";
	public static final String ATTS = "atts";
	public static final String CSTS = "csts";
	public static final String ALLDATA = "alldata";
	public static final String FILES = "files";
	public static final String ASSUMPTIONS = "assumptions";

	public static final String ACTIONS = "actions";
	public static final String COMMENTS = "Comments";
	public static final String NEW = "new";
	public static final String NEW_BLANK = "new_blank";
	public static final String OPEN = "open";
	public static final String OPEN_XML = "openXML";

	public static final String NEW_FROM_TEMPLATE = "newFromTemplate";

	public static final String SAVE = "save";
	public static final String SAVE_AS = "saveAs";
	public static final String EXPORT_WITHOUT_BANK = "exportWithoutBank";

	public static final String CLOSE = "close";
	public static final String PRINT = "print";
	public static final String RECENT_FILES = "recentFile";
	public static final String EXIT = "exit";
	public static final String INFOSELECT = "infoselect";

	public static final String ZOOM_COMBO_SELECT = "zoom-combo-select";
	public static final String ZOOM_0 = "zoom0";
	public static final String ZOOM_PLUS = "zoom+";
	public static final String ZOOM_MINUS = "zoom-";

	public static final String CURRENT_DOCS = "currentDoc";
	public static final String NEXT_DOC = "next-doc";
	public static final String PREVIOUS_DOC = "previous-doc";

	public static final String ABOUT = "about";
	public static final String MODES = "modes";
	public static final String OPENED_DOCS = "drawToggleBar";

	public static final String STATISTICS = "statistics";
	public static final String COMPARE_DOCS = "compareDocs";
	public static final String USEMODES = "useModes";
	public static final String USEMODES_EDIT = "useModesEdit";
	public static final String HELP = "help";
	public static final String HELP_CONTEXT = "helpContext";
	public static final String READ_ONLY = "readOnly";

	public static final String REPORT_NAVIGATE = "reportNavigate";
	public static final String REPORT_PERMUTE = "reportPermute";
	public static final String SEARCH = "search";
	public static final String COPY_FONT = "copyFont";
	public static final String PASTE_FONT = "pasteFont";
	public static final String GRIF_UPDATE = "grifUpdate";
	public static final String GRIF_NET_CONFIG = "grifNetConf";
	public static final String GRIF_FILE_ASSOC_USER = "grifFileAssocUser";
	public static final String GRIF_FILE_ASSOC_ALL = "grifFileAssocAll";

	public static final String SETUP_YEAR_DURATION = "yearLenghtSetUp";

	public static final String ACTION_RMK_DIMENSION_EDIT = "rmkDimEdit";
	public static final String ACTION_RMK_DIMENSION_RESET = "rmkDimReset";
	public static final String ACTION_RMK_DIMENSION_ADJUST = "rmkDimAdjust";
	public static final String ACTION_RMK_DIMENSION_ADJUST_MAX = "rmkDimAdjustMax";
	public static final String ACTION_RMK_DIMENSION_RESET_WHOLE_DOC = "rmkDimResetDoc";
	public static final String ACTION_RMK_DIMENSION_ADJUST_WHOLE_DOC = "rmkDimAdjustDoc";
	public static final String ACTION_RMK_DIMENSION_ADJUST_MAX_WHOLE_DOC = "rmkDimAdjustMaxDoc";

	public static final String ACTION_RMK_FONT_BOLD = "rectFontBold";
	public static final String ACTION_RMK_FONT_ITALIC = "rectFontItalic";
	public static final String ACTION_RMK_FONT_UNDERLINE = "rectFontUnderlined";
	public static final String ACTION_RMK_FONT_COLOR = "rectFontColor";
	public static final String ACTION_RMK_FONT_COLOR_PLUS = "rectFontColorPlus";
	public static final String ACTION_RMK_FONT_SIZE = "rectFontSize";
	public static final String ACTION_RMK_FONT_SIZE_PLUS = "rectFontSizePlus";
	public static final String ACTION_RMK_PAINT_COLOR = "rectPaintColor";
	public static final String ACTION_RMK_PAINT_COLOR_PLUS = "rectPaintColorPlus";
	public static final String ACTION_RMK_BG_COLOR = "rectBackGroundColor";
	public static final String ACTION_RMK_BG_COLOR_PLUS = "rectBackGroundColorPlus";

	/**
	 * The seven text-styling action keys, covering bold, italic, underline, colour and size with
	 * their chooser variants; the shape colour keys are not included.
	 */
	public static final String RMK_FONT_ACTIONS[] = new String[] { ACTION_RMK_FONT_BOLD, ACTION_RMK_FONT_ITALIC, ACTION_RMK_FONT_UNDERLINE, ACTION_RMK_FONT_COLOR,
			ACTION_RMK_FONT_COLOR_PLUS, ACTION_RMK_FONT_SIZE, ACTION_RMK_FONT_SIZE_PLUS };
	public static final String PLUGINS = "plugins";

	/**
	 * Both fields are set once in the constructor and shared by every anonymous action this class
	 * creates.
	 */
	private final GrifActionMap _actionMap;
	private final Appl _appl;
}
