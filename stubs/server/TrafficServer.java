/*
 * Stand-in for TrafficTV's HTTP traffic server, which cannot be had here.  It speaks the app's
 * protocol (POST records in, length-prefixed message records out; GET camera images and the
 * upgrade check) on a loopback port, computing each answer from the request and from its data
 * file.  Registration and the account form are a plain stand-in of the sign-in and billing
 * service: every device stays on the unpaid trial unless a test sets it.
 */
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class TrafficServer {
    private final List<String[]> traffic = new ArrayList<>(), cameras = new ArrayList<>(), incidents = new ArrayList<>();
    private String[] latest;
    private final Map<String, Map<String, String>> devices = new HashMap<>();
    private HttpServer http;
    /** The form replies received, newest last: "formId|primary|item=value|..." */
    public final List<String> replies = Collections.synchronizedList(new ArrayList<String>());

    public TrafficServer(String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.trim().isEmpty()) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "traffic": traffic.add(f); break;
                case "camera": cameras.add(f); break;
                case "incident": incidents.add(f); break;
                case "latest": latest = f; break;
                default: throw new IOException("unknown record " + f[0]);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        new TrafficServer(args.length > 1 ? args[1] : "stubs/server/traffic-data.txt").start(port);
        System.out.println("TrafficTV replacement server on http://localhost:" + port + "/traffic");
    }

    public TrafficServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/traffic/", this::handle);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The latest version the upgrade check offers, and whether it is mandatory. */
    public synchronized void setLatest(String version, boolean mandatory) {
        latest = new String[] { "latest", version, latest[2], latest[3], mandatory ? "yes" : "no" };
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body;
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                body = "camera.ashx".equals(name) ? cameraImage(query(ex)) : upgrade(query(ex));
            } else {
                body = post(name, readRecords(ex.getRequestBody()));
            }
        } catch (RuntimeException e) {
            ex.sendResponseHeaders(400, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getQuery();
        for (String kv : null == raw ? new String[0] : raw.split("&")) {
            int i = kv.indexOf('=');
            q.put(kv.substring(0, i), kv.substring(i + 1));
        }
        return q;
    }

    private static Map<Integer, byte[]> readRecords(InputStream in) throws IOException {
        Map<Integer, byte[]> records = new HashMap<>();
        DataInputStream d = new DataInputStream(in);
        while (true) {
            int type;
            try {
                type = d.readInt();
            } catch (EOFException e) {
                return records;
            }
            byte[] b = new byte[d.readInt()];
            d.readFully(b);
            records.put(type, b);
        }
    }

    private static DataInputStream in(byte[] b) {
        return new DataInputStream(new ByteArrayInputStream(b));
    }

    /** Answers a POST with message records {type, length, payload} behind their total length. */
    private synchronized byte[] post(String call, Map<Integer, byte[]> req) throws IOException {
        ByteArrayOutputStream messages = new ByteArrayOutputStream();
        DataInputStream profile = in(req.get(0x0E));
        String token = profile.readUTF();
        Map<String, String> device = devices.get(token);
        if (null == device) {
            // Any token not seen since this server started, an empty one included, gets a new
            // trial device kept only in memory; nothing here ever marks a device paid, unlike the
            // billing service it stands in for.
            token = "device-" + (devices.size() + 1);
            device = new HashMap<>();
            device.put("title", "Trial " + token);
            devices.put(token, device);
            final String newToken = token;
            final String title = device.get("title");
            message(messages, 9, out -> {
                out.writeUTF(newToken);
                out.writeUTF(title);
            });
        }
        byte[] blob = req.get(0x63);
        int calls = blob.length == 0 ? 0 : in(blob).readInt();
        message(messages, 0x63, out -> out.writeInt(calls + 1));
        final Map<String, String> dev = device;
        switch (call) {
            case "refresh.ashx": {
                int[] r = rect(req.get(0x0F));
                message(messages, 1, out -> {
                    List<String[]> in = inside(traffic, 1, r);
                    out.writeInt(in.size());
                    for (String[] t : in) {
                        out.writeByte(Integer.parseInt(t[3]));
                        out.writeByte(Integer.parseInt(t[4]));
                        out.writeByte(Integer.parseInt(t[5]) / 2 - 90);
                        out.writeShort(Integer.parseInt(t[1]));
                        out.writeShort(Integer.parseInt(t[2]));
                    }
                });
                message(messages, 2, out -> {
                    List<String[]> in = inside(cameras, 2, r);
                    out.writeInt(in.size());
                    for (String[] c : in) {
                        out.writeInt(Integer.parseInt(c[1]));
                        out.writeBoolean("yes".equals(c[8]));
                        out.writeShort(Integer.parseInt(c[2]));
                        out.writeShort(Integer.parseInt(c[3]));
                    }
                });
                message(messages, 16, out -> {
                    List<String[]> in = inside(incidents, 2, r);
                    out.writeInt(in.size());
                    for (String[] i : in) {
                        out.writeShort(Integer.parseInt(i[2]));
                        out.writeShort(Integer.parseInt(i[3]));
                        out.writeByte(Integer.parseInt(i[4]));
                    }
                });
                break;
            }
            case "cameras.ashx":
                message(messages, 21, out -> {
                    List<String[]> in = inside(cameras, 2, rect(req.get(17)));
                    out.writeInt(in.size());
                    for (String[] c : in) {
                        out.writeInt(Integer.parseInt(c[1]));
                        out.writeUTF(c[4]);
                        out.writeByte(("video".equals(c[5]) ? 0x80 : 0) | Integer.parseInt(c[6]));
                        out.writeShort(Integer.parseInt(c[7]));
                    }
                });
                break;
            case "incidents.ashx":
                message(messages, 18, out -> {
                    List<String[]> in = inside(incidents, 2, rect(req.get(17)));
                    out.writeInt(in.size());
                    for (String[] i : in) {
                        out.writeUTF(i[1]);
                        out.writeByte(Integer.parseInt(i[4]));
                        out.writeUTF(i[5]);
                    }
                });
                break;
            case "incident.ashx": {
                String id = in(req.get(19)).readUTF();
                message(messages, 20, out -> {
                    for (String[] i : incidents) {
                        if (i[1].equals(id) && !i[6].isEmpty()) {
                            out.writeShort(Integer.parseInt(i[2]));
                            out.writeShort(Integer.parseInt(i[3]));
                            out.writeUTF(i[6]);
                        }
                    }
                });
                break;
            }
            case "response.ashx":
                formReply(messages, dev, in(req.get(7)));
                break;
            default:
                throw new IllegalArgumentException(call);
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        new DataOutputStream(all).writeInt(messages.size());
        messages.writeTo(all);
        return all.toByteArray();
    }

    /** "Unsubscribe" asks for the account form; the form's own reply is recorded and answered with the registration. */
    private void formReply(ByteArrayOutputStream messages, Map<String, String> device, DataInputStream reply) throws IOException {
        String formId = reply.readUTF();
        boolean primary = reply.readBoolean();
        StringBuilder record = new StringBuilder(formId).append('|').append(primary);
        int n = reply.readInt();
        for (int i = 0; i < n; i++) {
            int id = reply.readInt();
            record.append('|').append(id).append('=').append(reply.readBoolean() ? reply.readUTF() : "");
        }
        replies.add(record.toString());
        if ("Unsubscribe".equals(formId)) {
            // This account form is fixed: it always reports the free, unpaid trial instead of any
            // real billing state.
            message(messages, 8, out -> {
                out.writeUTF("");
                out.writeUTF("Account");
                out.writeUTF("Send");
                out.writeBoolean(true);
                out.writeUTF("Close");
                out.writeInt(3);
                out.writeInt(1);
                out.writeByte(3);
                out.writeUTF("");
                out.writeUTF(device.get("title") + ": free trial, not paid.");
                out.writeInt(2);
                out.writeByte(2);
                out.writeUTF("Cancel subscription?");
                out.writeInt(2);
                out.writeUTF("No");
                out.writeUTF("Yes");
                out.writeInt(3);
                out.writeByte(4);
                out.writeUTF("Mobile number");
                out.writeUTF("");
                out.writeInt(20);
            });
        } else if ("Account".equals(formId) && primary) {
            // Answering Yes only adds " (cancelled)" to the title and No removes it; no
            // subscription is changed anywhere.
            device.put("title", device.get("title").replace(" (cancelled)", "") + (record.indexOf("|2=Yes") > 0 ? " (cancelled)" : ""));
            message(messages, 9, out -> {
                out.writeUTF(tokenOf(device));
                out.writeUTF(device.get("title"));
            });
        }
    }

    private String tokenOf(Map<String, String> device) {
        for (Map.Entry<String, Map<String, String>> e : devices.entrySet()) {
            if (e.getValue() == device) {
                return e.getKey();
            }
        }
        return "";
    }

    /** The client's rectangle: top, left, bottom, right. */
    private static int[] rect(byte[] b) throws IOException {
        DataInputStream d = in(b);
        return new int[] { d.readInt(), d.readInt(), d.readInt(), d.readInt() };
    }

    private static List<String[]> inside(List<String[]> rows, int xField, int[] r) {
        List<String[]> out = new ArrayList<>();
        for (String[] row : rows) {
            int x = Integer.parseInt(row[xField]), y = Integer.parseInt(row[xField + 1]);
            if (x >= r[1] && x <= r[3] && y >= r[0] && y <= r[2]) {
                out.add(row);
            }
        }
        return out;
    }

    private interface Payload {
        void write(DataOutputStream out) throws IOException;
    }

    private static void message(ByteArrayOutputStream messages, int type, Payload p) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        p.write(new DataOutputStream(b));
        DataOutputStream out = new DataOutputStream(messages);
        out.writeInt(type);
        out.writeInt(b.size());
        b.writeTo(messages);
    }

    /** A PNG of the requested size naming the camera and the time, behind its length. */
    private byte[] cameraImage(Map<String, String> q) throws IOException {
        // Instead of a camera picture this draws the camera's label and the server's clock, so two
        // fetches of one camera differ only by time.
        String label = null;
        for (String[] c : cameras) {
            if (c[1].equals(q.get("id"))) {
                label = c[4];
            }
        }
        if (null == label) {
            throw new IllegalArgumentException("no camera " + q.get("id"));
        }
        BufferedImage img = new BufferedImage(Integer.parseInt(q.get("w")), Integer.parseInt(q.get("h")) / 2, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x305070));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.WHITE);
        g.drawString(label, 4, 14);
        g.drawString(new java.text.SimpleDateFormat("HH:mm:ss").format(new Date()), 4, 30);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        new DataOutputStream(all).writeInt(png.size());
        png.writeTo(all);
        return all.toByteArray();
    }

    /** Offers the latest version when the client's is older. */
    private synchronized byte[] upgrade(Map<String, String> q) {
        boolean newer = compare(latest[1], q.get("ver")) > 0;
        StringBuilder s = new StringBuilder("answer: ").append(newer ? "yes" : "no").append('\n');
        s.append("version: ").append(latest[1]).append('\n');
        if (newer) {
            s.append("message: ").append(latest[2]).append('\n');
            s.append("url: ").append(latest[3]).append('\n');
            s.append("mandatory: ").append(latest[4]).append('\n');
        }
        return s.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
