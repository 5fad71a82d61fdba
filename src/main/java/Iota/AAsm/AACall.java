/*
 * Models a call to the function held in one operand; EAX is stored as a second operand only so
 * that def can point at it, and dump prints just the callee.
 */
package Iota.AAsm;

import Iota.IotaSystem;
import Iota.PrettyPrinter.PrettyPrinter;

public class AACall extends AAInstr {
	AAContainer func;
	

	public AAContainer getFunc () {
	    return func;
	}

	public String toString() {
	    return IotaSystem.getBackendAssembler().stringifyCall(this);
	}

	public AACall(AAContainer func) {
		this.func = func;
		this.opParams = new AAContainer[2];
	
		this.opParams[0] = func;
		this.opParams[1] = new AAReg(AAReg.EAX);
	
		// the call uses the function operand and defines EAX
		this.use = new int[1];
		this.def = new int[1];
		this.use[0] = 0;
		this.def[0] = 1;
	}

	public void dump(PrettyPrinter s)
	{
		s.begin(0);
		s.write("Call ");
		s.allowBreak(4);
		func.dump(s);
		s.end();
		s.newline(0);
	}
}
