/*
 * Callback contract notified of fired action keys, saved documents, errors and finished
 * computations on a document.
 */
package Cvt.Events;

import Computation.Case.CaseAnalysis;

import Cvt.Document;

public interface ApplListener
{
 public void actionPerformed(String key);
 public void documentSaved(Document doc);
 public void errorOccured(Throwable e);
 public void computationFinished(Document doc,CaseAnalysis ca);
}
