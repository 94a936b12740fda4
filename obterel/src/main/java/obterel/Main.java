/*
 * Start of the program: reads the optional "-path <folder>" argument into path_raiz, which
 * clsUtil.getPath and ManipulaArquivo.getWorkingPath prefer to the working directory, then builds
 * and shows the main window on the Swing thread.
 */
package obterel;

import util.Parametro;

public class Main {

    // pasta raiz da aplicacao; vazia usa o diretorio de trabalho
    public static String path_raiz = "";

    public static void main(String[] args) {
        if (Parametro.getCampoValor(args, "-path")) {
            path_raiz = Parametro.getValor(args);
        }
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new frmPrincipal().setVisible(true);
            }
        });
    }
}
