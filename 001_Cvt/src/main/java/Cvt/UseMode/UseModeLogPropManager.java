package Cvt.UseMode;

import Cvt.Document;
import Cvt.Logical.DataTypes;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Logging.GRIFMessages;

import java.util.Iterator;
import java.util.Objects;

/**
 * Applies to the logicals the properties that a use mode locks (DefaultProperty locked for the
 * logicals): their value is the one of the mode.
 */
public class UseModeLogPropManager {

	private final CentralisedUseMode _centralised;
	private Document _doc;

	public UseModeLogPropManager(CentralisedUseMode centralised) {
		_centralised = centralised;
	}

	public void changeDocument(Document doc) {
		_doc = doc;
	}

	@FunctionalInterface
	private interface PropChange {
		void apply(Logical log, DefaultProperty prop, Object value);
	}

	/** Calls change for each locked property of the logical whose value is not the one of the mode */
	private static void forEachChange(UseMode mode, Document doc, Logical log, PropChange change) {
		for (DefaultProperty prop : mode.getDefaultProperties()) {
			// Properties that are not locked for logicals, or that are meant for another class of
			// logical, are left as they are.
			if (!prop.isLockedForLog() || !prop.getLogClass().isInstance(log)) {
				continue;
			}
			// When the mode gives no value, the fallback is null, and the property is then set to
			// null.
			Object value = mode.getDefaultOr(doc, log.getClass(), prop.getPropKey(), null);
			// Objects.equals treats two nulls as equal, so only properties that really differ are
			// reported or set.
			if (!Objects.equals(value, log.getProperty(prop.getPropKey()))) {
				change.apply(log, prop, value);
			}
		}
	}

	/**
	 * Checks every logical of the document; without a document nothing is listed or set.
	 */
	private static void forEachChange(UseMode mode, Document doc, PropChange change) {
		if (doc == null) {
			return;
		}
		Iterator<? extends Logical> it = doc.getLogicalManager().iterator(DataTypes.LOGICALS);
		while (it.hasNext()) {
			forEachChange(mode, doc, it.next(), change);
		}
	}

	/** Lists in diffs the properties of the logicals of the document that the mode changes */
	public void getModifications(UseMode mode, Document doc, GRIFMessages diffs) {
		// The lambda runs before any change, so the message shows the current value and then the
		// value of the mode.
		forEachChange(mode, doc, (log, prop, value) -> diffs.addWarning(ResCvt.msgFormat("USEMODE_LOG_MODIF_MF",
				log.getUserUnderstandableName(), prop.getPropKey(), log.getProperty(prop.getPropKey()), value)));
	}

	/** Sets the locked properties of the logicals of the document to the values of the mode */
	public void applyChanded(UseMode mode, Document doc) {
		forEachChange(mode, doc, (log, prop, value) -> log.setProperty(prop.getPropKey(), value));
	}

	/** Sets the locked properties of the logical to the values of the use mode of the document */
	public static void applyModifications(Document doc, Logical logical) {
		// Uses the mode of the given document, not the mode held by _centralised.
		UseMode mode = UseMode.getMode(doc);
		forEachChange(mode, doc, logical, (log, prop, value) -> log.setProperty(prop.getPropKey(), value));
	}
}
