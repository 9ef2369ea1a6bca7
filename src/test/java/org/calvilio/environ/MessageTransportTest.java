/*
 * Tests the length-prefixed message transport between ClientConnection, ListenerConnection and
 * ServerConnection over loopback. Each test gets a fresh free port and a listening
 * ListenerConnection; a server side comes from accept and must be activated before use. Most
 * methods return false on success and true on failure, leaving a message in getErrorMessage, while
 * receive returns null on failure. Some tests write raw bytes to a plain Socket to test how
 * prefixes are parsed and how split or oversized messages are received.
 */
package org.calvilio.environ;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(30)
class MessageTransportTest {
    private final ListenerConnection listener = new ListenerConnection();
    private int port;

    // a port that was free a moment ago, on loopback
    static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @BeforeEach
    void listen() throws IOException {
        port = freePort();
        // open returns false on success.
        assertFalse(listener.open(port, 5000), listener::getErrorMessage);
    }

    @AfterEach
    void stopListening() {
        listener.close();
    }

    private ServerConnection accept() {
        ServerConnection server = listener.accept();
        assertEquals(ListenerConnection.OK, listener.getAcceptStatus());
        // The accepted connection is unusable until activate succeeds.
        assertFalse(server.activate(), server::getErrorMessage);
        return server;
    }

    private ClientConnection connect() {
        ClientConnection client = new ClientConnection();
        assertFalse(client.open("localhost", port), client::getErrorMessage);
        return client;
    }

    @Test
    void messagesAreExchangedAndClosed() {
        ClientConnection client = connect();
        ServerConnection server = accept();
        assertFalse(client.send("hello"));
        // An empty message goes through and arrives as "".
        assertFalse(client.send(""));
        assertFalse(client.send("world"));
        assertEquals("hello", server.receive());
        assertEquals("", server.receive());
        assertEquals("world", server.receive());
        assertFalse(server.send("reply"));
        assertEquals("reply", client.receive());

        assertFalse(client.close());
        // After the client closes, receive returns "" rather than null.
        assertEquals("", server.receive());
        assertFalse(server.close());
        // A second close fails and says why.
        assertTrue(server.close());
        assertEquals("closing socket: not open", server.getErrorMessage());
    }

    @Test
    void misuseIsReported() {
        ClientConnection idle = new ClientConnection();
        // send and receive on an unopened connection fail: send returns true and receive null.
        assertTrue(idle.send("x"));
        assertEquals("sending: connection not open", idle.getErrorMessage());
        assertNull(idle.receive());
        assertEquals("receiving: connection not open", idle.getErrorMessage());

        ClientConnection client = connect();
        // Opening an open connection is refused.
        assertTrue(client.open("localhost", port));
        assertEquals("opening socket: already open", client.getErrorMessage());
        client.close();
    }

    @Test
    void acceptTimesOut() {
        listener.close();
        // Reopened with a 200 ms timeout and no client, so accept returns null with TIMEOUT.
        assertFalse(listener.open(port, 200));
        assertNull(listener.accept());
        assertEquals(ListenerConnection.TIMEOUT, listener.getAcceptStatus());
        assertEquals("timeout signalled: 200 mS", listener.getErrorMessage());
    }

    @Test
    void aMalformedPrefixIsAnError() throws IOException {
        // a prefix that is not a number, and one with no separator after six digits
        for (String sent : new String[] { "x1:a", "1234567:a" }) {
            try (Socket raw = new Socket("localhost", port)) {
                ServerConnection server = accept();
                raw.getOutputStream().write(sent.getBytes());
                // Both are rejected: "x1" isn't a number, and after six digits no separator
                // follows.
                assertNull(server.receive());
                assertEquals("receiving: invalid message length prefix", server.getErrorMessage());
            }
        }
    }

    @Test
    void closeClosesTheSocketWhenAShutdownFails() throws IOException {
        Socket raw = new Socket("localhost", port);
        ServerConnection conn = new ServerConnection(raw);
        assertFalse(conn.activate());
        // conn shares raw, so shutting its output here makes close's own shutdown fail; close
        // reports the failure but still closes the socket.
        raw.shutdownOutput();
        assertTrue(conn.close());
        assertTrue(raw.isClosed());
        assertFalse(conn.isOpen());
    }

    @Test
    void textThatIsNotAsciiIsReceivedWhole() {
        ClientConnection client = connect();
        ServerConnection server = accept();
        client.send("caf\u00e9 \u00fcber");
        client.send("next");
        // The message and the one after it arrive whole, so sender and receiver count the
        // non-ASCII text alike.
        assertEquals("caf\u00e9 \u00fcber", server.receive());
        assertEquals("next", server.receive());
        client.close();
    }

    @Test
    void aMessageInPiecesIsReceivedWhole() throws IOException {
        try (Socket raw = new Socket("localhost", port)) {
            ServerConnection server = accept();
            OutputStream out = raw.getOutputStream();
            CompletableFuture<Void> peer = CompletableFuture.runAsync(() -> {
                try {
                    // The prefix 10 makes receive wait out the 300 ms pause for "world"; "3:end"
                    // in the same write is a second message.
                    out.write("10:hello".getBytes());
                    out.flush();
                    Wait.milliseconds(300);
                    out.write("world3:end".getBytes());
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            });
            assertEquals("helloworld", server.receive());
            assertEquals("end", server.receive());
            peer.join();
        }
    }

    @Test
    void aMessageWithASixDigitPrefixIsReceived() {
        ClientConnection client = connect();
        ServerConnection server = accept();
        String big = "x".repeat(150000);
        // 150000 needs a six-digit prefix; sending on another thread keeps a send that blocks
        // until the peer reads from stalling the test.
        CompletableFuture<Boolean> sent = CompletableFuture.supplyAsync(() -> client.send(big));
        assertEquals(big, server.receive());
        assertFalse(sent.join());
        client.close();
    }
}
