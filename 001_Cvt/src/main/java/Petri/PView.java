/*
 * Simulation view for Petri documents. In simulation mode, releasing the mouse on a transition
 * asks the net manager's simulator to fire it. A double click enters or leaves groups, and the
 * popup lists every valid transition by page and group. modeChanged stops any running simulation
 * when switching to a create mode. When switching to simul, it checks the net, then launches,
 * initialises and starts the simulator, falling back to errOnLaunchSimulation at each step that
 * fails.
 */
package Petri;

import Cvt.Appl;
import Cvt.CentralizedMode;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Mediator;
import Cvt.ToolsMode.ToolsMode;

import Petri.Doc.PLogTrans;
import Petri.Doc.PNetManager;
import Petri.Doc.PSimulator;
import Petri.Doc.PToolTrans;

import Util.Bean.CvtBool;
import Util.Event.CvtEvent;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class PView extends SimulView {

  public PView(Appl appl) {
    super(appl);
    _viewBackground = Color.white;
    _viewContour = new Color(91, 46, 0);
  }

  @Override
  protected boolean simulMouseReleased(MouseEvent e) {
    Document doc = getDocument();
    ToolGraph grf = doc.getGraphicManager().findToolGraphForConnection(e);
    // The popup trigger is checked first, so a popup-trigger release over a transition opens the
    // menu instead of firing it.
    if (CvtEvent.isPopupTrigger(e)) {
      simulOnMousePopupTriggered(e);
    }
    else if (grf instanceof PToolTrans) {
      PLogTrans tr = (PLogTrans) doc.getMediator().getLogical(grf);
      PSimulator simulator = ((PNetManager) doc.getLogicalManager()).getSimulator();
      if (simulator != null) {
        simulator.fireTransition(tr);
      }
      else {
        Loggeur.log(Loggeur.SEVERE, "Call fire transition without simulator");
      }
    }
    // Returns true on every path, including releases over empty space or over items that are not
    // transitions.
    return true;
  }

  @Override
  protected void simulMouseClicked(MouseEvent e) {
    // Only a left-button double click counts. A double click on a group opens its page; anywhere
    // else it quits the current group.
    if (e.getClickCount() != 2 || e.getButton() != MouseEvent.BUTTON1) {
      return;
    }
    ToolGraph tg = getDocument().getGraphicManager().findToolGraphForConnection(e);
    if (tg != null && tg instanceof ToolGroup) {
      getAppl().getPages().setSelectedItem(((ToolGroup) tg).getGroup());
    }
    else {
      selectedQuitGroup();
    }
  }

  @Override
  protected void errOnLaunchSimulation(Cursor oldcursor) {
    super.errOnLaunchSimulation(oldcursor);
    CentralizedMode modes = getAppl().getModes();
    // After a failed launch the view switches back to the create mode, with the Select tool
    // chosen.
    ToolsMode mode = getAppl().getModes().getACreateMode();
    mode.setCurrentTool("Select");
    modes.setValue(mode);
  }

  @Override
  public final void modeChanged() {
    Petri.Doc.PDoc doc = (Petri.Doc.PDoc) getDocument();
    PAppl appl = (PAppl) doc.getAppl();
    PNetManager mng = (PNetManager) doc.getLogicalManager();
    PSimulator simulator = mng.getSimulator();
    Page pg = doc.getCurrentPage();
    String mode = appl.getCurrentMode().getID();
    // The current page's selection is cleared and its area passed to addClipArea before any mode
    // logic runs.
    addClipArea(doc.getGraphicManager().clearSelectionPage(pg));

    if (mode.startsWith("create")) {
      // A running simulator is stopped on entering a create mode, and also before a fresh launch
      // in simul mode.
      if (simulator != null) {
        mng.stopSimulation();
      }
    }
    else if (mode.equals("simul")) {
      if (simulator != null) {
        mng.stopSimulation();
      }
      Cursor oldcursor = getAppl().getFrame().getCursor();
      Appl.getAppl().setApplCursor(Cursor.WAIT_CURSOR);
      GRIFMessages err = new GRIFMessages();
      // When the check fails, the messages are shown. Errors always abort the launch; otherwise it
      // aborts only when the box returns -1, and proceeds in every other case.
      if (!mng.isCorrect(err, doc.getDocOptions())) {
        int result = GRIFMessagesBox.showMessages(Appl.getAppl().getCurrentModal(), err, null);
        if (err.containsErrors()) {
          errOnLaunchSimulation(oldcursor);
          return;
        }
        if (result == -1) {
          errOnLaunchSimulation(oldcursor);
          return;
        }
      }
      // A true result from launchSimul, or a missing simulator afterwards, aborts the launch.
      boolean lauchKO = launchSimul(mng);
      simulator = mng.getSimulator();
      if (simulator == null || lauchKO) {
        errOnLaunchSimulation(oldcursor);
        return;
      }
      if (!mng.initSimulation()) {
        errOnLaunchSimulation(oldcursor);
        return;
      }
      // The cursor is restored before startSimulation, so the wait cursor is gone while the
      // simulation starts.
      Appl.getAppl().setApplCursor(oldcursor);
      if (!mng.startSimulation()) {
        errOnLaunchSimulation(oldcursor);
        return;
      }
    }
    updateAllView();
  }

  @Override
  protected boolean createPopupMenuSimulPage(Page cur, JComponent menu) {
    boolean result = false;
    Mediator mediator = getDocument().getMediator();
    // Recurses into groups. A group's submenu is added only if it ends up with at least one
    // fireable transition, so empty groups produce no entry.
    for (Iterator i = cur.iterator(); i.hasNext();) {
      ToolGraph grf = (ToolGraph) i.next();
      if (grf instanceof PToolTrans) {
        PLogTrans tr = (PLogTrans) mediator.getLogical(grf);
        // Only transitions whose Valid property is true get a FireTrans item.
        if (tr != null && ((CvtBool) tr.getProperty("Valid")).Bool()) {
          menu.add(new JMenuItem(new FireTrans(tr)));
          result = true;
        }
      }
      else if (grf instanceof ToolGroup) {
        ToolGroup tGrp = (ToolGroup) grf;
        JMenu sub = new JMenu(tGrp.getGroup().getName());
        if (createPopupMenuSimulPage(tGrp.getGroup(), sub)) {
          menu.add(sub);
          result = true;
        }
      }
    }
    return result;
  }

}
