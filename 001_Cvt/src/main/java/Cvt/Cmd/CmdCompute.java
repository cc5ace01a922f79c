package Cvt.Cmd;

import Computation.Bank.CmdCreateNewCAInBank;
import Computation.Case.CaseAnalysis;
import Computation.ComputeHolderError;
import Computation.ComputeManager;
import Computation.EngineManager;
import Computation.Ihm.ActionContainerSeriesWithResultDisplayer;
import Computation.ResultDisplayableAction;
import Computation.ResultDisplayer;

import Cvt.Appl;
import Cvt.Box.BoxWaiting;
import Cvt.Document;
import Cvt.Events.ApplPublisher;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Res.ResCvt;

import Util.Action.Action;
import Util.Action.ActionAdapter;
import Util.Action.StoppableThread;
import Util.CvtDesktop;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.awt.Component;
import java.awt.Window;

/**
 * Commande de lancement d'un calcul dans le mode géré par les transactions
 */
public abstract class CmdCompute extends Command {
    /**
     * Composant qui sera parent des boites de dialogue
     */
    protected final Window _parent;
    /**
     * Le gestionnaire de calcul
     */
    private final ComputeManager _computeManager;

    /**
     * Le cas de destination dans la banque de cas
     */
    private CaseAnalysis _caDest;

    /**
     * Le cas contenant les paramètres courants, les données d'entrée,
     * les résultats seront la cible du calcul. C'est un cas temporaire pour la commande
     */
    private CaseAnalysis _caCompute;

    /** indique si l'action de calcul reste bloquante */
    private boolean _blocking = false;

    /** indique si les options doivent être mises à jours  au moment du calcul à partir du
     * docoptions de la section logique du document de travail
     */
    private boolean _updateOptionsFromDoc = true;

    /**
     * condition de démarrage du conteneur d'actions du calcul
     */
    private boolean _condToStart = true;

    /** Nom du cas de destination. Si null, le nom est demandé */
    private String _caDestName = null;

    /**
     * CONSTRUCTEUR complet
     */
    public CmdCompute(Document doc, Window parent, CaseAnalysis caCompute,
                      CaseAnalysis caDest) {
        super(doc);
        _computeManager = doc.getAppl().getComputeManager();
        _parent = parent;
        _caCompute = caCompute;
        _caDest = caDest;
    }
    /**
     * CONSTRUCTEUR
     */
    public CmdCompute(Document doc, Window parent, CaseAnalysis caDest) {
        this(doc,parent,null,caDest);
    }

    public CmdCompute(Document doc, Window parent) {
        this(doc,parent,null);
    }

    public CmdCompute(Document doc) {
        this(doc,null,null);
    }
    public CmdCompute(Document doc, CaseAnalysis caDest) {
        this(doc,null, caDest);
    }

    /**
     * indique si l'action de calcul est bloquant ou asynchrone
     */
    public void setBlocking(boolean blocking) {
        _blocking = blocking;
    }

    /**
     * indique si les options du caseAnalysis doivent être mises à jours à partir
     * du DocOptions de la section du document de travail (default true)
     */
    public void setUpdateOptionsFromDoc(boolean update) {
        _updateOptionsFromDoc = update;
    }

    /**
     * Définit le nom de la sauvegarde du caseAnalysis de destination
     */
    public void setCADestName(String caDestName){
        _caDestName = caDestName;
    }

    public boolean getUpdateOptionsFromDoc() {
        return _updateOptionsFromDoc;
    }
    /**
     * definit la condition de démarrage du conteneur d'actions du calcul
     */
    public void setCondToStart(boolean start) {
        _condToStart = start;
    }

    /**
     * retourne le cas de destination
     */
    public CaseAnalysis getCADest() {
        return _caDest;
    }

    /**
     * Modifie le cas de destination (A appeler en demande expresse &
     * avant firstdo!
     */
    public void setCADest(CaseAnalysis ca) {
        _caDest = ca;
    }

    /**
     * definit le cas de travail pour le calcul (à appeler en demande expresse &
     * avant firstdo!
     */
    public void setCACompute(CaseAnalysis ca) {
        _caCompute = ca;
    }

    public CaseAnalysis getCACompute() {
        return _caCompute;
    }
    /**
     * A single waiting box is shared by every compute command and rebuilt only when the
     * application reports that a refresh is needed.
     */
    private  static BoxWaiting __boxWaiting = null;
    protected static int       _codeRefreshBoxWaiting = -1;

    protected BoxWaiting getBoxWaiting() {
        Appl appl = _doc.getAppl();
        // The refresh code is stored after rebuilding, so the box is recreated only once per
        // change of the application's refresh code.
        if (appl.needRefresh(__boxWaiting, _codeRefreshBoxWaiting)) {
            __boxWaiting = new BoxWaiting(_parent,
                                          ResCvt.getString("DLG_COMPUTE_PREPARE_TITLE"),
                                          ResCvt.getString("DLG_WAITING_PLEASE"), false);
            _codeRefreshBoxWaiting = appl.getCodeRefresh();
        }

        return __boxWaiting;
    }

    /**
     * on cherche à se connecter à la banque de cas
     */
    public void firstdo() {
        // cmdCreateCA stays null unless a new destination case is created here, so the failure
        // paths below only undo a creation this call performed itself.
        CmdCreateNewCAInBank cmdCreateCA = null;
        if (_caDest == null) {

            // The bank's default case is reused only when no computation is running for this
            // document, so a running computation never gets its destination taken over by a second
            // one.
            if (_computeManager.getUseDefaultBank() && _computeManager.getNbRunningActions(_doc) == 0) {
                _caDest = _doc.getResultBank().getDefaultCaseAnalysis(getEngineID());
                // A default case that is still loading is dropped and a new case is created in its
                // place.
                if (_caDest != null && _caDest.isLoading()) {
                    // le résultat n'es pas encore chargé, on ne peut pas l'utiliser
                    // comme valeur de destination
                    _caDest = null;
                }
            }
        }
        /*
        * Si aucun cas d'études n'a été défini, il faut créer un nouveau cas
        * d'étude dans la banque de cas
        */
        if (_caDest == null) {
            cmdCreateCA = new CmdCreateNewCAInBank(_doc, getEngineID());
            cmdCreateCA.setName(_caDestName);
            cmdCreateCA.firstdo();
            // If creating the case has no effect (for example the name prompt is declined when
            // _caDestName is null), the command ends without effect and nothing else is prepared.
            if (cmdCreateCA.noEffect()) {
                Loggeur.log(Loggeur.WARNING,
                            "CmdCompute : no Destination Case");
                withoutEffect = true;
                return;
            }

            _caDest = cmdCreateCA.getCaseAnalysis();
        }

        // From here on a destination case always exists: either it was given, reused from the
        // bank, or just created.
        assert _caDest != null;
        /*
        * on clone l'état du cas d'études dans le caseAnalysis de travail afin de faciliter
        * la création de l'action en lui donnant toutes les données d'entrée et
        * de sortie qui seront utilisées dans le calcul.
        */
        if (_caCompute == null) {
            // The working case is built only when none was supplied; it takes the destination's
            // type, name and parameters so the action sees the same inputs.
            EngineManager engine = ComputeManager.getEngine(getEngineID());
            _caCompute = engine.createEmptyCaseAnalysis(_caDest.getCAType());
            _caCompute.setName(_caDest.getName());
            _caCompute.getParams().copy(_caDest.getParams(), false);
        }

        // The document options are copied after the destination's parameters, so the document's
        // values take precedence when the update is enabled.
        if (_updateOptionsFromDoc) {
            _caCompute.getParams().copy(_doc.getDocOptions(), true);
        }

        CreateActionThread th = new CreateActionThread(ResCvt.getString("DLG_COMPUTE_PREPARE_TITLE"));
        // In console mode there is no waiting box, so the action is built synchronously on the
        // calling thread.
        if (CvtDesktop.isConsoleMode()) {
            th.run();
        }else {
            BoxWaiting waitBox = getBoxWaiting();
            // If the shared waiting box is already on screen, showing it modally a second time is
            // avoided and the action is built directly.
            if (!waitBox.isVisible()) {
                waitBox.setAction(th);
                waitBox.DoModal();
                waitBox.dispose();
            } else {
                // la boite d'attente est déjà affichée : création directe de l'action
                th.run();
            }
        }
        Action action = th.getAction();

        // A null action means building failed; the case created above is undone and the temporary
        // case is released so its logicals stay unattached.
        if (action == null) {
            Loggeur.log(Loggeur.WARNING, "CmdCompute : Action is null");
            if (cmdCreateCA != null) {
                cmdCreateCA.undo();
            }
            withoutEffect = true;
            clearTmpCase();
            return;
        }
        // Console mode always waits for the end of the computation; a false result is treated as
        // an interruption and rolled back like a creation failure.
        if (CvtDesktop.isConsoleMode()) {
            boolean ret = ComputeManager.launchActionAndWait(_doc, action);
            if (!ret) {
                Loggeur.log(Loggeur.WARNING, "CmdCompute : Interruption");
                if (cmdCreateCA != null) {
                     cmdCreateCA.undo();
                }
                withoutEffect = true;
                clearTmpCase();
                return;
            }
        }else {
            // The displayer is set on the whole action only when the action can hold one.
            ResultDisplayer displayer = getResultDisplayer(_doc, _caCompute, _caDest);

            if (action instanceof ResultDisplayableAction) {
                ( (ResultDisplayableAction) action).setResultDisplayer(displayer);
            }
            // Outside console mode the computation is awaited only when blocking is requested;
            // otherwise it is queued with the compute manager and firstdo returns at once.
            if (_blocking) {
                boolean ret = ComputeManager.launchActionAndWait(_doc, action);
                if (!ret) {
                    Loggeur.log(Loggeur.WARNING, "CmdCompute : Interruption");
                    if (cmdCreateCA != null) {
                        cmdCreateCA.undo();
                    }
                    withoutEffect = true;
                    clearTmpCase();
                    return;
                }
            } else {
                _computeManager.addAction(_doc, action);
            }
        }
        _doc.setModified(true);
        refresh();
    }
    /**
     * Nettoie les structures en mémoires liées au calcul
     */
    private void clearTmpCase() {
        // Nothing to release if no working case was ever built.
        if (_caCompute == null) {
            return;
        }
         /*
          * Il faut déconnecter les logicals de ce document de travail afin de ne
          * pas créer de fuites mémories
          */
         _caCompute.clearConnectionMap();
         _caCompute.clearResults();
         // Every format logical of the parameters is detached; returning true lets the walk reach
         // all of them.
         _caCompute.getParams().compilFormat(new FormatLogsCompiler() {
                 public boolean action(FormatLogicals lf) {
                     if (lf != null) {
                          lf.detachs();
                      }
                     return true;
                 }
             });
    }

    /**
     * Retourne l'identifiant du moteur pour lequel est tournée la commande
     */
    protected abstract String getEngineID();

    /**
     * retourne une instance de ResultDisplayer
     */
    protected abstract ResultDisplayer getResultDisplayer(Document doc,
            CaseAnalysis caCompute, CaseAnalysis caDest);

    /**
     * La classe de gestion des messages d'erreur
     */
    protected class CmdComputeHolderError
            extends ComputeHolderError {
        public CmdComputeHolderError() {
        }

        protected void showMessage(GRIFMessages msgs) {
            GRIFMessagesBox.showMessages(_parent, msgs, null);
        }

        /**
         * GrifException messages are shown only when there are any; other exceptions are always
         * logged and shown with their message.
         */
        public void addException(Exception e) {
            GRIFMessages msgs = new GRIFMessages();
            if (e instanceof GrifException) {
                ( (GrifException) e).addYourMessages(msgs);

                if (!msgs.isEmpty()) {
                    showMessage(msgs);
                }
            } else {
                Loggeur.log(e);
                msgs.addError(e.getMessage());
                showMessage(msgs);
            }
        }
    }

    /**
     * Crée l'action du calcul
     */
    protected Action createActionCompute(Document doc,
                                         ComputeManager computeManager,
                                         CaseAnalysis caCompute,
                                         CaseAnalysis caDest) {
        return computeManager.createActionCompute(doc, computeManager,
                caCompute, caDest,
                new CmdComputeHolderError());
    }

    /**
     * crée l'action du parse de la liste des résultats
     */
    protected Action createActionParse(Document doc,
                                       ComputeManager computeManager,
                                       CaseAnalysis caCompute,
                                       CaseAnalysis caDest) {
        return computeManager.createActionParse(caCompute,
                                                doc.getLogicalManager().getComputeHelper(),
                                                new CmdComputeHolderError());

    }

    /**
     * crée l'action de sauvegarde des résultats
     */
    protected Action createActionSave(Document doc,
                                      ComputeManager computeManager,
                                      Component parentComponent,
                                      CaseAnalysis caCompute,
                                      CaseAnalysis caDest) {
         return computeManager.createActionSave(doc, parentComponent, caCompute,
                                                caDest,
                                                new CmdComputeHolderError(),
                                                null);
    }

    /**
     * crée le container de la liste des actions
     */
    protected final ActionContainerSeriesWithResultDisplayer createActionContainer(
            String name) {
        return new ActionContainerSeriesWithResultDisplayer(name) {
            // Read each time the container is about to start, so setCondToStart can still hold
            // back or release an already queued calculation.
            public synchronized boolean conditionToStart() {
                return _condToStart;
            }
        };
    }

    /**
     * Crée l'action correspondant au calcul pour le caseAnalysis spécifié dans lequel
     * les résultats seront rangés
     */
    protected Action createAction(final Document doc,
                                  ComputeManager computeManager,
                                  Component parentComponent,
                                  CaseAnalysis caCompute,
                                  CaseAnalysis caDest) {
        Action actionCompute = createActionCompute(doc, computeManager,
                caCompute, caDest);

        // Without a compute action no series is built and null is returned, which firstdo treats
        // as a failure.
        if (actionCompute == null) {
            return null;
        }

        Action actionParse = createActionParse(doc, computeManager, caCompute,
                caDest);
        Action actionSave = createActionSave(doc, computeManager,
                parentComponent, caCompute, caDest);

        ActionContainerSeriesWithResultDisplayer actionComputeSeries =
                createActionContainer(actionCompute.getActionName());

        // Order matters: compute, then parse the results, then save them, then notify.
        actionComputeSeries.addAction(actionCompute);
        actionComputeSeries.addAction(actionParse);
        actionComputeSeries.addAction(actionSave);

        ResultDisplayer displayer = getResultDisplayer(doc, caCompute, caDest);

        if (displayer != null) {
            actionComputeSeries.setResultDisplayer(displayer);

        }


        // Last step of the series; it publishes the end of the calculation with the working case
        // read when it runs.
        actionComputeSeries.addAction(new ActionAdapter("NotifyResult") {
            protected boolean doAction() {
                ApplPublisher.getInstance().
                notifyComputationFinished(doc, getCACompute());
                return true;
            }
        });
        return actionComputeSeries;
    }

    /** le calcul n'est pas annulable */
    public boolean isUndoable() {
        return false;
    }

    /** rien à faire puisque c'est non réversible */
    public void redo() {

    }

    /** rien à faire puisque c'est non annulable */
    public void undo() {
    }

    /**
     * Builds the action through run(); firstdo either runs it directly or hands it to the waiting
     * box, then reads getAction().
     */
    private class CreateActionThread
            extends StoppableThread {
        private Action _action;

        public CreateActionThread(String name) {
            super(name);
        }

        public void run() {
            _action = createAction(_doc, _computeManager, _parent, _caCompute,
                                   _caDest);
        }

        public Action getAction() {
            return _action;
        }
    }
}
