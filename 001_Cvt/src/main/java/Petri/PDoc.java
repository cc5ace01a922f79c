/*
 * Places Petri.Doc.PDoc in the Petri package unchanged, with its own serialization ID.
 */
package Petri;

public class PDoc extends Petri.Doc.PDoc {
  static final long serialVersionUID = -602434292499818892L;
}
