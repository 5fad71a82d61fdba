/*
 * Rewrites a list of abstract instructions so that each temp operand listed in an instruction's
 * use or def index arrays becomes a general register, and each temp lives in its own 4-byte stack
 * slot addressed from EBP. For every instruction it emits loads of the used temps into free
 * registers, then a copy of the instruction with the substituted operands, then stores of the
 * defined temps back to their slots, so no temp stays in a register from one instruction to the
 * next. Slots come from a Temps table that grows the frame downward. After process, getFrameSize
 * gives the enlarged frame, and callee-save registers flagged as used or defined have been added
 * to the shared calleeSave vector.
 */
package Iota.AAsm;

import java.util.Vector;

public class RegisterAllocator {
    AAInstrs code;
    /**
     * Starts as the size passed to the constructor and is replaced by the Temps total when process
     * ends. The backends emit SUB ESP with its negation, so it is zero or negative.
     */
    int frameSize;
    /**
     * The constructor keeps the caller's reference, so registers appended here show up in the
     * caller's vector.
     */
    Vector calleeSave;

    public AAInstrs process() {
        AAInstrs result = new AAInstrs();
        // Each temp name gets its offset on first sight. Starting from -4, the first name gets -4
        // and the second gets -8, and frameSize ends at -12.
        Temps temps = new Temps(frameSize);
        // The code list is rewound first, so process always walks it from the start.
        code.reset();
        while (code.hasMore()) {
            AAInstr instr = code.getNext();
            AAInstrs loads = new AAInstrs();
            AAInstrs stores = new AAInstrs();
            AAInstrs operation = new AAInstrs();
            AAContainer[] params;

            // A working copy, so substitutions never change instr.opParams, which the later loops
            // still read to learn each operand's original kind.
            params = new AAContainer[instr.opParams.length];
            for (int i = 0; i < params.length; i++) {
                params[i] = instr.opParams[i];
            }

            // Indexed by physical register number and seeded with the registers the instruction
            // already names, so scratch registers picked below never collide with them.
            boolean[] regUsed = new boolean[AAReg.regs.length];
            for (int i=0; i<AAReg.regs.length; i++) {
                regUsed[i] = false;
            }
            for (int i=0; i<instr.use.length; i++) {
                AAContainer arg = instr.opParams[instr.use[i]];
                if (arg instanceof AAReg) {
                    regUsed[((AAReg) arg).getReg()] = true;
                }
            }

            boolean[] regDefed = new boolean[AAReg.regs.length];
            for (int i=0; i<AAReg.regs.length; i++) {
                regDefed[i] = false;
            }
            for (int i=0; i<instr.def.length; i++) {
                AAContainer arg = instr.opParams[instr.def[i]];
                if (arg instanceof AAReg) {
                    regDefed[((AAReg) arg).getReg()] = true;
                }
            }

            for (int i=0; i<instr.use.length; i++) {
                AAContainer arg = instr.opParams[instr.use[i]];
                if (arg instanceof AATemp) {
                    int offset = temps.getOffset(((AATemp) arg).getName());
                    int genRegNum = 0;
                    // Takes the first general register not yet read. The scan has no bound: if
                    // every entry of genRegs is taken, it runs past the array and throws
                    // ArrayIndexOutOfBoundsException.
                    while (regUsed[AAReg.genRegs[genRegNum]]) {genRegNum++;}
                    regUsed[AAReg.genRegs[genRegNum]] = true;
                    // For a memory temp, the slot holds an address, so the value is fetched in two
                    // steps: load the pointer from the slot, then load through it.
                    if (arg instanceof AAMemTemp) {
                        int newReg = 0;
                        // This differs from genRegNum, which was just marked. It is flagged only
                        // as defined, so the def-only pick below skips it.
                        while (regUsed[AAReg.genRegs[newReg]]) {newReg++;}
                        regDefed[AAReg.genRegs[newReg]] = true; // the load writes it
                        loads.append(new AAMove(new AAReg(AAReg.genRegs[newReg]),
                                                new AAMem(new AAReg(AAReg.EBP),
                                                          new AAImmediate(offset))));
                        loads.append(new AAMove(new AAReg(AAReg.genRegs[genRegNum]),
                                                new AAMem(new AAReg(AAReg.genRegs[newReg]))));
                    }
                    else {
                        loads.append(new AAMove(new AAReg(AAReg.genRegs[genRegNum]),
                                                new AAMem(new AAReg(AAReg.EBP),
                                                          new AAImmediate(offset))));
                    }
                    // The def loop relies on this replacement to recognize an operand that is both
                    // read and written.
                    params[instr.use[i]] = new AAReg(AAReg.genRegs[genRegNum]);
                }
                else {
                    params[instr.use[i]] = instr.opParams[instr.use[i]];
                }
            }

            for (int i=0; i<instr.def.length; i++) {
                AAContainer arg = instr.opParams[instr.def[i]];
                if (arg instanceof AATemp) {
                    int offset = temps.getOffset(((AATemp) arg).getName());
                    // The operand was also a use, so it already sits in a register that the
                    // instruction overwrites; only the write-back is needed.
                    if (params[instr.def[i]] instanceof AAReg) {
                        int newReg = 0;
                        // Scratch register for the memory temp's pointer, chosen among registers
                        // this instruction does not read.
                        while (regUsed[AAReg.genRegs[newReg]]) {newReg++;}
                        if (arg instanceof AAMemTemp) {
                            stores.append(new AAMove(new AAReg(AAReg.genRegs[newReg]),
                                                     new AAMem(new AAReg(AAReg.EBP),
                                                               new AAImmediate(offset))));
                            stores.append(new AAMove(new AAMem(new AAReg(AAReg.genRegs[newReg])),
                                                     new AAReg(((AAReg) params[instr.def[i]]).getReg())));
                        }
                        else {
                            stores.append(new AAMove(new AAMem(new AAReg(AAReg.EBP),
                                                               new AAImmediate(offset)),
                                                     new AAReg(((AAReg) params[instr.def[i]]).getReg())));
                        }
                    }
                    else {
                        // Def-only operand: only registers already written by this instruction are
                        // excluded, so the result may share a register that merely supplies an
                        // input, e.g. MOV t1, t2 loads t2 into the first general register and
                        // writes t1 there too.
                        int genRegNum = 0;
                        while (regDefed[AAReg.genRegs[genRegNum]]) {genRegNum++;}
                        regDefed[AAReg.genRegs[genRegNum]] = true;
                        params[instr.def[i]] = new AAReg(AAReg.genRegs[genRegNum]);
                        if (arg instanceof AAMemTemp) {
                            int newReg = 0;
                            // The pointer register must avoid both sets, because the register
                            // holding the result to be stored is in regDefed.
                            while (regUsed[AAReg.genRegs[newReg]] || regDefed[AAReg.genRegs[newReg]]) {newReg++;}
                            stores.append(new AAMove(new AAReg(AAReg.genRegs[newReg]),
                                                     new AAMem(new AAReg(AAReg.EBP),
                                                               new AAImmediate(offset))));
                            stores.append(new AAMove(new AAMem(new AAReg(AAReg.genRegs[newReg])),
                                                     new AAReg(AAReg.genRegs[genRegNum])));
                        }
                        else {
                            stores.append(new AAMove(new AAMem(new AAReg(AAReg.EBP), new AAImmediate(offset)),
                                                     new AAReg(AAReg.genRegs[genRegNum])));
                        }
                    }
                }
            }

            // Rebuilds the same instruction kind with the substituted operands. Any other kind,
            // such as labels and jumps, is appended unchanged with its original operands.
            if (instr instanceof AAMove) {
                operation.append(new AAMove(params[0],params[1]));
            }
            else if (instr instanceof AAUnary) {
              operation.append(new AAUnary(((AAUnary) instr).getOpcode(),
                                           params[0]));
            }
            else if (instr instanceof AABinary) {
                operation.append(new AABinary(((AABinary) instr).getOpcode(),
                                              params[0], params[1]));
            }
            else if (instr instanceof AADiv) {
                operation.append(new AADiv(params[0]));
            }
            else if (instr instanceof AAMod) {
                operation.append(new AAMod(params[0]));
            }
            else if (instr instanceof AAMul) {
                operation.append(new AAMul(params[0]));
            }
            else if (instr instanceof AACall) {
                operation.append(new AACall(params[0]));
            }
            else {
                operation.append(instr);
            }

            // Loads must precede the operation and stores follow it, so inputs are in registers
            // before it runs and results are written back after.
            result.append(loads); result.append(operation);
            result.append(stores);

            //now try to push any callee save regs onto the vector
            pushCalleeSavedRegs(regUsed, regDefed);
        }
        // Records the frame grown by the new slots; getFrameSize returns the initial size until
        // this runs.
        frameSize = temps.getSize();
        return result;
    }

    public RegisterAllocator(AAInstrs code, int initFrameSize,
                             Vector calleeSave) {
        this.code = code;
        this.frameSize = initFrameSize;
        this.calleeSave = calleeSave;
    }

    /**
     * Scans registers in number order and appends each callee-save one that the instruction uses
     * or defines, unless contains finds it already. The vector's order later fixes push order in
     * the prolog and reversed pop order in the epilog.
     */
    protected void pushCalleeSavedRegs(boolean[] used, boolean[] defed) {
        for (int i=0; i<AAReg.regs.length; i++) {
            if ((used[i] || defed[i]) && AAReg.isCalleeSave(i) &&
                !(calleeSave.contains(new AAReg(i)))) {
                    calleeSave.addElement(new AAReg(i));
            }
        }
    }

    /**
     * Only meaningful after process has run.
     */
    public int getFrameSize() {
        return frameSize;
    }
}
