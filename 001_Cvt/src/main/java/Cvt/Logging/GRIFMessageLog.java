/*
 * Builds log messages tied to a Logical item, so that each message can report which item it came
 * from and where that item is located. The static helpers send a message to a GRIFMessages
 * collection when one is given, and otherwise straight to Loggeur. A message with no item becomes
 * a plain GRIFMessageEx. getOrigin prefers the item's log delegate, and both getters return null
 * while the item has no document.
 */
package Cvt.Logging;

import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;

import Util.Logging.DefaultGRIFMessage;
import Util.Logging.GRIFMessageEx;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.util.logging.Level;

public class GRIFMessageLog extends DefaultGRIFMessage
{
	private final Logical _log;

	public GRIFMessageLog(Logical log, Level level, CharSequence msg)
	{
		super(level, msg);
		this._log = log;
	}

	public GRIFMessageLog(Logical log, CharSequence msg)
	{
		this(log, Loggeur.SEVERE, msg);
	}

	@Override
	public Object getOrigin()
	{
		// An item with no document gets no origin. _log is dereferenced here without a null check,
		// so this getter needs a non-null item.
		if (_log.getDoc() == null)
		{
			return null;
		}
		if (_log instanceof WithLogDelegate)
		{
			Logical del = ((WithLogDelegate) _log).getLogDelegate();
			if (del != null)
			{
				return del;
			}
		}
		return _log;
	}

	@Override
	public Object getLocalisation()
	{
		// A localisation set explicitly on the message wins over the item's "@Localisation"
		// property.
		if (_localization != null)
		{
			return _localization;
		}
		if ((_log != null) && (_log.getDoc() != null))
		{
			return _log.getProperty("@Localisation");
		}
		return null;
	}

	public static void addLogicalError(GRIFMessages msgs, Logical log, CharSequence desc)
	{
		addLogicalMessage(msgs, log, desc, Level.SEVERE);
	}

	public static void addLogicalError(GRIFMessages msgs, Logical log, Exception e)
	{
		addLogicalMessage(msgs, log, e.getMessage(), Level.SEVERE);
	}

	public static void addLogicalWarning(GRIFMessages msgs, Logical log, CharSequence desc)
	{
		addLogicalMessage(msgs, log, desc, Level.WARNING);
	}

	public static void addLogicalMessage(GRIFMessages msgs, Logical log, CharSequence desc, Level level)
	{
		if (log == null)
		{
			if (msgs == null)
			{
				Loggeur.log(level, desc);
			}
			else
			{
				msgs.addMessage(new GRIFMessageEx(level, null, null, desc));
			}
			return;
		}

		GRIFMessageLog msgLogical = new GRIFMessageLog(log, level, desc);

		// With no collection, the message reaches the logger as text through toString, which
		// includes the item details this class supplies.
		if (msgs == null)
		{
			Loggeur.log(level, msgLogical.toString());
		}
		else
		{
			msgs.addMessage(msgLogical);
		}
	}
}
