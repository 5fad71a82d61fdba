/*
 * Abstracts the target assembler syntax. The AAsm operand and instruction classes turn themselves
 * into text by calling the stringify methods of the instance installed in IotaSystem. The void
 * methods emit segments, symbol declarations, procedure frames and instruction lines. The
 * prelinker calls them in this order: set the writer, preamble, public and external names, code
 * segment begin, prolog, instruction strings, epilog, code segment end, postamble, flush.
 */
package Iota;

import Iota.AAsm.AABinary;
import Iota.AAsm.AACall;
import Iota.AAsm.AADiv;
import Iota.AAsm.AAImmediate;
import Iota.AAsm.AAJump;
import Iota.AAsm.AALabel;
import Iota.AAsm.AAMem;
import Iota.AAsm.AAMemTemp;
import Iota.AAsm.AAMod;
import Iota.AAsm.AAMove;
import Iota.AAsm.AAMul;
import Iota.AAsm.AAReg;
import Iota.AAsm.AATemp;
import Iota.AAsm.AAUnary;

import java.io.PrintWriter;
import java.util.Vector;

public interface BackendAssembler {

    /**
     * Declares a symbol as exported; the prelinker passes the mangled name of the init function it
     * generates.
     */
    public abstract void outputPublicName(String s);

    public abstract void setOutputWriter(PrintWriter prw);
    public abstract PrintWriter getOutputWriter();

    // mangle [model] name
    public abstract String mangle(String model, String name);

    // prolog for a procedure
    public abstract void prolog(String procName,
				int localsSize,
				Vector usedCalleeRegs);

    // emits code segment start
    public abstract void codeSegmentBegin();

    // emits data segment start
    public abstract void dataSegmentBegin();

    // emits one data "element", considering alignment
    // (if needed)
    public abstract void dataElement(String code);
    
    // epilog for a procedure
    public abstract void epilog(String procName,
				int localsSize,
				Vector usedCalleeRegs);

    public abstract String stringifyImmediateValue(AAImmediate i);
    public abstract String stringifyTempValue(AATemp temp);
    public abstract void codeSegmentEnd();
    public abstract void dataSegmentEnd();
    /**
     * Emits one instruction that has already been stringified, such as the text of an AACall.
     */
    public abstract void outputInstructionString(String s);

    // operations related to the stringification of alassembler
    public abstract String offsetArg(String arg);
    public abstract String stringifyCall(AACall callInstruction);
    /**
     * Declares a symbol defined elsewhere, such as each module's mangled init function.
     */
    public abstract void outputExternalName(String externSymbol);
    public abstract String stringifyMod(AAMod modInstruction);
    public abstract String stringifyMemValue(AAMem memValue);
    public abstract String stringifyMul(AAMul mulInstruction);
    public abstract String stringifyLabel(AALabel labelInstruction);
    public abstract void preambleExtra();
    public abstract String stringifyJump(AAJump jumpInstruction);
    public abstract String stringifyMove(AAMove moveInstruction);
    public abstract void flush();
    public abstract String stringifyMemTempValue(AAMemTemp memTempValue);
    public abstract String stringifyBinary(AABinary binaryInstruction);
    public abstract String stringifyDiv(AADiv divInstruction);
    public abstract String stringifyUnary(AAUnary unaryInstruction);
    public abstract String stringifyRegValue(AAReg regValue);
    public abstract void postamble();
    /**
     * Receives the output file name, or a default name when output goes to stdout.
     */
    public abstract void preamble(String outFilename);
}
