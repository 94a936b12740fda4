/*
 * Wraps java.io file operations for the rest of the program: it saves and loads whole files as
 * text or bytes, streams bytes into a recording file, prepares working directories, and copies or
 * renames files. The text and byte paths share the fields Texto, valores and NomeArquivo, so a
 * load fills a field that a getter or a later save reads. Recording keeps its own open handle:
 * criaArquivoGravacao opens it on NomeArquivo, the append overloads write to it, and
 * fechaArquivoGravacao closes it and can rename the result. Most methods catch their failures and
 * show them in a dialog, print them or log them rather than throwing.
 */
package util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.logging.Level;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import obterel.Main;

public class ManipulaArquivo {

    /**
     * Bytes last saved with SalvarArquivoBin or loaded with AbreArquivoBinario.
     */
    private byte[] valores;
    /**
     * Text written by SalvarArquivo and filled by AbreArquivo; set to an empty string when the
     * file to open does not exist.
     */
    private String Texto;
    private String NomeArquivo;
    /**
     * Handle kept open between criaArquivoGravacao and fechaArquivoGravacao; null when no
     * recording file is open.
     */
    private RandomAccessFile audioFile = null;
    final Logger logger = Logger.getLogger(ManipulaArquivo.class);

    public void setNomeArquivo(String vData) {
        NomeArquivo = vData;
    }

    public String getNomeArquivo() {
        return NomeArquivo;
    }

    public void setValores(byte[] valor) {
        valores = valor;
    }

    public byte[] getValores() {
        return valores;
    }

    public void setTexto(String pTexto) {
        Texto = pTexto;
    }

    public String getTexto() {
        return Texto;
    }

    /**
     * Writes the whole array from the start of pNome, opened in read-write mode so a missing file
     * is created and cut to the new length, and records the name and the array in the fields. An
     * empty name returns false at once without a dialog, and an exception while opening or writing
     * is logged and also returns false.
     */
    public boolean SalvarArquivoBin(String pNome, byte[] dados) {
        if (pNome.equals("")) {
            return false;
        }
        setNomeArquivo(pNome);
        File arquivoNome = new File(pNome);
        // A path such as a bare root has an empty last name component, which leads to the error
        // dialog instead of the write.
        if ((arquivoNome != null) && (!arquivoNome.getName().equals(""))) {
            try {
                RandomAccessFile file = new RandomAccessFile(arquivoNome, "rw");
                valores = dados;
                try {
                    file.write(dados);
                    file.setLength(dados.length);
                } finally {
                    file.close();
                }
                return true;
            } catch (Exception e) {
                logger.error("erro ao salvar " + pNome, e);
            }
        } else {
            JOptionPane.showMessageDialog(null, "Nome de Arquivo Inválido", "Nome de Arquivo Inválido", JOptionPane.ERROR_MESSAGE);
        }
        return false;
    }

    /**
     * Replaces the file with the bytes of Texto in the platform default charset. The delete comes
     * first because rw mode does not truncate, so bytes from a longer earlier file would otherwise
     * stay past the new end. NomeArquivo is left unchanged. Returns false, with the error logged,
     * when nothing was written.
     */
    public boolean SalvarArquivo(String pNome) {

        if (pNome.equals("")) {
            return false;
        }
        File arquivoNome = new File(pNome);
        if ((arquivoNome != null) && (!arquivoNome.getName().equals(""))) {

            try {
                // Texto must already be set, by setTexto or AbreArquivo; if it is null, the
                // exception this raises is caught by the handler below before the old file is
                // deleted.
                byte[] dados = Texto.getBytes();
                arquivoNome.delete();
                RandomAccessFile file = new RandomAccessFile(arquivoNome, "rw");
                try {
                    file.write(dados);
                } finally {
                    file.close();
                }
                return true;
            } catch (Exception e) {
                String msg = e.getMessage();
                logger.error("erro ao salvar " + pNome + ": " + msg, e);
            }
        } else {
            JOptionPane.showMessageDialog(null, "Nome de Arquivo Inválido", "Nome de Arquivo Inválido", JOptionPane.ERROR_MESSAGE);
        }
        return false;
    }

    /**
     * Saves Texto to the name last stored by setNomeArquivo, SalvarArquivoBin, ExisteArquivo or
     * one of the open methods.
     */
    public boolean SalvarArquivo() {
        return SalvarArquivo(NomeArquivo);
    }

    /**
     * Returns the bare entry names inside pasta, for files and subfolders alike, not full paths.
     */
    public String[] getArquivo(String pasta) {
        File file = new File(pasta);
        int arq = file.listFiles().length;
        return file.list();
    }

    /**
     * Also stores the checked name in NomeArquivo, so a following no-argument AbreArquivo or
     * SalvarArquivo acts on it.
     */
    public boolean ExisteArquivo(String arquivo) {
        setNomeArquivo(arquivo);
        File file = new File(getNomeArquivo());
        return (file.exists());
    }

    /**
     * Reads the whole file into Texto in one read, with the buffer sized by available(), which for
     * a freshly opened local file is its length. A missing file is not an error: Texto becomes
     * empty, so a later save starts from nothing. Other IO failures show a dialog and leave Texto
     * unchanged.
     */
    public void AbreArquivo(String pNome) {
        if (pNome.equals("")) {
            return;
        }
        setNomeArquivo(pNome);
        try {
            File file = new File(getNomeArquivo());
            if (!file.exists()) {
                Texto = "";
                return;
            }
            String textoEntrada = "";
            FileInputStream isTwo = new FileInputStream("" + file.getPath());
            DataInputStream dsTwo = new DataInputStream(isTwo);
            byte[] data = new byte[dsTwo.available()];
            dsTwo.read(data);
            // Bytes are decoded with the platform default charset, the same one SalvarArquivo
            // encodes with.
            textoEntrada = new String(data);
            setTexto(textoEntrada);
            dsTwo.close();
            isTwo.close();
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null, "File error: " + e.toString());
        }

    }

    /**
     * Same read as AbreArquivo, but it keeps the raw bytes in valores. There is no existence
     * check, so a missing file reaches the catch and shows the error dialog.
     */
    public void AbreArquivoBinario(String pNome) {
        if (pNome.equals("")) {
            return;
        }
        setNomeArquivo(pNome);
        try {
            File file = new File(getNomeArquivo());
            FileInputStream isTwo = new FileInputStream("" + file.getPath());
            DataInputStream dsTwo = new DataInputStream(isTwo);
            byte[] data = new byte[dsTwo.available()];
            dsTwo.read(data);
            valores = data;
            dsTwo.close();
            isTwo.close();
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null, "File error: " + e.toString());
        }
    }

    public void AbreArquivo() {
        AbreArquivo(NomeArquivo);
    }

    /**
     * Starts a recording by deleting any file at NomeArquivo and keeping a fresh handle in
     * audioFile, so setNomeArquivo must be called first. It returns false for a name with an
     * empty last component, and when opening throws: the exception is printed and audioFile is
     * cleared, so later appends report false.
     */
    public boolean criaArquivoGravacao() {
        boolean retorno = true;

        File arquivoNome = new File(NomeArquivo);

        if ((arquivoNome != null) && (!arquivoNome.getName().equals(""))) {

            try {
                arquivoNome.delete();
                audioFile = new RandomAccessFile(arquivoNome, "rw");

            } catch (Exception e) {
                e.printStackTrace();
                audioFile = null;
                retorno = false;
            }

        } else {
            JOptionPane.showMessageDialog(null, "Nome de Arquivo Invalido", "Nome de Arquivo Invalido", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return retorno;
    }

    /**
     * RandomAccessFile.write(int) stores only the low eight bits, so append(0x1FF) writes the
     * single byte 0xFF. Returns false when no recording file is open or the write fails; a write
     * error is also printed.
     */
    public boolean append(int valor) {
        try {
            if (audioFile == null) {
                return false;
            }

            audioFile.write(valor);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Writes the array at the current position, after the bytes from earlier appends. Returns
     * false, as append(int) does, when no recording file is open or the write fails.
     */
    public boolean append(byte[] array) {
        try {
            if (audioFile == null) {
                return false;
            }
            audioFile.write(array);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Ends a recording. It closes the handle and clears it, so a later append(int) reports false.
     * Unless novoNome is empty, it then renames the file at NomeArquivo. The rename result is not
     * checked, and NomeArquivo keeps the old name.
     */
    public boolean fechaArquivoGravacao(String novoNome) {
        boolean retorno = true;
        try {
            if (audioFile != null) {
                audioFile.close();
                audioFile = null;
            }
            if (!novoNome.equals("")) {
                File oldFile = new File(NomeArquivo);
                oldFile.renameTo(new File(novoNome));

            }

        } catch (IOException e) {
            e.printStackTrace();

            return false;
        }

        return retorno;
    }

    /**
     * Prepares the working folders: a temp folder under the current directory, emptied if it
     * already exists, plus Entrada and Saida folders under the configured recording path when that
     * path is set. Any exception is logged and makes the result false.
     */
    public boolean checkWorkDirs(clsConfig config) {

        boolean retorno = true;
        File tempDir = null;

        try {
            String caminhoAplicacao = new File(".").getCanonicalPath();

            tempDir = new File(caminhoAplicacao + File.separator + "temp");
            if (tempDir.exists() == false) {
                tempDir.mkdir();
                logger.info("diretorio temporário criado com sucesso em :" + caminhoAplicacao);

            } else {
                File[] lista = tempDir.listFiles();
                logger.info("Deletando " + lista.length + " arquivos do diretorio temporario");
                for (int f = 0; f < lista.length; f++) {
                    // File.delete removes only plain files and empty folders, so a non-empty
                    // subfolder stays.
                    lista[f].delete();
               
                }
                logger.info("Fim deleção");
            }

            // When the recording path is empty, Entrada and Saida are not created.
            if (!config.getCaminhoGravacao().equals("")) {

                File entradaDir = new File(config.getCaminhoGravacao() + File.separator + "Entrada");

                if (entradaDir.exists() == false) {
                    entradaDir.mkdir();
                    logger.info("diretorio de entrada criado");

                }
                File saidaDir = new File(config.getCaminhoGravacao() + File.separator + "Saida");

                if (saidaDir.exists() == false) {
                    saidaDir.mkdir();
                    logger.info("diretorio de saida criado");

                }

            }

        } catch (Exception e) {
            logger.error(e);
           return false;
        }

        return retorno;
    }

    /**
     * Prefers the root path set in Main and falls back to the canonical current directory; returns
     * an empty string if that lookup throws.
     */
    public String getWorkingPath() {
        try {

            if (!Main.path_raiz.isEmpty()) {
                return Main.path_raiz;
            } else {
                return new File(".").getCanonicalPath();
            }
        } catch (IOException ex) {
            java.util.logging.Logger.getLogger(ManipulaArquivo.class.getName()).log(Level.SEVERE, null, ex);
        }
        return "";
    }

    /**
     * Moves a file to a new location.
     *
     * @param source The file to move
     * @param dest The new file path
     */
    public void renomear(String source, String dest) {
        // The outcome of renameTo is only printed, so the caller cannot tell whether the move
        // happened.
        try {
            File afile = new File(source);

            if (afile.renameTo(new File(dest))) {
                System.out.println("File is moved successful!");
            } else {
                System.out.println("File is failed to move!");
            }

        } catch (Exception e) {

        }
    }

    /**
     * Copies through file channels. The destination is created when absent, and opening it with
     * FileOutputStream truncates any existing content.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        if (!destFile.exists()) {
            destFile.createNewFile();
        }
        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            long count = 0;
            // transferFrom may move fewer bytes than asked, so the loop after this adds each
            // result to count and requests the rest from that offset until count reaches size. For
            // a 10-byte source whose first call moves 6, the second call requests 4 from offset 6.
            // An empty source stops after one call, since 0 is not below 0.
            long size = source.size();
            while ((count += destination.transferFrom(source, count, size - count)) < size);
        } finally {
            // Both channels are closed even when the copy throws, and the exception still reaches
            // the caller.
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

}
