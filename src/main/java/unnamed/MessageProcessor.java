/*
 * Builds a form panel described by a server message and sends the user's answers back. The
 * constructor only keeps the input stream. onPanelShown reads the message from it once, adding
 * images, labels, choice lists and numeric text fields plus one or two buttons, and then closes
 * the stream. Pressing a button calls sendForm, which writes record 7 with the title, which button
 * was pressed and the items' values, then hides the panel.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class MessageProcessor extends TransitionPanel
  implements ItemVisitor, ActionListener, PanelListener {
  // a message cut short leaves these as they are: nothing to send, blank buttons
  private String title = "";
  private String subtitle = "";
  private boolean hasSecondary;
  private String secondaryTitle = "";
  /**
   * Parallel arrays holding the id and type byte of each item in message order; sendForm walks
   * them to build the reply.
   */
  private int[] ids = new int[0];
  private int[] types = new int[0];
  private SelectableWidget primaryButton;
  private SelectableWidget secondaryButton;
  private Vector items;
  private Vector entries;
  /**
   * Used up and set to null by the first onPanelShown, so later calls read nothing and only add
   * the buttons again.
   */
  private DataInputStream stream;
  private ServerMessageHandler owner;

  public MessageProcessor(ServerMessageHandler owner, DataInputStream source)
  {
    super(UiPainter.getBottomRect(), 4, true, false, true, null, null, 300);
    this.owner = owner;
    this.stream = source;
    this.items = new Vector();
    this.entries = new Vector();
    this.setListener(this);
  }

  /**
   * Reads a choice item: its name, a non-negative count and that many strings. The choice starts
   * at index 0 and is kept in entries for sendForm.
   */
  private void readEntry(DataInputStream stream) throws IOException {
    String name = stream.readUTF();
    int c = stream.readInt();
    if (c < 0)
      throw new IOException();
    Vector list = new Vector();
    for (int i = 0; i < c; i++) {
      list.addElement(stream.readUTF());
    }
    String[] values = new String[list.size()];
    list.copyInto(values);
    this.entries.addElement(new ToggleChoice(name, values, 0, this, null));
  }

  /**
   * Doubles the capacity, with at least 8 and at most max. Example for max 20: 0, 8, 16, 20.
   */
  private static int[] grow(int[] a, int max) {
    int n = Math.min(max, Math.max(8, a.length * 2));
    int[] r = new int[n];
    System.arraycopy(a, 0, r, 0, a.length);
    return r;
  }

  /**
   * Loops because read may return fewer bytes than asked. A negative length, or the end of the
   * stream before length bytes, throws IOException. Example: 2500 bytes arrive in reads of at most
   * 1024, 1024 and 452.
   */
  private static byte[] readBytes(DataInputStream in, int length) throws IOException {
    if (length < 0)
      throw new IOException();
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    byte[] buf = new byte[1024];
    int remaining = length;
    while (remaining > 0) {
      int n = in.read(buf, 0, Math.min(buf.length, remaining));
      if (n < 0)
        throw new IOException();
      bos.write(buf, 0, n);
      remaining -= n;
    }
    return bos.toByteArray();
  }

  public final void visit(MultiTapTextField source)
  {
  }

  /**
   * Nothing is sent when no title was parsed, and IOException is swallowed, but the panel is
   * hidden in every case.
   */
  private void sendForm(boolean value) {
    if (this.title.length() > 0)
      try {
        LengthPrefixedOutputStream msg = RequestManager.openSession(true, true, true);

        DataOutput out = msg.data;

        msg.beginRecord(7);
        out.writeUTF(this.title);
        out.writeBoolean(value);
        int count = this.ids.length;
        out.writeInt(count);
        // Choice and text values are taken from entries and items with separate counters, so their
        // order must match the order in which onPanelShown met type 2 and type 4 items.
        int itemIndex = 0; int choiceIndex = 0;
        for (int i = 0; i < count; i++) {
          out.writeInt(this.ids[i]);
          switch (this.types[i]) {
          // Images and plain labels carry no value and are written as false.
          case 1:
          case 3:
            out.writeBoolean(false);
            break;
          case 2: choiceIndex++;
            out.writeBoolean(true);
            out.writeUTF(((ToggleChoice)this.entries.elementAt(choiceIndex - 1)).getSelectedChoice());
            break;
          case 4: itemIndex++;
            out.writeBoolean(true);
            out.writeUTF(((MultiTapTextField)this.items.elementAt(itemIndex - 1)).getText());
          }
        }

        msg.endRecord();

        byte[] bytes = msg.toByteArray();
        RequestManager.getInstance().processResponse(bytes, null);
      }
      catch (IOException ex)
      {
      }
    this.hide();
  }

  /**
   * The superclass gets the action first. Then the primary button sends true, the secondary sends
   * false, and any other widget is left unhandled.
   */
  public final boolean onAction(SelectableWidget action) {
    boolean result = super.onAction(action);
    if (result) {
      return true;
    }if (action == this.primaryButton) {
      this.sendForm(true);
    } else {
      if (action != this.secondaryButton)
        return false;
      this.sendForm(false);
    }
    return true;
  }

  public final void onPanelShown(TransitionPanel formShow, boolean needed)
  {
    try {
      // The first string of the message is read and discarded.
      stream.readUTF();
      title = stream.readUTF();
      subtitle = stream.readUTF();
      hasSecondary = stream.readBoolean();
      if (hasSecondary) {
        secondaryTitle = stream.readUTF();
      }
      // A negative count stops parsing through the catch below, keeping whatever fields were read
      // so far.
      int c = stream.readInt();
      if (c < 0)
        throw new IOException();
      ids = new int[0]; types = new int[0];
      for (int i = 0; i < c; i++) {
        // The arrays grow only when full, and never beyond c.
        if (i == ids.length) {
          ids = grow(ids, c);
          types = grow(types, c);
        }
        ids[i] = stream.readInt();
        byte type = stream.readByte();
        types[i] = type;
        // Each type reads its own layout. Any other type byte reads nothing more, so the next id
        // is taken from whatever bytes follow.
        switch (type)
        {
        // Type 1: a skipped string, then a length and that many bytes decoded as an image.
        case 1:
          stream.readUTF();
          int length = stream.readInt();
          byte[] b = readBytes(stream, length);
          Image image = Image.createImage(b, 0, length);
          addChild(new ImageItem(image));
          break;
        case 2:
          readEntry(stream);
          break;
        case 3:
          stream.readUTF();
          String data = stream.readUTF();

          addChild(new TextLabel(Colors.styleSelected, data, 20));
          break;
        // Type 4: a label, a skipped string and int, then an empty numeric text field kept in
        // items for sendForm.
        case 4:
          String label = stream.readUTF();
          stream.readUTF();
          stream.readInt();

          addChild(new TextLabel(Colors.styleSelected, label, 20));

          MultiTapTextField item = new MultiTapTextField(Colors.styleSelected, 20, (byte)(MultiTapTextField.spacedFlag | MultiTapTextField.numericFlag), this);
          items.addElement(item);
          addChild(item); continue;
        }
      }
    } catch (Exception ex) {
    }
    finally {
      // Whether parsing succeeded or not, the stream is closed and dropped.
      if (null != stream) {
        try {
          stream.close();
        }
        catch (Exception e)
        {
        } finally {
          stream = null;
        }
      }
    }

    // Buttons are added even after a parse failure, labelled with whatever subtitle and secondary
    // title were read.
    primaryButton = new MultiLineLabel(Colors.styleWhite, subtitle, 1, this);

    addChild(primaryButton);
    if (hasSecondary) {
      secondaryButton = new MultiLineLabel(Colors.styleWhite, secondaryTitle, 1, this);
      addChild(secondaryButton);
    }
  }

  public final void onPanelHidden(TransitionPanel dialog, boolean clear) {
    this.refreshItems();
  }
}
