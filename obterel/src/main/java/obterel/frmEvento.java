/*
 * Popup shown by clsICConcept.EventoAvisoOnline for each call event: kind, number, contact name,
 * date and time and duration, in a font sized by config.getTamanhoEvento(). From it the user can
 * call back through frmDiscar, add an unknown caller to the contacts, or close it.
 */
package obterel;

import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

import util.clsAvisoOnline;
import util.clsConfig;
import util.clsContato;
import util.clsICConcept;

/**
 * A single call event, shown with the data that clsICConcept passes in. The fields below keep what
 * the buttons need after the dialog is built.
 */
public class frmEvento extends javax.swing.JDialog {

    final Logger logger = Logger.getLogger(frmEvento.class);
    private clsICConcept icConcept;
    private clsAvisoOnline evento;
    private clsContato contato;
    private String ddd;
    private String numero;
    private JButton jbtRetornar = new JButton("Retornar");
    private JButton jbtAdicionar = new JButton("Adicionar contato");
    private JButton jbtFechar = new JButton("Fechar");

    public frmEvento(clsICConcept icConcept, clsAvisoOnline evento, String tipo, String tipoInformacao, String numero,
            String ddd, String dataHora, String duracao, int categoria, clsContato contato, clsConfig config) {
        this.icConcept = icConcept;
        this.evento = evento;
        this.contato = contato;
        this.ddd = ddd;
        this.numero = numero;
        // "S" gives the title for an outgoing call. Any other value, including null, gives the
        // title for an incoming call.
        setTitle(("S".equals(tipo) ? "Ligação realizada" : "Ligação recebida") + " - ObteRel");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        String nome = (contato == null || contato.Nome.isEmpty()) ? "Desconhecido" : contato.Nome;
        // The font size is 12 + 4 × the configured size, so "2" gives 20 points. Empty or
        // non-digit text counts as 1, which gives 16 points.
        int fonte = 12 + 4 * (config.getTamanhoEvento().matches("[0-9]+") ? Integer.parseInt(config.getTamanhoEvento()) : 1);
        JPanel dados = new JPanel(new GridLayout(0, 1));
        // Five lines in order: event description, (DDD) number, name, date and time, duration.
        String[] linhas = {getDescricao(tipoInformacao), "(" + ddd + ") " + numero, nome, dataHora, "Duração: " + duracao};
        for (String linha : linhas) {
            JLabel lb = new JLabel(linha);
            lb.setFont(new Font("Tahoma", Font.PLAIN, fonte));
            dados.add(lb);
        }
        JPanel botoes = new JPanel();
        botoes.add(jbtRetornar);
        // so quem nao esta na agenda pode ser adicionado
        if (contato == null || contato.codigo == 0) {
            botoes.add(jbtAdicionar);
        }
        botoes.add(jbtFechar);
        // The listener is attached even when the button is left out of the panel.
        jbtRetornar.addActionListener(e -> retornar());
        jbtAdicionar.addActionListener(e -> adicionarContato());
        jbtFechar.addActionListener(e -> dispose());
        getContentPane().add(dados, java.awt.BorderLayout.CENTER);
        getContentPane().add(botoes, java.awt.BorderLayout.SOUTH);
        pack();
    }

    private String getDescricao(String tipoInformacao) {
        switch (tipoInformacao) {
            case "I": return "Chamada identificada";
            case "P": return "Chamada privada";
            case "A": return "Chamada atendida";
            case "D": return "Chamada encerrada";
            default: return tipoInformacao;
        }
    }

    private void retornar() {
        // The popup closes before the call back starts.
        dispose();
        // evento.Nome is passed, so a name added through adicionarContato is used.
        icConcept.retornaLigacao(evento, evento.Nome, "", contato);
    }

    private void adicionarContato() {
        String nome = JOptionPane.showInputDialog(this, "Nome do contato:", "ObteRel", JOptionPane.QUESTION_MESSAGE);
        // Cancel, which returns null, or a blank name leaves without adding anything.
        if (nome == null || nome.trim().isEmpty()) {
            return;
        }
        clsContato novo = new clsContato();
        novo.Nome = nome.trim();
        // The birthday gets the same blank date mask that frmAgenda uses.
        novo.Aniversario = "  /  /    ";
        novo.DDD1 = ddd;
        novo.Fone1 = numero;
        // The new database code is kept on the contact, so it now counts as stored.
        novo.codigo = icConcept.getFrmPrincipal().getBD().adicionaContato(novo);
        contato = novo;
        // The event takes the new name so that a later call back shows it.
        evento.Nome = novo.Nome;
        // The button is disabled rather than removed, which blocks a second add of the same
        // caller.
        jbtAdicionar.setEnabled(false);
        logger.info("Contato adicionado: " + novo.Nome);
    }
}
