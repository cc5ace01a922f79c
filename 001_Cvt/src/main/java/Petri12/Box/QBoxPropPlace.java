package Petri12.Box;

import Petri.PBoxPropPlace;

import javax.swing.JFrame;

/**
 * Property dialog of a place of a Petri12 net: name, ID and initial number of tokens.
 */
@SuppressWarnings("serial")
public class QBoxPropPlace extends PBoxPropPlace {

	public QBoxPropPlace(JFrame parent) {
		super(parent);
	}
}
