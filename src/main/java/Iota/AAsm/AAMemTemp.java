/*
 * A temporary that the backend renders through stringifyMemTempValue instead of the plain temp
 * format; it keeps the name inherited from AATemp.
 */
package Iota.AAsm;

import Iota.IotaSystem;
import Iota.PrettyPrinter.PrettyPrinter;

public class AAMemTemp extends AATemp {

    public String toString() {
	return IotaSystem.getBackendAssembler().stringifyMemTempValue(this);
    }

    public AAMemTemp (String newName) {
	super(newName);
    }

    public void dump(PrettyPrinter s) {
	s.write(toString());
    }
}
