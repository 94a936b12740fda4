/*
 * Encodes each IcBox request as a text command that starts with @C and ends in a carriage return
 * and line feed, sends it through the shared RS232 link, and reads a fixed-length reply from that
 * link's receive buffer. Settings count as accepted when the first reply byte is F, and readings
 * arrive as single ASCII digits that are turned into numbers. Run as a thread, it also watches the
 * link's failure flag and closes and reopens the port when a CTS event sets it.
 */
package icbox;

public class IcBoxCommand extends Thread {
	private IcBox icBox = null;
	/**
	 * Same RS232 object that IcBox owns, taken from it at construction, so both read from one
	 * receive buffer.
	 */
	private RS232 serial = null;

	/**
	 * Upper bound on sends in the handshake and on-hook loops.
	 */
	protected final static int TENTATIVAS = 3;

	protected IcBoxCommand(IcBox icBox) {
		this.icBox = icBox;
		serial = this.icBox.getSerial();
	}

	protected void teste() {
		serial.getPortList();
	}

	/**
	 * <p>
	 * Description: Verifica a comunicação com o IcBox e pede a versão do
	 * firmware.
	 * </p>
	 * 
	 * @return true se o IcBox respondeu. O comando é @CX\r\n e a resposta
	 *         esperada é F\r\n; em seguida a versão é pedida com @CV\r\n.
	 */
	protected boolean displayIcboxInfo() {
		String retorno = "";
		boolean bolRetorno = false;
		int cont = 0;
		// Sends the check command until the reply is exactly F\r\n or three tries have passed;
		// each pass counts, even when the send fails and the previous reply is kept.
		do {
			cont++;
			if (serial.Envia("@CX\r\n")) {
				byte ret[] = null;
				if (cont == 0) {
					ret = serial.getBufferByte(3, 1000);
				} else {
					ret = serial.getBufferByte(3);
				}
				retorno = new String(ret);
				System.out.println("tentativa :" + cont);
			}
		} while (!retorno.equals("F\r\n") && cont < TENTATIVAS);
		bolRetorno = retorno.equals("F\r\n");

		if (bolRetorno) {
			// The version reply is read as exactly 9 bytes; a timeout gives an empty array and so
			// an empty version string.
			serial.Envia("@CV\r\n");
			byte ret[] = serial.getBufferByte(9);
			this.icBox.setVersionInfo(new String(ret));
			System.out.println("Firmware IxBox versao: " + new String(ret));
		}

		return bolRetorno;
	}

	/**
	 * <p>
	 * Description: Pede o estado do OnHook ao IcBox
	 * </p>
	 * 
	 * @return {boolean} true se a resposta for 0\r\n. O comando é @CG?\r\n.
	 */
	protected boolean getOnHook() {
		String retorno = "";
		int cont = 0;
		boolean ret_serial = false;
		// Retries while the reply is shorter than two characters, which includes the empty array a
		// timeout returns; only successful sends count toward the three tries.
		do {
			if (serial.Envia("@CG?\r\n")) {
				byte ret[] = serial.getBufferByte(3);
				retorno = new String(ret);
				cont++;
			}
		} while (retorno.length() < 2 && cont < TENTATIVAS);
		// Any reply other than exactly 0\r\n, including a timeout, reads as false.
		if (retorno.equals("0\r\n")) {
			ret_serial = true;
		} else {
			ret_serial = false;
		}
		return ret_serial;
	}
	
	protected int getRXLevel(){
		int retorno = 0;
		byte[] ret;
		byte ret_value = 0;
		try {
			if (serial.Envia("@CN?\r\n")) {
				ret = serial.getBufferByte(3);
				// The reply is a digit followed by the line end, and 48 is the code of the
				// character 0, so 3\r\n gives 51 - 48 = 3; a reply of 0 or a timeout leaves 0.
				if (ret.length > 1) {
					ret_value = ret[0];
				}
				if (ret_value > 48) {
					retorno = (ret_value - 48) ;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.out.println("rx level from icbox: "+ retorno);
		return retorno;
	}
	
	protected boolean setRXLevel(int valor){
		boolean retorno = false;
		byte[] ret;
		byte ret_value = 0;
		try {
			// The level goes out as decimal text, so valor 5 sends @CN5\r\n; success means the
			// first reply byte is F, waited for up to 800 ms per stage.
			if ( serial.Envia("@CN"+valor+"\r\n")) {
				ret = serial.getBufferByte(3,800);
				if (ret.length > 1) {
					ret_value = ret[0];
				}
				retorno = ret_value == 'F';				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(!retorno)
			System.out.println("erro ao setar rx level  no icbox: "+valor);			
		else
			System.out.println("rx level setado no icbox: "+valor);			
		
		return retorno;
	}


	protected int getRXMode(){
		int retorno = 0;
		byte[] ret;
		byte ret_value = 0;
		try {
			// Same digit decoding as getRXLevel, applied to the mode query.
			if (serial.Envia("@CM?\r\n")) {
				ret = serial.getBufferByte(3);
				if (ret.length > 1) {
					ret_value = ret[0];
				}
				if (ret_value > 48) {
					retorno = (ret_value - 48) ;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.out.println("rx mode from icbox (1=auto, 2=DTMF, 3= FSK): "+ retorno);
		return retorno;
	}
	
	protected boolean setRXMode(int valor){
		boolean retorno = false;
		byte[] ret;
		byte ret_value = 0;
		try {
			// Same exchange as setRXLevel with the mode command, so valor 2 sends @CM2\r\n.
			if ( serial.Envia("@CM"+valor+"\r\n")) {
				ret = serial.getBufferByte(3,800);
				if (ret.length > 1) {
					ret_value = ret[0];
				}
				retorno = ret_value == 'F';				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(!retorno)
			System.out.println("erro ao setar rx mode  no icbox: "+valor);			
		else
			System.out.println("rx mode setado no icbox: "+valor);			
		
		return retorno;
	}

	protected String getIdNumber(){
		String retValue = "";
		byte[] ret;
		try {
			if (serial.Envia("@CS?\r\n")) {
				// Reads five bytes, three digits and the line end, and rebuilds the text digit by
				// digit, so 123\r\n becomes 1, 2 and 3 joined as 123; a timeout leaves the empty
				// string.
				ret = serial.getBufferByte(5);
				if (ret.length > 3) {
					retValue = Integer.toString(ret[0]-48) + 
							   Integer.toString(ret[1]-48) + 
							   Integer.toString(ret[2]-48);
				}

			}	
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.out.println("id  icbox: "+ retValue);
		return retValue;
	}
	
	protected boolean setIdNumber(String valor){
		if(valor == null) 
			return false;
		
		boolean retorno = false;
		byte[] ret;
		byte ret_value = 0;
		try {
			// The string is sent as given after @CS, with no length or digit check.
			if ( serial.Envia("@CS"+valor+"\r\n")) {
				ret = serial.getBufferByte(3,800);
				if (ret.length > 1) {
					ret_value = ret[0];
				}
				retorno = ret_value == 'F';				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(!retorno)
			System.out.println("erro ao setar o numero ID  no icbox: "+valor);			
		else
			System.out.println("numero ID setado no icbox: "+valor);			
		
		return retorno;
	}


	protected boolean dialNumber(String numero) {
		boolean retorno = false;
		byte[] ret;

		try {
			// Uses the default 1000 ms wait per stage and needs the whole reply to equal F\r\n,
			// not just its first byte.
			if ( serial.Envia("@CI"+numero+"\r\n")){
				ret = serial.getBufferByte(3);
				retorno = new String(ret).equals("F\r\n");  	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(retorno)
			System.out.println("discou "+retorno+":");

		return retorno;
	}

	protected boolean setAudioCapture(int i) {
		boolean retorno = false;
		byte[] ret;
		byte ret_value = 0;
		try {
			// The mode value is sent as decimal text after @CC, so 0, 1 and 2 become @CC0, @CC1
			// and @CC2.
			if (serial.Envia("@CC"+i+"\r\n")) {
				ret = serial.getBufferByte(3,800);
				if (ret.length > 1) {
					ret_value = ret[0];
				}
				retorno = ret_value == 'F';				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return retorno;
	}
	
	@Override
	public void run(){
		try{
			// isAlive is always true when called from this running thread, so the loop ends only
			// when an interrupt makes sleep throw, and that exception is swallowed.
			while(this.isAlive()){
				Thread.sleep(5);
				// bFalha is set by a CTS event and cleared by incoming data or a successful open,
				// so while reopening fails the port is closed and reopened again every few
				// milliseconds.
				if(serial.bFalha){
					serial.close();
					Thread.sleep(1);
					serial.AbrirPorta();
				}
			}
		}catch (Exception e) {
		}
	}

}
