/*
 * Lists the contribution groups of the parent panel's current case analysis and log contribution.
 * It lets the user save them to XML, load them from XML or from another case in the document's
 * result bank, add a group under a unique name, and remove the selected group. The case analysis,
 * document and contribution are always read through the parent OPanelContributionPostProcess, and
 * the class declares no fields of its own. After each change it calls back to the parent: creating
 * a group refreshes the cumulated group chart, removing one refreshes the source contributions,
 * and loading groups runs updateFromTargets.
 */
package Petro.Computation.Ihm.Contrib;

import Computation.Case.CaseAnalysis;

import Cvt.Action.GrifAbstractAction;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Petro.Computation.ContribGroups.OContribGroup;
import Petro.Computation.ContribGroups.OContribGroupUtils;
import Petro.Computation.ContribGroups.OContribGroups;
import Petro.Computation.Ihm.OJXTablePanelResult;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Doc.OLogContrib;
import Petro.Res.ResPetro;

import Util.File.FileChooserUtility;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

/**
 * Panel qui représente la visualisation des groupes.<br>
 * <br>
 *
 *
 */
public class OPanelGroups extends OJXTablePanelResult
	{

	public OPanelGroups(OPanelContributionPostProcess parent, CvtJXTableDigits table)
		{
		super(parent,table,true);

		}

	@Override
	protected OPanelContributionPostProcess getParentPanel()
		{
		// The constructor takes an OPanelContributionPostProcess as parent, and this cast relies
		// on that.
		return (OPanelContributionPostProcess)super.getParentPanel();
		}

	private OMocaCaseAnalysis getCA()
		{
		return getParentPanel().getCA();
		}

	private Document getDoc()
		{
		return getParentPanel().getDoc();
		}

	private OLogContrib getContrib()
		{
		return getParentPanel().getContrib();
		}

	/**
	 * vérifie si le nom est unique et valide
	 *
	 * @param name
	 * @return true si nom valide, false sinon
	 */
	public boolean verifyName(OContribGroups groups, String name)
		{
		// Null or empty names are rejected before any group is compared.
		if((name==null)||name.isEmpty())
			{
			return false;
			}
		for(OContribGroup grp:groups.getGroups())
			{
			// The comparison is exact and case-sensitive, so Pump and pump count as different
			// names.
			if(grp.getName().equals(name))
				{
				return false;
				}
			}
		return true;
		}

	@Override
	public OModelTableGroups getModel()
		{
		return (OModelTableGroups)super.getModel();
		}

	public void updatePanelGroups()
		{
		CvtJXTable table=getTable();
		OModelTableGroups groupModel=getModel();
		// Only the selected row, as a model index, is refreshed; with no selection nothing is
		// fired.
		int row=table.getSelectedRowInModel();
		if(row<0)
			return;
		groupModel.fireTableRowsUpdated(row,row);
		}


	private GrifAbstractAction createAddAction()
		{
		return new GrifAbstractAction("DLG_CONTRIB_GROUPS_ADD",ResIcon.getIcon("ADD_NEW"))
			{
			@Override
			public void actionPerformed(ActionEvent e)
				{
				createNewGroup(null);
				}
			};
		}

	/**
	 * crée un nouveau groupe
	 *
	 * @param defaultName
	 */
	public OContribGroup createNewGroup(String defaultName)
		{
		String name="";
		OModelTableGroups model=getModel();
		boolean loop=true;

		// The dialog repeats until the user enters a name that verifyName accepts, and defaultName
		// prefills each prompt; cancelling or entering an empty string returns null without adding
		// a group.
		while(loop)
			{
			name=(String)CvtOptionPane.showInputDialog(this,ResPetro.getString("DLG_CONTRIB_GROUPS_NEW"),ResCvt.getString("MENU_GROUP_GROUP_NEW"),JOptionPane.QUESTION_MESSAGE,null,null,defaultName);
			if((name==null)||(name.length()==0))
				{
				return null;
				}
			if(!verifyName(model.getContribGroups(),name))
				CvtOptionPane.showMessageDialog(this,ResCvt.getString("VERIFY_GLOBAL_NAME_ERROR"));
			else
				loop=false;
			}

		// The selection below treats the new group as the last model row and converts that index
		// to a view index, because sorting can place the row elsewhere on screen.
		OContribGroup grp=model.addGroup(name);
		getTable().setSelectedIdx(getTable().convertRowIndexToView(model.getRowCount()-1));
		getParentPanel().createUpdateCumulatedGroupChart();
		return grp;
		}


	private GrifAbstractAction createRemoveAction()
		{
		return new GrifAbstractAction("DLG_CONTRIB_GROUPS_REMOVE",ResIcon.getIcon("REMOVE"))
			{
			@Override
			public void actionPerformed(ActionEvent e)
				{
				int row=getTable().getSelectedRowInModel();
				// Without a selected row the action does nothing.
				if(row<0)
					return;
				getModel().removeGroup(row);
				getParentPanel().updatePanelContribSrc();
				}
			};
		}

	private GrifAbstractAction createOpenAction()
		{
		return new GrifAbstractAction("DLG_CONTRIB_GROUPS_OPEN",ResIcon.getIcon("IMPORT"))
			{
			@Override
			public void actionPerformed(ActionEvent e)
				{
					JPopupMenu optMenu=new JPopupMenu();

					// from old CAs
					JMenu itemBank=new JMenu(ResPetro.getString("DLG_CONTRIB_GROUPS_OPEN_CA"));
					// Each OMocaCaseAnalysis in the result bank whose groups map is not empty gets
					// a submenu; all other cases are skipped.
					List<CaseAnalysis> cas=getDoc().getResultBank().getAllCases();
					for(CaseAnalysis ca:cas)
						{
						if(!(ca instanceof OMocaCaseAnalysis))
							continue;
						OMocaCaseAnalysis maca=(OMocaCaseAnalysis)ca;
						Map<OLogContrib, OContribGroups> caGroups=maca.getGroups();
						if((caGroups==null)||caGroups.isEmpty())
							continue;
						JMenu itemCA=new JMenu(ca.getDisplayedName());
						for(Map.Entry<OLogContrib, OContribGroups> entry:caGroups.entrySet())
							{
							OLogContrib caContrib=entry.getKey();
							OContribGroups caContribGroups=entry.getValue();
							// The pair currently shown is skipped by identity comparison, so the
							// menu never offers the groups already displayed.
							if((ca==getCA())&&(caContrib==getContrib()))
								continue;
							if(caContribGroups.getGroups().isEmpty())
								continue;

							JMenuItem itemGroup=new JMenuItem(OPanelContributions.getXLSTitle(caContrib));
							itemGroup.addActionListener(new ActionListener()
								{
								@Override
								public void actionPerformed(ActionEvent ae)
									{
									// The chosen groups are rebuilt for the current case analysis
									// with this panel's evolution setting, and they replace the
									// current contribution's groups before the parent refreshes.
									OContribGroups contribGroups=new OContribGroups(getCA(),caContribGroups,getModel().isWithEvolution());
									getCA().setGroups(getContrib(),contribGroups);
									getParentPanel().updateFromTargets();
									}

								});
							itemCA.add(itemGroup);
							}
						// Submenus left empty after filtering are dropped, and if none remain the
						// whole entry is disabled rather than hidden.
						if(itemCA.getMenuComponentCount()>0)
							itemBank.add(itemCA);
						}
					if(itemBank.getMenuComponentCount()==0)
						itemBank.setEnabled(false);
					optMenu.add(itemBank);

					// select a file
					optMenu.add(new GrifAbstractAction("DLG_CONTRIB_GROUPS_OPEN_XML",null)
						{
						@Override
						public void actionPerformed(ActionEvent ae)
							{
							File optionFile=FileChooserUtility.chooserOpenFile(OPanelGroups.this,"xml",null);
							if(optionFile!=null)
								{
								try
									{
									// If reading fails with an IOException, updateFromTargets is
									// skipped and the error is logged and shown.
									OContribGroupUtils.readAction(getCA(),getContrib(),optionFile);
									getParentPanel().updateFromTargets();
									}
								catch(IOException e1)
									{
									Loggeur.log(e1);
									CvtOptionPane.showErrorDialog(OPanelGroups.this,ResCvt.getString("DLG_MSG_FILE_SAVE_ERROR"));
									}
								}
							}
						});

					// show menu
					Component src=(Component)e.getSource();
					// The menu opens beside the control that fired the action, at its right edge
					// and top, which requires the event source to be a Component.
					optMenu.show(src,src.getWidth(),0);


				}
			};
		}

	private GrifAbstractAction createSaveAsAction()
		{
		return new GrifAbstractAction("DLG_CONTRIB_GROUPS_SAVEAS",ResIcon.getIcon("save.gif"))
			{
			@Override
			public void actionPerformed(ActionEvent e)
				{
				File optionFile=FileChooserUtility.chooserSaveAsFile(OPanelGroups.this,"xml",null);
				if(optionFile!=null)
					{
					try
						{
						// Writes the model's current groups; a cancelled chooser writes nothing.
						OContribGroupUtils.saveAsAction(optionFile,getModel().getContribGroups());
						}
					catch(IOException e1)
						{
						Loggeur.log(e1);
						CvtOptionPane.showErrorDialog(OPanelGroups.this,ResCvt.getString("DLG_MSG_FILE_SAVE_ERROR"));
						}
					}
				}
			};
		}

	@Override
	public void doCreate()
		{
		// The toolbar spans the full width above the table, and addInfoBottom receives the next
		// free grid row.
		add(createButtonsPanel(),new GBC(0,_y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(100,0).setInsets(5,2,5,2).setAnchor(GridBagConstraints.EAST));

		JScrollPane sp=new JScrollPane(getTable());
		sp.setBorder(BorderFactory.createEmptyBorder());
		add(sp,new GBC(0,_y++).setFill(GridBagConstraints.BOTH));
		addInfoBottom(_y);
		setTableListener();
		}


	@Override
	protected List<Object> createActions()
		{
		List<Object> actions=new ArrayList<Object>();
		actions.add(createSaveAsAction());
		actions.add(createOpenAction());
		// The glue markers split the toolbar into file, edit and output sections.
		actions.add("CvtJToolBar_Glue");
		actions.add(createAddAction());
		actions.add(createRemoveAction());
		actions.add("CvtJToolBar_Glue");
		actions.add(createChartAction());
		actions.add(createExportAction());
		actions.add(createCopyToClipBoardAction());
		return actions;
		}

	}
