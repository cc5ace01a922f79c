/*
 * Shows one Logical's properties in a row table, lists its users, and can relocalize it in the
 * application. The constructor builds the base log model through the subclass factory
 * `createModelTableLog` and wraps it in a `ModelTableOneLog` that feeds the row table. `doCreate`
 * lays out the widgets, and `copyToCtrl` then loads the models from `_logical`. `setLogical` must
 * be called before `copyToCtrl` and before the relocalize button is used, since both dereference
 * `_logical`.
 */
package Cvt.Box;

import Cvt.Appl;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.DefaultModelTableUsers;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableUsers;
import Cvt.TableLog.Multi.JTableRow;
import Cvt.TableLog.Multi.ModelTableOneLog;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import Util.BoxDialog.BoxDialogEX;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * BoxEditOneLog
 */
public abstract class BoxEditOneLog extends BoxDialogEX
{

   protected JTableRow _tableRow;
   protected ModelTableOneLog _modelOneLog;
   protected ModelTableLog _modelBase;
   protected ModelTableUsers _users;
   protected Logical _logical;
   protected Appl _appl;
   
   /** Std ctor */
   public BoxEditOneLog(JFrame parent,Appl appl)
   {
      super(parent);
      _appl = appl;
      setTitle(ResCvt.getString("DLG_LOCAL_DATA"));
      // Called from the superclass-side constructor, so a subclass implementation runs before the
      // subclass's own field initializers and cannot rely on them.
      _modelBase = createModelTableLog();
      _modelBase.init();
      _modelOneLog = new ModelTableOneLog(_modelBase);
      // At construction the one-log model is refreshed against the application's current document;
      // `copyToCtrl` refreshes it again against the edited Logical's document.
      _modelOneLog.refreshDoc(_appl.getDocument());
      _users = new DefaultModelTableUsers();
   }
   
   /**
    * Factory for the base log model; the constructor calls `init()` on the result before using it.
    */
   protected abstract ModelTableLog createModelTableLog();

   protected void doCreate()
   {
      JPanel panel = new CvtJPanel();
      panel.setBorder(BorderFactory.createEmptyBorder(0,10,0,10));
      _tableRow = new JTableRow(_modelOneLog);
      // The row table is handed back to its own model as parent component.
      _modelOneLog.setParentComponent(_tableRow);
      JScrollPane scrollLog = new JScrollPane(_tableRow);
      
      JPanel dataPanel = new CvtJPanel();
      dataPanel.add(scrollLog,new GBC(0,0).setInsets(0).setFill(GridBagConstraints.BOTH).
         setWeight(100,100));
      dataPanel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("GLOBAL_PROPERTIES")));
      panel.add(dataPanel,  new GBC(0,0).setInsets(5).setFill(GridBagConstraints.BOTH).
                        setWeight(100,100));
      final JTable tableUsers = new JTable(_users);
      ListSelectionModel selMod = tableUsers.getSelectionModel();
      selMod.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      selMod.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e)
            {
               // `getSelectedRow` returns -1 when the selection is cleared, which the test below
               // ignores.
               int idx = tableUsers.getSelectedRow();
               if (idx >= 0)
               {
                  // Selecting a user row displays that user's Logical through the application of
                  // the document it belongs to, not necessarily `_appl`.
                  Logical log = _users.getLogical(idx);
                  if (log != null)
                     log.getDoc().getAppl().displayLogical(log);
               }
            }         
         });
      
      JScrollPane scrollUsers = new JScrollPane(tableUsers);   
     
      JPanel usersPanel = new CvtJPanel();
      usersPanel.add(scrollUsers,new GBC(0,0).setInsets(0).setFill(GridBagConstraints.BOTH).
         setWeight(100,100));      
      usersPanel.setBorder(BorderFactory.createTitledBorder(ResCvt.getString("GLOBAL_LOCALIZATION")));  
      
      panel.add(usersPanel,new GBC(0,1).setInsets(5).setFill(GridBagConstraints.BOTH).
            setWeight(100,100));
      
      JButton relocalize = new JButton(ResCvt.getString("DLG_LOCAL_RELOCALIZE"));
      relocalize.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
               // Uses `_logical` only to reach the application; the Logical displayed is the one
               // held by the one-log model, which `copyToCtrl` set to `_logical`.
               _logical.getDoc().getAppl().displayLogical(_modelOneLog.getLogical());
            }
         });
      panel.add(relocalize,new GBC(0,2).setFill(GridBagConstraints.NONE).setWeight(50,0));
      panel.setPreferredSize(new Dimension(400,400));
      classicInit(panel);
   }

    protected void copyToCtrl()
    {      
      _modelBase.refreshDoc(_logical.getDoc());
      _modelOneLog.refreshDoc(_logical.getDoc());
      // A log table is built here only so the row table can copy its column setup. It has a column
      // filter and both row filters cleared, and its row is picked at `_logical`'s index in the
      // base model.
      CvtJXTableLog tableLog = new CvtJXTableLog(_modelBase);
      tableLog.setColumnFilter(new CvtJXTableColumnFilter(_modelBase));
      tableLog.setDevRowFilter(null);
      tableLog.setUserRowFilter(null);
      _tableRow.initFromTableLog(tableLog,true,_modelBase.indexOf(_logical));
      // The users table and the one-log model are both pointed at the same Logical, so both panels
      // describe it.
      _users.setSource(_logical);
      _modelOneLog.setLogical(_logical);
   }
 
   /**
    * Only stores the Logical; nothing is shown until `copyToCtrl` runs.
    */
   public void setLogical(Logical log)
   {
      _logical = log;
   }

   protected void onClosing()
   {
      super.onClosing();
   }
   

   public String getJavaHelpID()
   {
      return "AideSaisie.CCRAVL";
   }
}
