package mads.tstructure.domains;

import java.io.Serializable;

import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * Class for specification of domain methods parameters
 */
@SuppressWarnings("serial")
public class TDomainMethodParameter implements Nameable, Serializable {
	private String name;
	private String id;
	private String comment;
	private TDomainMethod owner;
	/**
	 * Stays null until setType. Setting it never registers the parameter as a user of the domain.
	 */
	private TDomain type;

	/**
	 * Creates new parameter for a domain method
	 * 
	 * @param name
	 *            name for the new parameter
	 * @param owner
	 *            domain method owner of the parameter
	 * @exception InvalidNameException
	 *                if the name is invalid or already in use
	 */
	public TDomainMethodParameter(String name, TDomainMethod owner)
			throws InvalidNameException {
		// The owner is needed by setName's uniqueness check. The parameter is added to the method
		// only after the name passes.
		this.owner = owner;
		setName(name);
		owner.add(this);
	}

	/**
	 * Gets parameter name
	 * 
	 * @return string with parameter name
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Sets parameter name
	 * 
	 * @param name
	 *            parameter name
	 * @exception InvalidNameException
	 *                if the name is invalid or already in use
	 */
	@Override
	public void setName(String name) throws InvalidNameException {
		// Null or empty is rejected before the same-name shortcut.
		if (name == null || name.equals(""))
			throw new InvalidNameException("Null name not allowed");
		if (name.equals(this.name))
			return;
		// Names need to be unique only within the one method.
		if (!owner.isParameterNameUnique(name))
			throw new InvalidNameException("Name \"" + name
					+ "\" already in use");
		else
			this.name = name;
	}

	/**
	 * Gets parameter comments
	 * 
	 * @return string with comments
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * Sets parameter comments
	 * 
	 * @param comment
	 *            parameter comments
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Gets parameter type
	 * 
	 * @return parameter type
	 */
	public TDomain getType() {
		return type;
	}

	/**
	 * Sets parameter type
	 * 
	 * @param type
	 *            parameter type
	 */
	public void setType(TDomain type) {
		this.type = type;
	}

	/**
	 * Deletes the parameter
	 */
	public void delete() {
		// The owner field is kept after removal, so a later validate on this parameter throws.
		owner.remove(this);
	}

	/**
	 * Validates the parameter
	 * 
	 * @exception InvalidElementException
	 *                if the parameter is invalid
	 */
	protected void validate() throws InvalidElementException {
		// This checks membership only. A null type passes.
		if (!owner.contains(this))
			throw new InvalidElementException(
					"Domain method parameter \""
							+ getName()
							+ "\" is not registred in method \""
							+ owner.getName()
							+ "\".");
	}

	@Override
	public void setID(String id) {
		this.id = id;
	}
	
	@Override
	public String getID() {
		return id;
	}
}
