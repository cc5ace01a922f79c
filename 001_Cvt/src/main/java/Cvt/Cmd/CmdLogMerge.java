package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolData;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;
import Cvt.SelectAction;
import Cvt.TableLog.PanelEditLog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * This command allows to merge all the instantiations made in the document
 * from one logical object to another.
 */
public class CmdLogMerge extends CmdGlobalMerge {

	protected Logical _oref, _nref;

	/**
	 * Contains all the FormatLogicals that reference the original logical and
	 * are moved to the new one.
	 */
	protected HashSet _logicalsFormats;

	/**
	 * Graph of the original logical, removed on redo and restored on undo.
	 */
	protected ToolData _toolData;

	public CmdLogMerge(Document doc, Logical oref, Logical nref) {
		super(doc);

		_oref = oref;
		_nref = nref;

		_logicalsFormats = new HashSet();
	}

	public boolean isUndoable() {
		return true;
	}

	public Object getReference() {
		return _nref;
	}

	public void firstdo() {
		// Gathers the formats of the page selection that contain _oref. They are collected once in
		// firstdo; undo and redo reuse the same set.
		class LogicalFormatSelectWalker implements FormatLogsCompiler,
		SelectAction {

			public boolean action(FormatLogicals lf) {
				// A null format or one with no logicals is skipped.
				if (lf == null) {
					return false;
				}

				List logs = (List) lf.getLogicals();
				if (logs == null) {
					return false;
				}

				if (logs.contains(_oref)) {
					_logicalsFormats.add(lf);
					return true;
				}

				return false;
			}

			public void addSelect(Object select) {
				if (select instanceof Logical) {
					Logical log = (Logical) select;
					log.compilFormat(this);
				}
			}
		}

		_doc.prepareGlobalAction(new LogicalFormatSelectWalker(), _page
				.iterator());

		redo();
	}

	/**
	 * Moves the collected format logicals back to the original logical and
	 * restores its graph.
	 */
	public void undo() {
		// Panel listeners are blocked during the moves so the edit panel does not react to each
		// partial change.
		PanelEditLog.setBlocListeners(true);

		Iterator i = _logicalsFormats.iterator();
		while (i.hasNext()) {
			FormatLogicals lf = (FormatLogicals) i.next();
			lf.move(_nref, _oref, true, true);
		}

		if (_toolData != null) {
			// The graph is linked back to the old logical before it is shown on its page again.
			_doc.getMediator().addLogical(_toolData, _oref);
			_toolData.getParentPage().add(_toolData);
		}

		_doc.setModified(true);

		PanelEditLog.setBlocListeners(false);
	}

	public void redo() {
		PanelEditLog.setBlocListeners(true);

		Iterator i = _logicalsFormats.iterator();
		while (i.hasNext()) {
			FormatLogicals lf = (FormatLogicals) i.next();
			lf.move(_oref, _nref, true, true);
		}

		// The graph is looked up on every redo because undo puts back the same graph object.
		_toolData = (ToolData) _doc.getMediator().getGraph(_oref);
		if (_toolData != null) {
			_doc.getMediator().removeLogical(_toolData);
			_toolData.getParentPage().remove(_toolData);
		}

		_doc.setModified(true);

		PanelEditLog.setBlocListeners(false);
	}

}
