/*
 * Computes new IDs and names for logical objects pasted from a source document into a destination,
 * then rewrites descriptions and page names to match. init records the two documents, the conflict
 * option and a starting link counter. initialiseRenumAndRename collects the pasted logicals and
 * finds which ID and name spaces they touch. It then takes settings from a modal dialog or from
 * automatic rules and runs computeRenum and computeRename, which fill _newIds and _newNames.
 * renameAndRenum copies those results onto each pasted copy, and replaceAllLogicalPropDesc and
 * renamePageAndGroup rewrite text through a token pattern built once and then reused.
 */
package Cvt.Cmd.CopyPaste;

import Cvt.Appl;
import Cvt.Box.BoxRenumAndRename;
import Cvt.Box.RenamePanel;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogComparator.LogComparator;
import Cvt.Logical.LogDynaField;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Logical.LogicalUtil;
import Cvt.Res.ResCvt;
import Cvt.Util.Collection.TreeRankLog;
import Cvt.Util.ConflictRename;
import Cvt.Util.LogicalRenamer;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;
import Util.Time.DurationCounter;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * When renumbering or conflict handling is on, renameAndRenum reads the maps that
 * initialiseRenumAndRename builds, so init and initialiseRenumAndRename must run before it.
 */
public class CmdClipboardPasteRenamerHelper {

	private Document _dstDoc;
	private Document _srcDoc;
	private DataManager _dstMng;
	/**
	 * Selected logicals plus used data logicals, ordered by LogComparator so that both compute
	 * passes walk them in the same order.
	 */
	private Set<Logical> _logicals;
	/**
	 * Result of computeRenum, keyed by source logical; logicals that are not renumbered have no
	 * entry and keep their copied ID.
	 */
	private Map<Logical, Long> _newIds;
	private Map<Logical, String> _newNames;
	/**
	 * Data logicals drawn by a pasted graphic; getNewName renames these automatically even when
	 * their type's renamer is NORENAME.
	 */
	private Set<Logical> _logDatas;

	private boolean _interDoc = false;
	private CmdClipboardPasteHelper _copyHelper = null;
	private boolean _pasteAndRenum = false;
	private boolean _autoRenumAndRename = false;
	private boolean _useExistingLogWhenConflictName = true;
	private boolean _changeNameInDesc = true;
	private boolean _forceDataRenameable = false;
	private LogicalRenamer _descRenamer = null;
	private Map<Integer, LogicalRenamer> _mapDatatypeRenamer = null;
	/**
	 * First new ID for each ID-space key, set by the dialog or by the automatic rules.
	 */
	private Map<Integer, Long> _renumBase = null;
	/**
	 * Lowest pasted ID in each ID-space key; renumbering shifts every ID by the same offset from
	 * it, so gaps between pasted IDs are kept.
	 */
	private Map<Integer, Long> _mapDatatypeMinIDs = null;
	private Set<Integer> _renumDataTypes = null;
	private Set<Integer> _renameDataTypes = null;

	/**
	 * Counter for links outside renumbered spaces; it persists across calls, so each such link
	 * gets the next value.
	 */
	private long _lastLinkID;
	private boolean _manageConflict = true;

	/**
	 * Static, so all helpers share one dialog until getDlg replaces it.
	 */
	private static BoxRenumAndRename __dlg;

	public void init(Document srcDoc, Document dstDoc, int mngType, CmdClipboardPasteHelper copyHelper) {

		_srcDoc = srcDoc;

		_dstDoc = dstDoc;
		_dstMng = dstDoc.getLogicalManager();
		_interDoc = _srcDoc != _dstDoc;

		_copyHelper = copyHelper;

		// The cast assumes the option holds a Boolean; this value is what manageConflict()
		// returns.
		_manageConflict = (Boolean) _dstDoc.getAppl().getApplOptions().getProperty("Paste", "Nonameconflict");

		// Without sub-managers, the counter starts at the last ID of this manager's link type; if
		// that type is not positive, the counter keeps its previous value.
		if (_dstMng.getSubManagers() == null) {
			int linksDataType = _dstMng.getLinkDataType(mngType);
			if (linksDataType > 0) {
				_lastLinkID = _dstMng.getLastID(linksDataType);
			}
		} else {
			// With sub-managers, take the highest last ID over every logical type, with a floor of
			// 1, so new link IDs come after all of them.
			int[] types = _dstMng.getTypesLogical();
			_lastLinkID = 1;
			for (int i = 0; i < types.length; i++) {
				_lastLinkID = Math.max(_dstMng.getLastID(types[i]), _lastLinkID);
			}
		}
	}

	
	/**
	 * Example: if types 3 and 7 share an ID space, both map to key 7, so their IDs are grouped
	 * under one key.
	 */
	private static int getIdspaceKey(DataManager mng, int type) {
		return getNamespaceIdKey(mng.getDataTypesOfSameIdspace(type));
	}

	// The highest data type of the group identifies the shared space.
	private static int getNamespaceIdKey(Set<Integer> namespaceTypes) {
		// An empty set yields -1.
		int maxTypeSpace = -1;
		for (Integer namespaceType: namespaceTypes)
			maxTypeSpace = Math.max(maxTypeSpace, namespaceType );
		return maxTypeSpace;
	}
	
	protected static int _codeRefresh = -1;
	/**
	 * Reuses the shared dialog while the application's refresh code is unchanged; a different code
	 * creates a new dialog and records that code.
	 */
	private BoxRenumAndRename getDlg() {
		if (__dlg == null
				|| _dstDoc.getAppl().getCodeRefresh() != _codeRefresh) {
			__dlg = new BoxRenumAndRename(Appl.getAppl().getFrame());
			_codeRefresh = _dstDoc.getAppl().getCodeRefresh();
		}
		return __dlg;
	}

	public void renameAndRenum(Logical originLog, Logical newLog) {
		// With neither paste-and-renum nor conflict management, only LogVar copies get a fresh
		// available name derived from their export name; everything else keeps its copied ID and
		// name.
		if (!_pasteAndRenum && !manageConflict() ) {
			if (newLog instanceof LogVar) {
				String newName = _dstDoc
						.getLogicalManager()
						.findAvailableName(newLog.getExport(), newLog.getDataType(), 2L);
				newLog.setProperty("Name", newName);
			}
			return;
		}

		// Logicals missing from a map keep the value copied from the source.
		Long newId = _newIds.get(originLog);
		if (newId != null)
			newLog.setProperty("ID", new CvtLong(newId));
		String newName = _newNames.get(originLog);
		if (newName != null) {
			newLog.setProperty("Name", newName);
			// AutoName stays true only when the new name equals the export ID.
			newLog.setProperty("AutoName", new CvtBool(newName.equals(newLog.getExportID())));
		}
	}

	public boolean initialiseRenumAndRename(InfoSelect iSelect,
			Set<Logical> logicalUsed) {

		// A TreeSet, so logicals the comparator considers equal are kept once.
		_logicals = new TreeSet<Logical>(new LogComparator());
		_logDatas = new TreeSet<Logical>(new LogComparator());
		DataManager srcMng = _srcDoc.getLogicalManager();
		for (Iterator<InfoGraph> grfs = iSelect.graphicIterator(); grfs.hasNext(); ) {
			InfoGraph iGrf = grfs.next();
			// Graphics without a logical, or not marked for copy, add nothing.
			if (iGrf._log == null || !iGrf.copy())
				continue;
			_logicals.add(iGrf._log);

			if (srcMng.isData(iGrf._log) && iGrf._grf != null)
				_logDatas.add(iGrf._log);
		}

		// From the used logicals, only those whose type is data in the destination are added.
		if (logicalUsed != null) {
			for (Logical log : logicalUsed) {
				if (_dstMng.isData(log.getDataType()))
					_logicals.add(log);
			}
		}

		_mapDatatypeMinIDs = new HashMap<Integer, Long>();

		// Example: pasted IDs 12 and 15 under key 7 leave 12 as the minimum for key 7.
		for (Logical log : _logicals) {
			int type = getIdspaceKey(_dstMng, log.getDataType());
			long id = log.getLongProperty("ID");
			Long minIdinMap = _mapDatatypeMinIDs.get(type);
			long minId = minIdinMap == null ? id : Math.min(minIdinMap, id);
			_mapDatatypeMinIDs.put(type, minId);
		}

		// A renumberable type counts only if a pasted logical falls in its ID space; the key, not
		// the type, is stored.
		_renumDataTypes = new HashSet<Integer>();
		int[] renumberableTypes = _dstMng.getRenumberableLogTypes();
		for (int i = 0; i < renumberableTypes.length; i++) {
			int type = renumberableTypes[i];
			int dataType = getIdspaceKey(_dstMng, type);

			if (_mapDatatypeMinIDs.containsKey(dataType))
				_renumDataTypes.add(dataType);
		}

		_renameDataTypes = new HashSet<Integer>();
		int[] renameableTypes = _dstMng.getRenamableLogTypes();
		for (int i = 0; i < renameableTypes.length; i++) {
			int type = renameableTypes[i];
			int dataType = getIdspaceKey(_dstMng, type);
			if (_mapDatatypeMinIDs.containsKey(dataType)) {
				_renameDataTypes.add(dataType);
			}
		}

		if (!_autoRenumAndRename) {
			BoxRenumAndRename dlg = getDlg();
			dlg.init(_dstMng, _renumDataTypes, _renameDataTypes);
			dlg.setInterDocument(_interDoc);
			dlg.setTitle(ResCvt.getString("DLG_DUPLICATE_NEW_NAME_TITLE"));
			// Loops until both computeRenum and computeRename succeed; a failure reopens the
			// dialog, and cancelling returns false.
			do {
				if (!dlg.DoModal())
					return false;

				_renumBase = new HashMap<Integer, Long>();
				for (Integer dataType : _renumDataTypes) {
					long renumBaseFromdlg = dlg
							.getTypeRenum(dataType);
					_renumBase.put(dataType, renumBaseFromdlg);
				}

				if (!computeRenum())
					continue;

				_changeNameInDesc = dlg
						.getChangeNameInDesc();

				_useExistingLogWhenConflictName = dlg
						.getAutoConnectConflicts();
				
				_forceDataRenameable = dlg
						.getForceDataRenameable();

				_mapDatatypeRenamer = new HashMap<Integer, LogicalRenamer>();
				for (Integer dataType : _renameDataTypes) {
					RenamePanel renamePanel = dlg
							.getRenamePanel(dataType);

					LogicalRenamer renamer = null;
					if (renamePanel != null) {
						String find = renamePanel.getFindRegExp();
						String replace = renamePanel.getReplaceRegExp();
						LogicalRenamer.RenamerType choice = renamePanel
								.getChoice();

						// AUTO and NORENAME need no find and replace; other choices use the
						// panel's regular expressions. If several panels apply their find and
						// replace to descriptions, the last one handled becomes _descRenamer.
						if (choice == LogicalRenamer.RenamerType.AUTO
								|| choice == LogicalRenamer.RenamerType.NORENAME) {
							renamer = new LogicalRenamer(choice);
						} else {
							boolean autoRenameIfNoMatch = renamePanel
									.getAutoRenameIfNoMatch();
							renamer = new LogicalRenamer(choice, find, replace,
									autoRenameIfNoMatch);
							if (renamePanel.getApplyFindReplaceOnDesc()) {
								_descRenamer = renamer;
							}
						}
					} else {
						// A type with no panel is not renamed.
						renamer = new LogicalRenamer(
								LogicalRenamer.RenamerType.NORENAME);
					}
					_mapDatatypeRenamer.put(dataType, renamer);
				}

				DurationCounter timeCt = new DurationCounter().start();
				if (!computeRename())
					continue;
				timeCt.stop().displayDuration();
				break;
			} while (true);
		} else {
			// Holds, for each space, one past its last used ID, which is the first free ID.
			Map<Integer, Long> mapDatatypeLastIDs = new HashMap<Integer, Long>();
			for (Integer dataType : _renumDataTypes) {
				int typeKey = getIdspaceKey(_dstMng, dataType);
				if (!mapDatatypeLastIDs.containsKey(typeKey)) {
					long lastId = _dstMng.getLastIDSpace(dataType) + 1;
					mapDatatypeLastIDs.put(dataType, lastId);
				}
			}

			_renumBase = new HashMap<Integer, Long>();
			for (Integer dataType : _renumDataTypes) {
				// Example with minimum 12: if the destination already has objects of the type and
				// its space ends at 40, the base is 41 and IDs 12 and 15 become 41 and 44; if the
				// type is empty, the base is 12 and the IDs stay unchanged.
				if (_dstMng.size(dataType) > 0) {
					_renumBase.put(dataType, mapDatatypeLastIDs.get(dataType));
				} else {
					_renumBase.put(dataType, _mapDatatypeMinIDs.get(dataType));
				}
			}

			if (!computeRenum())
				return false;

			// Renamers given through setRenamers are used as they are.
			if (_mapDatatypeRenamer == null) {
				_mapDatatypeRenamer = new HashMap<Integer, LogicalRenamer>();
				boolean manageconflit = manageConflict();
				// Without conflict management nothing is renamed. With it, data types are renamed
				// automatically only when forced and the manager allows it, and every other type
				// is renamed automatically.
				for (Integer dataType : _renameDataTypes) {
					if (!manageconflit)
						_mapDatatypeRenamer.put(dataType,
								new LogicalRenamer(LogicalRenamer.RenamerType.NORENAME));
					else {
						if (_dstMng.isData(dataType))
							if (_forceDataRenameable && _dstMng.isDataRenamer(dataType))
								_mapDatatypeRenamer.put(dataType, new LogicalRenamer(LogicalRenamer.RenamerType.AUTO));
							else
								_mapDatatypeRenamer.put(dataType,new LogicalRenamer(LogicalRenamer.RenamerType.NORENAME));
						else
							_mapDatatypeRenamer.put(dataType,new LogicalRenamer(LogicalRenamer.RenamerType.AUTO));
					}
				}
			}

			if (!computeRename())
				return false;
		}

		return true;
	}

	private boolean computeRenum() {
		_newIds = new HashMap<Logical, Long>();
		boolean manageConflict = manageConflict();
		Map<Integer, Collection<Long>> existingIds = null;
		// Existing IDs are gathered only in interactive mode with conflict management on, the only
		// case that checks for collisions.
		if (!_autoRenumAndRename && manageConflict) {
			existingIds = new HashMap<Integer, Collection<Long>>();
			for (Integer dataType : _renumDataTypes) {
				Collection<Long> existingId = new HashSet<Long>();
				for (Iterator<? extends Logical> existingLogs = _dstMng
						.iterator(dataType); existingLogs
						.hasNext();) {
					existingId.add(existingLogs.next().getLongProperty("ID"));
				}
				existingIds.put(dataType, existingId);
			}
		}

		for (Logical log : _logicals) {
			int dataType = getIdspaceKey(_dstMng, log.getDataType());
			// Links whose space is not renumbered advance the shared counter instead of being
			// offset.
			if (log instanceof LogLink && !_renumDataTypes.contains(dataType)) {
				_newIds.put(log, new Long(++_lastLinkID));
				continue;
			}

			// LogicalUtil objects and logicals of types that are not renumbered get no entry and
			// keep their IDs.
			if (log instanceof LogicalUtil || !_renumDataTypes.contains(dataType))
				continue;

			// newId = oldId + base - min; for example 15 + 41 - 12 = 44.
			long oldId = log.getLongProperty("ID");
			long newId = oldId + _renumBase.get(dataType)
					- _mapDatatypeMinIDs.get(dataType);

			if (!_autoRenumAndRename) {
				// A collision with an ID already in the destination shows a message and fails,
				// which sends the interactive loop back to the dialog.
				if (manageConflict && existingIds.get(dataType).contains(newId)) {
					CvtOptionPane
							.showMessageDialog(
									_dstDoc.getAppl().getFrame(),
									ResCvt.msgFormat(
											"VERIFY_ID_CONFLICT_AUTO_RENUM_MF",
											String.valueOf(newId),
											_dstMng.getTypeName(dataType)));
					return false;
				}
			}

			Long old = _newIds.put(log, new Long(newId));
			// Each logical is expected to be visited once.
			assert old == null;
		}
		return true;
	}

	protected String getNewName(Logical log, LogicalRenamer renamer, Set<String> forbiddenNames) {
		String newName = null;

		assert renamer != null;

		// Data logicals drawn by a pasted graphic override NORENAME with automatic renaming.
		if (renamer.getType() == LogicalRenamer.RenamerType.NORENAME && _logDatas.contains(log))
			renamer = LogicalRenamer.AUTO_RENAME;

		if (renamer.getType() == LogicalRenamer.RenamerType.AUTO) {
			boolean propAutoName = log.getBoolProperty("AutoName");
			// Automatic names follow the future ID, base name plus new ID, which requires
			// computeRenum to have run first.
			if (propAutoName) {
				Long futurID = _newIds.get(log);
				assert futurID != null : log.getUserUnderstandableName();
				newName = log.getBaseName() + futurID;
			}
		}

		if (newName == null)
			newName = renamer.getNewName(_dstMng, log, forbiddenNames);

		return newName;
	}

	// Set of names compared without regard to case.
	@SuppressWarnings("serial")
	private class HashSetStringLowerCase extends HashSet<String> {
		@Override
		public boolean add(String e) {
			return super.add(e.toLowerCase());
		}

		@Override
		public boolean contains(Object o) {
			if (o instanceof String)
				return super.contains(((String) o).toLowerCase());
			else
				return super.contains(o);
		}

	}

	private boolean computeRename() {
		_newNames = new HashMap<Logical, String>();
		// Names are gathered for every type that shares a namespace with a renameable type;
		// without a name cache, names are lowercased for later lookups.
		Map<Integer, Set<String>> existingNames = new HashMap<Integer, Set<String>>();
		Set<Integer> toAdd = new HashSet<Integer>();
		for (Integer dataType : _renameDataTypes) {
			toAdd.addAll(_dstMng.getDataTypesOfSameNamespace(dataType));
		}
		for (Integer dataType : toAdd) {
			TreeRankLog tr = _dstMng.collect(dataType);
			if (tr.hasCacheByName()) {
				Set<String> existingName = tr.getNameInnerKeys();
				existingNames.put(dataType, existingName);
			} else {
				Set<String> existingName = new HashSet<String>();
				for (Iterator<Logical> it = tr.iterator(); it.hasNext();)
					existingName.add(it.next().getProperty("Name").toString().toLowerCase());
				existingNames.put(dataType, existingName);
			}
		}

		Map<Integer, Set<String>> newNames = new HashMap<Integer, Set<String>>();
		// One case-insensitive set per renameable type collects the names assigned so far and
		// serves as the forbidden names for the next logical.
		for (Integer dataType : _renameDataTypes) {
			Set<String> forbiddenNames = new HashSetStringLowerCase();
			newNames.put(dataType, forbiddenNames);
		}

		Map<Logical, ConflictRename> conflictNames = new HashMap<Logical, ConflictRename>();
		Map<Logical, ConflictRename> conflictTypes = new HashMap<Logical, ConflictRename>();
		for (Logical log : _logicals) {
			int dataType = getIdspaceKey(_dstMng, log.getDataType());
			// Types that are not renameable, or have no renamer, keep their names.
			if (!_renameDataTypes.contains(dataType)
					|| !_mapDatatypeRenamer.containsKey(dataType))
				continue;

			String newName = getNewName(log, _mapDatatypeRenamer.get(dataType),
					newNames.get(dataType));

			GRIFMessages msgs = new GRIFMessages();
			// An invalid name shows the manager's messages and fails.
			if (!_dstMng.verifyName(msgs, dataType, newName)) {
				CvtOptionPane.showMessageDialog(_dstDoc.getAppl().getFrame(),
						msgs.getMessages());
				return false;
			}

			boolean conflicts = false;
			try {
				// The duplicate check either throws or records the name and returns false; only
				// clashes with existing names set the flag.
				conflicts |= findConflictsForDuplicated(log, newName, newNames);
				conflicts |= findConflictsForExisting(log, newName, existingNames, conflictNames, conflictTypes);
			} catch (GrifException e) {
				CvtOptionPane.showMessageDialog(_dstDoc.getAppl().getFrame(),
					e.getMessage());
				return false;
			}

			if (!conflicts) {
				// With no clash, the name is accepted directly in any of three cases: data types
				// not forced renameable, reuse of existing logicals on or an empty type, or a type
				// that is not switchable. Otherwise the logical goes to conflict handling anyway.
				boolean userChoice1 = !_forceDataRenameable
					&& (_dstMng.isData(dataType));
				boolean userChoice2 = _useExistingLogWhenConflictName
				 	|| (_dstMng.size(dataType) == 0);
				 
				boolean userChoice3 = !_dstMng.isSwitchable(dataType);

				if (userChoice1 || userChoice2 || userChoice3)
					_newNames.put(log, newName);
				else
					conflictNames.put(log, new ConflictRename(newName, dataType));

			}
		}

		// The copy helper resolves the recorded conflicts and adds to _newNames; its failure fails
		// the whole pass.
		if (!conflictNames.isEmpty() || !conflictTypes.isEmpty()) {
			_copyHelper.setUsedExistingLogWhenConflictsName(_useExistingLogWhenConflictName);
			if (!_copyHelper.manageConflicts(conflictNames, conflictTypes,
					_newNames))
				return false;
		}

		return true;
	}

	private boolean findConflictsForDuplicated(Logical log, String newName,
			Map<Integer, Set<String>> namespaces) throws GrifException {
		// This uses the logical's own type, not its ID-space key, to find the namespace.
		int dataType = log.getDataType();
		Set<Integer> namespaceDatatypes = _dstMng.getDataTypesOfSameNamespace(dataType);
		for (Integer namespaceDatatype : namespaceDatatypes) {
			Set<String> namespace = namespaces.get(namespaceDatatype);
			if (namespace == null)
				continue;

			// A name already given to another pasted logical in any type of the namespace,
			// ignoring case, is an error; otherwise the name is reserved in each set of the
			// namespace.
			boolean alreadyPresent = namespace.contains(newName);
			if (alreadyPresent) {
				throw new GrifException(ResCvt.msgFormat("DLG_MSG_DUPLICATE_NAME_CONFLICT_WITH_DUPLICATED_MF", newName));
			} else {
				namespace.add(newName);
			}
		}
		return false;
	}

	private boolean findConflictsForExisting(Logical log, String newName,
			Map<Integer, Set<String>> namespaces,
			Map<Logical, ConflictRename> conflictNames,
			Map<Logical, ConflictRename> conflictTypes) throws GrifException {
		int dataType = log.getDataType();
		boolean conflict = false;
		Set<Integer> namespaceDatatypes = _dstMng.getDataTypesOfSameNamespace(dataType);
		for (Integer namespaceDatatype : namespaceDatatypes) {
			Set<String> namespace = namespaces.get(namespaceDatatype);
			if (namespace == null)
				continue;

			// Lowercased to match the lowercased names gathered in computeRename.
			boolean alreadyPresent = namespace.contains(newName.toLowerCase());
			if (alreadyPresent) {
				
				conflict = true;
				// A clash in the logical's own type is a name conflict; a clash in another type of
				// the namespace is a type conflict with that type, and a later such type replaces
				// an earlier one for the same logical.
				if (namespaceDatatype.intValue() == dataType) {
					conflictNames.put(log, new ConflictRename(newName, dataType));
				}
				else {
					conflictTypes.put(log, new ConflictRename(newName, namespaceDatatype.intValue()));
				}
			} 
		}
		return conflict;
	}

	public void setChangeNameInDesc(boolean force) {
		_changeNameInDesc = force;
	}
	
	public void setRenamerForDesc(LogicalRenamer renamer) {
		_descRenamer = renamer;
	}

	public void setUsedExistingLogWhenConflictsName(boolean force) {
		_useExistingLogWhenConflictName = force;
	}
	
	public void setForceDataRenameable(boolean forceDataRenameable) {
		_forceDataRenameable = forceDataRenameable;
	}

	public void setActivatePasteAndRenum(boolean pasteAndRenum) {
		_pasteAndRenum = pasteAndRenum;
	}

	public void setAutoRenumAndRename(boolean autoRenum) {
		_autoRenumAndRename = autoRenum;
	}

	public void setRenamers(Map<Integer, LogicalRenamer> mapDatatypeRenamer) {
		_mapDatatypeRenamer = mapDatatypeRenamer;
	}

	public Map<Logical, Long> getNewIds() {
		return _newIds;
	}

	public Map<Logical, String> getNewNames() {
		return _newNames;
	}

	private boolean manageConflict() {
		return _manageConflict;
	}


	/**
	 * Link descriptions are never rewritten; subclasses can change which logicals are skipped.
	 */
	protected boolean changeLogicalDesc(Logical log) {
		if (log instanceof LogLink)
			return false;
		return true;
	}

	private Pattern _tokensPattern = null;
	private Map<String, String> _tokens = null;
	/**
	 * Maps each entry key's name to its value's name, ignoring empty or null source names, and
	 * builds one alternation of quoted names, so names match literally.
	 */
	private void createTokensPattern(Map<Logical, Logical> switchMapLogDstSrc) {
		_tokens = new HashMap<String, String>();
		Set<Map.Entry<Logical, Logical>> entries = switchMapLogDstSrc.entrySet();
		for (Map.Entry<Logical, Logical> entry : entries) {
			Logical src = entry.getKey();
			Logical dst = entry.getValue();

			if (!changeLogicalDesc(dst))
				continue;

			String srcName = (String) src.getProperty("Name");
			String dstName = (String) dst.getProperty("Name");
			if (srcName != null && !srcName.isEmpty())
				_tokens.put(srcName, dstName);
		}

		// With no tokens the pattern is left as it is, which callers check before use; _tokens is
		// then non-null, so the build is not attempted again.
		if (_tokens.isEmpty())
			return;

		StringBuffer patternString = new StringBuffer();
		patternString.append("(");
		Set<String> keys = _tokens.keySet();
		Iterator<String> keysIt = keys.iterator();
		while (keysIt.hasNext()) {
			String srcNameForPattern = Pattern.quote(keysIt.next());
			patternString.append(srcNameForPattern);
			if (keysIt.hasNext())
				patternString.append("|");
		}
		patternString.append(")");

		_tokensPattern = Pattern.compile(patternString.toString());
	}

	/**
	 * Returns null when the text is empty or nothing matched, so callers leave the value alone.
	 * Replacements are quoted, so "$" or "\" in a name stays literal; for example, with V1 mapped
	 * to V9, "set V1" becomes "set V9".
	 */
	private String applyPattern(String txt) {
		if (txt == null || txt.isEmpty())
			return null;
		Matcher matcher = _tokensPattern.matcher(txt);
		StringBuffer sb = new StringBuffer();
		boolean find = false;
		while (matcher.find()) {
			matcher.appendReplacement(sb, Matcher.quoteReplacement(_tokens.get(matcher.group(1))));
			find = true;
		}
		if (!find)
			return null;
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Writes back through the setter only when the text changed; returns whether it did.
	 */
	private <T> boolean applyPattern(T obj, Function<T, String> getter, BiConsumer<T, String> setter) {
		String txt = getter.apply(obj);
		String newTxt = applyPattern(txt);
		if (newTxt != null) {
			setter.accept(obj, newTxt);
			return true;
		}
		return false;
	}

	private boolean applyPattern(Logical log, String propName) {
		return applyPattern(log,
				(x) -> (String) x.getProperty(propName),
				(x, y) -> x.setProperty(propName, y));
	}

	private boolean applyPattern(Page page) {
		return applyPattern(page, Page::getName, Page::setName);
	}

	private <T> boolean applyDescRenamer(T obj, Function<T, String> getter, BiConsumer<T, String> setter) {
		String txt = getter.apply(obj);
		// A null result from the renamer means the text is left unchanged.
		String newTxt = _descRenamer.getNewDesc(txt);
		if (newTxt != null) {
			setter.accept(obj, newTxt);
			return true;
		}
		return false;
	}

	private boolean applyDescRenamer(Logical log, String propName) {
		return applyDescRenamer(log,
			(x) -> (String) x.getProperty(propName),
			(x, y) -> x.setProperty(propName, y));
	}

	private boolean applyDescRenamer(Page page) {
		return applyDescRenamer(page, Page::getName, Page::setName);
	}

	public void replaceAllLogicalPropDesc(Map<Logical, Logical> switchMapLogDstSrc) {
		// Token replacement runs first, then the find-and-replace renamer on the result; both
		// update Desc, and ScriptCode only for LogDynaField. The tokens are built on the first
		// call and reused afterwards.
		if (_changeNameInDesc) {
			if (_tokens == null)
				createTokensPattern(switchMapLogDstSrc);
			if (_tokensPattern != null) {
				Set<Map.Entry<Logical, Logical>> entries = switchMapLogDstSrc.entrySet();
				for (Map.Entry<Logical, Logical> entry : entries) {
					Logical dst = entry.getValue();

					if (!changeLogicalDesc(dst))
						continue;
					applyPattern(dst, "Desc");
					if (dst instanceof LogDynaField)
						applyPattern(dst, "ScriptCode");
				}
			}
		}
		if (_descRenamer != null) {
			Set<Map.Entry<Logical, Logical>> entries = switchMapLogDstSrc.entrySet();
			for (Map.Entry<Logical, Logical> entry : entries) {
				Logical dst = entry.getValue();

				if (!changeLogicalDesc(dst))
					continue;
				applyDescRenamer(dst, "Desc");
				if (dst instanceof LogDynaField)
					applyDescRenamer(dst, "ScriptCode");
			}
		}
	}

	private boolean replaceAllLogicalNames(Page page) {
		boolean changed = false;

		// Page names get the same two rewrites as descriptions.
		if (_changeNameInDesc && _tokensPattern != null) {
			changed |= applyPattern(page);
		}

		if (_descRenamer != null) {
			changed |= applyDescRenamer(page);
		}
		return changed;
	}

	public void renamePageAndGroup(Page rootPage, Page dstPage, Page pageToRename, Map<ToolGraph, ToolGraph> switchMapTools) {

		// The name is rewritten first, so the uniqueness check below sees the rewritten name.
		replaceAllLogicalNames(pageToRename);

		// Only a page pasted directly at the root gets a group name made unique within the
		// destination page.
		if (rootPage != dstPage)
			return;

		String newName = dstPage.findAvailableGroupName(pageToRename
				.getName());
		pageToRename.setName(newName);
	}

}
