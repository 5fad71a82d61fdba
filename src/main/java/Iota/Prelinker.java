/*
 * Generates the assembly for one init function that calls the init function of each module named
 * on the command line, in command-line order. main parses options, installs a MASM or NASM backend
 * in IotaSystem and builds a Prelinker. run opens the output, then emits the preamble, the symbol
 * declarations and the function body through the backend. The calls are stringified through
 * IotaSystem's global backend, so that backend must be installed before run.
 */
package Iota;

import Iota.AAsm.AACall;
import Iota.AAsm.AAContainer;
import Iota.AAsm.AAImmediate;
import Iota.AAsm.AAInstr;
import Iota.X86Backend.MasmBackend;
import Iota.X86Backend.NasmBackend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Vector;

public class Prelinker {
    private boolean verbose_;
    private String outFile_;
    private BackendAssembler ba_;
    private String[] files_;

    Prelinker(boolean verbose,
	      String outFile,
	      BackendAssembler ba,
	      String[] files) {
	this.verbose_ = verbose;
	this.outFile_ = outFile;
	ba_ = ba;
	files_ = files;
    }
    
    // strip out the module name from the object filename
    // (typically we strip off the .o)
    protected String moduleNameFromFileName(String objectFileName) {
	// Keeps the text before the first dot of the bare file name; for example, "lib/list.o" gives
	// "list" and "a.b.o" gives "a".
	String shortName = (new File(objectFileName)).getName();
	int extIndex = shortName.indexOf('.');
	if (extIndex == -1) {
	    return shortName;
	}
	else {
	    return shortName.substring(0, extIndex);
	}
    }

    public static void main(String[] argv) {
	boolean verbose = false;
	boolean masmBack = true;
	String outFile = null;
	int i;

	// Options are read until the first argument that is not an option. -output takes either the
	// next argument or an attached name, so "-outputx.asm" gives "x.asm".
	for (i=0; i < argv.length; i++) {
	    if (argv[i].equals("-v")) {
		verbose = true;
	    }
	    else if (argv[i].equals("-Nasm")) {
		masmBack = false;
	    }
	    else if (argv[i].startsWith("-output")) {
		if (argv[i].equals("-output")) {
		    i++;
		    if (i == argv.length ||
			argv[i] == null ||
			argv[i].equals("")) {
			break;
		    }
		    outFile = argv[i];
		}
		else {
		    outFile = argv[i].substring(7);
		}
	    }
	    else {
		break;
	    }
	}

	// Reached when no file arguments remain, which includes an empty argument list and -output
	// given as the last argument.
	if (i == argv.length) {
	    System.out.println("Usage: "+
			       "Iota.Prelinker [-Nasm] [-v] [-output file] "+
			       "files...");
	    System.exit(1);
	}

	String[] files = new String[argv.length - i];

	int j = 0;
	while (i < argv.length) {
	    files[j] = argv[i];
	    i++;
	    j++;
	}

	if (masmBack) {
	    IotaSystem.setBackendAssembler(new MasmBackend());
	}
	else {
	    IotaSystem.setBackendAssembler(new NasmBackend());
	}

	Prelinker p = new Prelinker(verbose, outFile,
				    IotaSystem.getBackendAssembler(),
				    files);

	p.run();
    }

    public void run() {
	if (verbose_) System.out.println("Iota Prelinker starting...");

	OutputStream os = null;
	if (outFile_ == null) {
	    os = System.out;
	    if (verbose_) {
		System.out.println("No output file specified, "+
				   "will use stdout...");
	    }
	}
	else {
	    // The FileOutputStream constructor throws FileNotFoundException, a subclass of
	    // IOException, so a path that cannot be opened falls back to stdout.
	    try {
		os = new FileOutputStream(outFile_);
	    }
	    catch(IOException exn) {
		System.err.println(exn.toString());
		System.err.println("Going to produce output on stdout...");
		os = System.out;
	    }
	}

	// This PrintWriter is created without automatic flushing, so its text may stay buffered until
	// the final flush call.
	ba_.setOutputWriter(new PrintWriter(os));

	// the output file name is passed as the source file name;
	// without one, a default name is used.
	ba_.preamble(outFile_ == null ? "iota1.asm" : outFile_);

	// prologue/preamble has been emitted. emit the extern
	// decls for each of the other files, and a header for
	// our init function
	ba_.outputPublicName(ba_.mangle("iota", "init"));

	String[] modules = new String[files_.length];

	int i;
	for (i = 0 ; i < files_.length; i++) {
	    modules[i] = moduleNameFromFileName(files_[i]);
	}

	for (i = 0; i < modules.length; i++) {
	    ba_.outputExternalName(ba_.mangle(modules[i],
						 IotaSystem.moduleInitFunc));
	}

	ba_.codeSegmentBegin();

        ba_.prolog(ba_.mangle("iota", "init"), 0, new Vector());

	// Each module's call target is its mangled init symbol, passed as an immediate operand.
	for (i = 0; i < modules.length; i++) {
	    AAContainer lbl = new AAImmediate(IotaSystem.mangle(modules[i],
								IotaSystem.moduleInitFunc));
	    AAInstr code = new AACall(lbl);
	    ba_.outputInstructionString(code.toString());
	}

        ba_.epilog(ba_.mangle("iota", "init"), 0, new Vector());

        ba_.codeSegmentEnd();

	ba_.postamble();

	ba_.flush();

	if (verbose_) {
	    System.out.println("...done");
	}

    }
}
