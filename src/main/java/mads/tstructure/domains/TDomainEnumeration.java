package mads.tstructure.domains;

import mads.tstructure.core.TSchema;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * Class for specification of enumeration domains
 */
@SuppressWarnings("serial")
public class TDomainEnumeration extends TDomainUserDefined {
	/*
	 * Values of the enumeration are specified as strings. Target domain values
	 * are the basic domain for the enumeration
	 */
	private String[] values;
	/**
	 * validate compares this by identity with the TDomainBasic constants. For STRING, BOOLEAN or
	 * null, values are not checked.
	 */
	private TDomainBasic domainValues;

	/**
	 * Creates a new enumeration domain
	 * 
	 * @param name
	 *            name for the new domain
	 * @param owner
	 *            schema owner of the domain
	 * @param domainValues
	 *            target domain values
	 * @param values
	 *            String array with all values for the domain
	 * @exception InvalidNameException
	 *                if the name is invalid
	 */
	public TDomainEnumeration(String name, TSchema owner,
			TDomainBasic domainValues, String[] values)
			throws InvalidNameException {
		super(name, owner);
		this.domainValues = domainValues;
		// The array is stored as given, and getValues returns that same array. Later changes to it
		// by the caller show up here.
		this.values = values;
	}

	/**
	 * Gets enumeration domain values
	 * 
	 * @return String array with the domain values
	 */
	public String[] getValues() {
		return values;
	}

	/**
	 * Sets enumeration domain values
	 */
	public void setValues(String[] values) {
		this.values = values;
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
		// An empty array is rejected. Duplicate values are not checked.
		if (values.length == 0)
			throw new InvalidElementException("value cannot be null");
		if (domainValues == TDomainBasic.INTEGER) {
			for (int i = 0; i < values.length; i++)
				try {
					// Example: "12" passes. "1.5" fails, and so does "2147483648", which overflows
					// int.
					new Integer(values[i]);
				} catch (NumberFormatException e) {
					throw new InvalidElementException("Element "
							+ values[i] + " is not a valid integer");
				}
		} else if (domainValues == TDomainBasic.REAL) {
			for (int i = 0; i < values.length; i++)
				try {
					// Float parsing also accepts forms such as "1e3", "1.5f" and "NaN".
					new Float(values[i]);
				} catch (NumberFormatException e) {
					throw new InvalidElementException("Element "
							+ values[i]
							+ " is not a valid real number");
				}
		}
	}
}
