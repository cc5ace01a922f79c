/*
 * Builds a DataSet from an inline JSON string, a JSON file, or both, then either reads it at once
 * in console mode or lets the user edit it in a modal dialog. In dialog mode the edited DataSet
 * can be saved back as JSON. In both modes the computed values are published as a "result"
 * property change. Settings arrive through putValue before actionPerformed runs. The dialog box is
 * kept across calls and rebuilt only when the application asks for a refresh.
 */
package Plugin;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;
import Cvt.Util.IO.CvtModelMapper;

import Model.DataSet;
import Model.DataSetResult;

import Services.DataReadService;

import UI.PanelEditDataSet;

import Util.CvtDesktop;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

public final class XLSImportAction extends GrifPluginAction {
  
  /**
   * Inline JSON text for the DataSet, set with the "json" key; it is parsed first, so a file named
   * by readFileName can replace it.
   */
  private String json = null;
  private String xlsx = null;
  
  /**
   * Looked up first in the plugin user directory, then as a plain path.
   */
  private String readFileName= null;
  private String writeFileName= null;
  
  /**
   * Set from the "console" key with Boolean.parseBoolean, so only "true" in any letter case
   * enables it.
   */
  private boolean consoleMode = false;
  
  /**
   * Refresh code taken from Appl when _box was built, or -1 without an Appl; it is compared later
   * to decide whether to rebuild the box.
   */
  private int _codeRefresh = -1;
  private DefaultBoxDialogEx _box = null; 
  
  public XLSImportAction(String name) {
    super(name);
  }
  
  @Override
  public String getActionKey() {
    return "action-define-from-json";
  }
  
  @Override
  public boolean isVisibleOnCommonPluginMenu() {
    return false;
  }

  // Cette méthode est déclarée dans 'AbstractAction'
  // Elle permet d'initialiser l'action (ou de modifier ses paramètres)
  @SuppressWarnings({})
  @Override
  public void putValue(String key, Object newValue) {
    // Each known key casts its value to String, and every other key goes to the superclass.
    if ("json".equals(key)) {
      this.json = (String)newValue;
    }
    else if ("xlsx".equals(key)) {
      this.xlsx = (String)newValue;
    }  
    else if ("read".equals(key)) {
      this.readFileName = (String)newValue;
    }   
    else if ("write".equals(key)) {
      this.writeFileName = (String)newValue;
    }  
    else if ("console".equals(key)) {
      this.consoleMode = Boolean.parseBoolean((String)newValue);
    } 
    else {
      super.putValue(key, newValue);
    }
  }

  @Override
  @SuppressWarnings({})
  public void actionPerformed(final ActionEvent e) {
    
    // Stays null on any early return or failure, so listeners of "result" then get null.
    Map<String,List<?>> publicResult = null;
    
    // The window is null when the event source is not a Component, and dialogs then have no owner.
    final Component component = e.getSource() instanceof Component ? (Component) e.getSource() : null;
    final Window window = (component == null) ? null : SwingUtilities.getWindowAncestor(component);
   
    try {
      
      DataSet dataSet = null;
      ObjectMapper mapper = new CvtModelMapper();
      
      // A JSON parse error shows a dialog and returns, but the finally block still fires "result".
      if (json != null) {
        try {
          dataSet = mapper.readValue(json, DataSet.class);
        } 
        catch (JsonProcessingException ex) {
          CvtOptionPane.showErrorDialog(window, ex.getMessage());
          return;
        }
      }
      
      if (readFileName != null) {
        File dir = GrifDirectories.getPluginUserDir(XlsPluginAction.PLUGIN_ID);
        File jsonFile = new File(dir, readFileName);
        if (!jsonFile.exists()) {
          jsonFile = new File (readFileName);
        }
        // Read or parse errors are only logged, so any DataSet built from json is kept.
        if (jsonFile.exists()) {
          // load json string
          try {
            String jsonProps = Files.readString(jsonFile.toPath(), StandardCharsets.UTF_8);
            dataSet = mapper.readValue(jsonProps, DataSet.class);
          } 
          catch (IOException ex) {
            Loggeur.log(Level.WARNING, ex.getMessage());
          }
        }
      }
      
      // Neither source produced a DataSet, so nothing is shown or computed.
      if (dataSet == null) {
        return;
      }
      
      if (this.xlsx != null) {
        dataSet.setFilePath(this.xlsx);
      }
      
      DataSetResult dataSetResult = null;
      
      if (CvtDesktop.isConsoleMode() || this.consoleMode) {
        DataReadService srv = new DataReadService();
        GRIFMessages msgs = new GRIFMessages();
        
        try {
          // Any read failure is added to msgs, and all messages are shown together; dataSetResult
          // then stays null.
          dataSetResult = srv.read(dataSet.getFile(), dataSet, msgs);
        } 
        catch (Exception ex) {
          msgs.addError(ex.getMessage());
          Loggeur.log(Level.SEVERE, ex.getMessage());
        }
        
        GRIFMessagesBox.showMessages(null, msgs);
        
      }
      else {
         // Récupère l'Appl avant tout
        final Appl appl = Appl.getAppl();

        // Crée la boîte seulement si nécessaire (ou si explicitement demandé)
        if ((_box == null) || (appl != null && appl.needRefresh(_box, _codeRefresh))) {
          // Reached when there is no box yet or Appl reports that the cached box needs a refresh.
          final PanelEditDataSet panelEditDataSet = new PanelEditDataSet();
          _box = new XlsPluginBox(window, panelEditDataSet, ResCvt.getString(dataSet.getDescKey()));
          _codeRefresh = (appl != null) ? appl.getCodeRefresh() : -1;
        }
       
        PanelEditDataSet panelEditDataSet = (PanelEditDataSet)_box.getPanel();
        // The DataSet is handed to the panel through its public field before the modal call.
        panelEditDataSet.dataSet = dataSet;
        
        // Affiche de façon modale et attend
        boolean result = _box.DoModal(); 

        // On cancel nothing is saved, and "result" is fired with null.
        if (!result) {
          return;
        }

        panelEditDataSet = (PanelEditDataSet)_box.getPanel();
        
        dataSet = panelEditDataSet.dataSet;
        
        if (writeFileName != null) {
          File dir = GrifDirectories.getPluginUserDir(XlsPluginAction.PLUGIN_ID);
          // Unlike the read path, writing always targets the plugin user directory.
          File jsonFile = new File(dir, writeFileName);
          // save json string
          try {
            String jsonProps = mapper.writeValueAsString(dataSet);
            Files.write(jsonFile.toPath(), jsonProps.getBytes(StandardCharsets.UTF_8));
          } 
          catch (Exception ex) {
            // A failed save is only logged, and the values are still computed below.
            Loggeur.log(Level.WARNING, ex.getMessage());
          }
        }
        
        // Filled in by the panel during the dialog, and may be null.
        dataSetResult = panelEditDataSet.dataSetResult;
      }
      
      if (dataSetResult != null) {
        publicResult = dataSetResult.computeValues();
      }
      
    } 
    catch (Exception exception) {
      Loggeur.log(exception);
    } 
    finally {
      // Runs on every exit path, including the early returns inside try.
      firePropertyChange("result", null, publicResult);
    }
  }
      
}
