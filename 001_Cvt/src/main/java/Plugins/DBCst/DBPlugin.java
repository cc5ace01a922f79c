/*
 * Supplies the values of constant logicals (Init, Desc, Dimension, Unit) from a set of configured
 * databases, registered with the plugin manager under "db-cst". Each options change rebuilds the
 * identifier-keyed map of Database objects from the indexed "db.count" properties. getDataBase
 * looks databases up in that map and connects or repopulates them on demand, sending failures
 * either to a caller's message collection or to a dialog. Four actions (configure, copy, update,
 * link) are added at init and offered in the toolbar only for constant panels; copy and update run
 * their command and then push it onto the document's undo stack. switchDatabase builds a batch of
 * property-change commands that move logicals to another database, and refuses when they come from
 * mixed databases.
 */
package Plugins.DBCst;

import Cvt.Appl;
import Cvt.ApplProperties;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Launcher.QuabeVan_2;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.Actions.GrifPluginDefineAction;
import Cvt.Plugin.Cmd.CmdLogChgPluginDefineProperty;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.PluginOptionsCreator;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Props.PluginLogProps;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Plugin.Res.ResIconPlugin;
import Cvt.Plugin.Res.ResPlugin;
import Cvt.Plugin.Table.PluginLogPropsValueEditPanel;
import Cvt.Res.ResIcon;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogWithDelegates;
import Cvt.TableLog.PanelEditCst;
import Cvt.TableLog.PanelEditLog;

import Plugins.DBCst.Box.DBAutoLinkPanel;
import Plugins.DBCst.Box.DBLogPropsEditPanel;
import Plugins.DBCst.Box.DBPluginConfPanel;
import Plugins.DBCst.Cmd.DBCmdImportLogsFromDefines;
import Plugins.DBCst.Cmd.DBCmdSaveAsCSVDatabase;
import Plugins.DBCst.Cmd.DBCmdUpdateDefines;
import Plugins.DBCst.Res.ResDBPlugin;
import Plugins.DBCst.Res.ResDBPluginIcon;
import Plugins.DBCst.Table.DBModelTableDelegate;

import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessageEx;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.Icon;

import org.xml.sax.SAXParseException;

/**
 * Plugin which manage database for constant values. 
 * 
 */

public class DBPlugin extends LogicalDefinePlugin
{
   /** plugin version */
   public static final String VERSION = "1.1.0.0";
   /** plugin ID */
   public static final String PLUGIN_ID = "db-cst";
    /** action key Configure */
   public static final String ACTION_KEY_CONFIGURE = "grif.dbcst.configure";
    /** action key Copy */
   public static final String ACTION_KEY_COPY = "grif.dbcst.copy";
    /**action key upadte */
   public static final String ACTION_KEY_UPDATE = "grif.dbcst.update";
    /** action key Export CSV */
   public static final String ACTION_KEY_EXPORT_CSV = "grif.dbcst.export.csv";
    /** action key Database Link */
   public static final String ACTION_KEY_DBLINK = "grif.dbcst.linked";

   /**
    * Single options creator, returned by getOptionsCreator for the lifetime of the plugin.
    */
   private final DBPluginOptionsCreator _optionsCreator = new DBPluginOptionsCreator();
   
   /**
    * Databases keyed by their "identifier" option, iterated in configuration index order; filled
    * only by optionChanged, which empties it first.
    */
   private final Map<String, Database> _bdds = new LinkedHashMap<>();
   
   /** return the instance of the plugin  */
   public static DBPlugin getInstance()
   {
      // Lookup by PLUGIN_ID; the result is null when the manager has no such plugin, which is
      // logged as severe but still returned.
      final DBPlugin plugin = (DBPlugin)PluginManager.getInstance().getPlugin(PLUGIN_ID);
      if(plugin == null)
         Loggeur.log(Loggeur.SEVERE, "\n!!!!!!!\nDBPlugin NOT FOUND, it is mandatory for GRIF. Please check the grif.jar exists.\n->make-jar ant task.\n");
      
      return plugin;
   }

   /** Return the Resource manager for plugin. */
   public ResPlugin getResources()
   {
      return ResDBPlugin.getInstance();
   }
   
   @Override
   public ResIconPlugin getIconResources() 
   {
      return ResDBPluginIcon.getInstance();
   }
   
   @Override
   public String getPluginID() 
   {
      return PLUGIN_ID;
   }

   @Override
   public String getPluginVersion() 
   {
      return VERSION;
   }

   @Override
   public String getPluginName() 
   {
      return ResDBPlugin.getString("DB_PLUGIN_NAME");
   }

   @Override
   public Icon getIcon() 
   {
      return ResDBPluginIcon.getIcon("LOGO");
   }

   @Override
   protected PluginOptionsCreator getOptionsCreator() 
   {
      return _optionsCreator;
   }

   /**
    * Return the database options from properties
    * 
    * @param props                 properties
    * @param dbIdx                 database index
    */
   public ApplProperties getOptions(ApplProperties props, String dbIdx) 
   {
      return DBPluginOptionsCreator.getIndexedOptions(props, dbIdx, false);
   }
   
   @Override
   public void loadConfigAndInit() throws GrifException
   {
      // The base initialisation runs first, then the options, and only then are the four actions
      // registered.
      super.loadConfigAndInit();
      Loggeur.log(Loggeur.CONFIG, PLUGIN_ID + "=" + VERSION);

      initOptions();
      
      addAction(getActionConfigure());
      addAction(getActionCopy());
      addAction(getActionUpdate());
      addAction(getActionLinkDB());
      
   }

   @Override
   protected void optionChanged(ApplProperties newProps)
   {
      // A missing "db.count" means zero databases, so the map ends up empty; a non-numeric count
      // throws NumberFormatException before the map is cleared.
      final int count = Integer.parseInt(newProps.getProperty("db.count", "0"));
      // Every previously built Database is dropped here, so loaded data does not survive an
      // options change and must be fetched again on demand.
      _bdds.clear();
      for(int i = 0; i < count; ++i)
      {
         final ApplProperties opts = getOptions(newProps, String.valueOf(i));
         final String name = opts.getProperty("identifier");
         // A repeated identifier replaces the earlier entry, e.g. indexes 0 and 2 both named "A"
         // leave only index 2's database, with a warning logged.
         Database old = _bdds.put(name, new Database(opts));
         if(old != null)
            Loggeur.log(Level.WARNING, "Database aldready exist : " + name);
      }
   }

   /**
    * Return the database for the given identifier
    * 
    * @param dbName
    * @return the database, or null if unknown
    */
   public Database getDataBase(final String dbName)
   {
      // Loads by default: an unconnected database is connected and populated before being
      // returned.
      return getDataBase(dbName, true);
   }
   
   /**
    * Return the database for the given identifier
    * 
    * @param dbName
    * @return the database, or null if unknown
    */
   public Database getDataBase(final String dbName, boolean load)
   {
      // No message collection is passed, so any errors go to a dialog.
      return getDataBase(dbName, null, load,false);
   }
   
   /**
    * Return the database for the given identifier
    * 
    * @param dbName
    * @param msgs
    * @param load
    * @return the database
    */
   public Database getDataBase(final String dbName, GRIFMessages msgs, boolean load, boolean forceReload)
   {
      // An unknown name is reported only when load or forceReload is set; with both false it
      // yields null silently.
      Database db = _bdds.get(dbName);
      if(db == null)
      {
         if(load || forceReload)
         {
            final String err = ResDBPlugin.getString("DLG_MSG_BDD_CONNECT_ERROR");
            if(msgs == null)
            {
               CvtOptionPane.showErrorDialog(getFrame(), dbName + " : " + err);
            }
            else
               msgs.addMessage(new GRIFMessageEx(Level.SEVERE, dbName,"",err));
         }
         return null;
      }
      else if(forceReload)
      {
         // Without caller messages a fresh collection gathers the connection results and is shown
         // in a box afterwards; caller messages are only appended to.
         final GRIFMessages dbMsgs = msgs == null ? new GRIFMessages() : msgs;
         db.connectAndpopulateBDD(dbMsgs);
         if(msgs == null)
            GRIFMessagesBox.showMessages(getFrame(), dbMsgs);
      }
      else if(!db.isReady())
      {
         if(load)
         {
            final GRIFMessages dbMsgs = msgs == null ? new GRIFMessages() : msgs;
            db.connectAndpopulateBDD(dbMsgs);
            if(msgs == null)
               GRIFMessagesBox.showMessages(getFrame(), dbMsgs);
         }
      }
      return db;
   }
   
   /**
    * Reload all the databases
    */
   public void reloadDataBases()
   {
      // Rebuilds the map from the current options before connecting, so each database is a fresh
      // instance.
      optionChanged(getOptions());
      
      for(final Database db : _bdds.values())
         db.connectAndpopulateBDD(null);
   }
   
   /**
    * Database list
    * 
    * @return the databases
    */
   public Collection<Database> getDatabases()
   {
      // The map's values view itself, so its content follows later option changes.
      return _bdds.values();
   }

   /**
    * Return the value of prop for the record data
    * @param rec
    * @param log
    * @param prop
    * @return the value of prop for the record data
    */
   public Object getDBValue(final BDDRecord rec, final Logical log, final String prop)
   {
      // Only the CSTS data type is answered; any other type, or a property other than the four
      // names, falls through to null.
      switch(log.getDataType())
      {
         case DataTypes.CSTS: 
         {
            // Init is turned into a string and parsed in the FLOAT domain, whatever type getValue
            // returns.
            if("Init".equals(prop))
               return CvtNumber.parseValue(String.valueOf(rec.getValue()), CvtDomain.FLOAT);
            else if("Desc".equals(prop))
               return rec.getDesc();
            else if("Dimension".equals(prop))
               return rec.getDim();
            else if("Unit".equals(prop))
               return rec.getUnit();
         }
      }
      return null;
   }
   
   @Override
   public boolean manageLogical(int type)
   {
      // True only for data types keyed in __propDefines, i.e. type 101 alone.
      return __propDefines.containsKey(type);
   }

   /**
    * Les propriétés de valeurs (LogProps) gérées par le plugin
    */
   private static final Map<Integer, String[][]> __propDefines = new HashMap<>();
   
   /**
    * Type 101 is given a single row of the four property names that getDBValue answers for.
    */
   static
   {
      // constantes :
      __propDefines.put(101,
            new String[][] { { "Init", 
                              "Desc", 
                              "Dimension",
                              "Unit" 
                           } });
   }
   
   /**
    * Retourne le tableau des propriétés gérée pour le types de variable
    */
   public String[][] getLogPropDefines(final int dataType)
   {
      // Null for any data type other than 101.
      return __propDefines.get(Integer.valueOf(dataType));
   }

   @Override
   protected Map<Integer, String[][]> getLogPropDefines() 
   {
      return __propDefines;
   }
   
   // Public properties

   /**
    * Indicates if unit is managed by the current module
    * 
    * @return              true is unit is managed, false otherwise.
    */
   public boolean moduleWithUnit()
   {
      // Units are managed unless the application ID is one that QuabeVan_2 classes as a simulation
      // module.
      return !QuabeVan_2.isSimulationModule(Appl.getAppl().getID());
   }

   // Actions
   /**
    * Do nothing on constants
    */
   @Override
   public GrifPluginDefineAction getDefineAction(final Logical log, final String propKey)
   {
      return null;
   }

   /**
    * Do nothing on constants
    */
   @Override
   public Command getDefineActionCmd(final Logical log, final String propKey)
   {
	  return null;
   }

   /**
    * Do nothing on constants
    */
   @Override
   public Command getDefineActionCmd(final Logical log, final String propKey, Object nVal)
   {
	  return null;
   }
   
   @Override
   public List<GrifPluginAction> getTableCtxActions(CvtJXTableLog tableLog) 
   {
      // No context-menu actions on log tables.
      return new ArrayList<>();
   }

   @Override
   public List<GrifPluginAction> getTableToolBarActions(PanelEditLog panelLog) 
   {
      final List<GrifPluginAction> actions = new ArrayList<>();
      // Toolbar actions appear only on a PanelEditCst that reports itself as a constant panel;
      // every other panel gets an empty list.
      if(!(panelLog instanceof PanelEditCst))
         return actions;
      
      final PanelEditCst panel = (PanelEditCst) panelLog;
      if(!panel.isConstantPanel())
         return actions;
         
      // New action instances on each call, with the same four kinds that loadConfigAndInit
      // registers.
      actions.add(getActionConfigure());
      actions.add(getActionCopy());
      actions.add(getActionUpdate());
      actions.add(getActionLinkDB());
      return actions;
   }

   @Override
   public ModelTableLogDelegate getTableModel(ModelTableLogWithDelegates model) 
   {
      // Without a plugin choice key no delegate is supplied; the overload below builds one bound
      // to that key.
      return null;
   }

   @Override
   public ModelTableLogDelegate getTableModel(ModelTableLogWithDelegates model, String propKeyPluginChoice) 
   {
      return new DBModelTableDelegate(model, propKeyPluginChoice);
   }
   
   /* 
    * LogPropValue methods 
    */
   
   @Override
   public PluginLogProps readPluginsLogProps(Map attMap, XMLDocumentHandler helper) throws SAXParseException 
   {
      // Each XML element read gives a new DBLogProps filled from its attributes.
      final DBLogProps prop = new DBLogProps();
      prop.readAttributsXML(attMap, helper);
      return prop;
   }

   /**
    * One shared default instance is returned for every data type.
    */
   private static final DBLogProps DEFAULT_VALUE_CST = new DBLogProps();
   
   @Override
   public PluginLogPropsValue getPluginLogPropsDefaultValueStatic(int dataType)
   {
      return DEFAULT_VALUE_CST; 
   }
   
   @Override
   public PluginLogPropsValueEditPanel getPanelEditLogPropsValue()
   {
      return new DBLogPropsEditPanel();
   }

   // Actions definition
   
   private GrifPluginAction getActionConfigure() 
   {
      return new GrifPluginAction("DB_ACTION_CONFIG") 
      {
         public void actionPerformed(ActionEvent e) 
         {
            // The current options are handed to the configuration panel, and writeProperties is
            // reached only when the dialog is confirmed; a cancel leaves the options untouched.
            ApplProperties props = getOptions();

            DBPluginConfPanel panel = new DBPluginConfPanel();
            panel.properties = props;
            DefaultBoxDialogEx box = new DefaultBoxDialogEx(getFrame(), panel);
            if(!box.DoModal())
               return;
            props = panel.properties;

            // Met à jour, recharge, notifie...
            writeProperties(props);
         }

         public String getActionKey() { return ACTION_KEY_CONFIGURE; }
         public boolean isVisibleOnCommonPluginMenu()
         {
            return false;
         }
      };
   }

   private GrifPluginAction getActionCopy() 
   {
      return new GrifPluginAction("DB_ACTION_COPY") 
      {
         public void actionPerformed(ActionEvent e) 
         {
            // Nothing happens without an open document.
            if(getDocument() == null)
               return;
            
            final DBCmdImportLogsFromDefines cmd = new DBCmdImportLogsFromDefines(getDocument());
            
            // The command is executed first and then registered, so an undo reverts exactly what
            // was just applied.
            cmd.firstdo();
            
            getDocument().addCommandUndo(cmd);
         }

         public String getActionKey() { return ACTION_KEY_COPY; }
         public boolean isVisibleOnCommonPluginMenu()
         {
            return false;
         }
      };
   }

   private GrifPluginAction getActionUpdate() 
   {
      return new GrifPluginAction("DB_ACTION_UPDATE") 
      {
         public void actionPerformed(ActionEvent e) 
         {
            if(getDocument() == null)
               return;
            
            // Same execute-then-register pattern as the copy action, with the update command.
            final DBCmdUpdateDefines cmd = new DBCmdUpdateDefines(getDocument());
            
            cmd.firstdo();
            
            getDocument().addCommandUndo(cmd);
         }

         public String getActionKey() { return ACTION_KEY_UPDATE; }
         public boolean isVisibleOnCommonPluginMenu()
         {
            return false;
         }
      };
   }

   private GrifPluginAction getActionLinkDB() 
   {
      return new GrifPluginAction("DB_ACTION_LINKDB") 
      {
         @Override
         public void actionPerformed(ActionEvent e) 
         {
            if(getDocument() == null)
               return;
            
            // The link panel builds its commands against the current document; they are pushed as
            // one undo entry only when the dialog is confirmed.
            final DBAutoLinkPanel panel = new DBAutoLinkPanel(Appl.getAppl(), getDocument());
            final DefaultBoxDialogEx box = new DefaultBoxDialogEx(getFrame(), panel);
            if(!box.DoModal())
               return;
            
            getDocument().addCommandUndo(panel.getCmds());
         }
         @Override
         public String getActionKey() { return ACTION_KEY_DBLINK; }
         
         @Override
         public boolean isVisibleOnCommonPluginMenu()
         {
            return false;
         }
      };
   }

   /**
    * Switch the database of the logicals constants defined by this plugin
    * 
    * @param doc           the doc
    * @param msgs          messages (errors, warnings..)
    * @param dbIdentifier  the db to switch
    * @param logs          the logical to modify
    * @param propKeyDefined property key where is defined the db
    * @return              the commands changing the database, or null on error
    */
   public CmdArray switchDatabase(final Document doc, final GRIFMessages msgs, final String dbIdentifier, final Collection<Logical> logs, final String propKeyDefined)
   {
      // Collects one command per switched logical; the caller decides what to do with the batch.
      final CmdArray cmds = new CmdArray(doc);
      
      //
      // Pas de transaction on modifie les logiques 1 par 1. 
      //
      
      final Set<String> oldDbs = new HashSet<>();
      
      for (final Logical log : logs)
      {
         // The choice key depends on the logical's data type and propKeyDefined; logicals whose
         // choice is another plugin, or unset, are skipped.
         final String propKeyPluginChoice   = LogicalDefinePlugin.getLogPropKeyPluginChoice(log.getDataType(), propKeyDefined);
         final String pluginID              = (String)log.getProperty(propKeyPluginChoice);

         if(pluginID != null && pluginID.equals(DBPlugin.PLUGIN_ID))
         {
            final String propKeyPlugin = LogicalDefinePlugin.getLogPropKeyPlugin(pluginID, propKeyPluginChoice);
            final DBLogProps prop = (DBLogProps)log.getProperty(propKeyPlugin);
            
            final String oldDb = (String)prop.getProperty("database");
            if(dbIdentifier.equals(oldDb))
            {
            }
            
            // Ne pas modifer si la base est différentes de toutes les autres
            if(!oldDbs.isEmpty() && !oldDbs.contains(oldDb))
            {
               msgs.addMessage(new GRIFMessageLog(log, Level.SEVERE, ResDBPlugin.getString("DB_BATCH_MUTLIPLE_DATABASE")));
               return null;
            }
            oldDbs.add(oldDb);
            // The new database is set on the clone, which is what the command receives as the new
            // value.
            final DBLogProps nProp = prop.clone();
            nProp.setProperty("database", dbIdentifier);
            
            cmds.add(new CmdLogChgPluginDefineProperty(doc, log, propKeyPlugin, nProp, msgs));
         }
      }
      
      // May be empty when no logical in logs is defined by this plugin.
      return cmds;
   }   
   
   /**
    * Action for save as csv database
    * 
    * @param panelEditLog panel
    * @return the export action
    */
   public GrifPluginAction createSaveAsDatabaseAction(final PanelEditLog panelEditLog) 
   {
      return new GrifPluginAction("DLG_PANEL_EXPORT_DATABASE_CST", ResIcon.getIcon("DATABASE_PARAMS"))
      {
         public void actionPerformed(ActionEvent e)
         {
            // The export command is run directly and is not added to the undo stack.
            final DBCmdSaveAsCSVDatabase cmd = new DBCmdSaveAsCSVDatabase(getDocument(), panelEditLog);
            cmd.firstdo();
         }
         public String getActionKey() { return ACTION_KEY_EXPORT_CSV; }
      };
   }
}
