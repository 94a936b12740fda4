/*
 * Main window of a desktop telephony client: it builds the Swing form, opens the embedded
 * database, loads settings, connects to the serial device and starts background threads for call
 * events, text-selection capture and global hot keys. The constructor runs these steps in a fixed
 * order because later steps read objects built earlier: `principal` is assigned while the tray is
 * loaded and then handed to AudioIcon, HotKeyHandler and EventCapture, and `icConcept` needs both
 * the device and the config before CarregaConfig can show the configuration dialog. State shared
 * with other classes lives in the static `config`, `icConcept` and `db` fields and in
 * `onlineStatus`, which only setIcone changes. checkGravacao can block its caller until
 * `gravacaLock` is cleared through setGravacaLock. Minimising or closing from the title bar hides
 * the frame, while the closed handler stops the event thread, closes the port and shuts the
 * database down.
 */
package obterel;

import com.melloware.jintellitype.JIntellitype;

import icbox.IcBox;

import java.awt.Image;
import java.awt.SystemTray;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import model.Persistencia;

import org.apache.log4j.Logger;

import obterel.agenda.frmAgenda;

import util.AppZip;
import util.AudioIcon;
import util.EventCapture;
import util.HotKeyHandler;
import util.ManipulaArquivo;
import util.clsAvisoOnline;
import util.clsConfig;
import util.clsICConcept;
import util.clsUtil;

public class frmPrincipal extends javax.swing.JFrame {
    
    // <editor-fold>  
    private clsUtil util;
    
    // logger log4j da classe
    final Logger logger = Logger.getLogger(frmPrincipal.class);
    
    //controle do atalho Ctrl+F para pesquisar na agenda
    private int procurar = -1; //-1 inicialmente
    
    /**
     * Each dialog field holds only the latest instance, because every open builds a new dialog.
     */
    private frmConfig fConfig;
    private frmAgenda fAgenda;
    private frmLigacoes fLigacoes;
    private frmEvento fEvento;
    private ManipulaArquivo dbArquivo;
    
    /**
     * Static, so any class reading frmPrincipal.config shares the object the constructor created;
     * it is passed to frmConfig, frmAgenda and frmLigacoes, and Salvar persists it.
     */
    public static clsConfig config;    // classe e interface de configurações
    /**
     * Static and shared the same way as config; built only after the device and config exist.
     */
    public static clsICConcept icConcept;
    
    public clsUtil getUtil(){
        return util;
    }
    
    /**
     * Null until the constructor's Persistencia call succeeds, and still null if that call throws;
     * getBD then returns null.
     */
    public static Persistencia db = null; // gerenciador do BD
    /**
     * Runs icConcept.EventoAvisoOnline; started at the end of construction and stopped in
     * formWindowClosed.
     */
    private Thread  threadEventosOnline ;
    /**
     * Selection-capture thread; monitorCheckCaptureEvent starts a new one only when this is null
     * or no longer alive.
     */
    private Thread  threadSelecao ;
    /**
     * Assigned in CarregaTray; this is the reference AudioIcon, HotKeyHandler and EventCapture
     * receive.
     */
    private frmPrincipal principal  ;
    /**
     * Becomes true only through setIcone("Online"); "Offline" and "Desconectado" reset it, and
     * lblStatusMouseClicked reads it to choose which way to toggle.
     */
    private boolean onlineStatus = false;   // controle online offline  
    //---------------------------------------------------------------------------------------
    TrayIconIcbox trayIcBox=null;    
    private IcBox icboxSerial=null;
    /**
     * Cleared after the first tray notice from either minimising or closing, so the minimise
     * notice appears at most once per run and not at all after a close notice.
     */
    private boolean firstTrayMessage = true;
    /**
     * Counts close notices shown so far; compared with closeMessageMaxCount so only the first two
     * closes show one.
     */
    private int closeTrayCount = 0;
    private final static int closeMessageMaxCount=2; // controle para aparecer a mensagem de minimizar para tray
    /**
     * True while the configuration dialog opened from the button is being handled; the finally
     * block clears it even when the dialog throws.
     */
    private boolean configOpen=false;
    EventCapture eventC = null;
    /**
     * Polled once a second by checkGravacao; while true an auto-recorded call keeps the recording
     * icon and its caller waits.
     */
    private volatile boolean gravacaLock = false;
    //---------------------------------------------------------------------------------------
    private String versaoIcbox="";
    
    //---------------------------------------------------------------------------------------
    private HotKeyHandler keyHandler =null;
    
    public final static int WINDOWS_A = 88;
    public final static int ALT_SHIFT_B = 89;
    public final static int CTRL_SHIFT_C = 90;
    public final static int PRINT_SCREEN = 91;
    public final static int F11 = 92;
    public final static int F12 = 93;
    private final static int SEMICOLON = 94;
    private final static int TICK = 94;
    
    /**
     * Number dialled when the support label is clicked; it stays empty unless setVersaoRadioHelp
     * fills it, so discarNovo then receives an empty string.
     */
    private String nroSuporte = "";
    /**
     * Used both as the chooser filter and as the suffix of the suggested export file name.
     */
    private static final String extBackup = "sbb";
    
    // </editor-fold>
        
    // <editor-fold> 
    public ManipulaArquivo getdbArquivo() {
        return dbArquivo;
    }
    
    public String getVersaoIcbox() {
        return versaoIcbox;
    }
    
    public void setVersaoIcbox(String versaoIcbox) {
        this.versaoIcbox = versaoIcbox;
    }
    
    public boolean isGravacaLock() {
        return gravacaLock;
    }
    
    private AudioIcon audioIcon = null;
    // </editor-fold>
    
    //----------------------------------------------------------------------------------------------------------------------------------------------------------
    
    // <editor-fold> Declaração do componentes
    private javax.swing.JButton bTGravacao;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButton2;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JButton jbtAgenda;
    private javax.swing.JButton jbtConfigurar;
    private javax.swing.JButton jbtLigacoes;
    private javax.swing.JLabel jlbEmailSuporte;
    private javax.swing.JLabel jlbTelSuporte;
    private javax.swing.JLabel jlblIconnect;
    private javax.swing.JMenu jmCopiaSeg;
    private javax.swing.JMenuBar jmbPrincipal;
    private javax.swing.JMenuItem jmiImportar;
    private javax.swing.JMenuItem jmiRealizar;
    private javax.swing.JPanel jpnFuncoes;
    private javax.swing.JLabel lbDuracaoGravacao;
    private javax.swing.JLabel lbTempoGravacao;
    private javax.swing.JLabel lblStatus;
    private javax.swing.JPanel pnlGravador;
    // </editor-fold>

    //----------------------------------------------------------------------------------------------------------------------------------------------------------
    
    //<editor-fold> Inicialização da interface
    // personaliza titulo, contato de suporte e logo para a versão do cliente
    public void setVersaoRadioHelp() {
        // Replaces the title that the constructor set and fills the support number and both labels
        // that the constructor blanked; the logo is swapped from a classpath resource.
        this.setTitle("Exemplo Alarm Send - v2.1");
        this.nroSuporte = "6100000000";
        this.jlbTelSuporte.setText("Suporte: 61  0000-0000");
        this.jlbTelSuporte.setVisible(true);
        this.jlbEmailSuporte.setText("suporte@exemplo.example");
        this.jlbEmailSuporte.setVisible(true);
        this.jlblIconnect.setIcon(new ImageIcon(getClass().getResource("/img/Logo_RadioHelp.png")));
    }

    /**
     * Creates new form frmPrincipal
     */
    public frmPrincipal() {
        logger.info("Inicio execução IcBox");
        // Must come first: every later step that touches a component (labels, pnlGravador,
        // lblStatus) needs the fields it creates.
        initComponents();
        this.setFocusable(true);
        this.jButton1.setFocusable(true);
        this.jbtAgenda.setFocusable(true);
        this.jbtLigacoes.setFocusable(true);
        this.jbtConfigurar.setFocusable(true);
        this.bTGravacao.setFocusable(true);
        
        // Support labels start blank; only setVersaoRadioHelp gives them text.
        this.jlbTelSuporte.setText("");
        this.jlbEmailSuporte.setText("");
        
        //carregar icon da janela
        ChangeIcon();
        //--------------------------------------------------------
        CarregaTray(); // carregar as litinering do tray interface
        //--------------------------------------------------------
        // inicialização do banco de dados
        try {
            logger.info("Abrindo arquivos banco de dados");
            db = new Persistencia("Icbox_db_file");   //<---------------criaçãp do banco de dados
        } catch (Exception w) {
            // Only logged, so construction continues with db still null and later users get null
            // from getBD.
            logger.error(  "Erro ao inicializar banco de dados" , w);
            w.printStackTrace();
        }
        
        logger.info("Inicio execução ObteRel");
        util = new clsUtil(); //instanciar classe de util
        // Called after initComponents has already packed the frame, so the frame has its size when
        // it is centred.
        util.Centralizar(this); // centralizar form
        // Config is read repeatedly below (recording flag, serial port, work directories,
        // clipboard capture), so it has to exist before the AudioIcon setup and CarregaConfig.
        config = new clsConfig();
        icboxSerial = new IcBox();
                  
        // Receives principal, which CarregaTray assigned above.
        this.audioIcon = new AudioIcon(this.principal);
        
        // set icon do gravador
        if(this.config.isHabilitaGravacao()){
            // With recording disabled the icon is left as AudioIcon created it.
            audioIcon.setIcon(this.audioIcon.HABILITADO);
        }
        
        // Built after the device and config because it is handed both, and before CarregaConfig,
        // which passes it to frmConfig.
        icConcept = new clsICConcept(this, icboxSerial,config);  
        
        //Carrega Config: abre a porta configurada ou o formulario de configuração
        CarregaConfig();
        
        //Verificar diretorios de trabalho e temporario.
        dbArquivo = new ManipulaArquivo();
        // A false result is only logged; startup carries on.
        if(dbArquivo.checkWorkDirs( config ) == false ){
            logger.error("erro ao checar diretorios de trabalho e temporario.");
        }
        
        //inicializar JIntellitype
        logger.info("Inicio captura de teclas");
        // Registers the global hot-key listener with principal as its target.
        initIntellitype();
        
        // EventoAvisoOnline runs on this thread for as long as it lives, outside the Swing event
        // thread.
        threadEventosOnline = new Thread() {
            @Override
            public void run() { 
                icConcept.EventoAvisoOnline(); // thread ouvinte de eventos                      
            }
        };
        
        // Overrides the title set in initComponents.
        setTitle("ObteRel 3.8");
        
        
        threadEventosOnline.setPriority(Thread.NORM_PRIORITY);
        threadEventosOnline.start();
        
        // Runs after CarregaConfig: the recorder panel follows the recording flag read from
        // config, as it does after jbtConfigurarActionPerformed.
        this.pnlGravador.setVisible(this.config.isHabilitaGravacao());
        
        // When clipboard capture is off the selection thread is not started here; it can still
        // start later from the configuration button.
        if(this.config.isCapturaClipboard()){
             monitorCheckCaptureEvent();
         }
        logger.info("Fim Inicializacao ObteRel");
        
        // Creates any missing data directories, after the database and ManipulaArquivo have
        // already been set up.
        VerificaDiretoriosBanco();
    }
    //</editor-fold>
    
    //<editor-fold> Funções que verifica o diretorios de banco de dados
    public void VerificaDiretoriosBanco(){
        //verifica diretorio db
        File dir = new File("db");
        // Paths are relative to the process working directory, and mkdir creates a single level;
        // each of the five names is handled the same way.
        if(!dir.exists())
            dir.mkdir();
        
        //verifica diretorio entrada
        dir = new File("Entrada");
        if(!dir.exists())
            dir.mkdir();
        
        //verifica diretorio logs
        dir = new File("logs");
        if(!dir.exists())
            dir.mkdir();
        
        //verifica diretorio saida
        dir = new File("Saida");
        if(!dir.exists())
            dir.mkdir();
        
        //verifica diretorio temp
        dir = new File("temp");
        if(!dir.exists())
            dir.mkdir();
    }
    
    //</editor-fold>
    
    //<editor-fold>  Funções do gravador de audio
    public AudioIcon getAudioIcon(){
        return audioIcon;
    }
    
    public clsICConcept geticConcept(){
        return icConcept;
    }
    
    public IcBox getIcboxSerial() {
        return icboxSerial;
    }
    
    
    public void setGravacaLock(boolean gravacaLock) {
        this.gravacaLock = gravacaLock;
    }
    
    //</editor-fold>
    
    //<editor-fold> Função que muda o icon da janela e acesso ao banco de dados
    
    private void ChangeIcon() {
        // The icon is loaded from the classpath, not from the working directory.
        ImageIcon img = new ImageIcon(getClass().getResource("/img/icon_216.png"));
        Image icon = img.getImage();
        this.setIconImage(icon);
    }
    
    public Persistencia getBD(){
        // Returns null when the constructor could not open the database; nothing is created here,
        // so callers must handle null.
        if(this.db != null){
            return db;
        }else{
            logger.info("Banco de dados inexistente, criando do zero");
            return null;
        }
    }
    //</editor-fold>
    
    //<editor-fold> Função ativa o gravador e as informações
    public void checkGravacao(clsAvisoOnline evento){
        // Only two event kinds qualify, and only with recording enabled: Tipo "E" with
        // TipoInformacao "A", and Tipo "S" with "I"; for example Tipo "E" with "I" is ignored.
        if( ((  evento.Tipo.equals("E") && evento.TipoInformacao.equals("A")) ||
                (evento.Tipo.equals("S") && evento.TipoInformacao.equals("I")) ) &&
                config.isHabilitaGravacao() ){
            
            // Every qualifying event is handed to AudioIcon, even when no automatic recording
            // follows.
            audioIcon.setEvento(evento);
            // Automatic recording is chosen per direction: "S" needs isGravaSainteAuto and "E"
            // needs isGravaEntranteAuto.
            if(((config.isGravaSainteAuto() && evento.Tipo.equals("S")) || (config.isGravaEntranteAuto() && evento.Tipo.equals("E")))){
                
                audioIcon.setIcon(this.audioIcon.GRAVANDO);
                // aguarda a liberação da gravação
                while( true ){
                    if(gravacaLock == false){
                        break;
                    }else{
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ex) {
                            // An interrupt is logged and the wait goes on.
                            java.util.logging.Logger.getLogger(frmPrincipal.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
                
                audioIcon.setIcon(audioIcon.HABILITADO);
            }
        }
    }
    //</editor-fold>
        
    //<editor-fold> Função que muda o nome do cabeçalho da janela
    public void setTitulo(String arg) {
        setTitle(arg);
    }
    //</editor-fold>

    //<editor-fold> Função de carregamento de imagens
    protected Image createImage(String path, String description) {
        URL imageURL = getClass().getResource(path);
        // A missing resource gives null rather than an exception, so callers must check the
        // result.
        if (imageURL == null) {
            logger.error("Resource not found: " + path);
            return null;
        } else {
            return (new ImageIcon(imageURL, description)).getImage();
        }
    }
    //</editor-fold>
    
    //<editor-fold> Função usada para o monitorar o uso de thread
    private void testeThread(){
        // Climbs to the root group; because recurse is false, enumerate then copies only the
        // threads that belong directly to that root group.
        ThreadGroup root = Thread.currentThread().getThreadGroup().getParent();
        while (root.getParent() != null) {
            root = root.getParent();
        }

        // Visit each thread group
        int numThreads = root.activeCount();
        // activeCount is only an estimate, so the array is doubled to leave room for threads
        // started in the meantime.
        Thread[] threads = new Thread[numThreads*2];
        numThreads = root.enumerate(threads, false);

        // Get thread
        for ( int  i = 0; i < numThreads; i++) {
            Thread thread = threads[i];
            // Prints each thread's class name, not the thread's own name.
            System.out.println(thread.getClass().getName());
        }
    }
    //</editor-fold>
    
    //<editor-fold> Função quest carregar os icones da bandeja
    
    private void CarregaTray() {
        principal = this;
        if (!SystemTray.isSupported()) {
            // Without tray support no tray object is created.
            return;
        }
        // The tray object receives this frame.
        trayIcBox = new TrayIconIcbox(this); // carregar o tray sobre a classe de tray stem
    }
    //</editor-fold>

    //<editor-fold> Status online
    public boolean getOnline(){
        return this.onlineStatus;
    }
    //</editor-fold>
    
    // <editor-fold> Funções que mudar as configurações
    public void setconfigOpen(boolean arg){      this.configOpen = arg;    }
    
    public boolean getconfigOpen(){      return this.configOpen;    }
           
    public clsConfig getConfig(){     return config;    }
    
    //</editor-fold>

    //<editor-fold> Função que carregar as configurações do modem   
    private void CarregaConfig() {
        // coletar a porta
        // testar a porta, ok nada acontece se não informa e pede pr aselecionar a porta
        Vector portas = icboxSerial.getPortList();
        // With no ports at all nothing is opened: the status becomes disconnected, and neither the
        // saved port nor the configuration dialog is touched.
        if (portas.size() == 0){
             JOptionPane.showMessageDialog(null,  "Não foi encontrado portas de comunicação em seu Computador.\nVerifique se o driver do IcBox foi instalado corretamente.", "ObteRel", JOptionPane.ERROR_MESSAGE);
             setIcone("Desconectado");
             logger.info("Não foi localizado portas de comunicação");
        }else {
            
            //add porta já configurada
            if(abrirPorta()){
                // porta ok mas verificar se o telefone esta no gancho
                if(!icboxSerial.getOnHook()){
                    // A false getOnHook only triggers this warning; the status still becomes
                    // Online and the version is still read.
                    JOptionPane.showMessageDialog(null,  "Por favor, confira se o telefone está fora do gancho ou se o \n ICBOX está corretamente conectado à linha telefônica.", this.getTitle(), JOptionPane.INFORMATION_MESSAGE,null );
                    logger.info("Mensagem de fora do gancho ou desconectado da linha telefonica");
                }
                // Stored for getVersaoIcbox.
                this.setVersaoIcbox(icboxSerial.getVersionInfo());
                setIcone("Online");
            }else {
                // caso ocorra a desconfiguração da porta, entao limpar o registro que foi feito e setar essa alteração 
                config.setstrPortaSerial("");
                config.Salvar();
                     setIcone("Desconectado");
                     JOptionPane.showMessageDialog(null,  "Por favor, configure a porta de comunicação.", "ObteRel", JOptionPane.INFORMATION_MESSAGE );
                     logger.info("Config lida não procede, solicita ao usuario a configuração");
            }
            //se não estiver conectado, abrir a tela de configuração
            if(icboxSerial.getIsConnected() == false){
                //abrir frm config
                fConfig = new frmConfig(fEvento, true, icboxSerial, config, icConcept );
                // Shown only when the device reports that it is not connected; the recorder panel
                // and icon are then synced with the recording flag read from config after
                // setVisible returns.
                fConfig.setVisible(true);
                if(this.config.isHabilitaGravacao()){
                    pnlGravador.setVisible(true);
                    audioIcon.setIcon(audioIcon.HABILITADO);
                }else {
                    pnlGravador.setVisible(false);
                    audioIcon.setIcon(audioIcon.DESABILITADO);
                }
            }
        }
    }
    //</editor-fold>
    
    //<editor-fold> Função que abrir a porta COM Serial
    private boolean abrirPorta(){
        // An empty saved port skips opening entirely; otherwise openCOMByConfig may spend about 30
        // seconds retrying before this returns false.
        if (!config.getstrPortaSerial().equals("") && openCOMByConfig(config.getstrPortaSerial())){
            return true;
        }else {
            return false;
        } 
    }
    //</editor-fold>

    //<editor-fold> Função que detecta a porta COM na qual o modem e conectado
    private boolean AutoDetectarPorta(){
        // Tries each listed port in order and stops at the first whose connection check passes;
        // only that port is saved. If none passes, config keeps the last port tried in memory
        // without saving it, and the method returns false.
        Vector portas= icboxSerial.getPortList();
        String porta;
        boolean retorno;
        boolean achouPorta = false;
       
        Iterator it = portas.iterator();
        try {
            while(it.hasNext()){
                porta = (String)it.next();
                config.setstrPortaSerial(porta);
                icboxSerial.closeCOMPort(); // fechar porta
                retorno =  icboxSerial.openCOMPort(config.getstrPortaSerial()); // abrir porta selecionada
                if(retorno) {// verificar se é uma porta DEV

                    if(icboxSerial.checkConnectionStatus()){// efetuar um teste de conexão, se falhar então não é uma porta válida
                        config.Salvar();//salvar nas configurações
                        achouPorta=true;
                        logger.info(" Porta detectada em "+ porta);
                        break;
                    }else {
                        logger.info(porta + " não tem icbox");
                    }

                }else {
                    logger.info(porta + " não COM mas não tem icbox");
                }
            }
        } catch (Exception e) {
            // Any exception ends the scan; achouPorta keeps the value it had when the exception
            // was thrown.
            logger.error("Erro ao auto dectectar porta no start-up", e);
        }
        return achouPorta;
    }
    //</editor-fold>
    
    //<editor-fold> Atalho Ctrl+F para pesquisar na agenda
    private void PesquisarAgenda(KeyEvent evt){
        // Every key code reaching this method is printed to standard output.
        System.out.println("KeyCode: "+evt.getKeyCode());
        
        // Ctrl arms the shortcut; keys other than Ctrl and F leave procurar unchanged, so Ctrl,
        // then Shift, then F still opens the agenda, while F alone, with Ctrl released, does
        // nothing.
        if(evt.getKeyCode() == KeyEvent.VK_CONTROL)
            procurar = 1;
        else if(evt.getKeyCode() == KeyEvent.VK_F && procurar == 1 && evt.isControlDown()){
            procurar = -1;
            // Built directly with the last flag true, whereas the Agenda button goes through
            // openAgenda(false).
            fAgenda = new frmAgenda(this, config, icConcept, true);
            fAgenda.setVisible(true);
        }
    }
    //</editor-fold>
    
    //----------------------------------------------------------------------------------------------------------------------------------------------------------
    
    //<editor-fold> Identificação e carregamento dos componentes no formulario
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jButton2 = new javax.swing.JButton();
        jpnFuncoes = new javax.swing.JPanel();
        jbtConfigurar = new javax.swing.JButton();
        jbtAgenda = new javax.swing.JButton();
        jbtLigacoes = new javax.swing.JButton();
        jButton1 = new javax.swing.JButton();
        jLabel1 = new javax.swing.JLabel();
        lblStatus = new javax.swing.JLabel();
        jlblIconnect = new javax.swing.JLabel();
        pnlGravador = new javax.swing.JPanel();
        lbDuracaoGravacao = new javax.swing.JLabel();
        lbTempoGravacao = new javax.swing.JLabel();
        bTGravacao = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        jlbTelSuporte = new javax.swing.JLabel();
        jlbEmailSuporte = new javax.swing.JLabel();
        jmbPrincipal = new javax.swing.JMenuBar();
        jmCopiaSeg = new javax.swing.JMenu();
        jmiRealizar = new javax.swing.JMenuItem();
        jmiImportar = new javax.swing.JMenuItem();

        jButton2.setText("jButton2");

        setTitle("ObteRel");
        setLocationByPlatform(true);
        // Closing hides the frame to the tray; closed releases the event thread, the port and the
        // database.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        addWindowStateListener(new java.awt.event.WindowStateListener() {
            public void windowStateChanged(java.awt.event.WindowEvent evt) {
                formWindowStateChanged(evt);
            }
        });
        // The frame and each button send key presses to PesquisarAgenda, so Ctrl+F works whichever
        // of them has focus.
        addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                formKeyPressed(evt);
            }
        });

        jpnFuncoes.setBorder(javax.swing.BorderFactory.createTitledBorder("Funções:"));

        jbtConfigurar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/configuracoes.png"))); // NOI18N
        jbtConfigurar.setToolTipText("Configurações");
        jbtConfigurar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtConfigurarActionPerformed(evt);
            }
        });
        jbtConfigurar.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jbtConfigurarKeyPressed(evt);
            }
        });

        jbtAgenda.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/contatos.png"))); // NOI18N
        jbtAgenda.setToolTipText("Agenda");
        jbtAgenda.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtAgendaActionPerformed(evt);
            }
        });
        jbtAgenda.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jbtAgendaKeyPressed(evt);
            }
        });

        jbtLigacoes.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/historico.png"))); // NOI18N
        jbtLigacoes.setToolTipText("Histórico");
        jbtLigacoes.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jbtLigacoesActionPerformed(evt);
            }
        });
        jbtLigacoes.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jbtLigacoesKeyPressed(evt);
            }
        });

        jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/dial48.png"))); // NOI18N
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

        javax.swing.GroupLayout jpnFuncoesLayout = new javax.swing.GroupLayout(jpnFuncoes);
        jpnFuncoes.setLayout(jpnFuncoesLayout);
        jpnFuncoesLayout.setHorizontalGroup(
            jpnFuncoesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jpnFuncoesLayout.createSequentialGroup()
                .addGap(9, 9, 9)
                .addComponent(jButton1, javax.swing.GroupLayout.PREFERRED_SIZE, 66, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jbtAgenda, javax.swing.GroupLayout.PREFERRED_SIZE, 64, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jbtLigacoes, javax.swing.GroupLayout.PREFERRED_SIZE, 64, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jbtConfigurar, javax.swing.GroupLayout.PREFERRED_SIZE, 65, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jpnFuncoesLayout.setVerticalGroup(
            jpnFuncoesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jpnFuncoesLayout.createSequentialGroup()
                .addGroup(jpnFuncoesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jbtLigacoes, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jbtAgenda, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButton1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jbtConfigurar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jLabel1.setForeground(new java.awt.Color(153, 153, 153));
        jLabel1.setText("24082016");

        lblStatus.setFont(new java.awt.Font("Tahoma", 0, 24)); // NOI18N
        lblStatus.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/Circle_Grey_64.png"))); // NOI18N
        lblStatus.setText("Offline");
        lblStatus.setToolTipText("Clique para alternar entre o modo online e offline");
        // A click toggles between online and offline through lblStatusMouseClicked.
        lblStatus.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblStatusMouseClicked(evt);
            }
        });

        jlblIconnect.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jlblIconnect.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/iconnect_160x53.png"))); // NOI18N

        pnlGravador.setBorder(javax.swing.BorderFactory.createTitledBorder("Gravador"));

        lbDuracaoGravacao.setText("Duração:");

        lbTempoGravacao.setText("00:00");

        bTGravacao.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/micDisabled52.png"))); // NOI18N
        bTGravacao.setPreferredSize(new java.awt.Dimension(83, 57));
        // Only a key listener is attached here; getbtGravacao hands the button to other classes.
        bTGravacao.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                bTGravacaoKeyPressed(evt);
            }
        });

        jLabel2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/folder.png"))); // NOI18N
        // A click opens the configured recording folder.
        jLabel2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jLabel2MouseClicked(evt);
            }
        });

        javax.swing.GroupLayout pnlGravadorLayout = new javax.swing.GroupLayout(pnlGravador);
        pnlGravador.setLayout(pnlGravadorLayout);
        pnlGravadorLayout.setHorizontalGroup(
            pnlGravadorLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlGravadorLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(bTGravacao, javax.swing.GroupLayout.PREFERRED_SIZE, 63, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(pnlGravadorLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(pnlGravadorLayout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(jLabel2))
                    .addGroup(pnlGravadorLayout.createSequentialGroup()
                        .addComponent(lbDuracaoGravacao)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(lbTempoGravacao)))
                .addContainerGap())
        );
        pnlGravadorLayout.setVerticalGroup(
            pnlGravadorLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pnlGravadorLayout.createSequentialGroup()
                .addGroup(pnlGravadorLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(bTGravacao, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlGravadorLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(pnlGravadorLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(lbTempoGravacao)
                            .addComponent(lbDuracaoGravacao))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel2)))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jlbTelSuporte.setForeground(new java.awt.Color(255, 0, 0));
        jlbTelSuporte.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jlbTelSuporte.setText("Telefone");
        // A click dials nroSuporte.
        jlbTelSuporte.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jlbTelSuporteMouseClicked(evt);
            }
        });

        jlbEmailSuporte.setForeground(new java.awt.Color(0, 0, 255));
        jlbEmailSuporte.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jlbEmailSuporte.setText("E-mail");

        jmCopiaSeg.setText("Cópia de Segurança");

        jmiRealizar.setText("Exportar");
        // Export and import are both reached from the backup menu.
        jmiRealizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jmiRealizarActionPerformed(evt);
            }
        });
        jmCopiaSeg.add(jmiRealizar);

        jmiImportar.setText("Importar");
        jmiImportar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jmiImportarActionPerformed(evt);
            }
        });
        jmCopiaSeg.add(jmiImportar);

        jmbPrincipal.add(jmCopiaSeg);

        setJMenuBar(jmbPrincipal);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(lblStatus))
                    .addComponent(jpnFuncoes, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(pnlGravador, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(30, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 53, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                            .addComponent(jlbTelSuporte, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jlblIconnect, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jlbEmailSuporte, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addContainerGap(481, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jpnFuncoes, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(pnlGravador, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(18, 18, 18)
                .addComponent(jlbTelSuporte)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jlbEmailSuporte)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 38, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(jlblIconnect, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lblStatus, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel1)
                .addContainerGap())
        );

        // pack sizes the frame from the layouts' preferred sizes.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    //</editor-fold>
    
    //----------------------------------------------------------------------------------------------------------------------------------------------------------

    //<editor-fold> Eventos de Ações do Windows
    
    // <editor-fold> Ação para minimizar em tray
    private void formWindowStateChanged(java.awt.event.WindowEvent evt) {
      // Minimising hides the frame. The first minimise of a run shows tray notice 1, unless a
      // close notice has already appeared.
      if (evt.getNewState() == JFrame.ICONIFIED) {
                try {
                    if(this.firstTrayMessage==true){
                        // If tray support was missing, trayIcBox is null; the exception is caught
                        // below and setVisible(false) is skipped.
                        trayIcBox.mensagemAtivo(1);
                        this.firstTrayMessage=false;
                    }
                    setVisible(false);
                } catch (Exception e) {
                    logger.error("TrayIcon could not be added.");
                }

            }
            
    }
    
    private void formWindowClosing(java.awt.event.WindowEvent evt) {
        // Acts only when the event's new state is NORMAL. Each of the first closeMessageMaxCount (2)
        // closes shows notice 0: counts 0 and 1 pass, and the third close, at count 2, shows
        // nothing but still hides the frame.
        if (evt.getNewState() == JFrame.NORMAL) {
                try {
                    if(this.closeTrayCount < this.closeMessageMaxCount){
                        trayIcBox.mensagemAtivo(0);
                        this.closeTrayCount++;
                        // Also suppresses any later minimise notice.
                        this.firstTrayMessage=false;
                    }
                    setVisible(false);
                } catch (Exception e) {
                    logger.error("TrayIcon could not be added.");
                }

            }
    }
    
    // </editor-fold>
        
    // <editor-fold> Ação para abrir o frmLigacoes
    private void jbtLigacoesActionPerformed(java.awt.event.ActionEvent evt) {
        // A new dialog on each click, receiving this frame, the shared icConcept and the shared
        // config.
        fLigacoes = new frmLigacoes(this, true, this.icConcept, this.config);
        fLigacoes.setVisible(true);
    }
    //</editor-fold>       
    
    //<editor-fold>  Ação para abrir o frmAgenda
    private void jbtAgendaActionPerformed(java.awt.event.ActionEvent evt) {
        openAgenda(false);
    }
    //</editor-fold>
     
    //<editor-fold>  
    /**
     * abrir o frmConfig()
     * @param evt 
     */
    private void jbtConfigurarActionPerformed(java.awt.event.ActionEvent evt) {
        // Set for the whole dialog session; the finally block resets it even after an exception.
        configOpen = true;
        try {
            fConfig = new frmConfig(fEvento, true, this.icboxSerial, this.config, this.icConcept);
            fConfig.setVisible(true);
            // Called after every configuration session, whatever the clipboard-capture setting; no
            // second thread starts while the capture thread is alive.
            monitorCheckCaptureEvent();
            // The flag is read after setVisible returns, so whatever the dialog saved decides
            // whether the recorder panel is shown.
            if(config.isHabilitaGravacao()){
                pnlGravador.setVisible(true);
                audioIcon.setIcon(this.audioIcon.HABILITADO);
            }else {
                pnlGravador.setVisible(false);
                audioIcon.setIcon(audioIcon.DESABILITADO);
            }
        } catch (Exception ex) {
            java.util.logging.Logger.getLogger(frmPrincipal.class.getName()).log(Level.SEVERE, null, ex);
        } finally{
            configOpen = false;
        }
    }
    
    //</editor-fold>
        
    //<editor-fold>  Ação para alternar entre online e offline
    private void lblStatusMouseClicked(java.awt.event.MouseEvent evt) {
        // When not online, it goes online only if the device answers; when online, it just
        // switches to Offline, with no device call, and saves that in config.
        if(onlineStatus==false){
            // efetuar um teste na porta se conecta se positivo, online, do contrario selecionar configuração
            if (icboxSerial.checkConnectionStatus() == true) {
                setIcone("Online");       
                // setIcone has just set onlineStatus to true, so true is what gets written and
                // saved.
                config.Online = onlineStatus;
                config.Salvar();
            }else {
                setIcone("Desconectado");
                JOptionPane.showMessageDialog(null, "Por favor, configure corretamente a porta de comunicação.", "ObteRel", JOptionPane.INFORMATION_MESSAGE);
            }
        }else{
            setIcone("Offline");            
            config.Online = onlineStatus;
            config.Salvar();
        }
    }      
    //</editor-fold>
     
    //<editor-fold> Ação para conhecer qual botao foi selecionado
     private void formKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_formKeyPressed
        PesquisarAgenda(evt);
    }//GEN-LAST:event_formKeyPressed
    
    //</editor-fold>
      
    //<editor-fold> Ação para fechar tod o formultario e os evento
    private void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        //close connection
        threadEventosOnline.stop();
        // The port is closed after the event thread is stopped and before the database shuts down.
        icboxSerial.closeCOMPort();
        try {            
            //save data
            db.shutdown();
        } catch (Exception e) {
            // A null db from a failed startup also ends up here as an exception and is only
            // logged.
            e.printStackTrace();
            logger.error(e);
        }
    }    
    //</editor-fold>
    
    // <editor-fold> Ação da janela da chamada
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        //aqui deve abrir a janela de discagem
        this.icConcept.discarNovo("");
    }//GEN-LAST:event_jButton1ActionPerformed
    //</editor-fold>
    
    //<editor-fold> Ação de abertura de pastas
    private void jLabel2MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jLabel2MouseClicked
        try {
               // Starts Windows Explorer on the configured recording path; if explorer.exe cannot
               // be started, the IOException is logged.
               new ProcessBuilder("explorer.exe", config.getCaminhoGravacao()).start();
        } catch (IOException ex) {
               java.util.logging.Logger.getLogger(frmPrincipal.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_jLabel2MouseClicked
    //</editor-fold>
    
    //<editor-fold> abrir a janela de chamada
    private void jlbTelSuporteMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jlbTelSuporteMouseClicked
           //aqui deve abrir a janela de discagem
        this.icConcept.discarNovo(nroSuporte);
    }//GEN-LAST:event_jlbTelSuporteMouseClicked
    //</editor-fold>
    
    //<editor-fold>  exportar cópia de segurança em formato zip
    
    //Menu bar -> Cópia de Segurança -> Exportar
    private void jmiRealizarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jmiRealizarActionPerformed
        JFileChooser fc = new JFileChooser();
        fc.setFileFilter(new FileNameExtensionFilter("Arquivo ObteRel Backup", extBackup));
        //Define título do diálogo
        fc.setDialogTitle("Salvar Cópia de Segurança do ObteRel");
        // Suggests a file named from util.getAgoraNomeArquivo, a fixed suffix and extBackup inside
        // a fixed folder; the user may pick any other path.
        fc.setSelectedFile(new File("D:\\Usuario\\ICB\\SoftBox\\" + util.getAgoraNomeArquivo() + "_obterel_backup." + extBackup)); // sugestão exportar
        int retorno = fc.showSaveDialog(this); //Chama o seletor de arquivos
        if (retorno == JFileChooser.APPROVE_OPTION) { //Se o usuário clicou em ok
            // The chosen path is used as typed, so no extension is added when the user leaves it
            // out.
            String salvar = fc.getSelectedFile().getPath();
        //salva em formato ZIP
            AppZip appZ = new AppZip();
            // Lists the database file for the archive, then Compactar packs the db directory into
            // the chosen file; its boolean result picks the success or failure message.
            appZ.IncluirArquivo("obterel.db");
            if(appZ.Compactar("db", salvar))
                util.getRetornoInformacao(this, "Exportação realizada com sucesso!", "Sucesso");
            else
                util.getInformacaoErro(this, "Falha ao exportar cópia de segurança!\nÉ possível realizar a cópia de segurança copiando a pasta "
                        + "\"db\".\nPara importar, basta colar a cópia.", "Falha");
        }
    }//GEN-LAST:event_jmiRealizarActionPerformed
    //</editor-fold>
    
    //<editor-fold> importar cópia de segurança
    //Menu bar -> Cópia de Segurança -> Importar
    private void jmiImportarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jmiImportarActionPerformed
        JFileChooser fc = new JFileChooser();
        fc.setFileFilter(new FileNameExtensionFilter("Arquivo ObteRel Backup", extBackup));
        //Define título do diálogo
        fc.setDialogTitle("Importar Cópia de Segurança do ObteRel");
        fc.setSelectedFile(new File("C:\\Users\\usuario.EMPRESA\\Documents\\")); // sugestão importar
        int retorno = fc.showOpenDialog(this); //Chama o seletor de arquivos
        if (retorno == JFileChooser.APPROVE_OPTION) { //Se o usuário clicou em ok
            String abrir = fc.getSelectedFile().getPath();
        //descompacta o ZIP na pasta da aplicação
            AppZip appZ = new AppZip();
            // Extracts into the application path plus a trailing separator; the already open
            // database is not reopened here, hence the request to restart.
            if(appZ.Descompactar(abrir, util.getPath()+File.separator))
                util.getRetornoInformacao(this, "Importação realizada com sucesso!\nReinicie o ObteRel.", "Sucesso");
            else
                util.getInformacaoErro(this, "Falha ao importar arquivo!\nÉ possível realizar uma importação colando a pasta "
                        + "\"db\" anteriormente copiada.", "Falha");
        }
    }//GEN-LAST:event_jmiImportarActionPerformed
    //</editor-fold>
    
    //<editor-fold>  Ação de cada um dos botoẽs
    private void jButton1KeyPressed(java.awt.event.KeyEvent evt) {
        // Forwards keys so the Ctrl+F shortcut also works while this button has focus.
        PesquisarAgenda(evt);
    }
    
    private void jbtAgendaKeyPressed(KeyEvent evt) {
        PesquisarAgenda(evt);
    }
    
    private void jbtLigacoesKeyPressed(KeyEvent evt) {
        PesquisarAgenda(evt);
    }
    
    private void jbtConfigurarKeyPressed(KeyEvent evt) {
        PesquisarAgenda(evt);
    }
    
    private void bTGravacaoKeyPressed(KeyEvent evt) {
        PesquisarAgenda(evt);
    }
    
    //</editor-fold>
    
    //----------------------------------------------------------------------------------------------------------------------------------------------------------
    
    // <editor-fold> Funções do gravador
    public javax.swing.JButton getbtGravacao(){
        // Returned so other classes can work with the recorder button.
        return this.bTGravacao;
    }
    
    public JLabel getTimeLabel() {
        // The label that starts as 00:00 next to the duration caption; returned so other classes
        // can update it.
        return lbTempoGravacao;
    }

    public void setIcone(String label) {
        
        // Empty and unrecognised labels change nothing, including onlineStatus; matching is
        // case-sensitive, so "online" is ignored.
        if (!label.equals("")) {
            if (label.equals("Online")) {
                Icon icone = new ImageIcon(getClass().getResource("/img/Circle_Green_64.png"));
                lblStatus.setIcon(icone);
                lblStatus.setText("Online");
                onlineStatus = true;
            } else if (label.equals("Offline")) {
                Icon icone = new ImageIcon(getClass().getResource("/img/Circle_Red_64.png"));
                lblStatus.setIcon(icone);
                lblStatus.setText("Offline");
                onlineStatus = false;
            }else if (label.equals("Desconectado")) {
                Icon icone = new ImageIcon(getClass().getResource("/img/Circle_Grey_64.png"));
                lblStatus.setIcon(icone);
                lblStatus.setText("Desconectado");
                onlineStatus = false;
            }
        }
    }
    
    //</editor-fold>

   //<editor-fold> Função do clipboard
    
    //----------------------------------------------------------------------------------------------------------------------------------------------------------
    
    // <editor-fold> monitorCheckCaptureEvent():
    private void monitorCheckCaptureEvent(){
        //thread para monitorar a seleção de texto em outras aplicações.
        eventC = new EventCapture(principal);
        boolean init = false;
         
        // A live thread is reused, and a finished or never-started one is replaced. eventC is
        // replaced on every call, but a running thread keeps looping on the instance it read when
        // it started.
        if( threadSelecao != null  && threadSelecao.isAlive() ){
            logger.info("ThreadCapture já iniciado.");
        }else{
            logger.info("Inicio ThreadCapture");
            threadSelecao = new Thread() {
                @Override
                public void run() {
                    eventC.EventCaptureLoop();
                }
            };
            // Lowest priority, so the capture loop yields to the interface and the event listener.
            threadSelecao.setPriority( Thread.MIN_PRIORITY );
            threadSelecao.start();
        }
    }
    // </editor-fold>
    
    //<editor-fold> Função que abre a porta COM, tentando novamente até o timeout
    private boolean openCOMByConfig(String strPortaSerial) {
        // The first attempt is immediate. Each failure waits 5 s and retries, and the loop ends on
        // success or once a retry finishes more than 30 s after the start. With instant failures
        // the retries come at about 5, 10, … 30 and 35 s, so about seven or eight attempts are
        // made in all.
        long inicio = 0;
        int timeoutSecs = 30;
        boolean timeout = false;
        boolean retorno = false;
        int iteracao = 0;
        
        inicio = System.currentTimeMillis();
        try {
            retorno = icboxSerial.openCOMPort(strPortaSerial);
            while ((retorno == false) && (timeout == false)) {
                Thread.sleep(5000);
                // Counts retries only for the log message.
                iteracao++;
                retorno = icboxSerial.openCOMPort(strPortaSerial);
                logger.info("Tentativa "+ iteracao+" de abrir a porta serial :"+ strPortaSerial);
                // Elapsed time is compared in seconds as a double, so exactly 30.0 does not yet
                // count as timed out.
                timeout = (System.currentTimeMillis() - inicio) / 1000.0 > timeoutSecs;
            }
        } catch (Exception e) {
            // An exception, including an interrupted sleep, ends retrying and returns the last
            // result, which is false unless an open had already succeeded.
            logger.error("openCOMByConfig: erro ao abrir porta serial:"+strPortaSerial);
        }
        return retorno;

    }
    //</editor-fold>
        
    //</editor-fold>

    //----------------------------------------------------------------------------------------------------------------------------------------------------------

    //<editor-fold> Função de inicialização da captura de teclas
    
    // <editor-fold> Captura de comandos com a tecla do Windows
    private void initIntellitype() {

        // Only logs when the library reports no support; registration is still attempted, and a
        // RuntimeException from it is caught below.
        if (!JIntellitype.isJIntellitypeSupported()) {
            logger.info("Não foi encontrado a dll do intelitype no windows, por favor verifique. AS funções de captura de horkeys esta desabilitada");
            System.out.println("erro no intelitype");
        }
        
        try {
            // The handler receives principal, the frame reference set in CarregaTray.
            keyHandler = new HotKeyHandler(principal );
           
            JIntellitype.getInstance().addHotKeyListener(keyHandler);
           
            logger.info("JIntellitype initialized");
        } catch (RuntimeException ex) {
            logger.error("Either you are not on Windows, or there is a problem with the JIntellitype library!");
        }
    }
//</editor-fold>
     
//</editor-fold>

    public void openAgenda(boolean b){
         // A new frmAgenda on each call; the Agenda button passes false, while the Ctrl+F path
         // builds one directly with true.
         fAgenda = new frmAgenda(this, config, icConcept, b);
         fAgenda.setVisible(true);
    }
}
