/*
 * Tree node that wraps a predefined TDomain as its user object and offers no popup menu.
 */
package mads.editor.tree;

import javax.swing.JPopupMenu;

import mads.tstructure.domains.TDomain;

public class PredefinedDomainNode extends CustomTreeNode {
    public PredefinedDomainNode(TDomain domain) {
        this.setUserObject(domain);
    }

    public JPopupMenu getPopupMenu() {return null;}
}
