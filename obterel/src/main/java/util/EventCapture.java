/*
 * Clipboard capture: while config.isCapturaClipboard() is on, watches the system clipboard, and a
 * newly copied text that is a phone number with between getMinDigitosCaptura and
 * getMaxDigitosCaptura digits is offered for dialling through icConcept.discarNovo.
 */
package util;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;

import org.apache.log4j.Logger;

import obterel.frmPrincipal;

/**
 * The capture runs on whichever thread calls EventCaptureLoop.
 */
public class EventCapture {

    final Logger logger = Logger.getLogger(EventCapture.class);
    private frmPrincipal principal;
    private clsUtil util = new clsUtil();

    public EventCapture(frmPrincipal principal) {
        this.principal = principal;
    }

    /**
     * The loop blocks the calling thread and reads the clipboard every 500 ms. Turning the setting
     * off ends the loop within one poll.
     */
    public void EventCaptureLoop() {
        // The text already on the clipboard at the start is taken as seen, so it is never offered.
        String anterior = leClipboard();
        while (principal.getConfig().isCapturaClipboard()) {
            util.delay_ms(500);
            String texto = leClipboard();
            // Only a change counts, so copying the same number twice in a row offers it once.
            if (texto.equals(anterior)) {
                continue;
            }
            anterior = texto;
            final String numero = util.LimpaStrFone(texto.trim());
            if (numeroValido(numero)) {
                logger.info("Numero capturado: " + numero);
                // Dialling is handed to the Swing thread, because discarNovo works with windows.
                java.awt.EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        principal.geticConcept().discarNovo(numero);
                    }
                });
            }
        }
        logger.info("Fim ThreadCapture");
    }

    private boolean numeroValido(String numero) {
        clsConfig config = principal.getConfig();
        // Limits that are not numeric fall back to 1 and Integer.MAX_VALUE. A minimum of "8" with
        // an empty maximum accepts 8 or more digits.
        int min = util.isNumeric(config.getMinDigitosCaptura()) ? Integer.parseInt(config.getMinDigitosCaptura()) : 1;
        int max = util.isNumeric(config.getMaxDigitosCaptura()) ? Integer.parseInt(config.getMaxDigitosCaptura()) : Integer.MAX_VALUE;
        return util.isNumeric(numero) && numero.length() >= min && numero.length() <= max;
    }

    private String leClipboard() {
        try {
            Object dado = Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
            return dado == null ? "" : dado.toString();
        } catch (Exception e) {
            // Any failure, such as non-text content, is read as an empty text.
            return "";
        }
    }
}
