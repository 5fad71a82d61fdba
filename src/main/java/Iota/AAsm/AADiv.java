/*
 * Models a signed divide by one operand: IDIV reads EDX:EAX as the dividend and rewrites both
 * registers, so EAX and EDX appear as implicit operands in use and def.
 */
package Iota.AAsm;

import Iota.IotaSystem;
import Iota.PrettyPrinter.PrettyPrinter;

public class AADiv extends AAInstr {
    
    private String opcode = "IDIV";
    
    public String toString() {
	return IotaSystem.getBackendAssembler().stringifyDiv(this);
    }
    
    public AADiv(AAContainer memr)
    {
        opParams = new AAContainer[3];
        opParams[0] = memr;
        opParams[1] = new AAReg(AAReg.EAX);
        opParams[2] = new AAReg(AAReg.EDX);
        use = new int[3];
        use[0] = 0;
        use[1] = 1;
        use[2] = 2;
        def = new int[2];
        def[0] = 1;
        def[1] = 2;
    }
    
    public void dump(PrettyPrinter s) {
	s.write(toString());
        s.newline(0);
    }
}
