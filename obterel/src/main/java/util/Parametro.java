/*
 * Looks up command-line flags in an argument array and reads the value that follows a flag. Each
 * lookup stores the matched position in a static field, and getValor reads the argument after that
 * position, so getValor must follow a lookup on the same array.
 */
package util;

public class Parametro {
    /**
     * Position of the flag matched by the last lookup, or -1; shared by all callers because it is
     * static.
     */
    private static int Indice = -1;
    public static boolean getCampo(String[] args,String Testar)
    {
       Indice= -1;
       for(int i=0;i<args.length;i++)
       {
          if(args[i].equals(Testar))
          {
              Indice = i;
              return  true;
          }
       }
       return false;
    }
    /**
     * Matches only the first exact occurrence. For {"-o", "out.wav"} and "-o", Indice becomes 0
     * and args[1] is non-empty, so it returns true and getValor then gives "out.wav".
     */
    public static boolean getCampoValor(String[] args,String Testar)
    {
        Indice= -1;
       for(int i=0;i<args.length;i++)
       {
          if(args[i].equals(Testar))
          {
              // TemValor checks the argument following Indice
              Indice = i;
              if(TemValor(args))
              {
                return  true;
              }
              else
              {
                  Indice = -1;
                  return false;
              }
          }
       }
       return false;
    }
    
    private static boolean TemValor(String[] args)
    {
        if(args.length>(Indice+1))
        {
            if(!args[Indice+1].isEmpty())
            {
                return true;
            }
            else 
                return false;
        }
        else
            return false;
    }
    public static String getValor(String[] args)
    {
        // Indice is -1 when the last lookup found no flag; then there is no value to give.
        if(Indice < 0 || !TemValor(args))
            return "";
        else
            return args[Indice+1];
    }
}
