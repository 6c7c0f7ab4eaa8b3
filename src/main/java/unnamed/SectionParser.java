/*
 * Splits a map byte array into eleven ByteSpan sections. It skips four bytes at the given offset,
 * reads a header length, and records the header span. It then reads ten section offsets that are
 * relative to a computed base. Each span runs from its offset to the next one's, and the last
 * span, areas, ends at offset + size. The stream is closed on both success and failure.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

final class SectionParser {
    ByteSpan header;
    ByteSpan lineTypes;
    ByteSpan pointTypes;
    ByteSpan labelTypes;
    ByteSpan areaTypes;
    ByteSpan nameTypes;
    ByteSpan lines;
    ByteSpan points;
    ByteSpan labels;
    ByteSpan areas;
    ByteSpan names;

    public SectionParser(byte[] data, int offset, int size) throws IOException {
        this.parse(data, null, offset, size);
    }

    private void parse(byte[] data, byte[] extraData, int offset, int size) throws IOException {
        DataInputStream in = null;
        int current = offset;
        in = new DataInputStream(new ByteArrayInputStream(data));

        try {
            // skipBytes may skip fewer bytes than asked, so it loops until the count reaches zero.
            int skip = current + 4;

            while (skip != 0) {
                skip -= in.skipBytes(skip);
            }

            int offset0 = current + 4;
            int headerLength = in.readInt();
            current = offset0 + 4;
            this.header = new ByteSpan(data, current, headerLength);
            current += headerLength;

            while (headerLength != 0) {
                headerLength -= in.skipBytes(headerLength);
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
            this.lineTypes = new ByteSpan(data, offset1, offset2 - offset1);
            this.labelTypes = new ByteSpan(data, offset2, offset3 - offset2);
            this.nameTypes = new ByteSpan(data, offset3, offset4 - offset3);
            this.areaTypes = new ByteSpan(data, offset4, offset5 - offset4);
            this.pointTypes = new ByteSpan(data, offset5, offset6 - offset5);
            this.names = new ByteSpan(data, offset6, offset7 - offset6);
            this.points = new ByteSpan(data, offset7, offset8 - offset7);
            this.lines = new ByteSpan(data, offset8, offset9 - offset8);
            this.labels = new ByteSpan(data, offset9, offset10 - offset9);
            // areas has no end entry in the table, so it takes everything up to offset + size.
            this.areas = new ByteSpan(data, offset10, offset + size - offset10);
        } catch (IOException e) {
            in.close();
            throw e;
        }

        in.close();
    }
}
