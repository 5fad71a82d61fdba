package Iota;

import java.util.Hashtable;

/**
 * One scope: maps names to TableEntry. parent is the enclosing scope, or null at the top.
 */
public class SymTab extends Hashtable {
    public SymTab parent;

    public SymTab(SymTab parent) {
	this.parent = parent;
    }
}
