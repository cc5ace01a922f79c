package Petri12.SimulLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of steps a test case may hold: each registered action serves as the template of its
 * kind, found back by its XML type when a document is read. A template of the same XML type and
 * description as an earlier one replaces it.
 */
public final class SimulActionsRegister
{
	private static final List<SimulAction> __actions = new ArrayList<>();

	private SimulActionsRegister()
	{
	}

	public static synchronized void registerAction(SimulAction action)
	{
		// The key is the XML type together with the description key. The same XML type with
		// another description key gives a second template.
		for (int i = 0; i < __actions.size(); i++)
		{
			SimulAction old = __actions.get(i);
			if (old.getXMLType().equals(action.getXMLType()) && old.getDescKey().equals(action.getDescKey()))
			{
				__actions.set(i, action);
				return;
			}
		}
		__actions.add(action);
	}

	/** A new action of the given XML type, null when the type is unknown. */
	public static synchronized SimulAction createFromIdXML(String type)
	{
		// Searched from the end, so among templates sharing an XML type the last one registered is
		// used.
		for (int i = __actions.size() - 1; i >= 0; i--)
		{
			if (__actions.get(i).getXMLType().equals(type))
				return __actions.get(i).clone();
		}
		return null;
	}

	public static synchronized List<SimulAction> getSimulatorActions()
	{
		return getActions(SimulAction.Type.SIMULATOR);
	}

	public static synchronized List<SimulAction> getAssertActions()
	{
		return getActions(SimulAction.Type.ASSERTION);
	}

	/**
	 * Not synchronized itself: it is only called from the synchronized getters. Each call builds a
	 * new list, but the list holds the templates themselves.
	 */
	private static List<SimulAction> getActions(SimulAction.Type type)
	{
		List<SimulAction> list = new ArrayList<>();
		for (SimulAction action : __actions)
		{
			if (action.getType() == type)
				list.add(action);
		}
		return list;
	}
}
