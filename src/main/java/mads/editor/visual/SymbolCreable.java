/*
 * Contract for symbols that can produce a fresh instance of their own type.
 */
package mads.editor.visual;

public interface SymbolCreable {
    public AbstractSymbol createNew();
}
