/*
 * Edits a spare-part resource block through a modal dialog as an undoable command. toDlg saves the
 * block's Name, ID, AutoName, supply type and ten format-logical properties, and gives the dialog
 * their formatted text. The exception is the stock reservoir, which it passes as a logical. If the
 * user accepts, fromDlg wraps each edited text in a new FormatLogicals. It compiles nine of them
 * as expressions and the reservoir as a component reference. myRedo and undo swap the two property
 * sets inside a willBeModified/modified pair and move user registration between the old and new
 * format-logical lists. The dialog and compile helper are static and shared by all instances.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petro.Box.OBoxEditSpare;
import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OToolBlocRessourceSpare;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Edition d'une piece de rechange
 */
public class OCmdEditSpare extends Command {
    /**
     * Logical being edited, resolved from the tool through the document mediator in the
     * constructor.
     */
    protected OLogBlocRessourceSpare log;            // attribut en cours
    /**
     * The ten old format-logical properties collected in toDlg; the supply type is not among them
     * because it is an enum.
     */
    protected Collection<FormatLogicals> oldFormatLogicals;
    /**
     * Filled by fromDlg with the nine expression logicals followed by the reservoir reference.
     */
    protected Collection<FormatLogicals> newFormatLogicals;
    /**
     * Secondary commands the dialog may queue; undone on cancel and on undo, replayed on redo.
     */
    protected CmdArray               cmds;            // Commandes secondaires

    /* Attributs ... */
    protected String oldName;
    protected String newName;
    /**
     * Kept as a primitive and wrapped in CvtLong when written back.
     */
    protected long   oldId;
    protected long   newId;
    /**
     * Kept as a primitive and wrapped in CvtBool when written back.
     */
    protected boolean   oldAutoName;
    protected boolean   newAutoName;

    protected FormatLogicals oldInitStock;
    protected FormatLogicals newInitStock;
    protected FormatLogicals oldCost;
    protected FormatLogicals newCost;
    protected FormatLogicals oldStorageCost;
    protected FormatLogicals newStorageCost;
    /**
     * Enum value copied straight between block and dialog, never compiled and never in the user
     * lists.
     */
    protected OLogBlocRessourceSpare.SupplyType oldAskSupply;
    protected OLogBlocRessourceSpare.SupplyType newAskSupply;
    protected FormatLogicals oldMinParts;
    protected FormatLogicals newMinParts;
    protected FormatLogicals oldSupplyDelay;
    protected FormatLogicals newSupplyDelay;
    protected FormatLogicals oldSupplyPeriodTau;
    protected FormatLogicals newSupplyPeriodTau;
    protected FormatLogicals oldSupplyPeriodTheta;
    protected FormatLogicals newSupplyPeriodTheta;
    protected FormatLogicals oldOnStockMinParts;         // seuil appro auto
    protected FormatLogicals newOnStockMinParts;         // seuil appro auto
    protected FormatLogicals oldOnStockDelay;            // delai appro auto
    protected FormatLogicals newOnStockDelay;            // delai appro auto
    protected FormatLogicals oldOnStockSpare;            // reservoir pour l'approvisionnement Auto
    protected FormatLogicals newOnStockSpare;            // reservoir pour l'approvisionnement Auto

    // constructeur
    public OCmdEditSpare(final Document doc, final OToolBlocRessourceSpare spare) {
        super(doc);
        // Logique a modifier
        this.log = (OLogBlocRessourceSpare) doc.getMediator().getLogical(spare);
        this.oldFormatLogicals = new ArrayList<FormatLogicals>();
        this.newFormatLogicals = new ArrayList<FormatLogicals>();
        this.cmds = new CmdArray(doc);
    }

    // obtient une boite de dialogue de propri√©t√©
    protected static OBoxEditSpare dlg         = null;
    /**
     * -1 means no dialog built yet, so the first call always creates one.
     */
    protected static int           codeRefresh = -1;

    /**
     * Same caching rule as the piquage command: a new dialog is built only when appl.needRefresh
     * reports the cached one stale.
     */
    protected OBoxEditSpare getDlg() {
        final Appl appl = this._doc.getAppl();
        if(appl.needRefresh(dlg, codeRefresh)) {
            dlg = new OBoxEditSpare(appl.getCurrentModal());
            codeRefresh = appl.getCodeRefresh();
        }
        return dlg;
    }

    @Override
    public boolean isUndoable() {
        return true;
    }

    @Override
    public void firstdo() {
        final OBoxEditSpare dlgSpare = this.getDlg();
        this.toDlg(dlgSpare);
        // As in the piquage command, cancel undoes cmds; nothing the dialog queued in them stays
        // applied.
        if(!dlgSpare.DoModal()) {
            this.cmds.undo();
            this.withoutEffect = true;
            return;
        }
        this.fromDlg(dlgSpare);
        this.myRedo();
    }

    // transfert des valeurs - DIALOG
    protected void toDlg(final OBoxEditSpare dlg) {
        // The old name comes from getExport, but undoProperties writes it back under the Name
        // property.
        this.oldName = this.log.getExport();
        dlg.setName(this.oldName);
        this.oldId = this.log.getLongProperty("ID");
        dlg.setId(this.oldId);
        this.oldAutoName = this.log.getBoolProperty("AutoName");
        dlg.setAutoName(this.oldAutoName);
        this.oldInitStock = this.log.getFLProperty("InitStock");
        // The dialog works on text only; the original FormatLogicals objects stay here for undo.
        dlg.initStock = this.oldInitStock.getFormatedText();
        this.oldCost = this.log.getFLProperty("Cost");
        dlg.cost = this.oldCost.getFormatedText();
        this.oldStorageCost = this.log.getFLProperty("StorageCost");
        dlg.storageCost = this.oldStorageCost.getFormatedText();
        this.oldAskSupply = dlg.askSupply = (OLogBlocRessourceSpare.SupplyType) this.log.getProperty("AskSupplyCal");
        this.oldMinParts = this.log.getFLProperty("MinParts");
        dlg.minParts = this.oldMinParts.getFormatedText();
        this.oldSupplyDelay = this.log.getFLProperty("TimeToSupply");
        dlg.supplyDelay = this.oldSupplyDelay.getFormatedText();
        this.oldSupplyPeriodTau = this.log.getFLProperty("SupplyPeriod");
        dlg.supplyPeriodTau = this.oldSupplyPeriodTau.getFormatedText();
        this.oldSupplyPeriodTheta = this.log.getFLProperty("SupplyPeriodTheta");
        dlg.supplyPeriodTheta = this.oldSupplyPeriodTheta.getFormatedText();
        this.oldOnStockMinParts = this.log.getFLProperty("OnStockMinParts");
        dlg.onStockMinParts = this.oldOnStockMinParts.getFormatedText();
        this.oldOnStockDelay = this.log.getFLProperty("OnStockDelay");
        dlg.onStockDelay = this.oldOnStockDelay.getFormatedText();
        this.oldOnStockSpare = this.log.getFLProperty("OnStockSpare");
        // The reservoir goes to the dialog as its first referenced logical, not as text; fromDlg
        // turns the selection back into a name.
        dlg.onStockSpare = this.oldOnStockSpare.getFirstLogical();

        // These ten objects are the ones whose users are removed on redo and restored on undo.
        this.oldFormatLogicals.add(this.oldInitStock);
        this.oldFormatLogicals.add(this.oldCost);
        this.oldFormatLogicals.add(this.oldStorageCost);
        this.oldFormatLogicals.add(this.oldMinParts);
        this.oldFormatLogicals.add(this.oldSupplyDelay);
        this.oldFormatLogicals.add(this.oldSupplyPeriodTau);
        this.oldFormatLogicals.add(this.oldSupplyPeriodTheta);
        this.oldFormatLogicals.add(this.oldOnStockMinParts);
        this.oldFormatLogicals.add(this.oldOnStockDelay);
        this.oldFormatLogicals.add(this.oldOnStockSpare);

        // The dialog gets the logical, the data manager and cmds so it can run and record
        // secondary commands itself.
        dlg.setLog(this.log);
        dlg.setMng(this._doc.getLogicalManager());
        dlg.setOtherCommands(this.cmds);
    }

    private static OCompilHelper oCompil = null;

    /**
     * Unlike the piquage helper getter, this one does not call init; fromDlg initialises it before
     * use.
     */
    public static OCompilHelper getCompilHelper() {
        if(oCompil == null) {
            oCompil = new OCompilHelper();
        }
        return oCompil;
    }

    // transfert des valeurs - document
    protected void fromDlg(final OBoxEditSpare dlg) {
        this.newName = dlg.getName();
        this.newId = dlg.getId();
        this.newAutoName = dlg.isAutoName();
        // Each new FormatLogicals holds only the raw dialog text until the compile loops below
        // process it.
        this.newInitStock = new FormatLogicals(dlg.initStock);
        this.newCost = new FormatLogicals(dlg.cost);
        this.newStorageCost = new FormatLogicals(dlg.storageCost);
        this.newAskSupply = dlg.askSupply;
        this.newMinParts = new FormatLogicals(dlg.minParts);
        this.newSupplyDelay = new FormatLogicals(dlg.supplyDelay);
        this.newSupplyPeriodTau = new FormatLogicals(dlg.supplyPeriodTau);
        this.newSupplyPeriodTheta = new FormatLogicals(dlg.supplyPeriodTheta);
        this.newOnStockMinParts = new FormatLogicals(dlg.onStockMinParts);
        this.newOnStockDelay = new FormatLogicals(dlg.onStockDelay);
        // With no reservoir selected the text is empty. For example, a null selection gives
        // FormatLogicals(""), which the component loop skips but which is still added to
        // newFormatLogicals.
        this.newOnStockSpare = new FormatLogicals(dlg.onStockSpare == null ? "" : dlg.onStockSpare.getProperty("Name").toString());

        // Nine expression fields; the reservoir is kept apart because it is parsed as a component
        // reference.
        final List<FormatLogicals> lstExprs = new ArrayList<FormatLogicals>();
        lstExprs.add(this.newInitStock);
        lstExprs.add(this.newCost);
        lstExprs.add(this.newStorageCost);
        lstExprs.add(this.newMinParts);
        lstExprs.add(this.newSupplyDelay);
        lstExprs.add(this.newSupplyPeriodTau);
        lstExprs.add(this.newSupplyPeriodTheta);
        lstExprs.add(this.newOnStockMinParts);
        lstExprs.add(this.newOnStockDelay);
        final List<FormatLogicals> lstComponents = new ArrayList<FormatLogicals>();
        lstComponents.add(this.newOnStockSpare);

        final OCompilHelper oCompiler = getCompilHelper();
        // Points the shared helper at this document's manager and this block before either parsing
        // pass.
        oCompiler.init(this._doc.getLogicalManager(), this.log);
        // compilation des expressions
        oCompiler.setParsingType(OCompilHelper.EXPRPARSING);
        oCompiler.setTarget(1);
        for(final FormatLogicals fl : lstExprs) {
            // Null or blank fields are left uncompiled. For example, an empty cost field keeps a
            // FormatLogicals with empty text.
            if(fl != null && fl.getText() != null && !fl.getText().isEmpty())
                oCompiler.action(fl);
        }
        // compilation des references de composants
        oCompiler.setParsingType(OCompilHelper.COMPONENTPARSING);
        oCompiler.setTarget(1);
        for(final FormatLogicals fl : lstComponents) {
            if(fl != null && fl.getText() != null && !fl.getText().isEmpty())
                oCompiler.action(fl);
        }
        // Every new logical, compiled or not, joins the list that myRedo registers as users.
        this.newFormatLogicals.addAll(lstExprs);
        this.newFormatLogicals.addAll(lstComponents);
    }

    private void myRedo() {
        final DataManager dataManager = this._doc.getLogicalManager();
        final LogEvent evt = new LogEvent(this.log, true);
        // Here modified is signalled after the properties change and before the user lists are
        // updated.
        dataManager.willBeModified(evt);
        this.redoProperties();
        dataManager.modified(evt);
        FormatLogicals.delUsers(this.oldFormatLogicals);
        FormatLogicals.addUsers(this.newFormatLogicals);
        this._doc.setModified(true);
        this.refresh();
    }

    @Override
    public void undo() {
        // Secondary commands are reverted before the block's own properties and users.
        this.cmds.undo();
        final DataManager dataManager = this._doc.getLogicalManager();
        final LogEvent evt = new LogEvent(this.log, true);
        dataManager.willBeModified(evt);
        this.undoProperties();
        dataManager.modified(evt);
        FormatLogicals.delUsers(this.newFormatLogicals);
        FormatLogicals.addUsers(this.oldFormatLogicals);
        this._doc.setModified(true);
        this.refresh();
    }

    @Override
    public void redo() {
        // Properties and users are reapplied first, then the secondary commands are replayed.
        this.myRedo();
        this.cmds.redo();
    }

    protected void undoProperties() {
        this.log.setProperty("Name", this.oldName);
        // ID and AutoName are stored as bean wrappers, so the saved primitives are wrapped again
        // on each write.
        this.log.setProperty("ID", new CvtLong(this.oldId));
        this.log.setProperty("AutoName", new CvtBool(this.oldAutoName));
        this.log.setProperty("InitStock", this.oldInitStock);
        this.log.setProperty("Cost", this.oldCost);
        this.log.setProperty("StorageCost", this.oldStorageCost);
        this.log.setProperty("MinParts", this.oldMinParts);
        this.log.setProperty("AskSupplyCal", this.oldAskSupply);
        this.log.setProperty("TimeToSupply", this.oldSupplyDelay);
        this.log.setProperty("SupplyPeriod", this.oldSupplyPeriodTau);
        this.log.setProperty("SupplyPeriodTheta", this.oldSupplyPeriodTheta);
        this.log.setProperty("OnStockMinParts", this.oldOnStockMinParts);
        this.log.setProperty("OnStockDelay", this.oldOnStockDelay);
        this.log.setProperty("OnStockSpare", this.oldOnStockSpare);
    }

    protected void redoProperties() {
        this.log.setProperty("Name", this.newName);
        this.log.setProperty("ID", new CvtLong(this.newId));
        this.log.setProperty("AutoName", new CvtBool(this.newAutoName));
        this.log.setProperty("InitStock", this.newInitStock);
        this.log.setProperty("Cost", this.newCost);
        this.log.setProperty("StorageCost", this.newStorageCost);
        this.log.setProperty("MinParts", this.newMinParts);
        this.log.setProperty("AskSupplyCal", this.newAskSupply);
        this.log.setProperty("TimeToSupply", this.newSupplyDelay);
        this.log.setProperty("SupplyPeriod", this.newSupplyPeriodTau);
        this.log.setProperty("SupplyPeriodTheta", this.newSupplyPeriodTheta);
        this.log.setProperty("OnStockMinParts", this.newOnStockMinParts);
        this.log.setProperty("OnStockDelay", this.newOnStockDelay);
        this.log.setProperty("OnStockSpare", this.newOnStockSpare);
    }

}
