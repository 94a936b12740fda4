/*
 * Runs the whole program against an IcBoxSimulador joined to it by a socat pseudo-terminal pair.
 * inicia builds the pair, starts the simulator on one end, saves a clsConfig naming the other end
 * and opens frmPrincipal. Most tests then drive that one window from the simulator side with
 * records and hook changes, and poll the event store, windows and saved config through espera. The
 * window, database, config and simulator are static and shared, so tests count events before
 * acting or filter by a number of their own rather than assume an empty store.
 */
package obterel;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.IcBoxSimulador;
import util.AppZip;
import util.AudioIcon;
import util.clsAvisoOnline;
import util.clsConfig;

/** The program against the device stand-in over a socat pseudo-terminal pair (needs a display). */
public class DispositivoTest {

    /**
     * The socat child process holds both pty ends open until termina destroys it.
     */
    static Process socat;
    static IcBoxSimulador sim;
    static frmPrincipal principal;
    static File pasta;

    @BeforeClass
    public static void inicia() throws Exception {
        pasta = Files.createTempDirectory("obterel").toFile();
        String pc = pasta + "/ttyIcBox", dispositivo = pasta + "/ttySim";
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + pc, "pty,raw,echo=0,link=" + dispositivo).start();
        // Waits up to five seconds (50 × 100 ms) for socat to create the device-side link, since
        // the simulator opens that path at once and would fail if it were missing.
        for (int i = 0; i < 50 && !new File(dispositivo).exists(); i++) Thread.sleep(100);
        // RXTX takes this property as the list of ports to offer, so the pty link can be opened by
        // name.
        System.setProperty("gnu.io.rxtx.SerialPorts", pc);
        sim = new IcBoxSimulador(dispositivo);
        // The simulator's reader starts before the window exists, so the commands the program
        // sends while starting get answers.
        sim.inicia();
        Main.path_raiz = pasta.getPath();
        new File(pasta, "temp").mkdir(); // the program makes temp under the working directory, IcBoxAudio writes under path_raiz
        // The config is written to disk before frmPrincipal is built, so the program reads the pty
        // port and the recording folder from it.
        clsConfig config = new clsConfig();
        config.setstrPortaSerial(pc);
        config.setCaminhoGravacao(pasta.getPath());
        config.Salvar();
        // invokeAndWait returns only once the constructor has run on the event thread, so
        // principal is set before any test starts.
        java.awt.EventQueue.invokeAndWait(() -> principal = new frmPrincipal());
    }

    @AfterClass
    public static void termina() {
        // The program's port is closed before socat goes, so its pty end is not yanked away while
        // still open.
        principal.getIcboxSerial().closeCOMPort();
        socat.destroy();
    }

    /**
     * Polls up to 100 times at 100 ms, about ten seconds, and returns a fresh evaluation, so a
     * condition met on the last sleep still counts.
     */
    static boolean espera(java.util.function.BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) Thread.sleep(100);
        return cond.getAsBoolean();
    }

    @Test
    public void iniciaOnlineERegistraChamadaRecebida() throws Exception {
        assertTrue(principal.getOnline());
        // The reply keeps its line ending because the version text is stored as the simulator sent
        // it.
        assertEquals("SIM 1.0\r\n", principal.getVersaoIcbox());
        int antes = principal.getBD().getEventos().size();
        sim.enviaRegistro("E", "I", "11987654321", "001");
        assertTrue(espera(() -> principal.getBD().getEventos().size() > antes));
        // The newest element is this record's event, because the size grew past antes after it was
        // sent.
        clsAvisoOnline ev = (clsAvisoOnline) principal.getBD().getEventos().lastElement();
        assertEquals("E", ev.Tipo);
        assertEquals("I", ev.TipoInformacao);
        assertEquals("(11)987654321", ev.Numero);
        assertTrue(espera(() -> java.util.Arrays.stream(java.awt.Window.getWindows()).anyMatch(j -> j instanceof frmEvento && j.isVisible())));
        assertEquals(java.util.List.of("987654321"), new clsConfig().lstRecebidas); // saved for the dial dialog's Recebidas
    }

    @Test
    public void discaPeloDispositivo() throws Exception {
        // Off hook makes the simulator answer @CG? with 1; it is put back on hook so later tests
        // start from the same state.
        sim.setNoGancho(false);
        principal.getIcboxSerial().dialNumber("11987654321");
        // ultimoDiscado holds the @CI argument, so this proves the digits reached the device
        // unchanged.
        assertTrue(espera(() -> "11987654321".equals(sim.ultimoDiscado)));
        sim.setNoGancho(true);
    }

    /**
     * Calls the listeners directly instead of posting to the event queue, so they run at once on
     * the calling thread.
     */
    static void tecla(javax.swing.JTextField campo, int tipo, int codigo) {
        java.awt.event.KeyEvent ev = new java.awt.event.KeyEvent(campo, tipo, System.currentTimeMillis(), 0, codigo, java.awt.event.KeyEvent.CHAR_UNDEFINED);
        for (java.awt.event.KeyListener l : campo.getKeyListeners()) {
            if (tipo == java.awt.event.KeyEvent.KEY_PRESSED) l.keyPressed(ev); else l.keyReleased(ev);
        }
    }

    @Test
    public void janelaDiscarRegistraInicioEFimDaMesmaLigacao() throws Exception {
        // invokeAndWait guarantees the frmDiscar window exists before the window list is searched.
        java.awt.EventQueue.invokeAndWait(() -> frmPrincipal.icConcept.discarNovo("33335555"));
        frmDiscar janela = (frmDiscar) java.util.Arrays.stream(java.awt.Window.getWindows()).filter(j -> j instanceof frmDiscar && j.isVisible()).findFirst().get();
        javax.swing.JTextField campo = busca(janela, javax.swing.JFormattedTextField.class).get(0);
        javax.swing.JButton botao = busca(janela, javax.swing.JButton.class).stream().filter(b -> "Discar".equals(b.getText())).findFirst().get();
        java.awt.EventQueue.invokeAndWait(() -> {
            assertTrue(botao.isEnabled());
            tecla(campo, java.awt.event.KeyEvent.KEY_PRESSED, java.awt.event.KeyEvent.VK_ENTER);
            tecla(campo, java.awt.event.KeyEvent.KEY_RELEASED, java.awt.event.KeyEvent.VK_ENTER);
            assertFalse(botao.isEnabled()); // no second dial while this one runs
        });
        sim.setNoGancho(false);
        // endsWith allows digits the program puts before the number when it dials.
        assertTrue(espera(() -> sim.ultimoDiscado.endsWith("33335555")));
        // Re-filters the shared store on each call, so only outgoing events for this number are
        // counted, whatever other tests recorded.
        java.util.function.Supplier<java.util.List<clsAvisoOnline>> saidas = () -> ((Vector<?>) principal.getBD().getEventos()).stream()
                .map(e -> (clsAvisoOnline) e).filter(e -> "S".equals(e.Tipo) && e.Numero.endsWith("33335555")).collect(java.util.stream.Collectors.toList());
        // The start event arrives while the handset is off hook; the second arrives only after
        // hang-up.
        assertTrue(espera(() -> saidas.get().size() == 1));
        sim.setNoGancho(true);
        assertTrue(espera(() -> saidas.get().size() == 2));
        clsAvisoOnline inicio = saidas.get().get(0), fim = saidas.get().get(1);
        assertEquals("I", inicio.TipoInformacao);
        assertEquals("D", fim.TipoInformacao);
        assertTrue(inicio.codigoLigacao > 0);
        assertEquals(inicio.codigoLigacao, fim.codigoLigacao);
    }

    @Test
    public void capturaSemRespostaDoDispositivoFalha() throws Exception {
        // With mudo set the simulator reads commands but answers none, and finally clears it so a
        // failed assertion doesn't silence later tests.
        sim.mudo = true;
        try {
            assertFalse(principal.getIcboxSerial().setAudioCaptureOn());
        } finally {
            sim.mudo = false;
        }
    }

    @Test
    public void copiaDeSegurancaExportaEImporta() throws Exception {
        // The archive and its restored copy stay inside the temporary folder.
        File zip = new File(pasta, "copia.sbb");
        AppZip exporta = new AppZip();
        // obterel.db and the db folder are relative paths, so both are taken from the working
        // directory.
        exporta.IncluirArquivo("obterel.db");
        assertTrue(exporta.Compactar("db", zip.getPath()));
        File destino = new File(pasta, "restaurado");
        assertTrue(new AppZip().Descompactar(zip.getPath(), destino.getPath() + File.separator));
        assertTrue(new File(destino, "obterel.db").isFile());
        assertTrue(new File(destino, "db/Icbox_db_file.script").isFile());
    }

    @Test
    public void gravaChamadaAtendidaEmWav() throws Exception {
        // Recording is turned on in the shared static config and turned off again at the end so
        // other tests don't record.
        frmPrincipal.config.setHabilitaGravacao(true);
        frmPrincipal.config.setGravaEntranteAuto(true);
        sim.setNoGancho(false);
        sim.enviaRegistro("E", "A", "11912345678", "001");
        // A record of kind A with the handset off hook must make the program take the recording
        // lock.
        assertTrue(espera(() -> principal.isGravacaLock()));
        // Two seconds let the simulator send about twenty 3200-byte tone blocks before hang-up
        // ends the stream with END_CAP.
        Thread.sleep(2000);
        sim.setNoGancho(true);
        File entrada = new File(pasta, "Entrada");
        // list() is null until the Entrada folder exists, hence the null check before the length.
        assertTrue(espera(() -> entrada.list() != null && entrada.list().length > 0));
        assertTrue(entrada.list()[0].endsWith(".wav"));
        frmPrincipal.config.setHabilitaGravacao(false);
    }

    @Test
    public void paradaManualDesligaACapturaDoDispositivo() throws Exception {
        frmPrincipal.config.setHabilitaGravacao(true);
        principal.getAudioIcon().setIcon(AudioIcon.HABILITADO);
        sim.setNoGancho(false);
        // The first click starts a manual recording and the second, after 1.5 s, stops it.
        java.awt.EventQueue.invokeAndWait(() -> principal.getbtGravacao().doClick());
        assertTrue(espera(() -> principal.isGravacaLock()));
        Thread.sleep(1500);
        java.awt.EventQueue.invokeAndWait(() -> principal.getbtGravacao().doClick());
        assertTrue(espera(() -> !principal.isGravacaLock()));
        assertFalse(sim.capturando); // the handset is still off hook: the device got @CC0
        // A later record still being stored shows the stop left the program free to process
        // events.
        sim.enviaRegistro("E", "D", "11987651234", "001");
        assertTrue(espera(() -> principal.getBD().getEventos().stream().anyMatch(e -> "(11)987651234".equals(((clsAvisoOnline) e).Numero))));
        sim.setNoGancho(true);
        frmPrincipal.config.setHabilitaGravacao(false);
    }

    /**
     * Depth-first, a container before its children, so indexes such as get(1) follow the layout
     * order.
     */
    static <T> java.util.List<T> busca(java.awt.Container c, Class<T> tipo) {
        java.util.List<T> achados = new java.util.ArrayList<>();
        for (java.awt.Component x : c.getComponents()) {
            if (tipo.isInstance(x)) achados.add(tipo.cast(x));
            if (x instanceof java.awt.Container) achados.addAll(busca((java.awt.Container) x, tipo));
        }
        return achados;
    }

    static void clica(java.awt.Container c, String texto) {
        // Takes the first button whose text matches exactly; get() throws when there is none.
        busca(c, javax.swing.JButton.class).stream().filter(b -> texto.equals(b.getText())).findFirst().get().doClick();
    }

    @Test
    public void agendaAdicionaContato() throws Exception {
        java.awt.EventQueue.invokeAndWait(() -> {
            // The window is built but never shown; its fields are filled in layout order: name,
            // DDD, number.
            obterel.agenda.frmAgenda agenda = new obterel.agenda.frmAgenda(principal, frmPrincipal.config, frmPrincipal.icConcept, false);
            java.util.List<javax.swing.JTextField> campos = busca(agenda, javax.swing.JTextField.class);
            campos.get(1).setText("Maria");
            campos.get(2).setText("21");
            campos.get(3).setText("912341234");
            clica(agenda, "Salvar");
            agenda.dispose();
        });
        assertEquals("Maria", principal.getBD().getContatoByNumeroTel("21", "912341234").Nome);
    }

    @Test
    public void configuracaoSalvaNoArquivoENoDispositivo() throws Exception {
        java.awt.EventQueue.invokeAndWait(() -> {
            frmConfig janela = new frmConfig(null, false, principal.getIcboxSerial(), frmPrincipal.config, frmPrincipal.icConcept);
            // The second combo is the RX level; its value is checked through the serial object
            // below.
            busca(janela, javax.swing.JComboBox.class).get(1).setSelectedItem(5);
            busca(janela, javax.swing.JTextField.class).get(0).setText("31");
            busca(janela, javax.swing.JCheckBox.class).subList(6, 9).forEach(c -> c.setSelected(true)); // copy number, with DDD, lines
            clica(janela, "Salvar");
        });
        // A new clsConfig reads the saved file, not the object held in memory.
        clsConfig salva = new clsConfig();
        assertEquals("31", salva.getstrDDD());
        assertTrue(salva.isHabilitaCopiaNroIdentificado() && salva.isHabilitaCopiaDDDIdentificado() && salva.MultiLinhas);
        assertEquals(5, principal.getIcboxSerial().getRXLevel());
    }

    @Test
    public void historicoListaEventos() throws Exception {
        int antes = principal.getBD().getEventos().size();
        sim.enviaRegistro("S", "I", "1133334444", "001");
        assertTrue(espera(() -> principal.getBD().getEventos().size() > antes));
        java.awt.EventQueue.invokeAndWait(() -> {
            frmLigacoes janela = new frmLigacoes(principal, false, frmPrincipal.icConcept, frmPrincipal.config);
            // The history table must hold one row for every stored event.
            assertEquals(principal.getBD().getEventos().size(), busca(janela, javax.swing.JTable.class).get(0).getRowCount());
            janela.dispose();
        });
    }
}
