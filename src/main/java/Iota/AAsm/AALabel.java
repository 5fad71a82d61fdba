/*
 * Marks a position in the instruction stream by name; it has no operands, and its printed form,
 * label syntax included, comes from the backend.
 */
package Iota.AAsm;

import Iota.IotaSystem;
import Iota.PrettyPrinter.PrettyPrinter;

public class AALabel extends AAInstr {
	String name;

	public String toString() {
	    return IotaSystem.getBackendAssembler().stringifyLabel(this);
	}

	public AALabel(String newName) {
		name = newName;
		this.opParams = new AAContainer[0];
		this.use = new int[0];
		this.def = new int[0];
	}

	public void dump(PrettyPrinter s) {
	    s.write(toString());
	    s.newline(0);
	}

	public String getName() {
		return name;
	}
}
