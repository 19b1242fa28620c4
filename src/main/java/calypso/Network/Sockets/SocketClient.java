/*
 * Offers two ways to talk to a device. send opens a socket for one exchange and closes it
 * afterwards. open, configure and exchange instead reuse a field socket that the caller keeps and
 * closes. Both paths go through the static exchange, which connects with a timeout, writes the
 * type and the length-prefixed data, and reads one length-prefixed reply.
 */
package calypso.Network.Sockets;

import calypso.Network.NetworkException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The program's TCP client for its devices. On the wire a request is its type (int), its length
 * (int) and its bytes; the reply is its length (int) and its bytes. The devices' port, 9734, is
 * taken from the system property calypso.device.port when set, so a run can point it at a
 * stand-in on this machine.
 */
public class SocketClient {

    public static final int DEVICE_PORT = 9734;

    /** Sends one request and returns the reply, or null when the device closed without one. */
    public byte[] send(int type, byte[] data, int timeoutMs, String host, int port) throws NetworkException {
        // try-with-resources closes this socket once the reply is read or a failure occurs, so
        // unlike the instance exchange nothing stays open.
        try (Socket socket = new Socket()) {
            return exchange(socket, type, data, timeoutMs, host, port);
        } catch (IOException e) {
            throw new NetworkException(host + ":" + port + " " + e);
        }
    }

    /**
     * Shared by open, configure, exchange and getSocket. open must run before configure and the
     * instance exchange, because a socket handed in through setSocket has already connected and
     * cannot connect again.
     */
    private Socket socket;

    /** Hands in the connection of an earlier exchange. */
    public void setSocket(Socket socket) {
        this.socket = socket;
    }

    /** The connection of the last exchange, left open for the caller to close. */
    public Socket getSocket() {
        return socket;
    }

    /** Makes a new connection for the next exchange; one handed in has carried its request and is closed. */
    public void open() throws NetworkException {
        try {
            // A java.net.Socket cannot reconnect after it has connected, so the old socket is
            // closed and replaced before the next exchange.
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            throw new NetworkException(e.toString());
        }
        socket = new Socket();
    }

    /** Sends small requests at once. */
    public void configure() throws NetworkException {
        try {
            socket.setTcpNoDelay(true);
        } catch (IOException e) {
            throw new NetworkException(e.toString());
        }
    }

    /** Like send, over the connection made by open, which stays open. */
    public byte[] exchange(int type, byte[] data, int timeoutMs, String host, int port) throws NetworkException {
        try {
            return exchange(socket, type, data, timeoutMs, host, port);
        } catch (IOException e) {
            throw new NetworkException(host + ":" + port + " " + e);
        }
    }

    private static byte[] exchange(Socket socket, int type, byte[] data, int timeoutMs, String host, int port) throws IOException {
        socket.connect(new InetSocketAddress(host, port(port)), timeoutMs);
        // The same timeout bounds the connect and every later blocking read, so a silent device
        // raises SocketTimeoutException, which the callers report as NetworkException.
        socket.setSoTimeout(timeoutMs);
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        out.writeInt(type);
        writeBlock(out, data);
        return readBlock(new DataInputStream(socket.getInputStream()));
    }

    /** The port to use for the given one: the devices' port may be pointed elsewhere. */
    public static int port(int port) {
        // Only the devices' port is redirected: with the property set to 19734, port 9734 becomes
        // 19734, while every other port passes through unchanged.
        return port == DEVICE_PORT ? Integer.getInteger("calypso.device.port", DEVICE_PORT) : port;
    }

    /** Reads a length and that many bytes; null at the end of the stream. */
    public static byte[] readBlock(DataInputStream in) throws IOException {
        int length;
        try {
            length = in.readInt();
        } catch (EOFException e) {
            // End of stream before any length bytes means the device closed without replying. An
            // end inside the data still throws EOFException from readFully.
            return null;
        }
        byte[] data = new byte[length];
        in.readFully(data);
        return data;
    }

    public static void writeBlock(DataOutputStream out, byte[] data) throws IOException {
        out.writeInt(data.length);
        out.write(data);
        out.flush();
    }
}
