/*
 * Builds the object list for a tool bar split into left, middle and right groups, placing the
 * separator marker between groups only where it is needed. One shared instance is reused:
 * getInstance clears the previous groups and binds the new tool bar and separator. Callers must
 * therefore add their actions and call createList before the next getInstance call.
 */
package Cvt.Ctrl.ToolBar;

import Util.Action.Action;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import lombok.Setter;

public class CvtJToolBarAlignBuilder {

    @Setter
    CvtJToolBar toolBar;
    @Setter
    String sep;
    List<Object> leftActions;
    List<Object> midActions;
    List<Object> rightActions;

    private static CvtJToolBarAlignBuilder instance;

    private CvtJToolBarAlignBuilder() {
        this.leftActions = new ArrayList<>();
        this.midActions = new ArrayList<>();
        this.rightActions = new ArrayList<>();
    }

    /**
     * Each call wipes any actions still pending from the previous caller.
     */
    public static CvtJToolBarAlignBuilder getInstance(CvtJToolBar bar, String sep) {
        if (instance == null) {
            instance = new CvtJToolBarAlignBuilder();
        } else {
            instance.trash();
        }
        instance.setToolBar(bar);
        instance.setSep(sep);
        return instance;
    }

    public void trash() {
        toolBar = null;
        sep = null;
        leftActions.clear();
        midActions.clear();
        rightActions.clear();
    }

    public void addLeftAction(Object act) {
        leftActions.add(act);
    }
    public void addMidAction(Object act) {
        midActions.add(act);
    }
    public void addRightAction(Object act) {
        rightActions.add(act);
    }

    public List<Object> createList() {

        // A group counts as non-empty only if it holds an item that will show: a
        // Util.Action.Action, a marker string, or a declared action key when the bar is a
        // CvtJToolBarActions. Plain components and undeclared keys do not count.
        Predicate<List<Object>> isListNotEmpty = list ->
            list.stream().anyMatch(obj -> {
                if (obj instanceof Action) {
                    return true;
                } else if (obj instanceof String) {
                    if (isSeparator((String)obj)) return true;
                    else {
                        if (toolBar instanceof CvtJToolBarActions) {
                            return ((CvtJToolBarActions) toolBar).getAction((String)obj) != null;
                        }
                    }
                } return false;

            });

        List<Object> actions = new ArrayList<>(leftActions);
        // GLUE is inserted even when the left group is empty, which pushes the middle and right
        // groups to the far side. SEPARATOR needs a visible left group and a visible middle or
        // right group. For example, with left holding a declared "open", middle empty and right
        // holding a declared "help", the result is open, SEPARATOR, help.
        if (
            Objects.equals(sep, CvtJToolBar.GLUE) ||
            (Objects.equals(sep, CvtJToolBar.SEPARATOR) &&
            ((isListNotEmpty.test(leftActions) && isListNotEmpty.test(midActions)) ||
            (isListNotEmpty.test(leftActions) && isListNotEmpty.test(rightActions))))
        ) {
            actions.add(sep);
        }
        actions.addAll(midActions);
        // This second marker, of whichever kind, needs both the middle and right groups to be
        // visible.
        if (isListNotEmpty.test(midActions) && isListNotEmpty.test(rightActions)) {
            actions.add(sep);
        }
        actions.addAll(rightActions);

        return actions;
    }

    /**
     * The switch has no default, so any other string stays false.
     */
    private static boolean isSeparator(String txt) {
        boolean isSep = false;
        switch (txt) {
            case CvtJToolBar.GLUE,
                 CvtJToolBar.SEPARATOR,
                 CvtJToolBar.SMALL_SPACE
                ->
            { isSep = true; }
        }
        return isSep;
    }
}
