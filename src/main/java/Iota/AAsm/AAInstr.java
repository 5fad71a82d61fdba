package Iota.AAsm;

import Iota.PrettyPrinter.PrettyPrinter;

/**
 * use and def hold indices into opParams. An index may be in both, as for read-modify-write
 * operands.
 */
public abstract class AAInstr {

    public AAContainer [] opParams;

    // indices of used & defined opParams vector.
    public int [] use;
    public int [] def;

    public abstract String toString();
    public abstract void dump(PrettyPrinter s);
    
}
