/*
 * Models a one-operand instruction such as NOT or NEG that reads and overwrites its single
 * operand, so index 0 appears in both use and def; NEG t3, for example, reads t3 and writes t3.
 */
package Iota.AAsm;

import Iota.IotaSystem;
import Iota.PrettyPrinter.PrettyPrinter;

public class AAUnary extends AAInstr {

    // these two are unary...
    public static final String NOT = "NOT";
    public static final String NEG = "NEG";

    private String opcode;

    public String toString() {
	return IotaSystem.getBackendAssembler().stringifyUnary(this);
    }

    public AAUnary(String opcode, AAContainer arg) {
	this.opcode = opcode;
	this.opParams = new AAContainer[1];
	this.opParams[0] = arg;
	this.use = new int[1];
	this.use[0] = 0;
	this.def = new int[1];
	this.def[0] = 0;
    }

    public String getOpcode() {
	return opcode;
    }

    public void dump(PrettyPrinter s) {
	s.begin(0);
	s.write(opcode);
	s.write(" ");
	s.allowBreak(2);
	opParams[0].dump(s);
	s.end();
	s.newline(0);
    }
}
