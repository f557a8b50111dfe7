package mads.editor.tree;

import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.editor.exceptions.EInvalidNameException;
import mads.editor.ui.ActionRepository;
import mads.editor.visual.Draw;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TAttributeSimple;
import mads.tstructure.core.TCardinality;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TSchema;
import mads.tstructure.domains.TDomainBasic;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidNameException;

/**
 * Tree node for one attribute. Its user object is the TAttribute, and its children are one
 * AttributeDefNode per definition. Each constructor sets ownerObject, ownerRelationship or only
 * ownerAttributeComplex, and the object and relationship name-based ones may also set
 * ownerAttributeComplex.
 */
public class AttributeNode extends CustomTreeNode
{
  // Atributo
  private TAttribute attribute;
  
  // Objeto a que o atributo pertence
  public TObjectType ownerObject;
  
  // Classe de relacionamento a que o atributo pertence
  public TRelationshipType ownerRelationship;
  
  // Tipo complexo que é o dono do atributo
  public TAttributeDefinition ownerAttributeComplex;
  
  // Nó de atributo
  public AttributeNode attributeNode;
  
  // Lista de atributos dponíveis
  private TList attributes = new TList();
  
  // Esquema associado
  private TSchema schema;
  
  // Variáveis de suporte
  private String name;
  private TRepresentation repres = null;
  
  // Modelo
  private CustomTreeModel model;
  private CustomTreeModel modelDialogAttributes = null;
  
  // Menu de pop-up
  private JPopupMenu popupMenu = new JPopupMenu();
  
  // Menu de pop-up: itens
  JMenuItem menuItem6;
  JMenuItem menuItem2;
  
  private Draw draw;
  
  // Número de atributos
  private int i = 1;
      
  /**
   * Construtor da classe. Define todos os parâmetros
   * @param name Nome do atributo
   * @param owner Objeto a que o atributo pertence
   * @param model Modelo de dados da árvore
   * @param complexOwner Definição de atributo complexo dona deste atributo, ou null
   * @throws EInvalidNameException Exceção retornada caso o nome passado como parâmetro seja inválido
   */
  public AttributeNode(String name, TObjectType owner, CustomTreeModel model, TAttributeDefinition complexOwner) throws EInvalidNameException
  {                                        
    // Builds a new TAttribute in the model instead of wrapping an existing one. A null owner is
    // only reported on the console and construction continues.
    super(name);

    this.ownerObject = owner;
    this.model = model;
    this.ownerAttributeComplex = complexOwner;

    if (ownerObject == null) // Se o objeto owner é nulo
    { 
      System.out.println("AttrNode: Object owner invalid");
    }

    // An InvalidNameException from TAttribute is rethrown as EInvalidNameException without its
    // message. AttributeDefNode.addAttribute relies on this exception to move on to the next
    // generated name.
    try 
    {
      // Cria novo atributo e define as definições default
      if (complexOwner != null)
      {
        // A complex owner takes precedence, so the attribute becomes a component of that
        // definition rather than a direct attribute of the object type.
        attribute = new TAttribute(name, complexOwner);
      }
      else
      {
        attribute = new TAttribute (name, this.ownerObject);        
      }          
      
      // Every definition created with the attribute gets cardinality (0,1), and simple ones also
      // get the INTEGER domain. Other kinds of definition keep their own settings.
      Iterator iterDefs = attribute.getDefinitions().iterator();
      while (iterDefs.hasNext())
      {
        TAttributeDefinition def = (TAttributeDefinition) iterDefs.next();
        
        // Cardinalidade default é (0,1)
        TCardinality cardinality = new TCardinality("0","1");
        def.setCardinality(cardinality);
        
        // Tipo é inteiro
        if (def.getKindDefinition() instanceof TAttributeSimple)
          ((TAttributeSimple) def.getKindDefinition()).setDomain(TDomainBasic.INTEGER);
      }
    }  
    catch (InvalidNameException exc)
    {
      // Relança como exceção de nome inválido do editor
      throw new EInvalidNameException();
    }
    
    // Unlike the constructors that wrap an existing attribute, the name-based ones do not call
    // loadDefinitions, so the node starts with no definition children.
    super.setUserObject(attribute);
    
    // Inicializa o menu de popup e preenche as strings dos itens
    initPopupMenu();
  }
  
  /**
   * Construtor da classe. Define todos os parâmetros
   * @param attribute Atributo representado pelo nó
   * @param owner Objeto a que o atributo pertence
   * @param model Modelo onde se deve inserir os campos da base de dados
   * @param treeContainer Árvore que contém o nó
   */
  public AttributeNode(TAttribute attribute, TObjectType owner, CustomTreeModel model, CustomTree treeContainer)
  {
    // Wraps an existing attribute, which must not be null because its name is read first.
    // Definition children are built from it at the end.
    super(attribute.getName());
    this.attribute = attribute;
    this.ownerObject = owner;
    this.model = model;
    this.container = treeContainer;

    if (ownerObject == null) // Se o objeto owner é nulo
    { 
      System.out.println("AttrNode: Object owner invalid");
    }
    
    super.setUserObject(attribute);
    
    // Inicializa o menu de popup e preenche as strings dos itens
    initPopupMenu();
    
    // Adiciona as definições de atributos, caso existam
    loadDefinitions();
  }
  
  /**
   * Construtor da classe. Define todos os parâmetros
   * @param name Nome do atributo
   * @param owner Classe de relacionamento a que o atributo pertence
   * @param model Modelo de dados da árvore
   * @param complexOwner Definição de atributo complexo dona deste atributo, ou null
   * @throws EInvalidNameException Exceção retornada caso o nome passado como parâmetro seja inválido
   */
  public AttributeNode(String name, TRelationshipType owner, CustomTreeModel model, TAttributeDefinition complexOwner) throws EInvalidNameException
  {                                        
    // Same as the object-type constructor, but without a complex owner the attribute is attached
    // to a relationship type.
    super(name);

    this.ownerRelationship = owner;
    this.model = model;
    this.ownerAttributeComplex = complexOwner;

    if (ownerRelationship == null) // Se o relacionamento é nulo
    { 
      System.out.println("AttrNode: Relationship owner invalid");
    }

    try 
    {
      // Cria novo atributo e define as definições default
      if (complexOwner != null)
      {
        attribute = new TAttribute(name, complexOwner);
      }
      else
      {
        attribute = new TAttribute (name, this.ownerRelationship);        
      }          
      
      Iterator iterDefs = attribute.getDefinitions().iterator();
      while (iterDefs.hasNext())
      {
        TAttributeDefinition def = (TAttributeDefinition) iterDefs.next();
        
        // Cardinalidade default é (0,1)
        TCardinality cardinality = new TCardinality("0","1");
        def.setCardinality(cardinality);
        
        // Tipo é inteiro
        if (def.getKindDefinition() instanceof TAttributeSimple)
          ((TAttributeSimple) def.getKindDefinition()).setDomain(TDomainBasic.INTEGER);
      }
    }  
    catch (InvalidNameException exc)
    {
      // Relança como exceção de nome inválido do editor
      throw new EInvalidNameException();
    }
    
    super.setUserObject(attribute);
    
    // Inicializa o menu de popup e preenche as strings dos itens
    initPopupMenu();
  }
  
  /**
   * Construtor da classe. Define todos os parâmetros
   * @param attribute Atributo representado pelo nó
   * @param owner Classe de relacionamento a que o atributo pertence
   * @param model Modelo onde se deve inserir os campos da base de dados
   * @param treeContainer Árvore que contém o nó
   */
  public AttributeNode(TAttribute attribute, TRelationshipType owner, CustomTreeModel model, CustomTree treeContainer)
  {
    // Wraps an existing attribute of a relationship type and builds its definition children.
    super(attribute.getName());
    this.attribute = attribute;
    this.ownerRelationship = owner;
    this.model = model;
    this.container = treeContainer;

    if (ownerRelationship == null) // Se o objeto owner é nulo
    { 
      System.out.println("Attrnode: Object owner invalid");
    }
        
    super.setUserObject(attribute);
        
    // Inicializa o menu de popup e preenche as strings dos itens
    initPopupMenu();
    
    // Adiciona as definições de atributos, caso existam
    loadDefinitions();
  }
  
  /**
   * Inicializa o menu de pop up e as strings dos itens
   */
  private void initPopupMenu()
  {
    // Item Open Properties
    JMenuItem menuItem1 = new JMenuItem("Open Properties");
    menuItem1.setAction(new ActionRepository.AttributeOpenProperties(this));
    popupMenu.add(menuItem1);

    // Separator
    popupMenu.addSeparator();

    // Item Cut
    JMenuItem menuItem3 = new JMenuItem("Cut");
    // Cut, Copy and Paste are always disabled; getPopupMenu only updates Delete.
    menuItem3.setEnabled(false);
    popupMenu.add(menuItem3);

    // Item Copy
    JMenuItem menuItem4 = new JMenuItem("Copy");
    menuItem4.setEnabled(false);
    popupMenu.add(menuItem4);

    // Item Paste
    JMenuItem menuItem5 = new JMenuItem("Paste");
    menuItem5.setEnabled(false);
    popupMenu.add(menuItem5);

    // Item Delete
    menuItem6 = new JMenuItem("Delete");
    menuItem6.setAction(new ActionRepository.DeleteAttribute(this));
    popupMenu.add(menuItem6);
  }
  
  /**
   * Habilita ou desabilita o menu de pop up
   */
  public JPopupMenu getPopupMenu()
  {
    // Ativa o acesso ao menu de pop up
    if (menuItem6 != null)
    {
      // Delete is re-enabled on every request and then disabled for inherited attributes, so its
      // state follows the attribute at the moment the menu opens.
      menuItem6.setEnabled(true);

      // Atributos herdados não podem ser deletados
      if (attribute.isInherited()) menuItem6.setEnabled(false);
    }

    return popupMenu;
  }  
    
  /**
   * Deleta o nó do atributo selecionado
   */
  public void delete()
  {
    // Ao deletar o nó, atualiza o modelo
    try
    { 
      // The model attribute is deleted first. If it throws InvalidDeleteException, the tree is
      // left unchanged and only an error dialog is shown. The attribute dialog model below is
      // reloaded either way.
      attribute.delete();

      // The next node is taken before removal because getNextNode walks the tree from this node's
      // position, which is lost once the node is detached.
      DefaultMutableTreeNode nextNode = getLastLeaf().getNextNode();
      model.removeNodeFromParent(this);        
      model.reload();

      TreeNode nodes[] = model.getPathToRoot(nextNode);
      TreePath path = (nodes != null) ? new TreePath(nodes) : null;

      // Se o container for estabelecido devidamente, expande o novo nó
      if (container != null && path != null)
        container.scrollPathToVisible(path);

      // Acessa o desenho associado ao container da árvore
      draw = (container != null) ? container.getAssociatedDrawing() : null;

      if (draw != null)
      {
        // Redesenha a tela
        draw.repaint();
      }
    }     
    catch(InvalidDeleteException exc)
    {
      // With a null parent, the dialog is shown over the default frame.
      JOptionPane.showMessageDialog(null, exc.getMessage(), "Alert window", JOptionPane.ERROR_MESSAGE);
    }

    // Se houver um modelo de dialog ativo, recarrega os atributos impactados
    if (modelDialogAttributes != null)
    {
      // Recarrega o dialog de atributos    
      modelDialogAttributes.reload();
    }
  }
  
  /**
   * Define o container que controla o nó
   * @param container Container que controla o nó
   */
  public void setContainer(CustomTree container)
  {
    // AttributeDefNode calls this after creating a node by name, since those constructors take no
    // tree.
    super.setContainer(container);
  }
  
  /**
   * Define o modelo do dialo de atributos
   * @param modelDialog Modelo do dialogo de atributos
   */
  public void setDialogModelAttributes(CustomTreeModel modelDialog)
  {
    // When set, this dialog model is reloaded after every call to delete; null means there is no
    // dialog to refresh.
    modelDialogAttributes = modelDialog;
  }
  
  /**
   * Carrega todas as definições do atributo
   */
  public void loadDefinitions()
  {
    // Limpa os nós filhos, para que seja possível rodar este método novamente
    removeAllChildren();
    
    // Se o atributo for nulo, sai do método
    if (attribute == null) return;
     
    // Pega a lista de definições do atributo
    TList definitions = attribute.getDefinitions();
    
    // Lê todas as definições e cria um nó para cada uma
    Iterator iterDefs = definitions.iterator();
    
    String defName = "";
    // Definitions are numbered from 1. With three definitions the labels are "Definition 1" to
    // "Definition 3"; a single definition is labeled just "Definition".
    int iterNo=0;
      
    while(iterDefs.hasNext())
    {
        TAttributeDefinition definition = (TAttributeDefinition) iterDefs.next();
        
        // Adiciona o número da definição
        iterNo++;
        
        // Nome da definição
        if (definitions.size()==1)
            defName = "Definition";
        else
            defName = new StringBuffer("Definition ").append(iterNo).toString();  
      
        // Adiciona o nó da definição
        AttributeDefNode defNode = new AttributeDefNode(definition, defName, model, container);
        // Each AttributeDefNode loads its own component children in its constructor, so building
        // this node recurses through nested complex attributes.
        add(defNode);
    }
 }
    
  /**
   * Construtor da classe. Define todos os parâmetros
   * @param name Nome do atributo
   * @param model Modelo de dados da árvore
   * @param complexOwner Definição de atributo que é o dono deste que está sendo criado
   * @throws EInvalidNameException Exceção retornada caso o nome passado como parâmetro seja inválido
   */
  public AttributeNode(String name, CustomTreeModel model, TAttributeDefinition complexOwner) throws EInvalidNameException
  {                                        
    // Creates a component attribute of the given complex definition with no object or relationship
    // owner. A null complexOwner is only reported, and TAttribute is still constructed with it.
    super(name);

    this.model = model;
    this.ownerAttributeComplex = complexOwner;

    if (complexOwner == null) // Se a definição de atributo dono é nula
    { 
      System.out.println("AttrNode: Complex owner invalid");
    }

    try 
    {
      // Cria novo atributo e define as definições default
      attribute = new TAttribute(name, complexOwner);      
        
      Iterator iterDefs = attribute.getDefinitions().iterator();
      while (iterDefs.hasNext())
      {
        TAttributeDefinition def = (TAttributeDefinition) iterDefs.next();
        
        // Cardinalidade default é (0,1)
        TCardinality cardinality = new TCardinality("0","1");
        def.setCardinality(cardinality);
        
        // Tipo é inteiro
        if (def.getKindDefinition() instanceof TAttributeSimple)
          ((TAttributeSimple) def.getKindDefinition()).setDomain(TDomainBasic.INTEGER);
      }
    }  
    catch (InvalidNameException exc)
    {
      // Relança como exceção de nome inválido do editor
      throw new EInvalidNameException();
    }
    
    super.setUserObject(attribute);
    
    // Inicializa o menu de popup e preenche as strings dos itens
    initPopupMenu();
  }
}
