/*
 * STAND-IN for the IcBox caller-ID / recording device (not the real hardware). It opens one end
 * of a serial pseudo-terminal pair (socat) and answers the commands icbox.IcBoxCommand sends:
 * @CX handshake, @CV version, @CG? hook state, @CN/@CM RX level and mode, @CS id, @CI dial and
 * @CC audio capture (a tone streamed until @CC0 or the handset goes on hook, then END_CAP).
 * Lines typed on standard input drive it:
 *   E|S I|P|A|D <number> [line]   sends a 47-character caller-ID record
 *   fora / gancho                 handset off hook / on hook
 */
package stubs;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class IcBoxSimulador {

    private final InputStream entrada;
    private final OutputStream saida;
    private volatile boolean noGancho = true;
    public volatile boolean capturando = false;
    private int nivelRX = 3;
    private int modoRX = 1;
    private String id = "001";
    public volatile String ultimoDiscado = "";
    /** Set true, the device reads commands but answers none of them. */
    public volatile boolean mudo = false;

    public IcBoxSimulador(String porta) throws IOException {
        entrada = new FileInputStream(porta);
        saida = new FileOutputStream(porta);
    }

    public void inicia() {
        Thread leitura = new Thread(this::leComandos);
        leitura.setDaemon(true);
        leitura.start();
    }

    public void setNoGancho(boolean noGancho) {
        this.noGancho = noGancho;
    }

    private void leComandos() {
        StringBuilder linha = new StringBuilder();
        try {
            int b;
            while ((b = entrada.read()) != -1) {
                if (b == '\n') {
                    responde(linha.toString().trim());
                    linha.setLength(0);
                } else {
                    linha.append((char) b);
                }
            }
        } catch (IOException e) {
            System.err.println("simulador: " + e);
        }
    }

    private synchronized void envia(String texto) throws IOException {
        envia(texto.getBytes("ISO-8859-1"));
    }

    private synchronized void envia(byte[] dados) throws IOException {
        saida.write(dados);
        saida.flush();
    }

    private void responde(String cmd) throws IOException {
        System.out.println("<< " + cmd);
        if (mudo || !cmd.startsWith("@C") || cmd.length() < 3) {
            return;
        }
        String arg = cmd.substring(3);
        switch (cmd.charAt(2)) {
            case 'X': envia("F\r\n"); break;
            case 'V': envia("SIM 1.0\r\n"); break;
            case 'G': envia(noGancho ? "0\r\n" : "1\r\n"); break;
            case 'N':
                if (arg.equals("?")) envia(nivelRX + "\r\n"); else { nivelRX = Integer.parseInt(arg); envia("F\r\n"); }
                break;
            case 'M':
                if (arg.equals("?")) envia(modoRX + "\r\n"); else { modoRX = Integer.parseInt(arg); envia("F\r\n"); }
                break;
            case 'S':
                if (arg.equals("?")) envia(id + "\r\n"); else { id = arg; envia("F\r\n"); }
                break;
            case 'I': ultimoDiscado = arg; envia("F\r\n"); break;
            case 'C':
                envia("F\r\n");
                capturando = !arg.equals("0");
                if (capturando) {
                    new Thread(this::enviaAudio).start();
                }
                break;
            default: envia("E\r\n");
        }
    }

    // tom de 400 Hz em amostras de 12 bits (dois bytes, o mais alto primeiro), 16000 por segundo
    private void enviaAudio() {
        try {
            int n = 0;
            while (capturando && !noGancho) {
                byte[] bloco = new byte[3200];
                for (int i = 0; i < bloco.length; i += 2, n++) {
                    int v = 2048 + (int) (800 * Math.sin(2 * Math.PI * 400 * n / 16000.0));
                    bloco[i] = (byte) (v >> 8);
                    bloco[i + 1] = (byte) v;
                }
                envia(bloco);
                Thread.sleep(100);
            }
            capturando = false;
            envia("END_CAP\r\n");
        } catch (Exception e) {
            System.err.println("simulador: " + e);
        }
    }

    /** Monta o registro de 47 caracteres: numero alinhado a direita ate a posicao 22, direcao,
     * linha, hora e data (zeradas: o simulador nao tem relogio, o programa usa a hora atual),
     * tipo, duracao mmss e tempo de atendimento. */
    public void enviaRegistro(String direcao, String tipo, String numero, String linha) throws IOException {
        String registro = String.format("%22s%s%3s%s%s%s%s", numero, direcao, linha, "000000000000", tipo, "0000", "00");
        envia(String.format("%-45s\r\n", registro));
    }

    public static void main(String[] args) throws IOException {
        IcBoxSimulador sim = new IcBoxSimulador(args[0]);
        sim.inicia();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String linha;
        while ((linha = in.readLine()) != null) {
            String[] p = linha.trim().split("\\s+");
            if (p[0].equals("fora") || p[0].equals("gancho")) {
                sim.setNoGancho(p[0].equals("gancho"));
            } else if (p.length >= 3) {
                sim.enviaRegistro(p[0], p[1], p[2], p.length > 3 ? p[3] : "001");
            } else if (!p[0].isEmpty()) {
                System.out.println("uso: E|S I|P|A|D <numero> [linha] | fora | gancho");
            }
        }
    }
}
