/*
 * Loads and saves the application settings as a text file of "key = value" lines, each ended by
 * CRLF, in a file named obterel.db under the directory returned by clsUtil.getPath. The
 * constructor builds that path, hands it to a ManipulaArquivo and calls Abrir, which reads the
 * text and fills each field by key through getCampo. Salvar goes the other way: it rebuilds the
 * whole text through setCampo and hands it back to ManipulaArquivo to write. Both directions share
 * the strSaida buffer. Setters only change memory, so a change lasts only once Salvar runs, which
 * setLigRecebida and setLigRealizada trigger on every call.
 */
package util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class clsConfig {

    /**
     * Shared text buffer: Abrir fills it with the file contents and parses from it, while Salvar
     * clears it and appends one line per setting, so a save discards whatever Abrir had loaded
     * into it.
     */
    private String strSaida;
    private clsUtil util;
    /**
     * Reader and writer for the settings file; its file name is set once in the constructor, and
     * Abrir, Salvar and checkGravacaoDir all go through it.
     */
    private ManipulaArquivo dbArquivo;
    private static final String strSoftCall = "obterel.db";
    final Logger logger = Logger.getLogger(clsConfig.class);

    /**
     * Saved as "T" or "F". It stays true when the file text is empty, because Abrir returns before
     * touching it.
     */
    public boolean Online = true;
    // porta serial do equipamento
    private String strPortaSerial = "";
    //recebe o ddd que sera acrescentado em todo os numero digitados
    private String strDDD = "11";
    //nome da operadora local
    private String strOperadora = "";
    //prefixo para efetuar chamada para linha externa
    private String strLinhaExterna = "";
    //se esta habilitado a identificacao junto ao evento de identificado
    private boolean eventoIdentificado = true;
    //se esta habilitado a identificacao junto ao evento de atendido
    private boolean eventoAtendido = false;
    //se esta habilitado a identificacao junto ao evento de encerrado
    private boolean eventoEncerrado = false;
    //se esta habilitado para identificar o contato pelo TAG(nome, numero) da area de transferencia
    private boolean capturaClipboard = false;
    //quantidade de digitos minimos do campo da area de transferencia
    private String minDigitosCaptura = "";
    //quantidade de digitos maximos do campo da area de transferencia
    private String maxDigitosCaptura = "";

    //habilitar (true) ou desabilitar (false) painel que mostra status da gravacao
    private boolean habilitaPainelGravacao = false;
    //habilitar (true) desabilitar (false) gravacao de audio
    private boolean habilitaGravacao = false;
    //habilitar gravacao automatica de chamadas recebidas
    private boolean gravaEntranteAuto = false;
    //habilitar gravacao automatica de chamadas emitidas
    private boolean gravaSainteAuto = false;
    //pasta de trabalho, caminho para gravar 
    private String caminhoGravacao = ".";

    private boolean habilitaCopiaNroIdentificado = false;
    private boolean habilitaCopiaDDDIdentificado = false;
    /**
     * Kept as text and written and read back unchanged; no numeric check is made here.
     */
    private String tamanhoEvento = "1";

    private boolean modalEvento = false;
    private boolean habilitaWeb = false;
    private String urlGET = "";

    private String pathNavegador = "";

    /**
     * Stored as "true" or "false" and read back with Boolean.parseBoolean, so a missing key gives
     * false.
     */
    public boolean MultiLinhas = false;

    // ultimas ligacoes, a mais recente primeiro (no maximo 5)
    public List<String> lstRecebidas = new ArrayList<>();
    /**
     * Same rule as lstRecebidas: newest first, held to five entries by setLigRealizada, saved as
     * one comma-joined line.
     */
    public List<String> lstRealizadas = new ArrayList<>();

    /**
     * Puts the number at the front and, when five are already held, drops the last one first; for
     * example [a,b,c,d,e] plus f gives [f,a,b,c,d]. Each call rewrites the whole settings file
     * through Salvar, and the result of Salvar is ignored.
     */
    public void setLigRecebida(String nro) {
        if (lstRecebidas.size() >= 5) {
            lstRecebidas.remove(4);
        }
        lstRecebidas.add(0, nro);
        Salvar();
    }

    /**
     * Joins with commas and no spaces, adding the separator only once out is non-empty; an empty
     * list gives "", which Abrir reads back as an empty list.
     */
    private String getLigRecebidas() {
        String out = "";
        for (String lr : lstRecebidas) {
            out += (out.isEmpty() ? "" : ",");
            out += lr;
        }
        return out;
    }

    /**
     * Same as setLigRecebida, but for placed calls, and it also saves the whole file on each call.
     */
    public void setLigRealizada(String nro) {
        if (lstRealizadas.size() >= 5) {
            lstRealizadas.remove(4);
        }
        lstRealizadas.add(0, nro);
        Salvar();
    }

    /**
     * Abrir splits this line on commas, so a stored number that contains a comma comes back as two
     * entries.
     */
    private String getLigRealizadas() {
        String out = "";
        for (String lr : lstRealizadas) {
            out += (out.isEmpty() ? "" : ",");
            out += lr;
        }
        return out;
    }

    public boolean isHabilitaWeb() {
        return habilitaWeb;
    }

    public void setHabilitaWeb(boolean habilitaWeb) {
        this.habilitaWeb = habilitaWeb;
    }

    public String getUrlGET() {
        return urlGET;
    }

    public void setUrlGET(String urlGET) {
        this.urlGET = urlGET;
    }

    public String getPathNavegador() {
        return pathNavegador;
    }

    public void setPathNavegador(String pathNavegador) {
        this.pathNavegador = pathNavegador;
    }

    public String getTamanhoEvento() {
        return tamanhoEvento;
    }

    public void setTamanhoEvento(String arg) {
        tamanhoEvento = arg;
    }

    public boolean isModalEvento() {
        return modalEvento;
    }

    public void setModalEvento(boolean arg) {
        modalEvento = arg;
    }

    public boolean isHabilitaCopiaNroIdentificado() {
        return habilitaCopiaNroIdentificado;
    }

    public void setHabilitaCopiaNroIdentificado(boolean arg) {
        habilitaCopiaNroIdentificado = arg;
    }

    public boolean isHabilitaCopiaDDDIdentificado() {
        return habilitaCopiaDDDIdentificado;
    }

    public void setHabilitaCopiaDDDIdentificado(boolean arg) {
        habilitaCopiaDDDIdentificado = arg;
    }

    /**
     * @return the habilitaPainelGravacao
     */
    public boolean isHabilitaPainelGravacao() {
        return habilitaPainelGravacao;
    }

    /**
     * @param habilitaPainelGravacao the habilitaPainelGravacao to set
     */
    public void setHabilitaPainelGravacao(boolean habilitaPainelGravacao) {
        this.habilitaPainelGravacao = habilitaPainelGravacao;
    }

    /**
     * @return the maxDigitosCaptura
     */
    public String getMaxDigitosCaptura() {
        return maxDigitosCaptura;
    }

    /**
     * @param maxDigitosCaptura the maxDigitosCaptura to set
     */
    public void setMaxDigitosCaptura(String maxDigitosCaptura) {
        this.maxDigitosCaptura = maxDigitosCaptura;
    }

    public String getMinDigitosCaptura() {
        return minDigitosCaptura;
    }

    public void setMinDigitosCaptura(String minDigitosCaptura) {
        this.minDigitosCaptura = minDigitosCaptura;
    }

    public String getStrLinhaExterna() {
        return strLinhaExterna;
    }

    public void setStrLinhaExterna(String strLinhaExterna) {
        this.strLinhaExterna = strLinhaExterna;
    }

    public String getStrOperadora() {
        return strOperadora;
    }

    public void setStrOperadora(String strOperadora) {
        this.strOperadora = strOperadora;
    }

    public String getCaminhoGravacao() {
        return caminhoGravacao;
    }

    public void setCaminhoGravacao(String caminhoGravacao) {
        this.caminhoGravacao = caminhoGravacao;
    }

    public boolean isGravaEntranteAuto() {
        return this.gravaEntranteAuto;
    }

    public void setGravaEntranteAuto(boolean gravaEntrante) {
        this.gravaEntranteAuto = gravaEntrante;
    }

    public boolean isGravaSainteAuto() {
        return this.gravaSainteAuto;
    }

    public void setGravaSainteAuto(boolean gravaSainte) {
        this.gravaSainteAuto = gravaSainte;
    }

    public boolean isHabilitaGravacao() {
        return this.habilitaGravacao;
    }

    public void setHabilitaGravacao(boolean habilitaGravacao) {
        this.habilitaGravacao = habilitaGravacao;
    }

    /**
     * @return the strDDD
     */
    public String getstrDDD() {
        // Never returns null: a null set through setstrDDD comes back as "". A file that lacks the
        // DDD line leaves it "" rather than "11".
        if (this.strDDD != null) {
            return this.strDDD;
        }
        return "";
    }

    /**
     * @return the capturaClipboard
     */
    public boolean isCapturaClipboard() {
        return capturaClipboard;
    }

    /**
     * @param capturaClipboard the capturaClipboard to set
     */
    public void setCapturaClipboard(boolean capturaClipboard) {
        this.capturaClipboard = capturaClipboard;
    }

    public void setstrDDD(String arg) {
        this.strDDD = arg;
    }

    /**
     * @return the strPortaSerial
     */
    public String getstrPortaSerial() {
        return strPortaSerial;
    }

    /**
     * @param arg the strPortaSerial to set
     */
    public void setstrPortaSerial(String arg) {
        this.strPortaSerial = arg;
    }

    public void setEventoIdentificado(boolean arg) {
        this.eventoIdentificado = arg;
    }

    public boolean isEventoIdentificado() {
        return eventoIdentificado;
    }

    public void setEventoAtendido(boolean arg) {
        this.eventoAtendido = arg;
    }

    public boolean isEventoAtendido() {
        return eventoAtendido;
    }

    public void setEventoEncerrado(boolean arg) {
        this.eventoEncerrado = arg;
    }

    public boolean isEventoEncerrado() {
        return eventoEncerrado;
    }

    /**
     * Reading happens here, so a new instance already holds the saved values, or the field
     * defaults when the file text is empty.
     */
    public clsConfig() {

        util = new clsUtil();

        String path = util.getPath() + File.separator + strSoftCall;

        logger.info("Abrindo arquivo de configuracao em " + path);
        System.out.println(path);

        //abre o arquivo 
        dbArquivo = new ManipulaArquivo();//inicia objeto de arquivo
        dbArquivo.setNomeArquivo(path);//informa o nome do arquivo

        //abrir e inicar as variaveis com os valores do arquivo
        Abrir();

        logger.info("Fim leitura do arquivo de configuracao em " + path);
    }

    /**
     * Rebuilds the file from the current fields in the order below, writes it, then calls
     * checkGravacaoDir. Returns true only if the file was written and nothing threw; any exception
     * is logged and turned into false, not rethrown.
     */
    public boolean Salvar() {
        boolean retorno = false;
        //inicia area de salvar
        strSaida = "";
        try {

            //  porta serial do equipamento
            setCampo("Serial", this.strPortaSerial);
            // informa e ddd da area de operacao 
            setCampo("DDD", this.strDDD);
            // informa a operadora local
            setCampo("Operadora", this.strOperadora);
            // informa o prefixo da linha externa
            setCampo("LinhaExterna", this.strLinhaExterna);
            //setando se o produto esta online
            setCampo("Online", Online ? "T" : "F");

            setCampo("TC", "2");

            //setando se esta habilitado a identificacao junto ao evento de identificado
            setCampo("EventoIdentificado", Boolean.toString(eventoIdentificado));

            //setando se esta habilitado a identificacao junto ao evento de atendido
            setCampo("EventoAtendido", Boolean.toString(this.eventoAtendido));

            //setando se esta habilitado a identificacao junto ao evento de encerrado
            setCampo("EventoEncerrado", Boolean.toString(this.eventoEncerrado));

            //setando se esta habilitado para identificar o contato pelo TAG(nome, numero) da area de transferencia
            setCampo("CapturaClipboard", Boolean.toString(this.capturaClipboard));
            //quantidade de digitos minimos e maximos do campo da area de transferencia
            setCampo("MinDigitosCaptura", this.minDigitosCaptura);
            setCampo("MaxDigitosCaptura", this.maxDigitosCaptura);
            //habilita gravacao e painel de gravacao
            setCampo("HabilitaGravacao", Boolean.toString(this.habilitaGravacao));
            setCampo("HabilitaPainelGravacao", Boolean.toString(this.habilitaPainelGravacao));
            //grava chamada Entrada Automatica
            setCampo("GravaEntranteAuto", Boolean.toString(this.gravaEntranteAuto));
            //grava chamada Saida Automatica
            setCampo("GravaSainteAuto", Boolean.toString(this.gravaSainteAuto));
            setCampo("CaminhoGravacao", this.caminhoGravacao);

            setCampo("HabilitaCopiaNroIdentificado", Boolean.toString(this.habilitaCopiaNroIdentificado));
            setCampo("HabilitaCopiaDDDIdentificado", Boolean.toString(this.habilitaCopiaDDDIdentificado));
            setCampo("TamanhoEvento", this.tamanhoEvento);
            setCampo("ModalEvento", Boolean.toString(this.modalEvento));

            setCampo("HabilitaWeb", Boolean.toString(this.habilitaWeb));
            setCampo("URL", this.urlGET);
            setCampo("PathNavegador", this.pathNavegador);
            setCampo("MultiLinhas", Boolean.toString(MultiLinhas));
            setCampo("Recebidas", getLigRecebidas());
            setCampo("Realizadas", getLigRealizadas());

            // Text is handed over only after every line is appended, so each save writes the
            // complete set at once.
            dbArquivo.setTexto(strSaida);//atribuir texto a ser salvo					
            boolean salvo = dbArquivo.SalvarArquivo();//rotina para salvar
            // Runs after the write, so an exception here also makes Salvar return false even
            // though the file text was already handed over.
            checkGravacaoDir();

            retorno = salvo;

        } catch (Exception e) {
            logger.error("erro gravar arquivo de configuracao", e);
            retorno = false;
        }

        return retorno;
    }

    /**
     * Passes this instance to ManipulaArquivo.checkWorkDirs and returns its result unchanged.
     */
    public boolean checkGravacaoDir() {

        return dbArquivo.checkWorkDirs(this);
    }

    /**
     * A key absent from a non-empty file reads as "", so text fields become empty and boolean
     * fields false instead of keeping their declared defaults.
     */
    public void Abrir() {
        int TC = 0;
        String strTemp = "";
        String strBuffer = "";

        //abrir o arquivo de jeito abaixo
        dbArquivo.AbreArquivo();
        strSaida = dbArquivo.getTexto();
        // Empty text means nothing was loaded, so every field keeps its declared default,
        // including Online true and DDD "11".
        if ("".equals(strSaida)) {
            return;
        }

        Online = false;
        //setando a porta serial
        strPortaSerial = getCampo("Serial", strSaida);
        //setando o ddd
        strDDD = getCampo("DDD", strSaida);
        //setando se o produto esta online
        strTemp = getCampo("Online", strSaida);

        // Only the exact text "T" counts as online; "t", "true" or a missing key give false.
        Online = strTemp.equals("T");
        strTemp = getCampo("TC", strSaida);
        // le a operadora local
        strOperadora = getCampo("Operadora", strSaida);
        // le o prefixo da linha externa
        strLinhaExterna = getCampo("LinhaExterna", strSaida);

        // Parsing is guarded by util.isNumeric, so text it rejects leaves TC at 0.
        if (util.isNumeric(strTemp)) {
            TC = Integer.parseInt(strTemp);
        }

        //le se esta habilitado a identificacao junto ao evento de identificado
        this.setEventoIdentificado(Boolean.parseBoolean(getCampo("EventoIdentificado", strSaida)));

        //le se esta habilitado a identificacao junto ao evento de atendido
        this.setEventoAtendido(Boolean.parseBoolean(getCampo("EventoAtendido", strSaida)));

        //le se esta habilitado a identificacao junto ao evento de encerrado
        this.setEventoEncerrado(Boolean.parseBoolean(getCampo("EventoEncerrado", strSaida)));

        //le se esta habilitado para identificar o contato pelo TAG(nome, numero) da area de transferencia
        this.setCapturaClipboard(Boolean.parseBoolean(getCampo("CapturaClipboard", strSaida)));

        //le a quantidade minima de digitos para identificar um numero de telefone
        this.setMinDigitosCaptura(getCampo("MinDigitosCaptura", strSaida));
        //le a quantidade maxima de digitos para identificar um numero de telefone
        this.setMaxDigitosCaptura(getCampo("MaxDigitosCaptura", strSaida));

        //1- habilitar (true) ou desabilitar (false) painel que demonstra status da gravacao
        this.setHabilitaPainelGravacao(Boolean.parseBoolean(getCampo("HabilitaPainelGravacao", strSaida)));
        //1- habilitar (true) ou desabilitar (false) a gravacao 
        this.setHabilitaGravacao(Boolean.parseBoolean(getCampo("HabilitaGravacao", strSaida)));

        //habilita opcao de forcar gravacao de chamadas Entrante
        this.setGravaEntranteAuto(Boolean.parseBoolean(getCampo("GravaEntranteAuto", strSaida)));
        //habilita opcao de forcar gravacao de chamadas Saiente
        this.setGravaSainteAuto(Boolean.parseBoolean(getCampo("GravaSainteAuto", strSaida)));

        // A missing key gives "" here, not the "." default.
        this.setCaminhoGravacao(getCampo("CaminhoGravacao", strSaida));

        // Boolean.parseBoolean accepts "true" in any letter case and treats everything else,
        // including "", as false, which matches what Salvar writes through Boolean.toString.
        this.setHabilitaCopiaNroIdentificado(Boolean.parseBoolean(getCampo("HabilitaCopiaNroIdentificado", strSaida)));
        this.setHabilitaCopiaDDDIdentificado(Boolean.parseBoolean(getCampo("HabilitaCopiaDDDIdentificado", strSaida)));
        // A missing key gives "" here, not the "1" default.
        this.setTamanhoEvento(getCampo("TamanhoEvento", strSaida));
        this.setModalEvento(Boolean.parseBoolean(getCampo("ModalEvento", strSaida)));

        this.setHabilitaWeb(Boolean.parseBoolean(getCampo("HabilitaWeb", strSaida)));
        this.setUrlGET(getCampo("URL", strSaida));
        this.setPathNavegador(getCampo("PathNavegador", strSaida));

        this.MultiLinhas = Boolean.parseBoolean(getCampo("MultiLinhas", strSaida));
        // Clearing first keeps repeated Abrir calls from stacking entries; the stored order,
        // newest first, is kept.
        lstRecebidas.clear();
        strTemp = getCampo("Recebidas", strSaida);
        // Skips split on "", which would give one empty-string entry. Nothing here caps the count
        // at five, so a file with more entries loads them all.
        if (!strTemp.isEmpty()) {
            String[] lstTemp = strTemp.split(",");
            for (String s : lstTemp) {
                lstRecebidas.add(s);
            }
        }

        // Same clearing and empty check as for lstRecebidas.
        lstRealizadas.clear();
        strTemp = getCampo("Realizadas", strSaida);
        if (!strTemp.isEmpty()) {
            String[] lstTemp = strTemp.split(",");
            for (String s : lstTemp) {
                lstRealizadas.add(s);
            }
        }

    }

    // acrescenta uma linha "campo = valor" ao texto de saida
    private void setCampo(String campo, String valor) {

        // For example setCampo("DDD","11") appends "DDD = 11\r\n"; the three characters of " = "
        // and the CRLF ending are what getCampo relies on to cut the value back out.
        strSaida = strSaida + campo + " = " + valor + "\r\n";

    }

    // le o valor de uma linha "campo = valor" do buffer
    private String getCampo(String campo, String buffer) {
        // Finds the first occurrence of the key text anywhere in the buffer, ends at the next CRLF
        // and skips the key plus three characters. Trace with buffer "DDD = 11\r\nOperadora =
        // \r\n" and key DDD: pos 0, posF 8, start 6, result "11". A missing key makes indexOf
        // return -1, substring(-1) throws, and the catch logs and returns "". Because matching is
        // by plain text, a key that also appears inside an earlier key or value is found there
        // instead.
        try {
            int pos = buffer.indexOf(campo);
            int posF = pos + buffer.substring(pos).indexOf("\r\n");
            pos += campo.length() + 3;
            return buffer.substring(pos, posF);
        } catch (Exception e) {
            logger.error("Erro ao ler propriedade :" + campo + " verifique se existe no arquivo de configuracao", e);
            return "";
        }

    }

    private String getIntervalo(String ini, String fim, String buffer) {
        int pos = buffer.indexOf(ini);
        int posF = pos + buffer.substring(pos).indexOf(fim);
        pos += ini.length();
        return buffer.substring(pos, posF);

    }

}
