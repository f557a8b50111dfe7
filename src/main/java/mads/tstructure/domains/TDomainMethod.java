package mads.tstructure.domains;

import java.io.Serializable;
import java.util.Iterator;

import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * Class for specification of methods of structured domains
 */
@SuppressWarnings("serial")
public class TDomainMethod implements Nameable, Serializable {
	private String name;
	private String id;
	private String comment;
	private TDomainStructured owner; // Owner domain of the method
	/**
	 * Filled by TDomainMethodParameter's constructor through add, in creation order.
	 */
	private TList parameters = new TList(); // List of domain method parameters
	private String code;
	private TDomain returnType;

	/**
	 * Creates a new domain method
	 * 
	 * @param name
	 *            name for the new method
	 * @param owner
	 *            structured domain owner of the method
	 * @exception InvalidNameException
	 *                if the name is invalid or the name is already in use
	 */
	public TDomainMethod(String name, TDomainStructured owner)
			throws InvalidNameException {
		// The owner is needed by setName's uniqueness check. The method is added to the owner only
		// after the name passes.
		this.owner = owner;
		setName(name);
		owner.addMethod(this);
	}

	/**
	 * Gets method name
	 * 
	 * @return string with method name
	 */
	@Override
	public String getName() {
		return name;
	}

	/** The name, as the Data Dictionary and the lists show the element. */
	public String toString() {
		return getName();
	}

	/**
	 * Sets new name for method
	 * 
	 * @param name
	 *            new name for the method
	 * @exception InvalidNameException
	 *                if the name is invalid or the name is already in use
	 */
	@Override
	public void setName(String name) throws InvalidNameException {
		if (name == null || name.equals(""))
			throw new InvalidNameException("Null name not allowed");
		// Keeping the current name returns before the uniqueness check, so a method does not
		// collide with itself.
		if (name.equals(this.name))
			return;
		// This is the same owner check that top-level TDomainAttribute names go through.
		if (!owner.isPropertyNameUnique(name))
			throw new InvalidNameException("Name \"" + name
					+ "\" already in use");
		else
			this.name = name;
	}

	/**
	 * Gets method comment
	 * 
	 * @return string with comments
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * Sets method comment
	 * 
	 * @param comment
	 *            method comments
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Gets method return type
	 * 
	 * @return return type of the method
	 */
	public TDomain getReturnType() {
		return returnType;
	}

	/**
	 * Sets method return type
	 * 
	 * @param returnType
	 *            return type of the method
	 */
	public void setReturnType(TDomain returnType) {
		this.returnType = returnType;
	}

	/**
	 * Gets method code
	 * 
	 * @return string with method code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * Gets all parameters IN for this method
	 * 
	 * @return list of parameters
	 */
	public TList getParametersIn() {
		// Callers get a new TList object rather than the field itself.
		return new TList(parameters);
	}

	/**
	 * Sets method code
	 * 
	 * @param code
	 *            string with method code
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Returns the domain that is owner of the method
	 * 
	 * @return domain owner
	 */
	public TDomainStructured getOwner() {
		return owner;
	}

	/**
	 * Adds a new parameter for method
	 * 
	 * @param param
	 *            domain method parameter to be added
	 */
	protected void add(TDomainMethodParameter param) {
		// Protected, because parameters register themselves from their constructor.
		parameters.add(param);
	}

	/**
	 * Removes a parameter
	 * 
	 * @param param
	 *            method parameter to be removed
	 */
	public void remove(TDomainMethodParameter param) {
		parameters.remove(param);
	}

	/**
	 * Verifies if the method contains a certain parameter
	 * 
	 * @param param
	 *            target parameter
	 * @return true if it contains the parameter, false otherwise
	 */
	public boolean contains(TDomainMethodParameter param) {
		return parameters.contains(param);
	}

	/**
	 * Verifies if a name is used by another parameter
	 * 
	 * @param name
	 *            target name
	 * @return true if it is not in use
	 */
	protected boolean isParameterNameUnique(String name) {
		// Only this method's own parameters are searched.
		if (parameters.searchByName(name) == null)
			return true;
		else
			return false;
	}

	/**
	 * Deletes the method from its owner domain
	 */
	public void delete() {
		// Only unregisters from the owner. The parameters and the owner field are left as they
		// are.
		owner.removeMethod(this);
	}

	/**
	 * Validates the method and all of its parameters
	 * 
	 * @exception InvalidElementException
	 *                if the method is not valid
	 */
	protected void validate() throws InvalidElementException {
		// Only the parameters are checked. Name, return type and code are not.
		Iterator iter = parameters.listIterator();
		while (iter.hasNext())
			((TDomainMethodParameter) iter.next()).validate();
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
