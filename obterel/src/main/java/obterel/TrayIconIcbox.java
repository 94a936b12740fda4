/*
 * Icon of the program in the system tray. mensagemAtivo shows the notice for closing (0) or
 * minimising (1) to the tray; a click on the icon shows the hidden main window again.
 */
package obterel;

import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import org.apache.log4j.Logger;

public class TrayIconIcbox {

    final Logger logger = Logger.getLogger(TrayIconIcbox.class);
    private TrayIcon trayIcon;

    public TrayIconIcbox(final frmPrincipal principal) {
        trayIcon = new TrayIcon(new ImageIcon(getClass().getResource("/img/icon_216.png")).getImage(), "ObteRel");
        trayIcon.setImageAutoSize(true);
        trayIcon.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                principal.setVisible(true);
                principal.setExtendedState(JFrame.NORMAL);
                principal.toFront();
            }
        });
        try {
            SystemTray.getSystemTray().add(trayIcon);
        } catch (Exception e) {
            logger.error("TrayIcon could not be added.", e);
        }
    }

    public void mensagemAtivo(int tipo) {
        if (tipo == 0) {
            trayIcon.displayMessage("ObteRel", "O ObteRel continua em execução na bandeja.\nClique no ícone para abrir.", TrayIcon.MessageType.INFO);
        } else {
            trayIcon.displayMessage("ObteRel", "O ObteRel foi minimizado para a bandeja.\nClique no ícone para abrir.", TrayIcon.MessageType.INFO);
        }
    }
}
