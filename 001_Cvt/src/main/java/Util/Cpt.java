package Util;

/**
 * Simple compteur synchronise.
 **/
public class Cpt
{
  /**
   * Read and written only inside synchronized methods, so every increment made by one thread is
   * seen by every later reader.
   */
  private int _value;

  /**
   * Initialise le compteur : la valeur initiale est 0.
   **/
  public Cpt()
    {
      _value=0;
    }

  /**
   * Retourne la valeur du compteur.
   * @return la valeur du compteur
   **/
  public synchronized int getValue()
    {
      return _value;
    }

  /**
   * Incremente la valeur du compteur.
   **/
  public synchronized void incValue()
    {
      _value++;
    }
} // class Cpt
