package Petro.Cmd;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Petro.Doc.BlocTypeWithIcon;
import Petro.Doc.Blocs.OLogRotatingMachine;

/**
 * Changes the type, and so the icon, of a rotating machine; without a given type, the user chooses
 * it among the types of the machine.
 */
public class OCmdChgIconOfRotatingMachine extends CmdLogChgDataProperty {

    public OCmdChgIconOfRotatingMachine(Document doc, OLogRotatingMachine log, BlocTypeWithIcon type) {
        super(doc, log, OLogRotatingMachine.PROPERTY_TYPE, type);
    }

    /** The type is chosen by the user when the command is first done. */
    public OCmdChgIconOfRotatingMachine(Document doc, OLogRotatingMachine log) {
        this(doc, log, null);
    }

    @Override
    public void firstdo() {
        // _nVal is null only when the two-argument constructor was used. clone passes the chosen
        // type, so a clone never reopens the dialog.
        if (_nVal == null) {
            BlocTypeWithIcon currentType = (BlocTypeWithIcon) _log.getProperty(OLogRotatingMachine.PROPERTY_TYPE);
            OSelectIconTypePanel panel = new OSelectIconTypePanel();
            panel.setTypes(currentType.getValues());
            panel.setSelectedType(currentType);
            DefaultBoxDialogEx box = new DefaultBoxDialogEx(Appl.getAppl().getCurrentModal(), panel,
                ResCvt.msgFormat("DLG_BLOC_CHANGE_ICON_SAME_DATA_TITLE_MF", _log.getDoc().getLogicalManager().getTypeName(_log.getDataType())));
            // Cancelling, or choosing no type, marks the command as without effect and skips
            // super.firstdo, so the property is left unchanged.
            if (!box.DoModal() || panel.getSelectedType() == null) {
                withoutEffect = true;
                return;
            }
            setNewProperty(panel.getSelectedType());
        }
        super.firstdo();
    }

    public BlocTypeWithIcon getNewType() {
        return (BlocTypeWithIcon) _nVal;
    }

    @Override
    public OCmdChgIconOfRotatingMachine clone() {
        return new OCmdChgIconOfRotatingMachine(_doc, (OLogRotatingMachine) _log, getNewType());
    }
}
