package Cvt.Cmd.Utils;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public abstract class CommandUtils {

	private CommandUtils() {
	}

	/**
	 * Retourne une liste de log à partir d'une liste de toolGraph ou de log
	 * 
	 * @param list
	 *            de toolGraph ou de log
	 * @return une liste de log
	 */
	public static final List<Logical> getListLogs(Document doc, List list) {
		List<Logical> logs = new ArrayList<Logical>();
		for(Object obj : list) {
			if(obj instanceof ToolGraph ) {
				ToolGraph tg = (ToolGraph) obj;
				// The mediator's result is added as returned, so a ToolGraph with no logical puts
				// whatever it returns into the list.
				Logical log = doc.getMediator().getLogical(tg);
				logs.add(log);
			} else if (obj instanceof Logical) {
				logs.add((Logical) obj);
			} else{
				// Elements that are neither a ToolGraph nor a Logical are logged and skipped, so
				// the result can be shorter than the input.
				Loggeur.log(Level.SEVERE, "Object not allowed: "+obj.getClass());
			}
		}
		return logs;
	}

}
