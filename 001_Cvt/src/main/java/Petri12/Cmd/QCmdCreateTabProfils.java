/*
 * Creates a new profile table in the document as one undoable command. It first asks the user for
 * the profile kind when none was given, then can open the profile editor and generate a variable
 * or table that the profile drives. firstdo runs each sub-command at once and keeps the accepted
 * ones in cmds, which undo and redo replay as a unit while also removing or restoring the users of
 * the profile's column names. createLog is set while the add command is built, and the editor,
 * generateProfil and createTab all read it, so they can only run after that.
 */
package Petri12.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;
import Petri12.Doc.QLogVar;

import Util.Bean.CvtLong;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import lombok.Getter;
import lombok.Setter;

public class QCmdCreateTabProfils extends Command
{
	/**
	 * Sub-commands already executed by firstdo and generateProfil, in the order they ran, replayed
	 * together by undo and redo.
	 */
	protected CmdArray cmds;
	protected ProfilsType profilsType;
	/**
	 * Profile table created by firstdo; while it is still null, undo and redo skip the column-name
	 * bookkeeping.
	 */
	protected QLogTabProfils createLog;
	/**
	 * Written to the new table's "Args" property on every run of firstdo, whether or not the
	 * editor is shown.
	 */
	@Setter protected List<FormatLogicals> defaultArgs = new ArrayList<>();
	@Setter protected boolean valuesEditable = true;
	@Setter protected boolean isEditable = true;
	/**
	 * When non-null, a variable or table with this name is generated even if the editor is skipped
	 * or the user did not ask for one, and it wins over the editor's name.
	 */
	@Setter protected String generatedLogName = null;
	/**
	 * The value -1 keeps the column count set by configureTabProfil; any other value overwrites
	 * "colcount" right after the table is added.
	 */
	@Setter protected long cols = -1;
	public QLogTabProfils getCreateLog()
	{
		return createLog;
	}
	/**
	 * A null profile kind makes firstdo ask the user for one.
	 */
	public QCmdCreateTabProfils(Document doc)
	{
		this(doc, null);
	}
	public QCmdCreateTabProfils(Document doc, ProfilsType choice)
	{
		super(doc);
		cmds = new CmdArray(doc);
		profilsType=choice;
	}
	/**
	 * Builds an editor for the just-created profile with the variable panel shown and the steps
	 * panel hidden; createLog must already be set.
	 */
	protected QCmdEditTabProfils getCmdEditTabProfils()
	{
		QCmdEditTabProfils cmd = new QCmdEditTabProfils(_doc, createLog);
		cmd.setCreateVar(true);
		cmd.setCreateStep(false);
		return cmd;
	}
	/**
	 * Builds the table and its add command without running it, and records the table in createLog
	 * as a side effect.
	 */
	private Command getCmdCreateTabProfils()
	{
		QLogTabProfils tab = createTabProfile();
		CmdLogDataAdd cmd = new CmdLogDataAdd(_doc, _doc.getLogicalManager(), tab);
		createLog = tab;
		return cmd;
	}
	/**
	 * Takes the next free ID of the profile-table type, e.g. last ID 4 gives 5, and passes it to
	 * findAvailableName to get a free "Profile" name.
	 */
	private QLogTabProfils createTabProfile()
	{
		DataManager mng = _doc.getLogicalManager();
		// 107: logical type of profile tables
		long id = mng.getLastID(DataTypes.TABS_PROFIL) + 1;
		String name = mng.findAvailableName("Profile", DataTypes.TABS_PROFIL, (int)id);
		return createTabProfile(mng,
								name, id,
								profilsType,
								this::configureTabProfil);
	}
	/**
	 * ID and Name are set before the configurator runs, so the configurator already sees them.
	 */
	public static QLogTabProfils createTabProfile(DataManager mng,
												  String name, long id,
												  ProfilsType profType,
												  Consumer<QLogTabProfils> configurator)
	{
		QLogTabProfils tab = new QLogTabProfils(profType);
		tab.setProperty("ID", new CvtLong(id));
		tab.setProperty("Name", name);
		configurator.accept(tab);
		return tab;
	}
	/**
	 * Sets two columns for time-value profiles and three for looping ones; any other kind leaves
	 * "colcount" unset.
	 */
	protected void configureTabProfil(QLogTabProfils tab)
	{
		switch(profilsType)
		{
			case TIME_VALUE:
				tab.setProperty("colcount", new CvtLong(2));
				break;
			case TIME_VALUE_LOOP:
				tab.setProperty("colcount", new CvtLong(3));
				break;
			default:
				assert false;
				break;
		}
	}
	/**
	 * Kinds offered as radio buttons in the choice dialog, in this order; the first is
	 * preselected.
	 */
	protected ProfilsType[] getItems()
	{
		return new ProfilsType[] {ProfilsType.TIME_VALUE,
								  ProfilsType.TIME_VALUE_LOOP};
	}
	public void firstdo()
	{
		// The dialog opens only when no kind was passed in; cancelling marks the command without
		// effect and nothing is created.
		if(profilsType == null)
		{
			PanelProfilesChoice panel = new PanelProfilesChoice();
			panel.setItems(getItems());
			Window parent = Appl.getAppl().getCurrentWindowFocusOwner();
			DefaultBoxDialogEx box = new DefaultBoxDialogEx(parent, panel);
			boolean ok = box.DoModal();
			if(!ok)
			{
				withoutEffect = true;
				return;
			}
			profilsType = panel.getChoice();
		}
		
		// The table must be added before its Args and colcount are changed, because those commands
		// act on createLog.
		Command cmdadd = getCmdCreateTabProfils();
		cmdadd.firstdo();
		CmdLogChgDataProperty defaultVal = new CmdLogChgDataProperty(_doc, createLog, "Args", defaultArgs);
		defaultVal.firstdo();
		if(cols!=-1)
		{
			CmdLogChgDataProperty cmdCols = new CmdLogChgDataProperty(_doc, createLog, "colcount", new CvtLong(cols));
			cmdCols.firstdo();
		}
		QCmdEditTabProfils cmdEd=null;
		// If the editor reports no effect, the Args change and the add are undone, newest first,
		// and the whole command is marked without effect.
		if(isEditable)
		{
			cmdEd = getCmdEditTabProfils();
			cmdEd.setValuesEditable(valuesEditable);
			cmdEd.firstdo();
			if(cmdEd.noEffect())
			{
				defaultVal.undo();
				cmdadd.undo();
				withoutEffect=true;
				return;
			}
		}
		cmds.add(cmdadd);
		if(cmdEd!=null) cmds.add(cmdEd);
		// A variable is generated when a name was preset or when the user ticked variable creation
		// in the editor.
		if(generatedLogName!=null || (cmdEd!=null && cmdEd.createVar()))
		{
			generateProfil(generatedLogName!=null ? generatedLogName : cmdEd.getCreateVarName());
		}
		_doc.setModified(true);
	}
	/**
	 * Gets its initial value only when the profile has at least two args and the first evaluates
	 * to 0. Args "0","5" give 5, while "1","5" give 0, and any evaluation error leaves it at 0. A
	 * multi-dimension profile gets a table built by createTab; any other gets a scalar variable.
	 * If linking profile and logical has no effect, the variable add is undone and neither command
	 * is kept.
	 */
	protected void generateProfil(String varName)
	{
		DataManager mng = _doc.getLogicalManager();
		double initVal = 0;
		EvaluateHelper evaluator = _doc.getLogicalManager().getEvaluateHelper();
		double firstTime = -1;
		try
		{
			if(createLog.getArgsCount()>1)
			{
				firstTime = evaluator.evaluate(createLog.getArg(0));
				if(firstTime==0)
				{
					initVal = evaluator.evaluate(createLog.getArg(1));
				}
			}
		}
		catch(Exception ex)
		{
			
		}
		Logical log;
		if(createLog.isMultipleDimension())
		{
			log = createTab(varName, mng);
		}
		else
		{
			log = new QLogVar(varName, initVal);
		}
		CmdLogDataAdd cmdaddVar = new CmdLogDataAdd(_doc, mng, log);
		cmdaddVar.firstdo();
		CmdCreateProfilGroup profiling = new CmdCreateProfilGroup(_doc);
		profiling.setProfil(createLog);
		profiling.setLogical(log);
		profiling.firstdo();
		if(profiling.noEffect())
		{
			cmdaddVar.undo();
		}
		else
		{
			cmds.add(cmdaddVar);
			cmds.add(profiling);
		}
	}
	/**
	 * Column-name users are removed before the sub-commands are undone, and redo restores them
	 * only after the sub-commands are redone.
	 */
	public void undo()
	{
		if(createLog!=null)
		{
			List<FormatLogicals> coNames = createLog.getLstProperty("colnames", FormatLogicals.class);
			FormatLogicals.delUsers(coNames);
		}
		cmds.undo();
	}
	public void redo()
	{
		cmds.redo();
		if(createLog!=null)
		{
			List<FormatLogicals> coNames = createLog.getLstProperty("colnames", FormatLogicals.class);
			FormatLogicals.addUsers(coNames);
		}
	}
	
	public boolean isUndoable()
	{
		return true;
	}
	/**
	 * items must be set before doCreate, which builds one radio button per item, one per grid row,
	 * all in one button group so only one can be selected.
	 */
	public static class PanelProfilesChoice extends BoxDialogEXPanel
	{
		private @Getter ProfilsType choice;
		@Setter private ProfilsType[] items;
		private JRadioButton[] choicesCtrl;
		public void doCreate()
		{
			JPanel centerPane = new CvtJPanel();
			ButtonGroup grp = new ButtonGroup();
			choicesCtrl = new JRadioButton[items.length];
			for(int k=0;k<items.length;k++)
			{
				choicesCtrl[k] = new JRadioButton(items[k].getDesc());
				choicesCtrl[k].setToolTipText(items[k].getToolTip());
				grp.add(choicesCtrl[k]);
				centerPane.add(choicesCtrl[k],
								new GBC(0,k).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(100, 0).setInsets(2));
			}
			add(centerPane, new GBC(0,0).setAnchor(GridBagConstraints.CENTER).setInsets(2));
		}
		/**
		 * Selects the button that matches choice, or the first one when choice is null or not
		 * among items; needs at least one item.
		 */
		public void copyToCtrl()
		{
			if(choice != null)
			{
				for(int k=0; k<items.length; k++)
				{
					if(items[k] == choice)
					{
						choicesCtrl[k].setSelected(true);
						return;
					}
				}
			}
			choicesCtrl[0].setSelected(true);
		}
		/**
		 * Stores the kind of the selected button; if none is selected it throws a DialogException.
		 */
		public void copyFromCtrl() throws DialogException
		{
			for(int k=0; k<choicesCtrl.length; k++)
			{
				if(choicesCtrl[k].isSelected())
				{
					choice = items[k];
					return;
				}
			}
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), this);
		}
	}
	/**
	 * Builds a table as wide as the profile's vector size, with cloned column names minus the
	 * profile's own columns. A time-value profile drops the first name when there is more than
	 * one. A loop profile drops the first two names and the last when there are more than three,
	 * so [a,b,c,d,e] becomes [c,d]. Each initial value comes from the profile arg at i+1, is
	 * evaluated and stored as text; failed evaluations add nothing.
	 */
	protected QLogTab createTab(String varName, DataManager mng)
	{
		QLogTab log = new QLogTab();
		log.setProperty("Name", varName);
		// 105: logical type of tables
		log.setProperty("ID", new CvtLong(mng.getLastID(DataTypes.TABS) + 1));
		int colCountCreatedLog = createLog.getVectorSize();
		log.setProperty("colcount", new CvtLong(colCountCreatedLog));
		if(createLog.getProperty("colnames")!=null)
		{
			List<FormatLogicals> colNames = createLog.getLstProperty("colnames", FormatLogicals.class)
															.stream()
															.map(FormatLogicals::clone)
															.collect(Collectors.toList());
			if(createLog.isTimeValueProfile() && colNames.size()>1)
			{
				colNames.remove(0);
			}
			else
				if(createLog.isLoopProfile() && colNames.size()>3)
				{
					colNames.remove(0);
					colNames.remove(0);
					colNames.remove(colNames.size()-1);
				}
			log.setProperty("colnames", colNames);
		}
		List<FormatLogicals> fl=new ArrayList<>();
		EvaluateHelper evaluator = _doc.getLogicalManager().getEvaluateHelper();
		for(int i=0;i<colCountCreatedLog;i++)
		{
			try
			{
				double initVal = evaluator.evaluate(createLog.getArg(i+1));
				fl.add(i, new FormatLogicals(String.valueOf(initVal)));
			}
			catch(Exception ex)
			{
				
			}
		}
		log.setProperty("Args", fl);
		return log;
	}
}
