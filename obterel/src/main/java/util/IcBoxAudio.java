/*
 * Records audio streamed by the serial device held in IcBox, writes it to a temp file, converts it
 * to WAV on a background thread and moves the WAV into the recording folder. threadCaptura checks
 * the hook state, turns on capture and runs geraArquivoCaptura. That method polls getBufferAudio
 * until fimCaptura is set, an END_CAP marker arrives or buffers stay empty for over five seconds.
 * It then starts a thread that runs converteWave, which builds the header with make_header_16bits2
 * and hands off to moveWave. Set the name, event and duration before each capture, because
 * geraArquivoCaptura rewrites nomeArquivo and every step shares amostras, SampleRate and
 * BitsPerSample.
 */
package util;

import icbox.IcBox;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import obterel.frmPrincipal;

/**
 * 
 * Classe que faz a captura de audio da serial.
 * 
 */

public class IcBoxAudio {

	/**
	 * Holds 44 byte values of the WAV header, filled by a make_header method and written byte by
	 * byte by converteWave.
	 */
	private int[] header;

	/**
	 * During capture this counts bytes appended, not samples; converteWave later replaces it with
	 * half the .snd byte count.
	 */
	private int amostras = 0;
	private int SampleRate = 9600;
	/**
	 * Controls how geraArquivoCaptura writes buffers and how converteWave decodes them;
	 * converteWave sets 12 to 16 only while it builds the header.
	 */
	private int BitsPerSample = 12;// 8 ou 12
	private int NumChannels = 1;
	private int ByteRate = 0;
	private int BlockAlign = 0;

	private boolean fimCaptura = false;
	private String nomeArquivo = "";
	private String nomeCriado = "";
	private Thread conversao = null;

	private String duracao = "";
	final Logger logger = Logger.getLogger(IcBoxAudio.class);

	/*
	 * Representa um evento online.
	 */
	private clsAvisoOnline evento = null;

	/*
	 * Referencia da serial gerenciada pela classe IcBox
	 */
	private IcBox icboxSerial = null;

	/*
	 * Referencia da clase Tela principal
	 */
	private frmPrincipal principal = null;

	private final String lame = ".\\lib\\lame\\lame.exe";

	/**
	 * With a null principal, icboxSerial stays null, so threadCaptura only prints a message; the
	 * temp folder is still created.
	 */
	public IcBoxAudio(frmPrincipal principal) {
		if (principal != null) {
			this.icboxSerial = principal.getIcboxSerial();
			this.principal = principal;

		}
		criarPastas();
	}

	/**
	 * The folder is relative to the current working directory; mkdir just returns false if it
	 * already exists.
	 */
	public void criarPastas() {
		File fPastaTemp = new File("temp");
		fPastaTemp.mkdir();
	}

	public void setEvento(clsAvisoOnline evento) {
		this.evento = evento;
	}

	private void Debug(String msg) {
		System.out.println(msg);
	}

	public void setDuracao(String duracao) {
		this.duracao = duracao;
	}

	public void setNomeArquivo(String nomeArquivo) {
		this.nomeArquivo = nomeArquivo;
	}

	/**
	 * Another thread sets this to true to end the capture loop; the class never sets it back to
	 * false, so reset it before the next capture.
	 */
	public void setFimCaptura(boolean fimCaptura) {
		this.fimCaptura = fimCaptura;
	}

	/**
	 * Runs the whole capture on the calling thread and returns only when the loop ends; the UI
	 * lock and icon are restored whether or not capture started.
	 */
	public void threadCaptura() {

		try {
			if (icboxSerial != null) {
				if (!icboxSerial.getOnHook()) {
					System.out.println("Iniciando captura de audio");
					icboxSerial.setAudioCaptureOn();
					// Pauses 100 ms after enabling capture before the first read.
					Thread.sleep(100);
					geraArquivoCaptura();
				} else {
					JOptionPane
							.showMessageDialog(
									null,
									"Não é possível iniciar a gravação com o telefone no gancho.",
									"ObteRel", JOptionPane.INFORMATION_MESSAGE,
									null);
				}
				principal.setGravacaLock(false);
				principal.getAudioIcon().setIcon(AudioIcon.HABILITADO);
			} else
				System.out
						.println("threadCaptura: Serial não inicializada");

		} catch (Exception e) {
			logger.error("threadCaptura", e);
		}

	}

	/**
	 * Scans the buffer backwards for the nine characters of END_CAP\r\n, so a buffer ending in the
	 * marker matches on the first outer pass with c reaching 9. Each buffer is checked alone, so
	 * the marker is found only when all nine bytes arrive in one read.
	 */
	private boolean isFimAudio(byte[] buffer) {
		if (buffer != null && buffer.length >= 9) {
			String cmp = "END_CAP\r\n";
			int c = 0;
			for (int i = buffer.length - 1; i >= 0; i--) {

				c = 0;
				for (int x = cmp.length() - 1; x >= 0; x--) {
					if (buffer[i] == cmp.charAt(x)) {
						c++;
					} else
						break;
					if (--i < 0)
						break;
				}
				if (c == cmp.length())
					return true;

			}

			return false;

		} else
			return false;

	}

	private void geraArquivoCaptura() {
		long tempo1 = 0;
		long tempo2 = 0;
		// Gap of empty reads, in milliseconds, that ends the capture.
		long delta = 5000;

		long inicio = 0;
		long fim = 0;

		byte[] buffer = null;

		ManipulaArquivo arquivo = new ManipulaArquivo();
		try {
			// nomeCriado keeps the bare name for the final file, while nomeArquivo becomes the
			// temp path without extension, which the conversion thread reads.
			nomeCriado = nomeArquivo;
			nomeArquivo = arquivo.getWorkingPath() + File.separator + "temp"
					+ File.separator + nomeArquivo;
			arquivo.setNomeArquivo(nomeArquivo + ".raw");
			arquivo.criaArquivoGravacao();
			amostras = 0;
			Thread.sleep(500);

			inicio = System.currentTimeMillis();

			while (!fimCaptura) {
				/* Pega buffer de som da serial */
				buffer = icboxSerial.getBufferAudio();
				int size = buffer.length;

				// tempo1 marks the start of a run of empty reads. For example, empty reads from
				// t=0 at 100 ms steps end the capture on the first read after 5000 ms.
				if (size == 0) {
					Debug("buffer vazio :" + (System.currentTimeMillis() - tempo1));

					if (tempo1 == 0) {
						tempo1 = System.currentTimeMillis();
					} else {
						tempo2 = System.currentTimeMillis();
						if ((tempo2 - tempo1) > delta) {
							fimCaptura = true;
							logger.info("Intervalo de " + (tempo2 - tempo1)
									+ "msecs detectado, FIM DA CAPTURA.");

						}
					}
					Thread.sleep(100);
				} else {					
					Debug("buffer com dados: " + buffer.length);
					// Any data resets the empty-run timer.
					tempo2 = 0;
					tempo1 = 0;

				}

				if (size > 0) {
					Debug("Gravando amostras de audio no raw: " + size);

					// The buffer that holds the marker is dropped whole, including any audio
					// before it.
					if (isFimAudio(buffer)) {
						fimCaptura = true;
						break;
					}
					// 8-bit and 12-bit data keep the incoming byte order; 16-bit data swaps each
					// pair, and an odd last byte is written alone.
					if (BitsPerSample == 8)
						arquivo.append(buffer);
					else if (BitsPerSample == 12) {
						for (int f = 0; f < size; f++) {
							arquivo.append(buffer[f]);
							f++;
							if (f < buffer.length)
								arquivo.append(buffer[f]);

						}
					} else if (BitsPerSample == 16) {
						for (int f = 0; f < size; f = f + 2) {
							if ((f + 1) < buffer.length)
								arquivo.append(buffer[f + 1]);
							arquivo.append(buffer[f]);
						}

					}
					// Adds bytes, not samples; converteWave recomputes the count from the file.
					amostras = amostras + buffer.length;
				}

				Thread.sleep(5);
			}

			fim = System.currentTimeMillis();
			// Whole seconds elapsed. A capture under one second closes and drops its raw file
			// and returns here, so no .snd, WAV or conversion thread is produced.
			int tempo = (int) ((fim - inicio) / 1000);

			if (tempo == 0) {
				arquivo.fechaArquivoGravacao("");
				new File(nomeArquivo + ".raw").delete();
				return;
			}
			Debug("Fechando arquivo snd");

			// Given the .snd name that converteWave later opens.
			arquivo.fechaArquivoGravacao(nomeArquivo + ".snd");
			// Converting on its own thread lets threadCaptura return and release the UI lock
			// without waiting.
			conversao = new Thread() {
				public void run() {
					Debug("Convertendo em WAV");
					converteWave(nomeArquivo);
				}

			};
			conversao.start();
			Debug("=========Fim gravação========= ");

		} catch (Exception ex) {
			ex.printStackTrace();
			logger.error("geraArquivoCaptura", ex);
			arquivo.fechaArquivoGravacao("");
		}

	}

	/**
	 * Fixed mono 16-bit header: RIFF size is amostras*2+36, so 1000 samples give 2036, stored
	 * little-endian as F4 07 00 00. SampleRate is used as it stands.
	 */
	private void make_header_16bits() {
		int x = amostras * 2 + 36;
		int y = amostras * 2;
		header = new int[44];
		header[0] = 82;
		header[1] = 73;
		header[2] = 70;
		header[3] = 70;
		header[7] = (x >> 24) & 0xff;
		header[6] = (x >> 16) & 0xff;
		header[5] = (x >> 8) & 0xff;
		header[4] = x & 0xff;

		header[8] = 87;
		header[9] = 65;
		header[10] = 86;
		header[11] = 69;

		header[12] = 102;
		header[13] = 109;
		header[14] = 116;
		header[15] = 32;

		header[16] = 16;
		header[17] = 0;
		header[18] = 0;
		header[19] = 0;

		header[20] = 1;
		header[21] = 0;

		header[22] = 1;
		header[23] = 0;

		header[24] = SampleRate & 0xff;
		header[25] = (SampleRate >> 8) & 0xff;
		header[26] = (SampleRate >> 16) & 0xff;
		header[27] = (SampleRate >> 24) & 0xff;

		header[28] = (SampleRate * 2) & 0xff;
		header[29] = ((SampleRate * 2) >> 8) & 0xff;
		header[30] = ((SampleRate * 2) >> 16) & 0xff;
		header[31] = ((SampleRate * 2) >> 24) & 0xff;

		header[32] = 2;
		header[33] = 0;

		header[34] = 16;
		header[35] = 0;

		header[36] = 100;
		header[37] = 97;
		header[38] = 116;
		header[39] = 97;

		header[43] = (y >> 24) & 0xff;
		header[42] = (y >> 16) & 0xff;
		header[41] = (y >> 8) & 0xff;
		header[40] = y & 0xff;

	}

	/**
	 * Forces SampleRate to 16000. With BitsPerSample 16 and one channel, ByteRate is 32000 and
	 * BlockAlign is 2, so a 64000-byte .snd (amostras 32000) gives a data size of 64000 and a RIFF
	 * size of 64036, which is two seconds.
	 */
	private void make_header_16bits2() {
		try {
			int sizePacked = 0;

			int x = (amostras * 2) + 36;
			sizePacked = amostras * 2;

			SampleRate = 16000;

			// ChunckID
			header = new int[44];
			header[0] = 82;
			header[1] = 73;
			header[2] = 70;
			header[3] = 70;

			header[4] = (x) & 0xff;
			header[5] = (x >> 8) & 0xff;
			header[6] = (x >> 16) & 0xff;
			header[7] = (x >> 24) & 0xff;

			// formato
			header[8] = 87;
			header[9] = 65;
			header[10] = 86;
			header[11] = 69;

			// Subchunk1ID
			header[12] = 102;
			header[13] = 109;
			header[14] = 116;
			header[15] = 32;

			// chunksize
			header[16] = 16;
			header[17] = 0;
			header[18] = 0;
			header[19] = 0;

			// Audioformat
			header[20] = 1;
			header[21] = 0;

			// NUM_CHANNELS
			header[22] = NumChannels;
			header[23] = 0;

			header[24] = (SampleRate) & 0xff;
			header[25] = (SampleRate >> 8) & 0xff;
			header[26] = (SampleRate >> 16) & 0xff;
			header[27] = (SampleRate >> 24) & 0xff;

			ByteRate = SampleRate * NumChannels * BitsPerSample / 8;

			header[28] = (ByteRate) & 0xff;
			header[29] = ((ByteRate) >> 8) & 0xff;
			header[30] = ((ByteRate) >> 16) & 0xff;
			header[31] = ((ByteRate) >> 24) & 0xff;

			// Block Align!
			BlockAlign = NumChannels * BitsPerSample / 8;
			header[32] = (BlockAlign) & 0xff;
			header[33] = ((BlockAlign) >> 8) & 0xff;

			// BITS DE RESOLUCAO
			header[34] = (BitsPerSample);
			header[35] = 0;

			// Subchunk2 ID
			header[36] = 100;
			header[37] = 97;
			header[38] = 116;
			header[39] = 97;

			header[43] = (sizePacked >> 24) & 0xff;
			header[42] = (sizePacked >> 16) & 0xff;
			header[41] = (sizePacked >> 8) & 0xff;
			header[40] = sizePacked & 0xff;

		} catch (Exception e) {
			logger.error("make_header", e);
		}

	}

	/**
	 * Fixed at 9600 Hz, with the data size equal to amostras, so one byte is one sample.
	 */
	private void make_header_8bits() {
		try {
			int x = amostras + 36;
			int y = amostras;
			int Subchunk2Size = (amostras * NumChannels * BitsPerSample / 8);

			SampleRate = 9600;
			header = new int[44];
			header[0] = 82;
			header[1] = 73;
			header[2] = 70;
			header[3] = 70;
			header[7] = (x >> 24) & 0xff;
			header[6] = (x >> 16) & 0xff;
			header[5] = (x >> 8) & 0xff;
			header[4] = x & 0xff;

			header[8] = 87;
			header[9] = 65;
			header[10] = 86;
			header[11] = 69;

			header[12] = 102;
			header[13] = 109;
			header[14] = 116;
			header[15] = 32;

			header[16] = 16;
			header[17] = 0;
			header[18] = 0;
			header[19] = 0;

			header[20] = 1;
			header[21] = 0;

			header[22] = NumChannels;
			header[23] = 0;

			header[24] = SampleRate & 0xff;
			header[25] = (SampleRate >> 8) & 0xff;
			header[26] = (SampleRate >> 16) & 0xff;
			header[27] = (SampleRate >> 24) & 0xff;

			ByteRate = SampleRate * NumChannels * BitsPerSample / 8;
			header[28] = (ByteRate) & 0xff;
			header[29] = ((ByteRate) >> 8) & 0xff;
			header[30] = ((ByteRate) >> 16) & 0xff;
			header[31] = ((ByteRate) >> 24) & 0xff;

			// Block Align!
			BlockAlign = NumChannels * BitsPerSample / 8;
			header[32] = (BlockAlign) & 0xff;
			header[33] = ((BlockAlign) >> 8) & 0xff;

			// BITS DE RESOLUCAO
			header[34] = BitsPerSample;
			header[35] = 0;

			header[36] = 100;
			header[37] = 97;
			header[38] = 116;
			header[39] = 97;

			header[43] = (y >> 24) & 0xff;
			header[42] = (y >> 16) & 0xff;
			header[41] = (y >> 8) & 0xff;
			header[40] = y & 0xff;

		} catch (Exception e) {
			logger.error("make_header", e);
		}
	}

	public void converteWave(String nomeraw) {
		boolean is12bits = false;
		try {

			DataInputStream entrada = new DataInputStream(
					new FileInputStream(nomeraw + ".snd"));
			// available() gives the remaining byte count here, so each 16-bit sample is two bytes.
			amostras = entrada.available() / 2;

			ByteArrayOutputStream bufferSaida = new ByteArrayOutputStream();
			int in1, in2;
			int out;

			// Switches to 16 bits at 16000 Hz so the header describes the converted output;
			// SampleRate stays 16000 after the call.
			if (BitsPerSample==12){
				BitsPerSample=16;
				SampleRate=16000;
				is12bits=true;
			}
			make_header_16bits2();

			// Create Wav Header.
			for (int f = 0; f < header.length; f++) {

				bufferSaida.write(header[f]);

			}

			// Restores 12 so the loop below takes the 12-bit branch.
			if (is12bits)
				BitsPerSample=12;

			// Write Data
			while (entrada.available() > 0) {
				if (NumChannels == 2) {
					// salva no buffer sem alterar
					in1 = entrada.read();
					in2 = entrada.read();

					bufferSaida.write(in1);
					bufferSaida.write(in2);

				} else if (BitsPerSample == 8) {

					in1 = entrada.readByte();
					// Moves signed bytes into the unsigned 0..255 range used by 8-bit WAV.
					in1 += 128;
					bufferSaida.write(in1);

				} else if (is12bits) {

					// A trailing odd byte is dropped.
					if (entrada.available() < 2)
						break;

					// readShort treats the first byte of each pair as the high byte. Subtracting
					// 2048 centres the 12-bit value and the mask wraps negatives to 16 bits. For
					// example, 2560 becomes 512, then 8192, written 00 20, and 1792 becomes -256,
					// then 0xFF00, then 0xFF000, written 00 F0, which reads as -4096.
					out = entrada.readShort();
					out &= 0x0000ffff;

					out -= 2048;
					out &= 0x0000ffff;

					// amplifica o volume
					out *= 16;
					// mantem apenas os 8 bits mais significativos!
					in1 = out >> 8;
					in1 &= 0x000000ff;

					in2 = out & 0xff;
					in2 &= 0x000000ff;

					bufferSaida.write(in2); // LSB
					bufferSaida.write(in1); // MSB

				}
			}

			entrada.close();
			DataOutputStream saida = new DataOutputStream(new FileOutputStream(
					nomeraw + ".wav"));
			saida.write(bufferSaida.toByteArray());

			bufferSaida.close();
			saida.close();

			// The .snd is deleted only after the WAV is written; an earlier exception leaves it in
			// place.
			File deletar = new File(nomeraw + ".snd");
			deletar.delete();

			System.out.println("Conversão para WAV finalizada");
			moveWave(nomeraw);

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Returns a new array of the same length, mapping each byte through tratado.
	 */
	private byte[] trata(byte[] input) {
		int size = input.length;

		byte[] out = new byte[size];
		for (int f = 0; f < size; f++) {
			out[f] = tratado(input[f]);
		}

		return out;

	}

	/**
	 * A byte never exceeds 127, so the else branch runs only for 127, giving 27. In the other
	 * branch, values wrap in 8 bits, so 0 becomes 127, then 154, returned as -102, and -128
	 * becomes 26.
	 */
	private byte tratado(byte b) {
		byte constante = (byte) 127;
		byte correcao = 27;
		byte retorno = 0;
		if (b < 127) {
			byte temp = (byte) ((b + constante) & 0xff);
			byte corrigido = (byte) ((temp + correcao) & 0xff);
			retorno = corrigido;
		} else {
			byte temp = (byte) ((b - constante) & 0xff);
			byte corrigido = (byte) ((temp + correcao) & 0xff);
			retorno = corrigido;
		}
		return retorno;
	}

	/**
	 * 
	 * Move o arquivo .wav gerado para a pasta de gravação (Entrada ou Saida).
	 * 
	 */
	private void moveWave(String nomeraw) {
		String waveFile = "\"" + nomeraw + ".wav" + "\"";
		try {
			try {
				String caminho = "";
				// Event type E goes to Entrada; any other type, or no event, goes to Saida.
				if ((evento != null)&& evento.Tipo.equals("E")) {
					caminho = principal.getConfig().getCaminhoGravacao()
							+ File.separator + "Entrada";
				} else {
					caminho = principal.getConfig().getCaminhoGravacao()
							+ File.separator + "Saida";
				}
				// The final name is the bare capture name followed by duracao.
				waveFile = caminho + File.separator + nomeCriado + duracao
						+ ".wav";

				Path origem = Paths.get(nomeraw + ".wav");
				Path destino = Paths.get(waveFile);
				// Overwrites any file with the same name in the destination.
				Files.move(origem, destino,
						StandardCopyOption.REPLACE_EXISTING);

			} catch (IOException ex) {
				java.util.logging.Logger.getLogger(IcBoxAudio.class.getName())
						.log(Level.SEVERE, null, ex);
				ex.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();

			}

		} finally {
		}

	}

	/**
	 * Opens a SourceDataLine, a playback line, in the file's own audio format and sets its MASTER_GAIN to 20.0,
	 * which that control measures in decibels.
	 */
	private void play(String nome) {
		try {

			AudioInputStream audioInputStream = AudioSystem
					.getAudioInputStream(new File(nome));
			DataLine.Info info = new DataLine.Info(SourceDataLine.class,
					audioInputStream.getFormat());
			if (!AudioSystem.isLineSupported(info)) {
			}

			SourceDataLine line = (SourceDataLine) AudioSystem.getLine(info);
			line.open(audioInputStream.getFormat());

			FloatControl gainControl = (FloatControl) line
					.getControl(FloatControl.Type.MASTER_GAIN);
			gainControl.setValue(20.0f);

		} catch (LineUnavailableException ex) {
			java.util.logging.Logger.getLogger(IcBoxAudio.class.getName()).log(
					Level.SEVERE, null, ex);
		} catch (UnsupportedAudioFileException ex) {
			java.util.logging.Logger.getLogger(IcBoxAudio.class.getName()).log(
					Level.SEVERE, null, ex);
		} catch (IOException ex) {
			java.util.logging.Logger.getLogger(IcBoxAudio.class.getName()).log(
					Level.SEVERE, null, ex);
		}
	}

}
