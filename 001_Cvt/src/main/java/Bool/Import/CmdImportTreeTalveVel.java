package Bool.Import;

import Bool.BoolMultiAppl;
import Bool.Doc.BoolMultiDocAction;

import Computation.Bank.BankNode;
import Computation.Bank.CmdAddBankObject;
import Computation.Bank.ResultBank;
import Computation.Bank.ResultBankDir;
import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;
import Computation.Case.DefaultCaseAnalysis;
import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateGroupEmpty;
import Cvt.Cmd.CmdPageChange;
import Cvt.Cmd.CmdPageNew;
import Cvt.Cmd.Command;
import Cvt.Cmd.CopyPaste.CmdClipboardCopy;
import Cvt.Cmd.CopyPaste.CmdClipboardPaste;
import Cvt.Cmd.CopyPaste.CmdPasteAndRenum;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.DocumentProvider;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.FormatLogicals.FormatLogsCompilerForSwitchMap;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import ETree.Cmd.ECmdClipboardPaste;

import Util.File.FileUtility;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.awt.Cursor;
import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This command is created to import an external (imported) single document,
 * into the current document.<br>
 * The pages of the imported document are gathered into a single page which is
 * pasted into a new page of the currently edited document.
 */
public class CmdImportTreeTalveVel extends Command {
	/**
	 * Owning application, used for the modal parent of the warning box, the cursor reset and the
	 * application options read when cloning the bank.
	 */
	private final Appl _appl;
	// NewPageCmd,PASTE,CloneBank
	private CmdPageNew _newPageCmd;
	/**
	 * Kept for undo and redo; its switch map from source logicals to pasted logicals also drives
	 * the result bank clone.
	 */
	private CmdClipboardPaste _paste;
	/**
	 * Only set when the import comes from the open action; stays null otherwise, and may also be
	 * null if the clone failed.
	 */
	private Command _cloneBankCmd;
	// the imported single document
	protected final Document _importedDoc;
	private boolean _openAction = false;

	public CmdImportTreeTalveVel(final Document current, final Document imported) {
		super(current);
		this._appl = this._doc.getAppl();
		this._importedDoc = imported;
	}

	/**
	 * Set the fact the import is used by the openAction or by a standard
	 * import.
	 * 
	 * @param openAction
	 */
	public void setOpenAction(final boolean openAction) {
		this._openAction = openAction;
	}

	/**
	 * Folds every page of the imported document into its first page, creates a fresh page in the
	 * current document, then copies and pastes the first page there. Groups and moves made inside
	 * the imported document are not recorded for undo.
	 */
	@Override
	public void firstdo() {
		// A null import makes the command a no-op, so undo and redo must not be reached with the
		// sub-commands unset.
		if (this._importedDoc == null) {
			this.withoutEffect = true;
			return;
		}
		// la liste des graphic parts
		final GraphManager toBeImportedGrphMng = this._importedDoc.getGraphicManager();
		// Liste des pages dans le doc a importer
		final List<Page> importedPgs = this._importedDoc.getPages();

		// traitement de creation des groupes contenant les toolgraph des autres
		// pages; pour garder dans les pages les references à une seule page
		final Page importedPage1 = importedPgs.get(0);
		// With one page nothing is grouped; the first page is copied as it stands.
		if (importedPgs.size() > 1) {
			// Groups are stacked 50 units apart at x=50, so the first group sits at y=50, the next
			// at y=100, then y=150, and so on.
			int y = 0;
			final Document document = this._importedDoc;
			final String name = importedPage1.getName();
			y += 50;
			final CmdCreateGroupEmpty cmdGrp1 = new CmdCreateGroupEmpty(document, name, new Point(50, y),
					importedPage1.getPageType());
			cmdGrp1.setCurrentPage(importedPage1);
			cmdGrp1.firstdo();

			final Group newGrp1 = cmdGrp1.getCreatedGroup();
			// Déselectionner la premiere page
			toBeImportedGrphMng.clearAllSelection();
			// Selects the whole first page, then deselects the new group, so the group does not
			// get moved into itself.
			toBeImportedGrphMng.setSelectAllGraphDeaply(importedPage1, true);
			toBeImportedGrphMng.setSelected(cmdGrp1.getCreatedGroup().getToolGroup(), false);

			final CmdPageChange cmdMove1 = new CmdPageChange(this._importedDoc);
			cmdMove1.setDisplayErrorIfEmpty(false);
			cmdMove1.setCurrentPage(importedPage1);
			cmdMove1.setDestinationPage(newGrp1);
			// Moves the first page's own content into its group, so every former page ends up as a
			// group on the first page.
			cmdMove1.firstdo();

			for (int i = 1; i < importedPgs.size(); i++) {
				final Page importedPgX = importedPgs.get(i);
				final Document document1 = this._importedDoc;
				final String name1 = importedPgX.getName();
				y += 50;
				final CmdCreateGroupEmpty cmdGrp = new CmdCreateGroupEmpty(document1, name1, new Point(50, y),
						importedPgX.getPageType());
				// Each group is created on the first page, not on the page it is named after, so
				// the first page gathers them all.
				cmdGrp.setCurrentPage(importedPage1);
				cmdGrp.firstdo();
				final Group newGrp = cmdGrp.getCreatedGroup();
				toBeImportedGrphMng.clearAllSelection();

				toBeImportedGrphMng.setSelectAllGraphDeaply(importedPgX, true);
				final CmdPageChange cmdMove = new CmdPageChange(this._importedDoc);
				cmdMove.setDisplayErrorIfEmpty(false);
				cmdMove.setCurrentPage(importedPgX);
				cmdMove.setDestinationPage(newGrp);
				cmdMove.firstdo();
			}

		}
		// Creation d'une nouvelle page dans le doc esistant
		this._newPageCmd = new CmdPageNew(this._doc, true);
		// Maps the imported document flag to the page manager type of the new page; for example
		// flag 2 gives type 3 and flag 3 gives type 10. Any other flag leaves -1 and fails only
		// when assertions are on.
		int mngType = -1;
		switch (this._importedDoc.getFlag()) {
		case BoolMultiAppl.XML_FLAG_TREE:
			mngType = DataManagerTypes.TREE;
			break;
		case BoolMultiAppl.XML_FLAG_TALVEVEL:
			mngType = DataManagerTypes.TALVEVEL;
			break;
		case BoolMultiAppl.XML_FLAG_ETREE:
			mngType = DataManagerTypes.ETREE;
			break;
		case BoolMultiAppl.XML_FLAG_SIL:
			mngType = DataManagerTypes.SIL;
			break;
		case BoolMultiAppl.XML_FLAG_TORSALIO:
			mngType = DataManagerTypes.TORSALIO;
			break;
		case BoolMultiAppl.XML_FLAG_RISK:
			mngType = DataManagerTypes.RISK;
			break;
		default:
			assert false;
			break;
		}
		this._newPageCmd.setDefaultType(mngType);
		this._newPageCmd.firstdo();
		final Page newPageDest = this._newPageCmd.getNewPage();
		// copy du page a importer du doc importe
		final String newName = this.getNewName();
		// On force un nom de page different
		newPageDest.setName(newName);
		// The copy reads the selection of the imported graphic manager, so the first page must be
		// current and fully selected before the copy.
		this._importedDoc.setCurrentPage(importedPage1);

		toBeImportedGrphMng.clearAllSelection();
		toBeImportedGrphMng.setSelectAllGraphDeaply(importedPage1, true);

		this.doCopy();

		// paste de la selection dans le nouveau page
		this._doc.setCurrentPage(newPageDest);
		// The paste goes into the current page, which is why the new page is made current just
		// before.
		this._paste = this.doPaste();

		// The result bank, the document options and the default case parameters are carried over
		// only when the import comes from the open action.
		if (this._openAction) {
			// Clone du dossier de resultat
			this._cloneBankCmd = this.doCloneBank(newName, this._paste.getSwitchMapLogSrcDst());

			// Copie des options :
			this._doc.getDocOptions().copy(this._importedDoc.getDocOptions(), true, false);

			// Recopie des CaseParams dans le catalogue uniquement si le dossier
			// existe dans la base des resultats
			final ResultBankDir dir = (ResultBankDir) this._doc.getResultBank().getNode(newName);
			final CaseAnalysis defaultCa = this._doc.getResultBank().getDefaultCaseAnalysis();
			// The clone creates a directory under the new page name; if the clone failed, dir is
			// null and no parameters are copied.
			final CaseAnalysis ca = dir == null ? null : (CaseAnalysis) dir.getNode(defaultCa.getName());

			if (ca != null) {
				defaultCa.getParams().copy(ca.getParams(), true);
			}
		}
		// Avertissements sur les options differentes
		GRIFMessagesBox.showMessages(this._appl.getCurrentModal(), this.getWarnings());

		// ResponsablePartie a updater pour TreeParts
		final Iterator newTgs = newPageDest.graphicIterator();
		while (newTgs.hasNext()) {
			final ToolGraph tg = (ToolGraph) newTgs.next();
			tg.updateRessources(null); // TODO : is it useful ??
		}

		// Redraw
		this._doc.setCurrentPage(this._page);
		this._doc.setCurrentPage(newPageDest);
		this._appl.setApplCursor(Cursor.DEFAULT_CURSOR);
	}

	/**
	 * Warns when the BDD and ZBDD truncation orders of the two documents differ.
	 */
	protected GRIFMessages getWarnings() {
		final GRIFMessages msgs = new GRIFMessages();
		this.addOptionDiffMessage(msgs, "Aralia", "BDDTruncatedOrder", "DLG_DATABOXADV_TRUNCATION_BDD");
		this.addOptionDiffMessage(msgs, "Aralia", "ZBDDTruncatedOrder", "DLG_DATABOXADV_TRUNCATION_ZBDD");
		return msgs;
	}

	protected void addOptionDiffMessage(final GRIFMessages msgs, final String optionKey, final String optionID,
			final String messageKey) {
		final Object currentDocOption = this._doc.getDocOptions().getProperty(optionKey, optionID);
		final Object importedDocOption = this._importedDoc.getDocOptions().getProperty(optionKey, optionID);
		// Nothing is reported when both options are absent or equal; a null on one side only
		// counts as a difference.
		if (currentDocOption == null && importedDocOption == null) {
			return;
		}
		if (currentDocOption != null && currentDocOption.equals(importedDocOption)) {
			return;
		}
		final StringBuffer sb = new StringBuffer();
		sb.append(ResCvt.getString("DLG_MSG_IMPORTED_FILE_NOT_HAVING_SAME_OPTIONS"));
		sb.append("\n");
		sb.append(ResCvt.getString(messageKey));
		sb.append("->");
		sb.append(String.valueOf(currentDocOption));
		sb.append("!=");
		sb.append(String.valueOf(importedDocOption));
		msgs.addWarning(sb.toString());
	}

	/**
	 * Page name taken from the imported file name, with a suffix added on a clash: name, then
	 * name_2, name_3, until no page of the current document has that name.
	 */
	private String getNewName() {
		String newName = this._importedDoc.getFileName();
		int pageIdx = this._doc.getGraphicManager().getPageIndex(newName);
		int i = 2;
		while (pageIdx != -1) {
			newName = this._importedDoc.getFileName() + "_" + i;
			pageIdx = this._doc.getGraphicManager().getPageIndex(newName);
			i++;
		}
		return newName;
	}

	protected Command doCopy() {
		final ArrayList<ToolGraph> grphs = this._importedDoc.getGraphicManager().getSelectedGraphs();
		final CmdClipboardCopy cmd = BoolMultiDocAction.getCopyCmd(this._importedDoc, grphs);
		cmd.setCopyImgToSystemClipBoard(false);
		cmd.firstdo();
		return cmd;
	}

	protected CmdClipboardPaste doPaste() {
		final int mngType = this._doc.getCurrentPage().getMngType();
		CmdClipboardPaste cmd;
		// Types 10 and 12 use their own paste command; every other type pastes with automatic
		// renumbering.
		if (mngType == DataManagerTypes.ETREE || mngType == DataManagerTypes.RISK) {
			cmd = new ECmdClipboardPaste(this._doc);
		} else {
			cmd = new CmdPasteAndRenum(this._doc);
		}
		final DataManager srcMng = this._importedDoc.getLogicalManager();
		// The logicals of the imported document are pasted along with the selection, so that the
		// switch map covers them too.
		cmd.setFurtherLogicalsToPaste(srcMng.logicals(srcMng.getTypesLogical()));
		cmd.setAutoRenumAndRename(true);
		cmd.firstdo();
		return cmd;
	}

	/**
	 * Create a new result bank directory. The already computed case analyses
	 * of the imported document are cloned into the new directory, with their
	 * connections switched to the pasted logicals and their files copied.
	 * 
	 * @param name
	 *            New result bank directory name
	 * @param switchMapLogSrcDst
	 *            Map between clipboard logical (source bank) and the new
	 *            logical (dest bank).
	 * @return the command used, or null if the clone failed.
	 */
	protected Command doCloneBank(final String name, final Map<Logical, Logical> switchMapLogSrcDst) {
		final CmdArray cmds = new CmdArray(this._doc);

		final ResultBank bankDst = this._doc.getResultBank();

		// Looked up by engine id; a case analysis whose engine is not "arnica" is rebuilt with the
		// "moca" engine.
		final EngineManager arnicaEM = ComputeManager.getEngine("arnica");
		final EngineManager mocaEM = ComputeManager.getEngine("moca");

		final ResultBankDir docNode = new ResultBankDir();
		docNode.setName(name);
		docNode.setType(BankNode.TYPE_DIR);
		docNode.setParent(bankDst);

		// The top directory is recorded in the command array; the nodes created during the walk
		// are not, so undoing the array after a failure only removes this directory.
		final CmdAddBankObject cmdAddBatchDir = new CmdAddBankObject(this._doc, docNode, bankDst);
		cmdAddBatchDir.firstdo();
		cmds.add(cmdAddBatchDir);

		// Pb du logical de recompute si on donnait directement le src bank, car
		// on sait pas si le curDeffaut est auelque part ds l'objet a compiler
		final FormatLogsCompilerForSwitchMap compiler = new FormatLogsCompilerForSwitchMap(switchMapLogSrcDst,
				this._doc);

		final ResultBank bankSrc = this._importedDoc.getResultBank();
		try {
			ResultBank.walkBankTree(bankSrc, new ResultBank.BankTreeVisitor() {

				// Tracks the directory being filled, set on entering a directory and put back to
				// its parent on leaving it.
				private BankNode _nodeParent = docNode;

				@Override
				public ResultBank.BankVisitResult preVisitDirectory(final ResultBankDir dir) throws IOException {
					assert this._nodeParent != null;

					// Creation du nouveau node
					final ResultBankDir newNode = new ResultBankDir();
					newNode.setName(dir.getName());
					newNode.setType(dir.getObjectType());

					// Creation d'une nouvelle directory
					newNode.setParent(this._nodeParent);
					final CmdAddBankObject cmdCreateDir = new CmdAddBankObject(CmdImportTreeTalveVel.this._doc, newNode,
							this._nodeParent);
					cmdCreateDir.firstdo();

					// Mise a jour du nodeParent
					this._nodeParent = newNode;

					return ResultBank.BankVisitResult.CONTINUE;
				}

				@Override
				public ResultBank.BankVisitResult visitFile(final CaseAnalysis ca) throws IOException {
					// Case analyses never computed are skipped.
					if (ca.getLastComputing() == null) {
						// Pas d'import d'une ca pas encore calculée
						return ResultBank.BankVisitResult.CONTINUE;
					}

					final CaseAnalysis newCA;
					if (ca.getEngineID().equals("arnica")) {
						newCA = arnicaEM.createEmptyCaseAnalysis("default");
					} else {
						newCA = mocaEM.createEmptyCaseAnalysis("default");
					}
					newCA.setParent(this._nodeParent);
					newCA.setName(ca.getName());

					// A "default" case becomes a "compute" case in the new bank; other types are
					// kept.
					if (ca.getCAType().equals("default")) {
						// Changement du type default en compute
						newCA.setCAType("compute");
					} else {
						newCA.setCAType(ca.getCAType());
					}

					// utiliser pour renomer les resultats tronquer des BDD/ZBDD
					((DefaultCaseAnalysis) newCA).setLastComputingDate(ca.getLastComputing().getTime());
					newCA.setWithComputedDoc(ca.isWithComputedDoc());

					// Clone des params (Attention pour les default mettre a
					// jour les refs a bddParams et caParams)
					final CAParams params = ca.getParams().clone();
					params.compilFormat(compiler);
					newCA.getParams().copy(params, false);

					// Creation des connections
					final Set<Integer> types = ca.getComputedTypes();
					for (final Integer dataType : types) {
						final Set<String> engineIds = ca.getEngineIds(dataType);
						for (final String engineID : engineIds) {
							final Logical logSrc = ca.getLogical(dataType, engineID);
							final Logical logDst = switchMapLogSrcDst.get(logSrc);
							// A connection is dropped when its logical has no pasted counterpart.
							if (logSrc != null && logDst != null) {
								newCA.addConnection(dataType, engineID, logDst);
							}
						}
					}

					final Set<String> fileTypes = ca.getFileTypes();

					for (final String type : fileTypes) {
						final File srcFile = ca.getFile(type);
						// Result files not yet produced are skipped.
						if (!srcFile.exists()) {
							// This type of file is not yet in the bank
							continue;
						}
						final File fileForThisCase = newCA.getFile(type);
						FileUtility.copyFile(srcFile, fileForThisCase);
					}

					// Positionner le statut a import_finish
					newCA.setStatus(DocumentProvider.LoadStatus.IMPORT_FINISH);

					// Creation de la case analysis
					final CmdAddBankObject cmdCreateDir = new CmdAddBankObject(CmdImportTreeTalveVel.this._doc, newCA,
							this._nodeParent);
					cmdCreateDir.firstdo();

					return ResultBank.BankVisitResult.CONTINUE;
				}

				@Override
				public ResultBank.BankVisitResult postVisitDirectory(final ResultBankDir dir) throws IOException {
					// Mise a jour du nodeParent
					this._nodeParent = this._nodeParent.getParent();
					return ResultBank.BankVisitResult.CONTINUE;
				}

			});
		} catch (final IOException e) {
			Loggeur.log(e);
			cmds.undo();
			return null;
		}

		// When the application option is set, every case analysis of the current bank is reloaded,
		// not only the imported ones.
		if (this._appl.getApplOptions().isProperty("Import", "ForceResultLoading")) {
			final GRIFMessages msgs = new GRIFMessages();
			final ResultBank bank = this._doc.getResultBank();
			final Iterator<CaseAnalysis> it = bank.iterator();
			while (it.hasNext()) {
				final CaseAnalysis ca = it.next();
				ca.loadEntity(null, this._importedDoc, msgs);
				bank.fireChangeBankNode(ca);
			}
			if (!msgs.isEmpty()) {
				Loggeur.log(Loggeur.WARNING, msgs.toString());
			}
		}
		return cmds;
	}

	@Override
	public void undo() {
		if (this._cloneBankCmd != null) {
			this._cloneBankCmd.undo();
		}
		// Undone in the reverse order of creation: bank clone, then paste, then new page. Redo
		// runs the opposite way.
		this._paste.undo();
		this._newPageCmd.undo();
	}

	@Override
	public void redo() {
		this._newPageCmd.redo();
		this._paste.redo();
		if (this._cloneBankCmd != null) {
			this._cloneBankCmd.redo();
		}
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

	public Page getCreatedPage() {
		return this._newPageCmd.getNewPage();
	}

}
