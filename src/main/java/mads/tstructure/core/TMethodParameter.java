package mads.tstructure.core;

import java.io.Serializable;

import mads.tstructure.domains.TDomain;
import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * <b> A method parameter is a piece of data provided as input to a method.</b>
 * By exchanging information, a parameter enable communication between methods.<br>
 */

public class TMethodParameter implements Nameable, Serializable {

    /**
     * parameter name
     */
    private String name;

    /**
     * Unique identification in schema
     */
    private String id;

    /**
     * comment
     */
    private String comment;

    /**
     * The type (data or object) of the parameter
     */
    private Object type;

    /**
     * The owner is set only by the constructor and is never changed afterwards.
     */
    private TMethodDefinition owner;

    /**
     * Parameter kind: in or out
     */
    private int kind;

    /**
     * Create a new method parameter
     * @param name Name of parameter
     * @param owner Owner of the parameter
     * @param kind in/out parameter
     * @throws InvalidNameException The name of parameter already exists
     */
    public TMethodParameter(String name, TMethodDefinition owner, int kind) throws
    InvalidNameException {
        // The owner must be set before setName, because the name is checked against it.
        // Registration comes last, so a name clash throws before the parameter is added. An
        // unknown kind throws IllegalArgumentException only after the name has been accepted.
        this.owner = owner;
        setKind(kind);
        setName(name);
        owner.addParameter(this, kind);
    }

    protected TMethodParameter copyTo(TMethodDefinition defn) throws
    InvalidElementException {
        try {
            // The new parameter registers itself in defn through its constructor. A name clash
            // there is reported as InvalidElementException. The type object is shared.
            TMethodParameter param = new TMethodParameter(getName(), defn, getKind());
            param.setType(getType());
            return param;
        }
        catch (InvalidNameException inex) {
            throw new InvalidElementException(
                "Unexpected error in method parameter copy.");
        }
    }

    /**
     * The type may be a domain or an object type defined in the schema
     * @param type The dommain or object type defined
     */
    public void setType(Object type) {
        this.type = type;
    }

    public Object getType() {
        return type;
    }

    /**
     * Set the kind of parameter
     * @param kind The kind of parameter, IN or OUT
     */
    public void setKind(int kind) {
        // This only stores the value. The parameter stays in whichever set was chosen at
        // construction.
        this.kind = kind;
    }

    public int getKind() {
        return kind;
    }

    /**
     * property name; mandatory
     */
    public String getName() {
        return name;
    }

    /**
     * Set the name of property
     * @param name The name of property
     * @throws InvalidNameException The name of property already exists
     */
    public void setName(String name) throws InvalidNameException {
        if (name == null) {
            throw new InvalidNameException("Null name not allowed");
        }
        // This is a reference comparison. Only the same String instance skips the check; an equal
        // but distinct string is still checked against the owner's names.
        if (this.name == name) {
            return;
        }
        if (!owner.isParameterNameUnique(name)) {
            throw new InvalidNameException("Name already in use");
        }
        this.name = name;
    }

    /**
     * Obtain the comment*
     * @return The comment created
     */
    public String getComment() {
        return comment;
    }

    /**
     * Insert a comment*
     * @param comment A comment
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Remove the current parameter
     */
    public void delete() {
        // The parameter leaves its owner's sets first. It then detaches from its type only when
        // that type is a TDomain.
        this.owner.removeParameter(this);
        //remove parameter from domain
        if (this.type instanceof TDomain) {
            ((TDomain) this.type).removeUser(this);
        }
    }

    /**
     * Validates the method parameter
     */
    protected void validate() throws InvalidElementException{
        if (!this.owner.contains(this)) {
            throw new InvalidElementException(
                "Parameter is not correctly registred");
        }
    }

    /**
     * Set property ID
     * @param id Property ID
     */
    public void setID(String id) {
        this.id = id;
    }

    /**
     * Get property ID
     * @return Property ID
     */
    public String getID() {
        return id;
    }

}
