package mads.tstructure.core;

import java.io.Serializable;

import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.StringUtils;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * <b>Base class for (class) properties</b> - Attributes and Methods.
 * A property contains a name, eventually comment, or a type to be used in the
 * property.
 */

public abstract class TProperty implements Nameable, Serializable, Cloneable {

    /**
     * property name; mandatory
     */
    protected String name;

    /**
     * Unique identification in schema
     */
    private String id;
    /**
     * comment
     */
    private String comment;

    /**
     * Representations associated to property
     */

    private TList representations;

    /**
     * The type which this property belongs to
     */
    protected TType owner;

    /**
     * This contructure forces the process of attribute creation by the owner
     * method
     */
    protected TProperty() {
    }

    /**
     * The prop name
     * @return string
     */
    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }

    public void setName(String name) throws InvalidNameException {
        // This reference check runs before the null check. Setting null on a property whose name
        // is already null returns without an error.
        if (this.name == name) {
            return;
        }
        if (name == null) {
            throw new InvalidNameException("Name cannot be null");
        }
        //Reject names containing invalid characters
        if (!StringUtils.isValid(name)) {
            throw new InvalidNameException(
                "The name cannot contain the following characters: " +
                StringUtils.iChars);
        }
        // Uniqueness is checked only once the property has an owner, and only for attributes and
        // methods. A name set before attachment is never checked here.
        if (this.owner != null) {

            if (this instanceof TAttribute) {
                if (this.owner.isAttributeNameInUse(name)) {
                    throw new InvalidNameException(
                        "Attribute name \"" + name + "\"already exists in type");
                }
            }

            else if (this instanceof TMethod) {
                if (this.owner.isMethodNameInUse(name)) {
                    throw new InvalidNameException(
                        "Method name \"" + name + "\"already exists in type");
                }
            }
        }
        this.name = name;
    }

    /**
     * Obtain comment
     * @return The comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * Set comment
     * @param comment The comment
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Get owner of this property
     * @return The type which this property belongs
     */
    public TType getOwner() {
        return owner;
    }

    protected void setOwner(TType owner){
        this.owner=owner;
    }

    /**
     * Delete the property correctly (considering the cascade)
     * @throws InvalidDeleteException The deletion cannot be accomplished.
     */
    public abstract void delete() throws InvalidDeleteException;

    /**
     * This method checks the consistency between the logical and semantics
     * components
     * @throws mads.tstructure.utils.exceptions.InvalidElementException
     */
    public abstract void validate() throws InvalidElementException;

    /**
     * Set property ID
     * @param id ID
     */
    public void setID(String id){
        this.id=id;
    }

    /**
     * Obtain property ID
     * @return ID
     */
    public String getID(){
        return id;
    }

    public Object clone(){
        try{
            // super.clone is shallow, so the clone shares the owner and the representations list.
            // On failure, the error is printed and null is returned.
            return super.clone();
        }
        catch(Exception exc){
            System.out.println("TProperty.clone() "+exc);
            return null;
        }
    }

}
