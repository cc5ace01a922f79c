package Util.Exception;

import Util.Logging.GRIFMessages;

import java.awt.Component;

/**
 * Adds the parent component to the message collection, so a handler knows where to show the
 * dialog.
 */
@SuppressWarnings("serial")
public class DialogException extends GrifException
{
	/**
	 * May be null, as UserInterruptException passes null when no parent is given.
	 */
	Component _src;
	/**
	 * Set only by the three-argument constructor and null otherwise.
	 */
	String _origin;

/**
 * DialogException class.
 *
 * @param msgs GrifMessages to display
 * @param src component parent from which the exception dialog box will be displayed
 */
public DialogException(GRIFMessages msgs, Component src)
{
    // _origin stays null on this path.
    super(msgs);
	_src = src;
}

/**
 * DialogException class.
 *
 * @param ex exception to display
 * @param src component parent from which the exception dialog box will be displayed
 */
public DialogException(GrifException ex, Component src)
{ this(ex._msgs, src); }

/**
 * DialogException class.
 *
 * @param ex Exception to display
 * @param src component parent from which the exception dialog box will be displayed
 */
public DialogException(Exception ex, Component src)
{ this(ex.getMessage(), src); }

/**
 * DialogException class
 *
 * @param msg String to display
 * @param src component parent from which the exception dialog box will be displayed
 */
public DialogException(String msg, Component src)
{
    // A null msg still creates one error entry in the collection.
    super(msg);
	_src = src;
}

/**
 * Alternate Constructor
 * @param src Composant erreur directement
 * @param msg Message d'erreur d'exception considéré.
 * @param origin Chaine indiquant l'origine de l'erreur
 */
public DialogException(Component src, String msg, String origin)
{
    // The origin is stored in the message collection and also kept in _origin, so getOrigin can
    // return it.
    super(msg, origin);
    _src = src;
    _origin = origin;
}

/**
 *
 * @return component from which the exception dialog will be displayed
 */
public Component getSrc()
{ return _src; }

/**
 * Give the origin of the DialogException (can be overridden)
 * @return the origin of the DialogException
 */
public String getOrigin()
{ return _origin; }

}
