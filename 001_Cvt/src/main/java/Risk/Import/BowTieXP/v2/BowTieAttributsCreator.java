/*
 * Registers the attributes a bow-tie import needs, without a source row or importer. It runs the
 * three barrier attribute builders, then the top-event and system predefined attributes, and keeps
 * each executed command in the shared list. A null command from the predefined builders is
 * skipped.
 */
package Risk.Import.BowTieXP.v2;

import Cvt.Att.GRIFAttributes;
import Cvt.Cmd.Command;
import Cvt.Document;

import Plugins.TE.TEAttributes;

public class BowTieAttributsCreator extends BowTieCreator
{
	public BowTieAttributsCreator(Document doc) {
		super(doc,null,null);
	}

	@Override
	public void firstdo()
	{
	   _cmds.add(BowTieAttributes.createBarrierEffectiveness(_doc));
	   _cmds.add(BowTieAttributes.createBarrierEffectivenessUncertainty(_doc));
	   _cmds.add(BowTieAttributes.createBarrierType(_doc));
	   // top event attribute and system attribute
	   Command cmd = TEAttributes.createCmdTEAttr(_doc, GRIFAttributes.PredefinedAttr.ATT_FL, true);
	   if (cmd != null)
	   {  _cmds.add(cmd);
	   }
	   cmd = GRIFAttributes.PredefinedAttr.ATT_SYSTEM.createCmd(_doc);
	   if (cmd != null)
	   {  _cmds.add(cmd);
	   }
	}
}
