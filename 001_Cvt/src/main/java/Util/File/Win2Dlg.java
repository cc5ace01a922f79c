package Util.File;

import java.awt.Component;

import javax.swing.JFileChooser;

/** Petite classe pour associer une fenetre et un dialog.
 */
class Win2Dlg
{
    /** Fenetre originelle.
     */
    public Component      _win;

    /** Dialog associee.
     */
    public JFileChooser   _dlg;

    /**
     * Pairs a window with its file chooser; both fields are public and stay mutable after
     * construction.
     */
    Win2Dlg(Component win, JFileChooser dlg)
    {
        _win  = win;
        _dlg = dlg;
    }

}
