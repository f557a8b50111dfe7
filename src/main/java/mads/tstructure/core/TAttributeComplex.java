/*
 * Holds the component attributes of a complex attribute definition, filled by the TAttribute
 * component constructor and by setComplexOwner, and passes validation and deletion on to them.
 */
package mads.tstructure.core;

import java.util.Iterator;

import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;

/***************************************************************************
 * Class TAttributeComplex
 * 
 * Representation of structure of complex attributes
 *  
 **************************************************************************/

public class TAttributeComplex extends TAttributeKind {
    private TList attributes = new TList ();
    
    public TAttributeComplex(TAttributeDefinition owner) {
        super(owner);
    }
    
    protected void validate () throws InvalidElementException
    {
        // A complex attribute needs at least one component; each component is then validated.
        if (attributes.size() == 0) throw new InvalidElementException ("Complex attribute '"+getOwner().getOwner().getName()+"' without children!");
        Iterator iter = attributes.iterator();
        while (iter.hasNext())
        {
            ((TAttribute)iter.next()).validate();
        }
    }
    
    public void delete() throws InvalidDeleteException
    {
        this.deleteChildren();
    }
    
    public void deleteChildren() throws InvalidDeleteException
    {
         // Iterates a copy because each component's delete removes it from the live list returned
         // by getComponentAttributes.
         Iterator iter = ((TList)attributes.clone()).listIterator();
         while (iter.hasNext()) 
         {
             try { ( (TAttribute) iter.next()).delete(); } catch (InvalidDeleteException e) { throw new InvalidDeleteException(e.getMessage()); }
         }
    }
    
    
    public void addComponentAttribute (TAttribute attribute)
    {
        attributes.add(attribute);
    }
    
    /**
     * Returns the live list rather than a copy; TAttribute.delete removes itself through it.
     */
    public TList getComponentAttributes()
    {
        return attributes;
    }
    
    public boolean isAttributeNameInUse (String name)
    { 
        // Searches only this kind's direct components.
        TAttribute attr = (TAttribute) attributes.searchByName(name);
        if (attr != null) return true;
        else return false;
    }

}
