/*
 * Represents a two-operand instruction whose opcode is normally one of the string constants below.
 * The constructor fills the use and def index arrays so they record which operands the instruction
 * reads and which it writes. Text output is delegated to the backend assembler installed in
 * IotaSystem.
 */
package Iota.AAsm;

import Iota.IotaSystem;
import Iota.PrettyPrinter.PrettyPrinter;

public class AABinary extends AAInstr {

    public static final String ADD = "ADD";
    public static final String SUB = "SUB";
    public static final String AND = "AND";
    public static final String OR = "OR";
    public static final String XOR = "XOR";
    // this is shift left
    public static final String SHL = "SHL";
    // SHR is a logical shift, SAR an arithmetical shift.
    public static final String SHR = "SHR";
    public static final String SAR = "SAR";
    public static final String CMP = "CMP";

    private String opcode;

    public String toString() {
	return IotaSystem.getBackendAssembler().stringifyBinary(this);
    }

    public AABinary(String opcode,
		    AAContainer arg1, AAContainer arg2) {
	this.opcode = opcode;
	this.opParams = new AAContainer[2];
	this.opParams[0] = arg1;
	this.opParams[1] = arg2;

	this.use = new int[2];
	this.use[0] = 0;
	this.use[1] = 1;

	// CMP only sets flags and writes neither operand, so its def array stays empty; for example,
	// ADD t1, t2 gets use {0,1} and def {0}.
	if (opcode.equals(CMP)) {
	    this.def = new int[0];
	}
	else {
	    this.def = new int[1];
	    this.def[0] = 0;
	}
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
	s.write(", ");
	s.allowBreak(2);
	opParams[1].dump(s);
	s.end();
	s.newline(0);
    }
}
