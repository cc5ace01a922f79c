package Plugins.ImportExcel.Cmd;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Util.LogicalRenamer;

import Petro.Cmd.CmdLogModifierProfile;
import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.Blocs.OToolBlocProcessInput;
import Petro.Doc.LogProp.OTabProfile;

import Plugins.ImportExcel.Box.ImportExcelCreateSourceFromProfilesPanel;
import Plugins.ImportExcel.ImportExcelLogProps;

import Util.Bean.CvtBool;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This command create Source logical with profiles included and place in model.
 * <p>
 * The order undo/redo is:     order <br>
 * - create Source             1    <br>
 * - edit profiles             2    <br>
 */
public class ImportExcelCmdCreateSourceFromProfiles extends Command{
    /** Map with profiles given from plugin*/
    private Map<PluginLogPropsValue, Logical> _mapProfiles;
    /** List of command */
    private CmdArray _cmds;
    /** String with allowed character */
    private final static String allowedCharacter = "[0-9A-Za-z]";
    

    /**
     * Constructor
     * @param doc document
     */
    public ImportExcelCmdCreateSourceFromProfiles(Document doc){
        // Sub-commands are collected in one array so undo and redo replay them as a single unit,
        // in the order they were first done.
        super(doc);
        _cmds = new CmdArray(doc);
    }

    
    @Override
    public void firstdo(){
        // Nothing is recorded in _cmds when the dialog is cancelled, so undo and redo then do
        // nothing.
        ImportExcelCreateSourceFromProfilesPanel panel = new ImportExcelCreateSourceFromProfilesPanel(_doc, _mapProfiles);
        DefaultBoxDialogEx box = new DefaultBoxDialogEx(getDoc().getAppl().getFrame(), panel);
        if (!box.DoModal())
            return;
        boolean createSources = panel.createSources();
        List<OToolBlocProcessInput> listToolSources = new ArrayList<OToolBlocProcessInput>();
        
        // When the panel declines source creation the list stays empty and the method returns
        // before any layout work.
        if (createSources){
            String suffixedValue = panel.getSuffixedValue();
            // Rename profiles
            Map<String, Logical> nameSources = nameProfilesWithSuf(suffixedValue);
            for (Map.Entry<String, Logical> entry : nameSources.entrySet())
                listToolSources.add(addNewSrc(_doc, entry.getKey(), entry.getValue(), _cmds));
        }
        if (listToolSources.isEmpty())
            return;
        // Layout runs only after every source and its profile command exist, so sizes include the
        // attached profiles.
        rearrangeData(getDoc(), listToolSources);
    }
    
    /**
     * Undo all execute command
     */
    @Override
    public void undo(){
        // Undo runs on the array as a whole, so node creation and profile edits are reverted
        // together in reverse order.
        _cmds.undo();        
    }
    
    /**
     * Redo all execute command
     */
    @Override
    public void redo(){
        _cmds.redo();
    }
    
    @Override
    public boolean isUndoable(){
        return true;
    }
    
    /**
     * Set profiles cvted by name 
     * @param createdLogicals logicals
     */
    public void setCreatedProfiles(Map<PluginLogPropsValue, Logical> createdLogicals){
        // Must be called before firstdo; the panel and the renaming loop both read this map.
        _mapProfiles = createdLogicals;
    }
    
    /**
     * Create unique name for profile logical and return map of logical
     * @param suffixSrc suffix to add to profile name
     * @return map with unique name and profile associate
     */
    private Map<String, Logical> nameProfilesWithSuf(String suffixSrc){
        Map<String, Logical> mapSources = new HashMap<String, Logical>();
        // The pattern keeps an optional surrounding single quote on each side and inserts the
        // suffix before the closing one, so "'ab'" with suffix "_s" becomes "'ab_s'".
        // quoteReplacement stops "$" or "\" in the suffix being read as group references.
        LogicalRenamer renamer = new LogicalRenamer(LogicalRenamer.RenamerType.REGEXPR, "^([']?)([^']*)([']?)$", "$1$2"+Matcher.quoteReplacement(suffixSrc)+"$3");        
        for (Map.Entry<PluginLogPropsValue, Logical> entry : _mapProfiles.entrySet()){
            String nameWithSuffix = renamer.getNewName(_doc.getLogicalManager(), entry.getValue(), null);
            ImportExcelLogProps logProp = (ImportExcelLogProps) entry.getKey();
            
            Object suffixProperty = logProp.getProperty("suffix");
            String suffixProfile = suffixProperty == null ? null : String.valueOf(suffixProperty);
            if (suffixProfile != null && !suffixProfile.isEmpty()) {                
                // Every occurrence of the profile's own suffix is removed, not only a trailing
                // one.
                nameWithSuffix = nameWithSuffix.replace(suffixProfile, "");
            }

            String correctName = availableName(nameWithSuffix);
            // Passing the names already chosen in this loop keeps two profiles that clean to the
            // same text from sharing a key, which would otherwise overwrite an entry in the map.
            String newName = _doc.getLogicalManager().getNewName(correctName, DataTypes.PETRO_PROCESS_INPUT, mapSources.keySet());
            mapSources.put(newName, entry.getValue());
        }
        return mapSources;
    }
    
    /**
     * Create and add to layer a new source containing profiles
     * @param doc document
     * @param srcName name source
     * @param tabProfiles tab if FLO not composed format logicals
     * @param cmds list of command
     * @return tool block created
     */
    private OToolBlocProcessInput addNewSrc(Document doc, String srcName, Logical tabProfiles, CmdArray cmds){
        // Both documents must be the same; the node, its logical and the profile copy are all
        // created against _doc.
        assert(_doc == doc);

        assert(_doc == tabProfiles.getDoc());
        
        OToolBlocProcessInput scrInput = new OToolBlocProcessInput();
        CmdCreateNode cmd = new CmdCreateNode(doc,scrInput);
        // The node must exist before its logical can be looked up through the mediator below.
        cmd.firstdo();
        cmds.add(cmd);

        OLogBlocProcessInput log = (OLogBlocProcessInput) doc.getGraphicManager().getMediator().getLogical(scrInput) ;
        assert(_doc == log.getDoc()) ;

        OTabProfile tabProfile = new OTabProfile();
        // The profiles are copied into an unattached format logical, so the source holds its own
        // copy rather than the imported logical.
        tabProfile.setProperty("Profiles", FormatLogicals.createUnAttachedFormatLogicals(tabProfiles, null));
        tabProfile.setProperty("ProfilesMode", OTabProfile.ProfilesMode.TAB);

        log.setProperty("Name", srcName);
        // AutoName is turned off so the name set above stays as given.
        log.setProperty("AutoName", new CvtBool(false));

        CmdLogModifierProfile cmdProf = new CmdLogModifierProfile(doc, log, "Profiles", tabProfile) ;
        // The profile change is a separate command added after node creation, matching the
        // undo/redo order in the class comment.
        cmdProf.firstdo() ;
        cmds.add(cmdProf);
        
        return scrInput;        
    }
    
    /**
     * Return available name without space.
     * @param original name
     * @return new name formatted
     */
    private String availableName(String original){
        StringBuilder newString = new StringBuilder();
        Pattern p = Pattern.compile(allowedCharacter);
        // Each run of disallowed characters becomes one '_', and no '_' is emitted before the
        // first allowed character, so " a b!" becomes "a_b".
        for (char c : original.toCharArray()){
            if (p.matcher(String.valueOf(c)).matches())
                newString.append(c);
            else {
                String valueSB = newString.toString();
                if (valueSB.length() > 0 && valueSB.charAt(valueSB.length()-1) != '_')
                    newString.append('_');
            }
        }
        
        String valueSB = newString.toString();
        //remove first and last char '_' if present
        if (!valueSB.isEmpty() && valueSB.charAt(0) == '_')
            valueSB = valueSB.substring(1, valueSB.length());
        
        if (!valueSB.isEmpty() && valueSB.charAt(valueSB.length() -1) == '_')
            valueSB = valueSB.substring(0, valueSB.length() -1);
        
        return valueSB;
    }

    /**
     * Rearrange and position source in layer.
     * @param doc document
     * @param listToolSources list of source
     */
    private void rearrangeData(Document doc,                                                            
                                List<OToolBlocProcessInput> listToolSources){
        // The widest source width is computed here but not used by the placement below.
        double maxOffsetX = -1;    

        for (OToolBlocProcessInput src : listToolSources) {
            src.updateRessources(null);
            double sizeSrcX = src.getBoundsSelect().getWidth();
            if (maxOffsetX < sizeSrcX)
                maxOffsetX = sizeSrcX ;
        }
        
        if (listToolSources.isEmpty() || doc == null)
            return;
        Page page = doc.getCurrentPage();
        for (OToolBlocProcessInput src : listToolSources) {
            // Each source takes the next free spot on the current page; setting coordinates one at
            // a time lets the page see the previous source when finding the next place.
            Point2D p = page.findAvailablePlace(40, 2, false, true);
            src.setCoord(p.getX(), p.getY());
            src.updateRessources(null);
        }
        doc.getAppl().getView().updateAllView();
    }
    
    
    
    
}
