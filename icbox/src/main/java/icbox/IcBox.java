/*
 * Gives callers one object for driving the IcBox device over a serial port. It owns an RS232 link
 * and, once openCOMPort has opened the port, an IcBoxCommand that is started as a thread and turns
 * each request into a command exchange. openCOMPort must run first, because the command methods
 * call icBoxCommand, which stays null until then. Before each exchange those methods call
 * VerificaSerial, which reopens the port when the link reports it is down.
 */
package icbox;

import java.util.Vector;

public class IcBox {


	/**
	 * Port name kept by this object; the constructor that takes a name stores it only here, and
	 * the RS232 link gets its port name in openCOMPort.
	 */
	private String COMPort = "";
	private RS232 serial = null;
	private String versionInfo = "";
	private IcBoxCommand icBoxCommand = null;

	public IcBox(String COMPort) {
		// An empty name leaves COMPort at its empty default; the RS232 link is created either way
		// but is not opened.
		if (!COMPort.equals("")) {
			this.COMPort = COMPort;
		}
		this.serial = new RS232();
	}


	public IcBox() {
		this.serial = new RS232();
	}

	public RS232 getSerial() {
		return serial;
	}

	/**
	 * Closes and reopens the port when the link reports it is not connected, for example after a
	 * CTS event cleared its flag; the reopen result is not checked, so the command that follows
	 * may still fail.
	 */
	private void VerificaSerial() {
		if (!this.getIsConnected()) {
			this.serial.close();
			this.serial.AbrirPorta();
		}
	}

	/**
	 * <p>
	 * Description: Abre a conexão na porta COM especificada.
	 * </p>
	 * 
	 * @param COMPort
	 * @return
	 */
	public boolean openCOMPort(String COMPort) {
		boolean retorno = false;
		// An empty name is rejected before any port state changes.
		if (COMPort.equals("")) {
			return false;
		}
		this.COMPort = COMPort;
		serial.setPorta(COMPort);
		retorno = serial.AbrirPorta();
		if (retorno) {
			// The command object is created and started only after the port opened; its thread
			// reopens the port whenever the link flags a failure. The thread of an earlier open is
			// stopped first, and a failed handshake stops the new one.
			if (icBoxCommand != null)
				icBoxCommand.interrupt();
			this.icBoxCommand = new IcBoxCommand(this);
			icBoxCommand.start();
			// Handshake: the device must answer the check command, and on success the firmware
			// version is stored through setVersionInfo.
			retorno = icBoxCommand.displayIcboxInfo();
			if (retorno) {
				System.out.println("Conectado!");

			} else
				icBoxCommand.interrupt();
			// A failed handshake closes the port again, since the link already reports connected
			// after AbrirPorta.
			setIsConnected(retorno);
		}
		return retorno;
	}

	/**
	 * <p>
	 * Description: Fecha a conexão com a porta COM.
	 * </p>
	 */
	public void closeCOMPort() {
		this.serial.close();
	}

	/**
	 * <p>
	 * Description: Abre a conexão com a porta COM caso o parâmetro seja true,
	 * ou a fecha caso seja false.
	 * </p>
	 * 
	 * @param arg
	 * 
	 */
	protected void setIsConnected(boolean arg) {
		// Acts only when the wanted state differs from what the link reports, so repeat calls
		// change nothing.
		if (arg && !getIsConnected()) {
			serial.AbrirPorta();
		} else if (!arg && getIsConnected()) {
			this.closeCOMPort();
		}
	}

	/**
	 * <p>
	 * Description: Retorna o estado da conexão.
	 * </p>
	 * 
	 * @return
	 */
	public boolean getIsConnected() {
		return serial.isConnected();
	}

	/**
	 * <p>
	 * Description: Retorna o número versão
	 * </p>
	 * 
	 * @return
	 */
	public String getVersionInfo() {
		return this.versionInfo;
	}

	/**
	 * <p>
	 * Description: Limpa o buffer de saída a serial
	 * </p>
	 */
	public void clearBuffer() {
		this.serial.clearBuffer();
	}



	/**
	 * Returns exactly tamanho bytes from the receive buffer, waiting up to about tOut ms for the
	 * first byte and again for the rest; unlike the command methods it does not reopen the port.
	 */
	public byte[] getBufferByte(int tamanho, int tOut) {
		return this.serial.getBufferByte(tamanho, tOut);
	}

	public byte[] getBufferAudio() {
		// Drains everything received so far, reopening the port first if needed.
		this.VerificaSerial();
		return this.serial.getBufferAudio();
	}

	/**
	 * <p>
	 * Description: Delay com tempo em milisegundos
	 * </p>
	 * 
	 * @param tempo
	 */
	public void delay_ms(int tempo) {
		try {
			Thread.sleep(tempo);
		} catch (Exception e) {
		}
	}



	/**
	 * Called by IcBoxCommand after the handshake with the version reply text.
	 */
	protected void setVersionInfo(String arg) {
		this.versionInfo = arg;
	}

	/**
	 * <p>
	 * Description: Retorna uma lista com as portas seriais do PC
	 * </p>
	 * 
	 * @return Vector com lista de portas COM
	 */
	public Vector getPortList() {
		// Listing ports does not need an open port.
		if (serial != null) {
			return serial.getPortList();
		} else {
			return new Vector();
		}
	}


	/**
	 * <p>
	 * Description: Retorna o OnHOOK do Ic-Box
	 * </p>
	 * 
	 * @return Boolean com retorno do OnHook
	 */
	public boolean getOnHook() {
		this.VerificaSerial();
		return icBoxCommand.getOnHook();
	}
	
	/**
	 * <p>
	 * Description: Habilita a captura de audio;
	 * </p>
	 * 
	 * @return Boolean com retorno do serial
	 */
	public boolean setAudioCaptureOn() {
		this.VerificaSerial();
		System.out.println("setAudioCaptureOn");
		// Mode 1 is sent here; setAudioCaptureOnHookOn sends 2 and setAudioCaptureOff sends 0.
		return icBoxCommand.setAudioCapture(1);
	}


	/**
	 * <p>
	 * Description: Habilita a captura de audio durante o OnHOOK do Ic-Box
	 * </p>
	 * 
	 * @return Boolean com retorno do Serial
	 */
	public boolean setAudioCaptureOnHookOn() {
		this.VerificaSerial();
		System.out.println("setAudioCaptureOnHookOn");
		return icBoxCommand.setAudioCapture(2);
	}

	/**
	 * <p>
	 * Description: Desabilita a captura de audio.
	 * </p>
	 * 
	 * @return Boolean com retorno do serial
	 */
	public boolean setAudioCaptureOff() {
		this.VerificaSerial();
		System.out.println("setAudioCaptureOff");
		return icBoxCommand.setAudioCapture(0);
	}
	
	public int getRXLevel(){
		this.VerificaSerial();
		return icBoxCommand.getRXLevel();
	}
	
	public boolean setRXLevel(int arg){
		this.VerificaSerial();
		return this.icBoxCommand.setRXLevel(arg);
	}

	public int getRXMode(){
		this.VerificaSerial();
		return icBoxCommand.getRXMode();
	}
	
	public boolean setRXMode(int arg){
		this.VerificaSerial();
		return this.icBoxCommand.setRXMode(arg);
	}

	public String getIdNumber(){
		this.VerificaSerial();
		return icBoxCommand.getIdNumber();
	}
	
	public boolean setIdNumber(String arg){
		this.VerificaSerial();
		return this.icBoxCommand.setIdNumber(arg);
	}
	
	/**
	 * Repeats the openCOMPort handshake, up to three tries, and refreshes the stored version on
	 * success.
	 */
	public boolean checkConnectionStatus(){
		this.VerificaSerial();
		return this.icBoxCommand.displayIcboxInfo();
	}

	public boolean dialNumber(String numero){
		this.VerificaSerial();
		return icBoxCommand.dialNumber(numero);
	}



}
