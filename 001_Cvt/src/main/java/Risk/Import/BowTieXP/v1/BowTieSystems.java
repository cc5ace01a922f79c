/*
 * Imports system rows from a bow-tie source as logicals that carry availability attributes, and
 * links each system to its parent barrier. start runs three steps in a fixed order: attributes are
 * built first because element creation reads the three fields, then each row gets a name, then
 * elements are generated. Whenever a system logical is found, whether newly created or already
 * registered, a parent that is a barrier law gets its System attribute set to the system's name
 * through a change command.
 */
package Risk.Import.BowTieXP.v1;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Att.Cmd.CmdLogChgAttVal;
import Cvt.Att.Constraint.AttConstraintDataType;
import Cvt.Document;
import Cvt.Logical.Logical;

import ETree.Doc.ELogBarrierLaw;

import Risk.Import.BowTieXP.BowTieRow;
import Risk.Import.BowTieXP.BowTieUtils;

import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import java.util.List;
import java.util.Map;

public class BowTieSystems extends BowTieSysComp
{
	private Attribut _attrAtLeastOnline; // integer
	private Attribut _attrIsAvailable; // boolean
	private Attribut _attrSystem; // logical reference to the system

	public BowTieSystems(Document doc, GRIFMessages msgs, List<BowTieRow> rows, Map<String, String> mapLogToID,
			Map<String, BowTieAbs.Element> mapIDToElem)
	{
		super(doc, msgs, rows, mapLogToID, mapIDToElem);
	}

	@Override
	public void start() throws GrifException
	{
		this.generateAttributes();
		this.checkDuplicateNames();
		this.generateElement();
	}

	@Override
	protected void generateAttributes()
	{
		this._attrAtLeastOnline = this.createAttribut(BowTieUtils.attributeNameAdpater("AtLeastOnline"),
				AttDomain.INT, List.of(Integer.valueOf(52)));
		this._attrIsAvailable = this.createAttribut(BowTieUtils.attributeNameAdpater("IsAvailable"), AttDomain.BOOL,
				List.of(Integer.valueOf(52)));
		this._attrSystem = this.createAttribut("System", AttDomain.STRING, List.of(Integer.valueOf(48)));
		this._attrSystem.setProperty("Domain", AttDomain.LOGICAL);
		this._attrSystem.setProperty("Constraint",new AttConstraintDataType(52));
	}

	@Override
	protected void checkDuplicateNames()
	{
		// Rows whose ID already has a system/component entry are skipped, so a repeated ID is
		// named only once. The name is the row code, with the row name used when the code is null
		// or empty.
		for (BowTieRow row : this._rows)
		{
			String id = row.getId();
			if (_mapIDToSysComp.get(id) != null)
			{
				continue;
			}
			String name = row.getCode();
			if (name == null || name.isEmpty())
			{
				name = row.getName();
			}
			createSysComp(row, name);
		}
	}

	@Override
	protected Logical createElement(BowTieRow row, String name, String desc) throws GrifException
	{
		Logical log = super.createElement(row, name, desc);
		// A missing availability value defaults to "false", and any given value is lower-cased, so
		// "TRUE" is stored as "true".
		String isAvailable = (row.getIsAvailable() != null) ? row.getIsAvailable().toLowerCase() : "false";
		super.assignAssocValues(log, new Attribut[] { this._attrAtLeastOnline, this._attrIsAvailable }, new String[] { row.getAtLeastOnline(),isAvailable});
		// Update associated barrier
		this.updateParentOfSystem(row, log);
		return log;
	}

	@Override
	protected String verifyNewName(BowTieRow row, String name) throws GrifException
	{
		// When the inherited check returns null, the element already registered for this row ID is
		// looked up so that its parent barrier still gets the System value. A missing element is
		// passed on as null and ignored.
		String newName = super.verifyNewName(row, name);
		if (newName == null) // update parent
		{
			BowTieAbs.Element elem = this._mapIDToElem.get(row.getId());
			Logical log = (elem != null) ? elem.getLog() : null;
			this.updateParentOfSystem(row, log);
		}
		return newName;
	}

	private void updateParentOfSystem(BowTieRow row, Logical log)
	{
		if (log == null)
		{
			return;
		}
		// update the parent barrier's system attribute
		String parentID = row.getParentId();
		// Only a parent whose logical is a barrier law is changed; any other parent, or an unknown
		// parent ID, leaves everything as it is. The change command runs at once with firstdo.
		if (_mapIDToElem.get(parentID) != null && _mapIDToElem.get(parentID).getLog() instanceof ELogBarrierLaw)
		{
			Logical law = _mapIDToElem.get(parentID).getLog();
			CmdLogChgAttVal cmdChgAttVal = new CmdLogChgAttVal(_doc, law, this._attrSystem, (String) log.getProperty("Name"));
			cmdChgAttVal.firstdo();
		}
	}
}
