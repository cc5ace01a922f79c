/*
 * Edits a geographic zone logical's color, display flag and default flag through a modal dialog,
 * as an undoable command. When displayLogPanels is set, the zone's Logicals collection is also
 * changed by a sub-command that runs at once and is kept in cmds. The property name and value
 * lists extend the base class lists in one fixed order.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.LogZoneGeo;

import Petro.Box.OBoxEditZoneGeo;

import Util.Bean.CvtBool;
import Util.Bean.CvtColor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Setter;

public class OCmdEditZoneGeo extends CmdEditBasicProp{

	private CvtColor		oldColor ;
	private CvtColor		newColor ;
	private boolean			oldDisplay ;
	private boolean			newDisplay ;
	private boolean			oldDefault ;
	private boolean			newDefault ;
	@Setter
	private	boolean 		displayLogPanels	= true ;

	public OCmdEditZoneGeo(Document doc, LogZoneGeo log)
	{
		super(doc, log);
	}

	/**
	 * A dialog shared by all zone edits, rebuilt only when the application reports that a refresh
	 * is needed.
	 */
	private static OBoxEditZoneGeo 	dlg;
	private static int codeRefresh = -1;

	@Override
	protected OBoxEditZoneGeo getDlg()
	{
		Appl appl = _doc.getAppl();
		if (appl.needRefresh(dlg, codeRefresh))
		{
			dlg = OBoxEditZoneGeo.create(appl.getCurrentModal());
			codeRefresh = appl.getCodeRefresh() ;
		}
		return dlg;
	}

	@Override
	protected void toDlg(BoxEditLogNameIDDesc dlg)
	{
		super.toDlg(dlg);
		OBoxEditZoneGeo dlgZone = (OBoxEditZoneGeo) dlg ;
		oldColor = dlgZone.color = (CvtColor)log.getProperty("Color");
		oldDisplay = dlgZone.display = log.getBoolProperty("Display");
		// Old values are taken from the logical in the same step that fills the dialog, so undo
		// restores what the dialog showed.
		oldDefault = dlgZone.isDefault = log.getBoolProperty("Default");
		dlgZone.displayLogPanels = this.displayLogPanels;
	}

	@Override
	protected void fromDlg(BoxEditLogNameIDDesc dlg)
	{
		super.fromDlg(dlg);
		OBoxEditZoneGeo dlgZone = (OBoxEditZoneGeo) dlg ;
		newDisplay = dlgZone.display ;
		newDefault = dlgZone.isDefault ;
		newColor = dlgZone.color ;
	}

	@Override
	public void firstdo()
	{
		OBoxEditZoneGeo dlgZoneGeo = getDlg() ;
		toDlg(dlgZoneGeo);
		// On cancel, the command is simply marked as having no effect, since no sub-command has
		// run yet.
		if	(! dlgZoneGeo.DoModal ())
		{
			this.withoutEffect = true ;
			return ;
		}
		fromDlg(dlgZoneGeo);

		if (this.displayLogPanels)
		{
			// The sub-command runs immediately and is added to cmds, so its change to the Logicals
			// collection is undone and redone with the command.
			CmdLogModifierFormatLogical cmdModifierCollection = new CmdLogModifierFormatLogical(_doc, log, "Logicals", dlgZoneGeo.logicals);
			cmdModifierCollection.firstdo();
			cmds.add(cmdModifierCollection);
		}

		myRedo() ;
	}

	@Override
	protected void undoProperties()
	{
		super.undoProperties();
		log.setProperty("Color", oldColor);
		// The flags are written as CvtBool beans.
		log.setProperty("Display", new CvtBool(oldDisplay));
		log.setProperty("Default", new CvtBool(oldDefault));
	}

	@Override
	protected void redoProperties()
	{
		super.redoProperties();
		log.setProperty("Color", newColor);
		log.setProperty("Display", new CvtBool(newDisplay));
		log.setProperty("Default", new CvtBool(newDefault));
	}

	@Override
	protected String[] getModifiedProps()
	{
		String[] superModifiedProps = super.getModifiedProps();
		List<String> modifiedProps = new ArrayList<>(Arrays.asList(superModifiedProps));

		// The order Color, Display, Default must match getOldValues and getNewValues so entries
		// line up by index with the base entries.
		modifiedProps.add("Color");
		modifiedProps.add("Display");
		modifiedProps.add("Default");

		return modifiedProps.toArray(new String[0]);
	}

	@Override
	protected Object[] getOldValues()
	{
		Object[] oldValues = super.getOldValues();
		List<Object> oldValuesList = new ArrayList<>(Arrays.asList(oldValues));

		oldValuesList.add(oldColor);
		// In the value arrays, the flags appear as boxed Booleans rather than CvtBool.
		oldValuesList.add(oldDisplay);
		oldValuesList.add(oldDefault);

		return oldValuesList.toArray();
	}

	@Override
	protected Object[] getNewValues()
	{
		Object[] newValues = super.getNewValues();
		List<Object> newValuesList = new ArrayList<>(Arrays.asList(newValues));

		newValuesList.add(newColor);
		newValuesList.add(newDisplay);
		newValuesList.add(newDefault);

		return newValuesList.toArray();
	}
}
