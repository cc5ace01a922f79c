/*
 * Lets a combo-box editor create a new logical of one of the allowed data types. When several
 * types are allowed the user picks one, and the type's class is instantiated through its
 * no-argument constructor. The new logical is added with CmdCreateLogForm and edited in a
 * CmdEditLogForm dialog. Saving registers both commands as one undoable CmdArray; cancelling
 * undoes the creation and returns null.
 */
package Wind.Cmd;

import Cvt.Box.Modifiers.JComboLogModifierFL;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdRegister;
import Cvt.Document;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.BoxSelectObject;

import Util.Collection.CvtCollections;
import Util.Logging.Loggeur;

import javax.swing.Icon;

public class JComboLogModifierFLCreateAction implements JComboLogModifierFL.CreateAction {

    @Override
    public Logical create(Document doc, CmdRegister cmdRegister, int... dataTypes) {
        if (doc == null)
            return null;
        // With no types offered there is nothing to create.
        if (dataTypes == null || dataTypes.length == 0)
            return null;
        int dataType;
        // The selection box is shown only when there is a real choice; a single type is used
        // directly.
        if (dataTypes.length > 1) {
            BoxSelectDataType boxSelectDataType = new BoxSelectDataType(doc, dataTypes);
            boxSelectDataType.setVisible(true);
            Integer ret = boxSelectDataType.getObject();
            // Closing the selection box without a choice aborts creation.
            if (ret == null)
                return null;
            dataType = ret;
        } else
            dataType = dataTypes[0];

        LogTypeDefine typeDefine = doc.getLogicalManager().getLogTypeDefine(dataType);
        if (typeDefine == null)
            return null;

        Logical log;
        try {
            // Any exception, such as a class without a usable no-argument constructor, is logged
            // and yields null.
            log = typeDefine.getLogClass().getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Loggeur.log(e);
            return null;
        }
        
        CmdCreateLogForm cmdAdd = new CmdCreateLogForm(doc, log);
        // The logical is added before the form opens, so the form edits a document member; no undo
        // entry exists yet.
        cmdAdd.firstdo();
        
        CmdEditLogForm cmd = new CmdEditLogForm(doc, log);
        cmd.setDisplayFormAsDialog(true);
        // Cancelling the form reverses the addition, so nothing stays in the document.
        cmd.setCancelAction(() -> cmdAdd.undo());
        // Saving groups the addition and the edit, so a single undo removes the new logical
        // entirely.
        cmd.setSaveAction(() -> {
            CmdArray cmds = new CmdArray(doc);
            cmds.add(cmdAdd);
            cmds.add(cmd);
            cmdRegister.addCommandUndo(doc, cmds);
        });
        cmd.firstdo();

        // Returns null after a cancel, otherwise the created and saved logical.
        if (cmd.isCanceled())
            return null;
       return log;
    }

    /**
     * Selection dialog with one button per offered data type. A button shows the type's name and
     * icon and, when pressed, stores its type as the selected object.
     */
    static class BoxSelectDataType extends BoxSelectObject<Integer> {

        public class ManagerButtonDataType extends ManagerButton<Integer> {

            private final Document _doc;

            public ManagerButtonDataType(Document doc, BoxSelectObject<Integer> selectionDialog, Integer object) {
                super(selectionDialog, object);
                _doc = doc;
            }

            @Override
            public String getTextBtn() {
                return _doc.getLogicalManager().getTypeName(_objButton);
            }

            @Override
            public Icon getIcon() {
                return _doc.getLogicalManager().getLogTypeDefine(_objButton).getIcon();
            }

            @Override
            public void doAction() {
                setObject(_objButton);
            }
        }

        /**
         * Constructeur
         *
         * @param doc Document associe
         * @param dataTypes types proposes a la selection
         */
        public BoxSelectDataType(Document doc, int... dataTypes) {
            super(doc, CvtCollections.toIntergerList(dataTypes));
        }

        @Override
        public ManagerButton<Integer> createManagerButton(Document doc, BoxSelectObject<Integer> selectBox, Integer object) {
            return new ManagerButtonDataType(doc, selectBox, object);
        }

        @Override
        public String getTitle() {
            return ResCvt.getString("MENU_OBJECT_NEW");
        }

        @Override
        public String getSelectionLabel() {
            return ResCvt.getString("DLG_OBJECT_TYPE_SELECTION");
        }
    }
}
