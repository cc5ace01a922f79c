/*
 * Shows a small undecorated, non-modal, always-on-top popup near the bottom-right corner of the
 * application frame to announce available updates. The constructor builds the content, packs,
 * positions the popup, and starts a background thread that disposes it after five seconds. The X
 * button closes it sooner. The launch link closes it and, on the event thread, asks the shared
 * GRIFUpdateManager instance to prompt the user about updating. The constructor leaves the popup
 * hidden, so it appears only when a caller makes it visible.
 */
package Cvt.Box.Update;

import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Res.ResCvt;
import Cvt.Update.GRIFUpdateManager;

import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Toast for update.
 */
public class UpdateToast extends JDialog {

    private final Appl _appl;

    /**
     * To launch a toast indicating the available updates for GRIF
     *
     * @param appl application
     */
    public UpdateToast(final Appl appl) {
        super(appl.getFrame());

        // parent appl
        _appl = appl;

        // initialization
        setUndecorated(true);
        getContentPane().setLayout(new BorderLayout(0, 0));
        setModal(false);
        doCreate();

        setAlwaysOnTop(true);
        ApplFrame frame = appl.getFrame();
        int xApplFrame = frame.getX();
        int yApplFrame = frame.getY();
        Dimension dim = frame.getSize();

        // pack must run before positioning, because the offsets below use the toast's packed width
        // and height.
        pack();

        // Places the toast's right and bottom edges 10 pixels inside the frame's. For a frame at x
        // 100 that is 800 wide, a 200-pixel-wide toast gets x = 100 + 800 - 200 - 10 = 690. The y
        // value is worked out the same way from the heights.
        int applWidth = xApplFrame + (int) dim.getWidth() - getWidth() - 10;
        int applHeight = yApplFrame + (int) dim.getHeight() - getHeight() - 10;

        // position
        setLocation(applWidth, applHeight);
        setVisible(false);


        // toast time last
        new Thread() {
            @Override
            public void run() {
                try {
                    // The five seconds count from construction, not from when the toast becomes
                    // visible. If the thread is interrupted, the stack trace is printed and the
                    // toast is not disposed.
                    Thread.sleep(5000);
                    dispose();
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    private void doCreate() {
        // panel
        final JPanel panel = new JPanel( new GridBagLayout() );
        panel.setBorder( BorderFactory.createLineBorder(Color.black, 1) );
        panel.setBackground(new Color(217, 227, 243));

        int y = 0;
        // title
        final JLabel title = new JLabel( ResCvt.getString("DLG_TOAST_UPDATE") );
        title.setFont( new Font( "Dialog", Font.BOLD, 12 ) );
        title.setForeground( Color.BLACK );
        // The title takes all the horizontal weight in column 0, which pushes the X button in
        // column 1 against the right edge.
        panel.add( title, new GBC( 0, y).setWeight( 100, 0).setInsets(2).setAnchor(GBC.NORTHWEST) );

        // action listener for button
        final ActionListener listener = e -> dispose();

        // quit button
        final JButton quit = new JButton("X");
        quit.setPreferredSize( new Dimension(12, 12) );
        quit.setFont( new Font( "Dialog", Font.BOLD, 12 ) );
        quit.setBackground( Color.RED );
        quit.setBorder( null );
        quit.addActionListener( listener );
        // y is only incremented here, so the title and the X button share row 0.
        panel.add(quit, new GBC( 1, y++).setWeight(0, 0).setInsets(2).setAnchor(GBC.NORTHEAST) );

        // line for separating
        final JPanel linePanel = new JPanel(){
            @Override
            protected void paintComponent(final Graphics g) {
                super.paintComponent(g);
                final Color c = g.getColor();
                g.setColor(Color.BLACK);
                // Draws a one-pixel black rule along the top edge, which serves as the separator
                // below the title row.
                g.drawLine(0, 0, this.getWidth(), 0 );
                g.setColor(c);
            }
        };
        linePanel.setBackground( panel.getBackground() );
        // Spans both columns and fills horizontally, so the rule stretches across the whole toast.
        panel.add( linePanel, new GBC(0, y++, 2, 1).setWeight(100,0).setAnchor(GBC.CENTER).setFill(GBC.HORIZONTAL));

        // some information
        final JLabel toast = new JLabel( ResCvt.getString("DLG_TOAST_UPDATES_AVAILABLE") );
        toast.setForeground( Color.BLACK );
        panel.add( toast, new GBC(0, y++, 2, 1).setWeight(100,0).setInsets(0,5,0,5).setAnchor(GBC.WEST));

        // button for launching update
        final JButton updateBtn = new JButton(  ResCvt.getString("DLG_TOAST_LAUNCH_UPDATE") );
        updateBtn.setBorder(null);
        // With no border and no background, the button reads as a blue text link.
        updateBtn.setBackground(null);
        updateBtn.setForeground(Color.BLUE);
        updateBtn.addActionListener( e->createAndDisplayUpdatePanel() );
        panel.add( updateBtn,        new GBC(0,y++,2,1).setWeight(0,0).setInsets(5).setAnchor(GBC.WEST) );

        // panel added to dialog
        getContentPane().setLayout( new GridBagLayout() );
        // Replaces the BorderLayout set in the constructor, and the bordered panel fills the whole
        // content pane.
        getContentPane().add( panel, new GBC(0, 0).setWeight(100, 100).setFill(GBC.BOTH).setAnchor(GBC.CENTER));
    }

    /**
     * to create the update panel and display dialog
     */
    private void createAndDisplayUpdatePanel() {
        // Deferred to the event dispatch thread. The toast is disposed before the manager's prompt
        // opens.
        EventQueue.invokeLater( () -> {
            dispose();
            final GRIFUpdateManager mng = GRIFUpdateManager.getInstance();
            // to ask user
            mng.askForUpdate(_appl);
        });
    }
}
