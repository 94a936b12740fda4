/*
 * Stores call events and contacts in an embedded HSQLDB file database through one JDBC connection
 * that the constructor opens and every other method shares. On first start it creates the
 * EN_EVENTO and EN_CONTATO tables and the SEQ_LIGACAO sequence, and on every start it adds
 * INCLUIR_DDD to EN_CONTATO when that column is missing. Contacts move between clsContato and
 * table rows through getContato, and events move between clsAvisoOnline and rows through
 * getEvento; dates travel as dd/MM/yyyy text and times as HH:mm:ss text. Most methods log SQL
 * errors and return a default instead of throwing. Only adicionaEvento, query and update
 * synchronize on the instance.
 */
package model;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Logger;

import util.clsAvisoOnline;
import util.clsContato;
import util.clsUtil;

public class Persistencia {
  /**
   * Shared by every method that logs; the name searches and dump write to standard output instead.
   */
  final Logger logger = Logger.getLogger(Persistencia.class);
  /**
   * The one connection used by every method; startBD sets it, and it stays null if opening fails,
   * so later calls fail inside their own catch blocks.
   */
  Connection conn;

  /**
   * The prefix becomes the last part of the database path built in startBD; startBD catches its
   * own errors, so a failure to open is logged here rather than thrown.
   */
  public Persistencia(String db_file_name_prefix) throws Exception {
    startBD(db_file_name_prefix);
  }

  /**
   * Commits and closes without the HSQLDB SHUTDOWN command; use shutdown when the database files
   * must be written out completely.
   */
  public void endDb() {
    try {
      conn.commit();
      conn.close();
    } catch (Exception e) {
      logger.error(e);
    }
  }

  /**
   * Parses the event's text fields into SQL time and date values, then inserts one EN_EVENTO row;
   * failures are logged and never reach the caller.
   */
  public void adicionaEvento(clsAvisoOnline evento) {
    java.util.Date duracao = null;
    java.sql.Date dataInicio = null;
    java.sql.Time horaInicio = null;
    java.sql.Time sqlDuracao = null;
    try {
      try {
        DateFormat sdf = null;
        // A duration of exactly "00:00" has no seconds part, so it needs the shorter pattern; any
        // other value must be HH:mm:ss, for example "00:01:30", which becomes the SQL time
        // 00:01:30.
        if (evento.Duracao.equals("00:00")) {
          sdf = new SimpleDateFormat("HH:mm");
        } else {
          sdf = new SimpleDateFormat("HH:mm:ss");
        }
        duracao = sdf.parse(evento.Duracao);
        sqlDuracao = new java.sql.Time(duracao.getTime());

        sdf = new SimpleDateFormat("HH:mm:ss");
        duracao = sdf.parse(evento.Hora);
        horaInicio = new java.sql.Time(duracao.getTime());

        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        duracao = formato.parse(evento.Data);
        dataInicio = new java.sql.Date(duracao.getTime());
      } catch (Exception e) {
        logger.error("Erro ao formatar data/hora ", e);
      }

      String SQL_INSERT = "INSERT INTO EN_EVENTO (TIPO_EVENTO, TIPO_LIGACAO, CODIGO_LIGACAO, CATEGORIA,CODIGO_CONTATO,FONE_DDD,FONE_NUMERO,DATA_EVENTO,HORA_EVENTO,DURACAO_EVENTO) values (?,?,?,?,?,?,?,?,?,?)";

      logger.info(SQL_INSERT);
      // Holds the instance lock while preparing and running the insert, so it cannot interleave
      // with query, update or another event insert.
      synchronized (this) {
        PreparedStatement sqlPS = conn.prepareStatement(SQL_INSERT);
        try {
          sqlPS.setString(1, evento.Tipo);
          sqlPS.setString(2, evento.TipoInformacao);
          sqlPS.setInt(3, evento.codigoLigacao);
          sqlPS.setInt(4, evento.Categoria);
          sqlPS.setInt(5, evento.CodigoContato);
          sqlPS.setString(6, evento.DDD);
          sqlPS.setString(7, evento.Numero);
          sqlPS.setDate(8, dataInicio);
          sqlPS.setTime(9, horaInicio);
          sqlPS.setTime(10, sqlDuracao);
          int i = sqlPS.executeUpdate();
          if (i == -1) {
            logger.error("Erro no BD :" + SQL_INSERT);
          }
        } finally {
          sqlPS.close();
        }
      }
    } catch (Exception e) {
      logger.error("Erro ao executar SQL", e);
    }
  }

  /**
   * Inserts a contact and returns the CODIGO the database generated for it, or 0 when the insert
   * fails or no key comes back.
   */
  public int adicionaContato(clsContato contato) {
    int chave_gerada = 0;
    java.sql.Date aniversario = null;
    String SQL_INSERT_CONTATO =
        "INSERT INTO EN_CONTATO ("
            + "TIPO_CONTATO, "
            + /*1*/
            "NOME, "
            + /*2*/
            "CPF, "
            + /*3*/
            "ENDERECO, "
            + /*4*/
            "CEP, "
            + /*5*/
            "BAIRRO, "
            + /*6*/
            "CIDADE, "
            + /*7*/
            "ESTADO , "
            + /*8*/
            "FONE1_DDD, "
            + /*9*/
            "FONE1_NUMERO, "
            + /*10*/
            "FONE2_DDD, "
            + /*11*/
            "FONE2_NUMERO, "
            + /*12*/
            "FONE3_DDD, "
            + /*13*/
            "FONE3_NUMERO, "
            + /*14*/
            "EMAIL, "
            + /*15*/
            "OBSERVACAO, "
            + /*16*/
            "INCLUIR_DDD"; /*17*/

    // The mask "  /  /    " is what an unfilled birthday field holds, and with it ANIVERSARIO is
    // left out of the insert. Aniversario must be non-null, because this check runs outside any
    // try. An empty string does not match the mask, so it takes the birthday path, fails to parse
    // and inserts a null birthday.
    boolean temAniversario = !contato.Aniversario.equals("  /  /    ");

    if (temAniversario) {
      // The placeholder count must match the column list: 17 columns, or 18 when ANIVERSARIO is
      // appended last as parameter 18.
      SQL_INSERT_CONTATO += ",ANIVERSARIO) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    } else {
      SQL_INSERT_CONTATO += ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    if (temAniversario) {
      try {
        DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        aniversario = new java.sql.Date(sdf.parse(contato.Aniversario).getTime());
      } catch (Exception e) {
        logger.error("ao na conversao de data", e);
      }
    }
    // RETURN_GENERATED_KEYS makes the new IDENTITY value readable from getGeneratedKeys below;
    // closing the statement at the end of the try also closes that result set.
    try (PreparedStatement sqlPS = conn.prepareStatement(SQL_INSERT_CONTATO, PreparedStatement.RETURN_GENERATED_KEYS)) {

      sqlPS.setString(1, contato.Classificacao);
      sqlPS.setString(2, contato.Nome);
      sqlPS.setString(3, contato.CPF);
      sqlPS.setString(4, contato.Endereco);
      sqlPS.setString(5, contato.CEP);
      sqlPS.setString(6, contato.Bairro);
      sqlPS.setString(7, contato.Cidade);
      sqlPS.setString(8, contato.Estado);
      sqlPS.setString(9, contato.DDD1);
      sqlPS.setString(10, contato.Fone1);
      sqlPS.setString(11, contato.DDD2);
      sqlPS.setString(12, contato.Fone2);
      sqlPS.setString(13, contato.DDD3);
      sqlPS.setString(14, contato.Fone3);
      sqlPS.setString(15, contato.Email);
      sqlPS.setString(16, contato.OBS);
      sqlPS.setBoolean(17, contato.IncluirDDD);

      if (temAniversario) {
        sqlPS.setDate(18, aniversario);
      }

      sqlPS.executeUpdate();

      ResultSet rs = sqlPS.getGeneratedKeys();

      if (rs.next()) {
        chave_gerada = rs.getInt(1);
        logger.info("chave_gerada: " + chave_gerada);
      }

    } catch (Exception e) {
      logger.error("erro ao executar SQL", e);

    }
    return chave_gerada;
  }

  /**
   * Updates only INCLUIR_DDD, taking the flag from the contato object and the row from the
   * separate id; other fields of contato are ignored.
   */
  public void setEditaIncluirDDD(clsContato contato, int id) {
    String SQL_INSERT_CONTATO = "UPDATE EN_CONTATO set INCLUIR_DDD=? WHERE CODIGO=? ";
    try (PreparedStatement sqlPS = conn.prepareStatement(SQL_INSERT_CONTATO)) {
      sqlPS.setBoolean(1, contato.IncluirDDD);
      sqlPS.setInt(2, id);
      sqlPS.execute();
    } catch (Exception e) {
      logger.error("erro ao converter data", e);
    }
  }

  /**
   * Rewrites every column of the contact whose CODIGO is id. ANIVERSARIO is updated only when a
   * real birthday was given, so an empty or masked birthday leaves the stored value as it is.
   */
  public void editaContato(clsContato contato, int id) {
    java.sql.Date aniversario = null;
    String SQL_INSERT_CONTATO =
        "UPDATE EN_CONTATO "
            + "set TIPO_CONTATO=?"
            + " ,NOME=?,"
            + "CPF= ?, "
            + "ENDERECO=?, "
            + "CEP=?, "
            + "BAIRRO=?, "
            + "CIDADE=?, "
            + "ESTADO=? , "
            + " FONE1_DDD=?, "
            + "FONE1_NUMERO=?, "
            + "FONE2_DDD=?, "
            + "FONE2_NUMERO=?, "
            + "FONE3_DDD=?, "
            + "FONE3_NUMERO=?, "
            + "EMAIL = ?,"
            + "OBSERVACAO=?, "
            + "INCLUIR_DDD=?";

    boolean temAniversario = false;

    // getContato returns "" for a missing birthday, so checking for the empty string first lets a
    // contact read from the table be saved back without touching ANIVERSARIO.
    if (!contato.Aniversario.isEmpty()) {
      temAniversario = !contato.Aniversario.equals("  /  /    ");
    }
    if (temAniversario) {
      SQL_INSERT_CONTATO = SQL_INSERT_CONTATO + ",  ANIVERSARIO=? ";
    }

    SQL_INSERT_CONTATO += " WHERE CODIGO=? ";

    if (temAniversario) {
      try {
        DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        aniversario = new java.sql.Date(sdf.parse(contato.Aniversario).getTime());
      } catch (Exception e) {
        logger.error("erro ao converter data", e);
      }
    }
    try (PreparedStatement sqlPS = conn.prepareStatement(SQL_INSERT_CONTATO)) {

      sqlPS.setString(1, contato.Classificacao);
      sqlPS.setString(2, contato.Nome);
      sqlPS.setString(3, contato.CPF);
      sqlPS.setString(4, contato.Endereco);
      sqlPS.setString(5, contato.CEP);
      sqlPS.setString(6, contato.Bairro);
      sqlPS.setString(7, contato.Cidade);
      sqlPS.setString(8, contato.Estado);
      sqlPS.setString(9, contato.DDD1);
      sqlPS.setString(10, contato.Fone1);
      sqlPS.setString(11, contato.DDD2);
      sqlPS.setString(12, contato.Fone2);
      sqlPS.setString(13, contato.DDD3);
      sqlPS.setString(14, contato.Fone3);
      sqlPS.setString(15, contato.Email);
      sqlPS.setString(16, contato.OBS);
      sqlPS.setBoolean(17, contato.IncluirDDD);

      // The WHERE parameter moves with the optional birthday: 19 when ANIVERSARIO is set, 18
      // otherwise.
      if (temAniversario) {
        sqlPS.setDate(18, aniversario);
        sqlPS.setInt(19, id);
      } else {
        sqlPS.setInt(18, id);
      }

      sqlPS.execute();
    } catch (Exception e) {
      logger.error("erro ao converter data", e);
    }
  }

  /**
   * Opens the connection, then probes for the schema and creates or extends it; every step must
   * run in this order because the probes need conn.
   */
  private void startBD(String db_file_name_prefix) {
    boolean existeTabela = false;

    try {

      Class.forName("org.hsqldb.jdbcDriver");
      clsUtil util = new clsUtil();

      // The URL is the application path plus a db folder and the prefix, joined with the
      // platform separator. For example, the prefix "agenda" gives jdbc:hsqldb:<path>/db/agenda.
      conn =
          DriverManager.getConnection(
              "jdbc:hsqldb:" + util.getPath() + java.io.File.separator + "db" + java.io.File.separator + db_file_name_prefix, "sa", "");

    } catch (Exception ex1) {
      // A failure with no cause, such as a missing driver, is checked by its own message.
      String mensagem = String.valueOf((ex1.getCause() != null ? ex1.getCause() : ex1).getLocalizedMessage());
      if (mensagem.contains("Database lock acquisition failure")) {
        logger.error("bd error: Database lock acquisition failure");
      }
      ex1.printStackTrace();
      logger.error("erro ", ex1);
      return;
    }
    try {
      // query throws SQLException when EN_EVENTO does not exist, which is the only signal used to
      // decide that the schema must be created.
      query("SELECT 1 FROM EN_EVENTO"); // verifica se a tabela existe
      existeTabela = true;
      logger.info("Banco de dados inicializado com sucesso");
    } catch (SQLException e) {
      logger.info("não há arquivos de Banco de dados - Criar um novo.");
    }
    if (!existeTabela) {
      try {
        update(
            "CREATE TABLE EN_EVENTO ( "
                + "CODIGO INTEGER IDENTITY, "
                + "CODIGO_LIGACAO INTEGER,"
                + "TIPO_EVENTO VARCHAR(1),"
                + "TIPO_LIGACAO VARCHAR(1),"
                + "CATEGORIA INTEGER,"
                + "CODIGO_CONTATO INTEGER,"
                + "FONE_DDD VARCHAR(5),"
                + "FONE_NUMERO VARCHAR(25),"
                + "DATA_EVENTO DATE,"
                + "HORA_EVENTO TIME,"
                + "DURACAO_EVENTO TIME)");

        update(
            "CREATE TABLE EN_CONTATO ( "
                + "CODIGO INTEGER IDENTITY, "
                + "TIPO_CONTATO VARCHAR(1),"
                + "NOME VARCHAR(256),"
                + "CPF VARCHAR(12),"
                + "ANIVERSARIO DATE,"
                + "ENDERECO VARCHAR(256),"
                + "CEP VARCHAR(10),"
                + "BAIRRO VARCHAR(100),"
                + "CIDADE VARCHAR(256),"
                + "ESTADO VARCHAR(50),"
                + "FONE1_DDD VARCHAR(5),"
                + "FONE1_NUMERO VARCHAR(25),"
                + "FONE2_DDD VARCHAR(5),"
                + "FONE2_NUMERO VARCHAR(25),"
                + "FONE3_DDD VARCHAR(5),"
                + "FONE3_NUMERO VARCHAR(25),"
                + "EMAIL VARCHAR(256),"
                + "OBSERVACAO VARCHAR(10000),"
                + "INCLUIR_DDD BOOLEAN)");

        // Inserts a throwaway row and deletes the one with CODIGO 0. If the identity starts at 0,
        // that value is used up, and 0 stays free to mean "no key" as adicionaContato returns it
        // on failure.
        update("INSERT INTO EN_CONTATO (NOME, FONE1_NUMERO, FONE1_DDD) VALUES('TESTE', '123','123')");
        update("DELETE FROM EN_CONTATO WHERE CODIGO = 0");
        // The sequence begins at 1, so getNextValIdLigacao gives 1, then 2, and so on, and its
        // failure value 0 never collides with a real call id.
        update("CREATE SEQUENCE PUBLIC.SEQ_LIGACAO START WITH 1 INCREMENT BY 1");
      } catch (SQLException ex2) {
        logger.error(ex2);
        return;
      }
    }

    try {
      // Freshly created tables already have INCLUIR_DDD, so this probe fails and the ALTER runs
      // only for an EN_CONTATO table that lacks the column.
      query("SELECT INCLUIR_DDD FROM EN_CONTATO"); // verifica se a coluna existe
    } catch (SQLException e) {
      try {
        update("ALTER TABLE EN_CONTATO ADD COLUMN INCLUIR_DDD BOOLEAN;");

      } catch (SQLException e2) {
        logger.error(e2);
      }
    }
  }

  /**
   * Returns every contact in CODIGO order. The list is created before the query, so an error
   * yields the rows read so far rather than null.
   */
  public Vector getContatos() {
    Vector lista = null;
    String expression = "SELECT * FROM EN_CONTATO ORDER BY CODIGO";
    Statement st = null;
    ResultSet rs = null;

    try {
      lista = new Vector<Object>();
      st = conn.createStatement(); // statements
      rs = st.executeQuery(expression); // run the query

      // do something with the result set.
      while (rs.next()) lista.add(getContato(rs));

      st.close(); // NB!! very important

    } catch (Exception e) {
      e.printStackTrace();
      logger.error(e);
    }

    return lista;
  }

  /**
   * Maps the current row to a new clsContato. If a column read fails, the fields after it keep the
   * values the constructor gave them, and the partly filled object is still returned.
   */
  private clsContato getContato(ResultSet rs) {
    clsContato contato = new clsContato();
    try {
      contato.codigo = rs.getInt("CODIGO");
      contato.Classificacao = rs.getString("TIPO_CONTATO");
      contato.Nome = rs.getString("NOME");
      contato.CPF = rs.getString("CPF");
      // pode não existir o alniversário
      try {
        // A null ANIVERSARIO makes the formatter throw, which turns a missing birthday into "",
        // the value editaContato treats as "leave unchanged".
        contato.Aniversario =
            new java.text.SimpleDateFormat("dd/MM/yyyy").format(rs.getDate("ANIVERSARIO"));
      } catch (Exception e) {
        contato.Aniversario = "";
      }

      contato.Endereco = rs.getString("ENDERECO");
      contato.Bairro = rs.getString("BAIRRO");
      contato.CEP = rs.getString("Cep");
      contato.Cidade = rs.getString("CIDADE");
      contato.Estado = rs.getString("ESTADO");
      contato.DDD1 = rs.getString("FONE1_DDD");
      contato.Fone1 = rs.getString("FONE1_NUMERO");
      contato.DDD2 = rs.getString("FONE2_DDD");
      contato.Fone2 = rs.getString("FONE2_NUMERO");
      contato.DDD3 = rs.getString("FONE3_DDD");
      contato.Fone3 = rs.getString("FONE3_NUMERO");
      contato.Email = rs.getString("EMAIL");
      contato.OBS = rs.getString("OBSERVACAO");
      contato.IncluirDDD = rs.getBoolean("INCLUIR_DDD");
    } catch (Exception e) {
      logger.error(e);
    }
    return contato;
  }

  /**
   * Matches the DDD and number against all three phone slots. The loop returns on its first pass,
   * so the match with the lowest CODIGO wins. With no match or an error, it returns a newly
   * constructed clsContato.
   */
  public clsContato getContatoByNumeroTel(String DDD, String numero) {
    String expression =
        "SELECT * FROM EN_CONTATO "
            + "WHERE (FONE1_DDD=? AND FONE1_NUMERO=?) "
            + " OR (FONE2_DDD=? AND FONE2_NUMERO=?) "
            + " OR (FONE3_DDD=? AND FONE3_NUMERO=?) ORDER BY CODIGO ";

    ResultSet rs = null;
    // The statement, and with it the result set, is closed on every way out, the early return too.
    try (PreparedStatement sqlPS = conn.prepareStatement(expression)) {
      sqlPS.setString(1, DDD);
      sqlPS.setString(2, numero);
      sqlPS.setString(3, DDD);
      sqlPS.setString(4, numero);
      sqlPS.setString(5, DDD);
      sqlPS.setString(6, numero);
      rs = sqlPS.executeQuery(); // run the query

      // do something with the result set.
      while (rs.next()) {
        return getContato(rs);
      }

    } catch (Exception e) {
      logger.error(e);
    }
    return new clsContato();
  }

  /**
   * Draws the next call id from SEQ_LIGACAO; each call consumes a value even if it is never stored
   * in an event.
   */
  public int getNextValIdLigacao() {
    String expression = "CALL NEXT VALUE FOR PUBLIC.SEQ_LIGACAO";
    ResultSet rs = null;
    try (PreparedStatement sqlPS = conn.prepareStatement(expression)) {
      rs = sqlPS.executeQuery(); // run the query
      if (rs.next()) {
        return rs.getInt(1);
      } else {
        return 0;
      }
    } catch (Exception e) {
      logger.error("bd error:", e);
      return 0;
    }
  }

  /**
   * Looks up one contact by primary key; a missing row or an error yields a newly constructed
   * clsContato, and errors are only printed.
   */
  public clsContato getContatoByCodigo(int codigo) {
    String expression = "SELECT * FROM EN_CONTATO " + "WHERE CODIGO=?";
    ResultSet rs = null;
    try (PreparedStatement sqlPS = conn.prepareStatement(expression)) {
      sqlPS.setInt(1, codigo);
      rs = sqlPS.executeQuery(); // run the query

      if (rs.next()) {
        return getContato(rs);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    return new clsContato();
  }

  /**
   * Returns all events in CODIGO order; as in getContatos, the list is never null.
   */
  public Vector getEventos() {
    Vector lista = null;
    String expression = "SELECT * FROM EN_EVENTO ORDER BY CODIGO";
    Statement st = null;
    ResultSet rs = null;

    try {
      lista = new Vector<Object>();
      st = conn.createStatement(); // statements
      rs = st.executeQuery(expression); // run the query

      // do something with the result set.
      while (rs.next()) lista.add(getEvento(rs));

      st.close(); // NB!! very important

    } catch (Exception e) {
      logger.error(e);
    }

    return lista;
  }

  /**
   * Returns the events of one call; the query has no ORDER BY, so the row order is whatever the
   * database produces.
   */
  public Vector getEventosbyCodigoLigacao(int id) {
    Vector lista = null;
    String expression = "select * from en_evento where codigo_ligacao=" + id;
    Statement st = null;
    ResultSet rs = null;

    try {
      lista = new Vector<Object>();
      st = conn.createStatement(); // statements
      rs = st.executeQuery(expression); // run the query

      // do something with the result set.
      while (rs.next()) lista.add(getEvento(rs));

      st.close(); // NB!! very important

    } catch (Exception e) {
      logger.error(e);
    }

    return lista;
  }
  /**
   * captura os números dos eventos agrupados por ligação
   */
  public Vector getEventosIdLigacao() {
    Vector lista = null;
    String expression = "select  codigo_ligacao from en_evento  group by  codigo_ligacao";
    Statement st = null;
    ResultSet rs = null;

    try {
      lista = new Vector<Object>();
      st = conn.createStatement(); // statements
      rs = st.executeQuery(expression); // run the query

      // do something with the result set.
      while (rs.next()) lista.add(rs.getInt("CODIGO_LIGACAO"));

      st.close(); // NB!! very important

    } catch (Exception e) {
      logger.error(e);
    }

    return lista;
  }

  /**
   * HSQLDB's SHUTDOWN writes the database files and closes it; the connection cannot be used
   * afterwards.
   */
  public void shutdown() throws SQLException {

    Statement st = conn.createStatement();

    // db writes out to files and performs clean shuts down
    // otherwise there will be an unclean shutdown
    // when program ends

    st.execute("SHUTDOWN");
    conn.close(); // if there are no other open connection
  }

  /**
   * Runs a SELECT and throws its result away; callers use it only to test whether a table or
   * column exists, relying on the SQLException.
   */
  public synchronized void query(String expression) throws SQLException {

    Statement st = null;
    ResultSet rs = null;

    st = conn.createStatement(); // statements
    rs = st.executeQuery(expression); // run the query

    st.close(); // NB!! very important
  }

  /**
   * Runs a DDL or DML statement under the instance lock and propagates SQLException to the caller,
   * unlike the public data methods.
   */
  public synchronized void update(String expression) throws SQLException {

    Statement st = null;

    st = conn.createStatement(); // statements

    int i = st.executeUpdate(expression); // run the query

    if (i == -1) {
      logger.error("Erro no BD :" + expression);
    }
    st.close(); // NB!! very important
  }

  /**
   * Prints every remaining row of rs as space-separated values, one row per line, consuming the
   * cursor.
   */
  public static void dump(ResultSet rs) throws SQLException {

    // the order of the rows in a cursor
    // are implementation dependent unless you use the SQL ORDER statement
    ResultSetMetaData meta = rs.getMetaData();
    int colmax = meta.getColumnCount();
    int i;
    Object o = null;

    // the result set is a cursor into the data. You can only
    // point to one row at a time
    // assume we are pointing to BEFORE the first row
    // rs.next() points to next row and returns true
    // or false if there is no next row, which breaks the loop
    for (; rs.next(); ) {
      for (i = 0; i < colmax; ++i) {
        o = rs.getObject(i + 1); // In SQL the first column is indexed with 1 not 0
        System.out.print(o.toString() + " ");
      }

      System.out.println(" ");
    }
  }

  /**
   * Converts a row back to the text forms used by adicionaEvento. A duration stored from "00:00"
   * comes back as "00:00:00". The phone number is combined with its area code by getNumero.
   */
  private clsAvisoOnline getEvento(ResultSet rs) {
    clsAvisoOnline evento = new clsAvisoOnline();
    try {
      evento.codigo = rs.getInt("CODIGO");
      evento.codigoLigacao = rs.getInt("CODIGO_LIGACAO");
      evento.Categoria = rs.getInt("CATEGORIA");
      evento.CodigoContato = rs.getInt("CODIGO_CONTATO");
      evento.Tipo = rs.getString("TIPO_EVENTO");
      evento.TipoInformacao = rs.getString("TIPO_LIGACAO");
      evento.Duracao = new java.text.SimpleDateFormat("HH:mm:ss").format(rs.getTime("DURACAO_EVENTO"));
      evento.Hora = new java.text.SimpleDateFormat("HH:mm:ss").format(rs.getTime("HORA_EVENTO"));
      evento.Data = new java.text.SimpleDateFormat("dd/MM/yyyy").format(rs.getDate("DATA_EVENTO"));
      evento.Numero = getNumero(rs.getString("FONE_DDD"), rs.getString("FONE_NUMERO"));
    } catch (Exception e) {
      logger.error("bd error:", e);
    }
    return evento;
  }

  /**
   * Formats a date as dd/MM/yyyy, the same pattern used for event dates and birthdays.
   */
  private String toDate(Date date) {
    return new java.text.SimpleDateFormat("dd/MM/yyyy").format(date);
  }

  public void deletaEventos() {
    // CODIGO is an IDENTITY column, so the condition matches every row and all events are removed.
    String expression = "DELETE FROM EN_EVENTO WHERE CODIGO IS NOT NULL";
    Statement st = null;
    try {
      st = conn.createStatement(); // statements
      st.execute(expression);
      st.close(); // NB!! very important
    } catch (Exception e) {
      logger.error("bd error:", e);
    }
  }

  /**
   * Deletes one contact only; EN_EVENTO rows whose CODIGO_CONTATO points to it are left in place,
   * because the schema has no foreign key.
   */
  public void deletaContatoById(int codigo) {
    String expression = "DELETE FROM EN_CONTATO  WHERE CODIGO=?";
    PreparedStatement ps = null;
    try {
      ps = conn.prepareStatement(expression);
      ps.setInt(1, codigo);
      ps.execute();
      ps.close();
    } catch (Exception e) {
      logger.error("bd error:", e);
    }
  }
  /**
   * Método para fazer consulta de contatos por nome
   */
  public Vector getBuscaContatosPorNome(boolean buscaExata, String txtPesquisar) {
    Vector lista = null;
    txtPesquisar = txtPesquisar.toUpperCase(); // deixo tudo maiusculo
    String expression = "SELECT * FROM EN_CONTATO WHERE UCASE(NOME) ";
    if (buscaExata) {
      expression += " = ? ORDER BY NOME ";
    } else {
      expression += " LIKE ? ";
    }

    ResultSet rs = null;
    try {
      lista = new Vector<Object>();
      PreparedStatement st = conn.prepareStatement(expression);
      st.setString(1, buscaExata ? txtPesquisar : "%" + txtPesquisar + "%");
      st.execute();
      rs = st.executeQuery();

      while (rs.next()) {
        lista.add(getContato(rs));
      }
      st.close(); // NB!! very important
    } catch (Exception e) {
      System.out.println("db error : " + e);
    }

    return lista;
  }

  /**
   * Searches only the number parts of the three phones, ignoring DDD, and orders by name. For
   * example, a partial "3333" matches a contact whose second phone is "33334444". A contact
   * appears once even when several of its slots match.
   */
  public Vector getBuscaContatosPorFone(boolean buscaExata, String txtPesquisar) {
    Vector lista = null;
    String expressionExata =
        "SELECT * FROM EN_CONTATO "
            + "WHERE (FONE1_NUMERO=?) "
            + "OR  (FONE2_NUMERO=?) "
            + "OR (FONE3_NUMERO=?) ORDER BY NOME ";
    String expression =
        "SELECT * FROM EN_CONTATO "
            + "WHERE (FONE1_NUMERO LIKE ?) "
            + "OR  (FONE2_NUMERO "
            + " LIKE ?) "
            + "OR (FONE3_NUMERO LIKE ?) ORDER BY NOME ";

    ResultSet rs = null;
    try {
      lista = new Vector<Object>();
      PreparedStatement st;
      String parametro;
      if (buscaExata) {
        st = conn.prepareStatement(expressionExata);
        parametro = txtPesquisar;
      } else {
        st = conn.prepareStatement(expression);
        parametro = "%" + txtPesquisar + "%";
      }
      st.setString(1, parametro);
      st.setString(2, parametro);
      st.setString(3, parametro);
      st.execute();
      rs = st.getResultSet();
      while (rs.next()) {
        lista.add(getContato(rs));
      }
      st.close(); // NB!! very important
    } catch (Exception e) {
      System.out.println("db error : " + e);
    }
    return lista;
  }

  /**
   * Builds the displayed number. An empty DDD, or a number shorter than six characters such as
   * "190", yields the number alone; otherwise DDD "11" and "33334444" give "(11)33334444".
   */
  private String getNumero(String DDD, String Numero) {
    String retorno = "";
    if (DDD.equals("")) {
      retorno = Numero;
    } else if (Numero.length() < 6) {
      retorno = Numero;
    } else {
      retorno = "(" + DDD + ")" + Numero;
    }
    return retorno;
  }
}
