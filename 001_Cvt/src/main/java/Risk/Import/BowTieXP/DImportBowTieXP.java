/*
 * Runs a BowTieXP spreadsheet import through the grif-importer-xls plugin and passes the result to
 * BowTieImporterV2. importInNewDoc loads a JSON column definition, puts it and the optional
 * spreadsheet path on the plugin's define action, registers the result listener and fires the
 * action. The listener receives a map of column lists, builds one BowTieRow for each entry of the
 * entity column, indexes the rows by id, runs the importer and then shows the collected messages.
 * All instances share one listener through a static field.
 */
package Risk.Import.BowTieXP;

import Cvt.Appl;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.ActionPlugin;
import Cvt.Res.ResCvt;
import Cvt.Res.ResFile;
import Cvt.Util.File.GrifDirectories;

import Risk.DAppl;
import Risk.Import.BowTieXP.v2.BowTieImporterV2;

import Util.CvtDesktop;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.logging.Level;

/** Fonctions d'importation des données BowTieXP à partir d'un fichier Excel */
public class DImportBowTieXP {

  /**
   * Only the first constructor call creates this, so every later import shows its messages on the
   * frame of the Appl given at that first call.
   */
  private static PropertyChangeListener _xlsPluginResultListener;
  private String _xlsFile;
  
 /**
  * Point d'entrée permettant d'importer les donnée BowTieXP dans une nouvelle instance de GRIF.
  */
  public DImportBowTieXP(final Appl appl){

    if(_xlsPluginResultListener == null){
      _xlsPluginResultListener = createListener(appl);
    }
  }
  
  public DImportBowTieXP(final Appl appl, String xlsFile){
    this(appl);
    _xlsFile = xlsFile;
  }
  
  public void importInNewDoc(){
    final ActionPlugin plugin = (ActionPlugin) PluginManager.getInstance().getPlugin("grif-importer-xls");
    final GrifPluginAction actionDefine = plugin != null? plugin.getAction("action-define-from-json") : null;
    if(actionDefine == null){
      Loggeur.log(Level.SEVERE,"plugin grif-importer-xls not found");
      return;
    }
    // Bundled definition; a null result stops the import with an error dialog before the action is
    // configured.
    String definitionFile = getExcelBowTieDef();
    if(definitionFile == null){
      CvtOptionPane.showErrorDialog(Appl.getAppl().getFrame(), ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR"));
      return;
    }
    
    
    // Outside TU mode, a per-application user copy of the definition replaces the bundled one when
    // that file exists. A read failure logs a warning and keeps the bundled text. The write value
    // is set whether or not the file exists.
    if(!CvtDesktop.isTUMode()){
      File dir = GrifDirectories.getPluginUserDir("grif-importer-xls");
      File jsonFile = new File(dir, "grif-xls-BowTieXP-"+Appl.getAppl().getID()+".json");
      if(jsonFile.exists()){
        try{
          definitionFile = Files.readString(jsonFile.toPath(), StandardCharsets.UTF_8);
        }
        catch(IOException ex){
          Loggeur.log(Level.WARNING, ex.getMessage());
        }
      }
      actionDefine.putValue("write", jsonFile.getName());
    }
    
    actionDefine.putValue("json", definitionFile);
    if(_xlsFile != null){
      actionDefine.putValue("xlsx", _xlsFile);
    }
    // Removing the listener first keeps the shared listener registered only once on the action
    // across repeated imports.
    actionDefine.removePropertyChangeListener(_xlsPluginResultListener);
    actionDefine.addPropertyChangeListener(_xlsPluginResultListener);
    actionDefine.actionPerformed(new ActionEvent(Appl.getAppl().getFrame().getContentPane(), 0, null));
  }
  
  private String getExcelBowTieDef(){
    return ResFile.getResourceContent(DAppl.class, "grif-xls-BowTieXP.json", StandardCharsets.UTF_8);
  }
  
  
  private static PropertyChangeListener createListener(final Appl appl) {
    return e -> {
      // Only result events are handled; a null map or an empty entity column ends the listener
      // without importing.
      if (e.getPropertyName() == "result") {

        @SuppressWarnings("unchecked")
        Map<String, List<?>> newValue = (Map<String, List<?>>) e.getNewValue();
        if (newValue == null)
          return;
        List<?> entitys = newValue.get("entity");
        if (entitys.isEmpty())
          return;
        // Any of these columns may be absent, and func then returns null for that column on every
        // row.
        List<?> ids = newValue.get("id");
        List<?> parentIds = newValue.get("parentid");
        List<?> codes = newValue.get("code");
        List<?> names = newValue.get("name");
        List<?> descriptions = newValue.get("description");
        List<?> topEvents = newValue.get("topevent");
        List<?> accountables = newValue.get("accountable");
        List<?> types = newValue.get("type");
        List<?> categorys = newValue.get("category");
        List<?> responsibles = newValue.get("responsible");
        List<?> statuss = newValue.get("status");
        List<?> isAvailables = newValue.get("isAvailable");
        List<?> atLeastOnlines = newValue.get("atLeastOnline");
        List<?> signOffComments = newValue.get("signOffComment");
        List<?> effectivenesses = newValue.get("effectiveness");
        List<?> brfCodes = newValue.get("brfCode");

        
        // rows is keyed by id alone, so a later row with the same id replaces the earlier one
        // there, while allRows keeps every row in sheet order; a null id is also a valid key.
        Map<String, BowTieRow> rows = new HashMap<>();
        List<BowTieRow> allRows = new ArrayList<>();
        
        // Function to trim a value to null.
        BiFunction<Integer, List<?>, String> func = (index, list) -> (list != null) ? trimToNull(list.get(index)) : null;


        // On lit toutes les lignes
        for (int i = 0; i < entitys.size(); i++) {
          // The entity column must hold BowTieEntityEnum values, and every other column that is
          // present needs at least as many entries as the entity column.
          BowTieEntityEnum entity = (BowTieEntityEnum) entitys.get(i);
          String id = func.apply(i, ids);
          String parentID = func.apply(i, parentIds);
          String code = func.apply(i, codes);
          String name = func.apply(i, names);
          String desc = func.apply(i, descriptions);
          String topEvent = func.apply(i, topEvents);
          String accountable = func.apply(i, accountables);
          String type = func.apply(i, types);
          String category = func.apply(i, categorys);
          String responsible = func.apply(i, responsibles);
          String status = func.apply(i, statuss);
          String isAvailable = func.apply(i, isAvailables);
          String atLeastOnline = func.apply(i, atLeastOnlines);
          String signOffComment = func.apply(i, signOffComments);
          String effectiveness = func.apply(i, effectivenesses);
          String brfCode = func.apply(i, brfCodes);


          BowTieRow row = new BowTieRow(entity, id, parentID, code, name, desc,
                  topEvent, accountable, type,
                  category, responsible, status, isAvailable, atLeastOnline,
                  signOffComment, effectiveness, brfCode);
          allRows.add(row);
          rows.put(row._id, row);
        }

        // On lance l'import
        GRIFMessages msgs = new GRIFMessages();
        try {
          new BowTieImporterV2().run( msgs, rows, allRows);
        }
        catch (InterruptedException ex) {
          Loggeur.log(ex);
          Thread.currentThread().interrupt();
        }
        GRIFMessagesBox.showMessages(appl.getFrame(), msgs);
      }
    };
  }
  
  /**
   * Null or blank values become null; other values are turned to text and trimmed, so " A " gives
   * "A".
   */
  private static String trimToNull(Object o){
    if(o == null) return null;
    if(o.toString().isBlank())
      return null;
    return o.toString().trim();
  }
}
