/*
 * Models a one-operand signed multiply: the given operand and EAX are read, and the double-width
 * product goes to EDX:EAX. EDX is therefore listed only as defined, and dump prints the explicit
 * operand alone.
 */
package Iota.AAsm;

import Iota.IotaSystem;
import Iota.PrettyPrinter.PrettyPrinter;

public class AAMul extends AAInstr
{
    private String opcode = "IMUL";
    
    public String toString() {
	return IotaSystem.getBackendAssembler().stringifyMul(this);
    }

    public AAMul(AAContainer memr)
    {
    	opParams = new AAContainer[3];
    	opParams[0] = memr;
    	opParams[1] = new AAReg(AAReg.EAX);
    	opParams[2] = new AAReg(AAReg.EDX);
    	use = new int[2];
    	use[0] = 0;
    	use[1] = 1;
    	def = new int[2];
    	def[0] = 1;
    	def[1] = 2;
    }

    public void dump(PrettyPrinter s)
    {
    	s.begin(0);
    	s.write(opcode + " ");
    	s.allowBreak(4);
    	opParams[0].dump(s);
    	s.end();
    	s.newline(0);
        
    }
}
