package rma.swing.action;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

/**
 * Stand-in for the library's action group: an ordered list of actions that a drop-down button
 * offers.
 */
public class ActionGroup {

    private final List<Action> mActions = new ArrayList<>();

    public ActionGroup() {
    }

    public void addAction(Action action) {
        mActions.add(action);
    }

    /** The actions in the order they were added. */
    public List<Action> getActions() {
        return mActions;
    }
}
