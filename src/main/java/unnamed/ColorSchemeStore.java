/*
 * Keeps one shared list of color schemes read from a bundled binary resource, plus the selected
 * and default indexes. load fills the list, readState and writeState persist the two indexes in
 * that order, and current returns the scheme at the selected index.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

public final class ColorSchemeStore
{
	private static ColorSchemeStore instance;
	private Vector schemes;
	private int selected;
	private int defaultIndex;
	
	public static ColorSchemeStore getInstance()
	{
		if (instance == null)
		{
			instance = new ColorSchemeStore();
		}
		return instance;
	}
	
	protected ColorSchemeStore()
	{
	}

	public final void clear()
	{
		schemes = new Vector();
		selected = -1;
		defaultIndex = -1;
	}

	public final void load()
	{
		final DataInputStream in = new DataInputStream(new ByteArrayInputStream(ResourceIo.readBytes("/colorschemas.bin")));
		try
		{
			in.readInt();
			// Indexes in the file are 1-based; subtracting 1 makes them 0-based.
			final int def = in.readInt() - 1;

			schemes = new Vector();
			defaultIndex = def;
			
			// Records repeat until the stream ends. The EOFException that stops reading is the
			// normal exit, and entries read before any error stay in the list.
			while (true)
			{
				in.readInt();
				final int id = in.readInt() - 1;
				final String name = in.readUTF();

				final int len = in.readInt();
				
				final int[] data = new int[len];
				for (int i = 0; i < len; ++i)
				{
					data[i] = in.readInt();
				}
				
				final ColorScheme entry = new ColorScheme();
				entry.key = id;
				entry.label = name;
				entry.values = data;

				schemes.addElement(entry);
			}
		}
		catch (EOFException ex)
		{
			
		}
		catch (Exception ex)
		{
			
		}
		finally
		{
			try
			{
				in.close(); 
			}
			catch (Exception ex)
			{
				
			}
		}
		
		// selected is -1 only after clear or after a readState that restored -1, so a restored
		// selection survives loading.
		if (selected == -1)
		{
			selected = defaultIndex;
		}
	}

	public final void select(int selected)
	{
		this.selected = selected;
	}

	public final int count()
	{
		return schemes.size();
	}
	
	public final ColorScheme get(int index)
	{
		return  (ColorScheme) schemes.elementAt(index);
	}
	
	/**
	 * Needs selected to be a valid index into the loaded list.
	 */
	public final ColorScheme current()
	{
		return get(selected);
	}
	
	public final void readState(DataInputStream in) throws IOException
	{
		this.selected = in.readInt();
		this.defaultIndex = in.readInt();
	}

	public final void writeState(DataOutputStream out) throws IOException
	{
		out.writeInt(selected);
		out.writeInt(defaultIndex);
	}
}
