package Iota;

/**
 * One name of a SymTab scope, with its mangled name and whether it is global and extern.
 */
public class TableEntry {
    private String mangledName;
    private boolean isGlobal;
    private boolean isExtern;

    public TableEntry(String mangledName, boolean isGlobal, boolean isExtern) {
	this.mangledName = mangledName;
	this.isGlobal = isGlobal;
	this.isExtern = isExtern;
    }

    public String getMangledName() {
	return mangledName;
    }

    public boolean getIsGlobal() {
	return isGlobal;
    }

    public boolean getIsExtern() {
	return isExtern;
    }
}
