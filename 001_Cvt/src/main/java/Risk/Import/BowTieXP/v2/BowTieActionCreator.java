/*
 * Creates or reuses an action logical for a bow-tie row and adds the parent logical to that
 * action's impacted logicals. The action name comes from the row code, and the action is looked up
 * by that name first. Only a new action gets its ID, texts and attribute values, and its creation
 * command goes into the shared command list.
 */
package Risk.Import.BowTieXP.v2;

import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogAction;
import Cvt.Logical.Logical;

import Risk.Import.BowTieXP.BowTieRow;
import Risk.Import.BowTieXP.BowTieUtils;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BowTieActionCreator extends BowTieCreator {
	private Logical _logParent;
	
	public BowTieActionCreator(Document doc, BowTieImporterV2 importerV2, BowTieRow root, Logical logParent)
	{ super(doc, importerV2, root);
	  _logParent= logParent;	
	}

	@Override
	public void firstdo() 
	{
		long id = -1;
		// A non-numeric code leaves id at -1, and a negative number also fails the id >= 0 test,
		// so in both cases the raw code becomes the name. For example, code "12" gives name
		// "Activity_12" and ID 12, while "ACTION Pump check" becomes "Pump check" and takes the
		// last action ID plus one.
		try {
			id = Long.parseLong(row.getCode());
		} catch (Exception e) { }	
		String logName = (id >= 0) ? "Activity_" + id : row.getCode();
		if(logName != null && logName.startsWith( "ACTION " ))
		   logName= logName.substring("ACTION ".length());
		LogAction action = (LogAction) _doc.getLogicalManager().findByName(DataTypes.ACTIONS,logName);
		if(action == null)
		{   action = new LogAction();	
			action.setProperty( "ID", (id >= 0) ? new CvtLong(id) :
					new CvtLong(_doc.getLogicalManager().getLastID(DataTypes.ACTIONS) + 1));
			// A null code gives a null name, so the action is flagged as auto-named and takes its
			// export ID as its name.
			action.setProperty("AutoName",new CvtBool(logName == null));
			action.setProperty( "Name", logName == null ? action.getExportID() : logName);
			action.setProperty( "Desc", row.getName());
			action.setProperty( "Informations",row.getDescription());
			CmdLogDataAdd cmd = new CmdLogDataAdd(_doc,_doc.getLogicalManager(),action);
			cmd.firstdo();
			_cmds.add(cmd);
			String category = row.getCategory();
			if (category != null)
			{
				Attribut attribut = createAttribut("Action Category", AttDomain.STRING, List.of(Integer.valueOf(56)));
				// Category and responsible are parsed the same way for both the attribute value
				// and the matching action property; the sign-off comment is stored as given.
				assignAssocValues(action, attribut, true,BowTieUtils.attributParser(category));
				action.setProperty("Category", BowTieUtils.attributParser(category));
			}
			String responsible = row.getResponsible();
			if (responsible != null)
			{
				Attribut attribut = createAttribut("Responsible", AttDomain.STRING, List.of(Integer.valueOf(56)));
				assignAssocValues(action, attribut, true, BowTieUtils.attributParser(responsible));
				action.setProperty("Creator", BowTieUtils.attributParser(responsible));
			}
			String signOffComment = row.getSignOffComment();
			if (signOffComment != null)
			{
				Attribut attribut = createAttribut("SignOffComment", AttDomain.STRING, List.of(Integer.valueOf(56)));
				assignAssocValues(action, attribut, false,signOffComment);
			}
		}
		//set a logicalsImpacted with [_logParent]
		FormatLogicals logicalsImpacted =action.getFLProperty("LogsImpacted");
		// Copying into a LinkedHashSet keeps the existing order and drops duplicates, so importing
		// the same parent twice lists it once. The new list is built unattached, set on the
		// action, and only then attached.
		Set<Logical> logicalSet= new LinkedHashSet<>(logicalsImpacted.getLogicals());
		logicalSet.add(_logParent);
		FormatLogicals impactedLaws =FormatLogicals.createUnAttachedFormatLogicals(new ArrayList<>(logicalSet),action);
		action.setProperty("LogsImpacted",impactedLaws);
		impactedLaws.attachs();
	}
	
}
