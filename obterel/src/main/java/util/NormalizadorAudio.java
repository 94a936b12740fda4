/*
 * Amplifies an audio file offline with the Beads library and writes the result as a WAV file.
 * Normalizar builds a graph in which a player of the input sample feeds a fixed gain, and the
 * gain's output is recorded into a new mono sample. A clock listener ends the run: once the clock
 * count reaches 80 it clips the recording, writes it, stops the context and sets finalizado. The
 * calling thread then waits in AguardaFinalizar, which polls that flag.
 */
package util;

import java.io.File;
import java.io.IOException;

import net.beadsproject.beads.core.AudioContext;
import net.beadsproject.beads.core.Bead;
import net.beadsproject.beads.data.Sample;
import net.beadsproject.beads.data.SampleManager;
import net.beadsproject.beads.data.audiofile.AudioFileType;
import net.beadsproject.beads.ugens.Clock;
import net.beadsproject.beads.ugens.Gain;
import net.beadsproject.beads.ugens.RecordToSample;
import net.beadsproject.beads.ugens.SamplePlayer;

public class NormalizadorAudio {

   private AudioContext ac = null; 
   private RecordToSample rts = null;
   /**
    * Set by the clock listener after the WAV file is written; Normalizar resets it just before
    * running the context.
    */
   private boolean finalizado = false;
   /**
    * Set by the clock listener only when the WAV file was written; Normalizar returns it.
    */
   private boolean gravado = false;
   
   public NormalizadorAudio()
   {
       
   }

    /**
     * Blocks the caller, checking finalizado every 100 ms, and returns only once the flag is true.
     */
    public void AguardaFinalizar() {
       while(true)
       {
           if(isFinalizado())
               return;
            try{
                Thread.sleep(100);
            }catch(Exception ex){
                
            }
       }
       
   }
   
   public boolean isFinalizado()
   {
     return   finalizado;
   }
   /**
    * Returns true only when the WAV file was written. A missing input file, one that cannot be
    * loaded as a sample, a failed write and a caught exception all return false.
    */
   public boolean Normalizar(String raw, String salvar){
        try {   
	       
             System.out.println("Inicializando normalização...");

            File existe = new File(raw);

            if(!existe.exists()){
                System.err.println("Arquivo de audio " + raw + " não encontrado");
                
                return false;
            }
            
            ac = new AudioContext();

            Sample samp = SampleManager.sample(raw);


            if(samp == null){
                System.err.println("Arquivo de audio " + raw + " não encontrado");
                return false;
            }

            SamplePlayer sp = new SamplePlayer(ac, samp);
            // One channel with a gain of 5, so each sample value is multiplied by five before it
            // reaches the output bus.
            Gain gain = new Gain(ac, 1, 5f);
            gain.addInput(sp);
            ac.out.addInput(gain);
            double size = samp.getLength();
            // The recording buffer has the input's length and one channel; clip later trims it to
            // what was actually recorded.
            Sample samp_save = new Sample(size,1);

            rts = new RecordToSample(ac, samp_save);
            final Clock clock = new Clock(ac, (float)size);
            final String path = salvar;

            final int ticks = 80;

            clock.addMessageListener(

              new Bead(){

                public void messageReceived(Bead message) {

                    Clock c = (Clock)message;

                    // The run ends when 80 ticks have passed, whatever the interval is.
                    if(c.getCount() >= ticks){

                       rts.clip();

                       Sample sample = rts.getSample();

                       try {
                           sample.write(path, AudioFileType.WAV);
                           gravado = true;
                       } catch (IOException e) {
                           e.printStackTrace();
                       }

                        ac.stop();

                        System.out.println("Gravação finalizada");
                        finalizado = true;
                    
                   }

               }
           }
        );

        // The recorder takes its input from the output bus. Registering rts and the clock as
        // dependents makes the context update them each cycle, even though nothing reads their
        // output.
        rts.addInput(ac.out);

        ac.out.addDependent(rts);
        ac.out.addDependent(clock);
        finalizado = false;
        gravado = false;
        // Runs the graph without real-time pacing until the clock listener stops it;
        // AguardaFinalizar afterwards waits for the listener's flag.
        ac.runForNMillisecondsNonRealTime(Double.MAX_VALUE);
        AguardaFinalizar();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        System.out.println("Normalização finalizada...");
        return gravado;
    }
}
