/*
 * Backup of the program's data as a zip file: Compactar packs a folder and the files listed with
 * IncluirArquivo, all taken from the application path (clsUtil.getPath), and Descompactar
 * extracts a backup into a destination folder, keeping the entry paths.
 */
package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * The IncluirArquivo list stays on the instance across calls, so each Compactar adds those files
 * again.
 */
public class AppZip {

    final Logger logger = Logger.getLogger(AppZip.class);
    // arquivos avulsos que entram na copia junto com a pasta
    private List<String> arquivos = new ArrayList<>();

    /**
     * The name is taken relative to the application path. Adding the same name twice, or a name
     * that is also in the folder, makes putNextEntry throw a duplicate-entry ZipException, and
     * Compactar returns false.
     */
    public void IncluirArquivo(String arquivo) {
        arquivos.add(arquivo);
    }

    public boolean Compactar(String pasta, String arquivoZip) {
        File raiz = new File(new clsUtil().getPath());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(arquivoZip))) {
            // The list is copied so that the folder's files never join the arquivos list itself.
            List<String> lista = new ArrayList<>(arquivos);
            File[] conteudo = new File(raiz, pasta).listFiles();
            // A folder that is missing or cannot be listed returns false.
            if (conteudo == null) {
                return false;
            }
            // Only files directly inside the folder are taken. Subfolders are skipped.
            for (File f : conteudo) {
                if (f.isFile()) {
                    // Entry names use "/": folder "db" and file "a.dat" give the entry "db/a.dat".
                    lista.add(pasta + "/" + f.getName());
                }
            }
            for (String nome : lista) {
                File f = new File(raiz, nome);
                // Listed names that are not files are skipped without an error.
                if (f.isFile()) {
                    zip.putNextEntry(new ZipEntry(nome));
                    Files.copy(f.toPath(), zip);
                    zip.closeEntry();
                }
            }
            return true;
        } catch (IOException e) {
            logger.error("Compactar", e);
            return false;
        }
    }

    public boolean Descompactar(String arquivoZip, String destino) {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(arquivoZip))) {
            File pastaDestino = new File(destino);
            ZipEntry entrada;
            boolean algum = false;
            while ((entrada = zip.getNextEntry()) != null) {
                File f = new File(pastaDestino, entrada.getName());
                // Folder entries are skipped, because the folders are created from each file's
                // path below.
                if (entrada.isDirectory()) {
                    continue;
                }
                f.getParentFile().mkdirs();
                // The copy reads the current entry to its end and replaces any existing file.
                Files.copy(zip, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
                algum = true;
            }
            // The result is false when the zip holds no file entries, for example an empty zip.
            return algum;
        } catch (IOException e) {
            logger.error("Descompactar", e);
            return false;
        }
    }
}
