/*
 * Contacts: lists and searches the contacts in EN_CONTATO (by name, or by phone when the text is
 * a number), adds, edits and deletes them, and dials the selected contact through
 * icConcept.discarNovo. Opened from Ctrl+F with buscar true, it starts on the search field.
 */
package obterel.agenda;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import model.Persistencia;
import obterel.frmPrincipal;
import util.clsConfig;
import util.clsContato;
import util.clsICConcept;

/**
 * The dialog is non-modal, so the main window stays usable while the contacts are open.
 */
public class frmAgenda extends javax.swing.JDialog {

    private clsICConcept icConcept;
    private Persistencia db;
    private JTextField edtPesquisar = new JTextField(20);
    private JList<clsContato> lstContatos = new JList<>();
    /**
     * rotulos, campos and the arrays in mostraContato and salvar share one order: index 0 is Nome
     * and index 11 is OBS. A new field must be added at the same position in all four places.
     */
    private String[] rotulos = {"Nome", "DDD 1", "Fone 1", "DDD 2", "Fone 2", "DDD 3", "Fone 3", "E-mail", "Endereço", "Cidade", "Estado", "Observação"};
    private JTextField[] campos = new JTextField[rotulos.length];
    /**
     * The contact shown in the form. When it is null the form describes a new contact, and salvar
     * adds it instead of editing.
     */
    private clsContato contato = null;

    public frmAgenda(frmPrincipal parent, clsConfig config, clsICConcept icConcept, boolean buscar) {
        super(parent, false);
        this.icConcept = icConcept;
        this.db = parent.getBD();
        setTitle("Agenda - ObteRel");
        JPanel pesquisa = new JPanel(new BorderLayout());
        pesquisa.add(new JLabel("Pesquisar: "), BorderLayout.WEST);
        pesquisa.add(edtPesquisar, BorderLayout.CENTER);
        edtPesquisar.addActionListener(e -> pesquisar());
        JPanel ficha = new JPanel(new GridLayout(0, 2));
        for (int i = 0; i < rotulos.length; i++) {
            campos[i] = new JTextField(15);
            ficha.add(new JLabel(rotulos[i]));
            ficha.add(campos[i]);
        }
        // Reloading the list clears its selection, so getSelectedValue gives null. The form then
        // resets to an empty new contact.
        lstContatos.addListSelectionListener(e -> mostraContato(lstContatos.getSelectedValue()));
        JPanel botoes = new JPanel();
        String[] nomes = {"Novo", "Salvar", "Excluir", "Discar", "Fechar"};
        // Each action matches the button name at the same index. Novo only clears the form.
        Runnable[] acoes = {() -> mostraContato(null), this::salvar, this::excluir, this::discar, this::dispose};
        for (int i = 0; i < nomes.length; i++) {
            JButton bt = new JButton(nomes[i]);
            // The action is copied into a local variable so that each lambda keeps its own action.
            Runnable acao = acoes[i];
            bt.addActionListener(e -> acao.run());
            botoes.add(bt);
        }
        getContentPane().add(pesquisa, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(lstContatos), BorderLayout.WEST);
        getContentPane().add(ficha, BorderLayout.CENTER);
        getContentPane().add(botoes, BorderLayout.SOUTH);
        carregaContatos(db.getContatos());
        pack();
        setLocationRelativeTo(parent);
        if (buscar) {
            edtPesquisar.requestFocusInWindow();
        }
    }

    /**
     * The untyped Vector from Persistencia is copied as it is. Its elements are not checked when
     * they are added, and they must be clsContato for the list to show them.
     */
    private void carregaContatos(Vector contatos) {
        lstContatos.setListData(new Vector<clsContato>(contatos));
    }

    private void pesquisar() {
        String texto = edtPesquisar.getText().trim();
        if (texto.isEmpty()) {
            carregaContatos(db.getContatos());
        } else if (icConcept.getUtil().isNumeric(texto)) {
            carregaContatos(db.getBuscaContatosPorFone(false, texto));
        } else {
            carregaContatos(db.getBuscaContatosPorNome(false, texto));
        }
    }

    private void mostraContato(clsContato c) {
        contato = c;
        // For a null contact the array holds only nulls, and the loop below turns each one into an
        // empty text.
        String[] valores = c == null ? new String[rotulos.length]
                : new String[]{c.Nome, c.DDD1, c.Fone1, c.DDD2, c.Fone2, c.DDD3, c.Fone3, c.Email, c.Endereco, c.Cidade, c.Estado, c.OBS};
        for (int i = 0; i < campos.length; i++) {
            campos[i].setText(valores[i] == null ? "" : valores[i]);
        }
    }

    private void salvar() {
        clsContato c = contato == null ? new clsContato() : contato;
        // A contact with no birthday gets a blank date mask.
        if (c.Aniversario == null || c.Aniversario.isEmpty()) {
            c.Aniversario = "  /  /    ";
        }
        c.Nome = campos[0].getText().trim();
        c.DDD1 = campos[1].getText().trim();
        c.Fone1 = campos[2].getText().trim();
        c.DDD2 = campos[3].getText().trim();
        c.Fone2 = campos[4].getText().trim();
        c.DDD3 = campos[5].getText().trim();
        c.Fone3 = campos[6].getText().trim();
        c.Email = campos[7].getText().trim();
        c.Endereco = campos[8].getText().trim();
        c.Cidade = campos[9].getText().trim();
        c.Estado = campos[10].getText().trim();
        c.OBS = campos[11].getText().trim();
        // An empty name stops the save before anything is written to the database.
        if (c.Nome.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Informe o nome do contato.", "ObteRel", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (contato == null) {
            // The code returned for the new contact is kept so that it can be reselected below.
            c.codigo = db.adicionaContato(c);
        } else {
            db.editaContato(c, c.codigo);
        }
        carregaContatos(db.getContatos());
        // The saved contact is looked up again by its code after the reload. Selecting it fires
        // the listener, so contato points to the reloaded object.
        lstContatos.setSelectedValue(db.getContatoByCodigo(c.codigo), true);
    }

    private void excluir() {
        // Nothing happens when no contact is shown. The contact is deleted only when the user
        // answers yes.
        if (contato != null && icConcept.getUtil().getRetornoConfirmacao(this, "Excluir o contato " + contato.Nome + "?", "ObteRel") == JOptionPane.YES_OPTION) {
            db.deletaContatoById(contato.codigo);
            mostraContato(null);
            carregaContatos(db.getContatos());
        }
    }

    private void discar() {
        if (contato != null) {
            // Only the first phone is dialled, as DDD1 joined to Fone1: "11" and "40041234" give
            // "1140041234".
            icConcept.discarNovo(contato.DDD1 + contato.Fone1);
        }
    }
}
