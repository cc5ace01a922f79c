/*
 * Edits a cell holding an OTabProfile in a DefaultBoxDialogExEditor whose content is an
 * EditProfileBox wrapping an OPanelEditTabProfile. initialiseDialogBox hands the box the data
 * manager, the logical and the profile. copyToCtrl then opens a new CmdArray and fills the inner
 * panel, and copyFromCtrl builds the new profile, which retrieveObjectFromDialogBox returns along
 * with its stored commands. Cancelling undoes the commands recorded during the edit.
 */
package Petro.Tables.Editors;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.TableLog.DefaultBoxDialogExEditor;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.TableCellEditorHelper;
import Cvt.TableLog.TableModelWithDataManager;

import Petro.Box.OPanelEditTabProfile;
import Petro.Doc.LogProp.OTabProfile;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Window;

import javax.swing.JDialog;

public class ProfileTableCellEditor
    extends DialogLogTableCellEditor
{
    public ProfileTableCellEditor(TableModelWithDataManager tablemodel)
    {
        super(tablemodel);
    }

    protected void initialiseDialogBox(Object value, Logical logical)
    {
        DefaultBoxDialogEx box = (DefaultBoxDialogEx)_dlg;
        EditProfileBox panel = (EditProfileBox)box.getPanel();
        panel.init(_tablemodel.getDataManager(), logical, (OTabProfile)value);
    }

    protected Object retrieveObjectFromDialogBox()
    {
        DefaultBoxDialogEx box = (DefaultBoxDialogEx)_dlg;
        EditProfileBox panel = (EditProfileBox)box.getPanel();
        // Commands are stored against the profile built in copyFromCtrl, which is the object
        // returned as the cell value.
        TableCellEditorHelper.getInstance().storeCommands(panel._profile,
            panel._cmds);
        return panel._profile;
    }

    protected JDialog createBox(Window win)
    {
        return new DefaultBoxDialogExEditor(win,
                                            new EditProfileBox(),
                                            this);
    }

    private class EditProfileBox
        extends BoxDialogEXPanel
    {
        private DataManager _mng;
        private Logical _log;
        private OPanelEditTabProfile _panel;
        /**
         * Commands recorded by the inner panel during one edit; a new array is created in each
         * copyToCtrl and undone by onCancel.
         */
        protected CmdArray _cmds;
        protected OTabProfile _profile;

        public void doCreate()
        {
            _panel = new OPanelEditTabProfile();
            _panel.doCreate();
            setPreferredSize(new Dimension(500, 200));
            add(_panel, new GBC(0, 0).setFill(GridBagConstraints.BOTH).
                setWeight(100, 100));
        }

        /**
         * Only stores the inputs; nothing reaches the controls until copyToCtrl, which needs _mng
         * to be set here first.
         */
        public void init(DataManager dataManager, Logical logical,
                         OTabProfile profile)
        {
            _mng = dataManager;
            _log = logical;
            _profile = profile;
        }

        public void copyToCtrl()
        {
            Document doc = _mng.getDoc();
            _cmds = new CmdArray(doc);
            _panel.init(_mng, _log, _profile, _cmds);
            _panel.copyToCtrl();
        }

        public void copyFromCtrl()
            throws DialogException
        {
            _panel.copyFromCtrl();
            // After this, _profile holds the panel's new profile rather than the one given to
            // init.
            _profile = _panel.getNewTabProfile();
        }

        public void onCancel()
        {
            _cmds.undo();
        }
    }
}
