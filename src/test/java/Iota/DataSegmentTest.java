/*
 * Checks DataSegment through the NASM text it writes: a string gets a length word followed by its
 * bytes and padding, and a global gets a zeroed DD. The second test builds nested scopes and
 * checks which names populateFromSymTab records and that recorded names produce no output.
 */
package Iota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Iota.X86Backend.NasmBackend;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

public class DataSegmentTest {
    /**
     * Renders the segment into a string. The flush comes before reading so that no buffered text
     * is lost.
     */
    private String output(DataSegment data) {
	StringWriter text = new StringWriter();
	NasmBackend ba = new NasmBackend();
	ba.setOutputWriter(new PrintWriter(text));
	data.output(ba);
	ba.flush();
	return text.toString();
    }

    @Test
    public void stringAndGlobalLayout() {
	DataSegment data = new DataSegment();
	// Seventeen characters make the length word 18, and the bytes are split into DB rows of 16.
	String str = data.addString("abcdefghijklmnopq");
	String global = data.addGlobal("m__g");
	String asm = output(data);
	// 4 + 17 + 1 terminator + 2 pads = 24 bytes
	assertTrue(asm.contains("DD 18\n"
			       + str + "\tDB 97,98,99,100,101,102,103,104,105,106,107,108,109,110,111,112\n"
			       + "\tDB 113,00h,00h,00h\n"));
	assertTrue(asm.contains(global + " DD 00000000H\n"));
    }

    @Test
    public void externsOfEveryScopeAreRecordedNotOutput() {
	SymTab outer = new SymTab(null);
	outer.put("f", new TableEntry("io__f", true, true));
	SymTab inner = new SymTab(outer);
	inner.put("g", new TableEntry("m__g", true, true));
	// h is extern but not global, and k is global but not extern, so only entries marked both
	// ways, from the inner scope and its parent, are recorded.
	inner.put("h", new TableEntry("m__h", false, true));
	inner.put("k", new TableEntry("m__k", true, false));
	DataSegment data = new DataSegment();
	data.populateFromSymTab(inner);
	assertTrue(data.contains("io__f"));
	assertTrue(data.contains("m__g"));
	assertFalse(data.contains("m__h"));
	assertFalse(data.contains("m__k"));
	// Recorded externs add nothing to the data output, so only the section header is written.
	assertEquals("SECTION .data\n\n", output(data));
    }
}
