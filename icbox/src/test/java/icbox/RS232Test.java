/*
 * Tests that bytes a device thread writes into serial.bufferSaida while the main thread keeps
 * calling getBufferByte(47, 50) all come back, in order. After the writer ends, getBufferAudio
 * takes whatever is left, and the test checks both the total count and the value of every byte.
 */
package icbox;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class RS232Test {

    /** Bytes that the device sends while records are cut from the receive buffer are all kept, in order. */
    @Test
    public void leituraNaoPerdeBytesQueChegamDuranteOCorte() throws Exception {
        RS232 serial = new RS232();
        int total = 100000;
        Thread dispositivo = new Thread(() -> {
            for (int i = 0; i < total; i += 5) {
                // For a chunk starting at i, the bytes are 1+i%100 to 5+i%100. i%100 is at most
                // 95, so byte j is always 1 + j%100; for example, i=95 writes 96 to 100.
                serial.bufferSaida.write(new byte[] {(byte) (1 + i % 100), (byte) (2 + i % 100), (byte) (3 + i % 100), (byte) (4 + i % 100), (byte) (5 + i % 100)}, 0, 5);
                // The pause spreads the writes out, so they interleave with the cuts made by the
                // reading loop.
                java.util.concurrent.locks.LockSupport.parkNanos(20000);
            }
        });
        dispositivo.start();
        ByteArrayOutputStream lidos = new ByteArrayOutputStream();
        // Reading goes on while the writer runs, or while at least 47 bytes still wait.
        while (dispositivo.isAlive() || serial.bufferSaida.size() >= 47)
            lidos.write(serial.getBufferByte(47, 50));
        lidos.write(serial.getBufferAudio());
        byte[] b = lidos.toByteArray();
        assertEquals(total, b.length);
        for (int i = 0; i < total; i++)
            assertEquals(1 + i % 100, b[i]);
    }
}
