package Iota;

import Iota.AAsm.AABinary;
import Iota.AAsm.AACall;
import Iota.AAsm.AAImmediate;
import Iota.AAsm.AAInstrs;
import Iota.AAsm.AAJump;
import Iota.AAsm.AALabel;
import Iota.AAsm.AAMemTemp;
import Iota.AAsm.AAMove;
import Iota.AAsm.AAReg;
import Iota.AAsm.AATemp;
import Iota.AAsm.RegisterAllocator;
import Iota.PrettyPrinter.PrettyPrinter;
import Iota.X86Backend.MasmBackend;
import Iota.X86Backend.NasmBackend;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * Drives the back end as the compiler's code generator would: writes module "example", whose
 * main adds 10 down to 1 into a global, calls an extern and returns a string constant. MASM by
 * default, NASM with -Nasm. The procedure as it was before allocation is dumped on stderr.
 */
public class Example {
    public static void main(String[] argv) {
	// The backend must be installed globally before any AAsm object is stringified.
	if (argv.length > 0 && argv[0].equals("-Nasm")) {
	    IotaSystem.setBackendAssembler(new NasmBackend());
	}
	else {
	    IotaSystem.setBackendAssembler(new MasmBackend());
	}
	BackendAssembler ba = IotaSystem.getBackendAssembler();
	ba.setOutputWriter(new PrintWriter(System.out));
	ba.preamble("example");

	DataSegment data = new DataSegment();
	String hello = data.addString("Hello, Iota!");
	String count = data.addGlobal(ba.mangle("example", "count"));
	String print = ba.mangle("io", "print");
	// the front end's scopes: print is an extern of the module, x a local of main
	SymTab module = new SymTab(null);
	module.put("print", new TableEntry(print, true, true));
	SymTab local = new SymTab(module);
	local.put("x", new TableEntry("x", false, false));
	data.populateFromSymTab(local);

	String loop = "L" + IotaSystem.globalUniqueInt();
	AAInstrs code = new AAInstrs();
	code.append(new AAMove(new AATemp("n"), new AAImmediate(10)));
	code.append(new AAMove(new AATemp("sum"), new AAImmediate(0)));
	code.append(new AALabel(loop));
	code.append(new AABinary(AABinary.ADD, new AATemp("sum"), new AATemp("n")));
	code.append(new AABinary(AABinary.SUB, new AATemp("n"), new AAImmediate(1)));
	code.append(new AABinary(AABinary.CMP, new AATemp("n"), new AAImmediate(0)));
	code.append(new AAJump("JNE", loop));
	// the slot of p holds the global's address, and the memory temp p stores through it
	code.append(new AAMove(new AATemp("p"), new AAImmediate(ba.offsetArg(count))));
	code.append(new AAMove(new AAMemTemp("p"), new AATemp("sum")));
	code.append(new AAMove(new AATemp("s"), new AAImmediate(ba.offsetArg(hello))));
	code.append(new AACall(new AAImmediate(print)));
	code.append(new AAMove(new AAReg(AAReg.EAX), new AATemp("s")));

	Vector calleeSave = new Vector();
	RegisterAllocator allocator = new RegisterAllocator(code, -4, calleeSave);
	AAInstrs allocated = allocator.process();

	String main = ba.mangle("example", "main");
	ba.outputPublicName(main);
	if (data.contains(print)) {
	    ba.outputExternalName(print);
	}
	ba.codeSegmentBegin();
	ba.prolog(main, allocator.getFrameSize(), calleeSave);
	allocated.reset();
	while (allocated.hasMore()) {
	    ba.outputInstructionString(allocated.getNext().toString());
	}
	ba.epilog(main, allocator.getFrameSize(), calleeSave);
	ba.codeSegmentEnd();
	data.output(ba);
	ba.postamble();
	ba.flush();

	PrintWriter err = new PrintWriter(System.err);
	PrettyPrinter pp = new PrettyPrinter(err, 40);
	code.reset();
	while (code.hasMore()) {
	    code.getNext().dump(pp);
	}
	err.flush();
    }
}
