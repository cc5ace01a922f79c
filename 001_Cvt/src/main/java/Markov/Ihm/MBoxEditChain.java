package Markov.Ihm;

import Cvt.Cmd.CmdArray;
import Cvt.Document;

import Markov.Res.ResMarkov;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;

import java.awt.Window;
import java.util.Collection;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Dialog editing a transition matrix between phases (identifier, name, description and chain),
 * through a MMatrixChainPanel.
 */
public class MBoxEditChain extends BoxDialogEX
{
    /**
     * This field is set only after the BoxDialogEX constructor returns. Code run by that
     * constructor sees it as null.
     */
    protected MMatrixChainPanel _mPanel = new MMatrixChainPanel();

    public MBoxEditChain(JDialog parent)
    {
        super(parent);
        // The three constructors differ only in the owner type passed to BoxDialogEX.
        setTitle(ResMarkov.getString(ResMarkov.DLG_PHASESMANAGER_MATRIX));
    }

    public MBoxEditChain(JFrame parent)
    {
        super(parent);
        setTitle(ResMarkov.getString(ResMarkov.DLG_PHASESMANAGER_MATRIX));
    }

    public MBoxEditChain(Window parent)
    {
        super(parent);
        setTitle(ResMarkov.getString(ResMarkov.DLG_PHASESMANAGER_MATRIX));
    }

    public MMatrixChainPanel getMatrixPanel()
    {
        return _mPanel;
    }

    /**
     * @param doc the document of the matrix
     * @param cmds gathers the commands creating the missing parameters
     * @param completionList the completion of the probabilities
     */
    public void init(Document doc, CmdArray cmds, Collection completionList)
    {
        // The document, commands and completion are handed to the panel. The dialog itself keeps
        // no copy of them.
        _mPanel.init(doc, cmds, completionList);
    }

    @Override
    protected void doCreate()
    {
        // The panel builds its controls here, before classicInit lays them out.
        _mPanel.init();
        classicInit(_mPanel);
    }

    @Override
    protected void copyToCtrl()
    {
        _mPanel.copyToContol();
    }

    @Override
    protected void copyFromCtrl() throws DialogException
    {
        _mPanel.copyFromControl();
    }

    /** The name edited is the matrix name, held by the panel. */
    @Override
    public String getName()
    {
        // The null check covers calls made while the superclass constructor runs, before _mPanel
        // is assigned.
        return _mPanel == null ? super.getName() : _mPanel.getName();
    }

    @Override
    public void setName(String name)
    {
        if (_mPanel == null)
            super.setName(name);
        else
            _mPanel.setName(name);
    }

    /**
     * Identifier, description and chain are all delegated to the panel, so they reflect the
     * panel's current state.
     */
    public int getId()
    {
        return _mPanel.getId();
    }

    public void setId(int id)
    {
        _mPanel.setId(id);
    }

    public String getDesc()
    {
        return _mPanel.getDesc();
    }

    public void setDesc(String desc)
    {
        _mPanel.setDesc(desc);
    }

    public String getChain()
    {
        return _mPanel.getChain();
    }

    public void setChain(String chain)
    {
        _mPanel.setChain(chain);
    }
}
