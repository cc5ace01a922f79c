// Stand-in for the Monte Carlo simulator's generator factory: linear congruential generators.
package com.total.moca.random;

public final class GeneratorFactory
{
	private GeneratorFactory()
	{
	}

	public static Generator create(Generator.Type type)
	{
		switch (type)
		{
			case MocaInt31:
				return new Lcg(16807L, 0L, (1L << 31) - 1, 31, false);
			case Java:
				return new Generator()
				{
					private java.util.Random _random = new java.util.Random(1);

					public void initialise()
					{
						_random = new java.util.Random(1);
					}

					public void nextSeed(long seed, long jumps)
					{
						_random = new java.util.Random(seed);
						for (long i = 0; i < jumps; i++)
							_random.nextDouble();
					}

					public double nextProba()
					{
						return _random.nextDouble();
					}
				};
			case MocaHistoric:
				return new Lcg(1103515245L, 12345L, (1L << 31) - 1, 31, true);
			default:
				return new Lcg(0x5DEECE66DL, 0xBL, (1L << 48) - 1, 48, true);
		}
	}

	/** x := (mult * x + add) mod (mask + 1), or mod mask when not a power of two. */
	private static final class Lcg implements Generator
	{
		private final long _mult, _add, _mask;
		private final int _bits;
		private final boolean _power2;
		private long _state = 1;

		Lcg(long mult, long add, long mask, int bits, boolean power2)
		{
			_mult = mult;
			_add = add;
			_mask = mask;
			_bits = bits;
			_power2 = power2;
		}

		public void initialise()
		{
			_state = 1;
		}

		public void nextSeed(long seed, long jumps)
		{
			_state = _power2 ? seed & _mask : Math.floorMod(seed, _mask);
			if (_state == 0 && !_power2)
				_state = 1;
			for (long i = 0; i < jumps; i++)
				step();
		}

		private void step()
		{
			_state = _power2 ? (_mult * _state + _add) & _mask : (_mult * _state + _add) % _mask;
		}

		public double nextProba()
		{
			step();
			return _state / (double) (1L << _bits);
		}
	}
}
