/*
 * Renders the same instructions, procedure frame and names through both backends to pin down their
 * syntax differences. MASM writes DWORD PTR, plain jumps and PROC/ENDP procedures with a comment
 * on the locals. NASM writes DWORD, JNE NEAR and a bare label. Both mangle a name to module__name
 * with a leading underscore for MASM only. Module init maps to m$init, and main always maps to
 * iota__main.
 */
package Iota.X86Backend;

import static org.junit.Assert.assertEquals;

import Iota.BackendAssembler;
import Iota.IotaSystem;
import Iota.AAsm.AACall;
import Iota.AAsm.AAImmediate;
import Iota.AAsm.AAJump;
import Iota.AAsm.AAMem;
import Iota.AAsm.AAMemTemp;
import Iota.AAsm.AAMove;
import Iota.AAsm.AAReg;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

import org.junit.Test;

public class BackendTest {
    // MOV [EBP - 8], [EBX + 4] is no x86 instruction, but shows both offsets in one line
    private String render(BackendAssembler ba) {
	// Installing ba globally is what makes the toString calls below use its syntax.
	IotaSystem.setBackendAssembler(ba);
	// The immediate -8 is rendered as "EBP - 8", so the sign becomes the operator.
	return new AAMove(new AAMem(new AAReg(AAReg.EBP), new AAImmediate(-8)),
			  new AAMem(new AAReg(AAReg.EBX), new AAImmediate(4))) + "\n"
	    + new AAMove(new AAReg(AAReg.EAX), new AAMemTemp("t3")) + "\n"
	    + new AAJump("JNE", "L1") + "\n"
	    + new AACall(new AAImmediate(ba.mangle("io", "print")));
    }

    @Test
    public void instructionsRenderInEachSyntax() {
	assertEquals("MOV DWORD PTR [EBP - 8], DWORD PTR [EBX + 4]\n"
		     + "MOV EAX, DWORD PTR [t3]\n"
		     + "JNE L1\n"
		     + "CALL _io__print", render(new MasmBackend()));
	assertEquals("MOV DWORD [EBP - 8], DWORD [EBX + 4]\n"
		     + "MOV EAX, DWORD [t3]\n"
		     + "JNE NEAR L1\n"
		     + "CALL io__print", render(new NasmBackend()));
    }

    /**
     * The frame size -12 becomes SUB ESP, 12. Registers are pushed in vector order and popped in
     * reverse before LEAVE.
     */
    private String procedure(BackendAssembler ba) {
	StringWriter text = new StringWriter();
	ba.setOutputWriter(new PrintWriter(text));
	Vector calleeSave = new Vector();
	calleeSave.addElement(new AAReg(AAReg.ESI));
	calleeSave.addElement(new AAReg(AAReg.EBX));
	String name = ba.mangle("m", "f");
	ba.prolog(name, -12, calleeSave);
	ba.epilog(name, -12, calleeSave);
	ba.flush();
	return text.toString();
    }

    @Test
    public void procedureSavesRegistersAndNamesAreMangled() {
	MasmBackend masm = new MasmBackend();
	assertEquals("_m__f PROC NEAR\nPUSH EBP\nMOV EBP, ESP\n"
		     + "  ;allocating locals space of 12 bytes.\n"
		     + "SUB ESP, 12\nPUSH ESI\nPUSH EBX\n"
		     + "POP EBX\nPOP ESI\nLEAVE\nRET\n_m__f ENDP\n", procedure(masm));
	assertEquals("_m$init", masm.mangle("m", IotaSystem.moduleInitFunc));
	// main mangles to iota__main whatever the module is, unlike f and the init function.
	assertEquals("_iota__main", masm.mangle("m", "main"));

	NasmBackend nasm = new NasmBackend();
	assertEquals("m__f:\nPUSH EBP\nMOV EBP, ESP\nSUB ESP, 12\nPUSH ESI\nPUSH EBX\n"
		     + "POP EBX\nPOP ESI\nLEAVE\nRET\n\n", procedure(nasm));
	assertEquals("m$init", nasm.mangle("m", IotaSystem.moduleInitFunc));
	assertEquals("iota__main", nasm.mangle("m", "main"));
    }
}
