package mads.tstructure.domains;

import mads.tstructure.core.TCardinality;
import mads.tstructure.utils.StructureConstants;

/**
 * Class for specification of cardinalities of domain attributes
 */
public class TDomainCardinality extends TCardinality {

	/**
	 * Creates cardinality with given min, max and kind
	 * 
	 * @param min
	 *            String with minimum
	 * @param max
	 *            String with maximum
	 * @param kind
	 *            cardinality kind
	 */
	public TDomainCardinality(String min, String max, int kind) {
		super(min, max, kind);
	}

	/**
	 * Creates cardinality with given min and max and the default kind
	 * 
	 * @param min
	 *            String with minimum
	 * @param max
	 *            String with maximum
	 */
	public TDomainCardinality(String min, String max) {
		// The two-argument form always passes kind 520 to TCardinality.
		this(min, max, StructureConstants.SET);
	}
}
