/*
 * Models a jump to a label given by name, with the opcode string supplied by the caller. It
 * carries no operands, so its use and def arrays are empty and its text comes entirely from the
 * backend.
 */
package Iota.AAsm;

import Iota.IotaSystem;
import Iota.PrettyPrinter.PrettyPrinter;

public class AAJump extends AAInstr
{
	private String opcode;
	private String label;

	public String toString() {
	    return IotaSystem.getBackendAssembler().stringifyJump(this);
	}

	public AAJump(String opcode, String label)
	{
		this.opcode = opcode;
		this.label = label;
		this.opParams = new AAContainer[0];
		this.use = new int [0];
		this.def = new int [0];
	}

	public String getOpcode()
	{
		return opcode;
	}

	public void dump(PrettyPrinter s) {
	    s.write(toString());
	    s.newline(0);
	}

	public String getLabel()
	{
		return label;
	}
}
