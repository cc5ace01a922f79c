/*
 * Models a component's place as part, channel, index in channel and index in group, kept alongside
 * its text code. One constructor parses a code into the place fields, the other builds the code
 * from them, so both forms stay in step. Ordering and equality compare the place fields, not the
 * text. A helper turns older codes into this form.
 */
package SIL.Doc;

import SIL.Doc.SPart.PartID;

import Util.Bean.CvtCloneable;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import lombok.Getter;

public class SComponentCode implements Comparable<SComponentCode>, CvtCloneable {
	public static final String CODE_OF_FIRST_SUB_ACTU = "a";
	public static final String CODE_OF_SECOND_SUB_ACTU = "b";

	@Getter
	private String code;
	@Getter
	private PartID part;
	/**
	 * Stored zero-based while the code text is one-based; -1 means the code had no channel.
	 */
	@Getter
	private long chanelID;
	/**
	 * Both indexes stay -1 when not set by the parse; indexInGroup is only set for actuators.
	 */
	@Getter
	private long indexInChanel = -1;
	@Getter
	private long indexInGroup = -1;

	public SComponentCode(String code) {
		this.code = code;
		contructFromCode();
	}

	public SComponentCode(SPart.PartID part, long chanelID, long idxInChanel, long idxInGroup) {
		this.part = part;
		this.chanelID = chanelID;
		indexInChanel = idxInChanel;
		indexInGroup = idxInGroup;
		constructFromPlace();
	}

	/**
	 * Expects a one letter prefix, the channel number, a dot and the index, plus an optional "a"
	 * or "b" suffix for actuators. A bare prefix gives channel -1; non numeric parts throw.
	 */
	private void contructFromCode() {
		// The literal "SOLVER" maps to channel 0 and index 0 while indexInGroup stays -1.
		if ("SOLVER".equals(code)) {
			part = PartID.SOLVERS;
			chanelID = 0;
			indexInChanel = 0;
			return;
		}
		if (code.substring(0, 1).equals(PartID.ACTUATORS.getCodePrefix())) {
			part = PartID.ACTUATORS;
		} else if (code.substring(0, 1).equals(PartID.SOLVERS.getCodePrefix())) {
			part = PartID.SOLVERS;
		} else {
			// Any first letter that is neither the actuator nor the solver prefix is read as a
			// sensor.
			part = PartID.SENSORS;
		}

		int idxOfPoint = code.indexOf(".");
		if (idxOfPoint == -1) {
			chanelID = -1;
			return;
		}
		// Digits between the prefix and the dot, minus one: a code whose channel part is "2" gives
		// channel 1.
		chanelID = Long.parseLong(code.substring(1, idxOfPoint)) - 1;
		if (part == PartID.ACTUATORS) {
			// for every actuators channel:
			indexInGroup = 0;
			if (code.endsWith(CODE_OF_FIRST_SUB_ACTU)) {
				indexInGroup = 1;
			} else if (code.endsWith(CODE_OF_SECOND_SUB_ACTU)) {
				indexInGroup = 2;
			}

			if (indexInGroup == 0) {
				indexInChanel = Integer.parseInt(code.substring(idxOfPoint + 1)) - 1;
			} else {
				// With a suffix, its letter is cut off before parsing: "…2.3a" gives index 2 and
				// group 1.
				indexInChanel = Integer.parseInt(code.substring(idxOfPoint + 1, code.length() - 1)) - 1;
			}
		} else {
			indexInChanel = Integer.parseInt(code.substring(idxOfPoint + 1)) - 1;
		}
	}

	/**
	 * Inverse of the parse: part 1, channel 1, index 2, group 1 gives the prefix followed by
	 * "2.3a"; channel -1 gives the bare prefix.
	 */
	private void constructFromPlace() {
		StringBuilder sb = new StringBuilder();
		sb.append(part.getCodePrefix());
		if (chanelID != -1) {
			sb.append(chanelID + 1);
			sb.append(".");
			sb.append(indexInChanel + 1);

			// Groups 0 and -1 add no suffix, and any value above 1 writes "b".
			if (indexInGroup > 0) {
				// end of code
				sb.append(indexInGroup == 1 ? CODE_OF_FIRST_SUB_ACTU : CODE_OF_SECOND_SUB_ACTU);
			}
		}
		code = sb.toString();
	}

	@Override
	public Object clone() {
		// Rebuilds by parsing the code, so the copy's fields are those the text yields.
		return new SComponentCode(code);
	}

	public boolean isSecondary() {
		return indexInGroup > 0;
	}

	@Override
	public int compareTo(SComponentCode o) {
		if (o == null) {
			return -1;
		}
		if (o == this) {
			return 0;
		}

		// Parts sort by their declaration order in PartID, then by channel, index in channel and
		// index in group.
		List<PartID> parts = Arrays.asList(SPart.PartID.values());

		int partDiff = parts.indexOf(getPart()) - parts.indexOf(o.getPart());
		if (partDiff != 0) {
			return partDiff;
		}

		// Two codes without a channel in the same part compare as equal whatever their indexes; a
		// code without a channel sorts after one with a channel.
		if (getChanelID() == -1 && o.getChanelID() == -1) {
			return 0;
		}
		if (getChanelID() == -1) {
			return 1;
		}
		if (o.getChanelID() == -1) {
			return -1;
		}

		long chanelDiff = getChanelID() - o.getChanelID();
		if (chanelDiff != 0) {
			return (int) chanelDiff;
		}

		long positionInChanelDiff = getIndexInChanel() - o.getIndexInChanel();
		if (positionInChanelDiff != 0) {
			return (int) positionInChanelDiff;
		}

		return (int) (getIndexInGroup() - o.getIndexInGroup());
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!obj.getClass().equals(this.getClass())) {
			return false;
		}
		// Equal exactly when compareTo gives 0 and both have the same class.
		return compareTo((SComponentCode) obj) == 0;
	}

	@Override
	public int hashCode() {
		return Objects.hash(part, chanelID, indexInChanel, indexInGroup);
	}

	@Override
	public String toString() {
		return getCode();
	}

	/**
	 * Permet d'obtenir le code de la version courante depuis un code de la
	 * version passée (2010).
	 * 
	 * @param code2010
	 *            le code de la version 2010
	 * @return une instance de {@link SComponentCode}
	 */
	public static SComponentCode convert2010Code(String code2010) {
		// "APS" becomes a solver in channel 1, index 0.
		if (code2010.equals("APS")) {
			return new SComponentCode(PartID.SOLVERS, 1, 0, -1);
		}
		// The second character is the one-based index: "C3" gives index 2.
		int idxInChannel = Integer.parseInt(code2010.substring(1, 2)) - 1;

		// A code starting with "C" is a sensor; every converted code lands in channel 1.
		if (code2010.startsWith("C")) {
			return new SComponentCode(PartID.SENSORS, 1, idxInChannel, -1);
		}

		// Two characters without the "C" mean a plain actuator in group 0; a third digit is taken
		// as the sub-actuator group.
		if (code2010.length() == 2) {
			return new SComponentCode(PartID.ACTUATORS, 1, idxInChannel, 0);
		}
		int subActNum = Integer.parseInt(code2010.substring(2, 3));

		return new SComponentCode(PartID.ACTUATORS, 1, idxInChannel, subActNum);
	}

}
