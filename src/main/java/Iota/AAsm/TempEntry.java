package Iota.AAsm;

/** ************************************************************************
 * A stupid class to hold the $fp offset of a particular temp
 * <p>
 **************************************************************************/

class TempEntry {
    /**
     * Offset of one temp's slot, filled in by Temps when the temp is first seen.
     */
    public int offset;
}
