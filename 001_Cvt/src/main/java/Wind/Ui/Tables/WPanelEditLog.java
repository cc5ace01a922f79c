/*
 * Abstract base for the wind log table panels. A subclass supplies a data type through
 * getDataType, which createModelLog uses to build the table model, and a blank log through
 * createNewLog, which addAction uses. The add, edit, remove and GPS-pick actions each run a
 * command at once. That command then goes onto the model's command register as an undo step, and
 * the table is refreshed. updateActions sets toolbar visibility on each call: the pick-GPS button
 * is shown only for data types listed in logWithStaticLocation, and the two inibate flags hide the
 * edit and add buttons.
 */
package Wind.Ui.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Ctrl.ToolBar.CvtJToolBarAlignBuilder;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Logical.DataManagerTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;
import Cvt.TableLog.Action.RemoveAction;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.ModelTableLogFromDefine;
import Cvt.TableLog.PanelEditLogWithUsers;

import Wind.Cmd.CmdCreateLogForm;
import Wind.Cmd.CmdEditLogForm;
import Wind.Doc.WDoc;
import Wind.GPS.GPSViewInteractUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import lombok.Setter;

public abstract class WPanelEditLog extends PanelEditLogWithUsers {

    /**
     * Defaults to false, so registerDocListener does nothing unless this is set to true before
     * that method runs.
     */
    @Setter
    private boolean docListener = false;
    /**
     * Both inibate flags only hide the matching toolbar button in updateActions; they do not
     * disable the action itself.
     */
    @Setter
    private boolean inibateDelegatedEdition = false;
    @Setter
    private boolean inibateDelegatedCreation = false;

    /**
     * One key is used to declare the pick action, look up its button, enable it and place it in
     * the mid toolbar section.
     */
    protected static final String ACTION_PICK_GPS = "ACTION_PICK_GPS";

    // Data types whose logs carry a fixed GPS location that can be picked on the map
    static Set<Integer> logWithStaticLocation = Set.of(604, 615, 617);

    /**
     * Resolves the key to an icon through ResIcon, so "CF" or "WTG" becomes the panel's icon.
     */
    protected WPanelEditLog(Appl appl, String icoKey) {
        this(appl, ResIcon.getIcon(icoKey));
    }

    protected WPanelEditLog(Appl appl, Icon icon) {
        super(appl);
        _icon = icon;
    }

    protected abstract int getDataType();

    @Override
    protected void createModelLog() {
        m_modelLog = new ModelTableLogFromDefine(m_appl, DataManagerTypes.WIND, getDataType());
    }

    @Override
    protected void registerDocListener() {
        if (this.docListener) {
            super.registerDocListener();
        }
    }

    @Override
    protected JPanel createButtonsPanel() {
        JPanel ret = super.createButtonsPanel();

        final AbstractButton pickLocationBtn = getButton(ACTION_PICK_GPS);
        // A direct subclass names the button after itself, such as "WPanelEditWTG". A deeper
        // subclass uses its parent's name plus the key, such as "WPanelEditWTG.ACTION_PICK_GPS".
        pickLocationBtn.setName(getClass().getSuperclass() == WPanelEditLog.class ? getClass().getSimpleName()
                        : getClass().getSuperclass().getSimpleName() + "." + ACTION_PICK_GPS);
        // Shown here, but updateActions sets this visibility again from the data type.
        pickLocationBtn.setVisible(true);
        final AbstractButton displayBtn = getButton("DisplaySelection");
        displayBtn.setVisible(false);
        ((CvtJXTableLog) getTable()).setDisplaySelection(true);

        return ret;
    }

    @Override
    protected void createActions() {
        super.createActions();
        declareAction(ACTION_PICK_GPS, createEditPickGPSAction());
        // Removal also deletes details; afterwards a full data-changed event makes the table
        // re-read every row.
        declareAction("ACTION_REMOVE", new RemoveAction(this) {
            @Override
            protected boolean withDeleteDetails() {
                return true;
            }

            @Override
            protected void actionPerformed(Component parent, Document doc, List<Logical> logicals) {
                super.actionPerformed(parent, doc, logicals);
                WPanelEditLog.this.getModel().fireTableDataChanged();
            }

        });
    }

    @Override
    protected final GrifAbstractAction createAddAction() {
        return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {

            @Override
            public void actionPerformed(ActionEvent e) {
                addAction();
            }
        };
    }

    @Override
    protected GrifAbstractAction createEditAction() {
        return new GrifAbstractAction("GLOBAL_EDIT", ResIcon.getIcon("Global.Edit"), KeyStroke.getKeyStroke("alt ENTER")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                editAction();
            }
        };
    }

    protected GrifAbstractAction createEditPickGPSAction() {
        return new GrifAbstractAction("GLOBAL_COORDINATE_PICKER", ResIcon.getIcon("MAP_INDICATOR")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                pickLocationAction();
            }
        };
    }

    @Override
    protected void addMidActions(CvtJToolBarAlignBuilder builder) {
        super.addMidActions(builder);
        builder.addMidAction(ACTION_PICK_GPS);
    }

    @Override
    public void updateActions(boolean fromRowSelectionListener, int nbRowSelected, boolean modificationAllowed) {
        super.updateActions(fromRowSelectionListener, nbRowSelected, modificationAllowed);
        // The visibility and enabling of the pick button both follow from whether this panel's
        // data type is in the set.
        final boolean pickLocationEnable = logWithStaticLocation.contains(getDataType());
        if (getButton(ACTION_PICK_GPS) != null) {
            getButton(ACTION_PICK_GPS).setVisible(pickLocationEnable);

        }

        // Enabled only when modification is allowed, exactly one row is selected and the type has
        // a static location. Selecting two rows, for example, disables it.
        enableAction(ACTION_PICK_GPS, modificationAllowed && nbRowSelected == 1 && pickLocationEnable);

        if (this.inibateDelegatedEdition && getButton("ACTION_EDIT") != null) {
            getButton("ACTION_EDIT").setVisible(false);
        }

        if (this.inibateDelegatedCreation && getButton("ACTION_ADD") != null) {
            getButton("ACTION_ADD").setVisible(false);
        }

    }

    /**
     * With no open document nothing happens. Otherwise the log is created at once, and a non-null
     * command is registered for undo. The row at index row count minus one is then reported as
     * inserted, so with 5 rows that is row 4.
     */
    protected void addAction() {
        Document doc = m_appl.getDocument();
        if (doc == null) {
            return;
        }
        Logical log = createNewLog();
        Command cmdCreate = createLog(doc, log);

        if (cmdCreate != null) {
            getModel().getCmdRegister().addCommandUndo(doc, cmdCreate);
            int r = getModel().getRowCount() - 1;
            getModel().fireTableRowsInserted(r, r);
        }

    }

    protected void pickLocationAction() {

        // The selected log and the current page are captured now, so the later callback saves to
        // them even if the selection changes.
        final WDoc doc = (WDoc) getDocument();
        final Logical log = getSelectedLog();

        final Page page = doc.getCurrentPage();
        // Saving is deferred to the callback that receives the picked point.
        GPSViewInteractUtil.pickLocation(m_appl, doc, page, pt -> {
            saveLocationAction(pt, doc, log, page);
        });
    }

    protected void saveLocationAction(Point2D pt, final WDoc doc, final Logical log, final Page page) {
        // A null point leaves the log, the GPS data and the views unchanged.
        if (pt == null) {
            return;
        }
        // The point is written into the "long" and "lat" properties. GPS positions for the page
        // are recomputed and all views redrawn before the commands become one undo step.
        CmdArray cmds = GPSViewInteractUtil.saveOnLogical(doc, log, pt, "long", "lat");
        doc.getGPSComputer()
           .reComputeAll(page);
        m_appl.getView()
              .updateAllView();

        getModel().getCmdRegister()
                  .addCommandUndo(getDocument(), cmds);
    }


    public abstract Logical createNewLog();

    /**
     * The returned command has already been executed by firstdo. Callers such as addAction and
     * WPanelEditWTG.xlsResultParse only register it for undo.
     */
    public Command createLog(Document doc, Logical log) {
        CmdCreateLogForm cmd = new CmdCreateLogForm(doc, log);
        cmd.firstdo();
        return cmd;
    }

    /**
     * The form opens as a dialog. The command is registered for undo only when its save action
     * runs. The method returns the command's isCanceled result.
     */
    protected boolean editAction() {
        CmdEditLogForm cmd = new CmdEditLogForm(getDocument(), getSelectedLog());
        cmd.setDisplayFormAsDialog(true);
        cmd.setSaveAction(() -> getModel().getCmdRegister()
                                          .addCommandUndo(getDocument(), cmd));
        cmd.firstdo();
        return cmd.isCanceled();
    }

    /**
     * These factories return null for find/replace, switch, multi-action, duplicate, save and
     * add-multiple.
     */
    @Override
    protected GrifAbstractAction createFindReplaceAction() {
        return null;
    }

    @Override
    protected GrifAbstractAction createSwitchAction() {
        return null;
    }

    @Override
    protected GrifAbstractAction createMultiActionAction() {
        return null;
    }

    @Override
    protected GrifAbstractAction createDuplicateAction() {
        return null;
    }

    @Override
    protected GrifAbstractAction createSaveAction() {
        return null;
    }

    @Override
    protected GrifAbstractAction createAddMultipleAction() {
        return null;
    }

}
