/*
 * Singly linked list of instructions with one read cursor: build it with append and prepend,
 * rewind it with reset, then walk it with hasMore and getNext. Every successful insertion moves
 * the cursor back to the head, while a null or empty argument changes nothing. Splicing in another
 * list first copies that list's nodes, so the argument's own links are never altered.
 */
package Iota.AAsm;

//this wraps up all the elements of the ALassembler into one list to return
public class AAInstrs {
    private InstrNode first;
    private InstrNode last;
    private InstrNode cur;

    public void reset(){
	cur = first;
    }

    public void prepend(AAInstr x) { //add element to the beginning
	if (x != null) {
	    InstrNode temp = new InstrNode(x, first);
	    if (last == null) {
		last = temp;
	    }
	    first = temp;
	    cur = first;
	}
    }

    public void prepend(AAInstrs x) {
	if (x != null && x.getFirst() != null) {
	    AAInstrs shared = x.sharedCopy();
	    if (last == null) { // this code has no elements
		first = shared.getFirst();
		last = shared.getLast();
		cur = first;
	    }
	    else {
		shared.getLast().next = first;
		first = shared.getFirst();
		cur = first;
	    }
	}
    }

    public String toString() {
	return first.toString();
    }

    public AAInstrs () {
	last = null;
	first = null;
	cur = null;
    }

    public AAInstrs (AAInstr x) {
	first = new InstrNode (x, null);
	last = first;
	cur = first;
    }

    /**
     * Returns the instruction under the cursor and advances the cursor; once the cursor has passed
     * the last node it returns null.
     */
    public AAInstr getNext() {
	//InstrNode is the real type of first, last, and cur
	InstrNode temp = cur;
	if (cur != null) {
	    cur = cur.next;
	    return temp.getMe();
	}
	else {
	    return null;
	}
    } 

    private InstrNode getLast() {
	if (first != null) {
	    return last; 
	}
	else {
	    return null;
	}
    }

    private InstrNode getFirst() {
	if (first!= null) {
	    return first;
	}
	else {
	    return null;
	}
    }

    public boolean hasMore() {
	//at end if cur == null
	if (cur == null) {
	    return false;
	}
	else {
	    return true;
	}
    }

    public void append(AAInstr x) {
	if (x!= null) {
	    InstrNode temp = new InstrNode (x, null);
	    if (first == null) {
		first = temp;
		last = temp;
		cur = first;
	    }
	    else {
		last.next = temp;
		last = temp;
		cur = first;
	    }
	}
    }

    public void append(AAInstrs x) {
	if (x!= null && x.getFirst() != null) {
	    AAInstrs shared = x.sharedCopy();
	    if (last == null) { // this code has no elements
		first = shared.getFirst();
		last = shared.getLast();
		cur = first;
	    }
	    else {
		last.next = shared.getFirst();
		last = shared.getLast();
		cur = first;
	    }
	}
    }

    /**
     * Builds fresh nodes in the same order but shares the AAInstr objects themselves. Because the
     * copy is finished before any relinking, a.append(a) on [I1, I2] gives [I1, I2, I1, I2] rather
     * than a cycle.
     */
    private AAInstrs sharedCopy() {
	AAInstrs c = new AAInstrs();
	InstrNode temp = first;
	while (temp != null) {
	    c.append(temp.getMe());
	    temp = temp.next;
	}
	return c;
    }
}
