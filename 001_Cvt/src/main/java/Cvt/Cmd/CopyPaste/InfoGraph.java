package Cvt.Cmd.CopyPaste;

import Cvt.Graphic.NodeObservable;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import lombok.NonNull;

/*-----------------------------------------------------------
   During "Copy" command, all data are memorized in Info structures.
               InfoGraph
               InfoPage
               InfoSelect

     Description
 _grf : ToolGraph source (copy)
 _log : linked Logical
 _idx : position of _grf in its original page
 _userSelectionStrict  : graph element selected by the user, directly or through a selected group
 _userSelectionPropaged: graph element reached by the propagated selection
 _obs : used by report to auto select their observed cell

 Created tool (_son) and associated Logical
 -----------------------------------------------------------*/
public class InfoGraph {

    @NonNull
    public final ToolGraph _grf;

    public Logical _log;

    public int          _idx;

    // Reference to the corresponding NodeObservable object (for a faster correspondence)
    public NodeObservable  _obs;

    public boolean      _userSelectionStrict;

    public boolean      _userSelectionPropaged;

    // reponse de l'utilisateur dans la fenetre de dialogue
    public boolean _userValidation;

    public ToolGraph _son;


    public InfoGraph(int idx, @NonNull ToolGraph grf) {
        _idx = idx;
        _grf = grf;

        _log = null;

        _obs = null;

        _son = null;
    }


    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("InfoGraph\n");
        sb.append("Graph=").append(_grf == null ? "null" : _grf.toString()).append("\n");
        sb.append("Son=").append(_son == null ? "null" : _son.toString()).append("\n");
        sb.append("Log=").append(_log == null ? "null" : _log.toString()).append("\n");
        return sb.toString();
    }

    // doit-on recopier le graphique ?
    public boolean copy() {
        // True for every propagated element or for one the user accepted in the paste dialog.
        return _userSelectionPropaged || _userValidation;
    }
}
