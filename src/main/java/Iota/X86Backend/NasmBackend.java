/*
 * Emits NASM-syntax 32-bit x86 assembly text through a PrintWriter, which setOutputWriter must
 * supply before any output method runs. Its structure mirrors the MASM backend: void methods write
 * whole lines (externs, section headers, GLOBAL names, prolog and epilog), and stringify methods
 * return one instruction's or operand's text for outputInstructionString. The differences are NASM
 * spelling: plain labels instead of PROC/ENDP, DWORD without PTR, sections instead of segments,
 * and names without a leading underscore. A prolog and its epilog need the same callee-saved
 * vector, so pops mirror pushes.
 */
package Iota.X86Backend;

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

public class NasmBackend  implements Iota.BackendAssembler
{
    private java.io.PrintWriter pw_ = null;

    public void postamble()
    {
        // NASM needs no end directive, so only a blank line is written.
        pw_.println("");
    }
    
    public NasmBackend()
    {
    }

    public void setOutputWriter(java.io.PrintWriter pw)
    {
        pw_ = pw;
    }
    
    public java.io.PrintWriter getOutputWriter()
    {
        return pw_;
    }
    
    public void prolog(String mangledFunctionName, int frameSize,
		       java.util.Vector calleeSaved)
    {
	// A bare label starts the function, and no locals comment is emitted.
	pw_.println(mangledFunctionName+":");
	
	pw_.println("PUSH EBP");
	pw_.println("MOV EBP, ESP");
	
	// frameSize is negative, so -12 reserves 12 bytes. Callee-saved registers are pushed
	// afterwards in vector order.
	pw_.println("SUB ESP, "+(-frameSize));
	
	for(int i = 0; i < calleeSaved.size(); i++)
	{
	    Iota.AAsm.AAReg r = (Iota.AAsm.AAReg)calleeSaved.elementAt(i);
	    pw_.println("PUSH "+Iota.AAsm.AAReg.regs[r.getReg()]);
	}
    }

    public void dataElement(String s)
    {
	pw_.println(s);
    }
    
    public void epilog(String mangledFunctionName, int frameSize,
		       java.util.Vector calleeSaved)
    {
	// Reverse-order pops must come before LEAVE, which resets ESP from EBP and restores the
	// caller's EBP.
	for(int i = calleeSaved.size() - 1; i >= 0; i--)
	{
	    Iota.AAsm.AAReg r = (Iota.AAsm.AAReg)calleeSaved.elementAt(i);
	    pw_.println("POP "+Iota.AAsm.AAReg.regs[r.getReg()]);
	}
	pw_.println("LEAVE");
	pw_.println("RET");
	
	// A blank line stands in for ENDP.
	pw_.println("");	
    }
    
    public void codeSegmentEnd()
    {
	// Sections need no closing line, so the segment-end methods only write blank lines.
	pw_.println("");
    }
    
    public void dataSegmentEnd()
    {
	pw_.println("");
    }
    
    public void outputInstructionString(String s)
    {
	pw_.println(s);
    }

    public String stringifyCall(AACall o)
    {
	return "CALL "+o.getFunc();
    }

    public String stringifyMemValue(AAMem o)
    {
	AAImmediate offset = o.getOffset();
	
	// Same sign handling as the MASM form: offset -8 gives DWORD [EBP -8], and 8 gives DWORD [EBP
	// + 8].
	if (offset == null)
	    return "DWORD [" + o.getBase() + "]";
	
	String s = "DWORD [" + o.getBase();
	if(offset.toString().startsWith("-"))
	    s += " " + offset.toString();
	else
	    s += " + " + offset.toString();
	s += "]";
	return s;
    }
    
    public String stringifyMul(AAMul o)
    {
	// One-operand IMUL multiplies EAX, with the result in EDX:EAX.
	return "IMUL "+o.opParams[0];
    }

    public void preambleExtra()
    {
	pw_.println("EXTERN iota__stringsub");    
    }
    
    public void flush()
    {
	pw_.flush();
    }

    public void preamble(String moduleName)
    {
	// Writes a header comment; the embedded newlines plus the next println leave blank lines
	// before the externs.
	pw_.println(";;; compiled from "+moduleName+".mod\n\n");
	pw_.println("");
	pw_.println("EXTERN iota__debug");
	pw_.println("EXTERN iota__malloc");
	pw_.println("EXTERN iota__abort");
	pw_.println("EXTERN iota__newstring");
	pw_.println("EXTERN iota__newarray");
	pw_.println("EXTERN iota__strcompare");
	pw_.println("EXTERN iota__strconcat");
	pw_.println("");
    }
    
    public void codeSegmentBegin()
    {
	pw_.println("SECTION .text");
    }

    public void dataSegmentBegin()
    {
	pw_.println("SECTION .data");
    }

    public String stringifyImmediateValue(AAImmediate o)
    {
	return o.getImmediate();
    }
    
    public String stringifyTempValue(AATemp o)
    {
	return o.getName();
    }
    
    public String offsetArg(String id)
    {
	// In NASM a bare symbol already means its address; DWORD gives the operand a 32-bit size.
	return "DWORD "+id;
    }

    public void outputExternalName(String mangledName)
    {
	pw_.println("EXTERN "+mangledName);
    }

    public String stringifyMod(AAMod o)
    {
	// IDIV leaves the quotient in EAX and the remainder in EDX, so modulus reuses the division
	// text.
	return "IDIV "+o.opParams[0];
    }
    
    public String stringifyLabel(AALabel o)
    {
	return o.getName()+":";
    }


    public String stringifyJump(AAJump o)
    {
	// NEAR asks NASM for the near jump form instead of a short one.
	return o.getOpcode()+" NEAR "+o.getLabel();
    }

    public String stringifyMove(AAMove o)
    {
	return "MOV "+o.opParams[0]+", "+o.opParams[1];
    }

    /**
     * Bracketed like the MASM form, since a bare name would be the address and not the value.
     */
    public String stringifyMemTempValue(AAMemTemp o)
    {
	return "DWORD ["+o.getName()+"]";
    }
    
    public String stringifyBinary(AABinary o)
    {
	return o.getOpcode()+" "+o.opParams[0]+", "+o.opParams[1];
    }

    public String stringifyDiv(AADiv o)
    {
	return "IDIV "+o.opParams[0];
    }

    public String stringifyUnary(AAUnary o)
    {
	return o.getOpcode()+" "+o.opParams[0];
    }

    public String stringifyRegValue(AAReg o)
    {
	return AAReg.regs[o.getReg()];
    }

    public String mangle(String module, String id)
    {
	// Like the MASM mangling without the leading underscore: module "foo" with id "bar" gives
	// "foo__bar", and "main" gives "iota__main".
	if (id.equals(Iota.IotaSystem.moduleInitFunc))
	    return module + id;
	if (id.equals("main"))
	    return "iota__main";
    	return module + "__" + id;
    }

    public void outputPublicName(String mangledName)
    {
	// GLOBAL exports the symbol to other modules.
	pw_.println("GLOBAL "+mangledName);
    }
}
