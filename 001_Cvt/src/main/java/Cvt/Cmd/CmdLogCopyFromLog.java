package Cvt.Cmd;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.SelectLogs.PanelSelectLogicals;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventMultiProp;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;
import Cvt.Mediator;
import Cvt.Res.ResCvt;

import Util.Collection.CvtCollections;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Copies the property values of a reference logical onto one or more logicals, keeping old and new
 * values per key so undo and redo can swap them. Delegate logicals are handled by nested commands
 * held in _cmds.
 */
public class CmdLogCopyFromLog extends AbstractContextualCommand implements CmdFailable {
	protected List<Logical> _toBeModifiedLog;
	protected Logical _refLog;

	/**
	 * _keys, _oVals and _nVals are parallel to _toBeModifiedLog: entry i of each belongs to
	 * logical i, and inside an entry the value arrays are indexed like the key array.
	 */
	protected List<String[]> _keys;
	protected List<Object[]> _nVals; //Values for the keys
	protected List<Object[]> _oVals; //Values for the keys

	protected List<Collection<FormatLogicals>> _addedFL;
	protected List<Collection<FormatLogicals>> _deletedFLs;
	
	/**
	 * Only read when a target and the reference belong to different documents; then it must map
	 * every logical used by a copied FormatLogicals to its counterpart.
	 */
	protected Map<Logical, Logical> _switchMapOldDocToNewDoc;
	
	protected CmdArray _cmds;
	
	private boolean _isFailed = false;

	@Override
	public boolean isFailed() {
		return _isFailed;
	}
	
	private boolean showErrors = true;

	/**
	 * Configure the fails detection and notification to user.<br>
	 * if <code>more==false</code> then the command will be failed without messages.<br>
	 * else a message is show to the user.
	 * @param more
	 */
	public void setShowErrors(boolean more) {
		this.showErrors = more;
	}

	private final GRIFMessages errors = new GRIFMessages();
	/**
	 * For read the error messages
	 * @return the error messages
	 */
	public GRIFMessages getErrors() {
		return this.errors;
	}

	/**
	 * 
	 * @param doc
	 *            the document for this command
	 */
	public CmdLogCopyFromLog(Document doc) {
		super(doc);
	}

	/**
	 * 
	 * @param toBeModifiedLog
	 *            the logical to be modified
	 */
	public void setToBeModifiedLog(final List<Logical> toBeModifiedLog) {
		this._toBeModifiedLog = toBeModifiedLog;
	}
	
	public void setToBeModifiedLog(final Logical log) {
		List<Logical> logs = new ArrayList<Logical>();
		logs.add(log);
		this._toBeModifiedLog = logs;
	}

	/**
	 * 
	 * @param refLog
	 *            the logical used as reference
	 */
	public void setReferenceLog(final Logical refLog) {
		this._refLog = refLog;
	}
	
	public void setSwitchMap(Map<Logical, Logical> switchMapOldDocToNewDoc) {
		this._switchMapOldDocToNewDoc = switchMapOldDocToNewDoc;
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

	@Override
	public void firstdo() {
		// Created before any early return so redo and undo can check it without a null test on the
		// delegate commands.
		this._cmds = new CmdArray(this._doc);
		
		// With no explicit targets, the logicals behind the selected graphs are used; graphs with
		// no logical are skipped.
		if (this._toBeModifiedLog == null) {
			this._toBeModifiedLog = new ArrayList<Logical>();
			Mediator med = this.getDoc().getMediator();
			List<ToolGraph> graphs = this.getSelectedGraph();
			for (ToolGraph toolGraph : graphs) {
				Logical log = med.getLogical(toolGraph);
				if (log != null) {
					this._toBeModifiedLog.add(log);
				}
			}
		}

		// An empty target list marks the command without effect instead of failing it.
		if (this._toBeModifiedLog.size() == 0) {
			this.withoutEffect = true; //So the command will not be added to document history
			return;
		}

		// Ask user for reference log if not yet set :
		if (this._refLog == null) {

			// The selection panel is filtered by one data type, so targets of mixed types cannot
			// share a reference and the command ends without effect.
			Set<Integer> typesSet = new TreeSet<Integer>();
			for (int i = 0; i < this._toBeModifiedLog.size(); i++) {
				Logical toBeModified = this._toBeModifiedLog.get(i);
				typesSet.add(toBeModified.getDataType());
			}
			if (typesSet.size() > 1) {
				//Should not occurred
				//Nothing to do
				this.withoutEffect = true;
				return;
			}

			final DataManager mng = this._doc.getLogicalManager();
			final PanelSelectLogicals panel = new PanelSelectLogicals();
			panel.setDataTypes(mng, CvtCollections.toIntTable(typesSet));
			panel.init(this._grfManager, mng);
			panel.setMultiSelectionAllowed(false);

			DefaultBoxDialogEx boxSelect = new DefaultBoxDialogEx(this.getDoc().getAppl().getCurrentModal(), panel);
			boxSelect.setTitle(ResCvt.getString("DLG_COPY_LOG_SELECT_TITLE"));
			if (boxSelect.DoModal() == false) {
				this.withoutEffect = true;
				return;
			}
			List<Logical> selecteds = panel.getSelectedItems();
			if (selecteds.size() == 0) {
				this.withoutEffect = true;
				// NOP if no selected item
				return;
			}
			assert (selecteds.size() == 1);
			this._refLog = selecteds.get(0);
		}

		// verify if the reference Log is the same as the one to be modify
		if (this._toBeModifiedLog.size() == 1 && this._toBeModifiedLog.contains(this._refLog)) {
			CvtOptionPane.showMessageDialog(this.getView(), ResCvt.getString("DLG_MSG_COPY_LOG_REF"));
			this.withoutEffect = true;
			return;
		}

		// A null switch map means a copy inside one document; a target from another document would
		// otherwise keep references to logicals it cannot reach.
		if (this._switchMapOldDocToNewDoc == null) {
			//Verify we have the same document for reference logical and modified logical
			for (Logical log : this._toBeModifiedLog) {
				if (log.getDoc() != this._refLog.getDoc()) {
					assert false;
					this.withoutEffect = true;
					return;
				}
			}
		}
		
		//Test if possible assign keys to all the logicals :
		//Simulate the copy for Veryfy correctness
		ArrayList<Set<String>> keys = new ArrayList<Set<String>>();
		for (int i = 0; i < this._toBeModifiedLog.size(); i++) {
			Logical toBeModified = this._toBeModifiedLog.get(i);
			Set<String> allKeys = this.getPropertiesKeys(toBeModified, this._refLog);
			TreeSet<String> keyToCopyForLog = new TreeSet<String>(); keyToCopyForLog.addAll(allKeys);
			keyToCopyForLog.removeAll(this.getNotModifiablePropertiesKeys(toBeModified, this._refLog));
			keys.add(keyToCopyForLog);
		}
		
		// The return value is ignored; failure is read from the message list. When errors are
		// shown, the user can still go on unless the box returns -1.
		isCorrect(this.errors, keys);
		if ( !this.errors.isEmpty()) {
			if ( this.showErrors) {
				int ret = GRIFMessagesBox.showMessages(this.getView(), this.errors);
				if (ret == -1) {
					this._isFailed = true;
					this.withoutEffect = true;
					return;
				}
			}
			else {
				this._isFailed = true;
				this.withoutEffect = true;
				return;
			}
		}
		
		this._keys = new ArrayList<String[]>();
		for (int i = 0; i < this._toBeModifiedLog.size(); i++) {
			Set<String> keyForLog = keys.get(i);
			this._keys.add(keyForLog.toArray(new String[0]));
		}
		
		// Old values are copied, not kept by reference, so undo restores values that later edits
		// of the live property cannot change.
		this._oVals = new ArrayList<Object[]>();
		for (int logIdx = 0; logIdx < this._toBeModifiedLog.size(); logIdx++) {
			final Logical toBeModified = this._toBeModifiedLog.get(logIdx);
			String[] keyToCopyForLog = this._keys.get(logIdx);
			
			Object[] oldValsForLog = new Object[keyToCopyForLog.length];
			for (int keyIdx = 0; keyIdx < keyToCopyForLog.length; keyIdx++) {
				String key = keyToCopyForLog[keyIdx];
				oldValsForLog[keyIdx] = Logical.copyProperty(toBeModified.getProperty(key), toBeModified);
			}
			this._oVals.add(oldValsForLog);
		}
		
		this._nVals = new ArrayList<Object[]>();
		for (int logIdx = 0; logIdx < this._toBeModifiedLog.size(); logIdx++) {
			final Logical toBeModified = this._toBeModifiedLog.get(logIdx);
			String[] keyToCopyForLog = this._keys.get(logIdx);
			
			Object[] newValsForLog = new Object[keyToCopyForLog.length];
			for (int keyIdx = 0; keyIdx < keyToCopyForLog.length; keyIdx++) {
				String key = keyToCopyForLog[keyIdx];
				Object refVal = this._refLog.getProperty(key);
				Object newVal = this.copyProperty(this._refLog, refVal, toBeModified);

				// The copy is reparented to the target so the format does not stay bound to the
				// reference logical.
				if (newVal instanceof FormatLogicals) {
					((FormatLogicals) newVal).setParent(toBeModified);
				}
				
				// Handle the case where the reference contain also an instance of FormatLogicals with the old document
				// Try to switch to the new document, the loaded linked log(s) if there is some, !!!
				if (toBeModified.getDoc() != this._refLog.getDoc() && newVal instanceof FormatLogicals) {
					FormatLogicals fl = (FormatLogicals) newVal;
					List<Logical> logsFromOldDoc = fl.getLogicals();
					if (logsFromOldDoc != null) {
						List<Logical> newLogs = new ArrayList<Logical>();
						for (Logical oldLog : logsFromOldDoc) {
							// Each old-document logical must have an entry in the switch map; a
							// missing one adds null to the new list when assertions are off.
							Logical newLog = this._switchMapOldDocToNewDoc.get(oldLog);
							assert newLog != null;
							newLogs.add(newLog);
						}
						fl.switchToNewLogsWithUpdate(newLogs);
					}
				}
				
				newValsForLog[keyIdx] = newVal;
			}
			this._nVals.add(newValsForLog);
		}

		//Now for all children that can be replaced also
		for (int i = 0; i < this._toBeModifiedLog.size(); i++) {
			final Logical toBeModifiedLog = this._toBeModifiedLog.get(i);

			if (toBeModifiedLog instanceof WithLogDelegate) {
				assert this._refLog instanceof WithLogDelegate;
				if (this._refLog instanceof WithLogDelegate) {
					Logical toBeModifiedDelegate = ((WithLogDelegate) toBeModifiedLog).getLogDelegate();
					Logical refLogDelegate = ((WithLogDelegate) this._refLog).getLogDelegate();
					if (toBeModifiedDelegate != null && refLogDelegate != null) {
						// The nested command is built and run straight away. Its undo and redo
						// then go through _cmds, and its failures are not reported to this
						// command.
						CmdLogCopyFromLog cmd = new CmdLogCopyFromLog(this._doc);
						cmd.setReferenceLog(refLogDelegate);
						cmd.setToBeModifiedLog(toBeModifiedDelegate);
						cmd.firstdo();
						this._cmds.add(cmd);
					}
				}
			}
		}

		// Only the first run passes true, so format parents are set once; later redo calls keep
		// the ones already set.
		this.redo(true);
	}
	
	/** Do the copy of the property.<br>
	 * This method can be overridden to modify the process of copy at the property level.
	 * 
	 * @param logSrc
	 * @param prop
	 * @param logDest
	 * @return the copied property
	 */
	protected Object copyProperty(Logical logSrc, Object prop, Logical logDest) {
		return Logical.copyProperty(prop, logDest);
	}

	/** Get the keys for the copy.<br>
	 * This method can be used to alter the default key use for the logical copy.
	 * @param toBeModified
	 * @param ref
	 * @return the keys of the properties to copy
	 */
	protected Set<String> getPropertiesKeys(Logical toBeModified, Logical ref) {
		return toBeModified.getPropertiesKeys();
	}
	
	/**
	 *  Analyze the correctness of a given copy of log properties.
	 *  <p>This method is use by {@link CmdLogCopyFromLog#firstdo()} to verify if 
	 *  the copy of properties is possible and correct (no break of logicals{@code<->}logicals references, ...) 
	 * @param msgs receives the error messages.
	 * @param keys is the translated list of getPropertiesKeys apply to each toBeModifieds logicals
	 * @return {@code true} if everything is OK, {@code false} if any bad case.
	 */
	protected boolean isCorrect(GRIFMessages msgs, ArrayList<Set<String>> keys) {
		// Test if possible to write reference log into the log to be modified.
		// Verify loop rule:
		// to be modified log must be different of the reference Log & the reference
		// may not have any reference (not the implicit ones) to the log to be modified
		Set<Logical> usedByRef = new HashSet<Logical>();
		this._refLog.findLogicalsUsed(usedByRef);
		List<Logical> refLogs = new ArrayList<Logical>();
		refLogs.add(this._refLog);

		for (int i = 0; i < this._toBeModifiedLog.size(); i++) {
			Logical toBeModified = this._toBeModifiedLog.get(i);
			if (usedByRef.contains(toBeModified)) {
				List<Logical> loop = toBeModified.getLoop(this._refLog);
				if (loop != null) {
					StringBuilder sb = new StringBuilder();
					// The loop is framed with the target first and the reference last, so the
					// message shows the whole chain.
					loop.add( 0, toBeModified);
					loop.add( this._refLog);
					sb.append(ResCvt.msgFormat("DLG_MSG_COPY_LOG_LOOP_MF", this._refLog, toBeModified));
					sb.append("\nLoop chain :\n");
					for (Logical log : loop) {
						sb.append(" - "+log.getUserUnderstandableName());	sb.append("\n");
					}
					msgs.addError(sb.toString());
				}
				else {
					msgs.addError(ResCvt.msgFormat("DLG_MSG_COPY_LOG_LOOP_MF", this._refLog, toBeModified));
				}
				return false;
			}
		}

		return true;
	}

	/**
	 * List of logicals properties that must not be modified by the copy.
	 * 
	 * @param toBeModified
	 *            the logical to file informations are to be copy
	 * @param ref
	 *            the logical used as the data source
	 * @return the list of logicals properties that must not be modified.
	 */
	public Set<String> getNotModifiablePropertiesKeys(Logical toBeModified, Logical ref) {
		TreeSet<String> notModifiableKey = new TreeSet<String>();
		
		notModifiableKey.add("Name");
		notModifiableKey.add("ID");
		notModifiableKey.add("AutoName");
		notModifiableKey.add("$Create");
		notModifiableKey.add("@Localisation");
		
		if (toBeModified instanceof WithLogDelegate) {
			notModifiableKey.add( ((WithLogDelegate)toBeModified).getLogDelegatePropKey());
		}
		
		return notModifiableKey;
	}

	@Override
	public void undo() {
		// Nested delegate copies are undone first, the reverse of redo, which runs them after this
		// command's own changes.
		if (this._cmds != null) {
			this._cmds.undo();
		}

		DataManager mng = this._doc.getLogicalManager();
		for (int logIdx = 0; logIdx < this._toBeModifiedLog.size(); logIdx++) {
			Logical toBeModified = this._toBeModifiedLog.get(logIdx);
			// Each target is detached from its used logicals while its properties change, then
			// attached again, so the usage links follow the restored values.
			toBeModified.fireUsedDetach();
			String[] keyToCopyForLog = this._keys.get(logIdx);
			Object[] oldValsForLog = this._oVals.get(logIdx);
			Object[] newValsForLog = this._nVals.get(logIdx);
			// One multi-property event per target wraps all key writes, so listeners see a single
			// change.
			LogEvent evt = new LogEventMultiProp(toBeModified, keyToCopyForLog, oldValsForLog, newValsForLog);
			mng.willBeModified(evt);
			for (int keyIdx = 0; keyIdx < keyToCopyForLog.length; keyIdx++) {
				toBeModified.setProperty(keyToCopyForLog[keyIdx], oldValsForLog[keyIdx]);
			}
			mng.modified(evt);
			toBeModified.fireUsedAttach();
		}
		this._doc.setModified(true);
		this.refresh();
	}

	@Override
	public void redo() {
		this.redo( false);
		if (this._cmds != null) {
			this._cmds.redo();
		}
	}

	private final ParentSetter _flParentSetter = new ParentSetter();
	
	private void redo(boolean setFLParent) {
		DataManager mng = this._doc.getLogicalManager();
		for (int logIdx = 0; logIdx < this._toBeModifiedLog.size(); logIdx++) {
			Logical toBeModified = this._toBeModifiedLog.get(logIdx);
			toBeModified.fireUsedDetach();
			String[] keyToCopyForLog = this._keys.get(logIdx);
			Object[] oldValsForLog = this._oVals.get(logIdx);
			Object[] newValsForLog = this._nVals.get(logIdx);
			LogEvent evt = new LogEventMultiProp(toBeModified, keyToCopyForLog, oldValsForLog, newValsForLog);
			mng.willBeModified(evt);
			for (int keyIdx = 0; keyIdx < keyToCopyForLog.length; keyIdx++) {
				toBeModified.setProperty(keyToCopyForLog[keyIdx], newValsForLog[keyIdx]);
			}
			mng.modified(evt);
			if (setFLParent) {
				this._flParentSetter.setParent(toBeModified);
				toBeModified.compilFormat(this._flParentSetter);
			}
			
			toBeModified.fireUsedAttach();
		}
		this._doc.setModified(true);
		this.refresh();
	}
	
	/**
	 * Walks a logical's formats and sets each one's parent to the logical given last to setParent.
	 * The walk never stops early because action always returns true.
	 */
	class ParentSetter implements FormatLogsCompiler {

		Logical _parent;

		public ParentSetter() {
			super();
		}
		
		public void setParent(Logical log) {
			this._parent = log;
		}
		
		@Override
		public boolean action(FormatLogicals lf) {
			if (lf != null) {
				lf.setParent(this._parent);
			}
			return true;
		}
	}
	
}
