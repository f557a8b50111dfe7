package mads.tstructure.core;

/**
 * Group of roles with an optional predicate.
 */
public class TRoleGroup extends TGroup {
	/**
	 * Optional; stays null until setPredicate is called.
	 */
	private TPredicate predicate;

	/**
	 * @param name
	 * @param owner
	 */
	public TRoleGroup(String name, TType owner) {
		super(name, owner);
	}

	public TPredicate getPredicate() {
		return predicate;
	}

	/**
	 * @param predicate
	 */
	public void setPredicate(TPredicate predicate) {
		this.predicate= predicate;
	}
	
	public void validate(){
	}

	public void delete() {
	}
}
