/*
 * Turns a component into an instrument by copying a component chosen from a BDD catalog into it,
 * as one undoable command. firstdo takes the model from setBDDComponent or, when that is null,
 * from a modal selection dialog fed by the SManagerBDDConnexion for _bddMngId. It then copies
 * missing attributes into the document catalog, copies the model properties, sets nature and
 * attribute values, and optionally records the lock to the file. Each step runs its own
 * sub-command at once and is stored in _cmdProps, which undo and redo replay as a whole. Selection
 * dialogs are cached statically per panel class and rebuilt when the manager Id changes.
 */
package SIL.Cmd;

import Cvt.Appl;
import Cvt.Att.Attribut;
import Cvt.Att.Cmd.CmdLogChgAttVal;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogCopyFromLog;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Option.NumberListOption;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;

import SIL.BDD.SManagerBDDConnexion;
import SIL.BDD.SPanelBDD;
import SIL.BDD.SPanelBDDActuator;
import SIL.BDD.SPanelBDDSensor;
import SIL.BDD.SPanelBDDSolver;
import SIL.Doc.SCompNature;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentPrimActuator;
import SIL.Doc.SLogComponentSecActuator;
import SIL.Doc.SLogComponentSensor;
import SIL.Res.ResSIL;

import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.DialogException;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

/**
 * The setters are read only inside firstdo, so they must be called before it runs.
 */
public class SCmdSifUseBDD extends Command {
    /**
     * Owner for the connection update and the message box shown when the BDD manager is not yet
     * loaded; it stays null if never set.
     */
    private Component _parentComponent;
    /** component on us we work */
    private SLogComponent _log;
    /** are a component needed to be locked to .BDD file */
    private boolean _lockToFile = false;
    /** Commands for properties */
    private CmdArray _cmdProps;
    /** if = null we select component in BDD file with tree */
    private SLogComponent _bddComponent;
    /** lock to the given file or the default file if not set */
    private String _bddFilePath;
    /** Manager Id to use, default is "ApplMng" */
    private String _bddMngId = "ApplMng";

    /**
     * @param doc
     * @param log reference on component to work on
     */
    public SCmdSifUseBDD(Document doc, SLogComponent log) {
        super(doc);
        _log = log;
        // A null component is rejected here only when assertions are enabled.
        assert (_log != null);
        // Collects every sub-command firstdo executes, in order, so undo and redo replay them
        // together.
        _cmdProps = new CmdArray(_doc);
    }

    /** @param lockToFile are a component are need to locked to a .BDD file */
    public void setLockToFile(boolean lockToFile) { _lockToFile = lockToFile; }

    /** set to null for have selected a component in BDD file */
    public void setBDDComponent(SLogComponent bddComponent) { _bddComponent = bddComponent; }

    /**
     * When null, locking uses the BDDComp PathComp option read at the time firstdo runs.
     */
    public void setBDDFilePath(String bddFilePath) { _bddFilePath = bddFilePath; }
    
    /** Set manager Id to use, default is "ApplMng" */
    public void setBDDManagerID(String bddMngId) { _bddMngId = bddMngId; }

    public void setParentComponent(Component parent) { _parentComponent = parent; }

    //#####################################################################
    //### Dialog selection
    /** class to get selected component of BDD */
    public class BoxSelectLogical<T extends SPanelBDD> extends BoxDialogEXPanel {
        /** panel to select a component in BDD */
        private final T _panelEditLog;
        /** type of data */
        private final int _dataType;
        /** to simulate select value */
        private long _selectId= -1;
        /** selection by user */
        public Logical _selection;
        @SuppressWarnings("javadoc")
        protected int __codeRefresh=-1;

        /**
         * Builds the wrapped panel immediately and records the application refresh code, so getDlg
         * can later tell whether the panel needs refreshing.
         */
        public BoxSelectLogical(Appl appl, T panel, int dataType) {
            _dataType = dataType;
            _panelEditLog = panel; 
            _panelEditLog.doCreate();
            __codeRefresh=appl.getCodeRefresh();
            CvtJXTable table = _panelEditLog.getTable();
            table.setSelectionModeCvt(1);
            table.updateRenderer();
        }

        public void refreshUI(){
            _panelEditLog.refreshUI();
        }

        @Override
        public void doCreate() {
            add(_panelEditLog, new GBC(0,0).setFill(GridBagConstraints.BOTH).setWeight(100,100));
        }

        @Override
        public void copyToCtrl() {
            _panelEditLog.copyToCtrl();
            // Preselection happens after the panel has copied its data, so the id is looked up
            // among the loaded logicals of _dataType; a negative id means no preselection.
            // _selectId is not reset here, so a cached box keeps the last id given.
            if ( _selectId>=0 ){
                Logical selection = _panelEditLog.getDocument().getLogicalManager().findById(_dataType, _selectId);
                _panelEditLog.select(selection);
            }
        }
        
        @Override
        public void copyFromCtrl() throws DialogException {
            // The chosen logical becomes the result read by firstdo; an empty selection raises a
            // DialogException that names the panel.
            _selection = _panelEditLog.getSelectedLog();
            if ( _selection==null )
                throw new DialogException(ResCvt.getString("DLG_MSG_PANEL_EMPTY_SELECTION"), _panelEditLog); //only proposed log
        }

        @Override public void onCancel() {
        }

        /** simulate select value */
        public void setSelection(long logBDDId) {
            // Only stores the id; copyToCtrl applies it the next time the box is filled.
            _selectId = logBDDId;
        }
        
        public SPanelBDD getPanelEdit(){
            return _panelEditLog;
        }
    }
    //-------------------------------------------------------------------------
    /** dialog selection in last BDD panel for each launch */
    private static Map<Class<? extends SPanelBDD>, BoxSelectLogical> __dlg = new HashMap<Class<? extends SPanelBDD>, BoxSelectLogical>();
    /** manager Id used to build the dialog cached for each panel class */
    private static Map<Class<? extends SPanelBDD>, String> __dlgMngId = new HashMap<Class<? extends SPanelBDD>, String>();

    /** drop the cached dialog of this panel class when it was built for another manager Id */
    private static void dropDlgIfOtherMng(Class<? extends SPanelBDD> k, String mngId) {
        // Map.put returns the Id previously stored for the class. For example, a box built for
        // ApplMng and a call with ApplMng keeps the box, while a call with another Id, or a first
        // call where the previous value is null, removes it so computeIfAbsent builds a new one.
        if ( !Objects.equals(mngId, __dlgMngId.put(k, mngId)) )
            __dlg.remove(k);
    }
    
    /** get a panel to select logical in BDD community */
    @SuppressWarnings("unchecked")
    protected BoxSelectLogical getDlg(final Appl appl, SLogComponent log){
        // Sensors, primary and secondary actuators, and all other components each get their own
        // panel class and cached box. The data type given to a box is that of the component for
        // which it was first built; later components reuse that box.
        final BoxSelectLogical dlg;
        if ( log instanceof SLogComponentSensor ){
            dropDlgIfOtherMng(SPanelBDDSensor.class, _bddMngId);
            dlg = __dlg.computeIfAbsent(SPanelBDDSensor.class, k -> {
                BoxSelectLogical box = new BoxSelectLogical(appl, new SPanelBDDSensor(appl, _bddMngId), log.getDataType());
                box.doCreate();
                return box;
            });
        }else if ( log instanceof SLogComponentPrimActuator || log instanceof SLogComponentSecActuator ){
            dropDlgIfOtherMng(SPanelBDDActuator.class, _bddMngId);
            dlg = __dlg.computeIfAbsent(SPanelBDDActuator.class, k -> {
                BoxSelectLogical box = new BoxSelectLogical(appl, new SPanelBDDActuator(appl, _bddMngId), log.getDataType());
                box.doCreate();
                return box;
            });
        }else{
            dropDlgIfOtherMng(SPanelBDDSolver.class, _bddMngId);
            dlg = __dlg.computeIfAbsent(SPanelBDDSolver.class, k -> {
                BoxSelectLogical box = new BoxSelectLogical(appl, new SPanelBDDSolver(appl, _bddMngId), log.getDataType());
                box.doCreate();
                return box;
            });
        }
        // A reused box refreshes its panel only when the application reports that a refresh is
        // needed, and then stores the new code.
        if (appl.needRefresh(dlg, dlg.__codeRefresh)){
            dlg.refreshUI();
            dlg.__codeRefresh=appl.getCodeRefresh();
        }
        return dlg;
    }
    
    
    //#####################################################################

    /** create command on properties of components */
    @Override
    public void firstdo() {
        Appl appl = getDoc().getAppl();
        
        SLogComponent model= _bddComponent;
        // With no preset component the user must pick one; each branch that leaves sets
        // withoutEffect and returns before any sub-command runs.
        if ( model == null ){
            // if connexion not valid make a connexion
            SManagerBDDConnexion bddManager = SManagerBDDConnexion.getInstance(_bddMngId);
            if ( !bddManager.isLoaded() ){
                GRIFMessages msgs = new GRIFMessages();
                bddManager.updateBDDManager(_parentComponent, msgs);
                // Messages are shown whenever any exist, but only errors stop the command.
                if ( !msgs.isEmpty() ){
                    GRIFMessagesBox.showMessages(_parentComponent, msgs);
                    if ( msgs.containsErrors() ){
                        withoutEffect = true;
                        return;
                    }
                }
            }
            boolean isConnected = (Boolean)appl.getApplOptions().isProperty("BDDComp", "ConnectedComp");
            // The command also stops when the BDDComp ConnectedComp option is false.
            if ( isConnected==false ){
                withoutEffect = true;
                return;
            }
            BoxSelectLogical boxPanel = getDlg(appl, _log);
            // A component that is already locked preselects its previous BDD entry, but only when
            // its locked file matches the current PathComp path, ignoring case.
            if ( _log.isLockedToBdd() ){
                String currentBDDPath = (String)appl.getApplOptions().getProperty("BDDComp", "PathComp");
                String logBDDPath = (String)_log.getProperty("LockedFile");
                if ( currentBDDPath.equalsIgnoreCase(logBDDPath) ){
                    long logBDDId = _log.getLongProperty("BddId");
                    boxPanel.setSelection(logBDDId);
                }
            }
            DefaultBoxDialogEx box = new DefaultBoxDialogEx(appl.getCurrentModal(), boxPanel);
            // The box was already built in getDlg, so the dialog does not construct it again.
            box.setPanelAlreadyConstructed(true);
            // A false result from DoModal ends the command with no effect.
            if ( box.DoModal() == false ){
                withoutEffect = true;
                return;
            }
            model = (SLogComponent)boxPanel._selection;
        }
        // Atts holds the model's attribute values; when it is null, both attribute creation and
        // value setting are skipped.
        AssocValues assocValues = (AssocValues) model.getProperty("Atts");
        List<Attribut> attributToCreate = new ArrayList<Attribut>();
        // all properties need to be added to user catalog
        if ( assocValues != null ){
            // Every BDD attribute is checked before any is created, so a conflict aborts without
            // changing the document. An attribute found by name must pass canBeTheAttribute; one
            // not found is queued for creation.
            for (AssocValue value : assocValues.getAttValues() ) {
                Attribut attrFromBDD = (Attribut) value.getAssociable();
                Attribut attrFromDoc = (Attribut) getDoc().getLogicalManager().findByName(DataTypes.ATTRIBUTS, attrFromBDD.getUserUnderstandableName());
                if ( attrFromDoc != null ){
                    // are attribute is the same something like the name is exactly the same or linked too the same type (of composant).
                    if ( !canBeTheAttribute(attrFromDoc, attrFromBDD) ){
                        CvtOptionPane.showErrorDialog(getView(),
                          ResSIL.msgFormat("DLG_MSG_BDD_CONFLICTING_ATTRS_MF", attrFromBDD.getUserUnderstandableName()));
                        withoutEffect = true;
                        return;
                    }
                } else {
                    attributToCreate.add(attrFromBDD);
                }
            }
            for(Attribut attributFromBDD : attributToCreate) {
                // must copy attribut if not it's linked to bdd.
                Attribut newAttrInDoc = new Attribut(); 
                newAttrInDoc.setProperty("Name", attributFromBDD.getProperty("Name"));
                newAttrInDoc.setProperty("Domain", attributFromBDD.getProperty("Domain"));
                newAttrInDoc.setProperty("LinkedTypes", attributFromBDD.getProperty("LinkedTypes"));
                //must have a name if lang change
                newAttrInDoc.setProperty("AutoName", new CvtBool(false));
                // The new ID is one above the last attribute ID, for example a last ID of 41 gives
                // 42.
                newAttrInDoc.setProperty("ID", new CvtLong(getDoc().getLogicalManager().getLastID(DataTypes.ATTRIBUTS)+1));
                CmdLogDataAdd cmdAddData = new CmdLogDataAdd(getDoc(), getDoc().getLogicalManager(), newAttrInDoc);
                // Runs the add now, so the attribute exists when values are set later by looking
                // it up by name.
                cmdAddData.firstdo();
                _cmdProps.add(cmdAddData);
            }
        }
        // The property list comes from the target component, not the model, and the anonymous copy
        // command copies all of those keys with none protected.
        String[] propsOfLogical = _log.getPropertiesForModel();
        CmdLogCopyFromLog cmd = new CmdLogCopyFromLog(_doc) {
            @Override
            protected Set<String> getPropertiesKeys(Logical toBeModified, Logical ref) {
                Set<String> props = new HashSet<>();
                props.addAll(Arrays.asList(propsOfLogical));
                return props;
            }
            @Override
            public Set<String> getNotModifiablePropertiesKeys(Logical toBeModified, Logical ref) {
                return new TreeSet<String>();
            }
        };
        cmd.setReferenceLog(model);
        List<Logical> toBeModified = new ArrayList<Logical>();
        toBeModified.add(_log);
        cmd.setToBeModifiedLog(toBeModified);
        cmd.setSwitchMap(new HashMap<>());
        
        cmd.firstdo();
        _cmdProps.add(cmd);
        // set nature to instrument
        CmdLogChgDataProperty cmdNature = new CmdLogChgDataProperty(_doc, _log, "CompNature", SCompNature.INSTRUM, false);
        // Because it is set after the copy, this nature replaces any value the copy wrote.
        cmdNature.firstdo();
        _cmdProps.add(cmdNature);
        // clear IdenticalTo 
        CmdLogModifierFormatLogical cmdIdtTo = new CmdLogModifierFormatLogical(_doc, _log, "IdenticalTo", (FormatLogicals)null);
        cmdIdtTo.firstdo();
        _cmdProps.add(cmdIdtTo);
        //attribut have saved, we have to affect this to the user
        if ( assocValues != null ){
            for(AssocValue assocValue : assocValues.getAttValues()) {
                Attribut attrInBDD = (Attribut)assocValue.getAssociable();
                CloneableLogProperty value = (CloneableLogProperty)assocValue.getProperty("value");
                // The document attribute is matched by its Name property, which covers both
                // existing attributes and those just created.
                Attribut attrInDoc = (Attribut) getDoc().getLogicalManager().findByName(DataTypes.ATTRIBUTS, (String)attrInBDD.getProperty("Name"));
                assert(attrInBDD != null);
                // Each value is passed as text through String.valueOf.
                CmdLogChgAttVal cmdLogChgAttVal = new CmdLogChgAttVal(getDoc(), _log, attrInDoc, String.valueOf(value));
                cmdLogChgAttVal.firstdo();
                _cmdProps.add(cmdLogChgAttVal);
            }
        }
        // Locking writes four properties, each as its own undoable sub-command: Lock true,
        // LockedFile, LockTime as current epoch milliseconds, and BddId as the model ID that
        // firstdo later uses for preselection.
        if ( _lockToFile ){
            CmdLogChgDataProperty cmd1 = new CmdLogChgDataProperty(_doc, _log, "Lock", new CvtBool(true), false);
            cmd1.firstdo();
            _cmdProps.add(cmd1);
            String path = _bddFilePath;
            if ( path == null )
                path = (String)appl.getApplOptions().getProperty("BDDComp", "PathComp");
            CmdLogChgDataProperty cmd2 = new CmdLogChgDataProperty(_doc, _log, "LockedFile", path, false);
            cmd2.firstdo();
            _cmdProps.add(cmd2);
            CmdLogChgDataProperty cmd3 = new CmdLogChgDataProperty(_doc, _log, "LockTime", new CvtLong(System.currentTimeMillis()), false);
            cmd3.firstdo();
            _cmdProps.add(cmd3);
            CmdLogChgDataProperty cmd4 = new CmdLogChgDataProperty(_doc, _log, "BddId", new CvtLong((long)model.getLongProperty("ID")), false);
            cmd4.firstdo();
            _cmdProps.add(cmd4);
            
        }
    }

    @Override
    public boolean isUndoable() { return true; }

    @Override
    public void redo() {
        // Every early return in firstdo happens before the first sub-command is added, so in that
        // case there is nothing to replay.
        if ( _cmdProps!=null )
            _cmdProps.redo();
    }

    @Override
    public void undo() {
        if ( _cmdProps!=null )
            _cmdProps.undo();
    }
    
    /**
     * Test whether both attributes are the same (same name, same domain, linked to type 500)
     */
    private final boolean canBeTheAttribute(Attribut attributeInDoc, Attribut attributeInBDD) {
        // The same object passes at once. Otherwise Name and Domain must be equal and the document
        // attribute's LinkedTypes list must contain 500; the links of the BDD attribute are not
        // checked.
        if ( attributeInDoc == attributeInBDD )
            return true;
        // must have the same name
        if ( !attributeInDoc.getProperty("Name").equals(attributeInBDD.getProperty("Name")) )
            return false;
        // both must be of the same type number, string, ...
        if ( !attributeInDoc.getProperty("Domain").equals(attributeInBDD.getProperty("Domain")) )
            return false;
        // attributeInDoc needs to be linked to type 500
        NumberListOption<Number> listOpts = (NumberListOption<Number>)attributeInDoc.getProperty("LinkedTypes");
        if ( listOpts.getList().contains(500) == false )
            return false;
        return true;
    }

}
