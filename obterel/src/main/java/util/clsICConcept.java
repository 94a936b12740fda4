/*
 * Turns fixed-length caller-ID records read from a serial device into call events, and places
 * outgoing calls through the same device. EventoAvisoOnline polls the device without end; for each
 * 47-character record it parses the fields, splits category and area code from the number, looks
 * up the contact, then stores the event and may open a popup, a browser URL and the clipboard.
 * Outgoing calls go from discarNovo to a dialog and then to discar, which dials and writes "I" and
 * "D" events through adicionaEventoRetorno. The read loop skips reading while discando is set.
 * evento_Anterior and idLigacao are shared by both paths to work out durations and call ids.
 */
package util;

import icbox.IcBox;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import org.apache.log4j.Logger;

import obterel.frmDiscar;
import obterel.frmEvento;
import obterel.frmPrincipal;

public class clsICConcept {

	final Logger logger = Logger.getLogger(clsICConcept.class);
	public Vector lstAvisos;
	public Vector lstAgenda;
	private clsAvisoOnline avisoOnline;
	private frmEvento fEvento;
	private List<frmEvento> lstEventos = new ArrayList<>();
	private clsConfig config;
	private clsUtil util;
	private long lastPing = 0;
	private boolean conectado = false;
	private long serialTimeout = 0;
	public static final int ERRO = -1;
	public static final int OCUPADO = -2;
	public static final int ERRO_NOME = -3;
	public static final int REGISTRO_EXCLUIDO = 1;
	public static final int REGISTRO_NAO_ENCONTRADO = 2;
	public static final int REGISTRO_COM_MESMO_NRO = 3;
	public static final int MEMORIA_CHEIA = 4;
	public static final int REGISTRO_GRAVADO = 5;
	public static final int OK = 6;
	public static final int MEMORIA_VAZIA = 7;
	private IcBox icBoxSerial = null;
	
	/**
	 * Number of one-second polls discar makes, waiting for the handset to leave the hook, before
	 * it gives up.
	 */
	private static final int SEGUNDOS_DISCAR = 15;
	/**
	 * True only while discar runs; EventoAvisoOnline skips reading the device while it is set.
	 */
	private boolean discando = false;
	public frmPrincipal fPrincipal;
	/**
	 * Last event stored by either path; analisaEvento and the "A" case use it as the start time
	 * for durations.
	 */
	private clsAvisoOnline evento_Anterior = null;
	/**
	 * Call id taken from the database sequence on each "I" or "P" event and attached to the events
	 * stored after it.
	 */
	int idLigacao = 0;

	public clsICConcept(frmPrincipal fPrincipal, IcBox icBoxSerial, clsConfig config) {
		super();
                this.fPrincipal = fPrincipal;
		this.config = config;
		lstAvisos = new Vector();
		lstAgenda = new Vector();

		util = new clsUtil();
		this.icBoxSerial = icBoxSerial;
	}

	public clsConfig getConfig() {
		return config;
	}

	public clsUtil getUtil() {
		return util;
	}

	public frmPrincipal getFrmPrincipal() {
		return fPrincipal;
	}

	/**
	 * Drains the whole popup list, hiding the popups that are still visible, so the list is empty
	 * afterwards even if some entries were null.
	 */
	public void FecharTodosEventos() {
                frmEvento frmET;
           while (!lstEventos.isEmpty())
            {
                frmET = lstEventos.remove(0);
                if (frmET != null && frmET.isVisible())
                        frmET.setVisible(false);
            }
        }


	public void discar(boolean aguardar, frmDiscar form, String numero) {
		int cont_timeout = SEGUNDOS_DISCAR;
		form.getEvento();
                
		try {
			discando = true;
			// When aguardar is false the number is dialed at once, without waiting for the
			// handset.
			if(aguardar) {
				// Aguarda o fone ser retirado do gancho, no maximo SEGUNDOS_DISCAR segundos
				while (icBoxSerial.getOnHook() && cont_timeout > 0 && !form.isCancelaDiscagem())
				{
					form.setMensagem("Aguardando " + cont_timeout + " segundos.");
					icBoxSerial.delay_ms(1000);
					cont_timeout--;
				} 
				// Cancelling sets the counter to 0 so the block below resets the dialog and
				// returns without dialing, as on a timeout.
				if(form.isCancelaDiscagem())
				{
					cont_timeout = 0;
					form.dispose();
				}
					
				if(cont_timeout == 0)
				{
					form.setMensagem("");
					form.setBtDiscarEnabled(true);
					form.setAnimacaoVisivel(false);
					form.dispose();
					return;
				}
				
				form.setMensagem("Ligação em curso.");
				form.setAnimacaoVisivel(false);
				logger.info("Ligação em curso: " + numero);
			}
			
			form.setAnimacaoVisivel(false);
			icBoxSerial.dialNumber(numero);
			
			// Events are recorded only if the line is off hook after dialing; otherwise nothing is
			// stored and the dialog stays open.
			if (!icBoxSerial.getOnHook())
{
				adicionaEventoRetorno(form.getEvento(), "I");

					// With automatic recording the loop does not wait for the hang-up, so the "D"
					// event is written right after the "I" event.
					if(fPrincipal.getConfig().isHabilitaGravacao() && fPrincipal.getConfig().isGravaSainteAuto()) {
						logger.info("Inicio gravacao pelo comando discar");
						getFrmPrincipal().getAudioIcon().setIcon(AudioIcon.GRAVANDO);
						
					} else 	{
						// Aguarda o fim da ligacao
						while( !icBoxSerial.getOnHook() && !form.isCancelaDiscagem()) {
						icBoxSerial.delay_ms(1000);
						}
					}
                                adicionaEventoRetorno(form.getEvento(), "D");
                                if(form != null)
					form.dispose();
			}

		} catch (Exception e) {
			logger.error("discar", e);
		} finally {
			// Cleared in finally, even after an exception, so the read loop starts reading again.
			discando = false;
		}
     
	}

    public void EventoAvisoOnline()
    {
    	String retorno = "";
    	clsAvisoOnline aOnline = new clsAvisoOnline();
    	String tmpString = "";
    	
		while (true) {
			try {
				// Each skipped pass sleeps 100 ms: offline, device disconnected, dialing in
				// progress, configuration open or recording lock.
				if (!fPrincipal.getOnline() || !icBoxSerial.getIsConnected() || discando || fPrincipal.getconfigOpen() || fPrincipal.isGravacaLock()) {
					icBoxSerial.delay_ms(100);
					continue;
				}
				
				// Asks for 47 bytes with a 500 ms wait; only a full 47-character record is parsed,
				// and shorter non-empty reads are logged and dropped.
				byte[] ret = icBoxSerial.getBufferByte(47, 500);
				retorno = new String(ret);
				
	
				if (retorno.length() == 47) {
					logger.info(retorno);
					System.out.println("Resposta >>" + retorno + "<<");
					icBoxSerial.clearBuffer();
					aOnline = new clsAvisoOnline();

					aOnline.Numero = util.extractNumber(retorno.trim());
	
					// Fixed offsets: 22 direction, 23-25 line, 26-29 hour and minute, 30-37 day,
					// month and year, 38 kind of information, 39-42 duration, 43-44 time to
					// answer.
					aOnline.Tipo = retorno.substring(22, 23);
						aOnline.NroLinha = retorno.substring(23, 26);// Retorna o numero da linha
						aOnline.Hora = retorno.substring(26, 28) + ":" + retorno.substring(28, 30);
						
						if (aOnline.Hora.equals("00:00"))
							aOnline.Hora = util.HoraAtualFormatada();
						
						
						aOnline.Data = retorno.substring(30, 32) + "/" + retorno.substring(32, 34) + "/" + retorno.substring(34, 38);
						if(aOnline.Data.equals("00/00/0000"))
							aOnline.Data = util.DataAtualFormatada();
							
						aOnline.TipoInformacao = retorno.substring(38, 39);							
						aOnline.Duracao = retorno.substring(39, 41) + ":" + retorno.substring(41, 43);
						aOnline.TempoParaAtendimento = retorno.substring(43, 45);
	
						// With nine or more digits, and both digits picked by rightString at 6 or
						// more, everything before the last nine characters is a prefix: one
						// character is the category with the configured DDD, three characters such
						// as "311" give category 3 and DDD "11", and an empty prefix takes the
						// configured DDD; a two-character prefix stays as the DDD.
						if (aOnline.Numero.length() >= 9) 
						{
							int nro8 = Integer.parseInt(util.rightString(aOnline.Numero, 8, 1));
							int nro9 = Integer.parseInt(util.rightString(aOnline.Numero, 9, 1));
							if (nro8 >= 6 && nro9 >= 6) 
							{
								aOnline.DDD = aOnline.Numero.substring(0, aOnline.Numero.length() - 9);
								if (aOnline.DDD.length()==1) 
								{
									aOnline.Categoria = Integer.parseInt(aOnline.DDD);
									aOnline.DDD = config.getstrDDD();
								} 
								else if (aOnline.DDD.length() == 3) 
								{
									aOnline.Categoria = Integer.parseInt(aOnline.DDD.substring(0, 1));
									aOnline.DDD = aOnline.DDD.substring(1);
								}
								else if(aOnline.DDD.isEmpty()){
									aOnline.DDD = config.getstrDDD();
								}
								aOnline.Numero = util.rightString(aOnline.Numero, 9);
							}
						}
						// When no DDD was set above, a leading digit is removed as the category
						// for numbers of length 9 or over 10 whose picked digit is below 6, and
						// FormataNumeroTelefone then fills DDD and number.
						if(aOnline.DDD == null) {
							int nroInicial = Integer.parseInt(util.rightString(aOnline.Numero, 8, 1));
							if(nroInicial<6	&& (aOnline.Numero.length()>10 || aOnline.Numero.length() == 9)) {
								aOnline.Categoria = Integer.parseInt(aOnline.Numero.substring(0, 1));
								aOnline.Numero =aOnline.Numero.substring(1);
							}
							util.FormataNumeroTelefone(aOnline, aOnline.Numero, config.getstrDDD());
						}
						
						clsContato contato = fPrincipal.getBD().getContatoByNumeroTel(aOnline.DDD, aOnline.Numero);
						
						aOnline.Nome = contato.Nome;
						aOnline.CodigoContato = contato.codigo;

						// Runs before evento_Anterior is replaced, so durations are measured
						// against the previous event.
						analisaEvento(aOnline);
						if ((aOnline.TipoInformacao.equals("I") || aOnline.TipoInformacao.equals("P"))) {
								idLigacao = fPrincipal.getBD().getNextValIdLigacao();
								logger.info("Id gerado: " + idLigacao);
						}
						// ultimas ligacoes recebidas, uma vez por chamada (no evento de identificado)
						if (aOnline.Tipo.equals("E") && aOnline.TipoInformacao.equals("I"))
							config.setLigRecebida(aOnline.Numero);
						
						// For an answered call, Duracao is replaced by the time since the previous
						// event, that is, the time taken to answer.
						if(aOnline.TipoInformacao.equals("A"))
						{
							aOnline.Duracao = util.subtraiDatas(aOnline, evento_Anterior);
							logger.info("Tempo para atender: " + aOnline.Duracao);
						}
						
						// For incoming identified calls, the browser opens the configured URL
						// followed by the encoded DDD and number and the line; DDD "11", number
						// "987654321" and line "001" append "11987654321&linha=001".
						if(config.isHabilitaWeb() && aOnline.Tipo.equals("E") && (aOnline.TipoInformacao.equals("I") || aOnline.TipoInformacao.equals("P")) && !config.getPathNavegador().isEmpty() && !config.getUrlGET().isEmpty()){
							util.RunCmd("\""+config.getPathNavegador() + "\" " + config.getUrlGET() + URLEncoder.encode(aOnline.DDD + aOnline.Numero, "UTF-8") + "&linha=" + URLEncoder.encode(aOnline.NroLinha, "UTF-8"));

						}
						
						// Exibe o popup do evento conforme a configuracao
						if (chkShowEvento(aOnline.TipoInformacao)) {
							fEvento = new frmEvento(this, aOnline, aOnline.Tipo, aOnline.TipoInformacao, aOnline.Numero, aOnline.DDD, aOnline.Data + ' ' + aOnline.Hora, aOnline.Duracao,
									aOnline.Categoria, contato, config);
							lstEventos.add(fEvento);
							fEvento.setAlwaysOnTop(config.isModalEvento());
							fEvento.setLocationRelativeTo(null);
							fEvento.setVisible(true);
						}
						// Stored with the most recent idLigacao, which may come from this event or
						// an earlier one.
						aOnline.codigoLigacao = idLigacao;
						fPrincipal.getBD().adicionaEvento(aOnline);
							evento_Anterior = aOnline;
							fPrincipal.checkGravacao(aOnline);
							copiaClipboard(aOnline.Numero, aOnline.DDD);
					}

					else if (retorno.length() != 0) {
						logger.info("informacao descartada:" + retorno);
					}

					// Called on every pass that gets past the checks above, even when no record
					// arrived.
					ping();
					Thread.sleep(100);
				}catch (Exception e) {
					logger.error("EventoAvisoOnline", e);
				}
			}
    }
    private void centerEvento() {
 
    }
    
    /**
     * An outgoing "I" event starts with a zero duration; a "D" event with the same number and DDD
     * as the previous event gets the time elapsed since it.
     */
    private void analisaEvento(clsAvisoOnline aOnline) {
    	if(aOnline.Tipo.equals("S") && aOnline.TipoInformacao.equals("I")) {
    		aOnline.Duracao="00:00:00";
    	}
    	
    	if(evento_Anterior!=null && (aOnline.Numero).equals((evento_Anterior.Numero))  && (aOnline.DDD).equals((evento_Anterior.DDD)) &&  aOnline.TipoInformacao.equals("D")) {
    		aOnline.Duracao= util.subtraiDatas(aOnline, evento_Anterior);
    	} 
    }
    
    
    public void setClipboardContents(String aString){
        StringSelection stringSelection = new StringSelection( aString );
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // The owner does nothing when another program takes the clipboard.
        clipboard.setContents( stringSelection, new ClipboardOwner(){
            @Override
            public void lostOwnership( Clipboard clipboard, Transferable contents ){
            }
        });
    }

    /**
     * "I" and "P", "A" and "D" each map to a configuration flag; null, empty or any other kind
     * always shows the popup.
     */
    private boolean chkShowEvento(String tipoInformacao) {
    	boolean retorno = true;
    	
    	if(tipoInformacao != null && !tipoInformacao.equals("")) {
    		if(tipoInformacao.equals("I") || tipoInformacao.equals("P")) {
    			return config.isEventoIdentificado();
    		}else if(tipoInformacao.equals("A")) {
    			return config.isEventoAtendido();
    		}else if(tipoInformacao.equals("D")) {
    			return config.isEventoEncerrado();
    		}
    	}
    	return retorno;
    }


	public void retornaLigacao(clsAvisoOnline evento, String Nome, String label, clsContato contato) {

		frmDiscar discar = new frmDiscar(this, evento, Nome, label, contato);
		discar.setAlwaysOnTop(true);
		discar.setVisible(true);

	}

	public void discarNovo(String numero) {
		if (this.evento_Anterior != null && numero.equals(this.evento_Anterior.NroLinha))
			return;
		// When the device is not connected the dial is only logged and no dialog opens.
		if (icBoxSerial.getIsConnected()) {
			clsAvisoOnline evento = CriaEvento();
			// Numbers on the exclusion list are dialed as typed, with the configured DDD; the rest
			// are split by FormataNumeroTelefone.
			if (util.naListaExclusao(numero)) {
				evento.DDD = config.getstrDDD();
				evento.Numero = numero;
			} else
				util.FormataNumeroTelefone(evento, numero, config.getstrDDD());
			retornaLigacao(evento, "", "Discar", null);
		}
		else
			logger.error("icbox não conectado! - cancelando discagem");
	}

	/**
	 * Template for an outgoing call: type "S", kind "I", current date and time, category 1, and
	 * empty DDD and number for the caller to fill.
	 */
	private clsAvisoOnline CriaEvento() {
		clsAvisoOnline aOnline = new clsAvisoOnline();
		aOnline.Tipo = "S";
		aOnline.Hora = util.HoraAtualFormatada();
		aOnline.Data = util.DataAtualFormatada();
		aOnline.TipoInformacao = "I";
		aOnline.Duracao = "00:00";
		aOnline.TempoParaAtendimento = "00:00";
		aOnline.DDD = "";
		aOnline.Numero = "";
		aOnline.Categoria = 1;
		return aOnline;
	}

	/**
	 * Stores a copy of the dialed event with the current hour and type "S"; only an "I" event
	 * takes a new call id here, and a "D" event is stored with that same id.
	 */
	private void adicionaEventoRetorno(clsAvisoOnline evento, String tipoInformacao) {

		clsAvisoOnline eventoBD = new clsAvisoOnline();

		eventoBD.Categoria = evento.Categoria;
		eventoBD.CodigoContato = evento.CodigoContato;
		eventoBD.DDD = evento.DDD;
		eventoBD.Data = evento.Data;
		eventoBD.Duracao = evento.Duracao;
		eventoBD.Numero = evento.Numero;
		eventoBD.Nome = evento.Nome;
		eventoBD.Hora = util.HoraAtualFormatada();
		eventoBD.Tipo = "S";
		eventoBD.TipoInformacao = tipoInformacao;
		if(eventoBD.TipoInformacao.equals("I")) {
			idLigacao = fPrincipal.getBD().getNextValIdLigacao();
		}
		// The "D" event keeps the id its "I" event took, so both belong to one call.
		eventoBD.codigoLigacao = idLigacao;
		
		// analisaEvento runs before evento_Anterior changes, so a "D" that follows the "I" for the
		// same number gets the call length.
		analisaEvento(eventoBD);
		fPrincipal.getBD().adicionaEvento(eventoBD);
		evento_Anterior = eventoBD;
		getFrmPrincipal().getAudioIcon().setEvento(eventoBD);
		logger.info("Insere Evento saida: Ligação em curso: " + evento.Numero);
	}

	// A cada 15 minutos verifica a conexao com o icbox e tenta reconectar se necessario
	private void ping() {
		int limite = 5;
		int tentativa = 0;

		// A zero lastPing starts a new 15-minute window from now.
		if (lastPing == 0)
			lastPing = System.currentTimeMillis();
		try {
			// Whole seconds over 900, so the check runs once at least 901 seconds have passed
			// since the window began.
			if ((System.currentTimeMillis() - lastPing) / 1000 > 900) {
				System.gc();
				
				if (icBoxSerial.checkConnectionStatus()) {
					logger.info("Conexao IcBox Ok");
				} else {

					// Up to five close and reopen cycles, 500 ms apart, while the main window's
					// device still reports it is disconnected.
					while (getFrmPrincipal().getIcboxSerial().getIsConnected() == false && tentativa < limite) {
						logger.error("Sem resposta do ping. Possível problema de conexão com icbox.");
						getFrmPrincipal().getIcboxSerial().closeCOMPort();
						logger.error("Porta fechada, tentativa de reconexão em 500 msecs");
						Thread.sleep(500);
						getFrmPrincipal().getIcboxSerial().openCOMPort(config.getstrPortaSerial());
						logger.error("Fim da tentativa de reconexão");
						tentativa++;
					}
					
					Thread.sleep(1000);
				}
				// Reset so the next call starts a new window.
				lastPing = 0;
			}
		} 
		catch (InterruptedException ex) 
		{
			java.util.logging.Logger.getLogger(clsICConcept.class.getName()).log(Level.SEVERE, "erro no pooling ", ex);
			Thread.currentThread().interrupt();
		}
	}
	
	private void copiaClipboard(String Numero, String DDD) {
		// With both options on, DDD "11" and number "987654321" are copied as "11987654321"; with
		// only the first, just the number is copied.
		if(config.isHabilitaCopiaNroIdentificado()) {
			if(config.isHabilitaCopiaDDDIdentificado())
				Numero = DDD + Numero;
			setClipboardContents(Numero);
		}
	}

}
