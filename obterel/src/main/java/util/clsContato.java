/*
 * Holds one contact as public fields, most starting as empty strings, with three DDD and phone
 * pairs; toString returns Nome, so the contact shows by its name wherever it is turned into text.
 */
package util;

/**
 * classe para ser utilizada no contato
 *
 */
public class clsContato {

    //carrega o id do contato
    public int codigo = 0;
    //recebe a Classificacao do contato (Amigo, Cliente ,Etc)
    public String Classificacao;
    //recebe o nome do contato
    public String Nome = "";
    //Recebe o CPF do contato
    public String CPF = "";
    // informa a data de aniversario do contato
    public String Aniversario = "";
    //recebe o seu endereco
    public String Endereco = "";
    //recebe o cep
    public String CEP = "";
    //recebe o Bairro
    public String Bairro = "";
    //recebe a cidade
    public String Cidade = "";
    //recebe o estado
    public String Estado = "";
    //recebe o DDD1
    public String DDD1 = "";
    //recebe o telefone 1
    public String Fone1 = "";
    //recebe o DDD2
    public String DDD2 = "";
    //recebe o telefone 2
    public String Fone2 = "";
    //recebe o DDD3
    public String DDD3 = "";
    //recebe o telefone 3
    public String Fone3 = "";
    //recebe o Email
    public String Email = "";
    //recebe OBS
    public String OBS = "";

    public boolean IncluirDDD = false;

    @Override
    public String toString() {
        // Gives "" for a new contact, since Nome starts empty, and null only if a caller assigns
        // null; Classificacao, unlike the other text fields, starts as null.
        return this.Nome;
    }

}
