/*
 * A view for editing and simulating this kind of document. It colours each page by its type and
 * reacts to mode changes by stopping or launching a simulation. It also builds simulation popup
 * menus that fire transitions of the exported net, runs two flow-consistency checks, shows
 * tooltips while simulating, and imports template documents into the current page. A launch runs
 * these steps in order: model check, export to a cached QDoc, launchSimul, initSimulation in a
 * waiting box, then startSimulation. Any failed step goes through errOnLaunchSimulation. The popup
 * menus and the checks read the simulator held by the document's PetroManager.
 */
package Petro;

import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifUIAction;
import Cvt.Appl;
import Cvt.Att.AttDomain;
import Cvt.Att.Attribut;
import Cvt.CentralizedMode;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdImportDocument;
import Cvt.Ctrl.EngineBoxWaiting;
import Cvt.Ctrl.EngineBoxWaitingWithNotes;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolNode;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.ToolsMode.ToolsMode;
import Cvt.Util.Templates.TemplateDocProvider;
import Cvt.Util.Templates.Tree.TemplateTreeNodeDoc;

import Petri.Doc.PLogTrans;
import Petri.Doc.PNetManager;
import Petri.SimulView;

import Petri12.Doc.QLogTrans;
import Petri12.Doc.QNetManager;
import Petri12.QDoc;
import Petri12.QView;
import Petri12.Simul.QLaunchSimuAction;

import Petro.Cmd.OCmdImportDocInSubSys;
import Petro.Computation.OComputeCache;
import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.OLogBloc;
import Petro.Doc.OLogBlocWithFlow;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Export.OExportPetri12Action;
import Petro.Res.ResPetro;
import Petro.Res.ResTransName;
import Petro.Simul.Data.SimDataOComponentWithAttributs;
import Petro.Simul.Data.SimDataOComponentWithFlow;
import Petro.Simul.OLaunchSimuAction;
import Petro.Simul.OSimulator;
import Petro.Templates.TemplateChoiceBox;
import Petro.Templates.TemplatePageType;
import Petro.Templates.TemplateTreeNodePetroDoc;

import Sentinel.CvtHasp;

import Util.Action.ActionAdapter;
import Util.Action.ActionStoppable;
import Util.Bean.CvtNumber;
import Util.Bean.CvtPair;
import Util.Exception.GrifException;
import Util.Exception.GrifUIException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.Txt.TextWrapper;
import Util.UniqFlag;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class OView extends SimulView {
	/**
	 * Sets the default background and contour colours; getBackground falls back to the superclass
	 * colour only when there is no document or no current page.
	 */
	public OView(Appl applArg) {
		super(applArg);
		this._viewBackground = Color.white;
		this._viewContour = new Color(30, 60, 60);
	}

	/**
	 * Pages of type 1000 get PROCESS_BACKGROUND; every other non-null page gets
	 * UTILITY_BACKGROUND.
	 */
	public final static Color PROCESS_BACKGROUND = Color.WHITE;
	public final static Color UTILITY_BACKGROUND = new Color(215, 240, 247);

	/**
	 * Uses the superclass colour when the view has no document or the document has no current
	 * page; otherwise it delegates to the static page-type rule, so the view and other callers of
	 * getBackGround pick the same colour.
	 */
	@Override
	public Color getBackground() {
		Document doc = this.getDocument();
		if (doc == null)
			return super.getBackground();
		
		Page pg = doc.getCurrentPage();
		if (pg == null)
			return super.getBackground();
	    return getBackGround(pg);
}
	
	
	/**
	 * Calcul de la couleur de fond d'un page selon son type
	 * @param page la page
	 * @return la couleur de fond
	 */
	public static Color getBackGround(Page page) {
		Color res;
		// A null page is logged at SEVERE and gets white instead of throwing, so callers may pass
		// an unchecked page.
		if (page == null) {
			Loggeur.log(Level.SEVERE, "Can't get bgColor of null page");
			res = Color.WHITE;
		} else if (page.getPageType() == 1000) {
			res = PROCESS_BACKGROUND;
		} else {
			res = UTILITY_BACKGROUND;
		}
	    return res;
	}
	
	/**
	 * Runs on each failed launch step in modeChanged. After the superclass handling of the saved
	 * cursor, it puts the Select tool back into the mode matching the current page type and
	 * invalidates the document's compute cache.
	 */
	@Override
	protected void errOnLaunchSimulation(Cursor oldcursor) {
		super.errOnLaunchSimulation(oldcursor);
		CentralizedMode modes = this.getAppl().getModes();
		ToolsMode mode = null;
		// Needs a document with a current page; otherwise the chained calls throw
		// NullPointerException.
		int pageType = this.getDocument().getCurrentPage().getPageType();
		//  Le mode courant est dans la bonne nature de page 
		if(pageType == 1001){
			mode = modes.getMode(OAppl.MODE_UTILITY_ID);
		}else{
			mode = modes.getMode(OAppl.MODE_PROCESS_ID);
		}
		
		// The tool is set on the mode before the mode is handed to the mode set, so the mode
		// becomes current with Select already chosen.
		mode.setCurrentTool("Select");
        modes.setValue(mode);
			
		PetroDoc doc = (PetroDoc) this.getDocument();
        doc.invalideComputeCache();
	}
	
	/**
	 * Clears the selection first. Ids starting with create, and Select, only stop a running
	 * simulation. The simul id toggles: if a simulator exists it is stopped and the method returns
	 * without updateAllView; otherwise the launch sequence runs. Any other mode id just clears the
	 * selection and refreshes.
	 */
	@Override
	public void modeChanged() {
		OAppl appl = (OAppl) Appl.getAppl();
		PetroDoc doc = (PetroDoc) getDocument();
		PetroManager mng = (PetroManager) doc.getLogicalManager();
		OSimulator simulator = mng.getSimulator();
		Page pg = doc.getCurrentPage();
		ToolsMode mode = appl.getCurrentMode();
		String modeId = mode.getID();
		// The region returned by clearing the selection is added to the clip area, so the
		// deselected shapes are redrawn.
		this.addClipArea(doc.getGraphicManager().clearSelectionPage(pg));
		if (modeId.startsWith("create")) {
			if (simulator != null)
				mng.stopSimulation();
		} else if (modeId.equals("Select")) {
			if (simulator != null)
				mng.stopSimulation();
		} else if (modeId.equals("simul")) {
			if (simulator != null) {
				mng.stopSimulation();
				return ;
			}
			// The cursor is saved so every failure path can hand it to errOnLaunchSimulation, and
			// success restores it before startSimulation.
			Cursor oldcursor = Appl.getAppl().getApplCursor();
			Appl.getAppl().setApplCursor(Cursor.WAIT_CURSOR);
			GRIFMessages err = new GRIFMessages();
            // isCorrect fills err with the problems it finds. The launch is abandoned if any
            // message is an error or the box returns -1; with warnings only, the page is
            // reselected, the simulation panel is shown and the launch goes on.
            if (!mng.isCorrect(err, doc.getDocOptions())) {
                int result = GRIFMessagesBox.showMessages(
                    this.getAppl().getFrame(),
                    err,
                    ResCvt.getString("GLOBAL_ERROR"),
                    null);
                if (err.containsErrors() || result == -1) {
            		errOnLaunchSimulation(oldcursor);
                    return;
                }
                doc.setCurrentPage(pg);
                Appl.getAppl().displayTabbedPanelEdit("DLG_VIEW_SIMUL");
            }
            OComputeCache cache = doc.getCacheSimul();
            QDoc qDoc = cache.getCache();
            if (qDoc == null) {
                // Either the system property or the Simul document option turns Simul.Doc.Compute
                // on; simulMode is its negation and is passed to the export action.
                boolean simulDocCompute = Boolean.getBoolean("Simul.Doc.Compute");
                simulDocCompute |= doc.getDocOptions().isProperty("Simul", "Simul.Doc.Compute");
            	boolean simulMode = !simulDocCompute;
                // The export runs in a modal waiting box, and its QDoc is read only after the box
                // closes. A null QDoc means the export produced nothing, so the launch stops.
                OExportPetri12Action action = new OExportPetri12Action(doc, false, simulMode, null);
                EngineBoxWaiting box = new EngineBoxWaitingWithNotes(Appl.getAppl().getFrame(), true);
                box.setDefaultTitle(ResPetro.getString("MENU_EXPORT_PETRI12"));
                box.setAction(action);
                box.DoModal();
                box.dispose();
                qDoc = action.getQDoc();
                if (qDoc == null) {
                	this.errOnLaunchSimulation(oldcursor);
                	return ;
                }
                // Stored so later launches use this QDoc instead of exporting again while the
                // cache still holds it.
                cache.setCache(qDoc);
            }
            QNetManager qMng = (QNetManager) qDoc.getLogicalManager();
            // A true result from launchSimul counts as failure. The manager must also hold a
            // simulator afterwards, so both are checked.
            boolean lauchKO = this.launchSimul(qMng);
            simulator = mng.getSimulator();
            if (simulator == null || lauchKO) {
            	this.errOnLaunchSimulation(oldcursor);
            	return ;
            }
            // doAction always returns true, and an exception is logged only while the action is
            // not finished. Success is judged after the box closes by whether the manager still
            // has a simulator.
            ActionStoppable action = new ActionAdapter("Init Simulation") {
				@Override
				public boolean doAction() {
					try {
						mng.initSimulation();
					} catch (Exception e) {
						if (!this.isFinished())
							Loggeur.log(Loggeur.SEVERE, e.getMessage());
					}
					return true;
				}
            };
            
            EngineBoxWaiting box = new EngineBoxWaiting(Appl.getAppl().getFrame());
            box.setAction(action);
            box.setDefaultTitle(ResPetro.getString("MENU_LAUNCH_SIMULATOR"));
            box.DoModal();
            box.dispose();
            simulator = mng.getSimulator();
            if (simulator == null){
            	this.errOnLaunchSimulation(oldcursor);
            	return ;
            }
            // The cursor goes back before startSimulation. A false start still goes through
            // errOnLaunchSimulation with the same saved cursor.
            Appl.getAppl().setApplCursor(oldcursor);

            if (!mng.startSimulation()) {
            	this.errOnLaunchSimulation(oldcursor);
            	return ;
            }
		}
		this.updateAllView();
	}
	
	/**
	 * Wraps the exported QDoc and this view's simulation error dialog in an OLaunchSimuAction and
	 * runs it through QView's static launcher. math must belong to a QDoc or the cast throws.
	 */
	@Override
	protected boolean launchSimul(PNetManager math) {
		PetroDoc doc = (PetroDoc) getDocument();
		QLaunchSimuAction action = new OLaunchSimuAction(
				doc, (QDoc) math.getDoc(),
				this.getSimulErrorDlg());
        return QView.launchSimul(action);
	}
	
	/**
	 * Only node graphics whose logical is an OComponentWithRdp get a menu. The mouse coordinates
	 * are multiplied by the zoom, e.g. a click at (100,50) with zoom 2 shows the menu at
	 * (200,100).
	 */
	@Override
	protected void simulOnMousePopupTriggered(MouseEvent e, ToolGraph grf) {
		if (grf instanceof ToolNode) {
		    Document doc = getDocument();
		    LogNode log = (LogNode) doc.getMediator().getLogical(grf);
			if (log instanceof OComponentWithRdp) {
		        JPopupMenu sub = new JPopupMenu();
		        this.createPopupMenuSimulComponent((OComponentWithRdp) log, sub);
		        double zoom = this.getZoom();
		        sub.show(e.getComponent(), 
		        		(int) (e.getX() * zoom),
		        		(int) (e.getY() * zoom));
			}
		}
	}
	
	/**
	 * Builds the page menu recursively. Each group becomes a submenu, added only when its
	 * recursion added something. Each OComponentWithRdp gets a submenu named by getExport, added
	 * only when createPopupMenuSimulComponent returns true. The result is true when any submenu
	 * was added. The contributor actions are appended regardless of the result.
	 */
	@Override
	protected boolean createPopupMenuSimulPage(Page cur, JComponent menu) {
    	Document doc = getDocument();
		boolean result = false;
		for (Iterator i = cur.iterator(); i.hasNext();) {
			ToolGraph grf = (ToolGraph) i.next();
			if (grf instanceof ToolGroup) {
				ToolGroup tGrp = (ToolGroup) grf;
				JMenu sub = new JMenu(tGrp.getGroup().getName());
				// The recursion runs on the group's own page, and the returned flag decides
				// whether this submenu is kept.
				if (this.createPopupMenuSimulPage(tGrp.getGroup(), sub)) {
					menu.add(sub);
					result = true;
				}
			} else {
				Logical log = doc.getMediator().getLogical(grf);
				if (log != null && log instanceof OComponentWithRdp) {
					OComponentWithRdp comp = (OComponentWithRdp) log;
					JMenu sub = new JMenu(comp.getExport());
					if (this.createPopupMenuSimulComponent(comp, sub)) {
						menu.add(sub);
						result = true;
					}
				}
			}
		}
		// The two check entries appear only when the licence reports the full total version; each
		// first runs verifyOption.
		if (CvtHasp.getInstance().isVersionFullTotal()) {
			menu.add(new JMenuItem(new GrifAbstractAction("VERIFY_BOTTLENECK") {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (OView.this.verifyOption())
						OView.this.createActionDisplayBlockingComponentsP();
				}
			}));
			menu.add(new JMenuItem(new GrifAbstractAction(
					"Display components with Drin!=Drout (ascendant)") {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (OView.this.verifyOption())
						OView.this.createActionDisplayBlockingComponentsDr();
				}
			}));
		}
		GrifUIAction action = this.getAppl().getAction("simulContibutors");
		this.addTo(menu, action);
		action = this.getAppl().getAction("simulContibutorsDebug");
        this.addTo(menu, action);
		return result;
	}
	

	/**
	 * Picks the addTo overload for the menu's concrete type. A null action is skipped and
	 * GrifUIException is swallowed, so a missing or failing action leaves the menu as it was.
	 */
	private void addTo(JComponent menu, GrifUIAction action) {
		if (action == null)
			return ;
		try {
			if (menu instanceof JMenu) 
				action.addTo((JMenu) menu);
			else if (menu instanceof JPopupMenu) 
				action.addTo((JPopupMenu) menu);
			else 
				action.addTo(menu);
		} catch (GrifUIException e) {}
	}

	/**
	 * When the Export/serialization document option is set, shows VERIFY_BOTTLENECK_ERROR naming
	 * that option and returns false, which stops the check.
	 */
	private boolean verifyOption() {
		if (this.getDocument().getDocOptions().isProperty("Export", "serialization")) {
			CvtOptionPane.showMessageDialog(this, ResCvt
					.msgFormat("VERIFY_BOTTLENECK_ERROR",
							ResPetro.getString("OPTION_EXPORT_SERIALISATION")));
			return false;
		}
		return true;
	}
	
	/**
	 * Walks forward from every process input block with getAllNexts. For each visited block,
	 * compares the block's own P list with the P list the simulator gives for its previous block
	 * on the link towards it. Mismatches become warnings in msgs, and an info line is added when
	 * there are none.
	 */
	private void createActionDisplayBlockingComponentsP() {
		PetroManager mng = (PetroManager) this.getDocument().getLogicalManager();
		final OSimulator sim = mng.getSimulator();
		final GRIFMessages msgs = new GRIFMessages();
		// Both callbacks return false; the check itself is done as a side effect inside accept,
		// which records warnings into msgs.
		LogNode.AcceptNode compWithDiffP = new LogNode.AcceptNode() {
			@Override
			public boolean stop(LogNode comp, boolean accepted) {
				return false;
			}

			@Override
			public boolean accept(LogNode log) {
				if (!(log instanceof OLogBloc)) {
					return false;
				}
				// Blocks carrying the Src or Tgt property are skipped and produce no message.
				if (log.getBoolProperty("Src")|| log.getBoolProperty("Tgt")) {
					return false;
				}
				OComponentWithFlow comp = (OComponentWithFlow) log;
				SimDataOComponentWithFlow dataOut =	sim.getSimData(log, SimDataOComponentWithFlow.class);
				SimDataOComponentWithAttributs dataNk = null;
				if (log instanceof OComponentWithAttributs) {
					dataNk = sim.getSimData(log, SimDataOComponentWithAttributs.class);
				}
				// The previous block must be an OComponentWithFlow or this cast throws.
				OComponentWithFlow amont = (OComponentWithFlow) ((OLogBloc) log).getPrevious();
				SimDataOComponentWithFlow dataIn = sim.getSimDataAval(amont, comp);
				if (dataOut.hasP() && dataIn.hasP()) {
					List<CvtNumber> tabout = dataOut.getP();
					List<CvtNumber> tabin = dataIn.getP();
					// The loop runs over the size of tabout and reads tabin at the same index. A
					// gap above 1e-09 is reported, e.g. out 2.5 and in 2.4 gives "P_out[0]=2.5 !=
					// P_in[0]=2.4", plus " (Ak=…)" for components with attributes.
					int size = tabout.size();
					for (int i = 0; i < size; i++) {
						double out = tabout.get(i).Float();
						double in = tabin.get(i).Float();
						final double epsilon = 1e-09;
						double delta = Math.abs(out - in);
						if (delta > epsilon) {
							StringBuffer sb = new StringBuffer("");
							sb.append("P_out["+ String.valueOf(i)+"]="+ String.valueOf(out));
							sb.append(" != ");
							sb.append("P_in["+ String.valueOf(i)+"]="+ String.valueOf(in));
							if (dataNk != null) {
								double ak = dataNk.getAk();
								sb.append(" (");
								sb.append("Ak");
								sb.append("=");
								sb.append(String.valueOf(ak));
								sb.append(")");
							}
							GRIFMessageLog.addLogicalMessage(msgs, log, sb.toString(), Level.WARNING);
						}
					}
				}
				return false;
			}
		};
		Set<LogNode> empty = new HashSet<LogNode>();
		Iterator iter = mng.iterator(DataTypes.PETRO_PROCESS_INPUT);
		// One flag is taken for the whole walk and shared by the walks from all inputs.
		long flag = UniqFlag.get();
		while (iter.hasNext()) {
			OLogBlocProcessInput logInput = (OLogBlocProcessInput) iter.next();
			logInput.getAllNexts(empty, compWithDiffP, flag);
		}
		if (msgs.isEmpty()) {
			msgs.addInfo(ResCvt.getString("VERIFY_NO_ERROR"));
		}
		GRIFMessagesBox.showMessages(this, msgs, null, null, false);
	}

	/**
	 * Mirror of the P check for Dr, walking backward with getAllPrevious from every process output
	 * and torch block. It compares a block's own Dr list with the Dr list the simulator gives for
	 * its next block on the link back to it, using the same 1e-09 threshold and message format.
	 */
	private void createActionDisplayBlockingComponentsDr() {
		PetroManager mng = (PetroManager) this.getDocument().getLogicalManager();
		final OSimulator sim = mng.getSimulator();
		final GRIFMessages msgs = new GRIFMessages();
		LogNode.AcceptNode compWithDiffDr = new LogNode.AcceptNode() {
			@Override
			public boolean stop(LogNode comp, boolean accepted) {
				return false;
			}

			@Override
			public boolean accept(LogNode log) {
				if (!(log instanceof OLogBloc)) {
					return false;
				}
				if (log.getBoolProperty("Src") || log.getBoolProperty("Tgt")) {
					return false;
				}
				OComponentWithFlow comp = (OComponentWithFlow) log;
				SimDataOComponentWithFlow dataOut = sim.getSimData(log, SimDataOComponentWithFlow.class);
				SimDataOComponentWithAttributs dataNk = null;
				if (log instanceof OComponentWithAttributs) {
					dataNk = sim.getSimData(log, SimDataOComponentWithAttributs.class);
				}
				// The next block must be an OComponentWithFlow or this cast throws.
				OComponentWithFlow aval = (OComponentWithFlow) ((OLogBloc) log).getNext();
				SimDataOComponentWithFlow dataIn = sim.getSimDataAmont(aval, comp);
				if (dataOut.hasDr() && dataIn.hasDr()) {
					List<CvtNumber> tabDrout = dataOut.getDr();
					List<CvtNumber> tabDrin = dataIn.getDr();
					int size = tabDrout.size();
					for (int i = 0; i < size; i++) {
						double dr_out = tabDrout.get(i).Float();
						double dr_in = tabDrin.get(i).Float();
						final double epsilon = 1e-09;
						double delta = Math.abs(dr_out - dr_in);
						if (delta > epsilon) {
							StringBuffer sb = new StringBuffer("");
							sb.append("Dr_out["+ String.valueOf(i)+"]="+ String.valueOf(dr_out));
							sb.append(" != ");
							sb.append("Dr_in["+ String.valueOf(i)+"]="+ String.valueOf(dr_in));
							if (dataNk != null) {
								double ak = dataNk.getAk();
								sb.append(" (");
								sb.append("Ak");
								sb.append("=");
								sb.append(String.valueOf(ak));
								sb.append(")");
							}
							GRIFMessageLog.addLogicalMessage(msgs, log, sb.toString(), Level.WARNING);
						}
					}
				}
				return false;
			}
		};
		Set<LogNode> empty = new HashSet<LogNode>();
		Iterator iter = mng.iterator(DataTypes.PETRO_PROCESS_OUTPUT, DataTypes.PETRO_BLOC_TORCH);
		long flag = UniqFlag.get();
		while (iter.hasNext()) {
			OLogBlocWithFlow logOutput = (OLogBlocWithFlow) iter.next();
			logOutput.getAllPrevious(empty, compWithDiffDr, flag);
		}
		if (msgs.isEmpty()) {
			msgs.addInfo(ResCvt.getString("VERIFY_NO_ERROR"));
		}
		GRIFMessagesBox.showMessages(this, msgs, null, null, false);
	}

	
	/**
	 * Needs a running simulator. Returns false and adds nothing when the simulator finds no valid
	 * transitions or groups on the component's page; otherwise fills menu recursively.
	 */
	private boolean createPopupMenuSimulComponent(OComponentWithRdp comp, JComponent menu) {
		PetroManager mng = (PetroManager) this.getDocument().getLogicalManager();
		OSimulator simulator = mng.getSimulator();
		Page componentPage = simulator.getComponentPage(comp);
		
		if(simulator.hasValidTransAndGroups(componentPage)){
			this.createPopupMenuSimulComponentRec(menu, simulator, componentPage, comp);
			return true;
		}
		return false;		
	}
	
	/**
	 * Each valid group on the page becomes a submenu, kept only if its recursion added items. Then
	 * each valid transition becomes one FireTransEx item. The method always returns true.
	 */
	private boolean createPopupMenuSimulComponentRec(JComponent menu, OSimulator sim, Page currentPage, OComponentWithRdp comp) {
		CvtPair<Set<QLogTrans>, Set<ToolGroup>> pair = sim.getValidTransAndGroups(currentPage);
		Set<QLogTrans> setTrans = pair.getE1();
		Set<ToolGroup> setGroup = pair.getE2();
			
		
		for (ToolGroup tg : setGroup) {
			Page grp = tg.getGroup();
			JMenu sub = new JMenu(grp.getName());
			createPopupMenuSimulComponentRec(sub, sim, grp, comp);
			if (sub.getItemCount() > 0) {
				menu.add(sub);
			}
		}
		for (QLogTrans tr : setTrans) {
			menu.add(new JMenuItem(new FireTransEx(tr, comp)));
		}
		return true;
	}
	
	/**
	 * A FireTrans whose displayed Name is rebuilt from the transition's attributes and the
	 * component's export name.
	 */
	private class FireTransEx extends FireTrans {
		public FireTransEx(PLogTrans tr, OComponentWithRdp comp) {
			super(tr);
			this.putValue("Name", getTransNameInPetro(tr, comp));
		}

		/**
		 * Builds a display name from four values passed to ResTransName.msgFormat: the _Keyname
		 * text, the simulated name, the component export name, and a suffix. It returns the raw
		 * simulated name when the string-domain _Keyname attribute has no value on the transition,
		 * or when _Component has none.
		 */
		private String getTransNameInPetro(PLogTrans tr, OComponentWithRdp comp) {
			String transNameInSimulDoc = (String) tr.getProperty("Name");
			String transNameInProto = null;
			
			AssocValues atts = (AssocValues) tr.getProperty("Atts");
			Attribut nameAttr = (Attribut) tr.getDoc().getLogicalManager().findByName(DataTypes.ATTRIBUTS, "_Keyname");
			// _Keyname is read only when the attribute exists with the STRING domain; otherwise
			// transNameInProto stays null.
			if (nameAttr != null && nameAttr.getProperty("Domain") == AttDomain.STRING) {
				AssocValue attValue = atts.get(nameAttr);
				if (attValue == null) {
					Loggeur.log(Loggeur.FINE,"No _keyname for "+ transNameInSimulDoc);
					return transNameInSimulDoc;
				}
				FormatLogicals keyName = (FormatLogicals) attValue.getProperty("value");
				if (keyName != null) {
					transNameInProto = keyName.getText();
				}
			}
			Attribut compAttr = (Attribut) tr.getDoc().getLogicalManager().findByName(DataTypes.ATTRIBUTS, "_Component");
			// Example: with _Component "Pump1", the name "Pump1_Failure_Seal" leaves
			// "Failure_Seal" after the prefix and separator are cut, and "Seal" after the pattern.
			AssocValue attCompValue = atts.get(compAttr);
			if (attCompValue == null) {
				Loggeur.log(Loggeur.FINE,	"No _Component for "+ transNameInSimulDoc);
				return transNameInSimulDoc;
			}
			String compPrefix = "";
			FormatLogicals compNameFL = (FormatLogicals) attCompValue.getProperty("value");
			if (compNameFL != null) {
				compPrefix = compNameFL.getText();
			}
			/*
			 * Retire le préfixe du composant et le séparateur
			 */
			String suffix = transNameInSimulDoc.substring(compPrefix.length() + 1);
			/*
			 * Retire les préfixes des transitions de défaillances :
			 * Failure_, Initialised_, Ask_Ressources_, Ressources_Mobilization_,
			 * Approach_to_StartRep_, End_Rep_, Team_Removal_
			 */
			Matcher matcher = FAILURE_PATTERN.matcher(suffix);
			// Group 1 is the prefix and group 2 the text after it, whichever prefix matched: for
			// "Failure_X" and for "End_Rep_X" group 2 is "X".
			if (matcher.matches()) {
				suffix = matcher.group(2);
			}
			return ResTransName.msgFormat(
					transNameInProto,
					transNameInSimulDoc,
					comp.getExport(),
					suffix
					);            
		}
	}

	
    /**
     * matches() needs one of the listed prefixes at the very start of the suffix, so a name that
     * only contains one in the middle is kept unchanged.
     */
    private static Pattern FAILURE_PATTERN = Pattern.compile("(Failure_|Initialised_|Ask_Ressources_|Ressources_Mobilization_|Approach_to_StartRep_|End_Rep_|Team_Removal_)(.*)");
	
	/**
	 * Returns null with no document or when the Display/Tooltip application option is false. In
	 * simul mode it uses the tooltip of the graphic under the pointer, wrapped as HTML at 80
	 * columns, or null when there is no graphic or the text is empty. Other modes use the
	 * superclass.
	 */
	@Override
	public String getToolTipText(MouseEvent e) {
		Document doc = this.getDocument();
		if (doc == null) {
			return null;
		}
		boolean showTooltip = (Boolean) doc.getAppl().getApplOptions().getProperty("Display", "Tooltip"); //$NON-NLS-1$ //$NON-NLS-2$
		if (!showTooltip)
			return null;
		
		String modeId = Appl.getAppl().getCurrentMode().getID();
		if (modeId.equals("simul")) {
			
			Page pg = doc.getCurrentPage();

			Point ePt = e.getPoint();
			ToolGraph tg = doc.getGraphicManager().findToolGraphPriorLinks(pg, ePt.x, ePt.y);
			if (tg == null)
				return null;
			String toolTip = tg.getToolTip(e);
			if (toolTip != null && !toolTip.isEmpty())
				return TextWrapper.wrapToHtml(toolTip, 80);
			return null;
		}
		return super.getToolTipText(e);
	}
    
    /**
     * Static, so one dialog is shared by every OView instance.
     */
    private static TemplateChoiceBox __dlgChoiceTemplate;
    private static int               __codeRefresh = -1;
    
    /**
     * Rebuilds the dialog when none exists or when the application's refresh code differs from the
     * one stored at creation. For example, after the code moves from 3 to 4, the next call builds
     * a new dialog and stores 4.
     */
    private TemplateChoiceBox getChoiceBoxTemplate() {
        if (__dlgChoiceTemplate == null
            || Appl.getAppl().getCodeRefresh() != __codeRefresh) {
            __dlgChoiceTemplate =
                new TemplateChoiceBox(Appl.getAppl().getFrame());
            __codeRefresh = Appl.getAppl().getCodeRefresh();
        }
        return __dlgChoiceTemplate;
    }
    
    /**
     * Does nothing without a document. A null template page type throws GrifException, and
     * cancelling the choice dialog imports nothing. Each template is executed right away with
     * firstdo, then gathered into one CmdArray that is added to the undo history as a single
     * command.
     */
    @Override
    public void receiveDocuments(
        GRIFMessages msgs,
        List<TemplateTreeNodeDoc> templates,
        Point location)
        throws GrifException {
        Document doc = this.getDocument();
        if (doc == null)
            return;
        CmdArray cmds = new CmdArray(doc);
        int delta = 32;
        int cpt = 0;
        if (location == null) {
            // getMousePosition is null when the pointer is outside the view; the templates then
            // go to a free place of the page, as the template tree places them.
            location = this.getMousePosition();
            if (location == null) {
                Point2D free = doc.getCurrentPage().findAvailablePlace();
                location = new Point((int) free.getX(), (int) free.getY());
            }
        }
        TemplatePageType pageType =
            TemplateTreeNodePetroDoc.getPageType(templates);
        if (pageType == null)
            throw new GrifException(
                ResPetro.getString("DLG_MODEL_ERROR_PAGETYPE")); //$NON-NLS-1$
        
        TemplateChoiceBox box = this.getChoiceBoxTemplate();
        
        // The dialog gets both the current page type and the templates' page type before it is
        // shown.
        box.currentPageType = doc.getCurrentPage().getPageType();
        box.pageType = pageType;
        if (!box.DoModal())
            return;
        // When the user asks to rename, auto-rename is switched off on each import command.
        boolean renameByUser = box.rename;
        // Choice 1 imports each template into a new subsystem with its IO removed; any other
        // choice imports it directly into the page.
        boolean createSubsys = (box.choice == 1);
        
        for (TemplateTreeNodeDoc template : templates) {
            // un modèle ne peut pas être importé dans lui-même
            if (template.getFileAbsolutePath().equals(doc.getFile().getAbsolutePath())) {
                msgs.addError(ResCvt.getString("DLG_TEMPLATE_CURRENT_NOT_ALLOWED"));
                continue;
            }
            // cpt counts only imported templates, so a skipped self-import does not shift the
            // rest. With location (100,100), the first lands at (100,100) and the second at
            // (132,132).
            double x = location.getX() + delta * cpt;
            double y = location.getY() + delta * cpt;
            cpt++;
            if (createSubsys) {
                OCmdImportDocInSubSys cmd =
                    new OCmdImportDocInSubSys(
                        doc,
                        new Point2D.Double(x, y));
                cmd.setModelFile(new File(template.getFileAbsolutePath()));
                cmd.setDocProvider(TemplateDocProvider.getInstance());
                cmd.setRemoveIO(true);
                cmd.setAutoRename(!renameByUser);
                cmd.firstdo();
                cmds.add(cmd);
            } else {
                CmdImportDocument cmdImportDoc =
                    new CmdImportDocument(
                        doc,
                        new Point2D.Double(x, y));
                cmdImportDoc.setModelFile(new File(template.getFileAbsolutePath()));
                cmdImportDoc.setDocProvider(TemplateDocProvider.getInstance());
                cmdImportDoc.setAutoRename(!renameByUser);
                cmdImportDoc.firstdo();
                cmds.add(cmdImportDoc);
            }
        }
        doc.addCommandUndo(cmds);
    }
}
