package mads.tstructure.domains;

import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * Fixed set of predefined temporal domains. The private constructor means only the constants below
 * ever exist.
 */
public class TDomainTemporal extends TDomainPredefined {

	/**
	 * The legal generic temporal domains.
	 */
	public static final TDomainTemporal TEMPORAL, SIMPLETIME, COMPLEXTIME, INSTANT, INTERVAL, INSTANTSET, INTERVALSET;

	static {
		// Each parent is built before its children, since it is passed to their constructors.
		// Temporal holds SimpleTime (Instant, Interval) and ComplexTime (InstantSet, IntervalSet).
		try {
			TEMPORAL = new TDomainTemporal("Temporal", null);
			SIMPLETIME = new TDomainTemporal("SimpleTime", TEMPORAL);
			COMPLEXTIME = new TDomainTemporal("ComplexTime", TEMPORAL);
			INSTANT = new TDomainTemporal("Instant", SIMPLETIME);
			INTERVAL = new TDomainTemporal("Interval", SIMPLETIME);
			INSTANTSET = new TDomainTemporal("InstantSet", COMPLEXTIME);
			INTERVALSET = new TDomainTemporal("IntervalSet", COMPLEXTIME);
		} catch (InvalidNameException ine) {
			// A bad predefined name is a coding error, so it fails class initialisation.
			throw new Error("Fatal Implementation Failure: Invalid predefined domains creation");
		}
	}

	/**
	 * Create a new temporal domain with the given name and parent.
	 * 
	 * @param name
	 *            The name of this new domain.
	 * @param parent
	 *            The parent of this new domain.
	 */
	private TDomainTemporal(String name, TDomainTemporal parent) throws InvalidNameException {
		super(name, parent);
	}

}
