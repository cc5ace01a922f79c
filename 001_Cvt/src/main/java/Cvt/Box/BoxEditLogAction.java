/*
 * An editor for an action logical that extends the name, ID and description dialog with a tabbed
 * area. The tabs are general fields (category, planned, real and verification dates, creator,
 * verifier, free text), impacted logicals, assumptions, attached files and attribute values. The
 * caller fills the public fields and calls init with a command array before display. copyToCtrl
 * pushes the fields into the controls and sets up the sub-panels using mng and log from the base
 * dialog. copyFromCtrl validates the dates and reads everything back into the public fields. The
 * same command array goes to the file and attribute panels, and cancelling undoes it.
 */
package Cvt.Box;

import Cvt.Appl;
import Cvt.Att.Attribut;
import Cvt.Att.Box.PanelEditAttValues;
import Cvt.Cmd.CmdArray;
import Cvt.File.PanelAttachedLogFile;
import Cvt.Logical.DataTypes;
import Cvt.Logical.LogAction;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogLightAbstract;
import Cvt.TableLog.PanelEditLogSet;
import Cvt.Util.Swing.textComponent.CvtTextComponentFactory;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextArea;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;
import Util.Swing.textComponent.JTextComponentHint;
import Util.Time.DateUtility;

import java.awt.Dimension;
import java.awt.Window;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class BoxEditLogAction extends BoxEditLogNameIDDesc
{
   public BoxEditLogAction(Window parent)
   {
      super(parent);
   }

   /**
    * Must run before display, because copyToCtrl passes _cmds to the sub-panels and onCancel calls
    * undo on it directly.
    */
   public void init(CmdArray cmds)
   {
      _cmds = cmds;
   }

   @Override
   protected JPanel createPanel()
   {
      JPanel mainPanel = new CvtJPanel();
      // The base class's name/ID panel and description panel are reused and stacked above the tab
      // pane.
      JPanel nameIDPanel = (JPanel) super.createPanel();
      JPanel descPanel = super.createDescPanel();
      JTabbedPane tabPane = new JTabbedPane();
      {
         tabPane.add(ResCvt.getString("GLOBAL_GENERAL"), createGeneralInfosPanel());

         // The impacted-logicals table shows two columns. The first turns the logical's numeric
         // data type into a type name through _mng; the second shows its Name property.
         _logsImpactedPanel = new PanelEditLogSet()
         {
            @Override
            protected ModelTableLogLightAbstract createModel()
            {
               return new ModelTableLogLightAbstract()
               {
                  @Override
                  protected Object[] getColumnIdentifiers()
                  {
                     return new Object[]
                     {
                              ResCvt.getString("GLOBAL_DATAS"), ResCvt.getString("GLOBAL_NAME")
                     };
                  }

                  @Override
                  protected Object[] getRowValues(Logical inLog)
                  {
                     int dataType = inLog.getDataType();
                     return new Object[]
                     {
                              _mng.getTypeName(dataType), inLog.getProperty("Name")
                     };
                  }
               };
            }
         };
         // les actions ne sont pas des données impactées
         _logsImpactedPanel.setAllowedFilter(inLog ->
         {
            return !(inLog instanceof LogAction);
         });
         _logsImpactedPanel.doCreate();
         tabPane.add(ResCvt.getString("DLG_LOGACTION_LOGSIMPACTED"), _logsImpactedPanel);

         // The assumptions table takes no filter and shows the Name, Desc and Info properties of
         // each assumption.
         _assumptionsPanel = new PanelEditLogSet()
         {
            @Override
            protected ModelTableLogLightAbstract createModel()
            {
               return new ModelTableLogLightAbstract()
               {
                  @Override
                  protected Object[] getColumnIdentifiers()
                  {
                     return new Object[]
                     {
                              ResCvt.getString("GLOBAL_NAME"),
                              ResCvt.getString("GLOBAL_DESCRIPTION"),
                              ResCvt.getString("GLOBAL_INFORMATION")
                     };
                  }

                  @Override
                  protected Object[] getRowValues(Logical inLog)
                  {
                     return new Object[]
                     {
                              inLog.getProperty("Name"),
                              inLog.getProperty("Desc"),
                              inLog.getProperty("Info")
                     };
                  }
               };
            }
         };
         _assumptionsPanel.doCreate();
         tabPane.add(ResCvt.getString("GLOBAL_ASSUMPTIONS"), _assumptionsPanel);

         // The file and attribute panels get a 200x150 preferred size, which bounds how large
         // their tabs ask to be.
         _logFilesPanel = new PanelAttachedLogFile(Appl.getAppl());
         _logFilesPanel.doCreate();
         _logFilesPanel.setPreferredSize(new Dimension(200, 150));
         tabPane.add(ResCvt.getString("GLOBAL_FILES"), _logFilesPanel);

         _attrsPanel = new PanelEditAttValues();
         _attrsPanel.doCreate();
         _attrsPanel.setPreferredSize(new Dimension(200, 150));
         tabPane.add(ResCvt.getString("GLOBAL_ATTRIBUTS"), _attrsPanel);
      }

      // Rows, top to bottom: name/ID at row 0, description at row 1, tabs at row 2. Only the tab
      // pane fills in both directions, so it takes the extra height and width.
      int y = 0;
      mainPanel.add(nameIDPanel, new GBC(0, y++).setFill(GBC.HORIZONTAL).setWeight(0, 100).setInsets(5));
      mainPanel.add(descPanel, new GBC(0, y++).setFill(GBC.HORIZONTAL).setWeight(0, 100).setInsets(5));
      mainPanel.add(tabPane, new GBC(0, y).setFill(GBC.BOTH).setWeight(100, 50).setInsets(5));

      setPreferredSize(new Dimension(475, 580));

      return mainPanel;
   }

   private CvtJPanel createGeneralInfosPanel()
   {
      CvtJPanel panel = new CvtJPanel();

      JLabel categoryLbl = new JLabel(ResCvt.getString("DLG_LOGACTION_CATEGORY"));
      _categoryJTF = new CvtJTextField();
      // This string is only the hint drawn in empty date fields. copyFromCtrl compares the text
      // against the same literal to treat an untouched field as empty.
      String format = "yyyy/mm/dd";
      JLabel datePrevueLbl = new JLabel(ResCvt.getString("DLG_LOGACTION_STARTDATE"));
      _datePrevueJTF = new CvtJTextField();
      _datePrevueJTF.installDecorator(new JTextComponentHint(_datePrevueJTF, format));
      JLabel dateRealLbl = new JLabel(ResCvt.getString("DLG_LOGACTION_REALDATE"));
      _dateRealJTF = new CvtJTextField();
      _dateRealJTF.installDecorator(new JTextComponentHint(_dateRealJTF, format));
      JLabel dateVerifLbl = new JLabel(ResCvt.getString("DLG_LOGACTION_VERIFDATE"));
      _dateVerifJTF = new CvtJTextField();
      _dateVerifJTF.installDecorator(new JTextComponentHint(_dateVerifJTF, format));
      JLabel creatorLbl = new JLabel(ResCvt.getString("DLG_LOGACTION_CREATOR"));
      _creatorJTF = new CvtJTextField();
      JLabel verifierLbl = new JLabel(ResCvt.getString("DLG_LOGACTION_VERIFIER"));
      _verifierJTF = new CvtJTextField();

      int y = 0;

      // Two-column grid. Labels sit in column 0 with no weight, and fields sit in column 1 with
      // all the horizontal weight. y advances only after each field, so each label and its field
      // share one row.
      panel.add(categoryLbl, new GBC(0, y              ).setWeight(0, 0).setFill(GBC.NONE).setAnchor(GBC.WEST ).setInsets(2));
      panel.add(_categoryJTF, new GBC(1, y++           ).setWeight(100, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST ).setInsets(2));
      panel.add(datePrevueLbl, new GBC(0, y            ).setWeight(0, 0).setFill(GBC.NONE).setAnchor(GBC.WEST ).setInsets(2));
      panel.add(_datePrevueJTF, new GBC(1, y++         ).setWeight(100, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST ).setInsets(2));
      panel.add(dateRealLbl, new GBC(0, y              ).setWeight(0, 0).setFill(GBC.NONE).setAnchor(GBC.WEST ).setInsets(2));
      panel.add(_dateRealJTF, new GBC(1, y++           ).setWeight(100, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST ).setInsets(2));
      panel.add(dateVerifLbl, new GBC(0, y             ).setWeight(0, 0).setFill(GBC.NONE).setAnchor(GBC.WEST ).setInsets(2));
      panel.add(_dateVerifJTF, new GBC(1, y++          ).setWeight(100, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST ).setInsets(2));
      panel.add(creatorLbl, new GBC(0, y               ).setWeight(0, 0).setFill(GBC.NONE).setAnchor(GBC.WEST ).setInsets(2));
      panel.add(_creatorJTF, new GBC(1, y++            ).setWeight(100, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST ).setInsets(2));
      panel.add(verifierLbl, new GBC(0, y              ).setWeight(0, 0).setFill(GBC.NONE).setAnchor(GBC.WEST ).setInsets(2));
      panel.add(_verifierJTF, new GBC(1, y++           ).setWeight(100, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.WEST ).setInsets(2));
      {
         JLabel informationsLbl = new JLabel(ResCvt.getString("GLOBAL_INFORMATION"));
         _informationsJTA = new CvtJTextArea(3, 0);
         JScrollPane pane = new JScrollPane(_informationsJTA);
         // The information label has a row to itself. The scrollable text area spans both columns
         // on the next row and grows in both directions.
         panel.add(informationsLbl, new GBC(0, y++         ).setWeight(0, 0).setFill(GBC.NONE).setAnchor(GBC.WEST ).setInsets(2));
         panel.add(pane, new GBC(0, y++, 2, 1              ).setWeight(100, 100).setFill(GBC.BOTH).setAnchor(GBC.CENTER).setInsets(2));
      }
      // An empty filler spanning both columns shares leftover space with the text area, keeping
      // the rows above packed at the top.
      panel.add(new CvtJPanel(), new GBC(0, y, 2, 1        ).setWeight(100, 100).setFill(GBC.BOTH).setAnchor(GBC.CENTER));

      return panel;
   }

   /**
    *
    * @see BoxEditLogNameIDDesc#copyToCtrl()
    */
   @Override
   protected void copyToCtrl()
   {
      // The base class fills the name, ID and description first. Each text field then gets
      // auto-completion drawn from the named property of existing actions known to mng.
      super.copyToCtrl();

      _categoryJTF.setText(_category);
      CvtTextComponentFactory.setAutoCompletionManager(_categoryJTF, mng, DataTypes.ACTIONS, "Category");
      _informationsJTA.setText(_informations);
      CvtTextComponentFactory.setAutoCompletionManager(_informationsJTA, mng, DataTypes.ACTIONS, "Informations");
      SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
      // Dates are stored as epoch milliseconds and shown as four-digit year, two-digit month and
      // day. A null date leaves its field untouched, so the hint still shows.
      if (_datePlanned != null) _datePrevueJTF.setText(format.format(new Date(_datePlanned)));
      if (_dateReal != null) _dateRealJTF.setText(format.format(new Date(_dateReal)));
      if (_dateVerif != null) _dateVerifJTF.setText(format.format(new Date(_dateVerif)));
      _creatorJTF.setText(_creator);
      CvtTextComponentFactory.setAutoCompletionManager(_creatorJTF, mng, DataTypes.ACTIONS, "Creator");
      _verifierJTF.setText(_verifier);
      CvtTextComponentFactory.setAutoCompletionManager(_verifierJTF, mng, DataTypes.ACTIONS, "Verificator");

      // The attribute panel receives the attributs collected for the log's data type and fills its
      // controls from log. It does not use _mapAttrsToValues. The two set panels each get their
      // current list and the data type they pick from.
      _attrsPanel.init(mng, _cmds, mng.collectAttributs(log.getDataType()), log);
      _attrsPanel.copyToCtrl();
      _assumptionsPanel.init(mng, _assumptions, DataTypes.ASSUMPTIONS);
      _logsImpactedPanel.init(mng, _impactedLogs, DataTypes.LOGICALS);

      // The file list is set before copyToCtrl so the controls show it.
      _logFilesPanel.init(log, _cmds);
      _logFilesPanel.setLogicals(_logFiles);
      _logFilesPanel.copyToCtrl();
   }

   /**
    *
    * @see BoxEditLogNameIDDesc#copyFromCtrl()
    */
   @Override
   protected void copyFromCtrl() throws DialogException
   {
      // If base validation throws, nothing below runs and none of this class's fields change.
      super.copyFromCtrl();
      _category = _categoryJTF.getText();
      _informations = _informationsJTA.getText();
      // hint text shown in the empty date fields
      String formatStr = "yyyy/mm/dd";
      // Lenient parsing lets out-of-range parts roll over, for example month 13 becoming January
      // of the next year, as far as DateUtility.hasGoodSyntax lets such text through.
      SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
      format.setLenient(true);
      try
      {
         String datePlanned = _datePrevueJTF.getText();
         // An empty field, or one still showing the hint, gives null. Otherwise the text is
         // syntax-checked and parsed to midnight in the default time zone. The same steps repeat
         // for the real and verification dates.
         if (!datePlanned.isEmpty() && !datePlanned.equals(formatStr))
         {
            if (!DateUtility.hasGoodSyntax(datePlanned))
               throw new DialogException(ResCvt.getString("GLOBAL_ERROR") + " : " + datePlanned, getParentWindow());
            _datePlanned = format.parse(datePlanned).getTime();
         }
         else
            _datePlanned = null;

         String dateRealised = _dateRealJTF.getText();
         if (!dateRealised.isEmpty() && !dateRealised.equals(formatStr))
         {
            if (!DateUtility.hasGoodSyntax(dateRealised))
               throw new DialogException(ResCvt.getString("GLOBAL_ERROR") + " : " + dateRealised, getParentWindow());
            _dateReal = format.parse(dateRealised).getTime();
         }
         else
            _dateReal = null;

         String dateVerif = _dateVerifJTF.getText();
         if (!dateVerif.isEmpty() && !dateVerif.equals(formatStr))
         {
            if (!DateUtility.hasGoodSyntax(dateVerif))
               throw new DialogException(ResCvt.getString("GLOBAL_ERROR") + " : " + dateVerif, getParentWindow());
            _dateVerif = format.parse(_dateVerifJTF.getText()).getTime();
         }
         else
            _dateVerif = null;
      }
      catch (ParseException inEx)
      {
         // Text that passes the syntax check but still fails to parse is reported with the
         // parser's message.
         throw new DialogException(inEx.getMessage(), getParentWindow());
      }
      _creator = _creatorJTF.getText();
      _verifier = _verifierJTF.getText();

      // The sub-panels commit their controls before their values and lists are read below.
      _logFilesPanel.copyFromCtrl();
      _attrsPanel.copyFromCtrl();

      _mapAttrsToValues = _attrsPanel.getValues();
      // Each list is copied into a new ArrayList, so later changes to a panel's list do not alter
      // these fields.
      _assumptions = new ArrayList<>(_assumptionsPanel.getLogicals());
      _impactedLogs = new ArrayList<>(_logsImpactedPanel.getLogicals());
      _logFiles = new ArrayList<>(_logFilesPanel.getLogicals());
   }

   /**
    * Reads the panel directly, so it reflects the panel's current state rather than the _logFiles
    * snapshot taken by the last copyFromCtrl.
    */
   public List<Logical> getLogFiles()
   {
      return _logFilesPanel.getLogicals();
   }

   /**
    *
    * @see BoxEditLogNameIDDesc#onCancel()
    */
   @Override
   protected void onCancel()
   {
      super.onCancel();
      // Undoes the commands held in the array given to init, which must have been called.
      _cmds.undo();
   }

   private CmdArray _cmds;

   /**
    * Each public value is set by the caller before display and read back after confirmation. It is
    * paired with the private control that edits it.
    */
   public String _category;

   private CvtJTextField _categoryJTF;

   public String _informations;

   private CvtJTextArea _informationsJTA;

   /**
    * Dates are epoch milliseconds, with null meaning no date entered.
    */
   public Long _datePlanned;

   private CvtJTextField _datePrevueJTF;

   public Long _dateReal;

   private CvtJTextField _dateRealJTF;

   public Long _dateVerif;

   private CvtJTextField _dateVerifJTF;

   public String _creator;

   private CvtJTextField _creatorJTF;

   public String _verifier;

   private CvtJTextField _verifierJTF;

   public List<Logical> _impactedLogs;

   private PanelEditLogSet _logsImpactedPanel;

   public List<Logical> _assumptions;

   private PanelEditLogSet _assumptionsPanel;

   public List<Logical> _logFiles;

   private PanelAttachedLogFile _logFilesPanel;

   /**
    * Written only by copyFromCtrl, from the attribute panel's values.
    */
   public Map<Attribut, Object> _mapAttrsToValues;

   private PanelEditAttValues _attrsPanel;
}
