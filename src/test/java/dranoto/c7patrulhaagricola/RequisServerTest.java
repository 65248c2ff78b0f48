package dranoto.c7patrulhaagricola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.BooleanSupplier;

/** Requis against the crud.php stand-in, started as the README says on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public class RequisServerTest {
    private static Process server;
    private static int port;

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @BeforeClass
    public static void startStandIn() throws Exception {
        port = freePort();
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/CrudServer.java", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(new File("target/crud-server.log")).start();
        for (int tries = 0; ; tries++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception notYet) {
                if (tries > 300) throw notYet;
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopStandIn() {
        server.destroy();
    }

    @Before
    public void pointAtStandIn() {
        Requis.servidor = "http://127.0.0.1:" + port;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until the background request has handed on its answer. */
    private static void idleUntil(BooleanSupplier answered) throws InterruptedException {
        for (int tries = 0; !answered.getAsBoolean() && tries < 200; tries++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(answered.getAsBoolean());
    }

    private static Requis filledIn(String inscricao) {
        Requis requis = Robolectric.buildActivity(Requis.class).setup().get();
        requis.editText1.setText(inscricao);
        requis.editText2.setText("Ana Souza");
        requis.spinner3.setSelection(25);
        requis.editText8.setText("Silagem");
        requis.spinner2.setSelection(1);
        requis.editText4.setText("51999990000");
        requis.editText6.setText("3");
        idle();
        return requis;
    }

    /** Stores a request at the stand-in the way enviarDados sends it. */
    private static void store(String inscricao, String servico) {
        new WSAndroid().enviarDados(Requis.servidor + "/pagricola/pdo/crud.php", "tipo=1&nome=Ana&inscricao=" + inscricao
                + "&localidade=CERRO%20SECO&horas=5&data1=02%2F12%2F2026&telefone=519&servico=" + servico
                + "&equipamento=Draga&municipio=AGUDO&confirmada=1");
    }

    @Test
    public void transmitirStoresTheRequestAndOffersWhatsApp() throws Exception {
        Requis requis = filledIn("11012345");
        RequisTest.click(requis, "Enviar");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.matches("Result: Requisição \\d+ registrada: Ana Souza, Silagem em " + today));

        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(offer.isShowing());
        assertFalse(requis.isFinishing());
        offer.show();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent whats = shadowOf(requis).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whats.getAction());
        String text = whats.getData().getQueryParameter("text");
        assertTrue(text, text.contains("\nLINHA NOVA\nSilagem\nDraga\n"
                + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 00:00:00\n3\n51999990000\n"));
        assertTrue(requis.isFinishing());
    }

    @Test
    public void transmitirShowsTheFirstFailingCheck() {
        Requis requis = filledIn("11012345");
        requis.spinner2.setSelection(0);
        idle();
        RequisTest.click(requis, "Enviar");
        assertEquals("Informe o equipamento", RequisTest.dialogMessage());
        requis.editText2.setText("");
        RequisTest.click(requis, "Enviar");
        assertEquals("Informe o seu nome completo", RequisTest.dialogMessage());

        requis = filledIn("12012345");
        RequisTest.click(requis, "Enviar");
        assertEquals("Inscrição Estadual não válida para o município de Agudo - RS", RequisTest.dialogMessage());
        requis.editText1.setText("111012345");
        RequisTest.click(requis, "Enviar");
        assertEquals("Número de inscrição inválido ", RequisTest.dialogMessage());

        requis = filledIn("11012345");
        requis.editText7.setText("");
        RequisTest.click(requis, "Enviar");
        assertEquals("Informe a data no formato dd/mm/aaaa", RequisTest.dialogMessage());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void transmitirWithoutServerSaysNoConnection() throws Exception {
        Requis.servidor = "http://127.0.0.1:" + freePort();
        Requis requis = filledIn("11012345");
        RequisTest.click(requis, "Enviar");
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Sem conexão com a Internet", RequisTest.dialogMessage());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void requis1LooksUpTheRequestsOfThatInscricao() throws Exception {
        store("11100001", "Silagem");
        store("11100002", "Outro");
        store("11100001", "Lavoura");
        Requis requis = filledIn("11100001");
        RequisTest.click(requis, "Consultar");
        assertNull(shadowOf(requis).peekNextStartedActivity());
        idleUntil(() -> shadowOf(requis).peekNextStartedActivity() != null);
        assertEquals(2, Requis.ninsc);
        assertEquals("Silagem", Requis.vetor[0][4]);
        assertEquals("Lavoura", Requis.vetor[1][4]);
        assertEquals("02/12/2026", Requis.vetor[1][6]);
        assertEquals("1", Requis.vetor[1][8]);
        Intent relato = shadowOf(requis).getNextStartedActivity();
        assertEquals(Relato1.class.getName(), relato.getComponent().getClassName());
        assertEquals("Ana Souza", relato.getStringExtra("produtor"));
        assertEquals("11100001", relato.getStringExtra("codigo"));
    }

    @Test
    public void requis1NeedsInscricaoAndName() {
        Requis requis = Robolectric.buildActivity(Requis.class).setup().get();
        RequisTest.click(requis, "Consultar");
        assertEquals("Informe o número da inscrição estadual (Bloco de Produtor)", RequisTest.dialogMessage());
        requis.editText1.setText("11012345");
        RequisTest.click(requis, "Consultar");
        assertEquals("Informe o seu nome completo", RequisTest.dialogMessage());
        assertNull(shadowOf(requis).getNextStartedActivity());
    }

    @Test
    public void getPesquisaReadsThePgEndpoint() throws Exception {
        store("11100003", "Drenagem");
        Requis requis = filledIn("11100003");
        requis.new getPesquisa().execute().get();
        idle();
        assertEquals(1, Requis.ninsc);
        assertEquals("Drenagem", Requis.vetor[0][4]);
        assertEquals("02/12/2026", Requis.vetor[0][6]);
        assertEquals("1", Requis.vetor[0][8]);
    }
}
