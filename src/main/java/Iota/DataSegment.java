/*
 * Collects data-segment entries keyed by label in a Hashtable. Globals and string constants map to
 * assembler text that output emits. Externs map to a non-String marker, so contains reports them
 * but output skips them. Entries come out in Hashtable key order, not insertion order.
 */
package Iota;

import java.util.Enumeration;
import java.util.Hashtable;

class DataSegment {
    Hashtable tbl;
    /**
     * Static, so the generated string labels str0, str1 and so on stay distinct across every
     * DataSegment in the process.
     */
    private static int ctr = 0;
   
    public void output(BackendAssembler ba) {
	ba.dataSegmentBegin();

	Enumeration e = tbl.keys();
	while(e.hasMoreElements()) {
	    Object key = e.nextElement();
	    Object val = tbl.get(key);
	    if (val instanceof String) {
		ba.dataElement((String)tbl.get(key));
	    }
	}

	ba.dataSegmentEnd();
    }

    public void populateFromSymTab(SymTab tab) {
	SymTab tmp = tab;

	// Walks from the given scope up through each parent and registers every entry that is both
	// global and extern.
	while(tmp != null) {
	    Enumeration e = tmp.elements();
	    while(e.hasMoreElements()) {
		TableEntry te = (TableEntry)e.nextElement();
		if (te.getIsGlobal() && te.getIsExtern()) {
		    addExtern(te.getMangledName());
		}
	    }
	    tmp = tmp.parent;
	}
    }

    
    public DataSegment() {
        tbl = new Hashtable();
    }

    public String addExtern(String globalName) {
        tbl.put(globalName, new Integer(42));
        return globalName;
    }

    private void addPair(String label, String value) {
        tbl.put(label, value);
    }

    public boolean contains(String varname) {
        return tbl.containsKey(varname);
    }

    public String addGlobal(String globalName) {
        addPair(globalName, globalName+" DD 00000000H");
        return globalName;
    }

    /**
     * The unlabelled length word holds the character count plus the terminator and sits just
     * before the labelled bytes; characters are written as decimal codes, sixteen per DB line.
     */
    public String addString(String stringConst) {
        String myName ="str"+String.valueOf(ctr++);
        String myRep = "DD "+
            String.valueOf(1+stringConst.length());
        
        myRep = myRep + "\n"+
            myName+"\tDB ";        
 
        for (int i = 0; i < stringConst.length(); i++) {
            myRep = myRep + (int)stringConst.charAt(i);
            if (i%16 == 15) {
                myRep = myRep + "\n"+
                    "\tDB ";
            } else {
                myRep = myRep + ",";
            }
        }
 
        // add the trailing \0
        myRep = myRep+"00h";

        // we add extra zeros to make sure we stay aligned
        // on a 4 byte boundary.
 
        int extraNulls = 3-((4+stringConst.length())%4);
        // For example, "abc" gets 3-(7%4)=0 extra zeros for 4 bytes in all, and "abcd" gets
        // 3-(8%4)=3 extra zeros for 8 bytes.
        for (int i = 0; i < extraNulls; i++) {
            myRep=myRep+",00h";
        }

        addPair(myName, myRep);
        return myName;
    }
}
