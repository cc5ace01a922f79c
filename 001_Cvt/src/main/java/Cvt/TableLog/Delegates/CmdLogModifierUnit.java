/*
 * Changes a logical's Unit and keeps its Dimension in step with it. firstdo queues two
 * property-change commands, first Unit and then the unit's dimension, before the inherited firstdo
 * runs the list. A null unit gives Dimension OTHER.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.AbstractCmdListLogModifier;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Logical.Logical;

import Util.Math.CvtDimension;
import Util.Math.CvtUnit;

/**
 * Cmd which set the Unit and the Dimension
 *
 */
public class CmdLogModifierUnit extends AbstractCmdListLogModifier {

	public CmdLogModifierUnit(Document doc) {
		super(doc);
	}

	/**
	 * @param doc
	 * @param log
	 * @param newVal
	 */
	public CmdLogModifierUnit(Document doc, Logical log, CvtUnit newVal) {
		super(doc, log, "Unit", newVal);
	}

	@Override
	public void firstdo() {
		CvtUnit unit = getUnit();
		CmdLogChgDataProperty unitCmd = new CmdLogChgDataProperty(getDoc(), getLogical(), "Unit", unit);
		_cmds.add(unitCmd);

		// OTHER is kept when the unit is null; otherwise the dimension comes from the unit itself.
		CvtDimension newDim = CvtDimension.OTHER;
		if (unit != null) {
			newDim = unit.getDimension();
		}
		CmdLogChgDataProperty dimensionCmd = new CmdLogChgDataProperty(getDoc(), getLogical(),
				"Dimension", newDim);
		_cmds.add(dimensionCmd);
		// Both sub-commands are queued before the inherited firstdo is called.
		super.firstdo();
	}

	private CvtUnit getUnit() {
		// _nVal holds the value passed to the three-argument constructor.
		return (CvtUnit) _nVal;
	}

	@Override
	public String getXMLID() {
		return "UnitModifCmd";
	}

	@Override
	public CmdLogModifierUnit clone() {
		// Builds a fresh command from the same document, logical and unit rather than copying the
		// queued sub-commands.
		return new CmdLogModifierUnit(_doc, _log, (CvtUnit) _nVal);
	}
}
