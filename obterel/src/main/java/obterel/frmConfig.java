/*
 * Settings dialog: the serial port of the device (opened and checked here), the device's RX level
 * and mode, DDD, outside line, operator, event popups, web URL and browser, clipboard capture,
 * copy of the identified number, several lines and recording. Salvar writes the fields into
 * clsConfig and saves it with clsConfig.Salvar().
 */
package obterel;

import icbox.IcBox;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

import util.clsConfig;
import util.clsICConcept;

/**
 * The fields are filled from config and from the device when the dialog is built. Only Salvar
 * writes them back, so Cancelar drops every edit except a port chosen through Conectar.
 */
public class frmConfig extends javax.swing.JDialog {

    final Logger logger = Logger.getLogger(frmConfig.class);
    private IcBox icbox;
    private clsConfig config;
    private clsICConcept icConcept;
    private JComboBox<Object> cbPorta;
    private JLabel lbStatus = new JLabel();
    /**
     * The selection matches icbox.getRXLevel() only when the device returns a level from 1 to 9.
     */
    private JComboBox<Integer> cbRXLevel = new JComboBox<>(new Integer[]{1, 2, 3, 4, 5, 6, 7, 8, 9});
    // 1=auto, 2=DTMF, 3=FSK
    private JComboBox<String> cbRXMode = new JComboBox<>(new String[]{"1 - Automático", "2 - DTMF", "3 - FSK"});
    private JTextField edtDDD = new JTextField(), edtLinhaExterna = new JTextField(), edtOperadora = new JTextField();
    private JCheckBox chkIdentificado = new JCheckBox(), chkAtendido = new JCheckBox(), chkEncerrado = new JCheckBox(), chkModal = new JCheckBox();
    private JTextField edtTamanhoEvento = new JTextField();
    private JCheckBox chkWeb = new JCheckBox();
    private JTextField edtURL = new JTextField(), edtNavegador = new JTextField();
    private JCheckBox chkCaptura = new JCheckBox(), chkCopiaNro = new JCheckBox(), chkCopiaDDD = new JCheckBox();
    private JTextField edtMinDigitos = new JTextField(), edtMaxDigitos = new JTextField();
    private JCheckBox chkGravacao = new JCheckBox(), chkEntranteAuto = new JCheckBox(), chkSainteAuto = new JCheckBox();
    private JTextField edtCaminhoGravacao = new JTextField(20);
    private JCheckBox chkMultiLinhas = new JCheckBox();

    public frmConfig(frmEvento parent, boolean modal, IcBox icbox, clsConfig config, clsICConcept icConcept) {
        super(parent, modal);
        this.icbox = icbox;
        this.config = config;
        this.icConcept = icConcept;
        setTitle("Configurações - ObteRel");
        // A saved port that is not in the list leaves the combo box on its first entry.
        cbPorta = new JComboBox<>(icbox.getPortList());
        cbPorta.setSelectedItem(config.getstrPortaSerial());
        JButton jbtConectar = new JButton("Conectar");
        jbtConectar.addActionListener(e -> conectar());
        JPanel campos = new JPanel(new GridLayout(0, 2));
        // The items are read in pairs onto a two-column grid: a String becomes a label, and
        // anything else is added as it is. The count must stay even, or every later label and
        // field moves to the wrong column. The Conectar button and the status label form one pair.
        Object[] itens = {"Porta serial", cbPorta, jbtConectar, lbStatus, "Nível RX", cbRXLevel, "Modo RX", cbRXMode,
            "DDD", edtDDD, "Linha externa", edtLinhaExterna, "Operadora", edtOperadora,
            "Evento identificado", chkIdentificado, "Evento atendido", chkAtendido, "Evento encerrado", chkEncerrado,
            "Evento sempre visível", chkModal, "Tamanho do evento", edtTamanhoEvento,
            "Abrir URL no navegador", chkWeb, "URL", edtURL, "Navegador", edtNavegador,
            "Capturar área de transferência", chkCaptura, "Mínimo de dígitos", edtMinDigitos, "Máximo de dígitos", edtMaxDigitos,
            "Copiar número identificado", chkCopiaNro, "Copiar com DDD", chkCopiaDDD, "Várias linhas", chkMultiLinhas,
            "Habilitar gravação", chkGravacao, "Gravar recebidas", chkEntranteAuto, "Gravar realizadas", chkSainteAuto,
            "Pasta de gravação", edtCaminhoGravacao};
        for (Object item : itens) {
            // Any item that is neither a String nor a JComponent throws ClassCastException here.
            campos.add(item instanceof String ? new JLabel((String) item) : (JComponent) item);
        }
        // The fields are filled before pack so that their contents count in the dialog size.
        carregaCampos();
        JButton jbtSalvar = new JButton("Salvar");
        JButton jbtCancelar = new JButton("Cancelar");
        jbtSalvar.addActionListener(e -> Salvar());
        jbtCancelar.addActionListener(e -> dispose());
        JPanel botoes = new JPanel();
        botoes.add(jbtSalvar);
        botoes.add(jbtCancelar);
        getContentPane().add(campos, java.awt.BorderLayout.CENTER);
        getContentPane().add(botoes, java.awt.BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(null);
    }

    private void carregaCampos() {
        // The RX combo boxes are read from the device only while it is connected. Otherwise they
        // keep their previous selection.
        lbStatus.setText(icbox.getIsConnected() ? "Conectado " + icbox.getVersionInfo().trim() : "Desconectado");
        if (icbox.getIsConnected()) {
            cbRXLevel.setSelectedItem(icbox.getRXLevel());
            // Modes 1 to 3 map to indexes 0 to 2, so mode 3 selects "3 - FSK". A reply of 0 or
            // less falls back to index 0.
            cbRXMode.setSelectedIndex(Math.max(0, icbox.getRXMode() - 1));
        }
        edtDDD.setText(config.getstrDDD());
        edtLinhaExterna.setText(config.getStrLinhaExterna());
        edtOperadora.setText(config.getStrOperadora());
        chkIdentificado.setSelected(config.isEventoIdentificado());
        chkAtendido.setSelected(config.isEventoAtendido());
        chkEncerrado.setSelected(config.isEventoEncerrado());
        chkModal.setSelected(config.isModalEvento());
        edtTamanhoEvento.setText(config.getTamanhoEvento());
        chkWeb.setSelected(config.isHabilitaWeb());
        edtURL.setText(config.getUrlGET());
        edtNavegador.setText(config.getPathNavegador());
        chkCaptura.setSelected(config.isCapturaClipboard());
        edtMinDigitos.setText(config.getMinDigitosCaptura());
        edtMaxDigitos.setText(config.getMaxDigitosCaptura());
        chkCopiaNro.setSelected(config.isHabilitaCopiaNroIdentificado());
        chkCopiaDDD.setSelected(config.isHabilitaCopiaDDDIdentificado());
        chkMultiLinhas.setSelected(config.MultiLinhas);
        chkGravacao.setSelected(config.isHabilitaGravacao());
        chkEntranteAuto.setSelected(config.isGravaEntranteAuto());
        chkSainteAuto.setSelected(config.isGravaSainteAuto());
        edtCaminhoGravacao.setText(config.getCaminhoGravacao());
    }

    // abre a porta escolhida e testa a conexao com o icbox
    private void conectar() {
        String porta = String.valueOf(cbPorta.getSelectedItem());
        // The current port is closed first, so a failed attempt leaves the device disconnected.
        icbox.closeCOMPort();
        // The status is checked only if the port opened. The port is saved only when both steps
        // succeed, so a failing port never replaces the saved one.
        if (icbox.openCOMPort(porta) && icbox.checkConnectionStatus()) {
            config.setstrPortaSerial(porta);
            // The port is saved at once, apart from Salvar, and stays saved even if the dialog is
            // later cancelled.
            config.Salvar();
            icConcept.getFrmPrincipal().setIcone("Online");
            logger.info("Conectado na porta " + porta);
        } else {
            icConcept.getFrmPrincipal().setIcone("Desconectado");
        }
        // The status label and RX fields are refreshed to match the new connection.
        carregaCampos();
    }

    public void Salvar() {
        // The RX values go to the device only while it is connected. Adding 1 to the index
        // reverses the mapping used in carregaCampos.
        if (icbox.getIsConnected()) {
            icbox.setRXLevel((Integer) cbRXLevel.getSelectedItem());
            icbox.setRXMode(cbRXMode.getSelectedIndex() + 1);
        }
        // Each text is trimmed and stored as a string without checks. frmEvento and EventCapture
        // parse the number fields and fall back to defaults when they are not numeric.
        config.setstrDDD(edtDDD.getText().trim());
        config.setStrLinhaExterna(edtLinhaExterna.getText().trim());
        config.setStrOperadora(edtOperadora.getText().trim());
        config.setEventoIdentificado(chkIdentificado.isSelected());
        config.setEventoAtendido(chkAtendido.isSelected());
        config.setEventoEncerrado(chkEncerrado.isSelected());
        config.setModalEvento(chkModal.isSelected());
        config.setTamanhoEvento(edtTamanhoEvento.getText().trim());
        config.setHabilitaWeb(chkWeb.isSelected());
        config.setUrlGET(edtURL.getText().trim());
        config.setPathNavegador(edtNavegador.getText().trim());
        config.setCapturaClipboard(chkCaptura.isSelected());
        config.setMinDigitosCaptura(edtMinDigitos.getText().trim());
        config.setMaxDigitosCaptura(edtMaxDigitos.getText().trim());
        config.setHabilitaCopiaNroIdentificado(chkCopiaNro.isSelected());
        config.setHabilitaCopiaDDDIdentificado(chkCopiaDDD.isSelected());
        // MultiLinhas is a public field, read and written directly rather than through a setter.
        config.MultiLinhas = chkMultiLinhas.isSelected();
        config.setHabilitaGravacao(chkGravacao.isSelected());
        config.setGravaEntranteAuto(chkEntranteAuto.isSelected());
        config.setGravaSainteAuto(chkSainteAuto.isSelected());
        config.setCaminhoGravacao(edtCaminhoGravacao.getText().trim());
        // The settings are saved before the recording folder is checked, and the dialog closes
        // last.
        config.Salvar();
        config.checkGravacaoDir();
        dispose();
    }
}
