/*
 * Repairs a loaded document in place and reports each correction it makes. firstdo runs
 * repairLinks first, which walks the graphic links and gives a cloned logical to a link whose
 * logical is already claimed by another link. It then runs repairAutonames, which forces
 * auto-naming on eligible logicals and resets their names to their export IDs. Both passes append
 * to one shared StringBuilder, and if it ends up non-empty the document is dumped and the text is
 * shown in an error box. The command is not undoable, so undo and redo do nothing.
 */
package Cvt.Cmd;

import Cvt.Box.BoxLaunchError;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Res.ResCvt;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CmdRepareDocument extends Command {
	public CmdRepareDocument(Document doc) {
		super(doc);
	}

	@Override
	public void firstdo() {
		// Both passes append their messages here, and its length alone decides whether the error
		// box appears.
		StringBuilder errorMsg = new StringBuilder();

		repairLinks(errorMsg);
		repairAutonames(errorMsg);

		if (errorMsg.length() > 0) {
			_doc.dump();
			BoxLaunchError box = BoxLaunchError.createBox(_doc.getAppl().getCurrentModal(), ResCvt.getString("DLG_MSG_FILE_SAVE_ERROR"));
			box.append(errorMsg.toString());
			box.setPreferredSize(new Dimension(400, 400));
			box.DoModal();
		}
	}

	/**
	 * On verifie que les logicals dont la propriété autoname est à vrai possèdent un nom identique à leur ID.
	 * Dans le cas contraire, on réinitialise leur nom à leur ID
	 */
	private void repairAutonames(StringBuilder errorMsg) {
		DataManager mng = _doc.getLogicalManager();
		Iterator i = mng.iterator(DataTypes.LOGICALS);
		while (i.hasNext()) {
			Logical log = (Logical) i.next();

			// Only logicals that the manager allows to be autonamed and that have a base name are
			// checked; all others are left untouched.
			if (mng.isAutonameAllowed(log) && log.isBaseName()) {
				boolean autoName = log.getBoolProperty("AutoName");
				if (autoName) {
					// Example: Name "A" with export ID "X7" appends "Correction de nom : A changé
					// en X7" and sets Name to "X7".
					if (!log.getProperty("Name").equals(log.getExportID())) {
						errorMsg.append("Correction de nom : " + log.getProperty("Name")
								+ " changé en " + log.getExportID() + "\n");
						log.setProperty("Name", log.getExportID());
					}
				} else {
					// In this branch the flag is forced to true, and a mismatched name is reported
					// and reset to the export ID.
					errorMsg.append("Correction de l'autoname à vrai pour " + log.getProperty("Name") + "\n");
					log.setProperty("AutoName", new CvtBool(true));
					if (!log.getProperty("Name").equals(log.getExportID())) {
						errorMsg.append("Correction de nom : " + log.getProperty("Name")
								+ " changé en " + log.getExportID() + "\n");
						log.setProperty("Name", log.getExportID());
					}
				}
			}
		}
	}

	/**
	 * Indexes links by two keys, the graphic create index and the logical "$Create" property, and
	 * keeps in medMap the first link seen for each logical.
	 */
	private void repairLinks(StringBuilder errorMsg) {
		Mediator mediator = _doc.getMediator();

		Map<String, ToolGraph> grphMap = new HashMap<String, ToolGraph>();
		Map<String, Logical> logMap = new HashMap<String, Logical>();
		Map<Logical, ToolGraph> medMap = new HashMap<Logical, ToolGraph>();

		Iterator i = getDoc().getGraphicManager().graphicIterator();

		while (i.hasNext()) {
			ToolGraph curGrf = (ToolGraph) i.next();

			if (!(curGrf instanceof ToolLink)) {
				continue;
			}

			ToolLink toolLink = (ToolLink) curGrf;
			LogLink logLink = (LogLink) mediator.getLogical(toolLink);

			String grfCreate = String.valueOf(toolLink.getCreateIdx());
			// HashMap.put returns the link previously stored under the same create index, or null
			// when this index is new.
			ToolGraph existingGrfCreate = grphMap.put(grfCreate, toolLink);

			String logCreate = logLink.getProperty("$Create").toString();
			Logical existingLog = logMap.put(logCreate, logLink);

			// Only two cases act: a pair seen for the first time is recorded, and a new graphic
			// whose logical object is already in logMap is repaired. Any other combination passes
			// with no change.
			if (existingGrfCreate == null && existingLog == null) {
				// on associe ce link
				medMap.put(logLink, toolLink);
			} else if (existingGrfCreate == null && existingLog == logLink) {
				// un autre link pointe sur cette meme logique
				ToolLink oldGraph = (ToolLink) medMap.get(existingLog);
				errorMsg.append("Les tools :" + "\n");
				errorMsg.append("\t " + oldGraph.getParentPage().getPath() + " " + oldGraph.getDisplayedName() + "\n");
				errorMsg.append("\t" + toolLink.getParentPage().getPath() + " " + toolLink.getDisplayedName() + "\n");
				errorMsg.append("pointent sur la meme logique id :" + logLink.getProperty("ID"));
				errorMsg.append("\n");

				// The link that the mediator currently maps to the logical keeps it, and the other
				// link of the pair receives the clone.
				ToolLink goodGraph = (ToolLink) mediator.getGraph(existingLog);

				ToolLink badGraph = (toolLink == goodGraph) ? oldGraph : toolLink;
				LogLink clone = (LogLink) existingLog.clone();

				// The clone gets its own ID from the logical manager's getLastID for its data
				// type, so it does not carry the original's ID.
				clone.setProperty("ID", new CvtLong(
						_doc.getLogicalManager().getLastID(clone.getDataType())));
				clone.setDoc(_doc);

				ToolNode source = badGraph.getSource();
				ToolNode destination = badGraph.getDestination();

				// The clone is connected between the logicals of the bad link's own end nodes, so
				// it matches that link rather than the original one.
				LogNode src = (LogNode) mediator.getLogical(source.getSource());
				LogNode dst = (LogNode) mediator.getLogical(destination.getSource());

				clone.setConnect(src, dst);
				clone.attach();

				// The bad link is mapped to the clone and then reattached to both of its end
				// nodes.
				mediator.addLogical(badGraph, clone);

				source.attach(badGraph, true);
				destination.attach(badGraph, true);

				errorMsg.append("-> repared." + "\n");
				errorMsg.append("\n");
			}
		}
	}

	@Override
	public void undo() {

	}

	@Override
	public void redo() {

	}

	@Override
	public boolean isUndoable() {
		return false;
	}
}
