/*
 * Abstract document view that sends mouse events to simulation handlers while the document is in
 * "simul" mode and to the parent View otherwise. In simulation, a left double-click opens
 * properties or leaves a group, and a press clears the selection and feeds the select tool. A
 * popup trigger builds a context menu: a page menu on empty space, a group menu with an "enter
 * group" item for groups and glue groups, and a subclass hook for any other graphic. The inner
 * actions fire a transition through the simulator or move to a group's page. errOnLaunchSimulation
 * stops a running simulator and restores the cursor.
 */
package Petri;

import Cvt.Appl;
import Cvt.Bloc.ToolGlueGroup;
import Cvt.Bloc.ToolTagOutput;
import Cvt.Box.BoxParseFileError;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolReport;
import Cvt.Graphic.ToolSelect;
import Cvt.Res.ResCvt;
import Cvt.View;

import Moca.Moca12ManagerEx;
import Moca.Moca12Verifier;

import Petri.Doc.PLogTrans;
import Petri.Doc.PNetManager;
import Petri.Doc.PSimulator;

import Util.Event.CvtEvent;
import Util.Logging.Loggeur;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** Petri, extension of <A HREF="Cvt.View.html">View</A> for Petri document.
 */
public abstract class SimulView extends View {


    /************************************************************************
     *                           Constructeur
     ***********************************************************************/
	public SimulView(Appl appl) {
		super(appl);
	}
    public abstract void modeChanged();
	
    private BoxParseFileError _simulErrorDlg = null;
    protected BoxParseFileError getSimulErrorDlg() {
		// Each call fetches the dialog again from Moca12Verifier and overwrites the field, so the
		// field only holds the last value fetched.
		_simulErrorDlg = Moca12Verifier.getSimulErrorDlg();
		return _simulErrorDlg;
    }
    /** Verification before launching the simulation. */
    protected boolean launchSimul(PNetManager math) {
		// Always returns false here, so a launch is refused unless a subclass overrides this
		// check.
		return false;
    }
    /** Method call when one error has been produced during the launch. */
    protected void errOnLaunchSimulation(Cursor oldcursor) {
		Document doc = getDocument();
		// Assumes the logical manager is a Moca12ManagerEx; any other manager makes the cast
		// throw.
		Moca12ManagerEx mng = (Moca12ManagerEx)(doc.getLogicalManager());
		PSimulator simulator = mng.getSimulator();
		// The simulation is stopped only when a simulator exists, so this is harmless after a
		// launch that failed before creating one.
		if (simulator != null)
			mng.stopSimulation();

		Appl.getAppl().setApplCursor(oldcursor);
    }


    /************************************************************************
     *                             Popup menu
     ***********************************************************************/
    protected void createPopupMenuSimulGroup(ToolGroup group, MouseEvent e) {
		JPopupMenu popup = new JPopupMenu();
		
		EditGroup editAction = new EditGroup(group);
		popup.add(new JMenuItem(editAction));
		popup.addSeparator();
		createPopupMenuSimulPage(group.getGroup(), popup);
		// The edit item and the separator make 2 components; if the page added nothing, the count
		// is still 2 and the separator at index 1 is removed so that it does not dangle at the
		// end.
		if (popup.getComponentCount() == 2)
			popup.remove(1);
		double zoom = getZoom();
		// Event coordinates are scaled by the zoom before the menu is placed.
		popup.show(e.getComponent(), (int)(e.getX() * zoom), (int)(e.getY() * zoom));
    }
    protected abstract boolean createPopupMenuSimulPage(Page page, JComponent popup);

    /************************************************************************
     *                        Envenment souris
     ***********************************************************************/
    /** Event manager when a mouse button is pressed. */
    @Override
	public void mousePressed(MouseEvent evt) {
		Document doc = m_Appl.getDocument();
		if (doc == null) return;
		// In simulation the event is translated, handled and consumed, so the parent's editing
		// behaviour never sees it; with no document, the event is ignored entirely.
		if (getCurrentMode().isMode(doc, "simul")) {
			translateMouseEvent(evt);
			simulMousePressed(evt);
			evt.consume();
		}
		else super.mousePressed(evt);
    }
    /** Event manager when a mouse button is released. */
    @Override
	public void mouseReleased(MouseEvent evt) {
		Document doc = m_Appl.getDocument();
		if (doc == null) return;
		if (getCurrentMode().isMode(doc, "simul")) {
			translateMouseEvent(evt);
			simulMouseReleased(evt);
			evt.consume();
		}
		else super.mouseReleased(evt);
    }
    /** Event manager when a mouse button is clicked. */
    @Override
	public void mouseClicked(MouseEvent evt) {
		Document doc = m_Appl.getDocument();
		if (doc == null) return;
		if (getCurrentMode().isMode(doc, "simul")) {
			translateMouseEvent(evt);
			simulMouseClicked(evt);
			evt.consume();
		}
		else super.mouseClicked(evt);
    }
    protected void simulMouseClicked(MouseEvent evt) {
		// Only a left double-click acts: empty space leaves the group, and reports, output tags,
		// groups and glue groups open their properties; other graphics are ignored.
		if (evt.getClickCount() == 2 && evt.getButton() == MouseEvent.BUTTON1) {
			ToolGraph tg = getDocument().getGraphicManager().findToolGraphForSelection(evt);
			if (tg == null) selectedQuitGroup();
			else if (tg instanceof ToolReport) tg.setProperties();
			else if (tg instanceof ToolTagOutput) tg.setProperties();
				else if (tg instanceof ToolGroup) tg.setProperties();
					else if (tg instanceof ToolGlueGroup) tg.setProperties();
		}		
    }
    protected boolean simulMousePressed(MouseEvent evt) {
		Document doc = getDocument();
		
		// Every press clears the page selection, and the cleared region is added to the clip area
		// so that it is repainted.
		addClipArea(doc.getGraphicManager().clearSelectionPage(doc.getCurrentPage()));
			
		ToolGraph grf = doc.getGraphicManager().findToolGraphForConnection(evt);
		if (CvtEvent.isPopupTrigger(evt)) simulOnMousePopupTriggered(evt);
		else if (!(grf instanceof ToolGroup) || evt.getClickCount() != 2) {
			ToolGraph currentTool = getCurrentTool();
	    	if (currentTool instanceof ToolSelect && evt.getButton() == 1) {
	    		currentTool.onCreatePress(evt, doc, getGraphics());
	    		updateView();
	    	}
		}
		return true;
    }
    protected boolean simulMouseReleased(MouseEvent evt) {
		// The popup trigger is checked on release too, because AWT platforms differ in whether the
		// press or the release is the trigger.
		if (CvtEvent.isPopupTrigger(evt)) simulOnMousePopupTriggered(evt);
		return true;
    }

    protected void simulOnMousePopupTriggered(MouseEvent evt) {
		Document doc = getDocument();
		if (doc == null) return ;
    	
		ToolGraph grf = doc.getGraphicManager().findToolGraphForSelection(evt);
		if (grf == null) {
			JPopupMenu sub = new JPopupMenu();
			// The page menu is shown only when createPopupMenuSimulPage reports that it added
			// entries.
			if (createPopupMenuSimulPage(doc.getCurrentPage(), sub) == true) {
				double zoom = getZoom();
				sub.show(evt.getComponent(), (int)(evt.getX() * zoom), (int)(evt.getY() * zoom));
			}
		}
		else if (grf instanceof ToolGroup)
	    	createPopupMenuSimulGroup((ToolGroup)grf, evt);
		else if (grf instanceof ToolGlueGroup) {
	    	// A glue group opens the menu of the group it wraps.
	    	ToolGlueGroup glch = (ToolGlueGroup)grf;
	    	createPopupMenuSimulGroup(glch.getToolGroup(), evt);
		}
		else simulOnMousePopupTriggered(evt, grf);
    }
    /**
     * Empty hook called for graphics that are neither groups nor glue groups; subclasses add their
     * own menus here.
     */
    protected void simulOnMousePopupTriggered(MouseEvent evt, ToolGraph tn) {
    }

    protected class FireTrans extends AbstractAction {
		PLogTrans _tr;
	
		public FireTrans(PLogTrans tr) {
			// The menu label is the transition's export name.
			super(tr.getExport());
			_tr = tr;
		}
		public void actionPerformed(ActionEvent evt) {
			Moca12ManagerEx math = (Moca12ManagerEx)(getDocument()).getLogicalManager();
			PSimulator simulator = math.getSimulator();
			// Firing needs a running simulator; without one the call is only logged as severe.
			if (simulator != null) simulator.fireTransition(_tr);
			else Loggeur.log(Loggeur.SEVERE, "Call fire transition without simulator");
		}
    }
    protected class EditGroup extends AbstractAction {
		ToolGroup _tGrp;
		
		public EditGroup(ToolGroup tGrp){
			super(ResCvt.getString("MENU_GROUP_ENTER"));
			_tGrp = tGrp;
		}
		public void actionPerformed(ActionEvent evt) {			  
			// Switches the current page to the group's inner page.
			getDocument().setCurrentPage(_tGrp.getGroup(), true);
		}
    }
}
