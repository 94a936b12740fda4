/*
 * Global hot keys through JIntellitype (Windows only; elsewhere getInstance throws and
 * frmPrincipal.initIntellitype logs it): registers the ids frmPrincipal names, WINDOWS_A opens
 * the contacts on the search and the other keys open the dial dialog.
 */
package util;

import com.melloware.jintellitype.HotkeyListener;
import com.melloware.jintellitype.JIntellitype;

import obterel.frmPrincipal;

import static obterel.frmPrincipal.*;

public class HotKeyHandler implements HotkeyListener {

    private frmPrincipal principal;

    public HotKeyHandler(frmPrincipal principal) {
        this.principal = principal;
        JIntellitype jit = JIntellitype.getInstance();
        jit.registerHotKey(WINDOWS_A, JIntellitype.MOD_WIN, 'A');
        jit.registerHotKey(ALT_SHIFT_B, JIntellitype.MOD_ALT + JIntellitype.MOD_SHIFT, 'B');
        jit.registerHotKey(CTRL_SHIFT_C, JIntellitype.MOD_CONTROL + JIntellitype.MOD_SHIFT, 'C');
        jit.registerHotKey(PRINT_SCREEN, 0, 44);
        jit.registerHotKey(F11, 0, 122);
        jit.registerHotKey(F12, 0, 123);
    }

    public void onHotKey(final int id) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                if (id == WINDOWS_A) {
                    principal.openAgenda(true);
                } else if (id >= ALT_SHIFT_B && id <= F12) {
                    principal.geticConcept().discarNovo("");
                }
            }
        });
    }
}
