/*
 * Shows a producer's name and code from the launching intent and, on relat, fills an expandable
 * list with one group per requisition row read from the static Requis.vetor table. Each group
 * title joins the row's request date and service, and its children give the confirmation status
 * and the row's details.
 */
package dranoto.c7patrulhaagricola;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class Relato1  extends AppCompatActivity{
    ExpandableListView rel_list;
    TextView textView1, textView2;
    String inscri, nomep, sqlbase;
    ArrayList<String> parentItems = new ArrayList<String>();
    ArrayList<Object> childItems = new ArrayList<Object>();
    ExpandableListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relato1);
        textView1 = findViewById(R.id.textView1);
        textView2 = findViewById(R.id.textView2);
        rel_list = findViewById(R.id.rel_list);

        // Expects the extras "codigo" and "produtor" to be set by whoever starts this screen.
        Bundle bundle = getIntent().getExtras();
        inscri = bundle.getString("codigo");
        nomep = bundle.getString("produtor");
        textView2.setText(inscri);
        textView1.setText(nomep);
    }

    public void relat(View v) {
        // Emptied first so that calling relat again rebuilds the list rather than adding the same
        // rows twice.
        parentItems.clear();
        childItems.clear();

        // Requis.ninsc sets how many rows of Requis.vetor are shown, from row 0.
        for (int w = 0; w < Requis.ninsc; w++) {
            parentItems.add(Requis.vetor[w][6] + " - " + Requis.vetor[w][4]);
            ArrayList<String> child = new ArrayList<String>();
            // Only the exact text "1" in column 8 counts as confirmed; any other value shows the
            // row as not confirmed.
            if (Requis.vetor[w][8].equals("1")) {
                child.add("Requisição CONFIRMADA");
            } else {
                child.add("Requisição não confirmada");
            }
            child.add("Localidade:" + Requis.vetor[w][2]);
            child.add("Data solicitação: " + Requis.vetor[w][6]);
            child.add("Servico requisitado: " + Requis.vetor[w][4]);
            child.add("Equipamento: " + Requis.vetor[w][5]);
            child.add("Horas: " + Requis.vetor[w][7]);
            // childItems holds one list per group, at the same index as its title in parentItems.
            childItems.add(child);
        }
        rel_list.setDividerHeight(2);
        // null removes the default expand and collapse arrow.
        rel_list.setGroupIndicator(null);
        rel_list.setClickable(true);
        // Each call builds a new adapter that replaces the previous one on the list.
        MyExpandableAdapter adapter = new MyExpandableAdapter(parentItems, childItems);
        adapter.setInflater((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE), this);
        rel_list.setAdapter(adapter);
    }

    public void sair21(View v){
        finish();
    }
    @Override
    public void onBackPressed() {
        finish();
    }
}
