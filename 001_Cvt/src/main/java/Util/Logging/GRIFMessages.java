package Util.Logging;

import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.logging.Level;

/**
 * Ordered list of messages (errors, warnings, information) gathered during a job, shown to the
 * user by GRIFMessagesBox or sent to the log.
 */
public class GRIFMessages implements Iterable<GRIFMessage>
{
	/**
	 * Kept in insertion order, except for insertErrorFirst.
	 */
	private final List<GRIFMessage> _messages = new ArrayList<>();

	public GRIFMessages()
	{
	}

	public GRIFMessages(GRIFMessage msg)
	{
		addMessage(msg);
	}

	public GRIFMessages addMessage(GRIFMessage msg)
	{
		_messages.add(msg);
		return this;
	}

	public GRIFMessages addMessages(GRIFMessages msgs)
	{
		// Adding the list to itself is ignored, so its messages are never doubled.
		if (msgs != null && msgs != this)
		{
			_messages.addAll(msgs._messages);
		}
		return this;
	}

	public GRIFMessages addError(CharSequence msg)
	{
		return addMessage(new DefaultGRIFMessage(Level.SEVERE, msg));
	}

	/** Puts an error before all the other messages. */
	public GRIFMessages insertErrorFirst(CharSequence msg)
	{
		_messages.add(0, new DefaultGRIFMessage(Level.SEVERE, msg));
		return this;
	}

	public GRIFMessages addWarning(CharSequence msg)
	{
		return addMessage(new DefaultGRIFMessage(Level.WARNING, msg));
	}

	public GRIFMessages addInfo(CharSequence msg)
	{
		return addMessage(new DefaultGRIFMessage(Level.INFO, msg));
	}

	/** A GrifException gives its own messages; any other exception gives one severe message. */
	public GRIFMessages addException(Throwable e)
	{
		if (e instanceof GrifException)
		{
			// Only the exception's messages are kept, not the exception itself.
			return addMessages(((GrifException) e).getGrifMessages());
		}
		return addMessage(new GRIFMessageException(e));
	}

	public boolean isEmpty()
	{
		return _messages.isEmpty();
	}

	public int size()
	{
		return _messages.size();
	}

	public boolean containsErrors()
	{
		return containsLevel(Level.SEVERE);
	}

	public boolean containsWarnings()
	{
		return containsLevel(Level.WARNING);
	}

	private boolean containsLevel(Level level)
	{
		for (GRIFMessage msg : _messages)
		{
			// Identity test: only the exact Level constant counts, not another level with the same
			// value.
			if (msg.getLevel() == level)
			{
				return true;
			}
		}
		return false;
	}

	/** Applies the change to every message that can be modified. */
	public void modifyMessages(Consumer<DefaultGRIFMessage> modifier)
	{
		for (GRIFMessage msg : _messages)
		{
			// Other GRIFMessage implementations are left unchanged.
			if (msg instanceof DefaultGRIFMessage)
			{
				modifier.accept((DefaultGRIFMessage) msg);
			}
		}
	}

	/** @return the texts of all messages, one a line */
	public String getMessages()
	{
		StringBuilder sb = new StringBuilder();
		for (GRIFMessage msg : _messages)
		{
			// Newlines go only between messages; an empty list gives an empty string.
			if (sb.length() > 0)
			{
				sb.append("\n");
			}
			sb.append(msg.getMessage());
		}
		return sb.toString();
	}

	/** Sends every message to the log at its own level. */
	public void log()
	{
		for (GRIFMessage msg : _messages)
		{
			// toString puts the origin and localisation before the text.
			Loggeur.log(msg.getLevel(), msg.toString());
		}
	}

	@Override
	public Iterator<GRIFMessage> iterator()
	{
		return _messages.iterator();
	}

	@Override
	public String toString()
	{
		return getMessages();
	}
}
