/*
 * Operand identified only by a name and printed in whatever form the backend's stringifyTempValue
 * gives; AAMemTemp extends it.
 */
package Iota.AAsm;

import Iota.IotaSystem;
import Iota.PrettyPrinter.PrettyPrinter;

public class AATemp extends AAContainer {
	String name;

	public String toString() {
	    return IotaSystem.getBackendAssembler().stringifyTempValue(this);
	}

	public AATemp (String newName) {
		name = newName;
	}

        public void dump(PrettyPrinter s) {
	    s.write(toString());
        }

	public String getName() {
		return name;
	}
}
