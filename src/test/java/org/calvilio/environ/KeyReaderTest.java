/*
 * Tests KeyReader against a ClientConnection on a free port. KeyReader.open waits for a client up
 * to its timeout, so connect runs it on another thread and retries the client until it gets in.
 * Keys arrive one at a time through getChar, sendAck sends the received buffer back to the client
 * once, and a closed client shows as EOF. A failed open leaves an error that a later close and
 * open clear.
 */
package org.calvilio.environ;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(30)
class KeyReaderTest {
    /**
     * JUnit makes a new test instance for each test, so every test gets a fresh KeyReader.
     */
    private final KeyReader keys = new KeyReader();
    private int port;

    @BeforeEach
    void choosePort() throws IOException {
        port = MessageTransportTest.freePort();
    }

    // opens the KeyReader and connects a client to it once it listens
    private ClientConnection connect() {
        CompletableFuture<Void> opened = CompletableFuture.runAsync(() -> keys.open(port, 5000));
        ClientConnection client = new ClientConnection();
        // client.open returns true on failure, so this retries up to 200 times, about 4 s in all,
        // while the listener starts.
        for (int i = 0; i < 200 && client.open(port); i++)
            Wait.milliseconds(20);
        // Waits for open to finish before checking that it became ready.
        opened.join();
        assertTrue(keys.isReady(), keys::getErrorMessage);
        return client;
    }

    @Test
    void keysArriveInOrderAndAreAcknowledged() {
        ClientConnection client = connect();
        client.send("ab");
        assertEquals('a', keys.getChar());
        assertEquals('b', keys.getChar());
        keys.sendAck();
        // The acknowledgement carries the buffer back, so the client receives exactly what it
        // sent.
        assertEquals("ab", client.receive());
        client.close();
        // Once the client closes, getChar returns EOF and the reader is no longer ready.
        assertEquals(KeyReader.EOF, keys.getChar());
        assertFalse(keys.isReady());
        keys.close();
    }

    @Test
    void eachBufferIsAcknowledgedOnce() {
        ClientConnection client = connect();
        client.send("abc");
        // the loop of the class doc: the acknowledgement follows each character
        for (char c : "abc".toCharArray()) {
            assertEquals(c, keys.getChar());
            keys.sendAck();
        }
        // Three acknowledgements for one buffer still deliver "abc" only once.
        assertEquals("abc", client.receive());
        client.send("de");
        assertEquals('d', keys.getChar());
        // One acknowledgement after only 'd' is read still returns the whole "de" buffer.
        keys.sendAck();
        assertEquals("de", client.receive());
        client.close();
        keys.close();
    }

    @Test
    void anOpenAfterATimeoutBecomesReady() {
        // No client connects, so open gives up after 300 ms with an error.
        keys.open(port, 300);
        assertTrue(keys.error());
        assertEquals("timeout signalled: 300 mS", keys.getErrorMessage());
        keys.close();

        ClientConnection client = connect();
        assertFalse(keys.error());
        client.send("k");
        assertEquals('k', keys.getChar());
        client.close();
        keys.close();
    }
}
