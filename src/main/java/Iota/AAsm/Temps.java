/*
 * Maps each temp name to a fixed EBP-relative offset, handing out 4-byte slots downward from the
 * starting offset; size is the next offset to give out.
 */
package Iota.AAsm;

import java.util.Hashtable;

/** ************************************************************************
 * Dispenses offset memory addresses for temps from a Hashtable
 * <p>
 **************************************************************************/

class Temps {
    Hashtable tempOffsets = new Hashtable();
    int size;

    public Temps(int initOffset) {
        this.size = initOffset;
    }

    public int getSize() {
        return size;
    }

    public int getOffset(String temp) {
        TempEntry tempEntry = (TempEntry) tempOffsets.get(temp);
        if (tempEntry == null) {
            tempEntry = new TempEntry();
            // The new entry takes the current size, then size drops by 4, so a repeated name
            // returns its first offset.
            tempEntry.offset = size;
            size -= 4;
            tempOffsets.put(temp, tempEntry);
        }
        return tempEntry.offset;
    }
}
