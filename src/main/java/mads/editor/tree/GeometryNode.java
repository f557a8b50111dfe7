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

/**
 * The GeometryNode is the node that represents in the tree view a geometry, in the terms of the
 * schema. Thus it is a fast access for defining the geometry of a given element. Its default name is Geometry.
 * A GeometryNode belongs either to an object type or to a relationship type; its children are the
 * definition nodes of the geometry attribute.
 * The constructors taking a TObjectType owner differ from the ones taking a TRelationshipType owner
 * in the type of owner passed to the construction of the TAttribute.
 */
public class GeometryNode extends CustomTreeNode {


    private TObjectType ownerObject;
    private TRelationshipType ownerRelationship;
    private TAttribute attribute;
    /**
     * Default label and attribute name for every new geometry node.
     */
    private static String geometryName = "Geometry";
    private CustomTreeModel model;

    // constructor used for pure Object definition, without geometry
    public GeometryNode(TObjectType owner, CustomTreeModel model) throws EInvalidNameException {

        super(geometryName);

        this.ownerObject = owner;
        this.model = model;

        // A null owner only prints a message, and construction continues with that null owner.
        if (ownerObject == null) {
            System.out.println("GeometryNode: Object owner invalid");
        }

        try {
            this.attribute = new TAttribute(geometryName, ownerObject);
        } catch (InvalidNameException e) {
            throw new EInvalidNameException();
        }

        super.setUserObject(attribute);

    }

    // constructor used for pure Object reading, with geometry to be displayed in the tree view
    public GeometryNode(TAttribute attribute, TObjectType owner, CustomTreeModel model, CustomTree container) {
        super(attribute.getName());

        this.attribute = attribute;
        this.ownerObject = owner;
        this.model = model;
        this.container = container;

        if (ownerObject == null) {
            System.out.println("GeometryNode: Object owner invalid");
        }

        super.setUserObject(attribute);

        loadDefinitions();
    }

    // constructor used for pure Relationship definition, without geometry
    public GeometryNode(TRelationshipType owner, CustomTreeModel model) throws EInvalidNameException {

        super(geometryName);

        this.ownerRelationship = owner;
        this.model = model;

        if (ownerRelationship == null) {
            System.out.println("GeometryNode: Relationship owner invalid");
        }

        try {
            this.attribute = new TAttribute(geometryName, ownerRelationship);
        } catch (InvalidNameException e) {
            throw new EInvalidNameException();
        }

        super.setUserObject(attribute);
    }

    // constructor used for pure Relationship reading, with geometry to be displayed in the tree view
    public GeometryNode(TAttribute attribute, TRelationshipType owner, CustomTreeModel model, CustomTree container) {

        super(attribute.getName());

        this.attribute = attribute;
        this.ownerRelationship = owner;
        this.model = model;
        this.container = container;

        if (ownerRelationship == null) {
            System.out.println("GeometryNode: Relationship owner invalid");
        }

        super.setUserObject(attribute);

        loadDefinitions();
    }

    public JPopupMenu getPopupMenu() {
        return null;
    }

    /**
     * Rebuilds the children from the attribute's definitions. One definition is labelled
     * "Definition"; three give "Definition 1" to "Definition 3"; none give no children. It then
     * reloads the model and selects this node, so model and container must be set.
     */
    public void loadDefinitions() {

        removeAllChildren();

        // With no attribute the children are cleared, but the tree is not reloaded.
        if (attribute == null) return;

        TList definitions = attribute.getDefinitions();

        // if no geometry is defined, no empty Definition node is added
        Iterator iterDefs = definitions.iterator();

        TAttributeDefinition definition;
        AttributeDefNode defNode;

        String defName = "";
        int iterNo = 0;

        while (iterDefs.hasNext()) {
            definition = (TAttributeDefinition) iterDefs.next();
            iterNo++;
            if (definitions.size() == 1)
                defName = "Definition";
            else
                defName = "Definition " + iterNo;

            defNode = new AttributeDefNode(definition, defName, model, container);
            add(defNode);
        }

        model.reload(this);
        container.selectNode(this);
    }
}
