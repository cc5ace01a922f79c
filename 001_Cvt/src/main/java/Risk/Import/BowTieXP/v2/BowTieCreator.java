/*
 * Base command that turns one BowTieRow subtree into nodes, links and attribute values on a page.
 * Every sub-command is run at once with firstdo and then appended to _cmds, so undo and redo just
 * replay that array. Subclasses override firstdo to build their node and set _createdNode.
 * createInitiators walks the THREAT and ESCALATIONFACTOR children, creating a state for each and
 * chaining its BOWTIECONTROL children as linked barriers. Other children go to defaultCreator,
 * which adds actions, a System value or a document-link value to the parent logical through
 * createAttribut and assignAssocValues.
 */
package Risk.Import.BowTieXP.v2;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Att.Cmd.CmdLogChgAttVal;
import Cvt.Att.Constraint.AttConstraint;
import Cvt.Att.Constraint.AttConstraintEnumerate;
import Cvt.Att.GRIFAttributes;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Option.NumberListOption;

import Risk.Doc.DLogState;
import Risk.Doc.DLogStateNode;
import Risk.Doc.DToolLink;
import Risk.Import.BowTieXP.BowTieEntityEnum;
import Risk.Import.BowTieXP.BowTieRow;
import Risk.Import.BowTieXP.BowTieUtils;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

import java.util.ArrayList;
import java.util.List;

/**
 * la classe mère qui a pour rôle la création d'un noeud quelconque
 */
public class BowTieCreator extends Command {
	/**
	 * Row whose children drive the creation, taken from the constructor's root argument.
	 */
	protected final BowTieRow row;
	/**
	 * Holds every sub-command already executed by this creator; anything run but not added here
	 * would survive an undo.
	 */
	protected final CmdArray _cmds;
	protected final BowTieImporterV2 importerV2;
	/**
	 * Stays null until a subclass's firstdo sets it; the base firstdo does nothing, so a plain
	 * BowTieCreator always returns null here.
	 */
	protected ToolNode _createdNode; // TODO throws an exception if null
	
	public BowTieCreator(Document doc, BowTieImporterV2 importerV2, BowTieRow root) { // TODO should take page in constructor
		super(doc);
		this.importerV2 = importerV2;
		row = root;
		_cmds = new CmdArray(doc);
	}
	@Override
	public void firstdo() {}
	public ToolNode getCreatedNode() {
		return _createdNode;
	}
	@Override
	public void undo() {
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
	/**
	 * Looks the attribute up by its adapted name first; when found it is returned as is, domain
	 * and dataTypes are ignored, and no command is recorded.
	 */
	protected Attribut createAttribut(String name, AttDomain domain, List<Integer> dataTypes) { // TODO to BowTieUtils?
		Attribut attr = (Attribut) _doc.getLogicalManager().findByName(DataTypes.ATTRIBUTS, BowTieUtils.attributeNameAdpater(name));
		if (attr != null) return attr;
		attr = new Attribut();
		DataManager mng = _doc.getLogicalManager();
		// A new attribute takes the next free ID: if the last attribute ID is 12, this one gets
		// 13.
		long id = mng.getLastID(DataTypes.ATTRIBUTS) + 1;
		CvtLong ID = (CvtLong) attr.getProperty("ID");
		ID.setValue(id);
		attr.setProperty("Name", BowTieUtils.attributeNameAdpater(name));
		attr.setProperty("Domain", domain);
		attr.setProperty("AutoName", CvtBool.False);
		// Boolean attributes get a copy of the shared bool constraint and default "true"; every
		// other domain gets an empty default value.
		if (domain == AttDomain.BOOL) {
			attr.setProperty("Constraint", AttConstraint.BOOL_CONSTRAINT.clone());
			attr.setProperty("DefValue", new FormatLogicals("true"));
		} else {
			attr.setProperty("DefValue", new FormatLogicals(""));
		}
		NumberListOption<Integer> dataTypesList = new NumberListOption<>(dataTypes);
		attr.setProperty("LinkedTypes", dataTypesList);
		// Adding goes through a recorded command so that undoing this creator also removes the
		// attribute.
		CmdLogDataAdd cmd = new CmdLogDataAdd(_doc, mng, attr);
		cmd.firstdo();
		_cmds.add(cmd);
		return attr;
	}
	protected void assignAssocValues(Logical log, Attribut attr, boolean addConstraint, String value) {
		// Makes sure the attribute applies to the logical's data type before a value is set on it.
		GRIFAttributes.ensureDataType(attr, log.getDataType());
		if (addConstraint) {
			// An existing constraint is cast to an enumerate; a missing one is created holding
			// just this value.
			AttConstraintEnumerate constraints = (AttConstraintEnumerate) attr.getProperty("Constraint");
			if (constraints == null) {
				constraints = new AttConstraintEnumerate();
				constraints.addPossibleVal(value);
				attr.setProperty("Constraint", constraints);
			} else {
				// The value is appended only when the enumeration does not already match it, so
				// repeated imports of one value add it once.
				if (!constraints.match(log.getDoc().getLogicalManager(), value)) constraints.addPossibleVal(value);
			}
		}
		CmdLogChgAttVal cmdLogChgAttVal = new CmdLogChgAttVal(log.getDoc(), log, attr, value); // TODO slow with a lot of changes
		cmdLogChgAttVal.firstdo();
		_cmds.add(cmdLogChgAttVal);
	}
	/**
	 * Returns one node per THREAT or ESCALATIONFACTOR child: the last barrier of its chain, or the
	 * initiator itself when it has no barriers.
	 */
	public List<ToolNode> createInitiators(Page page) {
		int initIdx = 0;
		List<ToolNode> lasts = new ArrayList<>();
		for (BowTieRow childState : row._childs) {
			if (childState.getEntity() != BowTieEntityEnum.THREAT && childState.getEntity() != BowTieEntityEnum.ESCALATIONFACTOR) continue;
			BowTieStateCreator cmdCreateState = new BowTieStateCreator(_doc, importerV2, childState);
			cmdCreateState.setCurrentPage(page); // TODO in constructor
			cmdCreateState.firstdo();
			_cmds.add(cmdCreateState);
			ToolNode initiatorNode = cmdCreateState.getCreatedNode();
			// Initiators are stacked in one column at x=20 and y=20, 120, 220 and so on, one per
			// qualifying child.
			initiatorNode.setCoord(20, 20 + initIdx++ * 100); // TODO coords
			initiatorNode.updateRessources(null);
			
			// prec is the current end of the chain; each new barrier is linked from it and then
			// becomes the new end.
			ToolNode prec = initiatorNode;
            for (BowTieRow childBarrier : childState._childs) { // TODO not multithreaded types
        		if (childBarrier.getEntity() == BowTieEntityEnum.BOWTIECONTROL) {
					BowTieBarrierCreator cmdCreateBarrier = new BowTieBarrierCreator(_doc, importerV2, childBarrier, prec);
					cmdCreateBarrier.setCurrentPage(page);
					cmdCreateBarrier.firstdo();
					_cmds.add(cmdCreateBarrier);
					ToolNode next = cmdCreateBarrier.getCreatedNode();
					assert next.getParentPage() == page;
					CmdCreateLink createLink = new CmdCreateLink(_doc, new DToolLink(), prec, next);
					createLink.setCurrentPage(page);
					createLink.firstdo();
					_cmds.add(createLink);
					prec = next;
        		}
        		else {
            		// Non-barrier children are attached to the initiator's state logical rather
            		// than to a graphic node.
            		DLogStateNode stateNode = (DLogStateNode) _doc.getMediator().getLogical(initiatorNode);
            		DLogState state = stateNode.getState();
                	defaultCreator(childState, initiatorNode, state, childBarrier);
        		}
            }
            lasts.add(prec);
		}
		return lasts;
	}
	protected void defaultCreator(BowTieRow parentRow, ToolNode parentNode, Logical parentLog, BowTieRow row) {
		// Dispatch is by entity; rows of any other entity are ignored.
		if (row.getEntity() == BowTieEntityEnum.ACTIVITY || row.getEntity() == BowTieEntityEnum.ACTION) {
			BowTieActionCreator actionCreator = new BowTieActionCreator(_doc, importerV2, row, parentLog);
			actionCreator.firstdo();
			_cmds.add(actionCreator);
		} else if (row.getEntity() == BowTieEntityEnum.BOWTIESYSTEM) {
				// TODO what if multiple?
				Attribut attrSystem = createAttribut("System", AttDomain.STRING, List.of(parentLog.getDataType()));
				// The value is the system name the importer resolved for this row's ID.
				CmdLogChgAttVal cmdChgAttVal = new CmdLogChgAttVal(_doc, parentLog, attrSystem, importerV2.getSystemName(row)); // TODO pas simple sys1 dans le texte..
				cmdChgAttVal.firstdo();
				_cmds.add(cmdChgAttVal);
		} else if (row.getEntity() == BowTieEntityEnum.DOCUMENTLINK) {
			String docLink = row.getName();
			// A document link with no name adds nothing, not even the attribute.
			if (docLink != null) {
				Attribut attribut = createAttribut(BowTieEntityEnum.DOCUMENTLINK.getAttrName(), AttDomain.STRING, List.of(parentLog.getDataType()));
				assignAssocValues(parentLog, attribut, false, docLink);
			}
			// TODO manque description !!!!!
			// dans remark !! (multi-values)
		}
	}
}
