/*
 * Output stream that drops every byte written to it, for callers that need a stream but no output.
 */
package unnamed;

import java.io.OutputStream;

public class NullOutputStream extends OutputStream {

	/**
	 * It holds no state, so one shared instance does for every caller.
	 */
	public static final NullOutputStream INSTANCE = new NullOutputStream();

	@Override
	public void write(byte[] data, int offset, int len) {
		/* do nothing */
	}

	@Override
	public void write(int b) {
		/* do nothing */
	}

	@Override
	public void write(byte[] data) {
		/* do nothing */
	}
}
