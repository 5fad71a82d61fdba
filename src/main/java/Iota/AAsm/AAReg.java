/*
 * Register operand identified by a small number, with tables that map numbers to names and group
 * the registers.
 */
package Iota.AAsm;

import Iota.IotaSystem;
import Iota.PrettyPrinter.PrettyPrinter;

public class AAReg extends AAContainer {
	private int reg;

	public static final int EAX = 0;
	public static final int EBX = 1;
	public static final int ECX = 2;
	public static final int EDX = 3;
	public static final int ESI = 4;
	public static final int EDI = 5;
	public static final int EBP = 6;
	public static final int ESP = 7;

	/**
	 * Indexed by register number, so regs[EDX] is "EDX"; the entries must stay in the same order
	 * as the constants.
	 */
	public static final String [] regs = { "EAX", "EBX", "ECX",
												 "EDX", "ESI", "EDI",
												 "EBP", "ESP" };

	/**
	 * The six registers other than the frame pointer EBP and the stack pointer ESP.
	 */
	public static final int [] genRegs = { EAX, ECX, EDX, EBX, ESI, EDI };

	public static final int [] calleeRegs = { EBX, ESI, EDI };

	public String toString() {
	    return IotaSystem.getBackendAssembler().stringifyRegValue(this);
	}

	public AAReg(int r) {
		reg = r;
	}

	public int getReg() {
		return reg;
	}

        /**
         * Registers compare and hash by number, so separate AAReg objects for the same register are equal.
         */
        public boolean equals(Object o) {
            return ((o instanceof AAReg) &&
                    (((AAReg)o).getReg() == getReg()));
        }

        /**
         * Returning the number keeps hashing consistent with equals; for example, two separate new
         * AAReg(EBX) objects both hash to 1.
         */
        public int hashCode() {
            return getReg();
        }

	public boolean isCalleeSave() {
	    return isCalleeSave(getReg());
	}

	/**
	 * Linear scan of calleeRegs; for example, ESI (4) returns true and EAX (0) returns false.
	 */
	public static boolean isCalleeSave(int r) {
	    for (int i = 0; i < calleeRegs.length; i++) {
		if (r == calleeRegs[i]) {
		    return true;
		}
	    }
	    // didn't match any callee saved register
	    return false;
	}

	public void dump(PrettyPrinter s) {
	    s.write(toString());
	}
}
