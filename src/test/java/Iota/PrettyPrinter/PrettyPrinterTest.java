/*
 * Dumps two AAMove instructions through a PrettyPrinter at two widths to check where the operand
 * list may break.
 */
package Iota.PrettyPrinter;

import static org.junit.Assert.assertEquals;

import Iota.IotaSystem;
import Iota.AAsm.AAImmediate;
import Iota.AAsm.AAMove;
import Iota.AAsm.AATemp;
import Iota.X86Backend.MasmBackend;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

public class PrettyPrinterTest {
    private String dump(int width) {
	IotaSystem.setBackendAssembler(new MasmBackend());
	StringWriter text = new StringWriter();
	PrintWriter out = new PrintWriter(text);
	PrettyPrinter pp = new PrettyPrinter(out, width);
	new AAMove(new AATemp("t1"), new AAImmediate("OFFSET FLAT:str0")).dump(pp);
	new AAMove(new AATemp("t2"), new AATemp("t1")).dump(pp);
	out.flush();
	return text.toString();
    }

    @Test
    public void longInstructionBreaksAtWidthShortStaysWhole() {
	// At width 20, the 9 columns of "Move t1, " plus the 17-character operand would reach 26, so
	// the line breaks and the operand continues 4 columns in. "Move t2, t1" fits whole.
	assertEquals("Move t1, \n    OFFSET FLAT:str0\nMove t2, t1\n", dump(20));
	assertEquals("Move t1, OFFSET FLAT:str0\nMove t2, t1\n", dump(80));
    }
}
