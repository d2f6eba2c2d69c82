package com.velvedex.wave.abstractmap;

/**
 * The state of a monitored entity, set from text of comma separated integers:
 * max severity, min severity, flash level, total, metric, then one count per distribution bucket
 * (e.g. "0,0,0,5,3,10,2,3"). A missing or non-numeric field keeps its default. Until a state is
 * set the max severity is -1, meaning "no state yet".
 */
public class EntityState {
	int _maxSeverity = -1;
	int _minSeverity = -1;
	int _flash = 0;
	int _total = 0;
	int _metric = 0;
	long[] _distribution = new long[0];

	public EntityState() {
	}

	public void setState(String state) {
		// Null text gives no fields, so every value keeps its default and max severity is -1.
		String[] f = (state == null) ? new String[0] : state.split(",");

		_maxSeverity = field(f, 0, -1);
		_minSeverity = field(f, 1, -1);
		_flash = field(f, 2, 0);
		_total = field(f, 3, 0);
		_metric = field(f, 4, 0);

		// Fields after the fifth form the distribution: "0,0,0,5,3,10,2,3" gives {10,2,3}; five or
		// fewer fields give an empty array.
		_distribution = new long[Math.max(0, f.length - 5)];
		for (int i = 0; i < _distribution.length; i++) {
			// Parsed as int, so a count beyond int range becomes 0.
			_distribution[i] = field(f, i + 5, 0);
		}
	}

	private static int field(String[] f, int i, int def) {
		if (i >= f.length) {
			return def;
		}
		try {
			return Integer.parseInt(f[i].trim());
		} catch (NumberFormatException nfe) {
			return def;
		}
	}

	public int getMaxSeverity() {
		return _maxSeverity;
	}

	public int getMinSeverity() {
		return _minSeverity;
	}

	public int getFlash() {
		return _flash;
	}

	public int getTotal() {
		return _total;
	}

	public int getMetric() {
		return _metric;
	}

	public long[] getDistribution() {
		return _distribution;
	}
}
