// Stand-in for the Monte Carlo simulator's interface to a running simulation of a Petri net.
package com.total.moca;

public interface MocaSimulator
{
	int getIdxPlace(String namePlace);

	int getIdxVar(String nameVar);

	int getIdxTab(String name);

	int getPlaceValue(int idxPlace);

	double getVarValue(int idxVar);

	int getNbrVar();

	int getNbrTab();

	int getTabSize(int id);

	double getTabValue(int tabId, int index) throws MocaException;

	boolean isTrValid(int idxTr);

	boolean isTrDeterminist(int idxTr);

	double getTrFiringTime(int idxTr);

	boolean setTrFiringTime(int trIdx, double firingTime);

	int nextInstantaneousTr();

	void goInitialState() throws MocaLoopException;

	void goForward(int length) throws MocaException, MocaLoopException;

	boolean goBackward(int nbrJodi);

	void goUntilTime(double time) throws MocaException, MocaLoopException;

	void goUntilTransition(int trId) throws MocaException, MocaLoopException;

	void setOptions(String options);

	int getCurrentCycle();

	double getCurrentTime();

	int getStackSize();

	boolean withGoBack();

	boolean withSheduler();

	int[] getSheduler();

	int getTransAtInSheduler(int index);

	int getNextTransInSheduler();

	int getNbTransInSheduler();
}
