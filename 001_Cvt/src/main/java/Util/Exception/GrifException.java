package Util.Exception;

import Cvt.Logging.GRIFMessagesBox;

import Util.Logging.DefaultGRIFMessage;
import Util.Logging.GRIFMessage;
import Util.Logging.GRIFMessages;

import java.awt.Component;
import java.util.logging.Level;

import lombok.NonNull;

/**
 * Holds a GRIFMessages collection, and the exception message is always rebuilt from that
 * collection.
 */
public class GrifException extends Exception
{
	/**
	 * Never null, because a null argument is replaced by an empty collection.
	 */
	@NonNull
	protected final GRIFMessages _msgs;

	/** Constructor with GrifMessages. */
	public GrifException(GRIFMessages messages)
	{ this(messages, null); }

	/** Constructor with GrifMessages. */
	public GrifException(GRIFMessages messages, Throwable cause)
	{
		// A null collection gives an empty message string rather than null.
		super( messages==null ? "" : messages.getMessages(), cause );
		_msgs = messages==null ? new GRIFMessages() : messages;
	}

	/**
	 * Copies this exception's messages into msgs, which must not be null.
	 */
	public void addYourMessages(GRIFMessages msgs)
	{
		// Adding the collection to itself is refused, with a silent return when assertions are
		// off.
		assert(_msgs != msgs);
		if( msgs==_msgs )
			return;
		msgs.addMessages(_msgs);
	}

	/** Constructor with GRIFMessage.
	 * @param msg the message to put in the exception message collection.
	 */
	public GrifException(GRIFMessage msg)
	{ this( new GRIFMessages().addMessage(msg) ); }

	/**
	 * GrifException class. (initiator of the collection)
	 *
	 * @param message String
	 */
	public GrifException(String message)
	{ this( new GRIFMessages().addError(message) ); }

	/** Constructeur avec origine
	 * @param message String
	 * @param origin Chaine indiquant l'origine de l'erreur
	 */
	public GrifException(String message, String origin)
	{
		// Stored at SEVERE level, with origin as its source.
		this( new GRIFMessages().addMessage( new DefaultGRIFMessage(Level.SEVERE, origin, null, message) ) );
	}

	/**
	 * @see java.lang.Exception#Exception(String, Throwable)
	 * @param message String
	 * @param cause Throwable
	 */
	public GrifException(String message, Throwable cause)
	{ this(new GRIFMessages().addError(message), cause); }

	/**
	 * @see java.lang.Exception#Exception(Throwable)
	 * @param cause Throwable
	 */
	public GrifException(Throwable cause)
	{ this(cause.getLocalizedMessage(), cause); }

	/**
	 * Go through the collection of errors, and displays it to
	 * a newly created JDialog.
	 * @param parent Parent Component from which the dialogBox
	 *               will be displayed
	 */
	@Deprecated
	public void showMessage(Component parent)
	{ GRIFMessagesBox.showMessages(parent, _msgs, (String)null, null); }

	/**
	 * @return true if no exception message present.
	 * @see GRIFMessages#isEmpty()
	 */
	public boolean isEmpty()
	{ return _msgs.isEmpty(); }

	/**
	 * @return true if at least one error is contained in the collection.
	 * @see GRIFMessages#containsErrors()
	 */
	public boolean containsErrors()
	{ return _msgs.containsErrors(); }

	/**
	 * @return true if at least one warning is contained in the collection.
	 * @see GRIFMessages#containsWarnings()
	 */
	public boolean containsWarnings()
	{ return _msgs.containsWarnings(); }

	/**
	 * Add an error message to the collection. Be careful! When
	 * the collection will be directly added to a new Exception,
	 * the class of this error will be the same than the new Exception thrown!
	 * A better practice is to throw an exception to the collection itself.
	 *
	 * @param error String
	 */
	public void addError(String error)
	{ _msgs.addError(error); }

	/** Getter
	 * @return formated String for message field.
	 * @see java.lang.Exception#getMessage()
	 * @see GRIFMessages#getMessages()
	 */
	@Override
	public String getMessage() {
		// Reflects messages added after construction, unlike the message fixed in the super
		// constructor.
		return _msgs!=null ? _msgs.getMessages() : "";
	}

	/**
	 * @return Throw message collection.
	 * @see GRIFMessages
	 */
	public GRIFMessages getGrifMessages()
	{ return _msgs; }
}
