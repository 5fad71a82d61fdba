/*
 * Memory operand made of a base register and an optional immediate offset.
 */
package Iota.AAsm;

import Iota.IotaSystem;
import Iota.PrettyPrinter.PrettyPrinter;

public class AAMem extends AAContainer {
    AAImmediate offset;
    AAReg base;
    
    
    public String toString() {
    	return IotaSystem.getBackendAssembler().stringifyMemValue(this);
    }
    
    public AAMem(AAReg reg) {
        base = reg;
        offset = null;
    }
    
    public AAMem(AAReg reg, AAImmediate imb) {
        base = reg;
        offset = imb;
    }
    
    public AAReg getBase() {
        return base;
    }
    
    public void dump(PrettyPrinter s) {
        s.begin(0);
        s.write("[");
        base.dump(s);
        if(offset != null) {
            // This test reads the backend's rendering of the offset, while dump writes the stored
            // text. A negative offset is stored as "- 8" and already carries its operator, so only
            // a space is added; a positive one gets " + ", giving for example [base + 8].
            if(offset.toString().startsWith("-")) {
                s.write(" ");
            }
            else {
                s.write(" + ");
            }
            offset.dump(s);
        }
        s.write("]");
        s.end();
    }
    
    public AAImmediate getOffset() {
    	return offset;
    }
}
