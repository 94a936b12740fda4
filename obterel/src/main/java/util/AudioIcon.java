/*
 * State of the recorder button on the main window: disabled, enabled or recording. Going to
 * GRAVANDO locks the event reading through frmPrincipal.setGravacaLock and records the current
 * event through IcBoxAudio on its own thread; IcBoxAudio clears the lock and sets HABILITADO when
 * the capture ends. A click on the button starts a recording or ends the running one: it switches
 * the device's capture off (@CC0), and IcBoxAudio reads what is still sent up to the device's
 * END_CAP, so no audio is left for the event reading.
 */
package util;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

import obterel.frmPrincipal;

public class AudioIcon {

    final Logger logger = Logger.getLogger(AudioIcon.class);
    public static final int DESABILITADO = 0;
    public static final int HABILITADO = 1;
    public static final int GRAVANDO = 2;
    private static final String[] icones = {"/img/micDisabled52.png", "/img/micEnabled52.png", "/img/micRecording52.png"};

    private frmPrincipal principal;
    private IcBoxAudio audio = null;
    private clsAvisoOnline evento = null;
    private int estado = DESABILITADO;

    public AudioIcon(frmPrincipal principal) {
        this.principal = principal;
        if (principal != null) {
            principal.getbtGravacao().addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    if (estado == GRAVANDO) {
                        principal.getIcboxSerial().setAudioCaptureOff();
                    } else if (estado == HABILITADO) {
                        setIcon(GRAVANDO);
                    }
                }
            });
        }
    }

    public void setEvento(clsAvisoOnline evento) {
        this.evento = evento;
    }

    public void setIcon(int novo) {
        if (principal == null) {
            return;
        }
        if (novo == GRAVANDO && estado != GRAVANDO) {
            iniciaGravacao();
        }
        estado = novo;
        principal.getbtGravacao().setIcon(new ImageIcon(getClass().getResource(icones[novo])));
    }

    // grava o evento atual em <caminho de gravacao>/Entrada ou Saida
    private void iniciaGravacao() {
        principal.setGravacaLock(true);
        audio = new IcBoxAudio(principal);
        audio.setEvento(evento);
        String numero = evento == null ? "" : "_" + (evento.DDD == null ? "" : evento.DDD) + evento.Numero;
        audio.setNomeArquivo(new clsUtil().getAgoraNomeArquivo() + numero.replaceAll("[^0-9_]", ""));
        audio.setDuracao("");
        logger.info("Inicio gravacao");
        new Thread() {
            @Override
            public void run() {
                audio.threadCaptura();
            }
        }.start();
    }
}
