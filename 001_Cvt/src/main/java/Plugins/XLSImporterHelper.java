/*
 * Connects a document view to the "grif-importer-xls" plugin. It hands the plugin a JSON import
 * definition, triggers the plugin's "action-define-from-json" action, and passes the result map to
 * xlsResultParse. A subclass or one of the create factories supplies the component, document,
 * resource path and parser. createActionXLSImporter wraps actionImportXLS in a menu action. The
 * single XLSResultListener owned by each helper receives the plugin's "result" property change,
 * and its parent is reset before each import.
 */
package Plugins;

import Cvt.Action.GrifAbstractAction;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.ActionPlugin;
import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Res.ResCvt;
import Cvt.Res.ResFile;
import Cvt.Res.ResIcon;
import Cvt.Util.File.GrifDirectories;

import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Supplier;
import java.util.logging.Level;

import javax.swing.JComponent;

import lombok.Setter;

/**
 * Helper pour le plugin d'importation xls. Permet d'accéder au plugin d'importation xls et de traiter les
 * résultats. Prévoir d'override la méthode {@link XLSImporterHelper#xlsResultParse(GRIFMessages, Map)} pour
 * implémenter le parseur du plugin d'importation.
 */
public abstract class XLSImporterHelper
{
    
    /**
     * Builds a helper in interactive mode: getXLSPath stays null, and a saved user copy of the
     * definition may replace the bundled one. The doc supplier is queried on every getDocument
     * call rather than once.
     */
    public static XLSImporterHelper create(JComponent parent, Supplier<Document> doc, String descKey,
            Class<?> rootClass, String filePath, BiConsumer<GRIFMessages, Map<String, List<?>>> parser)
    {
        return new XLSImporterHelper()
        {
            
            @Override
            protected JComponent getComponent()
            {
                return parent;
            }
            
            @Override
            protected Document getDocument()
            {
                return doc.get();
            }
            
            @Override
            protected String getImportActionDescKey()
            {
                return descKey;
            }
            
            @Override
            protected String getXlsJsonFilepath()
            {
                return filePath;
            }
            
            @Override
            protected Class<?> getXlsJsonFilepathRootClass()
            {
                return rootClass;
            }
            
            @Override
            protected void xlsResultParse(GRIFMessages msgs, Map<String, List<?>> newValue)
            {
                parser.accept(msgs, newValue);
            }
            
        };
    }
    
    /**
     * Same as create but in console mode. The xlsx resource at xlsPath is passed to the plugin
     * directly, and the definition bundled at jsonPath is always used, even if a user copy exists.
     */
    public static XLSImporterHelper createConsoleMode(JComponent parent, Supplier<Document> doc, String descKey,
            Class<?> rootClass, String jsonPath, String xlsPath,
            BiConsumer<GRIFMessages, Map<String, List<?>>> parser)
    {
        return new XLSImporterHelper()
        {
            
            @Override
            protected JComponent getComponent()
            {
                return parent;
            }
            
            @Override
            protected Document getDocument()
            {
                return doc.get();
            }
            
            @Override
            protected String getImportActionDescKey()
            {
                return descKey;
            }
            
            @Override
            protected Class<?> getXlsJsonFilepathRootClass()
            {
                return rootClass;
            }
            
            @Override
            protected String getXlsJsonFilepath()
            {
                return jsonPath;
            }
            
            @Override
            protected String getXLSPath()
            {
                return xlsPath;
            }
            
            @Override
            protected boolean xlsImportConsoleMode()
            {
                return true;
            }
            
            @Override
            protected void xlsResultParse(GRIFMessages msgs, Map<String, List<?>> newValue)
            {
                parser.accept(msgs, newValue);
            }
            
        };
    }
    
    /**
     * Returns null when the plugin is not installed, so callers must handle a missing action.
     */
    public GrifAbstractAction createActionXLSImporter()
    {
        GRIFPlugin plugin = PluginManager.getInstance().getPlugin("grif-importer-xls");
        if (plugin == null)
            return null;
        
        return new GrifAbstractAction(getImportActionDescKey(), ResIcon.getIcon("EXPORT_XLS"))
        {
            
            /**
             * @param e Description de l'évènement.
             * @see Cvt.Action.GrifAbstractAction#actionPerformed(java.awt.event.ActionEvent)
             */
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The event source, when it is a component, replaces the default parent, so
                // dialogs open over whatever triggered the action.
                JComponent parent = XLSImporterHelper.this.getComponent();
                if (e != null && e.getSource() instanceof JComponent)
                    parent = (JComponent) e.getSource();
                
                XLSImporterHelper.this.actionImportXLS(parent);
            }
            
        };
    }
    
    protected abstract JComponent getComponent();
    
    protected abstract Document getDocument();
    
    protected abstract String getImportActionDescKey();
    
    /**
     * Used in two ways: as the resource path under getXlsJsonFilepathRootClass, and through its
     * last path segment as the file name of the user copy.
     */
    protected abstract String getXlsJsonFilepath();
    
    protected abstract Class<?> getXlsJsonFilepathRootClass();
    
    protected abstract void xlsResultParse(GRIFMessages msgs, Map<String, List<?>> newValue);
    
    protected final String getXlsJsonDefinition()
    {
        // Reads the bundled definition as UTF-8; a null result makes actionImportXLS show an error
        // and stop.
        return ResFile.getResourceContent(getXlsJsonFilepathRootClass(), getXlsJsonFilepath(), StandardCharsets.UTF_8);
    }
    
    protected boolean xlsImportConsoleMode()
    {
        return false;
    }
    
    protected String getXLSPath()
    {
        return null;
    }
    
    protected final void actionImportXLS(JComponent parent)
    {
        // The plugin is cast to ActionPlugin, and nothing happens if it is not installed.
        ActionPlugin plugin = (ActionPlugin) PluginManager.getInstance().getPlugin("grif-importer-xls");
        if (plugin == null)
            return;
        
        GrifPluginAction actionDefine = plugin.getAction("action-define-from-json");
        
        String definitionJson = getXlsJsonDefinition();
        if (definitionJson == null)
        {
            CvtOptionPane.showErrorDialog(parent, ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR"));
            return;
        }
        
        /*
         * Cherche si une définition contextualisée n'existe pas déjà.
         */
        
        File dir = GrifDirectories.getPluginUserDir("grif-importer-xls");
        // Keeps the part after the last '/', e.g. "/res/imp/def.json" gives "def.json". A path
        // with no '/' is kept whole, since lastIndexOf returns -1.
        String localName = getXlsJsonFilepath().substring(getXlsJsonFilepath().lastIndexOf('/') + 1);
        File jsonFile = new File(dir, localName);
        
        // In interactive mode a user copy in the plugin's user directory overrides the bundled
        // definition. If reading it fails, a warning is logged and the bundled text is kept.
        if (!xlsImportConsoleMode() && jsonFile.exists())
        {
            try
            {
                String jsonProps = Files.readString(jsonFile.toPath(), StandardCharsets.UTF_8);
                definitionJson = jsonProps;
            }
            catch (IOException ex)
            {
                Loggeur.log(Level.WARNING, ex.getMessage());
            }
        }
        
        // indique quelle définition json utiliser
        actionDefine.putValue("json", definitionJson);
        // indique le nom du fichier d écriture si une definition contextualisée
        if (!xlsImportConsoleMode())
        {
            // Gives the plugin the file name to save an edited definition under, which is the same
            // file read back on later imports.
            actionDefine.putValue("write", jsonFile.getName());
        }
        else
        {
            // en mode console, le fichier xlsx est chargé directement
            File f = ResFile.getResource(getXlsJsonFilepathRootClass(), getXLSPath(), true);
            // The "xlsx" value is set only when the resource resolves, so a missing file leaves it
            // out.
            if (f != null)
                actionDefine.putValue("xlsx", f.getAbsolutePath());
        }
        // indique si l'importation se fait dans la console
        actionDefine.putValue("console", String.valueOf(xlsImportConsoleMode()));
        
        // rajoute le parent-resultListener
        _xlsPluginResultListener.setParent(parent);
        // Removing before adding keeps the listener registered once on the shared plugin action,
        // however many imports are started.
        actionDefine.removePropertyChangeListener(_xlsPluginResultListener);
        actionDefine.addPropertyChangeListener(_xlsPluginResultListener);
        
        // déclenche le plugin d'importation
        actionDefine.actionPerformed(new ActionEvent(this, 0, null));
    }
    
    /**
     * One listener per helper, reused by every import; only its parent changes between imports.
     */
    private final XLSResultListener _xlsPluginResultListener = new XLSResultListener();
    
    @Setter
    private class XLSResultListener implements PropertyChangeListener
    {
        
        /**
         * Set through the Lombok-generated setParent before each import, and used as the owner of
         * the message box.
         */
        private JComponent parent;
        
        /**
         * @param e L'évènement correspondant au changement de la propriété liée.
         * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
         */
        @SuppressWarnings("unchecked")
        @Override
        public void propertyChange(PropertyChangeEvent e)
        {
            String propName = e.getPropertyName();
            // All other property changes from the plugin action are ignored.
            if ("result".equals(propName))
            {
                // Registered again by each import, the listener leaves the shared plugin action
                // as soon as its result arrives.
                ((GrifPluginAction) e.getSource()).removePropertyChangeListener(this);
                Map<String, List<?>> newValue = (Map<String, List<?>>) e.getNewValue();
                // A null result means there is nothing to parse, so no message box is shown.
                if (newValue == null)
                    return;
                
                // Messages start empty on each result; xlsResultParse fills them, and all of them
                // are shown together afterwards.
                GRIFMessages msgs = new GRIFMessages();
                
                xlsResultParse(msgs, newValue);
                
                GRIFMessagesBox.showMessages(parent, msgs);
            }
        }
        
    }
    
}
