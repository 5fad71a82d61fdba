/*
 * Base type for instruction operands: registers, immediates, memory references and temporaries.
 */
package Iota.AAsm;

import Iota.PrettyPrinter.PrettyPrinter;

public abstract class AAContainer {

    public abstract String toString();
    public abstract void dump(PrettyPrinter s);
}
