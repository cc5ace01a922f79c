package Cvt.Logical;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * intereface qui permet d'avoir une delegation des logiques S'applique a une logique qui aura une delegation
 *
 */
public interface LogDelegate {
	/**
	 * Returns every parent user whose delegate is exactly this logical, in parent order; the list
	 * is empty when there are none or this is not a Logical.
	 */
	public default List<Logical> getLogWithDelegates() {
		List<Logical> withDelegates = new ArrayList<>();
		if (this instanceof Logical) {
			Logical log = (Logical) this;
			Collection<Logical> parents = log.getParentUsers();
			for (Logical p : parents) {
				if (p instanceof WithLogDelegate) {
					Logical pdeleg = ((WithLogDelegate) p).getLogDelegate();
					// Identity check: an equal but separate logical does not count as the
					// delegate.
					if (pdeleg == log) {
						withDelegates.add(p);
					}
				}
			}
		}
		return withDelegates;
	}

	/**
	 * Prend la première logique ayant une delegation si elle existe, sinon return la logique par défaut
	 *
	 * @param defaultLog
	 * @return
	 */
	public default Logical getFirstLogWithDelegateOrDefault(Logical defaultLog) {
		// Same search as getLogWithDelegates but stops at the first match.
		if (this instanceof Logical) {
			Logical log = (Logical) this;
			Collection<Logical> parents = log.getParentUsers();
			for (Logical p : parents) {
				if (p instanceof WithLogDelegate) {
					Logical pdeleg = ((WithLogDelegate) p).getLogDelegate();
					if (pdeleg == log) {
						return p;
					}
				}
			}
		}
		return defaultLog;
	}
}
