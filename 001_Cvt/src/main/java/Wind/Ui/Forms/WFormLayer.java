/*
 * Hosts a form panel as a framed layer: a title bar with a close button, the form in a scroll
 * pane, and save, cancel and help buttons below. create builds it once, and copyToCtrl loads the
 * form and then adds translucent glass panes over the frame's menu bar strip and, when forms are
 * shown as layers, over the whole WLayeredPane. Save copies, saves and closes, while cancel and
 * the close button cancel and then close. Closing removes the glass panes, and a click on either
 * pane flashes a warning border around the layer.
 */
package Wind.Ui.Forms;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Help.CvtHelp;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Exception.UserInterruptException;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import Wind.Ui.Component.ButtonUtils;
import Wind.Ui.Component.Closeable;
import Wind.Ui.Component.Stylable;
import Wind.Ui.WLayeredPane;
import Wind.WAppl;

import com.formdev.flatlaf.icons.FlatWindowCloseIcon;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.Border;

import lombok.Getter;
import lombok.Setter;

public class WFormLayer extends BoxDialogEXPanel implements Stylable, Closeable {

    /**
     * Both parents are looked up when their glass pane is added and reused to resize and remove
     * it, so each is only meaningful while the matching pane is non-null.
     */
    private JFrame _parentFrame;
    private JComponent _parentLayeredPane;

    private JPanel _titleBar;
    private final WFormPanel innerPanel;

    private JPanel _BtnBar;

    /**
     * Null means the pane is absent: the add methods create one only when null, and the remove
     * methods reset it to null so it can be added again.
     */
    private JPanel _glassPaneLayer;
    private JPanel _glassPaneFrame;

    private JButton _helpBtn;
    private JButton _okBtn;
    private JButton _cancelBtn;

    @Setter
    private Runnable okAction;
    @Setter
    private Runnable cancelAction;
    @Setter
    private Runnable closingAction;
    /**
     * Set by create after doCreate so the components are built only once.
     */
    protected boolean _isCreate = false;

    public WFormLayer(WFormPanel innerPanel) {
        this.innerPanel = innerPanel;
    }

    @Override public String getStyle() {
        return "wform";
    }

    public BoxDialogEXPanel getPanel() {
        return innerPanel;
    }

    @Override public String getTitle() {
        return innerPanel.getTitle();
    }

    @Override
    public void doCreate() {
        // Tags this panel with the "wform" FlatLaf style class; the title label below uses
        // "wform.title".
        this.putClientProperty("FlatLaf.styleClass", getStyle());

        // The inner form is built first and made transparent so the layer's own background shows
        // through it.
        innerPanel.doCreate();
        innerPanel.setOpaque(false);

        _titleBar = createTitleBar();
        _BtnBar = createBtnBar();

        this.setLayout(new BorderLayout());
        this.add(_titleBar, BorderLayout.NORTH);

        // Forms taller than the layer can scroll, and the scroll pane's own border is dropped.
        JScrollPane jsp = new CvtJScrollPane(innerPanel);
        jsp.setBorder(null);
        this.add(jsp, BorderLayout.CENTER);

        this.add(_BtnBar, BorderLayout.SOUTH);
    }

    private JPanel createTitleBar() {
        JPanel bar = new CvtJPanel();
        bar.setOpaque(false);
        JLabel lbl = new JLabel(innerPanel.getTitle());
        lbl.putClientProperty("FlatLaf.styleClass", getStyle() + ".title");
        // The label takes all the extra width (weight 100 against 0 for the button), which pushes
        // the close button to the right edge.
        bar.add(lbl, new GBC(0, 0)
            .setFill(GBC.HORIZONTAL)
            .setWeight(100, 0)
            .setAnchor(GBC.WEST)
            .setInsets(2, 10, 2, 2)
        );
        JButton closeBtn = new JButton(new FlatWindowCloseIcon());
        // Cancel and closing are wrapped separately, so a failure while cancelling is logged and
        // the layer still closes and removes its glass panes.
        closeBtn.addActionListener(e -> {
            try {
                onCancel();
            } catch (Exception ex) {
                Loggeur.log(ex);
            }
            try {
                onClosing();
            } catch (Exception ex) {
                Loggeur.log(ex);
            }
        });
        ButtonUtils.configureInlineButton(closeBtn);
        bar.add(closeBtn, new GBC(1, 0)
            .setFill(GBC.NONE)
            .setWeight(0, 0)
            .setInsets(2, 2, 2, 10)
        );
        return bar;
    }

    private JPanel createBtnBar() {
        _okBtn = new JButton(ResCvt.getString("GLOBAL_SAVE"));
        _okBtn.setName("OK");
        _okBtn.putClientProperty("FlatLaf.styleClass", "primary");
        // If copyFromCtrl throws a DialogException, the error is shown and onClosing is skipped,
        // so the form stays open for correction.
        _okBtn.addActionListener(e -> {
            try {
                copyFromCtrl();
                onClosing();
            } catch (DialogException exc) {
                displayDialogException(exc);
            }
        });
        _helpBtn = new JButton(ResCvt.getString("GLOBAL_HELP"));
        _helpBtn.putClientProperty("FlatLaf.styleClass", "tertiary");
        _helpBtn.addActionListener(e -> {
            CvtHelp.displayHelp(this, getJavaHelpID());
        });
        _cancelBtn = new JButton(ResCvt.getString("GLOBAL_CANCEL"));
        _cancelBtn.putClientProperty("FlatLaf.styleClass", "secondary");
        // No exception is caught here, so onClosing runs only if onCancel returns normally.
        _cancelBtn.addActionListener(e -> {
            onCancel();
            onClosing();
        });
        JPanel btnPanel = new CvtJPanel();
        btnPanel.setOpaque(false);
        btnPanel.add(_okBtn, new GBC(0, 0).setFill(GBC.NONE).setInsets(5).setWeight(0, 0));
        btnPanel.add(_cancelBtn, new GBC(1, 0).setFill(GBC.NONE).setInsets(5).setWeight(0, 0));
        btnPanel.add(_helpBtn, new GBC(2,0).setFill(GBC.NONE).setInsets(5).setWeight(0, 0));
        return btnPanel;
    }

    /**
     * Runs after the controls are loaded: adds any missing glass pane, sizes both to their hosts,
     * then repaints.
     */
    private void refreshMode() {
        ensureGlassPane();
        refeshGlassPanes();
        this.repaint();
    }

    // -----------------------------------------------
    // Copy From/To Controls
    // -----------------------------------------------
    @Override
    public final void copyToCtrl() {
        innerPanel.copyToCtrl();
        refreshMode();
    }

    /**
     * The order matters: the inner form copies its controls, then onSave runs its save action,
     * then okAction runs; a DialogException from the copy stops the later two.
     */
    @Override public final void copyFromCtrl() throws DialogException {
        innerPanel.copyFromCtrl();
        innerPanel.onSave();
        if (okAction != null) {
            okAction.run();
        }
    }

    // -----------------------------------------------
    // Cancel
    // -----------------------------------------------
    @Override
    public final void onCancel() {
        // Runs the base cancel, then the inner form's cancel, which runs its own cancel action,
        // then this layer's cancelAction.
        super.onCancel();

        // Cancel Inner
        innerPanel.onCancel();

        if (cancelAction != null) {
            cancelAction.run();
        }
    }

    // -----------------------------------------------
    // Closing
    // -----------------------------------------------
    @Override
    public void onClosing() {
        // A failure in the inner form's closing is only logged, so the glass panes are still
        // removed; closingAction runs last, after they are gone.
        super.onClosing();

        // Closing Inner
        try {
            innerPanel.onClosing();
        } catch (Exception ex) {
            Loggeur.log(ex);
        }

        removeGlassPaneFrame();
        removeGlassPaneLayer();

        if (closingAction != null) {
            closingAction.run();
        }
    }

    public final void create() {
        // A repeated call returns at once, so a second title bar, scroll pane or button bar is not
        // added.
        if (_isCreate) {
            return;
        }
        this.doCreate();
        _isCreate = true;
    }

    protected void displayDialogException(DialogException exc) {
        // A UserInterruptException is dropped silently; any other error shows a modal error box
        // and then moves focus to the control recorded as its source, if there is one.
        if (exc instanceof UserInterruptException) {
            return;
        }
        CvtOptionPane.showMessageDialog(this, exc.getMessage(), ResCvt.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);
        if (exc.getSrc() != null) {
            exc.getSrc().requestFocus();
        }
    }


    /**
     * A null color gives a transparent pane; otherwise the pane is opaque in that color. Each
     * click is passed to mouseClicked and then flashes this layer's border.
     */
    private JPanel createGlassPane(Consumer<MouseEvent> mouseClicked, Color color) {
        JPanel glassPane = new JPanel();
        if (color == null) {
            glassPane.setOpaque(false);
        } else {
            glassPane.setOpaque(true);
            glassPane.setBackground(color);
        }
        glassPane.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                mouseClicked.accept(e);
                startTemporaryBorderEffect(WFormLayer.this);
            }
        });
        return glassPane;
    }

    /**
     * Each add method checks for an existing pane, so calling this on every resize or move adds at
     * most one pane of each kind.
     */
    protected final void ensureGlassPane() {
        addGlassPaneFrame();
        addGlassPaneLayer();
    }

    private void addGlassPaneFrame() {
        if (_glassPaneFrame == null) {
            _parentFrame = getParentFrame();

            _glassPaneFrame = createGlassPane(
                InputEvent::consume,  // Gère les clics en les consommant
                new Color(125, 125, 255, 120)  // Couleur de fond
            );

            // FRAME_CONTENT_LAYER holds the menu bar and content pane, so one layer above puts
            // this translucent blue pane (alpha 120 of 255) over them.
            _parentFrame.getRootPane().getLayeredPane().add(_glassPaneFrame, Integer.valueOf(JLayeredPane.FRAME_CONTENT_LAYER + 1));
            _parentFrame.revalidate();  // Revalide pour s'assurer que l'affichage est mis à jour
        }
    }

    private void removeGlassPaneFrame() {
        if (_glassPaneFrame != null) {
            // The pane is hidden before it is removed, and revalidate lets the frame update
            // without it.
            _glassPaneFrame.setVisible(false);
            _parentFrame.getRootPane().getLayeredPane().remove(_glassPaneFrame);
            _glassPaneFrame = null;
            _parentFrame.revalidate();
        }
    }

    private void addGlassPaneLayer() {
        if (_glassPaneLayer == null && WAppl.FORMS_AS_LAYER) {

            // When forms are shown as layers, this layer must already sit inside a WLayeredPane;
            // the orange pane goes on that pane's LAYER_FORMS layer.
            _parentLayeredPane = (WLayeredPane) SwingUtilities.getAncestorOfClass(WLayeredPane.class, this);

            _glassPaneLayer = createGlassPane(
                InputEvent::consume,  // Gère le clic en le consommant
                new Color(255, 122, 0, 120)  // Couleur de fond
            );

            _parentLayeredPane.add(_glassPaneLayer, WLayeredPane.LAYER_FORMS);
            _parentLayeredPane.revalidate();
        }
    }

    private void removeGlassPaneLayer() {
        if (_glassPaneLayer != null) {
            _glassPaneLayer.setVisible(false);
            _parentLayeredPane.remove(_glassPaneLayer);
            _parentLayeredPane.revalidate();
            _glassPaneLayer = null;
        }
    }

    /**
     * The frame pane is sized to the frame width and the menu bar height at 0,0, so it covers only
     * the menu bar strip. For example, a 1200-pixel frame with a 24-pixel menu bar gives a 1200 by
     * 24 pane. The layer pane takes the full size of the WLayeredPane.
     */
    protected final void refeshGlassPanes() {
        if (_glassPaneFrame != null) {
            _glassPaneFrame.setSize(_parentFrame.getWidth(), _parentFrame.getJMenuBar().getHeight());
            _glassPaneFrame.setLocation(0, 0);
        }
        if (_glassPaneLayer != null) {
            _glassPaneLayer.setSize(_parentLayeredPane.getSize());
            _glassPaneLayer.setLocation(_glassPaneLayer.getLocation());
        }
    }

    @Override
    public void setSize(int width, int height) {
        // Each resize, like each move below, also adds any missing glass pane and resizes both
        // panes to their hosts.
        super.setSize(width, height);
        ensureGlassPane();
        refeshGlassPanes();
    }

    @Override
    public void setLocation(int x, int y) {
        super.setLocation(x, y);
        ensureGlassPane();
        refeshGlassPanes();
    }

    /**
     * Flashes the form being edited in the shared WLayeredPane, and does nothing when no form is
     * being edited.
     */
    public static void startTemporaryBorderEffect() {
        if (!WLayeredPane.getInstance().isEditing()) {
            return;
        }
        WFormPanel form = WLayeredPane.getInstance().getEditingFormPanel();
        startTemporaryBorderEffect(form);
    }

    /**
     * Puts a 2-pixel border in the warning color on the panel, and a Swing timer then ticks every
     * 100 ms. The first tick thins it to 1 pixel and repaints; the second reaches 0, stops the
     * timer and restores the border saved before the flash.
     */
    public static void startTemporaryBorderEffect(JPanel panel) {
        final int initialThickness = 2;
        final int delay = 100;
        final int decrement = 1;

        // Sauvegarder la bordure actuelle
        final Border initBorder = panel.getBorder();

        // Créer un Timer avec l'intervalle de délai spécifié
        Timer timer = new Timer(delay, null);
        timer.addActionListener(e -> {
            Border currentBorder = panel.getBorder();
            if (currentBorder instanceof AdjustableBorder adjustableBorder) {
                int newThickness = adjustableBorder.getThickness() - decrement;
                if (newThickness > 0) {
                    adjustableBorder.setThickness(newThickness);
                    panel.repaint();
                } else {
                    // Arrêter le timer et rétablir l'ancienne bordure
                    timer.stop();
                    panel.setBorder(initBorder);
                }
            }
        });

        // Créer une bordure ajustable avec la couleur et l'épaisseur initiale spécifiées
        panel.setBorder(new AdjustableBorder(initialThickness, UIManager.getColor("Generic.Warning")));

        // Démarrer le timer
        timer.start();
    }

    /**
     * The thickness can change while the border is shown, and the insets equal the thickness.
     */
    static class AdjustableBorder implements Border {
        @Setter
        @Getter
        private int thickness;
        private final Color color;

        public AdjustableBorder(int thickness, Color color) {
            this.thickness = thickness;
            this.color = color;
        }

        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            Graphics2D g2 = (Graphics2D) g;
            g2.setColor(color);
            g2.setStroke(new BasicStroke(thickness));
            // A stroke is centered on its path, so the rectangle is inset by half the thickness to
            // keep the line inside the bounds: with thickness 2 it is drawn at x+1, y+1 with size
            // width-2 by height-2.
            g2.drawRect(x + thickness / 2, y + thickness / 2, width - thickness, height - thickness);
        }

        @Override
        public Insets getBorderInsets(Component c) {
            return new Insets(thickness, thickness, thickness, thickness);
        }

        @Override
        public boolean isBorderOpaque() {
            return true;
        }
    }

}
