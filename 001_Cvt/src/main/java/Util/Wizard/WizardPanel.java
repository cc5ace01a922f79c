package Util.Wizard;

import Cvt.Box.BoxDialogEXPanel;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.DialogException;

/**
 * <pre>
 * Definition d'un panel de wizard.
 * Il contient automatiquement un lien vers les options de l'application */
public abstract class WizardPanel extends BoxDialogEXPanel
{
    /** l'ensemble des options de l'applications */
    protected final OptionsToolsInterface _options;

    /**
     * <pre>
     * Constructeur.
     * @param options les options de l'application */
    protected WizardPanel(OptionsToolsInterface options)
    {
        // Stored without checking, so it may be null.
        _options = options;
    }
    
    /**
     * <pre>
     * Recopie les data dans les controles.
     * Par defaut, ne fait rien */
    @Override
    public void copyToCtrl()
    {
    }

    /**
     * <pre>
     * Recopie les data des controles.
     * Par defaut, ne fait rien
     * @exception DialogException si les data ne sont pas correcte */
    @Override
    public void copyFromCtrl() throws DialogException
    {
    }

}
