/*
 * Represents a life-cycle attribute as a tree node whose user object is a TAttribute owned by
 * either an object type or a relationship type. The owner-only constructors create a new attribute
 * named "Life Cycle" with no children. The constructors that wrap an existing attribute also store
 * the container and call loadDefinitions at once. loadDefinitions rebuilds one AttributeDefNode
 * child per definition, reloads the model from this node and selects it. The node offers no popup
 * menu.
 */
package mads.editor.tree;

import java.util.Iterator;

import javax.swing.JPopupMenu;

import mads.editor.exceptions.EInvalidNameException;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidNameException;

public class StatusNode extends CustomTreeNode {

    private TObjectType ownerObject;
    private TRelationshipType ownerRelationship;
    private TAttribute attribute;
    /**
     * Shared default label and attribute name for every newly created status node.
     */
    private static String statusName = "Life Cycle";
    private CustomTreeModel model;

    public StatusNode(TObjectType owner, CustomTreeModel model)
            throws EInvalidNameException {

        super(statusName);
        ownerObject = owner;
        this.model = model;
        // A null owner is only reported on standard output; construction goes on regardless.
        if (ownerObject == null)
            System.out.println("StatusNode: Object owner invalid");
        try {
            attribute = new TAttribute(statusName, ownerObject);
        } catch (InvalidNameException e) {
            throw new EInvalidNameException();
        }
        super.setUserObject(attribute);
    }

    public StatusNode(TAttribute attribute, TObjectType owner,
            CustomTreeModel model, CustomTree container) {
        super(attribute.getName());
        this.attribute = attribute;
        ownerObject = owner;
        if (ownerObject == null)
            System.out.println("StatusNode: Object owner invalid");
        super.setUserObject(attribute);
        this.model = model;
        this.container = container;
        // This call needs model and container assigned on the lines above, because loadDefinitions
        // reloads the model and selects this node in the container.
        loadDefinitions();
    }

    public StatusNode(TRelationshipType owner, CustomTreeModel model)
            throws EInvalidNameException {

        super(statusName);
        ownerRelationship = owner;
        this.model = model;
        if (ownerRelationship == null)
            System.out.println("StatusNode: Relationship owner invalid");
        try {
            attribute = new TAttribute(statusName, ownerRelationship);
        } catch (InvalidNameException e) {
            throw new EInvalidNameException();
        }
        super.setUserObject(attribute);
    }

    public StatusNode(TAttribute attribute, TRelationshipType owner,
            CustomTreeModel model, CustomTree container) {
        super(attribute.getName());
        this.attribute = attribute;
        ownerRelationship = owner;
        if (ownerRelationship == null)
            System.out.println("StatusNode: Object owner invalid");
        super.setUserObject(attribute);
        this.model = model;
        this.container = container;
        loadDefinitions();
    }

    public JPopupMenu getPopupMenu() {
        return null;
    }

    public void loadDefinitions() {
        // Children are cleared first, so repeated calls do not duplicate definition nodes; with a
        // null attribute the node is left empty and nothing is reloaded.
        removeAllChildren();
        if (attribute == null)
            return;
        TList definitions = attribute.getDefinitions();
        Iterator iterDefs = definitions.iterator();
        String defName = "";
        TAttributeDefinition definition;
        int iterNo = 0;
        AttributeDefNode defNode;
        while (iterDefs.hasNext()) {
            definition = (TAttributeDefinition) iterDefs.next();
            iterNo++;
            // Labels depend on the list size: one definition is labelled "Definition", while three
            // become "Definition 1", "Definition 2" and "Definition 3" in iterator order.
            if (definitions.size() == 1)
                defName = "Definition";
            else
                defName = new StringBuffer("Definition ").append(iterNo)
                        .toString();
            defNode = new AttributeDefNode(definition, defName, model,
                    container);
            add(defNode);
        }
        model.reload(this);
        container.selectNode(this);
    }

}
