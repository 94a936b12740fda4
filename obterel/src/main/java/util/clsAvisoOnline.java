/*
 * Holds one call event as public fields: the fields of a device record (direction, line, date,
 * time, kind, duration, time to answer) and the number split into DDD and Numero, with the
 * category, contact and call id that go to EN_EVENTO. DDD starts as null, so clsICConcept knows
 * when no DDD has been taken from the number yet.
 */
package util;

/**
 * classe para ser utilizada no evento de ligacao
 *
 */
public class clsAvisoOnline {

    //id do evento
    public int codigo = 0;
    //id da ligacao a que o evento pertence
    public int codigoLigacao = 0;
    //categoria tirada do numero
    public int Categoria = 0;
    //id do contato
    public int CodigoContato = 0;
    //E (entrada) ou S (saida)
    public String Tipo = "";
    //I, P, A ou D
    public String TipoInformacao = "";
    //duracao do evento
    public String Duracao = "";
    //hora do evento
    public String Hora = "";
    //data do evento
    public String Data = "";
    //DDD, null enquanto nao separado do numero
    public String DDD;
    //numero do telefone
    public String Numero = "";
    //linha do aparelho
    public String NroLinha = "";
    //nome do contato
    public String Nome = "";
    //tempo para atender
    public String TempoParaAtendimento = "";

}
