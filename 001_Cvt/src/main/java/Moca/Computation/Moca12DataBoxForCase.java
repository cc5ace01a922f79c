/*
 * A Moca12DataBoxV2 subclass whose constructors and doCreate only delegate to the base class, so
 * it behaves like its parent.
 */
package Moca.Computation;

import Moca.Moca12DataBoxV2;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class Moca12DataBoxForCase
 extends
	Moca12DataBoxV2
 {

	public Moca12DataBoxForCase(JFrame parent)
	 {
		super(parent);
	 }

	public Moca12DataBoxForCase(JDialog parent)
	 {
		super(parent);
	 }

	protected void doCreate()
	 {
		super.doCreate();
	 }
 }
