/*
 * Loads bundled resources as bytes or UTF-8 lines, splits "key: value" text, and fills byte arrays
 * from a DataInput. The resource readers swallow every exception and return null on failure, so
 * callers must check for null.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

public final class ResourceIo
{
	private static DataInputStream openStream(String filename)
	{
		// A leading '/' makes the name absolute from the resource root.
		return new DataInputStream(filename.getClass().getResourceAsStream(filename));
	}

	public static byte[] readBytes(String filename)
	{
		byte[] binary = null;
		try
		{
			final DataInputStream in = openStream(filename);
			try
			{
				final Vector chunks = new Vector();
				// 1K buffer
				final int bufLen = 1024;
				byte[] buf = new byte[bufLen];
				int read = 0;
				int len = 0;
				// Reads into 1 KB buffers, storing each full buffer in chunks and starting a fresh
				// one. For example 2500 bytes give two chunks and read = 452, so fullLen is 2500.
				do
				{
					if ((read += len) == bufLen)
					{
						chunks.addElement(buf);
						buf = new byte[bufLen];
						read = 0;
					}
				}
				while ((len = in.read(buf, read, bufLen - read)) > 0);
				final int chunksLen = chunks.size();
				final int fullLen = (chunksLen * bufLen) + read;
				final byte[] all = new byte[fullLen];
				for (int i = 0; i < chunksLen; ++i)
				{
					final byte[] chunk = (byte[]) chunks.elementAt(i);
					System.arraycopy(chunk, 0, all, (i * bufLen), bufLen);
				}
				if (read > 0)
				{
					System.arraycopy(buf, 0, all, (chunksLen * bufLen), read);
				}
				binary = all;
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception ex)
		{
		}
		return binary;
	}
	
	public static String[] readLines(String filename)
	{
		DataInputStream in = null;
		String[] lines = null;
		try
		{
			in = openStream(filename);
			lines = readLines(in);
		}
		catch (Exception ex)
		{
		}
		finally
		{
			if (null != in)
			{
				try
				{
					in.close();
				}
				catch (Exception ex)
				{
				}
			}
		}
		return lines;
	}
	
	public static String[] readLines(DataInputStream in)
	{
		InputStreamReader isr = null;
		String[] lines = null;
		try
		{
			isr = new InputStreamReader(in, "UTF-8");
			final Vector out = new Vector();
			StringBuffer line = new StringBuffer();
			
			// Lines split on '\n' alone, so a '\r' before it stays in the line.
			int b = isr.read();
			while (b != -1)
			{
				if (b == '\n')
				{
					out.addElement(line.toString());
					line = new StringBuffer();
				}
				else
				{
					line.append((char) b);
				}
				b = isr.read();
			}
			// A last line without a newline is kept, but a trailing newline adds no empty entry;
			// empty lines in between are kept.
			if (line.length() > 0)
			{
				out.addElement(line.toString());
			}
			lines = new String[out.size()];
			out.copyInto(lines);
		}
		catch (Exception ignored)
		{
		}
		finally
		{
			// Clean up
			if (null != isr)
			{
				try
				{
					isr.close();
				}
				catch (Exception ignored)
				{
				}
			}
		}
		return lines;
	}
	
	public static final String valueAfterColon(String text)
	{
		String valueOut = null;
		int colonIndex = text.indexOf(":");
		// Runs at most once and returns the trimmed text after the first colon, or null without a
		// colon; e.g. "Name: Foo " gives "Foo".
		while (colonIndex >= 0)
		{
			valueOut = text.substring(text.indexOf(":") + 1, text.length()).trim();
			break;
		}

		return valueOut;
	}

	public static final String keyBeforeColon(String text)
	{
		String keyOut = null;
		// The trimmed text before the first colon, or null if there is no colon.
		int colonIndex = text.indexOf(":");
		while (colonIndex >= 0)
		{
			keyOut = text.substring(0, text.indexOf(":")).trim();
			break;
		}

		return keyOut;
	}
	
	/**
	 * Reads exactly <code>out.length</code> bytes.
	 * @param in
	 * @param out
	 * @throws IOException
	 */
	public static void readFully(DataInput in, byte[] out) throws IOException
	{
		final int readLen = out.length;
		int read = 0;
		if (in instanceof DataInputStream)
		{
			final DataInputStream inputStream = (DataInputStream) in;
			while (read < readLen)
			{
				// read may return fewer bytes than asked, so it loops until the array is full or
				// the stream ends.
				final int readNow = inputStream.read(out, read, readLen - read);
				if (readNow < 0)
				{
					// end of stream
					throw new IOException("End of stream reached");
				}
				read += readNow;
			}
		}
		else
		{
			while (read < readLen)
			{
				// Other DataInput sources go one byte at a time, and readByte throws EOFException
				// at the end.
				out[read++] = in.readByte();
			}
		}
	}
}
