/*
 * Command that opens the random number plotting panel in its own window, titled from the resource
 * bundle and placed relative to the main application frame. Opening that window is its whole
 * effect.
 */
package Moca.Computation.Seed.SeedToolBox;

import Cvt.Appl;
import Cvt.Cmd.Command;
import Cvt.Document;

import Moca.Res.ResMoca;

import Util.CvtDesktop;

import javax.swing.JFrame;

public class CmdOpenGenerateNumbersPanel extends Command
{

    public CmdOpenGenerateNumbersPanel(Document doc)
    {
        super(doc);
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void firstdo()
    {
        RandomNumberGeneratorPanel rdnNmb = new RandomNumberGeneratorPanel();
        JFrame frame = new JFrame(ResMoca.getString("MENU_DATA_AND_COMPUTE_GENERATE_NUMBERS"));
        frame.add(rdnNmb);
        frame.pack();
        CvtDesktop.setLocationRelativeTo(frame, Appl.getAppl().getFrame());
        frame.setVisible(true);
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void undo()
    {
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void redo()
    {
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public boolean isUndoable()
    {
        // Opening the window changes no document state, so undo and redo do nothing and the
        // command reports itself as not undoable.
        return false;
    }
    
}
