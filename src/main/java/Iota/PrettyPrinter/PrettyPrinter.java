package Iota.PrettyPrinter;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * Writes text with line breaks. A block opened by begin(n) indents its broken lines n past the
 * column where it begins. allowBreak breaks only when the next write would run past the width;
 * newline always breaks. Text goes to the writer as it is written.
 */
public class PrettyPrinter {
    private PrintWriter out;
    private int width;
    private int column = 0;
    // each open block as {start column, n}
    private Vector blocks = new Vector();
    // indent past the block of a pending allowBreak, or -1; and the blocks open when it was marked
    private int pendingBreak = -1;
    private int pendingDepth = 0;

    public PrettyPrinter(PrintWriter out, int width) {
	this.out = out;
	this.width = width;
    }

    public void begin(int n) {
	blocks.addElement(new int[] { column, n });
    }

    public void end() {
	blocks.removeElementAt(blocks.size() - 1);
    }

    public void write(String s) {
	if (pendingBreak >= 0 && column + s.length() > width) {
	    breakLine(indentation(pendingDepth) + pendingBreak);
	    // blocks begun since the break was marked now begin on the new line
	    for (int i = pendingDepth; i < blocks.size(); i++) {
		((int[])blocks.elementAt(i))[0] = column;
	    }
	}
	pendingBreak = -1;
	out.print(s);
	column += s.length();
    }

    public void allowBreak(int n) {
	pendingBreak = n;
	pendingDepth = blocks.size();
    }

    public void newline(int n) {
	pendingBreak = -1;
	breakLine(indentation(blocks.size()) + n);
    }

    // the indentation of the innermost of the first depth blocks
    private int indentation(int depth) {
	if (depth == 0) {
	    return 0;
	}
	int[] b = (int[])blocks.elementAt(depth - 1);
	return b[0] + b[1];
    }

    private void breakLine(int indent) {
	out.println();
	for (int i = 0; i < indent; i++) {
	    out.print(' ');
	}
	column = indent;
    }
}
