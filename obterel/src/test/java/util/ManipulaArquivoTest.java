/*
 * Checks that ManipulaArquivo's binary, text and recording saves return false on failure and leave
 * an existing file untouched.
 */
package util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Saving and recording files: a failed save says so and keeps what was there. */
public class ManipulaArquivoTest {

    @Test
    public void salvaArquivosEInformaFalhas() throws Exception {
        File pasta = Files.createTempDirectory("arquivos").toFile();
        ManipulaArquivo arquivo = new ManipulaArquivo();

        File bin = new File(pasta, "dados.bin");
        assertTrue(arquivo.SalvarArquivoBin(bin.getPath(), new byte[] {1, 2, 3, 4, 5, 6}));
        // Rewriting the same path with a shorter array replaces the whole file.
        assertTrue(arquivo.SalvarArquivoBin(bin.getPath(), new byte[] {9, 8}));
        assertArrayEquals(new byte[] {9, 8}, Files.readAllBytes(bin.toPath())); // nothing of the longer file is left
        // A parent folder that doesn't exist makes the save return false instead of throwing.
        assertFalse(arquivo.SalvarArquivoBin(new File(pasta, "falta/dados.bin").getPath(), new byte[] {1}));

        File texto = new File(pasta, "obterel.db");
        arquivo.setTexto("DDD = 11\r\n");
        assertTrue(arquivo.SalvarArquivo(texto.getPath()));
        // Null text must fail the save.
        arquivo.setTexto(null);
        assertFalse(arquivo.SalvarArquivo(texto.getPath()));
        assertEquals("DDD = 11\r\n", new String(Files.readAllBytes(texto.toPath()))); // the old file stays

        // The recording file cannot be created under a missing folder.
        arquivo.setNomeArquivo(new File(pasta, "falta/gravacao.raw").getPath());
        assertFalse(arquivo.criaArquivoGravacao());
    }
}
