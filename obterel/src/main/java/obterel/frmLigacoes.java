/*
 * Call log: lists the events stored in EN_EVENTO, dials the selected one back through
 * icConcept.discarNovo and deletes the stored events.
 */
package obterel;

import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import util.clsAvisoOnline;
import util.clsConfig;
import util.clsICConcept;

/**
 * A modal call log built from the stored events. The row order follows the order of the eventos
 * vector.
 */
public class frmLigacoes extends javax.swing.JDialog {

    private clsICConcept icConcept;
    private frmPrincipal principal;
    /**
     * Table row n is the event at position n. The table has no sorter, so the selected row indexes
     * this vector directly.
     */
    private Vector eventos;
    /**
     * The cells are read-only, so a double click does not start editing.
     */
    private DefaultTableModel modelo = new DefaultTableModel(new Object[]{"Data", "Hora", "Tipo", "Evento", "Número", "Duração"}, 0) {
        @Override
        public boolean isCellEditable(int l, int c) {
            return false;
        }
    };
    private JTable tblLigacoes = new JTable(modelo);

    public frmLigacoes(frmPrincipal parent, boolean modal, clsICConcept icConcept, clsConfig config) {
        super(parent, modal);
        this.principal = parent;
        this.icConcept = icConcept;
        setTitle("Histórico de ligações");
        JButton jbtDiscar = new JButton("Discar");
        JButton jbtApagar = new JButton("Apagar histórico");
        JButton jbtFechar = new JButton("Fechar");
        jbtDiscar.addActionListener(e -> discar());
        jbtApagar.addActionListener(e -> apagar());
        jbtFechar.addActionListener(e -> dispose());
        JPanel botoes = new JPanel();
        botoes.add(jbtDiscar);
        botoes.add(jbtApagar);
        botoes.add(jbtFechar);
        getContentPane().add(new JScrollPane(tblLigacoes), java.awt.BorderLayout.CENTER);
        getContentPane().add(botoes, java.awt.BorderLayout.SOUTH);
        carregaEventos();
        pack();
        setLocationRelativeTo(parent);
    }

    private void carregaEventos() {
        // The table is emptied first, so reloading never repeats rows.
        modelo.setRowCount(0);
        eventos = principal.getBD().getEventos();
        for (Object o : eventos) {
            clsAvisoOnline ev = (clsAvisoOnline) o;
            // "E" means incoming. Every other type is shown as outgoing.
            modelo.addRow(new Object[]{ev.Data, ev.Hora, "E".equals(ev.Tipo) ? "Entrada" : "Saída", ev.TipoInformacao, ev.Numero, ev.Duracao});
        }
    }

    private void discar() {
        int linha = tblLigacoes.getSelectedRow();
        // With no selected row, getSelectedRow gives -1 and nothing is dialled.
        if (linha < 0) {
            return;
        }
        clsAvisoOnline ev = (clsAvisoOnline) eventos.get(linha);
        // fecha o historico (modal) para o formulario de discagem receber o foco
        dispose();
        // The stored number is cleaned with LimpaStrFone before it is dialled.
        icConcept.discarNovo(icConcept.getUtil().LimpaStrFone(ev.Numero));
    }

    private void apagar() {
        // Every stored event is deleted, and only after a yes. The reload then leaves the table
        // empty.
        if (icConcept.getUtil().getRetornoConfirmacao(this, "Apagar todo o histórico de ligações?", "ObteRel") == JOptionPane.YES_OPTION) {
            principal.getBD().deletaEventos();
            carregaEventos();
        }
    }
}
