/*
 * Builds the enumerated string attributes that describe barriers (effectiveness, uncertainty and
 * type) and registers them in the document. Each builder fills an enumeration of labelled,
 * coloured values and hands it to update. update either creates the attribute under the given name
 * or replaces the constraint of an attribute that already has that name. addEnumValue extends an
 * existing enumeration one value at a time. Every method runs its command with firstdo before
 * returning it, so callers keep the command but must not execute it again.
 */
package Risk.Import.BowTieXP.v2;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Att.Cmd.CmdLogModifierAttConstraint;
import Cvt.Att.Constraint.AttConstraintEnumValue;
import Cvt.Att.Constraint.AttConstraintEnumerate;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Option.NumberListOption;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

import java.awt.Color;

public abstract class BowTieAttributes
{
	public static final String ATT_Effectiveness = "Effectiveness";
	public static final String ATT_Uncertainty = "Uncertainty";
	public static final String ATT_Type = "Type";
	
	/**
	 * The class holds only static builders and name constants, so it is never instantiated.
	 */
	private BowTieAttributes() {}

	public static Command createBarrierEffectiveness(Document doc) 
	{ AttConstraintEnumerate constraints = new AttConstraintEnumerate();
	  constraints.addPossibleVal("Effective", 
        	"The barrier is continuously in place, functions properly when tested, and requires only infrequent repair. For barriers relying on the actions of people, the individuals are deemed competent and their training is up to date. Includes geological barriers with very low permeability, and physical facts which cannot be overcome.", 
        new Color(145, 207, 80));
      constraints.addPossibleVal("Partially effective", 
        	"The barrier is mostly effective when required, but may for example require regular adjustment in order to pass function tests. Individuals mostly have up to date training. Includes geological barriers which act as ?buffers? or ?baffles?.",
        new Color(253, 191, 0));
      constraints.addPossibleVal("Ineffective", 
        	"The barrier is missing, failed or rarely functions effectively when required or, for barriers relying on the actions of people, the individuals do not have up to date training or are not deemed competent. Includes geological layers which are highly permeable.", 
        new Color(253, 0, 0));
      return update(doc, ATT_Effectiveness, "Barrier Effectiveness", constraints);
	}

	public static Command createBarrierEffectivenessUncertainty(Document doc) 
	{ AttConstraintEnumerate constraints = new AttConstraintEnumerate();
	  // Uses the same three colours as the effectiveness levels, ordered from most to least
	  // certain.
	  constraints.addPossibleVal("Reasonably certain", "The effectiveness rating is based on expert judgement and project-specific evidence, data or analysis.", new Color(145, 207, 80));
      constraints.addPossibleVal("Partially certain", "The effectiveness rating is based on expert judgement and may rely on relevant evidence, data or analysis from other projects/locations.", new Color(253, 191, 0));
      constraints.addPossibleVal("Uncertain", "The effectiveness rating is based on expert judgement but there is no relevant evidence, data or analysis.", new Color(253, 0, 0));
      return update(doc, ATT_Uncertainty, "Barrier Effectiveness Uncertainty", constraints);
	}

	public static Command createBarrierType(Document doc) 
	{ AttConstraintEnumerate constraints = new AttConstraintEnumerate();
	  // The black and dark-blue values get a white font so their labels stay readable on the dark
	  // fill. Cloning first leaves the shared default font unchanged.
	  AttConstraintEnumValue cst = constraints.addPossibleVal("Natural / Passive","",Color.BLACK);
	  cst.setConfiguration(AttConstraintEnumValue.__DEFAULT_FONT.clone().setColor(Color.WHITE));
	  constraints.addPossibleVal("Engineered","",Color.CYAN);
	  constraints.addPossibleVal("Operational strategy","",Color.ORANGE);
	  constraints.addPossibleVal("Monitoring / Detection","",new Color(203, 251, 110));
	  cst = constraints.addPossibleVal("Corrective action","",new Color(2, 32, 96));
	  cst.setConfiguration(AttConstraintEnumValue.__DEFAULT_FONT.clone().setColor(Color.WHITE));
      return update(doc, ATT_Type, "Barrier type", constraints);
	}

	public static Command update(Document doc, String attName, String desc, AttConstraintEnumerate constraints) 
	{ Attribut attr = (Attribut) doc.getLogicalManager().findByName(DataTypes.ATTRIBUTS, attName);
	  if (attr == null)
	  { attr = new Attribut();
	    attr.setProperty("Name", attName);
	    attr.setProperty("AutoName", new CvtBool(false));
        attr.setProperty("Desc", desc);
        attr.setProperty("Domain", AttDomain.STRING);
        attr.setProperty("Constraint", constraints);
        attr.setProperty("DefValue", new FormatLogicals(""));
        NumberListOption<Integer> list = new NumberListOption<Integer>();
        list.getList().add(Integer.valueOf(48));
        attr.setProperty("LinkedTypes", list);
        long id = doc.getLogicalManager().getLastID(DataTypes.ATTRIBUTS) + 1;
        // A new Attribut must already hold a CvtLong ID, whose value is set in place here.
        CvtLong ID = (CvtLong) attr.getProperty("ID");
        ID.setValue(id);
        CmdLogDataAdd addNewAtt = new CmdLogDataAdd(doc, doc.getLogicalManager(), attr);
        addNewAtt.firstdo();
        return addNewAtt;
      }
      CmdLogModifierAttConstraint cmdUpdate = new CmdLogModifierAttConstraint(doc, attr, constraints);
      cmdUpdate.setShowMessage(true);
      cmdUpdate.firstdo();
      return cmdUpdate;
	}
	
	public static Command addEnumValue(Document doc, String attName, String newValue) 
	{ Attribut attr = (Attribut) doc.getLogicalManager().findByName(DataTypes.ATTRIBUTS, attName);
      if (attr == null)
      { return null;
      }
      AttConstraintEnumerate constraints = (AttConstraintEnumerate) attr.getProperty("Constraint");
      if (constraints == null)
      { constraints = new AttConstraintEnumerate();
      } else if (constraints.match(doc.getLogicalManager(), newValue))
      { return null;
      } else
      { constraints = constraints.clone();
      }
      constraints.addPossibleVal(newValue);
      CmdLogModifierAttConstraint cmdUpdate = new CmdLogModifierAttConstraint(doc, attr, constraints);
      cmdUpdate.setShowMessage(false);
      cmdUpdate.firstdo();
      return cmdUpdate;
	}
}
