/*
 * Runs Prelinker.main on two object paths and reads back the init procedure it writes. The tests
 * check that it calls each module's init in argument order. They also check that the module name
 * is taken from the file name without its directory or anything from its first dot, so that
 * dir/a.o becomes a and b.x.o becomes b. NASM is chosen with -Nasm and MASM is the default.
 */
package Iota;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PrelinkerTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Builds argv as the given options, then -output with a fresh temporary file, then the two
     * inputs.
     */
    private String prelink(String[] options) throws Exception {
	File out = dir.newFile("init.asm");
	String[] argv = new String[options.length + 4];
	System.arraycopy(options, 0, argv, 0, options.length);
	argv[options.length] = "-output";
	argv[options.length + 1] = out.getPath();
	argv[options.length + 2] = "dir/a.o";
	argv[options.length + 3] = "b.x.o";
	Prelinker.main(argv);
	return new String(Files.readAllBytes(out.toPath()));
    }

    @Test
    public void nasmInitCallsEachModuleInOrder() throws Exception {
	String asm = prelink(new String[] { "-Nasm" });
	assertTrue(asm.contains("GLOBAL iota__init\nEXTERN a$init\nEXTERN b$init\nSECTION .text\n"));
	assertTrue(asm.contains("iota__init:\n"));
	assertTrue(asm.contains("CALL a$init\nCALL b$init\nLEAVE\nRET\n"));
    }

    @Test
    public void masmIsTheDefault() throws Exception {
	String asm = prelink(new String[0]);
	assertTrue(asm.contains("PUBLIC _iota__init\nEXTERN _a$init:NEAR\nEXTERN _b$init:NEAR\n"));
	// Compares indexOf positions to check that the calls fall between PROC and ENDP, in that
	// order.
	int proc = asm.indexOf("_iota__init PROC NEAR\n");
	int calls = asm.indexOf("CALL _a$init\nCALL _b$init\n");
	int endp = asm.indexOf("_iota__init ENDP\n");
	assertTrue(proc >= 0 && proc < calls && calls < endp);
	assertTrue(asm.endsWith("_TEXT ENDS\nEND\n"));
    }
}
