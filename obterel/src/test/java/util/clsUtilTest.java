package util;

import static org.junit.Assert.*;

import java.util.GregorianCalendar;

import org.junit.Test;

/** Times, dates and numbers as the call events use them. */
public class clsUtilTest {

    static clsAvisoOnline evento(String data, String hora) {
        clsAvisoOnline e = new clsAvisoOnline();
        e.Data = data;
        e.Hora = hora;
        return e;
    }

    @Test
    public void horasEDatas() {
        assertTrue(clsUtil.verificaHora("10:30:15"));
        assertFalse(clsUtil.verificaHora("10:75:00"));
        assertFalse(clsUtil.verificaHora("10:30:75"));
        assertFalse(clsUtil.verificaHora("1075"));

        clsUtil util = new clsUtil();
        // a call that rang at the end of January and was answered in February
        assertEquals("00:02:30", util.subtraiDatas(evento("01/02/2025", "00:01:30"), evento("31/01/2025", "23:59:00")));
        assertEquals(3, util.dataDiferenca("20250131", "20250203"));

        assertEquals("25/12/2026 15:04:05", clsUtil.getDataFormat(new GregorianCalendar(2026, 11, 25, 15, 4, 5).getTime()));
    }

    @Test
    public void numeroSoDeZeros() {
        clsAvisoOnline e = new clsAvisoOnline();
        new clsUtil().FormataNumeroTelefone(e, "000", "11");
        assertEquals("11", e.DDD);
    }
}
