package Iota.AAsm;

/**
 * Node of a singly linked instruction list. toString prints this instruction and every following
 * one, one per line.
 */
class garlicWrap {
    public garlicWrap next;
    private AAInstr mememe;

    public String toString() {
        if (next==null)
            return mememe.toString();
        else
            return mememe+"\n"+next.toString();
    }
      
    garlicWrap(AAInstr instr, garlicWrap next) {
        mememe = instr;
        this.next = next;
    }

    AAInstr getMe() {return mememe;}

}
