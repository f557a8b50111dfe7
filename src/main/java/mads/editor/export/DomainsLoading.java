/*
 * Rebuilds a schema's user-defined domains from XML domain elements, creating interval, enumerated
 * and structured domain objects and registering each under its XML id in a map shared with the
 * caller. loadDomains classifies each element by the tag of its last child. Interval and
 * enumerated domains are parsed at once, while structured ones are queued and parsed in repeated
 * passes once every domainref they contain names an id already loaded. Structured domains also get
 * a node under the tree's root schema node, and their component attributes are parsed recursively,
 * with complex attributes nesting further attributes. Malformed or unsupported content aborts
 * loading with an ELoadingException.
 */
package mads.editor.export;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import mads.editor.exceptions.ELoadingException;
import mads.editor.tree.CustomTree;
import mads.editor.tree.CustomTreeNode;
import mads.editor.tree.DomainAttributeNode;
import mads.editor.tree.SchemaNode;
import mads.editor.tree.StructuredDomainNode;
import mads.tstructure.core.TSchema;
import mads.tstructure.domains.TDomain;
import mads.tstructure.domains.TDomainAttributeComplex;
import mads.tstructure.domains.TDomainAttributeSimple;
import mads.tstructure.domains.TDomainBasic;
import mads.tstructure.domains.TDomainCardinality;
import mads.tstructure.domains.TDomainEnumeration;
import mads.tstructure.domains.TDomainInterval;
import mads.tstructure.domains.TDomainStructured;
import mads.tstructure.utils.StructureConstants;
import mads.tstructure.utils.exceptions.ElementAlreadyExistsException;
import mads.tstructure.utils.exceptions.InvalidNameException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Charge les domaines à partir d'un fichier XML
 */
final class DomainsLoading{

  /**
   * Tree whose model root must be a SchemaNode; loadDomains casts it, and structured domain nodes
   * are added beneath it.
   */
  private CustomTree tree;
  private TSchema schema;
  /**
   * Ids of domains loaded so far, in load order; isLoadable checks every domainref idref against
   * it. It holds domain ids only, never attribute ids.
   */
  private Vector idDomCharged = new Vector();
  /**
   * Map from XML id to loaded structure object, shared with the caller by reference.
   * parseComponentAttribute resolves domainref idrefs through it, so a referenced domain must be
   * put here before any attribute naming it is parsed.
   */
  private TreeMap idToTElem;
  
  /**
   * Codes returned by getDomainType. loadDomains switches on the literal values 1, 2 and 3, so
   * these constants must keep those values.
   */
  private final static int STRUCTURED  = 1;
  private final static int INTERVAL    = 2;
  private final static int ENUMERATED  = 3;

  /**
   * The map is stored as given, so entries added while loading are visible to the caller through
   * its own reference.
   */
  DomainsLoading(TSchema schema, CustomTree tree, TreeMap treeMap){
    this.schema = schema;
    this.tree = tree;
    this.idToTElem = treeMap;
  }

  /**
   * The first pass sorts the elements. Interval and enumerated domains are built only on primary
   * domains found by type name, so they load at once, while structured ones wait in domStr because
   * they may reference other user domains.
   */
  void loadDomains(NodeList domains) throws ELoadingException{
    SchemaNode schNode = (SchemaNode)tree.getModel().getRoot();
    Vector domStr = new Vector();
    Element dom;
    int length = domains.getLength();
    for (int i=0; i<length; i++) {
      dom = (Element)domains.item(i);
      switch(getDomainType(dom)){
        case 1: domStr.add(dom); break;
        case 2: idDomCharged.add(parseIntervalDomain(dom, schNode)); break;
        case 3: idDomCharged.add(parseEnumeratedDomain(dom,schNode)); break;
      }
    }
    // Les domaines structurés ne sont chargés qu'une fois tous les domaines référencés chargés
    while(!domStr.isEmpty()){
      // Each pass loads every queued domain whose references are all satisfied. A domain loaded
      // early in a pass can unlock a later one in the same pass, but a domain that depends on one
      // further down the list waits for the next pass.
      Iterator iter = domStr.iterator();
      boolean loaded = false;
      while(iter.hasNext()){
        dom =(Element)iter.next();
        if(isLoadable(dom)){
          idDomCharged.add(parseStructuredDomain(dom,schNode));
          iter.remove();
          loaded = true;
        }
      }
      // A pass that loads nothing means the remaining domains reference an id never loaded or
      // depend on one another in a cycle. For example, if A references B and B references A,
      // neither ever becomes loadable, so loading stops here instead of looping forever.
      if(!loaded) throw new ELoadingException("Error in loading domains:\n Structured domains "+
                                              "reference missing or cyclic domains.");
    }
  }

  /**
   * Méthode utilisé lors du chargement des domaines afin de déterminer si dans
   * chaque attribut que possède un domaine, on retrouve des références à
   * des domaines qui n'ont pas encore été chargés
   * @param dom L'élément à chargé
   * @return vrai ou faux
   */
  private boolean isLoadable(Element dom){
      // getElementsByTagName searches all descendants, so domainrefs inside nested complex
      // attributes are checked too. A domain with no domainref is always loadable. One referencing
      // its own id never is, because its id is added to idDomCharged only after it loads.
      NodeList domRefList = dom.getElementsByTagName("domainref");
      String idRef;
      Element domRef;
      int length = domRefList.getLength();
      for(int i=0; i<length; i++){
        domRef = (Element)domRefList.item(i);
        idRef = domRef.getAttribute("idref");
        if(!idDomCharged.contains(idRef))
          return false;
      }
      return true;
  }

  /**
   * Détermine le type de domaine parmis les différent types
   * @param dom L'élément décrivant le domaine
   * @throws ELoadingException
   */
  private int getDomainType(Element dom)throws ELoadingException{
      // Requires the type element to be the last child node. If a text node such as trailing
      // whitespace came last, this cast would throw ClassCastException. A comment element, when
      // present, comes before the type element.
      Element typeDomElem = (Element)dom.getLastChild();
      String typeDom = typeDomElem.getTagName();
      if(typeDom.equals("structureddomain")){
        return STRUCTURED;
      }
      else if(typeDom.equals("enumeration")){
        return ENUMERATED;
      }
      else if(typeDom.equals("interval")){
        return INTERVAL;
      }
      else
        throw new ELoadingException("Error in loading domains:\n Domain is neither "+
                                    "of structured type nor interval nor enumerated.");
  }

  /**
   * Retourne le commentaire associé à un élément
   * @param elem L'élément à vérifié
   * @return Une chaîne de caractères, vide si pas de commentaire
   */
  private String getComment(Element elem){
    // Expects the domain element to hold either just its type element or a comment element
    // followed by it. With exactly two children, the first is taken as the comment and the value
    // of its first child node is returned. Any other count, one for instance, yields an empty
    // string.
    NodeList childList = elem.getChildNodes();
    if(childList.getLength()==2)
      return childList.item(0).getFirstChild().getNodeValue();
    else
      return "";
  }

  /**
   * Charge un domaine structuré à partir d'un DOM
   * @param domain Le DOM décrivant le domaine
   * @param schNode Le noeud "Schéma" servant comme noeud parent
   * @return L'id du domaine ajouté
   * @throws ELoadingException
   */
  private String parseStructuredDomain(Element domain, SchemaNode schNode) throws ELoadingException{
    // The try block converts invalid names into ELoadingException and turns any
    // NullPointerException from an absent expected element or text node into a critical error.
    try{
      TDomainStructured structDom = new TDomainStructured(domain.getAttribute("name"), schema);
      String domId = domain.getAttribute("id");
      structDom.setID(domId);
      // Registered before the attributes are parsed. Their domainrefs still resolve only to
      // domains already loaded, as isLoadable guaranteed before this call.
      idToTElem.put(domId,structDom);
      structDom.setComment(getComment(domain));
      StructuredDomainNode strDomNode = (StructuredDomainNode)schNode.addStructuredDomainNode(structDom);
      // Children of the first structureddomain descendant are scanned, and non-element nodes such
      // as whitespace text are skipped by the type check below.
      NodeList childList = domain.getElementsByTagName("structureddomain").item(0).getChildNodes();
      Node child;
      int length = childList.getLength();
      for(int i=0; i<length; i++){
        child = childList.item(i);
        if(child.getNodeType()==Element.ELEMENT_NODE){
          String childName = child.getNodeName();
          // Only direct component attributes are parsed here; deeper ones are reached through
          // parseComplexComponentAttribute. Supertypes and methods abort loading, and any other
          // tag is ignored.
          if(childName.equals("componentattribute"))
            parseComponentAttribute((Element)child, structDom, strDomNode);
          else if(childName.equals("dsupertypes"))
            throw new ELoadingException("Unsupported feature:\n "+
                "inheritance in domains is not supported for now.");
          else if(childName.equals("method"))
            throw new ELoadingException("Unsupported feature:\n "+
                "methods in domains are not supported for now.");
        }
      }
      return domId;
    }catch(InvalidNameException inex){
      throw new ELoadingException("Error in structured domain loading:\n"+
                                      inex.getMessage());
    }catch(NullPointerException npex){
      // The trace is printed before being replaced by a generic message, since the
      // ELoadingException does not carry the original cause.
      npex.printStackTrace();
      throw new ELoadingException("Critical Error:\n "+
                                      "File a bug report including the file generating this error.");
    }
  }

  /**
   * Charge un attribut de domaine simple ou complexe à partir d'un DOM.
   * @param attrElem Le DOM décrivant l'attribut de domaine
   * @param owner Le domaine structuré ou l'attribut complexe propriétaire
   * @param node Le noeud parent
   * @throws ELoadingException
   */
  private void parseComponentAttribute(Element attrElem, Object owner, CustomTreeNode node) throws ELoadingException{
    // Any componentattribute descendant, at any depth, makes this a complex attribute, handled
    // entirely by parseComplexComponentAttribute.
    if(attrElem.getElementsByTagName("componentattribute").getLength()!=0){
      parseComplexComponentAttribute(attrElem, owner, node);
      return;
    }
    String nameAttr = attrElem.getAttribute("name");
    String idAttr = attrElem.getAttribute("id");
    TDomainAttributeSimple attr= null;
    try{
      // The owner type picks both the constructor and the tree node cast: a structured domain
      // pairs with a StructuredDomainNode and a complex attribute with a DomainAttributeNode.
      if(owner instanceof TDomainStructured){
        attr = new TDomainAttributeSimple(nameAttr, (TDomainStructured) owner );
        ((StructuredDomainNode)node).addAttribute(attr);
      }
      else if(owner instanceof TDomainAttributeComplex ){
        attr = new TDomainAttributeSimple(nameAttr, (TDomainAttributeComplex) owner);
        ((DomainAttributeNode)node).addAttribute(attr);
      }
      attr.setID(idAttr);
    }catch(ElementAlreadyExistsException eaeex){
      throw new ELoadingException("Error in component attribute loading:\n"+eaeex.getMessage());
    }
    NodeList childList = attrElem.getChildNodes();
    Node child;
    int length = childList.getLength();
    // Only element children are handled. Comment, cardinality and domain are set from them, while
    // spacevarying and timestamped abort loading.
    for(int i=0; i<length;i++){
      child = childList.item(i);
      if(child.getNodeType()==Element.ELEMENT_NODE){
        String childName = child.getNodeName();
        if(childName.equals("comment"))
          try{
            // The comment text is the element's first child node; DOM access failures are rethrown
            // as ELoadingException.
            attr.setComment(child.getFirstChild().getNodeValue());
          }catch(DOMException domex){
            throw new ELoadingException("Error while accessing comment value:\n"+
                                        domex.getMessage());
          }
        else if(childName.equals("cardinality"))
          attr.setCardinality(parseDomCard((Element)child));
        else if(childName.equals("spacevarying"))
          throw new ELoadingException("Unsupported feature");
        else if(childName.equals("timestamped"))
          throw new ELoadingException("Unsupported feature");
        else if(childName.equals("domainref"))
          try{
            // The idref is looked up in the shared map. A null result means no element with that
            // id was loaded, and a non-domain object stored under that id throws
            // ClassCastException, which is caught below.
            TDomain dom = (TDomain)idToTElem.get(((Element)child).getAttribute("idref"));
            if(dom==null)
              throw new ELoadingException("Unable to find domain referenced in component attribute "+
                                          nameAttr+".");
            attr.setDomain(dom);
          }catch(ClassCastException ccex){
            throw new ELoadingException("Critical Error.\n"+
                "Idref from domainref does not return a domain.\nFile a bug report including"+
                " the file generating this error.");
          }
        else if(childName.equals("predefineddomain")){
          // The first child of predefineddomain must be an element whose type attribute names the
          // domain. It is searched in primary, then spatial, then temporal domains, and the first
          // match is used.
          TDomain dom = (TDomain)schema.getPrimaryDomains().searchByName(((Element)child.getFirstChild()).getAttribute("type"));
          if(dom==null){
            dom = (TDomain)schema.getSpatialDomains().searchByName(((Element)child.getFirstChild()).getAttribute("type"));
            if(dom==null){
              dom = (TDomain)schema.getTemporalDomains().searchByName(((Element)child.getFirstChild()).getAttribute("type"));
              if(dom==null)
                throw new ELoadingException("Unable to find domain referenced in component attribute "+
                                          nameAttr+".");
            }
          }
          attr.setDomain(dom);
        }
      }
    }
  }

  /**
   * Modélise la cardinalité d'un domaine à partir de son DOM
   * @param card Le DOM décrivant la cardinalité
   * @return La cardinalité du domaine
   * @throws ELoadingException
   */
  private TDomainCardinality parseDomCard(Element card) throws ELoadingException{
    // Min and max are read as strings from the first min and max descendants and passed unchanged
    // to TDomainCardinality. For example, type bag with min 0 and max n yields a BAG cardinality
    // from 0 to n.
    String type = card.getAttribute("type");
    String min  = ((Element)card.getElementsByTagName("min").item(0)).getAttribute("value");
    String max = ((Element)card.getElementsByTagName("max").item(0)).getAttribute("value");
    // getAttribute returns an empty string when the attribute is absent, so a cardinality without
    // a type defaults to SET.
    if(type.equals("set") || type.equals("")){
      return new TDomainCardinality(min, max, StructureConstants.SET);
    }
    else if(type.equals("bag")){
      return new TDomainCardinality(min, max, StructureConstants.BAG);
    }
    else if(type.equals("list")){
      return new TDomainCardinality(min, max, StructureConstants.LIST);
    }
    else{
      throw new ELoadingException("Invalid domain cardinality type");
    }
  }

  /**
   * Charge un attribut complexe de domaine à partir d'un DOM
   * @param attrElem Le DOM décrivant l'attribut de base
   * @param owner Le domaine structuré ou l'attribut complexe propriétaire
   * @param node Le noeud parent
   * @throws ELoadingException
   */
  private void parseComplexComponentAttribute(Element attrElem, Object owner, CustomTreeNode node) throws ELoadingException{
    String name = attrElem.getAttribute("name");
    String id = attrElem.getAttribute("id");
    TDomainAttributeComplex attr = null;
    CustomTreeNode domAttrNode =null;
    // Like parseComponentAttribute, the owner type decides the constructor and the node cast. The
    // returned node is kept as the parent for nested attributes.
    try{
      if(owner instanceof TDomainStructured){
        attr = new TDomainAttributeComplex(name,(TDomainStructured) owner);
        domAttrNode = ((StructuredDomainNode)node).addAttribute(attr);
      }
      else if(owner instanceof TDomainAttributeComplex ){
        attr = new TDomainAttributeComplex(name, (TDomainAttributeComplex) owner);
        domAttrNode = ((DomainAttributeNode)node).addAttribute(attr);
      }
      attr.setID(id);
    }catch(ElementAlreadyExistsException eaeex){
      throw new ELoadingException("Error in complex component attribute loading:\n"+eaeex.getMessage());
    }
    NodeList childList = attrElem.getChildNodes();
    Node child;
    int length = childList.getLength();
    // Child componentattribute elements recurse through parseComponentAttribute, with this
    // attribute as owner and its tree node as parent, so nesting of any depth is rebuilt level by
    // level.
    for(int i=0; i<length;i++){
      child = childList.item(i);
      if(child.getNodeType()==Element.ELEMENT_NODE){
        String childName = child.getNodeName();
        if(childName.equals("comment"))
          try{
            attr.setComment(child.getFirstChild().getNodeValue());
          }catch(DOMException domex){
            throw new ELoadingException("Error while accessing comment value:\n"+
                                        domex.getMessage());
          }
        else if(childName.equals("cardinality"))
          attr.setCardinality(parseDomCard((Element)child));
        else if(childName.equals("spacevarying"))
          throw new ELoadingException("Unsupported feature");
        else if(childName.equals("timestamped"))
          throw new ELoadingException("Unsupported feature");
        else if(childName.equals("componentattribute"))
          parseComponentAttribute((Element)child,attr, domAttrNode);
      }
    }
  }

  /**
   * Charge un domaine énuméré à partir d'un DOM
   * @param domain Le DOM à charger
   * @param schNode Le noeud parent contenant le domaine
   * @return L'id du domaine chargé
   * @throws ELoadingException
   */
  private String parseEnumeratedDomain(Element domain, SchemaNode schNode) throws ELoadingException{
    TDomainEnumeration enumDomain = null;
    String domName = domain.getAttribute("name");
    String domId = domain.getAttribute("id");
    // The first enumeration descendant gives, through its type attribute, the primary domain that
    // the values belong to.
    Element enumElem = (Element)domain.getElementsByTagName("enumeration").item(0);
    if(enumElem == null) throw new ELoadingException("Critical error:\n File a "+
                                                     "bug report including the file generating this error.");
    String type = enumElem.getAttribute("type");
    // The base type must be a primary domain; a missing match is reported as a critical error
    // rather than as a user input error.
    TDomainBasic basicDom = (TDomainBasic)schema.getPrimaryDomains().searchByName(type);
    if(basicDom == null) throw new ELoadingException("Critical error:\n File a "+
                                                     "bug report including the file generating this error.");
    try{
      // Every value descendant is collected in document order. Each must have a text child, or
      // getNodeValue is called on null.
      NodeList valueList = domain.getElementsByTagName("value");
      int length = valueList.getLength();
      Vector strVec = new Vector();
      for (int i=0; i<length; i++) {
        strVec.add(valueList.item(i).getFirstChild().getNodeValue());
      }
      // The zero-length array only fixes the runtime type of the array that toArray returns.
      String[] ex = new String[0];
      enumDomain = new TDomainEnumeration(domName,schema,basicDom,(String[])strVec.toArray(ex));
      enumDomain.setID(domId);
      enumDomain.setComment(getComment(domain));
    }catch(InvalidNameException inex){
      throw new ELoadingException("Error in enumerated domain loading:\n"+
                                      inex.getMessage());
    }
    // Registered only after construction succeeds. Enumerated domains get no tree node here.
    idToTElem.put(domId,enumDomain);
    return domId;
  }

  /**
   * Charge un domaine intervalle à partir d'un DOM
   * @param domain Le DOM à charger
   * @param schNode Le noeud parent contenant l'élément
   * @return L'id du domaine chargé
   * @throws ELoadingException
   */
  private String parseIntervalDomain(Element domain, SchemaNode schNode) throws ELoadingException{
    TDomainInterval intervalDom = null;
    String domName = domain.getAttribute("name");
    String domId = domain.getAttribute("id");
    // The interval's base type is resolved exactly as for enumerations, from the type attribute of
    // the first interval descendant.
    Element intervalElem = (Element)domain.getElementsByTagName("interval").item(0);
    if(intervalElem == null) throw new ELoadingException("Critical error:\n File a "+
                                                     "bug report including the file generating this error.");
    String type = intervalElem.getAttribute("type");
    TDomainBasic basicDom = (TDomainBasic)schema.getPrimaryDomains().searchByName(type);
    if(basicDom == null) throw new ELoadingException("Critical error:\n File a "+
                                                     "bug report including the file generating this error.");
    try{
      NodeList valueList = domain.getElementsByTagName("value");
      int length = valueList.getLength();
      // Exactly two value elements are required. Their texts are passed in document order as the
      // two bounds, so three values, or one, abort loading.
      if(length>2) throw new ELoadingException("More than two values specified in "+
                                               "an interval domain.");
      if(length<2) throw new ELoadingException("Fewer than two values specified in "+
                                               "an interval domain.");
      intervalDom = new TDomainInterval(domName, schema, basicDom,
                                        valueList.item(0).getFirstChild().getNodeValue(),
                                        valueList.item(1).getFirstChild().getNodeValue());
      intervalDom.setID(domId);
      intervalDom.setComment(getComment(domain));
    }catch(InvalidNameException inex){
      throw new ELoadingException("Error in interval domain loading:\n"+
                                      inex.getMessage());
    }
    // Registered in the shared map only, like enumerated domains, with no tree node.
    idToTElem.put(domId,intervalDom);
    return domId;
  }
}
