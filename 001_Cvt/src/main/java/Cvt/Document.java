package Cvt;

import Computation.Bank.ResultBank;

import Cvt.Bloc.ToolTagInput;
import Cvt.Bloc.ToolTagOutput;
import Cvt.Box.BoxGlobalAction;
import Cvt.Box.BoxNonModalDocument;
import Cvt.Box.GlobalActionType;
import Cvt.Box.GlobalActionTypeComment;
import Cvt.Box.GlobalActionTypeDynaField;
import Cvt.Box.GlobalActionTypeGroup;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Cmd.CopyPaste.CmdClipboardPaste;
import Cvt.Events.ApplPublisher;
import Cvt.Export.Pdf.Options.OptComputeSettings;
import Cvt.Export.Pdf.Options.OptIndexPage;
import Cvt.Export.Pdf.Options.OptModifHistory;
import Cvt.Export.Pdf.Options.OptTOC;
import Cvt.Export.Pdf.PrintableOptions;
import Cvt.Export.PrintOptions;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolComment;
import Cvt.Graphic.ToolCourbe;
import Cvt.Graphic.ToolData;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolShape;
import Cvt.Import.DocumentProvider;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Launcher.LockUtility;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.UseMode.UseMode;
import Cvt.Util.File.GrifDirectories;
import Cvt.Util.IO.DocumentWriter;
import Cvt.Util.IO.DocumentWriterZip;

import Dtd.DTDVersions;

import Risk.UseModeRiskCo;

import Sentinel.CvtHasp;

import Util.Appl.Option.OptionProvider;
import Util.Appl.Option.OptionsToolsInterface;
import Util.CvtDesktop;
import Util.Exception.GrifRuntimeException;
import Util.File.FileUtility;
import Util.File.TemporaryFileCreator;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.Xml.XMLEscape;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.JDialog;

import org.xml.sax.SAXException;

/**
 * Document is the definition of the abstract class which contains all
 * properties of a <code>Cvt</code> document.
 */
public abstract class Document implements Pageable, OptionProvider {

	/** Autosave manager */
	private final AutoSaveManagerDoc _autosaveManager;

	/**
	 * Cvt document
	 * <p>
	 * Create an instance whose members are not fully initialised; initDoc must be
	 * called afterwards to create the graphic manager, the logical manager and the
	 * mediator.
	 */
	public Document() {
		_commandHisto = new ArrayList<Command>();
		_bModif = false;
		_genInfo = new GeneralInfo();
		// create the actions
		_docActions = createDocAction();
		_autosaveManager = new AutoSaveManagerDoc(this);
	}

	// =================================================================================
	// Une fois construite la classe du document, il faut absolument appeler
	// le init qui va se charger de la semi-construction complete. Les
	// classes filles pourront redefinir ce init et appeler le
	// super.Init(this) en premier
	// =================================================================================

	/**
	 * Returns the application ID
	 */
	public String getApplID() {
		return getAppl().getID();
	}

	/**
	 * return the AutoSaveManagerDoc manager
	 * 
	 */
	public AutoSaveManagerDoc getAutoSaveManager() {
		return _autosaveManager;
	}

	// =================================================================================
	// This defines the logical data manager to store it
	// =================================================================================

	/**
	 * This defines the logical data manager to store it
	 * 
	 * @param _doc       the document to create
	 * @param managerGRF the graph manager
	 */
	protected void defineLogicalManager(Document _doc, GraphManager managerGRF) {
		_logicalManager = createLogicalManager(_doc);
		// associate the GRF to the LOG
		_logicalManager.addLogicalListener(managerGRF);
		_logicalManager.init();
	}

	/**
	 * Create a DATA manager according to the document.
	 * 
	 * @param doc
	 * @return the created data manager or null
	 */
	protected abstract DataManager createLogicalManager(Document doc);

	/**
	 * This defines the graphic manager of the document and the manager type of
	 * its current page
	 * 
	 * @param pdoc the document to create
	 * @see GraphManager
	 */
	protected void defineGraphManager(Document pdoc) {
		// create the graphic manager
		_graphicManager = new GraphManager(pdoc);
		_graphicManager.initGraphicPattern();
		// Page default type
		_graphicManager.getCurrentPage().setMngType(getDefaultMngType());
	}

	/**
	 * Create a mediator according to the document. By default its creates a default
	 * CVTMediator.<br>
	 * 
	 * @param doc     the document
	 * @param graphic the graphic manager
	 * @param logical the data manager
	 * @return the default cvt mediator
	 */
	protected Mediator createMediator(Document doc, GraphManager graphic, DataManager logical) {
		return new Mediator(doc, graphic, logical);
	}

	/**
	 * Return the default manager type of the first page
	 * 
	 * @return default page manager type
	 */
	protected abstract int getDefaultMngType();

	/**
	 * initialise the given document<br>
	 * create the graphic and logical managers and the mediator<br>
	 * associate logical with graphic<br>
	 * 
	 * If the document is attached to an application, the options, page size,
	 * general information and result bank are also initialised.
	 */
	public void initDoc() {
		// create the logical and graphic managers
		defineGraphManager(this);
		// The graph manager must exist first because the logical manager registers it as a
		// listener.
		defineLogicalManager(this, _graphicManager);
		// create the mediator
		_mediator = createMediator(this, _graphicManager, _logicalManager);
		// Without an application the document keeps only its managers and mediator; options, page
		// size, general information and the result bank stay unset.
		if (getAppl() == null) {
			return;
		}
		// The application options are cloned so that document changes do not alter the application
		// defaults.
		_optTools = getAppl().getDocOptions().clone();
		// initialise use mode
		UseMode.getMode(this).applyOnCreateDoc(_optTools);
		getCurrentPage().setSize(getStandardSizePage());
		// Author and Date
		_genInfo.setAuthor(CvtDesktop.getUserName());
		SimpleDateFormat format = new SimpleDateFormat("dd MMMMM yyyy", ResCvt.getLocale());
		_genInfo.setDate(format.format(new Date()));
		// create the bank result
		createResultBank();
		// Default display case analysis
		getResultBank().setCaseToDisplay(getResultBank().getDefaultCaseAnalysis());
		// to define the specifics tools options
		doAfterOptionChanged(null, _optTools);
		// add the graphics manager to the bank
		getResultBank().addListenner(_graphicManager);
		getResultBank().addListenner(_optTools);
		// initialise the options with the values possibled
		_optTools.initialiseCaseAfterOpenning(this, null);
	}

	/**
	 * Create the document DocumentAction for collection the actions of the
	 * document.<br>
	 * 
	 * @return the document document action
	 */
	protected abstract DocumentAction createDocAction();

	/**
	 *
	 * @return the base name of the document
	 */
	public String getBaseNameDoc() {
		return "Document";
	}

	/**
	 *
	 * @return the extension of the document
	 */
	public String getExtNameDoc() {
		return "JDoc";
	}

	/** Define the prefix used for the page : Page (always followed by a number) */
	public static String PAGE_PREFIX = "Page ";

	/** Return the prefix for page in the current manager */
	public String getPagePrefix() {
		return PAGE_PREFIX;
	}

	/** Return the prefix for page for the given manager */
	public String getPagePrefix(int mngType) {
		return PAGE_PREFIX;
	}

	// =================================================================================
	// Usefull properties of the Document
	// =================================================================================
	/**
	 * The application owning this document
	 */
	protected Appl _appl;

	/**
	 * The file of this document
	 */
	protected File _file;

	/**
	 * Returns the current Application of this document
	 */
	public final Appl getAppl() {
		return _appl;
	}

	/**
	 * Set the application for the document
	 * 
	 * @param ap the application
	 */
	public void setAppl(Appl ap) {
		_appl = ap;
	}

	/**
	 * @return the file
	 */
	public File getFile() {
		return _file;
	}

	/**
	 * @param newfile the file to set
	 */
	public void setFile(File newfile) {
		_file = newfile;
	}

	/** @return the shortname of the file */
	public String getFileName() {
		return (_file != null) ? _file.getName() : "null";
	}

	/** the documentProvider that generate this document */
	private DocumentProvider _documentProvider;

	/** @return the provider of the document */
	public DocumentProvider getDocumentProvider() {
		return _documentProvider;
	}

	/**
	 * Set the DocumentProvider
	 * 
	 * @param documentProvider the documentProvider
	 */
	public void setDocumentProvider(DocumentProvider documentProvider) {
		_documentProvider = documentProvider;
	}

	/**
	 * define if the document is readonly or not if the file is not in write access.
	 */
	private boolean _readOnly = false;

	/**
	 * True when the document has already been saved to its file
	 */
	protected boolean _bFileSave = false;

	/** @return true if the document has already been saved */
	public boolean isFileAlreadySaved() {
		return _bFileSave;
	}

	/** Set to true if the was saved */
	public void setFileAlreadySaved(boolean isSaved) {
		_bFileSave = isSaved;
	}

	/** @return if the document read only */
	public boolean isReadOnly() {
		return _readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		_readOnly = readOnly;
		// Requires an application, since the application read-only mode is updated together with
		// the document flag.
		_appl.setReadOnlyMode(readOnly);
	}

	/**
	 * Set the file of the document to the given file name
	 * 
	 * @param fileName the name of the file to write
	 */
	public boolean createDocumentFile(String fileName) {
		_file = new File(fileName);
		return true;
	}

	/**
	 * Create a file for the document, verify that this file does not exist Return
	 * true if the file has been created
	 * 
	 * @param docIdx the index of the document
	 */
	public boolean createDocumentFile(int docIdx) {
		String fileName = GrifDirectories.getModuleHomeForUser(getApplID()) + File.separator + getBaseNameDoc() + docIdx
				+ "." + getExtNameDoc();
		_file = new File(fileName);
		// Keep raising the index until the name is free on disk; the loop leaves _file on the
		// first missing path, e.g. Document1 existing and Document2 free gives Document2.
		while (_file.exists()) {
			docIdx++;
			fileName = GrifDirectories.getModuleHomeForUser(getApplID()) + File.separator + getBaseNameDoc() + docIdx
					+ "." + getExtNameDoc();
			_file = new File(fileName);
		}
		// now verify that you do not have already open a file with this name
		// in Appl.
		CurrentDocs currentDocs = getAppl().getCurrentDocs();
		Document doc = currentDocs.get(fileName);
		while (doc != null) {
			docIdx++;
			fileName = GrifDirectories.getModuleHomeForUser(getApplID()) + File.separator + getBaseNameDoc() + docIdx
					+ "." + getExtNameDoc();
			doc = currentDocs.get(fileName);
			// _file is only replaced when a free name is found, so if the first disk-free name is
			// not open, the file chosen above is kept; the new name is not checked against the
			// disk again.
			if (doc == null)
				_file = new File(fileName);
		}
		return true;
	}

	/**
	 * The _bModif filed is true when the Document is modified and need to be saved
	 */
	protected boolean _bModif;

	/** Return true if the document has been set as modified */
	public boolean isModified() {
		return _bModif;
	}

	/**
	 * change the modified flag of a document
	 * 
	 * @param modif the new modified state
	 */
	public void setModified(boolean modif) {
		if (_bModif != modif) {
			_bModif = modif;
			if (_appl != null)
				_appl.docModified(this);
		}
		// The autosave manager is told of every call, even when the flag is unchanged.
		getAutoSaveManager().setModified(modif);
	}

	/**
	 * the _graphicManager field contains the graphic manager of the Document
	 */
	protected GraphManager _graphicManager;

	/** Get the graphic manager (for this document). */
	public GraphManager getGraphicManager() {
		return _graphicManager;
	}

	/**
	 * the _logicalManager field contains the logical manager of the Document
	 */
	protected DataManager _logicalManager;

	/** Get the data manager for this document. */
	public DataManager getLogicalManager() {
		return _logicalManager;
	}

	/**
	 * the _mediator field contains association between the logical and the graphic
	 * managers. The mediator allowed the propagations between these objects as for
	 * model-views
	 */
	protected Mediator _mediator;

	/** Get the mediator of this document */
	public Mediator getMediator() {
		return _mediator;
	}

	// ================================================================================
	// Document specific properties
	// ================================================================================
	/**
	 * _genInfo field contains the user entered information about the document
	 * eg. company, comments, descriptive, etc.
	 */
	protected GeneralInfo _genInfo;

	/**
	 * @return the user entered information about the document eg company, comment,
	 *         descriptive, etc.
	 */
	public final GeneralInfo getGenInfo() {
		return _genInfo;
	}

	/**
	 * Set the user entered information about the document
	 * 
	 * @param gnInfo the GeneralInfo
	 */
	public final void setGenInfo(GeneralInfo gnInfo) {
		_genInfo = gnInfo;
	}

	/** Get the zoom factor from the Options properties doc */
	public double getZoom() {
		return _optTools.getFloatProperty("Document", "Zoom");
	}

	/** Get if the zoom is global from the Options properties. */
	public boolean getZoomGlobal() {
		return _optTools.isProperty("Document", "ZoomGlobal");
	}

	/** Set zoom factor from the Options properties doc */
	public void setZoom(double zoom) {
		_optTools.setProperty("Document", "Zoom", zoom);
	}

	/** Set if the zoom is global from the Options properties. */
	public void setZoomGlobal(boolean zoomGlobal) {
		_optTools.setProperty("Document", "ZoomGlobal", zoomGlobal);
	}

	/** document type flag */
	protected int _flag = -1;

	public int getFlag() {
		return _flag;
	}

	public void setFlag(int flag) {
		_flag = flag;
	}

	/** template file */
	public static final int TEMPLATE_FLAG = 1000;

	/** bdd file */
	public static final int BDD_FLAG = 1001;

	/** computed file */
	public static final int RESULT_FLAG = 1002;

	/**
	 * True if the document represent a computed results of a loaded template
	 */
	public boolean isComputedDocument() {
		return getFlag() == RESULT_FLAG;
	}

	/**
	 * Write the xml external representation of the document
	 * 
	 * @param xmlIndent   the writer
	 * @param saveResults true to save the results too
	 */
	public final void writeExternalXML(DocumentWriter xmlIndent, boolean saveResults) throws IOException {
		writeHeaderXML(xmlIndent);
		writeLicenseXML(xmlIndent);
		xmlIndent.write("\n");
		_genInfo.writeExternalXML(xmlIndent);
		xmlIndent.write("\n");
		_optTools.writeExternalXML(xmlIndent);
		xmlIndent.write("\n");
		_graphicManager.writeExternalXML(xmlIndent);
		xmlIndent.write("\n");
		_logicalManager.writeExternalXML(xmlIndent);
		xmlIndent.write("\n");
		_mediator.writeExternalXML(xmlIndent);
		xmlIndent.write("\n");
		if (_printOptions != null) {
			_printOptions.writeExternalXML(xmlIndent);
		}
		if (saveResults && _resultBank != null) {
			writeResultXML(xmlIndent);
		}
		xmlIndent.write("\n");
		writeFooterXML(xmlIndent);
	}

	/** Write the results of the bank */
	protected void writeResultXML(DocumentWriter xmlIndent) throws IOException {
		_resultBank.writeExternalXML(xmlIndent,
				(Boolean) getAppl().getOptionsTools(OptionItem.APPLOPTION).getProperty("Appl", "WriteOptionsDefaultValue"));
	}

	/**
	 * Write only the data of the document with empty options, pages and mediator
	 * 
	 * @param xmlIndent the writer
	 * @param type      the export type
	 */
	public void exportData(IndentWriter xmlIndent, int type) throws IOException {
		writeHeaderXML(xmlIndent);
		xmlIndent.write("\n");
		xmlIndent.write("<options>");
		xmlIndent.write("</options>");
		xmlIndent.write("\n");
		xmlIndent.write("<pages-manager>");
		xmlIndent.write("<page id=\"1\" name=\"Page1\"/>");
		xmlIndent.write("</pages-manager>");
		xmlIndent.write("\n");
		_logicalManager.exportData(xmlIndent, type);
		xmlIndent.write("\n");
		xmlIndent.write("<mediator>");
		xmlIndent.write("</mediator>");
		xmlIndent.write("\n");
		writeFooterXML(xmlIndent);
	}

	/** print the xml header of the document */
	protected void writeHeaderXML(IndentWriter xmlIndent) throws IOException {
		xmlIndent.write("<?xml version=\"1.0\" encoding=\"iso-8859-15\"?>\n");
		xmlIndent.write("<!-- Pas de DTD par defaut -->\n");
		xmlIndent.write("<jagrif-doc>\n");
		xmlIndent.addIndent(1);
		writeDtdVersion(xmlIndent);
	}

	/** @return the location of the dtd */
	public abstract String getDtdLocation();

	/** @return the highest dtd version of the application */
	public int getMaxDtdVersion() {
		return DTDVersions.getMaxDtdVersion(getApplID());
	}

	/** write version of the dtd and appl software */
	public final void writeDtdVersion(Writer xmlIndent) throws IOException {
		xmlIndent.write("<dtd-version id=\"");
		xmlIndent.write(String.valueOf(getMaxDtdVersion()));
		xmlIndent.write("\" baseid=\"");
		xmlIndent.write(String.valueOf(21));
		xmlIndent.write("\" appl=\"");
		xmlIndent.write("17.10.0.0");
		xmlIndent.write("\"/>\n");
	}

	/** Closing xml of the document */
	protected void writeFooterXML(IndentWriter xmlIndent) throws IOException {
		xmlIndent.addIndent(-1);
		xmlIndent.write("</jagrif-doc>");
	}

	/** Write the license information of the document */
	public void writeLicenseXML(IndentWriter wr) throws IOException {
		wr.write("<license type=\"");
		wr.write(CvtHasp.getVersion().name());
		// The detailed license attributes are written only outside the named use mode and non-TE
		// versions; otherwise a fixed company name is written.
		if (!UseModeRiskCo.isCurrent(this) && !CvtHasp.getVersion().isTEVersion()) {
			if (CvtHasp.getVersion().isTimeDependant()) {
				wr.write("\" soc=\"");
				wr.write(XMLEscape.toXML(CvtHasp.getTempCompany()));
			} else {
				CvtHasp hasp = CvtHasp.getInstance();
				String soc = hasp.getLicenseCustomer();
				wr.write("\" soc=\"");
				wr.write(XMLEscape.toXML(soc));
				wr.write("\" hash=\"");
				// Math.abs keeps the hash non-negative, except for Integer.MIN_VALUE which stays
				// negative.
				wr.write(String.valueOf(Math.abs(soc.hashCode())));
				wr.write("\" net=\"");
				wr.write(hasp.getLicenseNetwork());
				wr.write("\" serial=\"");
				wr.write(hasp.getLicenseSerial());
				wr.write("\" year=\"");
				wr.write(String.valueOf(hasp.getLicenseYear()));
			}
		} else {
			wr.write("\" soc=\"");
			wr.write("ExampleCorp");
		}
		wr.write("\"/>");
	}

	/**
	 * Interface used for document option managment
	 */
	protected OptionsTools _optTools;

	/**
	 * Return the document options.<br>
	 * This method are used for Document option modifications..
	 */
	@Override
	public OptionsTools getDocOptions() {
		return _optTools;
	}

	/**
	 * Return the application options
	 */
	@Override
	public OptionsTools getApplOptions() {
		return getAppl().getApplOptions();
	}

	/**
	 * Return the options of the given type
	 * 
	 * @param type the type of the tools method is 1 for appl 2 for doc
	 */
	@Override
	public OptionsTools getOptionsTools(int type) {
		switch (type) {
		case OptionItem.APPLOPTION:
			return getApplOptions();
		case OptionItem.DOCOPTION:
			return getDocOptions();
		default:
			return null;
		}
	}

	/** Callback on options changed */
	public void doAfterOptionChanged(OptionsTools oldOpts, OptionsTools newOpts) {
		getAppl().getCentralisedUseMode().doAfterOptionChanged(this, oldOpts, newOpts);
	}

	// =======================================================================
	// Properties for storing the system of command and command history.
	// _commandHisto is a list of commands that had been invoked.
	// this list is used to Undo and Redo previous commands.
	// _commandIdx define the indice of the command that can be redone.
	// =======================================================================
	/** Upper bound of the undo history size */
	protected static final int MAXRAISONNABLE = 20;

	public final List<Command> _commandHisto;

	/** Index of the next command that can be redone */
	protected int _commandIdx = 0;

	/**
	 * _cmdShortCircuit is used to concatenate command in one command for undo/redo
	 * possibilities
	 */
	private CmdArray _cmdShortCircuit;

	@Deprecated
	public void beginCmdShortCircuit(CmdArray _cmdShortCircuit_in) {
		assert (_cmdShortCircuit == null);
		if (_cmdShortCircuit == null) {
			_cmdShortCircuit = _cmdShortCircuit_in;
		}
	}

	@Deprecated
	public CmdArray stopCmdShortCicuit() {
		CmdArray old = _cmdShortCircuit;
		_cmdShortCircuit = null;
		return old;
	}

	/** Maximum size of the undo history, from options */
	public int getSizeHistoCommand() {
		// The option is stored as a Long; a negative value or one above MAXRAISONNABLE falls back
		// to MAXRAISONNABLE, so the history never exceeds 20 entries.
		int max = ((Long) (_appl.getApplOptions().getProperty("Options", "Undomax"))).intValue();
		if (max < 0 || max > MAXRAISONNABLE)
			max = MAXRAISONNABLE;
		return max;
	}

	/** Can redo a command ?? */
	public boolean isCommandRedoPossible() {
		// Undo and redo are both refused while a short-circuit is open, because the commands being
		// collected are not yet in the history.
		if (_cmdShortCircuit != null)
			return false;
		return (_commandIdx < _commandHisto.size());
	}

	/** Can undo a command ?? */
	public boolean isCommandUndoPossible() {
		if (_cmdShortCircuit != null)
			return false;
		return (_commandIdx > 0);
	}

	/**
	 * Add a command undoable or not to the histo command and define the indice of
	 * the current command in the histo.
	 * 
	 * @param cmd a command to add to the histo command
	 */
	public void addCommandUndo(Command cmd) {
		// check if the command is undoable
		if (!cmd.isUndoable())
			return;
		// check if the command is unactive
		if (cmd.noEffect())
			return;
		// check if the cmd is short circuited
		if (_cmdShortCircuit != null) {
			// While short-circuiting, commands are collected in the array instead of the history,
			// so the whole group later undoes as one step.
			_cmdShortCircuit.add(cmd);
			return;
		}
		int histoCommandSize = _commandHisto.size();
		// if the histo command is not empty
		if (histoCommandSize != 0) {
			// delete all command from the current indice to the last,
			// then if the histo command is full, remove the first command.
			for (int i = _commandHisto.size(); i > _commandIdx; i--) {
				if (_commandIdx < 0)
					break;
				_commandHisto.remove(i - 1);
			}
			// The oldest command is dropped only when the size equals the limit exactly, so a
			// history already longer than the limit is not shortened here; reduceHisto does that.
			if (_commandHisto.size() == getSizeHistoCommand())
				_commandHisto.remove(0);
		}
		// add the command at the last position of
		// histo command and update the indice
		_commandHisto.add(cmd);
		// After adding, the index always points past the last command, which is the state where
		// undo is possible and redo is not.
		_commandIdx = _commandHisto.size();
		// enabled undo
		getAppl().setEnabledCommand("undo", true);
		getAppl().setEnabledCommand("redo", false);
	}

	/**
	 * Reduce the size of histo according to the given value. The whole history is
	 * cleared if some commands can be redone.
	 */
	public void reduceHisto(int newHistoSize) {
		if (newHistoSize >= _commandHisto.size())
			return;
		// Trimming from the front would shift the redo position, so when redoable commands exist
		// the whole history is cleared instead of trimmed.
		if (_commandIdx != _commandHisto.size()) {
			_commandHisto.clear();
			_commandIdx = 0;
			getAppl().setEnabledCommand("undo", false);
			getAppl().setEnabledCommand("redo", false);
			return;
		}
		int actualSize = _commandHisto.size();
		// Removes the oldest entries, e.g. a history of 12 reduced to 8 drops the first 4; the
		// undo position is then the end.
		for (int i = 0; i < actualSize - newHistoSize; i++) {
			if (!_commandHisto.isEmpty())
				_commandHisto.remove(0);
		}
		_commandIdx = _commandHisto.size();
		getAppl().setEnabledCommand("undo", !_commandHisto.isEmpty());
		getAppl().setEnabledCommand("redo", false);
	}

	/**
	 * Procedure to Undo the current command
	 */
	public void selectedUndo() {
		if (!isCommandUndoPossible()) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		// The index is decremented before the lookup, so it names the command being undone and
		// becomes the next one to redo.
		_commandIdx--;
		// define command for undo method to the last command
		if (_commandIdx >= 0) {
			Command cmd = _commandHisto.get(_commandIdx);
			cmd.undo();
			modifEnabledCommand();
		}
	}

	/**
	 * invoke Redo for the current command
	 * 
	 */
	public void selectedRedo() {
		if (!isCommandRedoPossible()) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		// define command for redo method to the next command
		if (_commandIdx >= 0 && _commandHisto.size() > _commandIdx) {
			// The command at the index is the next to redo; the index is advanced before redo so a
			// redo that adds commands sees the updated position.
			Command cmd = _commandHisto.get(_commandIdx);
			_commandIdx++;
			cmd.redo();
			modifEnabledCommand();
		}
	}

	/**
	 * remove the history
	 */
	public void trashHisto() {
		_commandIdx = 0;
		_commandHisto.clear();
		if (getAppl() != null) {
			getAppl().setEnabledCommand("undo", false);
			getAppl().setEnabledCommand("redo", false);
		}
	}

	/**
	 * Display the command history
	 */
	public String getCmdHistory() {
		if (_commandHisto == null)
			return "";
		StringBuilder sb = new StringBuilder(256);
		for (Command cmd : _commandHisto) {
			if (cmd == null)
				continue;
			sb.append("\n-----------");
			sb.append(cmd.getClass().getName());
			sb.append("\n");
			sb.append(cmd.toString());
		}
		return sb.toString();

	}

	/**
	 * delete all the data in the cvt
	 */
	public void trash() {
		Loggeur.log(Level.FINEST, "Trashing: " + getFileName());
		trashHisto();
		Collection<JDialog> dialogs = new ArrayList<JDialog>(getRemainingNonModal());
		for (JDialog dlg : dialogs) {
			// For computed documents each dialog is unregistered from its own document before
			// disposal; any other dialog type here is unexpected.
			if (isComputedDocument()) {
				if (dlg instanceof BoxNonModalDocument) {
					BoxNonModalDocument box = (BoxNonModalDocument) dlg;
					box.getDoc().unRegisterNonModal(box);
				} else {
					assert false;
				}
			}
			dlg.setVisible(false);
			dlg.dispose();
		}
		getAutoSaveManager().trash();
		if (_resultBank != null)
			_resultBank.clearResults(true);
		getAppl().getCentralisedUseMode().clearOptions(this);
		_documentProvider = null;
		_mediator.trash();
		_logicalManager.removeLogicalListener(_graphicManager);
		_graphicManager.trash();
		_logicalManager.trash();
		_commandHisto.clear();
		// TO NULL
		_genInfo = null;
		_mediator = null;
		_graphicManager = null;
		_logicalManager = null;
		_resultBank = null;
		// Managers and references are cleared before the lock file is removed, so the document
		// must not be used after trash.
		LockUtility.deleteLockFile(this);
		Loggeur.log(Level.FINEST, "Document trashed");
	}

	// =============================================================================================
	// Others methods
	// =============================================================================================
	/**
	 * Check if the document can be closed, asking the user what to do with the
	 * running computations
	 * 
	 * @param on       true, if the document is being put on
	 * @param closeDoc true, if the document is being closed
	 */
	public boolean canBeOnOff(boolean on, boolean closeDoc) {
		if (!closeDoc)
			return true;
		// catch the appl computation manager
		boolean computing = (_appl.getComputeManager().getNbRunningActions(this) > 0);
		if (computing) {
			String[] _buttonOptions = { ResCvt.getString("DLG_COMPUTATION_STOP_AND_QUIT"),
					ResCvt.getString("DLG_COMPUTATION_NOT_QUIT"), ResCvt.getString("DLG_COMPUTATION_NOT_STOP_AND_QUIT") };
			int res = CvtOptionPane.showOptionDialog(null,
					ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ERROR_COMPUTING", getFileName()),
					ResCvt.getString("GLOBAL_INFORMATION"), 0, 1, null,
					_buttonOptions, _buttonOptions[0]);
			// Stop and quit waits up to 5000 ms for the running actions; close without stopping
			// only discards finished ones, and any other answer keeps the document open.
			if (res == 0) {
				// stops the computation
				_appl.getComputeManager().stopActions(this, 5000L);
				return true;
			} else if (res == 2) {
				_appl.getComputeManager().removeFinished(this);
				return true;
			} else {
				// return never quit
				return false;
			}
		} else {
			_appl.getComputeManager().removeFinished(this);
		}
		return true;
	}

	protected abstract boolean isSizeUnderDemoLimit(GRIFMessages msgs, CvtHasp.GRIFVersion version, boolean strict);

	/**
	 * Check if document size is under limit
	 * 
	 * @param msgs        the logging mecanism
	 * @param limit       the limits
	 * @param datatypes   the datatypes
	 * @param strictlyUnder if true, less than is returned, else less or equals is
	 *                      returned
	 * @return true if the size is under the demo limits
	 */
	protected final boolean isSizeUnderDemoLimit(GRIFMessages msgs, int[] limit, int[] datatypes, boolean strictlyUnder) {
		boolean limitOK = true;
		CvtHasp hasp = CvtHasp.getInstance();
		if (!hasp.isVersionUsable()) {
			msgs.addError(ResCvt.getString("DLG_MSG_EXPIRED_VERSION"));
			limitOK = false;
		} else if (hasp.isVersionDemo()) {
			// Document under document limit
			if (_logicalManager == null)
				return true;
			limitOK = true;
			StringBuilder limitText = new StringBuilder();
			for (int i = 0; i < limit.length && i < datatypes.length; i++) {
				int maxNb = limit[i];
				int dataType = datatypes[i];
				limitText.append(maxNb);
				limitText.append(" ");
				limitText.append(_logicalManager.getTypeName(dataType));
				if (i < (datatypes.length - 1)) {
					limitText.append(",");
				}
				// wrong size
				if (_logicalManager.size(dataType) > (maxNb - (strictlyUnder ? 1 : 0))) {
					limitOK = false;
				}
			}
			if (!limitOK) {
				msgs.addError(ResCvt.msgFormat("DLG_MSG_EVAL_VERSION_MF", limitText));
			}
		} else {
			// Only usable demo versions are measured; any other usable version reaching here is an
			// error, and callers check isLimitedFunctionnalVersion first.
			throw new GrifRuntimeException("Limit not handled for this version");
		}
		return limitOK;
	}

	public final boolean isSavingForbiden(GRIFMessages msgs) {
		return CvtHasp.getInstance().isLimitedFunctionnalVersion()
				&& !isSizeUnderDemoLimit(msgs, CvtHasp.getVersion(), false);
	}

	public final boolean isExportForbiden(GRIFMessages msgs) {
		boolean exportForbiden = CvtHasp.getInstance().isLimitedFunctionnalVersion();
		if (exportForbiden)
			msgs.addError(ResCvt.getString("DLG_MSG_EVAL_VERSION_CAN_NOT_EXPORT"));
		return exportForbiden;
	}

	public final boolean isComputationForbiden(GRIFMessages msgs) {
		return isSavingForbiden(msgs);
	}

	public final boolean isOpeningForbiden(GRIFMessages msgs) {
		return isSavingForbiden(msgs);
	}

	public final boolean isDocAppendable(GRIFMessages msgs) {
		// Appending uses the strict check so the document stays within the limit after the new
		// element is added, unlike saving which accepts a size equal to the limit.
		return !CvtHasp.getInstance().isLimitedFunctionnalVersion()
				|| isSizeUnderDemoLimit(msgs, CvtHasp.getVersion(), true);
	}

	/**
	 * Save the document to a another file than the current one.
	 * 
	 * @param file         file to save the document
	 * @param displayError true if you want that error must be displayed using a
	 *                     panel, else, false.
	 */
	public final boolean save(File file, boolean displayError) {
		return save(file, displayError, true);
	}

	/**
	 * Save the document to a another file than the current one.
	 * 
	 * @param file         file to save the document
	 * @param displayError true if you want that error must be displayed using a
	 *                     panel, else, false.
	 * @param saveResults  true to save results
	 */
	public final boolean save(File file, boolean displayError, boolean saveResults) {
		GRIFMessages msgs = new GRIFMessages();
		// verify that you don't have another file that locks this file.
		boolean canSave = LockUtility.testFileSaving(this, file, msgs);
		if (!canSave) {
			Loggeur.log(Level.SEVERE, msgs.getMessages());
			if (displayError) {
				GRIFMessagesBox.showMessages(getAppl().getCurrentModal(), msgs);
			}
			File newDest = getAppl().chooserSaveAsFile(getExtNameDoc(), GrifDirectories.getGrifHomeForUser(), true);
			if (newDest != null) {
				// A locked destination leads to a Save As prompt; the retry uses the two-argument
				// save, so results are always saved on that path even if saveResults was false.
				return save(newDest, displayError);
			}
			return false;
		}
		boolean res = doSave(file, displayError, saveResults);
		if (!res) {
			return false;
		}
		// file is no more read only
		if (isReadOnly())
			setReadOnly(false);

		// The file, saved flag and modified state are only updated after doSave succeeds, so a
		// failed save leaves the document pointing at its previous file.
		_file = file;
		_bFileSave = true;
		// set document is no more modified
		setModified(false);
		getAutoSaveManager().deleteAutoSave();
		// always call notify document saved
		ApplPublisher.getInstance().notifyDocumentSaved(this);

		// file saved change the title of the frame
		getAppl().updateFrameTitle();
		getAppl()._recentFiles.add(file);
		getAppl()._currentDocs.refreshUI();
		modifEnabledCommand();
		return true;
	}

	/**
	 * Creates a document writer
	 * 
	 * @param file      the file
	 * @param zipWriter true for a zip writer
	 */
	public final DocumentWriter createDocumentWriter(File file, boolean zipWriter) throws IOException {
		Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), Appl.getFileEncoding()));
		if (zipWriter) {
			return new DocumentWriterZip(writer, "\t", this);
		} else {
			return new DocumentWriter(writer, "\t", this);
		}
	}

	/**
	 * Do before the save or the modification
	 *
	 */
	protected void doBeforeSaveOrChg() {
		// save the view for the current page
		if (getAppl().getView() != null)
			getCurrentPage().savePreviousCoordinates(getAppl().getView());
	}

	/**
	 * Save the document to the given file.<br>
	 * Just do the saving.
	 * 
	 * @param dstFile      file to save the document
	 * @param displayError true to display the error
	 * @param saveResults  true to save results
	 */
	public final boolean doSave(File dstFile, boolean displayError, boolean saveResults) {
        boolean result;
		GRIFMessages msgs = new GRIFMessages();
		if (isSavingForbiden(msgs)) {
			result = false;
		} else {
			doBeforeSaveOrChg();
			try {
				// create file of tmp,<br>
				File tmpFile = TemporaryFileCreator.createTempFile("tmpSaveDoc", "." + getExtNameDoc());
				// createDocumentWriter is asked for a zip writer, so the cast holds for this call.
				DocumentWriterZip xmlIndent = (DocumentWriterZip) createDocumentWriter(tmpFile, true);
				writeExternalXML(xmlIndent, saveResults);
				// The XML must be closed and complete before it is added to the zip as
				// document.xml.
				xmlIndent.close();

				xmlIndent.addExternalFile("/document.xml", tmpFile);
				try {
					File tmpZip = TemporaryFileCreator.createTempFile("tmpSaveZip", ".zip");
					File srcFile = getFile();
					// When the current file is already a zip, it is copied first so that other
					// entries it holds are kept in the new archive; a plain XML source has nothing
					// to keep.
					if (srcFile != null && srcFile.exists()) {
						if (!DocumentProvider.isFileXML(srcFile, msgs)) {
							FileUtility.copyFile(srcFile, tmpZip);
						}
					}
					xmlIndent.createZip(tmpZip);
					// open then close the zip filesystem
					Map<String, String> env = new HashMap<String, String>();
					env.put("create", "false");
					URI urif = tmpZip.toURI();
					URI uri = URI.create("jar:" + urif.toASCIIString());
					// Opening the result as a zip file system fails on a malformed archive, so a
					// bad zip is caught here before it overwrites the destination.
					FileSystem fs = FileSystems.newFileSystem(uri, env);
					fs.close();
					// create file
					FileUtility.copyFile(tmpZip, dstFile);
					Files.delete(tmpZip.toPath());
					Files.delete(tmpFile.toPath());
					result = true;
				} catch (Exception zipException) {
					// On a zip failure the temporary XML is not deleted and its path is reported
					// so the user can recover the content.
					msgs.addError(ResCvt.msgFormat("DLG_MSG_FILE_SAVE_ERROR_TMP_BACKUP_MF", tmpFile.getAbsolutePath()));
					msgs.addException(zipException);
					result = false;
				}
			} catch (IOException e) {
				msgs.addError(e.getMessage());
				result = false;
			} catch (Exception e) {
				Loggeur.log(getClass(), Loggeur.SEVERE, e);
				msgs.addError(ResCvt.getString("DLG_MSG_RESALER_CONTACT"));
				result = false;
			}
		}
		if (!result && displayError) {
			GRIFMessagesBox.showMessages(getAppl().getCurrentModal(), msgs);
		}
		return result;
	}

	/**
	 * Write a XML document format representative of the document content but not
	 * readable by Appl
	 * 
	 * @param file         the destination file
	 * @param type         the export type
	 * @param displayError if an error occurs, print error on the current modal
	 */
	public boolean exportData(File file, int type, boolean displayError) {
		try {
			DocumentWriter xmlIndent = createDocumentWriter(file, false);
			exportData(xmlIndent, type);
			xmlIndent.close();
			return true;
		} catch (IOException e) {
			if (displayError)
				CvtOptionPane.showMessageDialog(getAppl().getCurrentModal(), ResCvt.getString("DLG_MSG_FILE_SAVE_ERROR"));
			return false;
		}
	}

	/**
	 * Called in Document Create Handler startDocment
	 * 
	 * @param version     the dtd version
	 * @param baseVersion the base version
	 * @param doctype     the document type
	 * @param flag        the document flag
	 */
	public XMLDocumentHandler createXMLDocCreateHandler(String version, String baseVersion, String doctype, int flag)
			throws SAXException {
		throw new SAXException("Internal Error Appl:createXMLDocCreateHandler not redefine");
	}

	/**
	 * define the createConnextHandler for the document
	 * 
	 * @param create      the create handler
	 * @param version     the dtd version
	 * @param baseVersion the base version
	 * @param doctype     the document type
	 * @param flag        the document flag
	 */
	public XMLDocumentHandler createXMLDocConnectHandler(XMLDocumentHandler create, String version, String baseVersion,
			String doctype, int flag) throws SAXException {
		throw new SAXException("Internal Error Appl:createXMLDocConnectHandler not redefine");
	}

	/**
	 * Test if a cvt glue can be moved to another page<br>
	 * That is, test if destination group has the same subsystem that the glue
	 * 
	 * @param msgs fill with the causes why the move is not allowed
	 * @param grf  the graph to be verified
	 * @param dest the page destination
	 * @param selectedGlues the selected glues to take into account to compute
	 *                      fragmented groups
	 */
	public boolean allowPagePaste(GRIFMessages msgs, ToolGraph grf, Page dest, List<ToolGlue> selectedGlues) {
		// a destination page is required
		if (dest == null) {
			msgs.addError(ResCvt.getString("DLG_MSG_NULL_DEST_PAGE"));
			return false;
		}
		// group action test and avoid to move the group to one of his subgroups
		if (grf instanceof ToolGroup) {
			Group grfGroup = ((ToolGroup) grf).getGroup();
			// the destination must not be a page inside the moved group
			boolean isParentOf = grfGroup.isParentPageOf(dest);

			if (isParentOf)
				return false;
		}
		// test the subsystem of the glues
		else if (grf instanceof ToolTagInput) {
			ToolTagInput tagin = (ToolTagInput) grf;
			if (!tagin.verifyActionWithSubSystem(selectedGlues)) {
				msgs.addError(ResCvt.getString("DLG_MSG_GLUE_GRP_MOVE_SUBSYS_CONNECT"));
				return false;
			}
		} else if (grf instanceof ToolTagOutput) {
			ToolTagOutput tagout = (ToolTagOutput) grf;
			if (!tagout.verifyActionWithSubSystem(selectedGlues)) {
				msgs.addError(ResCvt.getString("DLG_MSG_GLUE_GRP_MOVE_SUBSYS_CONNECT"));
				return false;
			}
		}
		return true;
	}

	/**
	 * Test if all selected elements in a page can be moved to a target page. Test
	 * if the moving elements are pastable into the destination.
	 * 
	 * @param msgs the verification context to stores errors
	 * @param grfs the list of elements to test
	 * @param dest the destination page to test
	 * @return true if the moving is allowed else return false
	 */
	public boolean allowPageMoving(GRIFMessages msgs, Collection<ToolGraph> grfs, Page dest) {
		List<ToolGlue> selectedGlues = new ArrayList<ToolGlue>();
		for (ToolGraph toolGraph : grfs) {
			if (toolGraph instanceof ToolGlue) {
				selectedGlues.add((ToolGlue) toolGraph);
			}
		}
		for (ToolGraph toolGraph : grfs) {
			if (!allowPagePaste(msgs, toolGraph, dest, selectedGlues)) {
				return false;
			}
			if (toolGraph.isInGlue()) {
				ToolGlue glue = toolGraph.getGlue();
				if (!selectedGlues.contains(glue)) {
					return false;
				}
			}
		}

		return true;

	}

	// ================================================================================
	// Functions for pages manipulation
	// ================================================================================

	/**
	 * @return a list of the different pages of the document
	 */
	public List<Page> getPages() {
		return _graphicManager.getPages();
	}

	/**
	 * Returns the page at the given index
	 * 
	 * @param index an index
	 */
	public Page pageAt(int index) {
		return _graphicManager.pageAt(index);
	}

	/**
	 * @return the current page of the document
	 */
	public Page getCurrentPage() {
		if (_graphicManager == null)
			return null;
		return _graphicManager.getCurrentPage();
	} // ----------------------Fin Document.getCurrentPage()

	/**
	 * Set the current page for the current document.<br>
	 * Call the setCurrentPage(Page page, boolean saveOrLoadCoordPage) with false as
	 * parameter
	 * 
	 * @param page The page to make current
	 * @return true if the current page changed
	 * @see setCurrentPage(Page page, boolean saveOrLoadCoordPage)
	 */
	public boolean setCurrentPage(Page page) {
		return setCurrentPage(page, false);
	}

	/**
	 * Set the current page for the current document.<br>
	 * This method is usually called for passing to another page from the UI.
	 * 
	 * @param page                 The page to make current
	 * @param saveOrLoadCoordPage  Save the view coordinates of the old page and
	 *                             apply the stored ones of the new page
	 * @return true if the current page changed
	 */
	public boolean setCurrentPage(Page page, boolean saveOrLoadCoordPage) {
		// test pointer
		if (_graphicManager == null)
			return false;
		Page oldCurrentPage = getCurrentPage();
		// Selecting the page already current only refreshes the views and reports no change.
		if (oldCurrentPage == page) {
			getAppl().updateAllView();
			return false;
		}
		View view = _appl.getView();
		// save current page coordinate
		if (saveOrLoadCoordPage) {
			// The old page's view coordinates are saved before switching, so returning to it
			// restores the scroll position.
			oldCurrentPage.savePreviousCoordinates(view);
		}
		// changes the current page
		_graphicManager.setCurrentPage(page);
		// check if the current document has not change
		if (getAppl().getDocument() != this)
			return false;
		// notify the pages of the change
		getAppl().getPages().fireChangeState(oldCurrentPage, page);
		if (saveOrLoadCoordPage) {
			page.applyPreviousCoordinates(view);
		}
		return true;
	} // ----------------------Fin Document.setCurrentPage(Page )

	public Dimension getCurrentSize() {
		return getCurrentPage().getSize();
	}

	/**
	 * Repaint the passed block in the current view of the application. We firstly
	 * test if the block and the current view are alligned.
	 */
	public boolean refresh(ToolGraph grph) {
		// check - a block must be defined or we return
		if (grph == null)
			return false;

		// check - the current page building the block and the
		// getCurrentPage() must be the same
		if (getCurrentPage() != grph.getParentPage())
			return false;

		// check - is the current pointed document (through the Appl)
		// the current document?
		if (getAppl().getDocument() != this)
			return false;

		// check - Check the current view
		View v = getAppl().getView();
		if (v == null)
			return false;

		// add the area of repaint into the current view
		v.addClipArea(grph.getBounds(true));

		// ok
		return true;
	}

	// ====================================================================
	// global action
	// This defines some way to modify the global structure of
	// the document.
	// Every global action type is defined as a static field
	// ====================================================================
	protected static GlobalActionType _globalActionComment = new GlobalActionTypeComment();

	protected static GlobalActionType _globalActionDynaField = new GlobalActionTypeDynaField();

	protected static GlobalActionType _globalActionGroup = new GlobalActionTypeGroup();

	/**
	 * Do all the necessary things for creating a global action
	 */
	public void defineGlobalAction(BoxGlobalAction dlg) {
		dlg.addType(_globalActionComment);
		dlg.addType(_globalActionDynaField);
		dlg.addType(_globalActionGroup);
	}

	/**
	 * internal flag for prepareGlobalAction
	 */
	protected boolean _selectedAllData = false;

	/**
	 * internal flag for prepareGlobalAction
	 */
	public boolean isSelectedAllData() {
		return _selectedAllData;
	}

	/**
	 * Select all datamanager
	 */
	public void setSelectedAllData(boolean value) {
		_selectedAllData = value;
	}

	/**
	 * Prepare entry in the generation of the local structure
	 */
	private void prepareGlobalAction(SelectAction dlg, Iterator i, boolean group) {
		while (i.hasNext()) {
			ToolGraph grf = (ToolGraph) i.next();
			// Outside a group only selected elements are taken unless all data is selected; inside
			// a group every element is taken, since the group itself was chosen.
			if (!(isSelectedAllData() || grf.isSelected() || group)) {
				continue;
			}
			dlg.addSelect(grf);
			// if the graph is a group, explore the group
			if (grf instanceof ToolGroup) {
				// Groups are explored recursively with the group flag set, so nested groups are
				// included whole.
				prepareGlobalAction(dlg, ((ToolGroup) grf).getGroup().iterator(), true);
			} else {
				Logical log = _mediator.getLogical(grf);
				if (log != null) {
					dlg.addSelect(log);
					HashSet<Logical> used = new HashSet<Logical>();
					// Logicals referenced through boolean references are added too, so the global
					// action covers what the selected data depends on.
					log.findLogicalsUsed(used, Logical.FILTER_BOOLREF);
					for (Logical logical : used) {
						dlg.addSelect(logical);
					}
				}
			}
		}
	}

	/**
	 * Prepare entry to the generation of the global action
	 */
	public void prepareGlobalAction(SelectAction dlg, Iterator i) {
		prepareGlobalAction(dlg, i, false);
		if (_selectedAllData) {
			// get all logicals
			for (i = getLogicalManager().iterator(DataTypes.LOGICALS); i.hasNext();) {
				dlg.addSelect(i.next());
			}
		}
	}

	/** Return the standard size page from preferences */
	public Dimension getStandardSizePage() {
		if (_optTools == null) {
			// Before the options are loaded a fixed 1200 by 850 size is used.
			return new Dimension(1200, 850);
		}
		long w = getDocOptions().getLongProperty("Display", "DefaultPgW");
		long h = getDocOptions().getLongProperty("Display", "DefaultPgH");
		return new Dimension((int) w, (int) h);
	}

	/**
	 * test the integrity of all the document
	 * 
	 * @param addNoErrorMsg true to add a msg to the result if no error on documnet
	 * @return true if the document is valid
	 */
	public boolean verify(boolean addNoErrorMsg, OptionsToolsInterface opts, GRIFMessages msgs) {
		boolean okLog = getLogicalManager().isCorrect(msgs, opts);
		boolean okGraph = getGraphicManager().isCorrect(msgs);
		boolean ok = okLog && okGraph;
		if (ok && addNoErrorMsg) {
			msgs.addInfo(ResCvt.getString("VERIFY_NO_ERROR"));
		}
		return ok;
	}

	/** page icon */
	private static Icon __pgIcon = null;

	/**
	 * Return the icon representing a page of the document
	 * 
	 * @param mngType  the manager type
	 * @param pageType the page type
	 */
	public Icon getIcon(int mngType, int pageType) {
		if (__pgIcon == null) {
			__pgIcon = ResIcon.getIcon("PAGE");
		}
		return __pgIcon;
	}

	// ================================================================================
	// Element of Cvt (toolGraph) for pages manager
	// ================================================================================
	/** Define the full list of element that can be assigned ton the given page */
	public static void getAvalaibleElements(Collection<Class> classes) {
		classes.add(ToolComment.class);
		classes.add(ToolCourbe.class);
		classes.add(ToolData.class);
		classes.add(ToolShape.class);
	}

	/** Define the default list of element for the given page */
	public static void getDefaultElements(Collection<Class> classes) {
		classes.add(ToolComment.class);
		classes.add(ToolCourbe.class);
		classes.add(ToolData.class);
		classes.add(ToolShape.class);
	}

	/** Return the name for the filter */
	public static String getElementFilterName(Class eltClass) {
		if (eltClass == ToolComment.class)
			return ResCvt.getString("DLG_ARBO_FILTER_COMMENTS_DYN");
		if (eltClass == ToolData.class)
			return ResCvt.getString("DLG_ARBO_FILTER_VARS_CSTS");
		if (eltClass == ToolCourbe.class)
			return ResCvt.getString("DLG_ARBO_FILTER_COURBES");
		if (eltClass == ToolShape.class)
			return ResCvt.getString("MENU_NET_SHAPE");
		return "";
	}

	/**
	 * Define the full list of element that can be assigned ton the given page
	 */
	public List<Class> getAvalaibleElements() {
		ArrayList<Class> classes = new ArrayList<Class>();
		getAvalaibleElements(classes);
		return classes;
	}

	/**
	 * Define the default list of element for the given page.<br>
	 * Useful when creating pages manager.
	 * 
	 * @return
	 */
	public List<Class> getDefaultElements() {
		ArrayList<Class> classes = new ArrayList<Class>();
		getDefaultElements(classes);
		return classes;
	}

	/**
	 * Returns the name of the element for the given element or an empty string
	 * 
	 * @param eltClazz the class of the element
	 * @return
	 */
	public String getElementName(Class eltClazz) {
		return getElementFilterName(eltClazz);

	}

	/**
	 * Write all the cvt content for debugging only
	 */
	public void dump(IndentWriter wr) throws IOException {
		wr.write("Dump time : ");
		wr.write(SimpleDateFormat.getTimeInstance().format(new java.util.Date()));
		wr.write("\n");
		// logical manager
		wr.write("-----------LogicalManager---------");
		wr.write("\n");
		wr.addIndent(1);
		if (_logicalManager != null)
			_logicalManager.dump(wr);
		wr.addIndent(-1);
		// graphic manager
		wr.write("-----------GraphManager---------");
		wr.write("\n");
		wr.addIndent(1);
		if (_graphicManager != null)
			_graphicManager.dump(wr);
		wr.addIndent(-1);
		// mediator
		wr.write("-----------Mediator---------");
		wr.write("\n");
		wr.addIndent(1);
		if (_mediator != null)
			_mediator.dump(wr);
		wr.addIndent(-1);
		wr.write("\n");
		// undoable commands
		wr.write("-----------HistoryOfCmd---------");
		wr.write("\n");
		wr.addIndent(1);
		wr.write("HistoIdx = ");
		wr.write(String.valueOf(_commandIdx));
		wr.write("\n");
		wr.write(getCmdHistory());
		wr.addIndent(-1);

	} // ------------------Document.dump

	/**
	 * Write the document in a file
	 */
	public void dump() {
		File logsDir = new File(GrifDirectories.getModuleHomeForUser(getApplID()), "log");
		File dumpFile = new File(logsDir, "error_" + System.currentTimeMillis() + ".dump");
		try (FileWriter xmlOut = new FileWriter(dumpFile); BufferedWriter bw = new BufferedWriter(xmlOut);) {
			DocumentWriter xmlIndent = new DocumentWriter(bw, "\t", this);
			dump(xmlIndent);
			bw.flush();
			Loggeur.log(getClass(), Loggeur.SEVERE, "Dump =" + dumpFile.getAbsolutePath());
		} catch (Exception e) {
			Loggeur.log(getClass(), Loggeur.SEVERE, e);
		}
	}

	// ================================================================
	// Resulting facility. Resulat from the computation is saved in a
	// Bank result.
	// ================================================================
	/** Bank for resulting datas */
	protected ResultBank _resultBank;

	/** create a result bank */
	protected void createResultBank() {
		_resultBank = new ResultBank();
	}

	/** get the bank for resulting */
	public ResultBank getResultBank() {
		return _resultBank;
	}

	/////////// for nonmodal box
	/** Set of NonModal dialog modifying this document */
	private final Set<JDialog> _nonModalsDialog = new HashSet<JDialog>();

	/** Add a nonModal dialog to this document */
	public void registerNonModal(BoxNonModalDocument comp) {
		_nonModalsDialog.add((JDialog) comp);
	}

	/**
	 * Remove this nonModal from the set of remaining NonModal Dialog on the
	 * document.
	 */
	public void unRegisterNonModal(BoxNonModalDocument comp) {
		_nonModalsDialog.remove((JDialog) comp);
	}

	/** Return the list of nonModals dialog */
	public Collection<JDialog> getRemainingNonModal() {
		return _nonModalsDialog;
	}

	/** Return the statistics line for the given data type */
	protected String getStatistics(int type) {
		if (getLogicalManager() == null)
			return "";
		if (getLogicalManager().size(type) == 0)
			return "";
		StringBuilder sb = new StringBuilder();
		sb.append(" - ");
		sb.append(getLogicalManager().size(type));
		sb.append(" ");
		sb.append(getLogicalManager().getTypeName(type));
		sb.append("\n");
		return sb.toString();
	}

	/** Return the statistics of the document: data, pages and groups counts */
	public String getStatistics() {
		if (getLogicalManager() == null)
			return "";
		int[] types = getLogicalManager().getTypesForStat();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < types.length; i++) {
			int type = types[i];
			sb.append(getStatistics(type));
		}
		List<Page> pages = getGraphicManager().getPages();
		// page count
		sb.append(" - ");
		sb.append(String.valueOf(pages.size()));
		sb.append(" ");
		sb.append(ResCvt.getString("GLOBAL_PAGES"));
		int grp = 0;
		for (Page page : pages) {
			for (Object object : page) {
				if (object instanceof ToolGroup) {
					grp++;
				}
			}
		}
		if (grp > 0) {
			sb.append("\n");
			sb.append(" - ");
			sb.append(String.valueOf(grp));
			sb.append(" ");
			sb.append(ResCvt.getString("GLOBAL_GROUPS"));
		}
		return sb.toString();
	}

	/**
	 * Return if the group moving and group walking can be activated
	 */
	public boolean allowGroupWalking() {
		return (this == getAppl().getDocument());
	}

	@Override
	public String toString() {
		if (_file == null)
			return "temporary file";
		return getFileName();
	}

	// ================================================================
	// Print options facility. Print options is used when printing.
	// Print options is a specialised OptionsTools containing informaiton
	// on what we WOULD like to print
	// ================================================================
	/** the print options */
	protected PrintOptions _printOptions = null;

	/**
	 * Get the print options, create new instance and call definePrintOptions if
	 * needed.
	 * 
	 * @return the current print options for document
	 * @see #definePrintOptions
	 */
	public final PrintOptions getPrintOptions() {
		// Print options are created lazily, and their default items are defined once on first
		// access.
		if (_printOptions == null) {
			_printOptions = new PrintOptions();
			definePrintOptions();
		}
		return _printOptions;
	}

	/**
	 * Define the printoptions to be used when previewing or printing
	 */
	protected void definePrintOptions() {
		PrintableOptions opts = _printOptions.getOptionPrintables();
		OptionItem item;
		item = new OptionItemCheckBool("DLG_PRINT_OPTIONS", 3, "DLG_PRINT_OPTIONS_TABLE_OF_CONTENT",
				"Print", "TOC", true);
		item.setDocDescription("DLG_PRINT_OPTIONS_TABLE_OF_CONTENT_TOOLTIP");
		opts.defineProperty(item, new OptTOC(), Boolean.FALSE);

		item = new OptionItemCheckBool("DLG_PRINT_OPTIONS", 3, "DLG_PRINT_OPTIONS_MODIFICATION_TRACK",
				"Print", "TrackModif", true);
		item.setDocDescription("DLG_PRINT_OPTIONS_MODIFICATION_TRACK_TOOLTIP");
		opts.defineProperty(item, new OptModifHistory(), Boolean.FALSE);

		item = new OptionItemCheckBool("DLG_PRINT_OPTIONS", 3, "DLG_PRINT_OPTIONS_INDEX_PAGES", "Print",
				"PageIndex", true);
		item.setDocDescription("DLG_PRINT_OPTIONS_INDEX_PAGES_TOOLTIP");
		opts.defineProperty(item, new OptIndexPage(), Boolean.FALSE);

		item = new OptionItemCheckBool("DLG_PRINT_OPTIONS", 3, "DLG_PRINT_OPTIONS_COMPUTE_OPTIONS",
				"Print", "PrintComputeOptions", true);
		item.setDocDescription("DLG_PRINT_OPTIONS_COMPUTE_OPTIONS_TOOLTIP");
		opts.defineProperty(item, new OptComputeSettings(), Boolean.FALSE);
	}

	/** @see Pageable */
	@Override
	public int getNumberOfPages() {
		return getPrintOptions().getPrintOptionPages().getPrintablePages().size();
	}// --------Document.getNumberOfPages()

	@Override
	public PageFormat getPageFormat(int pageIndex) {
		List<Page> pages = getPrintOptions().getPrintOptionPages().getPrintablePages();
		// An index past the printable pages, or a page without its own format, falls back to the
		// document print format.
		if (pageIndex >= pages.size()) {
			return getPrintOptions().getPrintPageFormat();
		}
		Page page = pages.get(pageIndex);
		PageFormat pf = page.getPageFormat();
		if (pf == null) {
			return getPrintOptions().getPrintPageFormat();
		}
		return pf;
	}// --------Document.getPageFormat(int)

	@Override
	public Printable getPrintable(int pageIndex) {
		return (Printable) getPrintOptions().getPrintOptionPages().getPrintablePages().get(pageIndex);
	}

	private String m_mode = "create";

	/**
	 * Set the document work mode ("simul", "create")
	 * 
	 * @param mode the document work mode
	 */
	public final boolean setDocMode(String mode) {
		m_mode = mode;
		return true;
	}// --------Document.setDocMode(String)

	/**
	 * Get the document work mode
	 * 
	 * @return the document work mode ("simul", "create")
	 */
	public final String getDocMode() {
		return m_mode;
	}// --------Document.getDocMode()

	/**
	 * is the document in simulation mode
	 * 
	 * @return true if the document is in simulation mode, false otherwise
	 */
	public final boolean isDocModeSimul() {
		return "simul".equals(m_mode);
	}// --------Document.isDocModeSimul()

	/**
	 * Identif xml grif-part version file
	 */
	public static final String XML_GRIF_PART = "grif-part";

	/**
	 * print the xml header of the document
	 * 
	 */
	public void writeHeaderXMLGrifPart(IndentWriter xmlIndent) throws IOException {
		xmlIndent.write("<?xml version=\"1.0\" encoding=\"iso-8859-15\"?>\n");
		xmlIndent.write("<!DOCTYPE grif-part SYSTEM \"file:");
		xmlIndent.write(getDtdLocation());
		xmlIndent.write("\">\n");
		xmlIndent.write("<grif-part>\n");
		xmlIndent.addIndent(1);
		// write version of the dtd and appl software
		writeDtdVersion(xmlIndent);
	}

	/**
	 * Closing xml of the document
	 * 
	 */
	public void writeFooterXMLGrifPart(IndentWriter xmlIndent) throws IOException {
		xmlIndent.addIndent(-1);
		xmlIndent.write("</grif-part>");
	}

	/**
	 * Save the given logical as a model with only one logical.<br>
	 * 
	 * @param log      the logical to save
	 * @param file     the destination file
	 * @throws IOException
	 */
	public void saveAsModel(Logical log, File file) throws IOException {
		saveAsModel(log, file, false);
	}

	/**
	 * Save the given logical as a model with only one logical.<br>
	 * 
	 * @param log      the logical to save
	 * @param file     the destination file
	 * @param withUsed if true all logical used
	 * @throws IOException
	 */
	public void saveAsModel(Logical log, File file, boolean withUsed) throws IOException {
		DocumentWriter xmlIndent = createDocumentWriter(file, false);
		// write the header
		writeHeaderXMLGrifPart(xmlIndent);
		log.writeExternalXML(xmlIndent);
		xmlIndent.write("\n");
		if (withUsed) {
			Set<Logical> logs = new HashSet<Logical>();
			log.findLogicalsUsed(logs);
			for (Logical logUsed : logs) {
				logUsed.writeExternalXML(xmlIndent);
				xmlIndent.write("\n");
			}
		}
		writeFooterXMLGrifPart(xmlIndent);
		xmlIndent.close();
	}

	/**
	 * Return the external files the document depends on.
	 * 
	 * @return the external files, or null
	 */
	public Set<File> getExternalsDependancies() {
		return null;
	}

	// /////////////////////////////////////////////
	// ///////////////OBJECTS ACTION////////////////
	private final DocumentAction _docActions;

	/** Update the enabled state of the commands, only on the event dispatch thread */
	public void modifEnabledCommand() {
		// Outside the event dispatch thread the command states are left unchanged.
		if (EventQueue.isDispatchThread()) {
			_docActions.modifEnabledCommand();
		}
	}

	// ////////////////////////////////////////////
	// //////////broadcast information action////////////
	// ////////////////////////////////////////////
	/** Get the command for deleting the selected objects */
	public Command getDeleteCmd(Page page, List<ToolGraph> grphs) {
		return _docActions.getDeleteCmd(grphs);
	}

	/** Get the command clipboard */
	public CmdClipboardPaste getCmdClipboardPaste() {
		return _docActions.getCmdClipboardPaste();
	}

	/** Delete the selected items */
	public final void selectedDelete() {
		_docActions.selectedDelete();
	}

	// ////////////////////////////////////////////
	// /////////////copy -cut - paste///////////////
	/**
	 * copy the selected objects
	 */
	public final void selectedCopy() {
		_docActions.selectedCopy();
	}

	/**
	 * copy the selection and delete all of these elements.
	 */
	public final void selectedCut() {
		_docActions.selectedCut();
	}

	/**
	 * Paste elements into the current document
	 */
	public final void selectedPaste() {
		_docActions.selectedPaste();
	}

	public final void selectedPasteAndRenum() {
		_docActions.selectedPasteAndRenum();
	}

	/**
	 * To paste on different pages
	 */
	public final void selectedMultiplePaste() {
		_docActions.selectedMultiplePaste();
	}

	// ////////////////////////////////////////////
	// //////selected select all or none///////////
	/**
	 * Select all the objects in the page
	 */
	public final void selectedSelectAll() {
		_docActions.selectedSelectAll();
	}

	/**
	 * Desselect all the objects in the page
	 */
	public final void selectedSelectNone() {
		_docActions.selectedSelectNone();
	}

	/** Create a new page */
	public final void selectedPageNew(boolean selection) {
		_docActions.selectedPageNew(selection);
	}

	// /////////////////////////////////////////////////////////
	// ////////////////specific for saveAction///////////////////
	// /////////////////////////////////////////////////////////
	/**
	 * Save the document
	 * 
	 * @return true if the document is saved
	 */
	public final boolean selectedSave() {
		return _docActions.selectedSave();
	}

	/**
	 * Save the document but choose a file name for this serialization
	 * 
	 * @return true if the document is saved
	 */
	public final boolean selectedSaveAs() {
		return _docActions.selectedSaveAs();
	}

	/**
	 * Export the document data without results
	 */
	public final boolean exportWithoutBank() {
		return _docActions.exportWithoutBank();
	}

	/**
	 * Print or print preview the logical pages
	 *
	 */
	public final boolean selectedPrint() {
		return _docActions.selectedPrint();
	}

	/**
	 * Save the document to rtf
	 *
	 */
	public final boolean selectedSaveToRtf() {
		return _docActions.selectedSaveToRtf();
	}

	/** Send logs for this document */
	public final boolean selectedSendLogs() {
		return _docActions.selectedSendLogs();
	}

	/** Send the document by mail */
	public final boolean selectedSendMail() {
		return _docActions.selectedSendMail();
	}

}
