/*
 * Holds an immediate operand as text, which is either a symbol name or a decimal number.
 */
package Iota.AAsm;

import Iota.IotaSystem;
import Iota.PrettyPrinter.PrettyPrinter;

public class AAImmediate extends AAContainer {
    private String str;
    
    public String toString() {
	return IotaSystem.getBackendAssembler().stringifyImmediateValue(this);
    }
    
    public AAImmediate(String name) {
        str = name;
    }
    
    public AAImmediate(int num) {
        // A negative number is stored with a space after the sign; for example, -8 becomes "- 8".
        if(num < 0) {
            str = "- " + (-num);
        }
        else {
            str = "" + num;
        }
    }
    public String getImmediate() {
            return str;
    }
    
    public void dump(PrettyPrinter s) {
        s.write(str);
    }

}
