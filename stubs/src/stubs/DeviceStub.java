/*
 * Stand-in for the devices (servers and nodes) this program manages; they are not rebuilt here.
 * It listens on loopback on the devices' port (system property calypso.device.port, 9734 by
 * default; 0 picks a free one), reads each request with the program's own framing and protocol
 * classes, and answers from what it holds, computed per request. One dispatch by message type:
 * a new command is one on(type, command) line in the constructor.
 */
package stubs;

import calypso.Network.Protocol.ChunkRequest;
import calypso.Network.Protocol.PackageRequest;
import calypso.Network.Protocol.ProtocolHandler;
import calypso.Network.Protocol.ResponseParser;
import calypso.Network.Protocol.ServerMessage;
import calypso.Network.Protocol.StopRequest;
import calypso.Network.Protocol.InstallerPacket;
import calypso.Network.Protocol.UpgradeRequest2;
import calypso.Network.Protocol.UpgradeStatusMessage;
import calypso.Network.Sockets.SocketClient;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class DeviceStub implements Runnable {

    /** One command: the request's bytes in, the reply out (null: no reply). */
    public interface Command {
        byte[] answer(byte[] request) throws IOException;
    }

    // What the device holds.
    public long id = 1;
    public String alias = "", name = "device", address = "", platform = "", version = "1.0";
    public byte[] key = new byte[6]; // its hardware address: none until a run or test gives one
    public byte[] payload = new byte[0];
    public int capacity = 0, flags = 0;
    public byte status = 0; // its registration status, 0 for none
    public boolean granted = false; // whether it lets this program manage it: refused unless a test's own call grants it
    public Vector table = new Vector(); // the rows of strings it returns on registration
    public Map<String, String> keys = new HashMap<String, String>(); // account id -> its key
    public Vector files = new Vector(); // its file set: file ids (Strings); a file's catalog index is its place, from 1
    public int step = 50; // the percent of a file it sends per progress poll
    private Vector requested = new Vector(), sending = new Vector();
    private int current, percent, mode;

    private final Map<Integer, Command> commands = new HashMap<Integer, Command>();
    private final ServerSocket server;

    public DeviceStub(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        on(24, this::ping);
        on(0, this::info);
        on(1, this::register);
        on(2, this::access);
        on(calypso.Network.ConnectionWorker.VERIFY, this::verify);
        Command info = commands.get(0);
        on(0, request -> request.length > 3 && request[3] == PackageRequest.KIND ? missing(request) : info.answer(request));
        on(22, this::fileSet);
        on(20, this::progress);
        Command progress = commands.get(20);
        on(20, request -> request.length > 3 && request[3] == UpgradeRequest2.KIND ? check(request) : progress.answer(request));
        on(11, this::receive);
        on(12, this::install);
        on(26, this::upgradeStatus);
        on(10, this::installer);
    }

    public void on(int type, Command command) {
        commands.put(type, command);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public DeviceStub start() {
        Thread thread = new Thread(this);
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public void close() throws IOException {
        server.close();
    }

    public void run() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                Command command = commands.get(in.readInt());
                byte[] request = SocketClient.readBlock(in);
                byte[] reply = command == null || request == null ? null : command.answer(request);
                if (reply != null) {
                    SocketClient.writeBlock(new DataOutputStream(socket.getOutputStream()), reply);
                }
            } catch (IOException e) {
                // closed, or a broken request: wait for the next
            }
        }
    }

    /** The reply header: status, flags and this device's id; the rest is written to out. */
    private DataOutputStream header(ByteArrayOutputStream bytes, int replyStatus) throws IOException {
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(replyStatus);
        out.writeByte(flags);
        out.writeLong(id);
        return out;
    }

    private byte[] ping(byte[] request) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        header(bytes, Arrays.equals(request, new ProtocolHandler().getBytes()) ? 0 : 1);
        return bytes.toByteArray();
    }

    private byte[] info(byte[] request) throws IOException {
        boolean mine = new ServerMessage(request).getId() == id;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = header(bytes, mine ? 0 : 1);
        if (mine) {
            out.writeUTF(alias);
            out.writeUTF(name);
            out.writeUTF(address);
            out.writeShort(key.length);
            out.write(key);
            out.writeUTF(platform);
            out.writeUTF(version);
            out.writeInt(capacity);
            out.writeInt(payload.length);
            out.write(payload);
        }
        return bytes.toByteArray();
    }

    private byte[] register(byte[] request) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        boolean known = Arrays.equals(request, new ProtocolHandler().getBytes());
        out.writeByte(status);
        out.writeInt(known ? table.size() : 0);
        for (int r = 0; known && r < table.size(); r++) {
            Vector row = (Vector) table.get(r);
            out.writeInt(row.size());
            for (Object value : row) {
                out.writeUTF(value.toString());
            }
        }
        return bytes.toByteArray();
    }

    private byte[] access(byte[] request) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        header(bytes, granted && new ServerMessage(request).getId() == id ? 0 : 1);
        return bytes.toByteArray();
    }

    /** Account key check: status 0 when the key is the one held for the account. */
    private byte[] verify(byte[] request) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(request));
        String account = in.readUTF();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        header(bytes, in.readUTF().equals(keys.get(account)) ? 0 : 1);
        return bytes.toByteArray();
    }

    /** Command 22: a PackageRequest starts sending the requested files it holds; a StopRequest stops that. */
    private synchronized byte[] fileSet(byte[] request) {
        if (request[3] == StopRequest.KIND) {
            sending.clear();
            return StopRequest.reply(id, 0, true);
        }
        PackageRequest r = new PackageRequest(request);
        if (r.getId() != id) {
            return PackageRequest.reply(r.getId(), 1, 0, false);
        }
        requested = r.getItems();
        mode = r.getMode();
        sending = new Vector(requested);
        sending.retainAll(files);
        current = 0;
        percent = 0;
        return PackageRequest.reply(id, 0, requested.size() - sending.size(), !sending.isEmpty());
    }

    /** Command 20: the file being sent (its catalog index) and its percent, or in mode 1 the whole set's;
     * index 0 and 100 once all are sent. */
    private synchronized byte[] progress(byte[] request) {
        long asked = new ChunkRequest(request).getId();
        if (asked != id) {
            return ChunkRequest.reply(asked, 1, 0, 0);
        }
        if (current >= sending.size()) {
            return ChunkRequest.reply(id, 0, 0, 100);
        }
        percent = Math.min(100, percent + step);
        byte[] reply = ChunkRequest.reply(id, 0, files.indexOf(sending.get(current)) + 1,
            mode == 1 ? (current * 100 + percent) / sending.size() : percent);
        if (percent == 100) {
            current++;
            percent = 0;
        }
        return reply;
    }

    /** Command 0 with a PackageRequest: the requested files it does not hold, each with error 1. */
    private synchronized byte[] missing(byte[] request) {
        long asked = new PackageRequest(request).getId();
        Vector missing = new Vector();
        for (Object file : requested) {
            if (!files.contains(file)) {
                missing.add(new Vector(Arrays.asList(file, "1")));
            }
        }
        return ResponseParser.reply(asked, asked == id ? 0 : 1, asked == id ? missing : new Vector());
    }

    // What it holds for the upgrades of its targets, by target id: the file last sent, the files installed
    // (in order), when the install asked for began; a file larger than the free space is refused.
    private final Map<Long, byte[]> received = new HashMap<Long, byte[]>();
    public Map<Long, Vector> installed = new HashMap<Long, Vector>();
    private final Map<Long, Long> installing = new HashMap<Long, Long>();
    public long space = Long.MAX_VALUE;
    private static final int INSTALL_MILLIS = 500;

    private static byte[] reply(byte kind, long target, int status) {
        return java.nio.ByteBuffer.allocate(13).putShort((short) 13).put((byte) 1).put(kind).putLong(target).put((byte) status).array();
    }

    /** Command 11: stores the file sent for the target, when it fits. */
    private synchronized byte[] receive(byte[] request) {
        long target = java.nio.ByteBuffer.wrap(request).getLong(4);
        if (request.length - 12 > space) {
            return reply((byte) 'f', target, 1);
        }
        received.put(target, Arrays.copyOfRange(request, 12, request.length));
        return reply((byte) 'f', target, 0);
    }

    /** Command 12: begins installing, as [4-11], the file sent under the upgrade's id [12-19]; refused when none was. */
    private synchronized byte[] install(byte[] request) {
        long target = java.nio.ByteBuffer.wrap(request).getLong(4);
        byte[] file = received.remove(java.nio.ByteBuffer.wrap(request).getLong(12));
        if (file == null) {
            return reply((byte) 'n', target, 1);
        }
        installed.computeIfAbsent(target, t -> new Vector()).add(file);
        installing.put(target, System.currentTimeMillis());
        return reply((byte) 'n', target, 0);
    }

    /** Command 26: installing until the install time has passed since it began, then installed. */
    private synchronized byte[] upgradeStatus(byte[] request) {
        long target = new UpgradeStatusMessage(request).getId();
        Long began = installing.get(target);
        if (began == null) {
            return UpgradeStatusMessage.reply(target, 1, "");
        }
        return UpgradeStatusMessage.reply(target, 0, System.currentTimeMillis() - began < INSTALL_MILLIS
            ? UpgradeStatusMessage.INSTALLING : UpgradeStatusMessage.INSTALLED);
    }

    /** Command 10: the id of the installer, this device's. */
    private byte[] installer(byte[] request) {
        return InstallerPacket.reply(new InstallerPacket(request).getId(), 0, id);
    }

    /** Command 20 with an UpgradeRequest2: takes the settings when it is the server named and has installed an upgrade. */
    private synchronized byte[] check(byte[] request) {
        UpgradeRequest2 r = new UpgradeRequest2(request, false);
        boolean ok = r.getId() == id && !installed.isEmpty();
        return UpgradeRequest2.reply(r.getId(), ok ? 0 : 1, ok ? r.getFields().size() : 0);
    }

    public static void main(String[] args) throws IOException {
        DeviceStub stub = new DeviceStub(SocketClient.port(SocketClient.DEVICE_PORT));
        System.out.println("device stand-in on port " + stub.getPort());
        stub.run();
    }
}
