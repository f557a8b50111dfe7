package mads.tstructure.domains;

import mads.tstructure.core.TSchema;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * Class for specification of Interval user-defined domains
 */
@SuppressWarnings("serial")
public class TDomainInterval extends TDomainUserDefined {

	private String min;
	private String max;
	private TDomainBasic domainValues; // Target domain

	/**
	 * Creates a new interval domain
	 * 
	 * @param name
	 *            domain name
	 * @param owner
	 *            schema owner of the domain
	 * @param domainValues
	 *            target domain
	 * @param min
	 *            minimum
	 * @param max
	 *            maximum
	 * @exception InvalidNameException
	 *                if the name is invalid
	 */
	public TDomainInterval(String name, TSchema owner,
			TDomainBasic domainValues, String min, String max)
			throws InvalidNameException {
		super(name, owner);
		this.min = min;
		this.max = max;
		this.domainValues = domainValues;
	}

	/**
	 * Gets minimum
	 * 
	 * @return string with minimum
	 */
	public String getMin() {
		return min;
	}

	/**
	 * Sets minimum
	 * 
	 * @param min
	 *            minimum
	 */
	public void setMin(String min) {
		this.min = min;
	}

	/**
	 * Gets maximum
	 * 
	 * @return string with maximum
	 */
	public String getMax() {
		return max;
	}

	/**
	 * Sets maximum
	 * 
	 * @param max
	 *            maximum
	 */
	public void setMax(String max) {
		this.max = max;
	}

	/**
	 * Gets target domain values
	 * 
	 * @return target domain values
	 */
	public TDomainBasic getDomainValues() {
		return domainValues;
	}

	/**
	 * Sets target domain values
	 * 
	 * @param domain
	 *            target domain values
	 */
	public void setDomainValues(TDomainBasic domain) {
		domainValues = domain;
	}

	@Override
	public void validate() throws InvalidElementException {
		// Missing or empty bounds are rejected before any parsing.
		if (min == null || max == null || min.compareTo("") == 0
				|| max.compareTo("") == 0)
			throw new InvalidElementException(
					"Please specify the minimum and maximum");
		else if (domainValues == TDomainBasic.INTEGER) {
			try {
				Integer test_min = new Integer(min);
				Integer test_max = new Integer(max);
				// Equal bounds pass, so "5" to "5" is a one-value interval, while "10" to "9"
				// fails. A bound outside int range, such as "3000000000", is reported as not a
				// valid integer.
				if (test_min.intValue() > test_max.intValue())
					throw new InvalidElementException(
							"Minimum can't be greater tha maximum");
			} catch (NumberFormatException e) {
				throw new InvalidElementException(
						"Minimum and maximum should be valid integers");
			}
		} else if (domainValues == TDomainBasic.REAL) {
			try {
				Float test_min = new Float(min);
				Float test_max = new Float(max);
				// The comparison unboxes to float. Any comparison with NaN is false, so a "NaN"
				// bound is not rejected here.
				if (test_min > test_max)
					throw new InvalidElementException(
							"Minimum can't be greater tha maximum");
			} catch (NumberFormatException e) {
				throw new InvalidElementException(
						"Minimum and maximum should be valid real numbers");
			}
		} else if (min.compareTo(max) > 0)
			throw new InvalidElementException(
					"Minimum should be lexicographically smaller than maximum");
	}
}
