/*
 * Refreshes component failure modes after model edits or option changes. modified collects
 * components whose properties changed and the components tied to them through "IdenticalTo". It
 * also collects every component under a sensor channel whose "sord" changed. A HashSet merges
 * duplicates, then each component runs one SCmdUpdateFailureMode command. Option changes rebuild
 * all failure modes.
 */
package SIL.Doc;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventProp;
import Cvt.Logical.Event.LogListenerAdapter;
import Cvt.Logical.Logical;

import SIL.Cmd.SCmdUpdateFailureMode;

import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionsToolsListener;

import java.util.HashSet;
import java.util.Set;

public class FailureModeLogListener extends LogListenerAdapter implements OptionsToolsListener {

	private final Document _doc;

	public FailureModeLogListener(Document doc) {
		_doc = doc;
	}

	@Override
	public void modified(LogEvent... evts) {
		super.modified(evts);

		// An unordered set, so the update order of components is not fixed.
		Set<SLogComponent> toUpdate = new HashSet<>();
		for (LogEvent evt : evts) {
			Logical log = evt.getLogical();
			if (evt instanceof LogEventProp && log instanceof SLogComponent) {
				SLogComponent comp = (SLogComponent) log;
				String[] properties = ((LogEventProp) evt).getProperties();

				boolean update = false;
				for (int i = 0; i < properties.length; i++) {
					String property = properties[i];
					// Updates once any property other than "Logicals" appears. An event listing
					// only "Logicals", or no properties, changes nothing.
					if (!"Logicals".equals(property)) {
						update = true;
						break;
					}
				}

				if (update) {
					toUpdate.add(comp);
					// Components that use this one through "IdenticalTo" are refreshed along with
					// it.
					toUpdate.addAll(comp.getParentUsers(SLogComponent.class, "IdenticalTo"));
				}
			} else if (evt instanceof LogEventProp && log instanceof SChanel
					&& ((SChanel) log).getPartID() == SPart.PartID.SENSORS) {
				SChanel chanel = (SChanel) log;
				String[] properties = ((LogEventProp) evt).getProperties();

				// Only for sensor channels, and only when "sord" is among the changed properties.
				boolean update = false;
				for (int i = 0; i < properties.length; i++) {
					String property = properties[i];
					if ("sord".equals(property)) {
						update = true;
						break;
					}
				}

				if (update) {
					toUpdate.addAll(chanel.getAllComponentsRec(true));
				}
			}
		}

		for (SLogComponent log : toUpdate) {
			// A null command means nothing to update for that component, and it is skipped.
			Command cmdUpdate = SCmdUpdateFailureMode.updateFailureMode(log.getDoc(), log);
			if (cmdUpdate != null) {
				cmdUpdate.firstdo();
			}
		}
	}

	@Override
	public void optionChanged(OptionToolsInterface oldOpt, OptionToolsInterface newOpt) {
		// Only a change of ComputeResults/SimplifyPartialStroking triggers the full rebuild.
		// optionsChanged rebuilds without checking.
		if (OptionToolsInterface.concernProperty(oldOpt, newOpt, "ComputeResults", "SimplifyPartialStroking")) {
			Command cmd = SCmdUpdateFailureMode.updateAllFailureModes(_doc);
			if (cmd != null) {
				cmd.firstdo();
			}
		}
	}

	@Override
	public void optionsChanged() {
		Command cmd = SCmdUpdateFailureMode.updateAllFailureModes(_doc);
		if (cmd != null) {
			cmd.firstdo();
		}
	}
}
