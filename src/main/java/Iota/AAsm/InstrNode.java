/*
 * A singly linked cell holding one AAInstr, with next pointing to the rest of the chain or null at
 * its end.
 */
package Iota.AAsm;

class InstrNode {
    public InstrNode next;
    private AAInstr instr;

    /**
     * Recurses through next, giving one instruction per line with no trailing newline.
     */
    public String toString() {
        if (next==null)
            return instr.toString();
        else
            return instr+"\n"+next.toString();
    }
      
    InstrNode(AAInstr instr, InstrNode next) {
        this.instr = instr;
        this.next = next;
    }

    AAInstr getMe() {return instr;}

}
