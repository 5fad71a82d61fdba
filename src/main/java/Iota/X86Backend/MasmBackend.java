/*
 * Emits MASM-syntax 32-bit x86 assembly text through a PrintWriter, which setOutputWriter must
 * supply before any output method runs. The void methods write whole lines: the preamble and
 * externs, segment markers, public names, function prolog and epilog, and the closing END. The
 * stringify methods only return text for one instruction or operand, which the caller writes with
 * outputInstructionString. Operand text comes from the operands' own string conversion. A prolog
 * and its epilog need the same name and callee-saved vector, so PROC pairs with ENDP and pushes
 * are undone in reverse.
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

public class MasmBackend implements Iota.BackendAssembler
{
    private java.io.PrintWriter pw_ = null;

    /**
     * END closes the source, so it comes after the last segment.
     */
    public void postamble()
    {
        pw_.println("END");
    }
    
    public MasmBackend()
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
    
    /**
     * frameSize is negative, so -12 gives SUB ESP, 12. Callee-saved registers are pushed after the
     * locals are reserved, in vector order.
     */
    public void prolog(String mangledFunctionName, int frameSize,
		       java.util.Vector calleeSaved)
    {
	pw_.println(mangledFunctionName+" PROC NEAR");
	
	pw_.println("PUSH EBP");
	pw_.println("MOV EBP, ESP");
	
	pw_.println("  ;allocating locals space of "
		  +(-frameSize)+" bytes.");
	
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
		// Pops run in reverse push order before LEAVE, which copies EBP into ESP and pops EBP,
		// discarding the locals.
		for(int i = calleeSaved.size() - 1; i >= 0; i--)
		{
		    Iota.AAsm.AAReg r = (Iota.AAsm.AAReg)calleeSaved.elementAt(i);
		    pw_.println("POP "+Iota.AAsm.AAReg.regs[r.getReg()]);
		}
		pw_.println("LEAVE");
		pw_.println("RET");
	
		pw_.println(mangledFunctionName+" ENDP");
    }
    
    public void codeSegmentEnd()
    {
	pw_.println("_TEXT ENDS");
    }
    
    public void dataSegmentEnd()
    {
	pw_.println("_DATA ENDS");
    }
    
    public void outputInstructionString(String s)
    {
	pw_.println(s);
    }

    public String stringifyCall(AACall o)
    {
	
	return "CALL "+o.getFunc();
    }

    /**
     * The sign test on the offset's text avoids a "+ -" pair: base EBP with offset -8 gives DWORD
     * PTR [EBP -8], and offset 8 gives DWORD PTR [EBP + 8].
     */
    public String stringifyMemValue(AAMem o)
    {
	AAImmediate offset = o.getOffset();
	
	if (offset == null)
	    return "DWORD PTR [" + o.getBase() + "]";
	
	String s = "DWORD PTR [" + o.getBase();
	if(offset.toString().startsWith("-"))
	    s += " " + offset.toString();
	else
	    s += " + " + offset.toString();
	s += "]";
	return s;
    }
    
    public String stringifyMul(AAMul o)
    {
	// One-operand IMUL multiplies EAX by the operand, with the result in EDX:EAX.
	return "IMUL "+o.opParams[0];
    }

    public void preambleExtra()
    {
	pw_.println("EXTERN _iota__stringsub:NEAR");    
    }
    
    public void flush()
    {
	pw_.flush();
    }

    public void preamble(String moduleName)
    {
	pw_.println("TITLE "+moduleName+".mod");
	// .586 enables Pentium instructions and .model FLAT selects the 32-bit flat memory model that
	// the OFFSET FLAT: operands refer to.
	pw_.println(".586");
	pw_.println(".model FLAT");
	pw_.println("");
	pw_.println("EXTERN _iota__debug:NEAR");	
	pw_.println("EXTERN _iota__malloc:NEAR");
	pw_.println("EXTERN _iota__abort:NEAR");
	pw_.println("EXTERN _iota__newstring:NEAR");
	pw_.println("EXTERN _iota__newarray:NEAR");
	pw_.println("EXTERN _iota__strcompare:NEAR");
	pw_.println("EXTERN _iota__strconcat:NEAR");
	pw_.println("");
    }
    
    public void codeSegmentBegin()
    {
	pw_.println("_TEXT SEGMENT");
    }

    public void dataSegmentBegin()
    {
	pw_.println("_DATA SEGMENT");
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
	// Yields the symbol's address as an immediate rather than the contents stored there.
	return "OFFSET FLAT:"+id;
    }

    public void outputExternalName(String mangledName)
    {
	pw_.println("EXTERN "+mangledName+":NEAR");
    }

    public String stringifyMod(AAMod o)
    {
	// Same text as division: x86 IDIV leaves the quotient in EAX and the remainder in EDX, so one
	// instruction serves both.
	return "IDIV "+o.opParams[0];
    }
    
    public String stringifyLabel(AALabel o)
    {
	return o.getName()+":";
    }


    public String stringifyJump(AAJump o)
    {
	return o.getOpcode()+" "+o.getLabel();
    }

    public String stringifyMove(AAMove o)
    {
	return "MOV "+o.opParams[0]+", "+o.opParams[1];
    }

    public String stringifyMemTempValue(AAMemTemp o)
    {
	return "DWORD PTR ["+o.getName()+"]";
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
	// With module "foo", an ordinary id "bar" becomes "_foo__bar", and the module init function
	// name is joined without the double underscore. "main" always maps to the fixed runtime entry
	// name.
	if (id.equals(Iota.IotaSystem.moduleInitFunc))
	    return "_" + module + id;
	if (id.equals("main"))
	    return "_iota__main";
    	return "_" + module + "__" + id;
    }

    public void outputPublicName(String mangledName)
    {
	// PUBLIC exports the symbol so other modules can reference it.
	pw_.println("PUBLIC "+mangledName);
    }
    
}
