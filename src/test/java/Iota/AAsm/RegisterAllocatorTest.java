/*
 * Checks RegisterAllocator.process against exact MASM text, so any change in slot numbering,
 * scratch register choice or load and store order shows up here. Each temp gets its own stack slot
 * below EBP, in order of first appearance from the offset given to the constructor. Before an
 * instruction its temps are loaded into EAX and ECX, and afterwards the written one is stored
 * back. A memory temp's slot holds an address, which is loaded into a register and used as [reg].
 * The tests also check the frame size and what goes into the callee-save vector.
 */
package Iota.AAsm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Iota.IotaSystem;
import Iota.X86Backend.MasmBackend;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class RegisterAllocatorTest {
    @Before
    public void installBackend() {
	// Instructions render through the globally installed backend, so each test installs MASM first
	// to make the expected strings hold.
	IotaSystem.setBackendAssembler(new MasmBackend());
    }

    @Test
    public void tempsAreLoadedAndStoredThroughTheirSlots() {
	AAInstrs code = new AAInstrs();
	code.append(new AAUnary(AAUnary.NEG, new AATemp("t1")));
	code.append(new AAMove(new AATemp("t1"), new AAImmediate("OFFSET FLAT:str0")));
	code.append(new AAMove(new AATemp("t2"), new AAImmediate(-5)));
	code.append(new AABinary(AABinary.ADD, new AATemp("t2"), new AATemp("t1")));
	code.append(new AAMove(new AAMemTemp("t3"), new AATemp("t2")));
	Vector calleeSave = new Vector();
	// -4 is the offset of the first slot. Here t1 gets -4, t2 gets -8 and the memory temp t3 gets
	// -12.
	RegisterAllocator allocator = new RegisterAllocator(code, -4, calleeSave);

	assertEquals("MOV EAX, DWORD PTR [EBP - 4]\n"
		     + "NEG EAX\n"
		     + "MOV DWORD PTR [EBP - 4], EAX\n"
		     + "MOV EAX, OFFSET FLAT:str0\n"
		     + "MOV DWORD PTR [EBP - 4], EAX\n"
		     + "MOV EAX, - 5\n"
		     + "MOV DWORD PTR [EBP - 8], EAX\n"
		     + "MOV EAX, DWORD PTR [EBP - 8]\n"
		     + "MOV ECX, DWORD PTR [EBP - 4]\n"
		     + "ADD EAX, ECX\n"
		     + "MOV DWORD PTR [EBP - 8], EAX\n"
		     + "MOV EAX, DWORD PTR [EBP - 8]\n"
		     + "MOV EAX, EAX\n"
		     + "MOV ECX, DWORD PTR [EBP - 12]\n"
		     + "MOV DWORD PTR [ECX], EAX", allocator.process().toString());
	// Three slots at -4, -8 and -12 leave -16 as the frame size, the offset just past the last
	// slot.
	assertEquals(-16, allocator.getFrameSize());
	// EAX and ECX are the only registers used here, and neither is added to calleeSave.
	assertTrue(calleeSave.isEmpty());
    }

    @Test
    public void memoryTempAddressGetsItsOwnRegister() {
	AAInstrs code = new AAInstrs();
	// The store puts the address from p's slot in ECX, because EAX already holds the value 5.
	code.append(new AAMove(new AAMemTemp("p"), new AAImmediate(5)));
	code.append(new AADiv(new AAMemTemp("p")));
	Vector calleeSave = new Vector();
	// For the divide, ECX must hold the loaded divisor, so the address from p's slot goes in EBX
	// instead.
	assertEquals("MOV EAX, 5\n"
		     + "MOV ECX, DWORD PTR [EBP - 4]\n"
		     + "MOV DWORD PTR [ECX], EAX\n"
		     + "MOV EBX, DWORD PTR [EBP - 4]\n"
		     + "MOV ECX, DWORD PTR [EBX]\n"
		     + "IDIV ECX", new RegisterAllocator(code, -4, calleeSave).process().toString());
	// EBX held the address, so the caller's EBX must be saved
	assertEquals(1, calleeSave.size());
	assertEquals(new AAReg(AAReg.EBX), calleeSave.elementAt(0));
    }

    @Test
    public void calleeSavedRegisterIsRecordedOnce() {
	AAInstrs code = new AAInstrs();
	// ESI is written by both instructions, and ECX is read once.
	code.append(new AAMove(new AAReg(AAReg.ESI), new AATemp("t1")));
	code.append(new AABinary(AABinary.ADD, new AAReg(AAReg.ESI), new AAReg(AAReg.ECX)));
	Vector calleeSave = new Vector();
	new RegisterAllocator(code, -4, calleeSave).process();
	// One entry shows that ESI is recorded only once and that ECX is never recorded.
	assertEquals(1, calleeSave.size());
	assertEquals(new AAReg(AAReg.ESI), calleeSave.elementAt(0));
    }
}
