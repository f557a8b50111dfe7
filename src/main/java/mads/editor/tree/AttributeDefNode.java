package mads.editor.tree;

import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.editor.exceptions.EInvalidNameException;
import mads.editor.ui.ActionRepository;
import mads.editor.visual.Draw;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeComplex;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TSchema;
import mads.tstructure.core.TType;
import mads.tstructure.utils.StructureConstants;
import mads.tstructure.utils.TList;

/**
 * Tree node for one definition of an attribute. Its user object is the TAttributeDefinition. Only
 * when the definition's kind is TAttributeComplex does it get children, one AttributeNode per
 * component attribute.
 */
public class AttributeDefNode extends CustomTreeNode
{
  // Atributo
  private TAttribute attribute;
  
  // Tipo/elemento a que o atributo pertence
  private TType typeOwner;
  
  // Tipo complexo que é o dono do atributo
  private TAttributeDefinition ownerAttributeComplex;
  
  // Nó de atributo
  public AttributeNode attributeNode;
  
  // Definição a que pertence o nó
  private TAttributeDefinition attributeDefinition;
  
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
  
  private Draw draw;
  
  // Contador usado para gerar nomes de novos atributos
  private int i = 1;
  
  // Menu de pop-up: itens
  JMenuItem menuItem1;
  JMenuItem menuItem2;
  JMenuItem menuItem6;
    
  /**
   * Construtor da classe. Define todos os parâmetros
   * @param atributeDef Definição de atributo representada pelo nó
   * @param nameDef Nome da definição de atributo
   * @param model Modelo onde se deve inserir os campos da base de dados
   * @param treeContainer Árvore que contém o nó
   */
  public AttributeDefNode(TAttributeDefinition atributeDef, String nameDef, CustomTreeModel model, CustomTree treeContainer)
  {
    super(nameDef);
    this.model = model;
    this.container = treeContainer;
    this.attributeDefinition = atributeDef;
    this.attribute = attributeDefinition.getOwner();
    // typeOwner must be set before loadComponentAttributes runs at the end of the constructor,
    // because addAttribute chooses the AttributeNode constructor from it.
    this.typeOwner = attribute.getOwner();    
    super.setUserObject(attributeDefinition);
    
    // Inicializa o menu de popup e preenche as strings dos itens
    initPopupMenu();
    
    // Adiciona os atributos filhos, caso existam
    loadComponentAttributes();
  }
        
  /**
   * Inicializa o menu de pop up e as strings dos itens
   */
  private void initPopupMenu()
  {
    // Item Open Properties
    menuItem1 = new JMenuItem("Open Properties");
    // setAction copies its properties from the action, so the label given to the constructor is
    // replaced by the action's name.
    menuItem1.setAction(new ActionRepository.AttributeOpenProperties(this));
    popupMenu.add(menuItem1);

    // Separator
    popupMenu.addSeparator();

    // Item New Attribute
    menuItem2 = new JMenuItem("New Attribute");
    // The item starts disabled; getPopupMenu enables it only for complex definitions.
    menuItem2.setAction(new ActionRepository.NewAttribute(this, ""));
    menuItem2.setEnabled(false);
    popupMenu.add(menuItem2);

    // Separator
    popupMenu.addSeparator();

    // Item Delete
    menuItem6 = new JMenuItem("Delete");
    // Its enabled state is recomputed in getPopupMenu: Delete is enabled only when the
    // redeclaration kind is 200 or less.
    popupMenu.add(menuItem6);
  }
  
  /**
   * Habilita ou desabilita o menu de pop up
   * @return Menu de pop up habilitado ou não
   */
  public JPopupMenu getPopupMenu()
  {
      // Se a definição de atributo no nó é de complexidade, habilita a opção de adicionar atributo
      if (attributeDefinition.getKindDefinition() instanceof TAttributeComplex)
        menuItem2.setEnabled(true);
      else
        menuItem2.setEnabled(false);
      
      // Se o tipo de redeclaração da definição for maior que 200, desabilita a deleção
      if (attributeDefinition.getRedeclarationKind()>StructureConstants.NONE)
        menuItem6.setEnabled(false);
      else
          menuItem6.setEnabled(true);
      
      // Retorna o menu de pop up caso devidamente habilitado
      return popupMenu;
  }     
  
  /**
   * Adiciona um novo atributo ao nó, colocando na árvore
   * @param attribute Atributo. Sua classificação pode ser básica (null) ou complexa (AttributeDefinition). Ver classe TAttribute
   */  
  public AttributeNode addAttribute(TAttribute attribute)
  {
    // Only TObjectType and TRelationshipType owners get a node. The component node is tied to the
    // top-level type of the attribute, not to this definition.
    if (typeOwner instanceof TObjectType)
    {
        attributeNode = new AttributeNode(attribute, (TObjectType) typeOwner, model, container);
    }
    
    if (typeOwner instanceof TRelationshipType)
    {
        attributeNode = new AttributeNode(attribute, (TRelationshipType) typeOwner, model, container);
    }
    
    // Define o container, caso não tenha sido especificado ainda
    attributeNode.setContainer(container);
    
    // Define o modelo do dialog de edição, caso exista
    attributeNode.setDialogModelAttributes(modelDialogAttributes);

    // Retorna erro caso o atributo seja nulo
    if (attribute == null) return null;
    
    // Adiciona o atributo à árvore e retorna exibindo o atributo        
    add(attributeNode);
    // The node is only added as a child here. The model must still be reloaded for the view to
    // show it, as the no-argument addAttribute does.
    return attributeNode;
  }
  
  /**
   * Carrega todos os componentes de um referido atributo
   */
  public void loadComponentAttributes()
  {
    // Limpa os atributos reservados, para que seja possível após rodar este método
    removeAllChildren();
    
    // Apenas atributos complexos possuem componentes
    if (attributeDefinition.getKindDefinition() instanceof TAttributeComplex)
    {
      // Pega a lista de atributos de componentes do atributo complexo
      attributes = ((TAttributeComplex) attributeDefinition.getKindDefinition()).getComponentAttributes();
      
      // Se a lista de atributos for nula, sai do método
      if (attributes == null) return;       
      
      // Lê todos os atributos de componente e chama addAttribute
      Iterator iter = attributes.iterator();
      removeAllChildren();
      
      while(iter.hasNext())
      {
        // Each component is cast to TAttribute and added without reloading the model; the caller
        // refreshes the view.
        TAttribute attributeChild = (TAttribute) iter.next();
        
        // Adiciona o atributo componente
        addAttribute(attributeChild);
      }
    }
  }
  
  /**
   * Adiciona um novo atributo ao nó, colocando na árvore
   * @return Nó do atributo criado, ou null caso não tenha sido criado
   */  
  public AttributeNode addAttribute()
  {
    // Variável contendo o nome do atributo
    String attributeName = "";
    
    // Enquanto não tiver conseguido criar um nó de atributo e i for menor do que 10000, continua o loop
    while(i<10000)
    { 
        // Tries "Attribute i" starting from the counter i, which persists across calls. An
        // EInvalidNameException means the name was rejected, so the next number is tried. The
        // search gives up after 9999.
        try
        {
            // Lê o nome do atributo (Attribute + número i)
            attributeNode = new AttributeNode(new StringBuffer("Attribute ").append(i).toString(), model, attributeDefinition);
            // Stop at the first name the constructor accepts.
            break;
        }            
        catch (EInvalidNameException except)
        {
            // Aumenta em um número i para evitar repetição no nome do atributo
            i++;
        }
    }   
      
    // Sai do método caso o nó seja nulo
    if (attributeNode == null) return null;
    
    // Define o container e o dialog associado ao nó
    attributeNode.setContainer(container);
    attributeNode.setDialogModelAttributes(modelDialogAttributes);
    
    // Adiciona o nó ao pai
    i++;
    // By here i has already moved past the accepted name, so after "Attribute 3" is accepted the
    // next call tries "Attribute 4" first.
    add(attributeNode);

    // Recarrega o modelo
    model.reload();
    
    // Obtém os nós ao caminho para exibição do nó atual
    TreeNode nodes[] = model.getPathToRoot(attributeNode);
      
    // Cria o caminho até o nó
    TreePath path = new TreePath(nodes);
      
    // Exibe na nova interface o atributo inserido
    if (container != null)
    {
      container.scrollPathToVisible(path);
    }
    
    // Obtém a referência para desenho da tela
    draw = (container != null) ? container.getAssociatedDrawing() : null;
    
    // Layout: drawing
    if (draw != null)
    {
      // Repinta a tela
      draw.repaint();
    }
    
    // Retorna o nó atual para acesso
    return attributeNode;
  }
  
}
