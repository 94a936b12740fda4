/*
 * Manages one serial port through the RXTX gnu.io library and collects what the device sends into
 * an in-memory receive buffer. AbrirPorta opens the named port at 115200 baud, 8 data bits, 1 stop
 * bit, no parity and no flow control, and registers this object for data and CTS events.
 * serialEvent, called by the library, appends incoming bytes to bufferSaida and raises bFalha on a
 * CTS change; readers on other threads poll that buffer through getBufferByte or drain it with
 * getBufferAudio. Envia writes command bytes straight to the port's output stream.
 */
package icbox;

import gnu.io.CommPort;
import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.TooManyListenersException;
import java.util.Vector;

public class RS232 implements Runnable, SerialPortEventListener {

	public void setPorta(String porta) {
		this.porta = porta;
	}

	/**
	 * Applied in AbrirPorta, so a change takes effect on the next open.
	 */
	public int baudrate = 115200;
	private int timeout = 100;
	private CommPortIdentifier cp;
	private SerialPort serial;
	private OutputStream saida;
	private InputStream entrada;
	private String porta = "COM1";
	private Thread threadLeitura;
	private boolean bConectado;
	/**
	 * Set by a CTS event and cleared by incoming data or a successful open; IcBoxCommand polls it
	 * to decide when to reopen the port.
	 */
	public volatile boolean bFalha =false;

	protected String getPorta() {
		return porta;
	}

	protected byte buffer[] = new byte[]{};
	/**
	 * Despite its name this holds received bytes: serialEvent appends to it and the read methods
	 * consume from its front.
	 */
	public ByteArrayOutputStream bufferSaida = new ByteArrayOutputStream();

	protected void clearBuffer() {
		bufferSaida.reset();
	}

	/**
	 * <p>
	 * Description: Fecha a conexão com a porta serial.
	 * </p>
	 */
	public void close() {
		try {
			// Marked disconnected first so isConnected reports false from the start; each resource
			// is nulled after closing, so a second call only prints the log line.
			bConectado = false;
			if (entrada != null) {
				entrada.close();
				entrada = null;
			}
			if (saida != null) {
				saida.close();				
				saida = null;				
			}
			if (threadLeitura != null) {
				threadLeitura.interrupt();
				threadLeitura = null;
			}
			if (serial != null) {
				serial.close();
				serial = null;
			}

			System.out.println("porta " + porta + " fechada");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	protected byte[] getBufferByte(int tamanho) {			
		// Default wait of 1000 ms per stage.
		return getBufferByte(tamanho, 1000);
	}


	/**
	 * <p>
	 * Description: Carrega em um vetor de bytes a quantidade determinada de
	 * acordo com o tamanho passado.
	 * </p>
	 * 
	 * @param tamanho
	 * @return Um vetor de bytes com o conteúdo recebido.
	 */
	protected byte[] getBufferByte(int tamanho, int tOut) {
		long initTime;		
		
		initTime = System.currentTimeMillis();

		// Stage one waits in 50 ms steps for any byte to arrive; stage two restarts the clock and
		// waits in 30 ms steps for tamanho bytes, so the total wait can reach about twice tOut.
		// Either timeout returns an empty array and leaves the buffer untouched.
		while (bufferSaida.size() == 0) {
			try {
				Thread.sleep(50);
			} catch (Exception e) {}
			if(System.currentTimeMillis() - initTime > tOut )
				return new byte[0];
		}

		initTime = System.currentTimeMillis();
		while(bufferSaida.size() < tamanho ){
			try {
				Thread.sleep(30);
			} catch (Exception e) {}
			if(System.currentTimeMillis() - initTime > tOut )
				return new byte[0];
		}

		// Works on a snapshot copy: the first tamanho bytes are returned and any extra bytes are
		// written back as the new buffer content. With F\r\nF\r buffered and tamanho 3, F\r\n is
		// returned and F\r stays for the next read. The buffer is locked meanwhile, so serialEvent
		// cannot append between the copy and the write-back.
		synchronized (bufferSaida) {
		ByteArrayInputStream bais = new ByteArrayInputStream(
				bufferSaida.toByteArray());

		byte[] barr = new byte[tamanho];

		if (bais.read(barr, 0, tamanho) == tamanho) {

			if (bufferSaida.size() > tamanho) {
				byte resto[] = new byte[bufferSaida.size() - tamanho];

				bais.read(resto, 0, resto.length);
				bufferSaida.reset();

				try {
					bufferSaida.write(resto);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				bufferSaida.reset();
			}

			return barr;
		} else {
			return new byte[] {};
		}
		}

	}
	protected byte[] getBufferAudio() {

		try{

			// Takes everything received so far in one copy and empties the buffer; an empty array
			// comes back when nothing has arrived. The lock keeps bytes that arrive meanwhile.
			synchronized (bufferSaida) {
				byte saida[] = bufferSaida.toByteArray();
				bufferSaida.reset();

				return saida;
			}

		}catch(Exception e){
			e.printStackTrace();
		}

		return new byte[0];
	}


	protected Vector getPortList() {

		Vector portas = new Vector();
		try {
			Enumeration listaDePortas = CommPortIdentifier.getPortIdentifiers();
			CommPortIdentifier ips;
			while (listaDePortas.hasMoreElements()) {
				ips = (CommPortIdentifier) listaDePortas.nextElement();

				// Only ports of serial type are listed, by name; if enumeration throws, the
				// exception text is added as an element instead, so a Vector is always returned.
				if (ips.getPortType() == CommPortIdentifier.PORT_SERIAL) {
					portas.addElement(ips.getName());
				}
			}
		} catch (Exception e) {
			portas.addElement(e.toString());
		}
		return portas;
	}

	public void serialEvent(SerialPortEvent ev) {

		// Events other than CTS and DATA_AVAILABLE are only logged, and only those two are
		// switched on in AbrirPorta.
		switch (ev.getEventType()) {
		case SerialPortEvent.BI:
			System.out.println("BI");
			break;
		case SerialPortEvent.OE:
			System.out.println("OE");
			break;
		case SerialPortEvent.FE:
			System.out.println("FE");
			break;
		case SerialPortEvent.PE:
			System.out.println("RE");
			break;
		case SerialPortEvent.CD:
			System.out.println("CD");
			break;
		case SerialPortEvent.CTS:
			System.out.println("CTS"); 
			// Any CTS change is treated as a lost link: IcBoxCommand.run sees bFalha and reopens
			// the port, and isConnected turns false so the next IcBox command reopens it too.
			bFalha = true;
			bConectado = false;
			break;
		case SerialPortEvent.DSR:
			System.out.println("DSR");
			break;
		case SerialPortEvent.RI:
			System.out.println("RI");
			break;
		case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
			System.out.println("OUTPUT BUFFER EMPTY");
			break;

		case SerialPortEvent.DATA_AVAILABLE:
			try {
				bFalha = false;

				if(entrada ==null ){
					System.err.println("RS232.serialEvent: Entrada nula");
					return;
				}

				System.err.println("RS232.serialEvent: "+entrada.available());

				// Reads as many bytes as the stream reports available and appends them in arrival
				// order.
				byte[] readBuffer = new byte[entrada.available()];
				entrada.read(readBuffer);

				if (readBuffer.length > 0) {

					bufferSaida.write(readBuffer);
				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch(Throwable e){
				throw e;
			}


			break;
		}
	}

	/**
	 * <p>
	 * Description: Valida a conexão com a porta serial.
	 * </p>
	 * 
	 * @return Verdadeiro ou falso.
	 */
	protected boolean Conectado() {
		return bConectado;
	}

	/**
	 * <p>
	 * Description: Verifica se a porta serial informada existe.
	 * </p>
	 * 
	 * @return Verdadeiro ou falso.
	 */
	public boolean ExistePorta(String porta) {
		// Matches the exact name against the serial port list, so an unlisted or misspelled name
		// fails before any open is tried.
		Vector lista = getPortList();

		for (int i = 0; i < lista.size(); i++) {
			String port = (String) lista.elementAt(i);
			if (port.equals(porta)) {
				return true;
			}

		}
		return false;
	}

	/**
	 * <p>
	 * Description: Abre a porta serial.
	 * </p>
	 * 
	 * @return Verdadeiro ou falso.
	 */
	public boolean AbrirPorta() {
		CommPortIdentifier portIdentifier = null;
		boolean retorno = false;

		// Reset first so every failure path below leaves the link reported as disconnected.
		bConectado = false;

		try {
			System.out.println("nome: " + porta + ":");
			if (!ExistePorta(porta)) {
				System.out.println("IcBox n\u00e3o conectado!");
				return false;
			} else {
				portIdentifier = CommPortIdentifier.getPortIdentifier(porta);
			}
		} catch (NoSuchPortException ex) {
			ex.printStackTrace();
			return false;
		}

		// A port that is already owned is refused at once; the open call below waits up to 500 ms
		// for ownership.
		if (portIdentifier.isCurrentlyOwned()) {
			System.out.println("Erro: Porta j\u00e1 est\u00e1 em uso ou com lock ");
			return false;
		} else {
			CommPort commPort = null;
			try {
				commPort = portIdentifier.open(this.getClass().getName(), 500);
				System.out.println("comPort" + this.getClass().getName());
			} catch (PortInUseException ex) {
				ex.printStackTrace();
				return false;
			}

			if (commPort instanceof SerialPort) {
				serial = (SerialPort) commPort;
				try {
					serial.setSerialPortParams(baudrate, SerialPort.DATABITS_8,
							SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
					serial.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);

				} catch (UnsupportedCommOperationException ex) {
					ex.printStackTrace();
					Mensagem("Erro ao abrir porta serial " + porta
							+ " !\nDescription: " + ex);
					close();
					return false;
				}
				try {
					entrada = serial.getInputStream();
					saida = serial.getOutputStream();

					try {
						// This object receives the port's events; only data-available and CTS
						// notifications are switched on below.
						serial.addEventListener(this);
						retorno = true;
					} catch (TooManyListenersException ex) {
						ex.printStackTrace();
						close();
						return false;
					}
					serial.notifyOnDataAvailable(true);
					serial.notifyOnCTS(true);

					// The reading thread only sleeps briefly and ends; incoming data is handled by
					// serialEvent.
					threadLeitura = new Thread(this);
					threadLeitura.setPriority(Thread.MAX_PRIORITY);
					threadLeitura.start();

					// The connected and failure flags change only after the streams and listener
					// are in place.
					bConectado = true;
					bFalha = false;
					retorno = true;
				} catch (IOException ex) {
					ex.printStackTrace();
					Mensagem("Erro ao abrir porta serial " + porta
							+ " !\nDescription: " + ex);
					close();
					return false;
				}
			} else {
				return false;
			}
		}

		return retorno;

	}

	/**
	 * <p>
	 * Description: Informa uma mensagem.
	 * </p>
	 * 
	 */
	protected void Mensagem(String msg) {
		System.out.println(msg);
	}

	protected void limpaBuffer() {
		// Empties the received data, then flushes pending output.
		limpaBufferEntrada();
		limpaBufferSaida();
	}

	protected void limpaBufferEntrada() {

		bufferSaida.reset();
	}

	protected void limpaBufferSaida() {
		try {
			// Errors, including a closed port whose stream is null, are ignored.
			saida.flush();
		} catch (Exception e) {
		}
	}

	protected void delay_ms(int tempo) {
		try {
			Thread.sleep(tempo);
		} catch (Exception e) {
		}
	}
	protected void delay_s(int tempo) {
		try {
			Thread.sleep(tempo * 1000);
		} catch (Exception e) {
		}
	}


	public boolean Envia(String valor){
		// Converted with the platform default charset; the command strings here are plain ASCII.
		return Envia(valor.getBytes());		 
	}

	public boolean Envia(byte valor[]) {
		boolean retorno = false;
		if (valor == null || valor.length ==0 || saida == null)
			return true;

		try {
			// Success means the bytes were handed to the output stream; no reply is awaited here.
			saida.write(valor, 0, valor.length);
			retorno = true;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Erro ao enviar serial: " + e.toString());
		}

		return retorno;
	}

	public boolean isConnected() {
		return bConectado;
	}


	@Override
	public void run() {
		try {
			Thread.sleep(5);
		} catch (Exception ex) {
		}

	}
}
