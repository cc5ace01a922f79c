/*
 * Sorts probabilities into six decade-wide classes, from A1 (the highest band) to E, and combines
 * classes. An enum index runs from 0 for A1 to 5 for E, and the combining rules do their
 * arithmetic on that index. getNPOmegaTypeByIdx clamps the result back into range. The per-year
 * bounds are divided by 8760 wherever hours are needed.
 */
package Risk.Computation.Omega25;

import Util.EnumWithDesc;

public abstract class Omega25Utils {
	protected Omega25Utils() {
	}

	public enum NPOmegaType implements EnumWithDesc {
		A1(0, 0.1, 1.0), A2(1, 0.01, 0.1), B(2, 0.001, 0.01), C(3, 0.0001, 0.001), D(4, 0.00001, 0.0001), E(5, 0.000001, 0.00001);

		private final int _idx;
		private final double _inf;
		private final double _sup;

		private NPOmegaType(final int idx, final double borneInf, final double borneSup) {
			this._idx = idx;
			this._inf = borneInf;
			this._sup = borneSup;
		}

		public int getIdx() {
			return this._idx;
		}

		public double getBorneInf() {
			return this._inf;
		}

		public double getBorneSup() {
			return this._sup;
		}

		@Override
		public String getDesc() {
			return this.name();
		}

		@Override
		public EnumWithDesc[] getValues() {
			return NPOmegaType.values();
		}

		/**
		 * Example for A1: sqrt((0.1/8760)·(1.0/8760)) = sqrt(0.1)/8760 ≈ 3.61e-5 per hour.
		 */
		public double getValue() {
			return this.getGeometricMeanInHour();
		}

		private double getGeometricMeanInHour() {
			return Math.sqrt((this._inf / 8760.0) * (this._sup / 8760.0));
		}

		/**
		 * Clamps the index, so any negative value gives A1 and any value of 5 or more gives E. The
		 * combining methods rely on this when their index sums go out of range.
		 */
		public static NPOmegaType getNPOmegaTypeByIdx(final int idx) {
			if (idx < 0) {
				return NPOmegaType.A1;
			}

			switch (idx) {
				case 0:
					return A1;
				case 1:
					return A2;
				case 2:
					return B;
				case 3:
					return C;
				case 4:
					return D;
				default:
					return E;
			}
		}

		/**
		 * Each band is open at the bottom and closed at the top: 0.1 gives A2, not A1. Zero,
		 * negative values and NaN all fail every test and end in E.
		 */
		public static NPOmegaType getNPOmegaTypeByProba(final double proba) {
			if (proba > 0.1) {
				return NPOmegaType.A1;
			} else if (proba > 0.01 && proba <= 0.1) {
				return NPOmegaType.A2;
			} else if (proba > 0.001 && proba <= 0.01) {
				return NPOmegaType.B;
			} else if (proba > 0.0001 && proba <= 0.001) {
				return NPOmegaType.C;
			} else if (proba > 0.00001 && proba <= 0.0001) {
				return NPOmegaType.D;
			} else {
				return NPOmegaType.E;
			}
		}
	}

	/**
	 * Finds the lowest-index class among the arguments and counts how often it occurs; the count
	 * restarts at 1 whenever a lower class appears. If that count reaches k, the result moves one
	 * class up. Example: or(2, B, B, D) gives a minimum of B with a count of 2, so the result is
	 * A2.
	 */
	public static final NPOmegaType or(final double k, final NPOmegaType... classes) {
		NPOmegaType classe = null;
		int nbr = 0;
		for (final NPOmegaType clss : classes) {
			if (classe == null || classe.getIdx() > clss.getIdx()) {
				classe = clss;
				nbr = 1;
			} else if (clss == classe) {
				nbr++;
			}
		}

		return nbr >= k ? NPOmegaType.getNPOmegaTypeByIdx(classe.getIdx() - 1) : classe;
	}

	/**
	 * Example: B with 10 h and C with 10 h passes isSmallEnough. partEnt is floor(-log10(20/8760))
	 * = 2, so the index is 2+3+2 = 7, which clamps to E. Otherwise the class with the higher index
	 * is returned.
	 */
	public static final NPOmegaType and(final NPOmegaType classe1, final double time1, final NPOmegaType classe2, final double time2) {
		if(isSmallEnough(classe1, time1, classe2, time2)) {
			final int partEnt = Double.valueOf(Math.floor(-Math.log10((time1 + time2) / 8760.0))).intValue();
	
			final int idxClass1 = classe1.getIdx();
			final int idxClass2 = classe2.getIdx();
			final int idxEntPart = NPOmegaType.getNPOmegaTypeByIdx(partEnt).getIdx();
	
			return NPOmegaType.getNPOmegaTypeByIdx(idxClass1 + idxClass2 + idxEntPart);
		} else {
			return (classe1.getIdx() > classe2.getIdx()) ? classe1 : classe2;
		}
	}
	
	/**
	 * A zero time always fails the test. Otherwise the longer time, in years, is scaled by
	 * 10^-(lower index) and must not exceed 0.01.
	 */
	public static final boolean isSmallEnough(final NPOmegaType classe1, final double time1, final NPOmegaType classe2, final double time2){
		double globalTime;
		if(time1 == 0 || time2 == 0) {
			return false;
		} else {
			globalTime = getGlobalTime(classe1, time1, classe2, time2);
			return globalTime <= 1.0e-02;
		}
	}
	
	private static final double getGlobalTime(final NPOmegaType classe1, final double time1, final NPOmegaType classe2, final double time2) {
		final double time = Math.max(time1, time2) / 8760.0;
		final NPOmegaType min = (classe1.getIdx() < classe2.getIdx()) ? classe1 : classe2;
	
		return Math.pow(10, -min.getIdx()) * time;
	}

	/**
	 * Moves NC classes down, clamped at both ends, so a negative NC moves the class up.
	 */
	public static final NPOmegaType getNpFromNpWithNc(final NPOmegaType NPEi, final int NC) {
		return NPOmegaType.getNPOmegaTypeByIdx(NPEi.getIdx() + NC);
	}
}
