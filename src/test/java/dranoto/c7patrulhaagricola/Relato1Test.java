package dranoto.c7patrulhaagricola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Relato1Test {

    private Relato1 open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Relato1.class)
                .putExtra("produtor", "Ana Souza").putExtra("codigo", "11012345");
        return Robolectric.buildActivity(Relato1.class, intent).setup().get();
    }

    @Test
    public void listsTheLookedUpRequisitionsOnce() {
        Requis.vetor[0] = new String[]{"Ana Souza", "11012345", "LINHA NOVA", "519", "Silagem", "Draga", "01/12/2026", "3", "1"};
        Requis.vetor[1] = new String[]{"Ana Souza", "11012345", "CERRO SECO", "519", "Lavoura", "Trator e Globe", "02/12/2026", "5", "0"};
        Requis.vetor[2] = new String[]{"Outro", "11099999", "LINHA NOVA", "518", "Antigo", "Draga", "03/12/2026", "1", "1"};
        Requis.ninsc = 2;
        Relato1 relato = open();
        assertEquals("Ana Souza", relato.textView1.getText().toString());
        assertEquals("11012345", relato.textView2.getText().toString());

        RequisTest.click(relato, "Listar");
        RequisTest.click(relato, "Listar");
        ExpandableListAdapter adapter = relato.rel_list.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        TextView group = (TextView) adapter.getGroupView(0, false, null, relato.rel_list);
        assertEquals("01/12/2026 - Silagem", group.getText().toString());
        String[] lines = {"Requisição CONFIRMADA", "Localidade:LINHA NOVA", "Data solicitação: 01/12/2026",
                "Servico requisitado: Silagem", "Equipamento: Draga", "Horas: 3"};
        assertEquals(lines.length, adapter.getChildrenCount(0));
        for (int i = 0; i < lines.length; i++) {
            TextView child = (TextView) adapter.getChildView(0, i, false, null, relato.rel_list);
            assertEquals(lines[i], child.getText().toString());
        }
        assertEquals("02/12/2026 - Lavoura", adapter.getGroup(1));
        assertEquals("Requisição não confirmada", adapter.getChild(1, 0));
    }

    @Test
    public void sair21AndBackClose() {
        Relato1 relato = open();
        RequisTest.click(relato, "Voltar");
        assertTrue(relato.isFinishing());
        relato = open();
        relato.onBackPressed();
        assertTrue(relato.isFinishing());
    }
}
