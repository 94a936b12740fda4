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
import util.clsAvisoOnline;
import util.clsConfig;

/** The program against the device stand-in over a socat pseudo-terminal pair (needs a display). */
public class DispositivoTest {

    static Process socat;
    static IcBoxSimulador sim;
    static frmPrincipal principal;
    static File pasta;

    @BeforeClass
    public static void inicia() throws Exception {
        pasta = Files.createTempDirectory("obterel").toFile();
        String pc = pasta + "/ttyIcBox", dispositivo = pasta + "/ttySim";
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + pc, "pty,raw,echo=0,link=" + dispositivo).start();
        for (int i = 0; i < 50 && !new File(dispositivo).exists(); i++) Thread.sleep(100);
        System.setProperty("gnu.io.rxtx.SerialPorts", pc);
        sim = new IcBoxSimulador(dispositivo);
        sim.inicia();
        Main.path_raiz = pasta.getPath();
        new File(pasta, "temp").mkdir(); // the program makes temp under the working directory, IcBoxAudio writes under path_raiz
        clsConfig config = new clsConfig();
        config.setstrPortaSerial(pc);
        config.setCaminhoGravacao(pasta.getPath());
        config.setEventoIdentificado(false);
        config.Salvar();
        java.awt.EventQueue.invokeAndWait(() -> principal = new frmPrincipal());
    }

    @AfterClass
    public static void termina() {
        principal.getIcboxSerial().closeCOMPort();
        socat.destroy();
    }

    static boolean espera(java.util.function.BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) Thread.sleep(100);
        return cond.getAsBoolean();
    }

    @Test
    public void iniciaOnlineERegistraChamadaRecebida() throws Exception {
        assertTrue(principal.getOnline());
        assertEquals("SIM 1.0\r\n", principal.getVersaoIcbox());
        sim.enviaRegistro("E", "I", "11987654321", "001");
        assertTrue(espera(() -> principal.getBD().getEventos().size() > 0));
        clsAvisoOnline ev = (clsAvisoOnline) principal.getBD().getEventos().lastElement();
        assertEquals("E", ev.Tipo);
        assertEquals("I", ev.TipoInformacao);
        assertEquals("(11)987654321", ev.Numero);
    }

    @Test
    public void discaPeloDispositivo() throws Exception {
        sim.setNoGancho(false);
        principal.getIcboxSerial().dialNumber("11987654321");
        assertEquals("11987654321", sim.ultimoDiscado);
        sim.setNoGancho(true);
    }

    @Test
    public void copiaDeSegurancaExportaEImporta() throws Exception {
        File zip = new File(pasta, "copia.sbb");
        AppZip exporta = new AppZip();
        exporta.IncluirArquivo("obterel.db");
        assertTrue(exporta.Compactar("db", zip.getPath()));
        File destino = new File(pasta, "restaurado");
        assertTrue(new AppZip().Descompactar(zip.getPath(), destino.getPath() + File.separator));
        assertTrue(new File(destino, "obterel.db").isFile());
        assertTrue(new File(destino, "db/Icbox_db_file.script").isFile());
    }

    @Test
    public void gravaChamadaAtendidaEmWav() throws Exception {
        frmPrincipal.config.setHabilitaGravacao(true);
        frmPrincipal.config.setGravaEntranteAuto(true);
        sim.setNoGancho(false);
        sim.enviaRegistro("E", "A", "11912345678", "001");
        assertTrue(espera(() -> principal.isGravacaLock()));
        Thread.sleep(2000);
        sim.setNoGancho(true);
        File entrada = new File(pasta, "Entrada");
        assertTrue(espera(() -> entrada.list() != null && entrada.list().length > 0));
        assertTrue(entrada.list()[0].endsWith(".wav"));
        frmPrincipal.config.setHabilitaGravacao(false);
    }
}
