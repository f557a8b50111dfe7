/*
 * Holds the four basic domains as shared constants, each built once when the class loads and
 * registered in the predefined schema with no parent domain.
 */
package mads.tstructure.domains;

import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * Class for specification of basic domains
 */
public class TDomainBasic extends TDomainPredefined {

	public final static TDomainBasic INTEGER;
	public final static TDomainBasic REAL;
	public final static TDomainBasic STRING;
	public final static TDomainBasic BOOLEAN;

	static {
		// A name clash in the predefined schema makes class loading fail with an Error, because
		// the constants must all exist.
		try {
			INTEGER = new TDomainBasic("Integer");
			INTEGER
					.setComment("Basic predefined domain for representing integers");
			REAL = new TDomainBasic("Real");
			REAL.setComment("Basic predefined domain for representing reals");
			STRING = new TDomainBasic("String");
			STRING.setComment("Basic predefined domain for representing strings");
			BOOLEAN = new TDomainBasic("Boolean");
			BOOLEAN.setComment("Basic predefined domain for representing booleans");
		} catch (InvalidNameException ine) {
			throw new Error(
					"Fatal Implementation Failure: Invalid predefined domains creation");
		}
	}

	/**
	 * Private, so these constants are the only basic domains, and validators compare against them
	 * by identity.
	 */
	private TDomainBasic(String name) throws InvalidNameException {
		super(name, null);
	}

	@Override
	public String toString() {
		return getName();
	}

}
