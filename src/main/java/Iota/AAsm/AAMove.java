/*
 * Models a copy from a source operand to a destination operand. Only the source, at index 1, is
 * read, and only the destination, at index 0, is written, so a move into t1 does not count as a
 * use of t1.
 */
package Iota.AAsm;

import Iota.IotaSystem;
import Iota.PrettyPrinter.PrettyPrinter;

public class AAMove extends AAInstr
{
    public String toString() {
	return IotaSystem.getBackendAssembler().stringifyMove(this);
    }

	public AAMove(AAContainer dst, AAContainer src)
	{
		this.opParams = new AAContainer[2];
		this.opParams[0] = dst;
		this.opParams[1] = src;
		this.use = new int[1];
		this.use[0] = 1;
		this.def = new int[1];
		this.def[0] = 0;
	}

	public void dump(PrettyPrinter s)
	{
		s.begin(0);
		s.write("Move ");
		s.allowBreak(4);
		opParams[0].dump(s);
		s.write(", ");
		s.allowBreak(4);
		opParams[1].dump(s);
		s.end();
		s.newline(0);
	}
}
