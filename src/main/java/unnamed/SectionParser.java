package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

final class SectionParser {
    ByteSpan section0;
    ByteSpan section1;
    ByteSpan section2;
    ByteSpan section3;
    ByteSpan section4;
    ByteSpan section5;
    ByteSpan section6;
    ByteSpan section7;
    ByteSpan section8;
    ByteSpan section9;
    ByteSpan section10;

    public SectionParser(byte[] data, int offset, int size) throws IOException {
        this.parse(data, null, offset, size);
    }

    private void parse(byte[] data, byte[] extraData, int offset, int size) throws IOException {
        DataInputStream in = null;
        int current = offset;
        in = new DataInputStream(new ByteArrayInputStream(data));

        try {
            int skip = current + 4;

            while (skip != 0) {
                skip -= in.skipBytes(skip);
            }

            int offset0 = current + 4;
            int sec0Length = in.readInt();
            current = offset0 + 4;
            this.section0 = new ByteSpan(data, current, sec0Length);
            current += sec0Length;

            while (sec0Length != 0) {
                sec0Length -= in.skipBytes(sec0Length);
            }

            // Section offsets are relative to the start of the offset table
            current += in.readInt() + 4 + 4;
            int offset1 = in.readInt() + current;
            int offset2 = in.readInt() + current;
            int offset3 = in.readInt() + current;
            int offset4 = in.readInt() + current;
            int offset5 = in.readInt() + current;
            int offset6 = in.readInt() + current;
            int offset7 = in.readInt() + current;
            int offset8 = in.readInt() + current;
            int offset9 = in.readInt() + current;
            int offset10 = in.readInt() + current;
            this.section1 = new ByteSpan(data, offset1, offset2 - offset1);
            this.section3 = new ByteSpan(data, offset2, offset3 - offset2);
            this.section5 = new ByteSpan(data, offset3, offset4 - offset3);
            this.section4 = new ByteSpan(data, offset4, offset5 - offset4);
            this.section2 = new ByteSpan(data, offset5, offset6 - offset5);
            this.section10 = new ByteSpan(data, offset6, offset7 - offset6);
            this.section7 = new ByteSpan(data, offset7, offset8 - offset7);
            this.section6 = new ByteSpan(data, offset8, offset9 - offset8);
            this.section8 = new ByteSpan(data, offset9, offset10 - offset9);
            this.section9 = new ByteSpan(data, offset10, offset + size - offset10);
        } catch (IOException e) {
            in.close();
            throw e;
        }

        in.close();
    }
}
