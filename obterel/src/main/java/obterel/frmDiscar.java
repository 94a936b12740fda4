/*
 * A Swing window that takes a phone number and dials it through a clsICConcept agent on a
 * background thread. The second constructor fills the number from a clsAvisoOnline event using
 * analiseNumero, which adds the long-distance, carrier and external-line prefixes from the agent's
 * configuration. The first constructor only builds the widgets. Enter in the number field or the
 * Discar button calls iniciaDiscagem, which starts disca on a new thread. disca records the number
 * in frmPrincipal.config, may prepend a line digit, writes number and name into the event and
 * passes it, with this form, to icConcept.discar. Each time the window is shown, the recent-call
 * menus are filled and the DDD checkbox is synced with the contact.
 */
package obterel;

import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

import util.clsAvisoOnline;
import util.clsContato;
import util.clsICConcept;

/**
 * Formulário para discar e conectar no IP server.
 *
 *
 */
public class frmDiscar extends javax.swing.JFrame {
        /**
         * Logs the start and end of each call in disca, and in analiseNumero the case where no
         * external-line prefix is added.
         */
        final Logger logger = Logger.getLogger(frmDiscar.class);
        
	//Thread de discagem
        private Thread threadDiscar;
        
	//Classe do Agente IPserver
	private clsICConcept icConcept;
        
	//Descricao do evento de chegada de chamada.
	private clsAvisoOnline evento;
        
        /**
         * Heading text given by the caller. An empty value keeps the default "Retornar Ligação"
         * heading. The exact value "Discar" also changes analiseNumero: an event with an empty DDD
         * is then dialed as the bare number.
         */
        private String label = "";

        /**
         * Set to true only by the Fechar button. This class never reads it itself; others can
         * query it through isCancelaDiscagem.
         */
        private boolean cancelaDiscagem =false;
        
	/**
	 * Stays null unless the caller passes a contact. When set, it enables the DDD checkbox, and
	 * toggling that box saves the contact.
	 */
	private clsContato contato = null;
        
    /**
     * Construtor do form.
     * @param parent
     * @param modal
     */	
    public frmDiscar(java.awt.Frame parent, boolean modal) {
	// This constructor sets no agent, event or label, so icConcept and evento stay null and label
	// stays empty.
	cancelaDiscagem = false;
        initComponents();
	this.setFocusable(true);
	edtNumero.requestFocusInWindow();
        InsereIcone();
        // Reads frmPrincipal.config.MultiLinhas, so that configuration must already be loaded. The
        // field still holds the "12341234" text set by initComponents, so the Discar button comes
        // out enabled.
        ValidaBotaoDiscar();
    }
    
    /**
     * Construtor do Form
     * @param icConcept
     * @param evento
     * @param nomeDestino
     * @param label
     * @param contato
     */
    public frmDiscar(clsICConcept icConcept,clsAvisoOnline evento , String nomeDestino, String label,clsContato contato){
        // Stored before initComponents and analiseNumero, because analiseNumero reads label to
        // decide the no-DDD case.
        this.label = label;  
	this.icConcept = icConcept;
        this.evento = evento;
        // Writes into the caller's event object, so evento must not be null. The caller sees the
        // new name too.
        this.evento.Nome = nomeDestino;
        // Must run before any widget access below, since analiseNumero reads and sets
        // jcbIncluirDDD.
        initComponents();
	this.setFocusable(true);
	// The contact must be set before analiseNumero runs, so that the DDD checkbox is enabled and
	// reflects contato.IncluirDDD when the prefixes are chosen.
	if(contato != null)
		this.contato = contato;
        lbNomeDestino.setText(nomeDestino);
        // Replaces the placeholder text with the composed number, for example "0 15 021 987654321"
        // for a call from another area.
        edtNumero.setText(analiseNumero());
        this.icConcept.getUtil().Centralizar(this);
	// Waiting for the handset to go off-hook is on by default. The value is passed as the first
	// argument of icConcept.discar.
	chkAguardarLinha.setSelected(true);
	// Hidden until iniciaDiscagem shows it. The first constructor never hides it.
	animacao.setVisible(false);
        // label must not be null here, since equals is called on it.
        if(!label.equals(""))
	    lblDiscar.setText(label);
        InsereIcone();
        edtNumero.requestFocusInWindow();
        // Runs after the number has been computed, so the button matches the filled-in text.
        ValidaBotaoDiscar();
    }

    /**
     * Busca o icone deste form.
     */
    private void InsereIcone() {
        // inserir icone no FRM
        try {
            // Any exception while loading the icon is only printed to stderr, and the window keeps
            // its default icon.
            URL url = this.getClass().getResource("/img/dial48.png");
            ImageIcon icon = new ImageIcon(url);
            this.setIconImage(icon.getImage());
        } catch (Exception e) {
            java.lang.System.err.println("Erro em InsereIcone.\nDescricao: " + e);
        }
    }

    /**
     * Adds one menu item per stored number: frmPrincipal.config.lstRealizadas goes to Realizadas
     * and lstRecebidas to Recebidas. The menus are emptied first, so showing the form again does
     * not repeat the entries.
     */
    private void CarregarUltimasLigacoes(){
        UltimasLigacoes jmi;
        jmRealizadas.removeAll();
        jmRecebidas.removeAll();
        for(String nro: frmPrincipal.config.lstRealizadas){
            jmi = new UltimasLigacoes(nro,edtNumero);
            jmRealizadas.add(jmi);
        }
		for(String nro: frmPrincipal.config.lstRecebidas){
            jmi = new UltimasLigacoes(nro,edtNumero);
            jmRecebidas.add(jmi);
        }
    }
        
    /**
     * A menu item labelled with a stored number. Choosing it copies that number into the given
     * text field; it does not dial.
     */
    class UltimasLigacoes  extends JMenuItem{
        public String nro = "";
        public JTextField edtNumero = null;
        public UltimasLigacoes(String nro, JTextField edtNumero){
            this.nro = nro;
            this.edtNumero = edtNumero;
            this.setText(nro);
            this.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    actionMenuSel();
                }
            });
        }
        
        /**
         * Only replaces the field text. The Discar button state is updated later, by the field's
         * focus and key handlers.
         */
        protected void actionMenuSel(){
            edtNumero.setText(nro);
        }
        
        public String toString() {
            return nro;
        }
    }
    
    
    /**
     * Returns the same event object that the constructor renamed and that disca fills with the
     * dialed number and name.
     */
    public clsAvisoOnline getEvento() {
        return evento;
    }

    /**
     * Public hook to show or hide the ringing animation, which iniciaDiscagem also turns on.
     */
    public void setAnimacaoVisivel(boolean visivel){
        animacao.setVisible(visivel);
    }

    /**
     * The null check only matters before initComponents has created the label.
     */
    public void setMensagem(String mensagem){
        if(lblMensagem != null){
            lblMensagem.setText(mensagem);
        }
    }

    /**
     * Public switch for the Discar button. Like setMensagem, it skips the call if the widgets do
     * not exist yet.
     */
    public void setBtDiscarEnabled(boolean enabled){
        if(btDiscar != null){
            btDiscar.setEnabled(enabled);
        }
    }
    
    /**
     * The line selector is enabled only in multi-line mode. The button is enabled for any
     * non-empty text, including spaces only: "" disables it, while " " enables it.
     */
    private void ValidaBotaoDiscar(){
        jcbLinha.setEnabled(frmPrincipal.config.MultiLinhas);
        if(edtNumero.getText().isEmpty()){
            btDiscar.setEnabled(false);
        }else{
            btDiscar.setEnabled(true);
        }        
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        lblDiscar = new javax.swing.JLabel();
        btDiscar = new javax.swing.JButton();
        lbNomeDestino = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        edtNumero = new javax.swing.JFormattedTextField();
        chkAguardarLinha = new javax.swing.JCheckBox();
        animacao = new javax.swing.JLabel();
        lblMensagem = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();
        jcbIncluirDDD = new javax.swing.JCheckBox();
        jcbLinha = new javax.swing.JComboBox<>();
        jmbPrincipal = new javax.swing.JMenuBar();
        jmUltimasLigacoes = new javax.swing.JMenu();
        jmRealizadas = new javax.swing.JMenu();
        jmRecebidas = new javax.swing.JMenu();

        // Closing with the window frame disposes the form. The Escape handlers below only hide it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Discar");
        // componentShown fires on every show, so formComponentShown and the menu loading run again
        // each time the window becomes visible.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        // This listener only gets keys while the frame itself has focus. Each child widget below
        // has its own Escape handler for that reason.
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                formKeyPressed(evt);
            }
        });

        lblDiscar.setFont(new java.awt.Font("Tahoma", 1, 12)); // NOI18N
        lblDiscar.setForeground(new java.awt.Color(0, 0, 224));
        lblDiscar.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lblDiscar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ligacao_saida.png"))); // NOI18N
        lblDiscar.setText("Retornar Liga\u00e7\u00e3o");

        btDiscar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/phone.png"))); // NOI18N
        btDiscar.setText("Discar");
        // Starts disabled; ValidaBotaoDiscar enables it once the field has text.
        btDiscar.setEnabled(false);
        btDiscar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                btDiscarMouseReleased(evt);
            }
        });
        btDiscar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btDiscarActionPerformed(evt);
            }
        });
        btDiscar.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                btDiscarKeyPressed(evt);
            }
        });

        lbNomeDestino.setText("Nome Destino");

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel2.setText("Ligar para: ");
        jLabel2.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        edtNumero.setHorizontalAlignment(javax.swing.JFormattedTextField.RIGHT);
        // Placeholder text that the second constructor replaces. The first constructor leaves it
        // in place.
        edtNumero.setText("12341234");
        edtNumero.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        edtNumero.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                edtNumeroFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                edtNumeroFocusLost(evt);
            }
        });
        // Input method events fire only for composed text from an input method. Ordinary typing
        // reaches ValidaBotaoDiscar through the key listener.
        edtNumero.addInputMethodListener(new java.awt.event.InputMethodListener() {
            public void caretPositionChanged(java.awt.event.InputMethodEvent evt) {
            }
            public void inputMethodTextChanged(java.awt.event.InputMethodEvent evt) {
                edtNumeroInputMethodTextChanged(evt);
            }
        });
        edtNumero.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                edtNumeroKeyPressed(evt);
            }
            // On release the typed or deleted character is already in the field. Enter is left
            // out, so the button stays disabled while the dial that Enter started runs.
            public void keyReleased(java.awt.event.KeyEvent evt) {
                if (evt.getKeyCode() != KeyEvent.VK_ENTER)
                    ValidaBotaoDiscar();
            }
        });

        chkAguardarLinha.setLabel("Aguardar retirada do  fone do gancho");
        chkAguardarLinha.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                chkAguardarLinhaKeyPressed(evt);
            }
        });

        animacao.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/ani_phone.gif"))); // NOI18N

        lblMensagem.setBorder(javax.swing.BorderFactory.createEtchedBorder());

        jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/Cancelar.png"))); // NOI18N
        jButton1.setText("Fechar");
        jButton1.setPreferredSize(new java.awt.Dimension(87, 29));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jButton1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jButton1KeyPressed(evt);
            }
        });

        jcbIncluirDDD.setText("Incluir DDD / Regi\u00e3o Conurbada");
        // Enabled only when a contact is present, through analiseNumero or formComponentShown.
        jcbIncluirDDD.setEnabled(false);
        jcbIncluirDDD.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jcbIncluirDDDItemStateChanged(evt);
            }
        });
        jcbIncluirDDD.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jcbIncluirDDDKeyPressed(evt);
            }
        });

        jcbLinha.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        // The selected index 0 to 3 becomes the leading digit 0 to 3 that disca adds in multi-line
        // mode.
        jcbLinha.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Linha 1", "Linha 2", "Linha 3", "Linha 4" }));

        jmUltimasLigacoes.setText("Ultimas liga\u00e7\u00f5es");

        jmRealizadas.setText("Realizadas");
        jmUltimasLigacoes.add(jmRealizadas);

        jmRecebidas.setText("Recebidas");
        jmUltimasLigacoes.add(jmRecebidas);

        jmbPrincipal.add(jmUltimasLigacoes);

        setJMenuBar(jmbPrincipal);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btDiscar, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jButton1, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblDiscar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jcbLinha, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(edtNumero, javax.swing.GroupLayout.PREFERRED_SIZE, 150, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(lblMensagem, javax.swing.GroupLayout.PREFERRED_SIZE, 175, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(animacao, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(chkAguardarLinha, javax.swing.GroupLayout.PREFERRED_SIZE, 241, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(jcbIncluirDDD, javax.swing.GroupLayout.PREFERRED_SIZE, 218, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(lbNomeDestino, javax.swing.GroupLayout.PREFERRED_SIZE, 251, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(18, 18, 18)
                .addComponent(lblDiscar)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel2)
                .addGap(11, 11, 11)
                .addComponent(lbNomeDestino, javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(edtNumero, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jcbLinha, javax.swing.GroupLayout.PREFERRED_SIZE, 30, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(chkAguardarLinha)
                .addGap(4, 4, 4)
                .addComponent(jcbIncluirDDD)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btDiscar, javax.swing.GroupLayout.PREFERRED_SIZE, 35, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton1, javax.swing.GroupLayout.PREFERRED_SIZE, 35, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblMensagem, javax.swing.GroupLayout.PREFERRED_SIZE, 33, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(animacao, javax.swing.GroupLayout.PREFERRED_SIZE, 33, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(19, Short.MAX_VALUE))
        );

        // Sizes the frame to the layout's preferred sizes. The second constructor then centers the
        // form using this size.
        pack();
    }// </editor-fold>                        

    /**
     * Empty. Clicks are handled by the action listener, which also covers keyboard activation.
     */
    private void btDiscarMouseReleased(java.awt.event.MouseEvent evt) {                                       
    }                                      

    
    
    /**
     * Inicia a thread que ira executar a discagem.
     */
    private void iniciaDiscagem(){
        // These steps run on the event thread before the worker starts, so the animation and the
        // disabled button show at once.
        setAnimacaoVisivel(true);
	// Disabling the button stops another click from starting a second dialing thread while this
	// one runs.
	btDiscar.setEnabled(false);    
       
	// disca reads edtNumero, jcbLinha, chkAguardarLinha and lbNomeDestino from this new thread.
	// Each call replaces threadDiscar without waiting for any earlier thread.
	threadDiscar = new Thread(){
            public void run(){
                disca();
            }
        };
	threadDiscar.start();       
    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {                                         
        // Unlike Escape, closing with Fechar both raises the cancel flag and disposes the window.
        setCancelaDiscagem(true);
        this.dispose();
    }                                        

    private void edtNumeroKeyPressed(java.awt.event.KeyEvent evt) {                                    
        // Enter calls iniciaDiscagem without checking the button state, so an empty field also
        // starts a dial. It returns at once, so the button that iniciaDiscagem disabled stays
        // disabled.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
	    iniciaDiscagem();	
	    return;
	}
	// Escape only hides the form. The cancel flag stays unchanged and the form can be shown again.
	if (evt.getKeyCode() == KeyEvent.VK_ESCAPE){
            this.setVisible(false);
        }
        // keyPressed runs before the typed character reaches the field, so this check sees the
        // text as it was before the key; the keyReleased handler checks it again afterwards.
        ValidaBotaoDiscar();
    }                                   

    private void formKeyPressed(java.awt.event.KeyEvent evt) {                                
        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE){
            this.setVisible(false);
        }
    }                               

    /**
     * Runs on every show. Setting the checkbox to the value analiseNumero already gave it changes
     * nothing, so no item event fires and the contact is not saved again.
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt) {                                    
        if(contato != null){
		jcbIncluirDDD.setEnabled(true);
		jcbIncluirDDD.setSelected(contato.IncluirDDD);
	}
        CarregarUltimasLigacoes();
    }                                   

    /**
     * Saves the new IncluirDDD value through frmPrincipal.db.editaContato, keyed by
     * contato.codigo. It then recomputes the number, which overwrites any manual edit in the
     * field. Without a contact, the box is simply disabled again.
     */
    private void jcbIncluirDDDItemStateChanged(java.awt.event.ItemEvent evt) {                                               
        if(contato != null){
		contato.IncluirDDD = jcbIncluirDDD.isSelected();
		frmPrincipal.db.editaContato(contato,contato.codigo);
		edtNumero.setText(analiseNumero());
	}else{
            jcbIncluirDDD.setEnabled(false);
        }
    }                                              

    private void btDiscarKeyPressed(java.awt.event.KeyEvent evt) {                                    
        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE){
            this.setVisible(false);
        }
    }                                   

    private void jButton1KeyPressed(java.awt.event.KeyEvent evt) {                                    
        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE){
            this.setVisible(false);
        }        
    }                                   

    private void chkAguardarLinhaKeyPressed(java.awt.event.KeyEvent evt) {                                            
        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE){
            this.setVisible(false);
        }
    }                                           

    private void jcbIncluirDDDKeyPressed(java.awt.event.KeyEvent evt) {                                         
        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE){
            this.setVisible(false);
        }
    }                                        

    /**
     * Keeps the button in step with text composed through an input method.
     */
    private void edtNumeroInputMethodTextChanged(java.awt.event.InputMethodEvent evt) {                                                 
        ValidaBotaoDiscar();
    }                                                

    /**
     * Reached both by mouse clicks and by keyboard activation of the button.
     */
    private void btDiscarActionPerformed(java.awt.event.ActionEvent evt) {                                         
        iniciaDiscagem();
    }                                        

    /**
     * Focus changes also re-run the check, which picks up text set from the recent-call menu.
     */
    private void edtNumeroFocusGained(java.awt.event.FocusEvent evt) {                                      
        ValidaBotaoDiscar();
    }                                     

    private void edtNumeroFocusLost(java.awt.event.FocusEvent evt) {                                    
        ValidaBotaoDiscar();
    }                                   


    private void disca(){
        // Spaces are removed before dialing, so "0 15 021 9876" becomes "0150219876". This number,
        // without the line digit, is the one saved to the call history.
        String numero = edtNumero.getText().replaceAll(" ", "");        
        frmPrincipal.config.setLigRealizada(numero);
        logger.info("Inicio liga\u00e7\u00e3o para :"+ numero);
        // In multi-line mode the selected line adds a leading digit. For example, "33334444" on
        // index 2 becomes "233334444". Index 0, or no selection (-1), takes the default and adds
        // "0".
        if(frmPrincipal.config.MultiLinhas){
            switch (jcbLinha.getSelectedIndex()) {
                case 1:
                    numero = "1"+numero;
                    break;
                case 2:
                    numero = "2"+numero;
                    break;
                case 3:
                    numero = "3"+numero;
                    break;
                default:
                    numero = "0"+numero;
            }
        }
        evento.Numero = numero;
        evento.Nome = lbNomeDestino.getText();
        // The final number goes out with the off-hook option and this form. "Fim" is logged only
        // after discar returns, and it logs the field text rather than the prefixed number.
        icConcept.discar(chkAguardarLinha.isSelected(), this, numero);
        logger.info("Fim liga\u00e7\u00e3o para :"+ edtNumero.getText());
    }
    
    private String analiseNumero(){
	// The checkbox is synced with the contact first, because the local branch below reads it to
	// decide whether to add the DDD.
	if(contato != null){
	    jcbIncluirDDD.setEnabled(true);
	    jcbIncluirDDD.setSelected(contato.IncluirDDD);
	}

	String numero = "";
	String DDDlocal = icConcept.getConfig().getstrDDD();
        String Operadora = icConcept.getConfig().getStrOperadora();
	String LinhaExterna = icConcept.getConfig().getStrLinhaExterna();
		
	// evento.DDD must not be null. A call from the local area keeps the bare number, or "0"+DDD+"
	// "+number when the box is ticked. For example, DDD "11" with number "33334444" gives "011
	// 33334444".
	if (evento.DDD.equals(DDDlocal)){
            numero = evento.Numero;
            if(jcbIncluirDDD.isSelected())
                numero = "0"+evento.DDD+" "+evento.Numero;
	}else{
            // For another area, "0 " is added only when there is no external-line code. With
            // carrier "15", DDD "21" and number "987654321" the result is "0 15 021 987654321",
            // and with an external-line code it is "15 021 987654321".
            if (LinhaExterna.isEmpty())
                numero = "0 ";
            numero = numero + Operadora + " 0" + evento.DDD+" "+evento.Numero;
            // The no-DDD case applies only to forms labelled "Discar". There the prefixes are
            // dropped and the bare event number is used.
            if(label.equals("Discar") && evento.DDD.isEmpty())
                numero = evento.Numero;
		
	}	
	// The length test uses the event number, not the composed one: 7 or more digits get the
	// external-line prefix. The else branch also logs the extension message whenever there is no
	// external-line code, whatever the length.
	if((!LinhaExterna.isEmpty()) && evento.Numero.length() > 6){
            numero = LinhaExterna +" "+numero;
	}else{
		logger.info("menos  de 6 digito, ligacao para ramal.");
        }
	return numero;
    }
    
    /**
     * Reports whether the Fechar button was used.
     */
    public boolean isCancelaDiscagem() {
        return cancelaDiscagem;
    }

    /**
     * Public setter for the cancel flag. Fechar sets it to true.
     */
    public void setCancelaDiscagem(boolean cancelaDiscagem) {
        this.cancelaDiscagem = cancelaDiscagem;
    }
    
    /**
     * Widgets are created by initComponents and stay null until it runs, which is what the null
     * checks in the public setters allow for.
     */
    private javax.swing.JLabel animacao;
    private javax.swing.JButton btDiscar;
    private javax.swing.JCheckBox chkAguardarLinha;
    /**
     * Holds the number as displayed, with spaces allowed. disca strips the spaces before dialing.
     */
    private javax.swing.JFormattedTextField edtNumero;
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JCheckBox jcbIncluirDDD;
    /**
     * Only enabled in multi-line mode. Its index supplies the line digit that disca prepends.
     */
    private javax.swing.JComboBox<String> jcbLinha;
    private javax.swing.JMenu jmRealizadas;
    private javax.swing.JMenu jmRecebidas;
    private javax.swing.JMenu jmUltimasLigacoes;
    private javax.swing.JMenuBar jmbPrincipal;
    private javax.swing.JLabel lbNomeDestino;
    private javax.swing.JLabel lblDiscar;
    private javax.swing.JLabel lblMensagem;
    // End of variables declaration         

}
