/*
 * Supplies the context menus and actions of a maintenance planning view on top of
 * OPlanningContextualActionManager. It overrides only popup 2, the translate submenu and the
 * translatePeriods action, and passes everything else to the parent. The submenu from
 * createMenuItem supplies the maintenance type that translatePeriods later reads from
 * _selectedItem. That action asks for a shift in a dialog, builds one translate command per
 * selected period set and runs them as a single composite command placed on the undo stack.
 */
package Petro.Planning.Impl.PM;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Document;

import Petro.Planning.Box.CvtBoxTranslatePeriod;
import Petro.Planning.Cmd.CvtCmdTranslatePeriod;
import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.CvtPlanning;
import Petro.Planning.CvtPlanningContextualActionManager;
import Petro.Planning.Impl.OPlanningContextualActionManager;
import Petro.Res.ResPetro;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class OPMContextualActionManager extends OPlanningContextualActionManager
{
    /**
     * Menu ID that createMenuItem recognises to build the translate submenu instead of a standard
     * item.
     */
    protected static final String MENU_TRANSLATE_PERIODS = "menuTranslate";
    
    public OPMContextualActionManager(Appl appl,CvtPlanning planning)
    {
        super(appl,planning);
    }

    @Override
    protected int getComponentDataType()
    {
        return 20;
    }

    @Override
    protected JPopupMenu createPopup(Integer id)
    {
        JPopupMenu menu;
        switch( id )
        {
            // Popup 2 combines add/remove items, the translate submenu, the existing-period
            // actions and the period-set properties; every other id gets the parent's popup.
            case 2:
                menu = new JPopupMenu();
                menu.add( createMenuItem("menuAdd"             ) );
                menu.add( createMenuItem("menuRemove"          ) );
                menu.add( createMenuItem(MENU_TRANSLATE_PERIODS) );
                menu.addSeparator();
                menu.add( getAction("addExistingPeriods"       ) );
                menu.add( getAction("replaceFromExistingPeriods") );
                menu.addSeparator();
                menu.add( getAction("propertyPeriodSet") );
                break;
            default:
                menu = super.createPopup(id);
        }
        return menu;
    }

    @Override
    public JMenu createMenuItem(String menuID)
    {
        if( MENU_TRANSLATE_PERIODS.equals(menuID))
        {
            // The submenu listens to each of its items and routes the clicked item's maintenance
            // type to the translatePeriods provider.
            CvtPlanningContextualActionManager.ProviderMenu menusub = new CvtPlanningContextualActionManager.ProviderMenu(ResPetro.getString("PLANNING_MENU_TRANSLATE_PERIODS"       ), (CvtPlanningContextualActionManager.CvtPlanningContextualGrifAbstractActionProvider) getAction("translatePeriods"));
            // A null type stands for all types; the action then translates whole sets without
            // filtering.
            JMenuItem item = new CvtPlanningContextualActionManager.ProviderMenuItem((OPeriodMaintenance.MaintenanceType)null,ResPetro.getString("PLANNING_MENU_TRANSLATE_ALL_TYPES"));
            item.addActionListener(menusub);
            menusub.add(item);
            for( OPeriodMaintenance.MaintenanceType type : OPeriodMaintenance.MaintenanceType.values() )
            {
                item = new CvtPlanningContextualActionManager.ProviderMenuItem(type,type.getDesc());
                item.addActionListener(menusub);
                menusub.add(item);
            }
            return menusub;
        }
        else
            return super.createMenuItem(menuID);
    }

    @Override
    protected GrifAbstractAction createAction(String actionID)
    {
        if( actionID.equals("translatePeriods") )
        {
            return new CvtPlanningContextualActionManager.CvtPlanningContextualGrifAbstractActionProvider("PLANNING_MENU_TRANSLATE_PERIODS")
            {
                @Override
                public void actionPerformed(Document doc)
                {
                    // Null when the all-types item was chosen.
                    OPeriodMaintenance.MaintenanceType maintenanceType = (OPeriodMaintenance.MaintenanceType)_selectedItem;

                    // les commandes de décalage sont regroupées
                    // dans une commande composite
                    CmdArray cmds = new CmdArray(doc);

                    // on récupère les données d'interface
                    CvtBoxTranslatePeriod dlg = CvtBoxTranslatePeriod.create(doc.getAppl().getCurrentWindowFocusOwner());
                    // The dialog is told whether several sets are selected; _deltaShift starts
                    // false and is read back after the dialog closes.
                    dlg._selectionMultiple = _providers.size()>1               ;
                    dlg._deltaShift        = false  ;
                    // Cancelling returns before any command is built, so the document is left
                    // untouched.
                    if( !dlg.DoModal() ) return;

                    // préparation de la décalation
                    // récupération des sets à décaler
                    List<CvtPeriodSet> sets = getCvtPeriodSets();

                    // ajout de l'opération de décalage de période à la liste de transactions
                    // pour chaque set
                    for( int i=0;i<sets.size();i++ )
                    {
                        // le set de période
                        CvtPeriodSet set = sets.get(i);

                        // création de la commande de translation
                        if( maintenanceType==null )
                        {
                            CvtCmdTranslatePeriod cmd = new CvtCmdTranslatePeriod( doc,
                                                                                   set.getPeriodsProvider(),
                                                                                   set);
                            // With _deltaShift set, each set is shifted by a multiple of its
                            // position: a delta of 5 moves the sets by 5, 10, 15 and so on;
                            // otherwise every set moves by 5.
                            cmd._delta = dlg._delta * (dlg._deltaShift ? i+1 : 1);
                            cmds.add(cmd); // rajout à la liste au dessus
                        }
                        else
                        {
                            // mise à part des périodes du type demandé par l'utilisateur
                            List<CvtPeriod> periods = new ArrayList<CvtPeriod>();
                            for( CvtPeriod p : set.getPeriods() )
                            {
                                // The assert runs only when assertions are enabled; the cast on
                                // the next line relies on the same condition.
                                assert p instanceof OPeriodMaintenance;
                                if( ((OPeriodMaintenance)p).getType().equals(maintenanceType) ) periods.add(p);
                            }
                            // A set with no period of the chosen type gets no command.
                            if( !periods.isEmpty() )
                            {
                                CvtCmdTranslatePeriod cmd = new CvtCmdTranslatePeriod( doc,
                                                                                       set.getPeriodsProvider(),
                                                                                       set,periods);
                                // Same staggered delta as the all-types branch, with i still
                                // counting every set, including those skipped for having no
                                // matching period.
                                cmd._delta = dlg._delta * (dlg._deltaShift ? i+1 : 1);
                                cmds.add(cmd); // rajout à la liste au dessus
                            }
                        }
                    }

                    // exécution de toute la liste de décalages de période
                    cmds.firstdo();
                    // on remet dans la pile des opérations
                    doc.addCommandUndo(cmds);
                }
            };
        }
        return super.createAction(actionID);
    }
}
