/*
 * Groups several tools behind one toolbar button that shows, and acts as, the most recently picked
 * tool: identity, icon, help, buttons and action are all delegated to it. The button carries a
 * corner triangle; pressing past 20 pixels right and down, or holding it for 300 ms, opens a
 * borderless pop-up to its right with one button per grouped tool. Picking one hides the pop-up,
 * makes that tool current and asks the application to refresh the toolbar. The pop-up hides itself
 * after four seconds unless the mouse has entered it, and hides when the mouse leaves it.
 */
package Cvt.ToolsMode;

import Cvt.Appl;
import Cvt.Graphic.ToolGraph;

import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class MultiTool implements Tool {

    /**
     * Outils regroupés dans le multi
     */
    private final List<Tool> _toolsList;

    /**
     * Dernier Tool = dernier bouton du multi utilisé
     */
    private Tool _currentToolInMulti;

    public MultiTool(List<Tool> toolsList) {
        this._toolsList = toolsList;
        // Starts on the first tool, so the list must not be empty; get(0) throws
        // IndexOutOfBoundsException otherwise.
        _currentToolInMulti = _toolsList.get(0);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Tool)) return false;
        // Compares with the current tool's identifier, so equality and the hash code change
        // whenever another tool is picked.
        return getToolId().equals( ((Tool)obj).getToolId() );
    }

    @Override
    public int hashCode() {
        return getToolId().hashCode();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Acts as whichever grouped tool was picked last.
        _currentToolInMulti.actionPerformed(e);
    }

    @Override
    public List<AbstractButton> getButtonsOfTool() {
        // The face button is built by the current tool, so it is in this list and setSelected
        // reaches it.
        return _currentToolInMulti.getButtonsOfTool();
    }

    @Override
    public String getHelpID() {
        return _currentToolInMulti.getHelpID();
    }

    @Override
    public Icon getIcon() {
        return _currentToolInMulti.getIcon();
    }

    @Override
    public KeyStroke getKeyStroke() {
        return _currentToolInMulti.getKeyStroke();
    }

    @Override
    public String getToolId() {
        return _currentToolInMulti.getToolId();
    }

    @Override
    public String getName() {
        return _currentToolInMulti.getName();
    }

    @Override
    public ToolGraph getToolGraph() {
        return _currentToolInMulti.getToolGraph();
    }

    @Override
    public String getToolTipKey() {
        return _currentToolInMulti.getToolTipKey();
    }

    @Override
    public JToggleButton createToogleButton(boolean withTriangle,boolean inMultiTool) {
        // Both flags are ignored: the face always gets the triangle and is built and recorded by
        // the current tool, while this object listens to its mouse presses to open the pop-up.
        JToggleButton newBut = _currentToolInMulti.createToogleButton(true,false);
        newBut.addMouseListener(this);
        return newBut;
    }

    /**
     * Read by mousePressed; while false, presses never open the pop-up.
     */
    private boolean _enable=true;

    @Override
    public void setEnable(boolean enable) {
        _enable = enable;

        // Each grouped tool updates the buttons it has built, which include the face and the
        // pop-up buttons.
        _toolsList.forEach(tool -> tool.setEnable(enable));
    }

    /**
     * Times of the latest press and release; a press later than the release means the button is
     * still held down.
     */
    private long _pressDate=0, _releaseDate=0;

    @Override
    public void mouseClicked(MouseEvent e) {}

    @Override
    public void mouseEntered(MouseEvent e) {}

    @Override
    public void mouseExited(MouseEvent e) {}

    @Override
    public void mousePressed(MouseEvent e) {
        if(!_enable) return;

        _pressDate=System.currentTimeMillis();

        Component srcBut = e.getComponent();
        int x = e.getX();
        int y = e.getY();

        // A press in the bottom-right corner, beyond 20 pixels in both directions (within the
        // triangle's area on a 24-pixel button), opens the pop-up at once without waiting.
        if(x>20 && y>20) {
            displayMultiWindow(srcBut);
            return;
        }

        // Long press: show the multi window if the button is still held
        TimerTask displayMulti =new TimerTask() {
            public void run() {
                // Runs 300 ms after the press on the timer's thread: if no release has been
                // recorded since, the button is still held and the pop-up is shown on the event
                // thread.
                if (_pressDate > _releaseDate) {
                    SwingUtilities.invokeLater(() -> displayMultiWindow(srcBut));
                }
            }
        };

        Timer test =new Timer();
        test.schedule(displayMulti, 300);
    }


    /**
     * Pop-up listant les outils du multi, placée à droite du bouton
     */
    private MultiToolDialog _dlg;
    private static final int AUTO_HIDE_DELAY=4000; // auto-closing function

    private void displayMultiWindow(Component srcBut) {

        // The pop-up and its buttons are built from the list as it stands at first display and
        // then reused.
        if( _dlg == null)
            _dlg = new MultiToolDialog( Appl.getAppl().getFrame());

        // Places the pop-up's top-left just right of the button and 5 pixels above its top,
        // converted from the parent's coordinates to screen coordinates.
        Point pt = new Point(srcBut.getX()+srcBut.getWidth(), srcBut.getY()-5);
        SwingUtilities.convertPointToScreen(pt, srcBut.getParent());
        // Clears every pop-up button's selection so none appears picked when the pop-up opens.
        for (JToggleButton but : _dlg._mapButTool.keySet()) {
            but.setSelected(false);
        }
        _dlg.setLocation(pt);
        _dlg.setVisible(true);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        _releaseDate=System.currentTimeMillis();
    }

    class MultiToolDialog extends JWindow{
        /**
         * Maps each pop-up button back to its tool for the selection listener.
         */
        private Map<JToggleButton,Tool> _mapButTool;
        /**
         * Set once the mouse enters the pop-up or one of its buttons; while true, the auto-hide
         * task leaves the pop-up open.
         */
        private boolean _mouseEntered=false;

        /**
         * Constructeur, créant la fenêtre listant les outils du multi
         */
        protected MultiToolDialog(JFrame parent) {
            super(parent);
            this._mapButTool=new HashMap<JToggleButton,Tool>();
            // The buttons must exist before the loop below, which attaches the hide listener to
            // each of them.
            create();
            requestFocus();
            MouseAdapter exitAdapter = new MouseAdapter() {
                public void mouseExited(MouseEvent e) {
                    // Moving from the window onto one of its buttons also fires mouseExited, so
                    // the pop-up only hides when the cursor's screen position is outside the
                    // window's bounds.
                    PointerInfo pointerInfo = MouseInfo.getPointerInfo();
                    Point cursorPt = pointerInfo.getLocation();
                    Point dialogTopLeft = new Point(0, 0);
                    SwingUtilities.convertPointToScreen(dialogTopLeft, MultiToolDialog.this);
                    Rectangle dialogRect = new Rectangle(dialogTopLeft.x, dialogTopLeft.y, MultiToolDialog.this.getWidth(), MultiToolDialog.this.getHeight());
                    if(dialogRect.contains(cursorPt))
                        return;
                    MultiToolDialog.this.setVisible(false);
                }

                public void mouseEntered(MouseEvent e) {
                    if(!_mouseEntered)
                        _mouseEntered=true;
                }
            };
            addMouseListener(exitAdapter);
            for (JToggleButton but : _mapButTool.keySet())
                but.addMouseListener(exitAdapter);
        }

        /**
         * Autoclose
         */
        Timer _autocloseTimer = null;
        Object _timerLock = new Object();

        @Override
        public void setVisible(boolean b) {
            if (b) {
                // Each showing cancels and replaces the previous timer, so the AUTO_HIDE_DELAY of
                // 4000 ms counts from the latest display.
                synchronized (_timerLock) {
                    if (_autocloseTimer != null)
                        _autocloseTimer.cancel();
                    _autocloseTimer = new Timer("AUTOCLOSE");
                }

                // Reset on each showing, so the pop-up is hidden unless the mouse enters within
                // the delay.
                _mouseEntered=false;
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        if (!_mouseEntered && MultiToolDialog.this.isVisible()) {
                            // Calls JWindow's setVisible on the event thread, so hiding from the
                            // timer skips the timer handling in this override.
                            SwingUtilities.invokeLater(() -> MultiToolDialog.super.setVisible(false));
                        }
                    }
                };
                _autocloseTimer.schedule(task, AUTO_HIDE_DELAY);
            } else {
                // Hiding cancels any pending auto-hide.
                synchronized (_timerLock) {
                    if (_autocloseTimer != null)
                        _autocloseTimer.cancel();
                }
            }
            super.setVisible(b);
        }

        /**
         * Création de la boite de dialogue.
         */
        protected void create(){
            Container root=getContentPane(); //recuperer la fenetre
            root.setLayout(new GridBagLayout());  //positionner les cases
            JPanel main = new JPanel(new FlowLayout());
            main.setBorder(BorderFactory.createLineBorder(Color.BLACK));
            for(Tool tool : _toolsList) {
                // With inMultiTool true each button shows the raw icon and is recorded in that
                // tool's own button list.
                JToggleButton butInMulti = tool.createToogleButton(false,true);
                _mapButTool.put(butInMulti, tool);
                butInMulti.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        MultiToolDialog.this.setVisible(false);
                        // Makes the picked tool the face before asking the application to refresh
                        // the toolbar.
                        _currentToolInMulti = _mapButTool.get(butInMulti);
                        Appl.getAppl().refreshToolBar();
                    }
                });

                main.add(butInMulti, new GBC(0,0).setInsets(0) );
            }
            root.add(main);
            this.pack();
        }
    }

    @Override
    public String toString() {
        // Lists all grouped tools, whereas getToolId gives only the current one.
        return _toolsList.toString();
    }

    @Override
    public void clearButtonsOfTool() {
        // Clears each grouped tool's buttons, then empties the group itself; _currentToolInMulti
        // still refers to the last picked tool afterwards.
        for(Tool tool : _toolsList)
            tool.clearButtonsOfTool();
        _toolsList.clear();
    }
}
