package Computation.Ihm;

import Computation.ResultDisplayableAction;
import Computation.ResultDisplayer;

import Util.Action.Action;
import Util.Action.ActionContainerSeries;

/**
 * Specific bundle of Action objects launched in series.
 */
public class ActionContainerSeriesWithResultDisplayer extends ActionContainerSeries implements ResultDisplayableAction {
    /**
     * Create a named series of actions.
     */
    public ActionContainerSeriesWithResultDisplayer(String name) {
        super(name);
    }

    private ResultDisplayer _resultDisplayer;

    /**
     * Set the displayer of result
     */
    public void setResultDisplayer(ResultDisplayer displayer) {
        // The displayer is pushed only to the actions already in the series when this is called,
        // so any action added later must be given its displayer separately.
        _resultDisplayer = displayer;
        // set itself to children
        for (Action action : _actions) {
            if (action instanceof ResultDisplayableAction) {
                ((ResultDisplayableAction) action).setResultDisplayer(displayer);
            }
        }
    }

    /**
     * Return the displayer of result
     */
    public ResultDisplayer getResultDisplayer() {
        return _resultDisplayer;
    }
}
