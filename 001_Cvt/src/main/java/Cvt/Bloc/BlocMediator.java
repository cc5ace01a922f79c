/*
 * Abstract mediator base for bloc packages. Both constructors only forward the document, the
 * graphic manager and the data manager to Mediator, and the first one also passes on the
 * addToManager flag.
 */
package Cvt.Bloc;

import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Logical.DataManager;
import Cvt.Mediator;

/** 
 * Classe de base du médiator sur un package.
 */
public abstract class BlocMediator extends Mediator
{
  /** Constructeur */
  public BlocMediator(Document document, GraphManager graphMgr, DataManager mathMgr, 
                      boolean addToManager)
  {
    super(document, graphMgr, mathMgr, addToManager);
  }
  /** Constructeur */
  public BlocMediator(Document document, GraphManager graphMgr, DataManager mathMgr)
  {
    super(document, graphMgr, mathMgr);
  }
  
}
