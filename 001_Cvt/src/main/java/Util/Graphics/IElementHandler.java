package Util.Graphics;

/** Interface pour être notifié du début et de la fin des éléments rencontrés lors du traitement. */
public interface IElementHandler
{
   /**
    * Both defaults do nothing, so implementors override only the events they need.
    */
   public default void startElement( Object element ) {}
   public default void endElement( Object element ) {}
}
