package Petro.Cmd;

import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Document;
import Cvt.File.LogFile;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;

import Petro.Box.OBoxEditWithGenericAbstract;
import Petro.Util.GenericPropDefine;
import Petro.Util.OLogBlocGenericUtils;

import Util.Bean.CvtBool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base class for editing nodes that reference a model file ("PetriFile") and carry generic
 * properties, with the format logicals they use tracked for attach and user bookkeeping.
 */
public abstract class OCmdEditGenericAbstract extends CmdEditBasicProp {
    //^ Command datas
    protected List<FormatLogicals> oldFormatLogicals;
    protected List<FormatLogicals> newFormatLogicals;

    // define model file path
    protected FormatLogicals oldPath;
    protected FormatLogicals newPath;

    // generic properties of the model
    protected Map<String, GenericPropDefine> oldGenerics;
    protected Map<String, GenericPropDefine> newGenerics;

    //^ Constructor(s)
    // Constructor
    public OCmdEditGenericAbstract(Document doc, ToolNode grph) {
        super(doc, grph);

        // Instanciate Datas
        this.oldFormatLogicals = new ArrayList<FormatLogicals>();
        this.newFormatLogicals = new ArrayList<FormatLogicals>();
    }

    // constructor
    public OCmdEditGenericAbstract(Document doc, LogNode log) {
        super(doc, log);

        // Instanciate Datas
        this.oldFormatLogicals = new ArrayList<FormatLogicals>();
        this.newFormatLogicals = new ArrayList<FormatLogicals>();
    }

    //^More Methods
    // *** Mechanism need for build type dialog ***
    // define the OBox Dialog for entry informations
    @Override
    protected abstract OBoxEditWithGenericAbstract getDlg();

    // Overload Cmd interface method for dialog interaction
    // build Dialog data information
    @Override
    protected void toDlg(BoxEditLogNameIDDesc dlg) {
        super.toDlg(dlg);

        // Hack any specific datas
        OBoxEditWithGenericAbstract dlgBloc = (OBoxEditWithGenericAbstract) dlg;
        dlgBloc.setOtherCommands(this.cmds);

        // file path
        this.oldPath = this.log.getFLProperty("PetriFile");
        // A missing path is passed to the dialog as null; fromDlg then turns null into an empty
        // FormatLogicals.
        dlgBloc._filePath = (this.oldPath == null) ? null : this.oldPath.toString();

        // Properties
        this.oldGenerics = dlgBloc._mapProperties = OLogBlocGenericUtils.getModelProperties(this.log);

        // Store old format logicals
        this.oldFormatLogicals.addAll(OLogBlocGenericUtils.getFLs(this.oldGenerics.values()));
    }

    // Overrides Command interface method from Dialog interaction
    // Deduce new values
    @Override
    protected void fromDlg(BoxEditLogNameIDDesc dlg) {
        super.fromDlg(dlg);

        // Hack any specific datas
        OBoxEditWithGenericAbstract dlgBloc = (OBoxEditWithGenericAbstract) dlg;

        // file path
        if (dlgBloc._filePath == null) {
            // A null path becomes an empty FormatLogicals, so newPath is never null after fromDlg.
            this.newPath = new FormatLogicals("");
        } else if (LogFile.isDocumentFileURI(dlgBloc._filePath)) {
            // Get local file properties
            LogFile logFileSelection = (LogFile) this._doc.getLogicalManager().findByName(DataTypes.FILES,
                    LogFile.getFilename(dlgBloc._filePath));
            this.newPath = FormatLogicals.createUnAttachedFormatLogicals(logFileSelection, this.log);
        } else {
            this.newPath = new FormatLogicals(dlgBloc._filePath);
        }

        // Properties
        this.newGenerics = dlgBloc._mapProperties;

        // Store new format logicals
        this.newFormatLogicals.addAll(OLogBlocGenericUtils.getFLs(this.newGenerics.values()));

    }

    // Overrides CmdEditBasicProp interface  methods - Undo
    @Override
    protected void undoProperties() {
        super.undoProperties();

        // file path
        this.log.setProperty("PetriFile", this.oldPath);
        // Detach the path being left and attach the one being restored, so that at any time only
        // the active path is attached.
        if (this.newPath != null)
            this.newPath.detachs();
        if (this.oldPath != null)
            this.oldPath.attachs();

        // re-affect dynamic properties ...
        this.swapFormatLogicals(this.newGenerics, this.oldGenerics);

    }

    @Override
    protected void undoAttach() {
        super.undoAttach();
        FormatLogicals.delUsers(this.newFormatLogicals);
        FormatLogicals.addUsers(this.oldFormatLogicals);
    }

    // Overrides CmdEditBasicProp interface  methods - Redo
    @Override
    protected void redoProperties() {
        super.redoProperties();

        // file path
        this.log.setProperty("PetriFile", this.newPath);
        if (this.oldPath != null)
            this.oldPath.detachs();
        if (this.newPath != null)
            this.newPath.attachs();

        // re-affect dynamic properties ...
        this.swapFormatLogicals(this.oldGenerics, this.newGenerics);
    }

    @Override
    protected void redoAttach() {
        super.redoAttach();
        FormatLogicals.delUsers(this.oldFormatLogicals);
        FormatLogicals.addUsers(this.newFormatLogicals);
    }

    /**
     * Swap properties format logicals: removes the properties of map1
     * from the log and sets the properties of map2.
     * @param map1 properties to remove
     * @param map2 properties to set
     */
    private void swapFormatLogicals(Map<String, GenericPropDefine> map1, Map<String, GenericPropDefine> map2) {
        // Both the define property and its switchable flag are cleared, so properties absent from
        // map2 leave nothing behind.
        for (String petroPropName : map1.keySet()) {
            // remove prop define
            this.log.setProperty(petroPropName, null);
            // remove switch able defines
            String petriProp = OLogBlocGenericUtils.toPetriPropName(petroPropName);
            this.log.setProperty(OLogBlocGenericUtils.toPetroSwitchableName(petriProp), null);
        }

        // add new properties define to the log
        for (Map.Entry<String, GenericPropDefine> entry : map2.entrySet()) {
            String petroPropName = entry.getKey();
            GenericPropDefine define = entry.getValue();
            // define
            this.log.setProperty(petroPropName, define.getDefine());
            // switch able
            String petriProp = OLogBlocGenericUtils.toPetriPropName(petroPropName);
            this.log.setProperty(OLogBlocGenericUtils.toPetroSwitchableName(petriProp), new CvtBool(define.getSwitchable()));
        }
    }

    // override method
    @Override
    protected boolean modified() {
        if (super.modified()) {
            return true;
        }
        // Generics differ if sizes differ, if an old key is missing, or if a switchable flag or
        // define differs; equal size with no missing keys means the key sets match.
        if (this.oldGenerics.size() != this.newGenerics.size()) {
            return true;
        }

        // compare properties
        Set<String> oldProps = new HashSet<>(this.oldGenerics.keySet());
        oldProps.removeAll(this.newGenerics.keySet());
        if (!oldProps.isEmpty()) {
            return true;
        }

        for (Map.Entry<String, GenericPropDefine> entry : this.oldGenerics.entrySet()) {
            String prop = entry.getKey();
            GenericPropDefine oldDef = entry.getValue();
            GenericPropDefine newDef = this.newGenerics.get(prop);
            if (newDef == null || oldDef.getSwitchable() != newDef.getSwitchable()
                    || !CvtProperties.equals(oldDef.getDefine(), newDef.getDefine())) {
                return true;
            }
        }
        return false;
    }

    // override method
    @Override
    protected String[] getModifiedProps() {
        String[] superModifiedProps = super.getModifiedProps();
        List<String> modifiedProps = new ArrayList<>(Arrays.asList(superModifiedProps));
        // add filepath in modified list
        modifiedProps.add("PetriFile");
        return modifiedProps.toArray(new String[0]);
    }

    // override method
    @Override
    protected Object[] getOldValues() {
        Object[] oldValues = super.getOldValues();
        List<Object> oldValuesList = new ArrayList<>(Arrays.asList(oldValues));
        oldValuesList.add(this.oldPath);
        return oldValuesList.toArray();
    }

    @Override
    protected Object[] getNewValues() {
        Object[] newValues = super.getNewValues();
        List<Object> newValuesList = new ArrayList<>(Arrays.asList(newValues));
        newValuesList.add(this.newPath);
        return newValuesList.toArray();
    }

}
