package mads.tstructure.domains;

import mads.tstructure.core.TSchema;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * Class for specification of predefined domains
 */
abstract class TDomainPredefined extends TDomain {

	/**
	 * Protected constructor for creating predefined domains. Users cannot use
	 * it
	 * 
	 * @param name
	 *            name of the predefined domain
	 * @param parent
	 *            parent domain
	 */
	protected TDomainPredefined(String name, TDomain parent)
			throws InvalidNameException {
		// Every predefined domain lives in TSchema.madsSCHEMA. super.setName is called because
		// this class's setName does nothing and would leave the name null. Registration follows
		// naming, and the parent becomes a supertype for isSubDomain.
		super(TSchema.madsSCHEMA);
		super.setName(name);
		getOwner().add(this);
		if (parent != null)
			regSuper(parent);
	}

	/**
	 * Name and comment silently ignore changes after construction.
	 */
	public void setName(String name) {
	}

	public void setComment(String comment) {
	}

	/**
	 * The owner always stays madsSCHEMA.
	 */
	@Override
	protected void setOwner(TSchema owner) {
	}

	@Override
	public void validate() throws InvalidElementException {
	}

	/**
	 * Never throws, even while the domain has users, and removes nothing.
	 */
	@Override
	public void delete() {
	}

	@Override
	public String getID() {
		// Any ID set through setID is ignored. Every predefined domain returns the same fixed
		// value.
		return "";
	}

	/**
	 * A .mads file holds a predefined domain by its name only, and reading it back gives the one
	 * of madsSCHEMA, since the code compares predefined domains by identity.
	 */
	protected Object writeReplace() {
		return new Named(getName());
	}

	private static class Named implements java.io.Serializable {
		private final String name;

		Named(String name) {
			this.name = name;
		}

		private Object readResolve() {
			return TSchema.madsSCHEMA.searchDomain(name);
		}
	}
}
