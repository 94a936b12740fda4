/*
 * Groups helpers for a Swing desktop program: centering windows, showing Ok/Cancelar option
 * dialogs, producing and checking date and time text, computing time differences, splitting phone
 * numbers into the DDD and Numero fields of clsAvisoOnline, and running an external command.
 * Instance methods share the pattern fields and the options array, and keep no other state between
 * calls. Dates travel in three layouts: ddMMyyyy, dd/MM/yyyy, and yyyyMMdd, which LimpaStrData
 * builds and dataAdiciona and dataDiferenca read. Elapsed times are turned into HH:mm:ss text by
 * the private msecsToHora.
 */
package util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import obterel.Main;

public class clsUtil {

    /**
     * Compact date pattern used by DataAtual, getDataFormatada, dataAdiciona and DataAtual(int),
     * so their results have no separators.
     */
    private String data = "ddMMyyyy";
    private String dataFormatada = "dd/MM/yyyy";
    private String hora = "HHmmss";
    private String horaFormatada = "HH:mm:ss";
    /**
     * Button labels for every option dialog here; index 0 is the default button, so a dialog
     * returns 0 for Ok, 1 for Cancelar and JOptionPane.CLOSED_OPTION (-1) when the window is
     * closed.
     */
    private Object[] options = {"Ok", "Cancelar"};

    /**
     * Método genérico para centralizar tela na janela
     */
    public void Centralizar(JFrame pTela) {
        // Places the top-left corner at half the free space on each axis, e.g. a 1920-wide screen
        // and an 800-wide frame give x = 560; the window must already be sized, or getSize is zero
        // and only the corner lands at the center.
        Dimension tela = Toolkit.getDefaultToolkit().getScreenSize();
        pTela.setLocation((tela.width - pTela.getSize().width) / 2,
                (tela.height - pTela.getSize().height) / 2);
    }

    /**
     * Método genérico para centralizar tela na janela
     */
    public void Centralizar(JDialog pTela) {
        // Same arithmetic as the JFrame overload; a window larger than the screen gets a negative
        // coordinate.
        Dimension tela = Toolkit.getDefaultToolkit().getScreenSize();
        pTela.setLocation((tela.width - pTela.getSize().width) / 2,
                (tela.height - pTela.getSize().height) / 2);
    }

    /**
     * Exibe a mensagem com opções de sim ou não.
     *
     * @param comp componente pai da caixa de mensagem;
     * @param mensagem mensagem que será exibida;
     * @param titulo título da mensagem;
     * @return 0 para ok ou 1 para cancelar;
     */
    public int getRetornoConfirmacao(Component comp, String mensagem, String titulo) {

        // Because an options array is passed, the buttons come from it, and the returned index
        // points into options.
        int selecionado = JOptionPane.showOptionDialog(comp, mensagem, titulo,
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, options, options[0]);
        return selecionado;
    }

    /**
     * Exibe a mensagem com opções de sim ou não.
     *
     * @param comp componente pai da caixa de mensagem;
     * @param mensagem mensagem que será exibida;
     * @param titulo título da mensagem;
     * @return 0 para ok ou 1 para cancelar;
     */
    public int getRetornoInformacao(Component comp, String mensagem, String titulo) {

        // Differs from getRetornoConfirmacao only in the message type, which changes the icon
        // shown.
        int selecionado = JOptionPane.showOptionDialog(comp, mensagem, titulo,
                JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
                null, options, options[0]);
        return selecionado;
    }

    /**
     * Exibe a mensagem com opções de sim ou não.
     *
     * @param comp componente pai da caixa de mensagem;
     * @param mensagem mensagem que será exibida;
     * @param titulo título da mensagem;
     * @return 0 para ok ou 1 para cancelar;
     */
    public int getInformacaoErro(Component comp, String mensagem, String titulo) {

        // Same dialog with the error icon; the caller still gets 0, 1 or -1.
        int selecionado = JOptionPane.showOptionDialog(comp, mensagem, titulo,
                JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE,
                null, options, options[0]);
        return selecionado;
    }

    /**
     * Retira os caracteres especias de telefones, deixando somente o número.
     *
     * @param fone string com o número de telefone a ser alterado;
     * @return string limpa;
     */
    public String LimpaStrFone(String fone) {
        // Strips parentheses, hyphens and spaces, e.g. "(011) 3333-4444" becomes "01133334444",
        // then "1133334444" after the numeric step; other characters such as dots stay, and then
        // leading zeros are kept.
        long aux = 0;
        String saida = fone.replace("(", "");
        saida = saida.replace(")", "");
        saida = saida.replace("-", "");
        saida = saida.replace(" ", "");

        /*Se o número tiver somente números, elimina os "0" a esquerda*/
        if (isNumeric(saida)) {
            // Round-tripping through long drops leading zeros; a value longer than a long can hold
            // fails isNumeric and is returned unchanged.
            aux = Long.parseLong(saida);
            saida = String.valueOf(aux);
        }
        return saida;
    }

    /**
     * Verifica se uma string possui apenas números ou não.
     *
     * @param valor string para verificação;
     * @return verdadeiro ou falso;
     */
    public boolean isNumeric(String valor) {
        // True only when the whole string parses as a long: empty text, null, letters or more
        // digits than fit in a long all land in the catch and give false.
        try {
            Long.parseLong(valor);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same centering arithmetic as Centralizar(JDialog).
     */
    public void CentralizarDialog(JDialog pTela) {
        Dimension tela = Toolkit.getDefaultToolkit().getScreenSize();

        pTela.setLocation((tela.width - pTela.getSize().width) / 2,
                (tela.height - pTela.getSize().height) / 2);
    }

    /**
     * Gera um delay em segundos
     */
    public void delay_s(int pTempo) {
        // The multiplication is in int, so values above about 2147483 seconds wrap; a negative
        // result makes Thread.sleep throw, which delay_ms swallows, so no delay happens.
        delay_ms(pTempo * 1000);
    }

    /**
     * Gera um delay em milisegundos
     */
    public void delay_ms(int pTempo) {
        try {
            // InterruptedException is swallowed here, so callers return early without seeing the
            // interruption.
            Thread.sleep(pTempo);
        } catch (Exception ex) {
        }
    }

    /**
     * Verifica se a data e a hora estão corretas, retornando "D" ou "H" para
     * para data e hora incorretas respectivamente, ou "" quando todas estiverem
     * corretas.
     */
    public String verificaDataHora(String DataHora) {
        // Expects "dd/MM/yyyy" and the time separated by one space; without a space the second
        // element is missing and the array access throws. The date is tested first, so "D" wins
        // when both parts are bad.
        String[] DataeHora = DataHora.split(" ");
        if (!verificaData(DataeHora[0])) {
            return "D";
        } //Se a data estiver incorreta, retorna "D".
        if (!verificaHora(DataeHora[1])) {
            return "H";
        } //Se a hora estiver incorreta, retorna "H".
        return "";
    }

    /**
     * Verifica se a hora está correta de acordo com o padrão "hhMMss"
     */
    public static boolean verificaHora(String hora) {
        // Keeps the range checks active by passing ignorarValor as false.
        return verificaHora(hora, false);
    }

    /**
     * Verifica se a hora está correta, permitindo definir a formatação de "hhMMss" ou "hhMM"
     */
    public static boolean verificaHora(String hora, boolean ignorarValor) {
        // Only lengths 4 to 8 go on; anything non-numeric in the parsed prefix falls into the
        // catch and returns false.
        if (hora.length() < 4 || hora.length() > 8) {
            return false;
        } //Hora deve ser no formato hhmmss
        try {
            // With ignorarValor true the range tests are skipped, so only the length and the
            // digits of the prefix matter.
            int lhora = Integer.valueOf(hora.substring(0, 2));
            if (lhora > 23 && !ignorarValor) {
                return false;
            } //verifica se a hora é menor que 23
            // Minutes and seconds follow the hour, with or without ":" between them.
            String digitos = hora.replace(":", "");
            int minuto = Integer.valueOf(digitos.substring(2, 4));
            if (minuto > 59 && !ignorarValor) {
                return false;
            } //verifica se minuto é menor que 59
            // Lengths 4 to 7 stop here as valid; only an 8-character value reaches the last check.
            if (hora.length() != 8) {
                return true;
            } //Retorna verdadeiro caso hora esteja no formato hhmm
            int segundo = Integer.valueOf(digitos.substring(4, 6));
            if (segundo > 59 && !ignorarValor) {
                return false;
            } //verifica se segundo é menor que 59
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Retorna a hora do sistema no formato hhMMss
     */
    public String HoraAtual() {
        Date agora = new Date();
        SimpleDateFormat formata = new SimpleDateFormat(hora);
        // HH is the 24-hour clock in the default time zone, so 14:05:09 gives "140509".
        return formata.format(agora);
    }

    /**
     * Retorna a hora do sistema
     */
    public String HoraAtualFormatada() {
        Date agora = new Date();
        SimpleDateFormat formata = new SimpleDateFormat(horaFormatada);
        return formata.format(agora);
    }

    /**
     * Retorna o tempo decorrido a partir do valor informado
     */
    public String TempoDecorridoFormatado(long tempo) {
        // tempo is taken as a duration in milliseconds, e.g. 3725000 gives "01:02:05".
        return msecsToHora(tempo);
    }

    /**
     * Retorna a data atual do sistema no formato FULL: "dd/MM/yyyy HH:mm:ss"
     */
    public String getAgora() {
        Date agora = new Date();
        // HH keeps the 24-hour clock.
        SimpleDateFormat formata = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return formata.format(agora);
    }

    /**
     * Retorna a data do sistema para nome do arquivo no formato FULL: "ddMMyyyy_HHmmss"
     */
    public String getAgoraNomeArquivo() {
        Date agora = new Date();
        // Contains no slashes or colons, so the result can be part of a file name.
        SimpleDateFormat formata = new SimpleDateFormat("ddMMyyyy_HHmmss");
        return formata.format(agora);
    }

    /**
     * Retorna a data atual do sistema no formato "ddMMyyyy"
     */
    public String DataAtual() {
        Date agora = new Date();
        SimpleDateFormat formata = new SimpleDateFormat(data);
        return formata.format(agora);
    }

    /**
     * Retorna a data atual do sistema no formato "dd/MM/yyyy"
     */
    public String DataAtualFormatada() {
        Date agora = new Date();
        SimpleDateFormat formata = new SimpleDateFormat(dataFormatada);
        return formata.format(agora);
    }

    /**
     * Retorna a data sem barras para nome de arquivo
     *
     * @return String formatada no procedimento
     */
    public String getDataFormatada(Date valor) {
        // Formats any given Date with the compact ddMMyyyy pattern.
        SimpleDateFormat formata = new SimpleDateFormat(data);
        return formata.format(valor);
    }

    /**
     * Função para adicionar ou subtrair datas.
     */
    public String dataAdiciona(String pdata, int adicionar) {
        // Reads pdata as yyyyMMdd (the order LimpaStrData produces) but returns ddMMyyyy, so the
        // output cannot be fed back in unchanged.
        int dia = Integer.parseInt(pdata.substring(6, 8));
        int mes = Integer.parseInt(pdata.substring(4, 6));
        int ano = Integer.parseInt(pdata.substring(0, 4));

        // O mês do GregorianCalendar começa em 0
        Calendar date = new GregorianCalendar(ano, mes - 1, dia);
        // Calendar.add carries over month and year ends; a negative adicionar moves backwards.
        date.add(Calendar.DATE, adicionar);
        SimpleDateFormat formata = new SimpleDateFormat(data);
        return formata.format(date.getTime());
    }

    /**
     * Expects "HH:mm" or "HH:mm:ss" with separators at positions 2 and 5, and returns phora minus
     * phora2 in seconds; seconds are read only when the length is 8.
     */
    public int horaDiferenca(String phora, String phora2) {
        int dif = 0;
        int hora = Integer.parseInt(phora.substring(0, 2));
        int minuto = Integer.parseInt(phora.substring(3, 5));
        int segundo = 0;
        if (phora.length() == 8) {
            segundo = Integer.parseInt(phora.substring(6, 8));
        }

        int hora2 = Integer.parseInt(phora2.substring(0, 2));
        int minuto2 = Integer.parseInt(phora2.substring(3, 5));
        int segundo2 = 0;
        if (phora2.length() == 8) {
            segundo2 = Integer.parseInt(phora2.substring(6, 8));
        }

        // Example "10:30:15" minus "09:45:00": 1 hour gives 60, plus 30-45 gives 45, times 60
        // gives 2700, plus 15 gives 2715. Nothing wraps at midnight, so "00:10" minus "23:50"
        // gives -85200.
        dif = (hora - hora2) * 60; //transforma em minutos
        dif += minuto - minuto2; //soma os minutos
        dif = dif * 60; //transforma em segundos
        dif += segundo - segundo2; //soma os segundos
        return dif;
    }

    /**
     * Limpa string para conversão data em inteiro, colocando na ordem
     * <aaaammdd>.
     */
    public String LimpaStrData(String pdata) {
        // "dd/MM/yyyy" loses its slashes to become ddMMyyyy, and the slices reorder it to
        // yyyyMMdd; fewer than 8 characters left makes substring throw.
        pdata = pdata.replace("/", "");
        String saida = pdata.substring(4, 8) + pdata.substring(2, 4) + pdata.substring(0, 2);
        return saida;
    }

    /**
     * Faz a subtração entre datas
     */
    public String subtraiDatas(clsAvisoOnline atual, clsAvisoOnline anterior) {

        String retorno = "";
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        // The all-zero Data or Hora values mark an unfilled record; any of them yields "00:00",
        // shorter than the HH:mm:ss text from msecsToHora.
        if (!"00/00/0000".equals(atual.Data)
                && !"00:00:00".equals(atual.Hora)
                && !"00/00/0000".equals(anterior.Data)
                && !"00:00:00".equals(anterior.Hora)) {

            // Data is sliced as dd/MM/yyyy and Hora as HH:mm:ss, so both must be fully padded.
            // Calendar months count from 0, so the month read from the text is lowered by one.
            calendar1.set(Integer.parseInt(anterior.Data.substring(6, 10)),
                    Integer.parseInt(anterior.Data.substring(3, 5)) - 1,
                    Integer.parseInt(anterior.Data.substring(0, 2)),
                    Integer.parseInt(anterior.Hora.substring(0, 2)),
                    Integer.parseInt(anterior.Hora.substring(3, 5)),
                    Integer.parseInt(anterior.Hora.substring(6, 8)));

            calendar2.set(Integer.parseInt(atual.Data.substring(6, 10)),
                    Integer.parseInt(atual.Data.substring(3, 5)) - 1,
                    Integer.parseInt(atual.Data.substring(0, 2)),
                    Integer.parseInt(atual.Hora.substring(0, 2)),
                    Integer.parseInt(atual.Hora.substring(3, 5)),
                    Integer.parseInt(atual.Hora.substring(6, 8)));

            long milliseconds1 = calendar1.getTimeInMillis();
            long milliseconds2 = calendar2.getTimeInMillis();

            // Positive when atual is later than anterior.
            long diff = milliseconds2 - milliseconds1;

            retorno = msecsToHora(diff);

        } else {
            retorno = "00:00";
        }

        return retorno;
    }

    /**
     * Retorna a diferença do tempo informado em segundos e retorna a diferença
     * formatada.
     */
    public String subtraiSegundos(clsAvisoOnline atual, int segundos) {

        String retorno = "";
        long milisecs_referencia = 0;

        //Se os campos da data e hora estão preenchidos
        if (!"00/00/0000".equals(atual.Data)
                && !"00:00:00".equals(atual.Hora) && segundos != 0) {

            milisecs_referencia
                    = (Integer.parseInt(atual.Hora.substring(0, 2)) * 60 * 60 * 1000)
                    + (Integer.parseInt(atual.Hora.substring(3, 5)) * 60 * 1000)
                    + (Integer.parseInt(atual.Hora.substring(6, 8)) * 1000);

            // Example Hora "01:00:00" and segundos 90: 3600000 - 90000 = 3510000, which
            // msecsToHora turns into "00:58:30".
            long diff = milisecs_referencia - (segundos * 1000);

            retorno = msecsToHora(diff);

        } else {
            retorno = "00:00";
        }

        return retorno;
    }

    /**
     * Retorna a hora formatada a partir do valor em milissegundos
     */
    private String msecsToHora(long timeMillis) {
        // Integer division drops the leftover milliseconds; hours are not capped at 24, so
        // 90000000 ms gives "25:00:00".
        long time = timeMillis / 1000;

        String seconds = Integer.toString((int)(time % 60));
        String minutes = Integer.toString((int)((time % 3600) / 60));
        String hours = Integer.toString((int)(time / 3600));

        // Pads each part to two digits; parts already two or more digits long are left as they
        // are.
        for (int i = 0; i < 2; i++) {
            if (seconds.length() < 2) {
                seconds = "0" + seconds;
            }

            if (minutes.length() < 2) {
                minutes = "0" + minutes;
            }

            if (hours.length() < 2) {
                hours = "0" + hours;
            }
        }

        return hours + ":" + minutes + ":" + seconds;

    }

    /**
     * Retorna a diferença formatada em dias entre duas datas formatadas
     * previamente
     */
    public int dataDiferenca(String pdata, String pdata2) {
        // Both arguments are read as yyyyMMdd at fixed positions; this Date constructor counts
        // years from 1900 and months from 0.
        int dia = Integer.parseInt(pdata.substring(6, 8));
        int mes = Integer.parseInt(pdata.substring(4, 6));
        int ano = Integer.parseInt(pdata.substring(0, 4));
        Date dataLow = new Date(ano - 1900, mes - 1, dia);
        
        dia = Integer.parseInt(pdata2.substring(6, 8));
        mes = Integer.parseInt(pdata2.substring(4, 6));
        ano = Integer.parseInt(pdata2.substring(0, 4));
        Date dataHigh = new Date(ano - 1900, mes - 1, dia);

        GregorianCalendar startTime = new GregorianCalendar();
        GregorianCalendar endTime = new GregorianCalendar();

        GregorianCalendar curTime = new GregorianCalendar();
        GregorianCalendar baseTime = new GregorianCalendar();

        startTime.setTime(dataLow);
        endTime.setTime(dataHigh);

        int dif_multiplier = 1;

        // Determina qual a maior data
        if (dataLow.compareTo(dataHigh) < 0) {
            baseTime.setTime(dataHigh);
            curTime.setTime(dataLow);
            dif_multiplier = 1;
        } else {
            baseTime.setTime(dataLow);
            curTime.setTime(dataHigh);
            dif_multiplier = -1;
        }

        int result_years = 0;
        int result_months = 0;
        int result_days = 0;

        // Para cada mês e ano, vai de um em um até que o ano e mês se igualem      
        // em ambas as datas
        while (curTime.get(GregorianCalendar.YEAR) < baseTime.get(GregorianCalendar.YEAR)
                || curTime.get(GregorianCalendar.MONTH) < baseTime.get(GregorianCalendar.MONTH)) {
            // Adds the full length of each month walked through, e.g. starting in a 30-day month
            // and stopping one month later adds 30.
            int max_day = curTime.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
            result_months += max_day;
            curTime.add(GregorianCalendar.MONTH, 1);
        }

        // Marca o multiplicador com sinal
        result_months = result_months * dif_multiplier;

        // Pega a diferença em dias
        result_days += endTime.get(GregorianCalendar.DAY_OF_MONTH) - startTime.get(GregorianCalendar.DAY_OF_MONTH);

        return (result_years + result_months + result_days);
    }

    /**
     * Função para adicionar ou subtrair datas.
     */
    public String DataAtual(int adicionar) {
        // Today's date moved by adicionar days, returned as ddMMyyyy; negative values go back.
        Calendar date = GregorianCalendar.getInstance();
        date.add(Calendar.DATE, adicionar);
        SimpleDateFormat formata = new SimpleDateFormat(data);
        return formata.format(date.getTime());
    }

    public static boolean verificaData(String texto) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        // Non-lenient parsing rejects impossible values such as month 13 or day 31 in a 30-day
        // month instead of rolling them over.
        sdf.setLenient(false);
        try {
            sdf.parse(texto);
        } catch (ParseException ex) {
            return false;
        }
        return true;
    }

    /**
     * Retorna a data formatada no formato "dd/MM/yyyy HH:mm:ss"
     */
    public static String getDataFormat(Date valor) {
        // HH is the 24-hour clock (00 to 23), as the name's pattern says.
        SimpleDateFormat formata = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return formata.format(valor);
    }

    /**
     * Retorna o nome do sistema operacional
     */
    public String getSO() {
        return System.getProperty("os.name");
    }

    /**
     * Retorna o path da aplicação
     */
    public String getPath() {
        // A non-empty Main.path_raiz takes priority; otherwise the JVM working directory is
        // returned.
        if (!Main.path_raiz.isEmpty()) {
            return Main.path_raiz;
        }
        return System.getProperty("user.dir");
    }

    /**
     * Formata o numero de telefone
     */
    public void FormataNumeroTelefone(clsAvisoOnline aOnline, String numero, String ddd_config) {

        // Null or empty input leaves aOnline untouched.
        if (numero != null && !numero.equals("")) {

            // This check must run before the zero-stripping loop, which keeps cutting while the
            // first character is "0"; a number of zeros only ends up empty.
            if (numero.trim().equals("00000000")) {
                aOnline.Numero = numero.trim();
                aOnline.DDD = "00";
                return;
            }

            //Limpa zeros a esquerda do numero
            while (numero.startsWith("0")) {
                numero = numero.substring(1, numero.length());
            }

            //Procurando o DDD, verificando se tem os 3 primeiros digitos para ver se possui o DDD do padrão
            if (numero.length() > 3 && numero.substring(0, 3).contains(ddd_config)) {
                int pos = numero.indexOf(ddd_config);
                pos = pos + ddd_config.length();
                aOnline.DDD = ddd_config;
                aOnline.Numero = numero.substring(pos);
                return;
            }

            // The branch is chosen by the length after leading zeros are removed.
            switch (numero.length()) {
                case 9: {
                    // A 9-digit number starting with 9 is kept whole; any other 9-digit number
                    // loses its first digit, and DDD falls back to ddd_config.
                    if (!numero.substring(0, 1).equals("9")) {
                        aOnline.Numero = numero.substring(1, numero.length());
                    } else {
                        aOnline.Numero = numero;
                    }
                    aOnline.DDD = ddd_config;
                    break;
                }

                case 10:
                case 11: {
                    // For 10 or 11 digits the first two are the DDD, e.g. "21987654321" gives DDD
                    // "21" and Numero "987654321".
                    aOnline.Numero = numero.substring(2, numero.length());
                    aOnline.DDD = numero.substring(0, 2);
                    break;
                }

                case 12:
                case 13: {
                    // For 12 or 13 digits the first two are dropped and the next two are the DDD,
                    // e.g. "4121987654321" gives DDD "21" and Numero "987654321".
                    aOnline.Numero = numero.substring(4, numero.length());
                    aOnline.DDD = numero.substring(2, 4);
                    break;
                }

                default:
                    // Any other length keeps the number and uses ddd_config.
                    aOnline.Numero = numero;
                    aOnline.DDD = ddd_config;
                    break;
            }
        }
    }

    public boolean naListaExclusao(String numero) {

        // Only the two prefixes "0800" and "4004" return true; matching is on the raw text, so a
        // leading zero or space prevents a match.
        if (numero.startsWith("0800")) {
            return true;
        }

        if (numero.startsWith("4004")) {
            return true;
        }

        return false;
    }

    //Extrai o número que vem antes do marcador "E" ou "S"
    public String extractNumber(String stringIcBox) {
        // "E" is searched first, so it wins when both markers appear: "123S45E" gives "123S45".
        // With neither marker the result is "", as it is when the marker is the first character.
        int pos = stringIcBox.indexOf("E");
        String numero = "";

        if (pos != -1) {
            numero = stringIcBox.substring(0, pos);
        } else {
            pos = stringIcBox.indexOf("S");

            if (pos != -1) {
                numero = stringIcBox.substring(0, pos);
            } else {
                return "";
            }
        }

        return numero;
    }

    public String rightString(String str, int qtde) {
        // Returns the last qtde characters, e.g. ("12345", 2) gives "45"; asking for more than the
        // length gives "".
        if (qtde > str.length()) {
            return "";
        }

        int i = str.length() - qtde;
        int f = str.length();
        return str.substring(i, f);
    }

    public String rightString(String str, int inicio, int qtde) {
        if (qtde > str.length()) {
            return "";
        }

        // Starts inicio characters from the end and takes qtde of them, e.g. ("123456", 4, 2)
        // gives i = 2, f = 4, and returns "34".
        int i = str.length() - inicio;
        int f = i + qtde;
        return str.substring(i, f);
    }

    public String RunCmd(String cmd) {
        Process resp = null;

        try {
            // Runtime.exec(String) splits the command on whitespace and starts it without a shell;
            // when it cannot start, the exception message is returned in place of output.
            resp = Runtime.getRuntime().exec(cmd);
        } catch (Exception e) {
            System.err.println("Util.RunCmd.Error: " + e.getMessage());
            return e.getMessage();
        }

        try {
            // Reads only what the process has written to standard output within about 100 ms;
            // later output and the error stream are not read, and the process is not waited on.
            delay_ms(100);
            if (resp.getInputStream().available() > 0) {
                byte[] buffer = new byte[resp.getInputStream().available()];
                resp.getInputStream().read(buffer);
                // Bytes are decoded with the platform default charset.
                return new String(buffer);
            } else {
                return "";
            }
        } catch (Exception e) {
            System.err.println("Util.RunCmd.Process: " + e.getMessage());
        }

        return "";
    }
    
}
