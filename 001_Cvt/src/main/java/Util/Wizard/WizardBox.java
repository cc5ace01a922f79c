package Util.Wizard;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * DialogBox mere pour un wizard.
 */
public class WizardBox extends DefaultBoxDialogEx
{

    protected JButton _butBack;

    /** liste des panels composant Wizard */
    protected final List<WizardPanel> _panels = new ArrayList<>();

    /** indice du panel actuellement choisi, -1 si on ne l'a jamais positionné */
    protected int _currentIdx = -1;


    /**
     * <pre>
     * Constructeur.
     * Construit une box d'édition pour editer les wizard */
    public WizardBox(Window owner)
    {
        super(owner, null);
    }

    /**
     * <pre>
     * Constructeur.
     * Construit une box d'édition pour editer les wizard
     * @param owner la fenetre parente.
     * @param panels les panels utilisés dans le wizard */
    public WizardBox(Window owner, WizardPanel... panels)
    {
        // The first panel, if any, is handed to the parent as the initial panel; with no panels
        // the parent receives null.
        super(owner, panels.length > 0 ? panels[0] : null);
        assert panels.length >= 0;
        addPanels(panels);
    }

    /**
     * <pre>
     * Choisit le panel à afficher */
    @Override
    public final void setPanel(BoxDialogEXPanel panel)
    {
        // Null clears the display without touching _currentIdx; any other panel must already be
        // registered through addPanels or insertPanels.
        assert (panel == null || panel instanceof WizardPanel);
        if (panel == null)
        {
            super.setPanel(null);
            return;
        }
        final int idx = _panels.indexOf(panel);
        assert (idx >= 0);
        final WizardPanel oldPanel = (WizardPanel) _panel;
        final WizardPanel newPanel = (WizardPanel) panel;
        // The old panel is removed from _root before the parent records the new one, so _panel
        // still refers to the outgoing panel here.
        changePanel(oldPanel, newPanel);
        super.setPanel(newPanel);
        // The index is updated last, so the navigation buttons read it only after the swap has
        // completed.
        _currentIdx = idx;
    }

    /**
     * <pre>
     * Remplace le panel affiché par le nouveau.
     * @param oldPanel l'ancien panel a enlever
     * @param newPanel le nouveau panel a rajouté */
    protected void changePanel(WizardPanel oldPanel, WizardPanel newPanel)
    {
        // On the first call no panel has been shown yet, so there is nothing to remove.
        if (oldPanel != null)
            _root.remove(oldPanel);
        _root.add(newPanel, BorderLayout.CENTER);

        // Swapping children of a displayed container needs revalidate and repaint, or the old
        // panel stays on screen.
        _root.revalidate();
        _root.repaint();
    }

    /**
     * <pre>
     * Ajoute des panels en les mettant à la fin.
     * @param panels les panels a insérer */
    public void addPanels(WizardPanel... panels)
    {
        for (int i = 0; i < panels.length; i++)
        {
            assert (!_panels.contains(panels[i]));
            // Once the parent has built its panels, later additions are not built here.
            if (!_panelAlreadyConstructed)
                panels[i].doCreate();
            _panels.add(panels[i]);
        }
    }

    /**
     * <pre>
     * Ajoute des panels a l'indice donnée en les mettant a droite.
     * @param idx l'indice ou insérer les panels
     * @param panels les panels a insérer */
    public void insertPanels(int idx, WizardPanel... panels)
    {

        // Walking backwards and always inserting at idx keeps the given order: for panels A,B
        // inserted at 1, B goes to 1 and then A goes in front of it.
        for (int i = panels.length - 1; i >= 0; i--)
        {
            assert (!_panels.contains(panels[i]));
            if (!_panelAlreadyConstructed)
                panels[i].doCreate();
            // Indices at or after idx shift right, but _currentIdx is not adjusted, so an
            // insertion before the current panel leaves it pointing one place early.
            _panels.add(idx, panels[i]);
        }
    }

    private void updateButtonsStates()
    {
        // Back is disabled on the first panel and also while _currentIdx is still -1.
        _butBack.setEnabled(_currentIdx > 0);
        // The OK label reads "continue" before the last panel and "finish" on it; an index past
        // the end leaves the label unchanged.
        if (_currentIdx < _panels.size() - 1)
            _buttonOK.setText(ResCvt.getString("GLOBAL_GO_CONTINUE"));
        else if (_currentIdx == _panels.size() - 1)
            _buttonOK.setText(ResCvt.getString("GLOBAL_GO_FINISH"));
    }

    /**
     * Crée les boutons retour, annuler, aide et continuer/terminer.
     */
    @Override
    protected void addButtons()
    {
        // on cree les 3 boutons de base
        createButtons(false, true, true );
        // on rajoute un bouton back
        _butBack = new JButton(ResCvt.getString("GLOBAL_GO_BACK"));
        // Going back does not call copyToCtrl on the previous panel; it shows the values it
        // already held.
        _butBack.addActionListener(e ->
        {
            if (_currentIdx > 0)
                setPanel(_panels.get(_currentIdx - 1));
            updateButtonsStates();
        });
        resizeButton(_butBack);

        /*
         * Gère le changement de panel a l'aide du bouton continue :
         *   - on fait un copyFromCtrl du panel courant
         *   - sur le dernier panel, on termine le wizard
         *   - sinon on change de panel via setPanel puis on fait un copyToCtrl du nouveau panel
         */
        _buttonOK = new JButton(ResCvt.getString("GLOBAL_GO_CONTINUE"));
        _buttonOK.addActionListener((e -> 
        {
            // A failed copyFromCtrl on the current panel returns early, so the user stays on the
            // same page and the buttons keep their state.
            if (_currentIdx < _panels.size())
            {
                // on recopie localement les modif.
                try { _panel.copyFromCtrl(); } catch (DialogException exc) { displayDialogException(exc); return; }
                // From the last panel the whole box is validated, every panel is notified, and the
                // box is then closed with a positive response.
                if (_currentIdx >= _panels.size() - 1)
                {
                    // le bouton fait OK
                    try { copyFromCtrl(); } catch (DialogException exc) { displayDialogException(exc); return; }
                    // et on lance la suite
                    onClosing();
                    _response = true;
                    setVisible(false);
                    return; // la box est fermée, pas de mise à jour des boutons
                }
                else
                {
                    // le bouton fait continue
                    setPanel(_panels.get(_currentIdx + 1));
                    // recopie dans la zone. Cette action est faite APRES le changement de panel pour recopier les data dans le panel suivant
                    _panel.copyToCtrl();
                }
            }
            // Runs after every step except closing, so the label and the Back state follow the new
            // index.
            updateButtonsStates();
        }));
        _buttonOK.setDefaultCapable(true);
        resizeButton(_buttonOK);

        _buttons = new CvtJPanel();
        _buttons.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // All three cells get equal horizontal weight: Back sits left, Cancel/Help are centred and
        // OK sits right.
        _buttons.add(_butBack, new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0)
                .setAnchor(GridBagConstraints.WEST));

        final JPanel centerPanel = new CvtJPanel();
        centerPanel.add(_buttonCANCEL);
        centerPanel.add(_buttonHELP);
        _buttons.add(centerPanel, new GBC(1, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0)
                .setAnchor(GridBagConstraints.CENTER));
        _buttons.add(_buttonOK, new GBC(2, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0)
                .setAnchor(GridBagConstraints.EAST));
        _root.add(_buttons, BorderLayout.SOUTH);
    }

    @Override
    protected void copyToCtrl()
    {
        super.copyToCtrl();
        // Button states are recomputed whenever the box reloads its controls, so they match the
        // panel shown on opening.
        updateButtonsStates();
    }

    /**
     * Virtualisation du onClosing.
     * Prévient tous les panels.
     */
    @Override
    protected void onClosing()
    {
        // on prévient tout les panels.
        for (int i = 0; i < _panels.size(); i++)
            _panels.get(i).onClosing();
    }

    /**
     * Virtualisation du onCancel.
     * Prévient tous les panels.
     */
    @Override
    protected void onCancel()
    {
        // on prévient tout les panels.
        for (int i = 0; i < _panels.size(); i++)
            _panels.get(i).onCancel();
    }

}
