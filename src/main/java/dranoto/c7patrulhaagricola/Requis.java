/*
 * Collects a farm-service request (registration number, name, phone, service, hours and date as
 * text, equipment and locality from two spinners) and posts it as a form to the server's crud.php
 * on a background task. transmitir checks the fields, starts enviarDados and leaves a summary in
 * mensa, and enviarDados's onPostExecute decides the outcome from the static WSAndroid.trasbd flag
 * before offering to share that summary over WhatsApp. requis1 instead runs getAllDados, which
 * fetches past requests, keeps the rows for the typed registration in the static vetor and ninsc,
 * and then opens Relato1. mensa is shared by every path: callers set it first and mensagem shows
 * it.
 */
package dranoto.c7patrulhaagricola;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Requis extends AppCompatActivity {

    /**
     * Tag for the Log.d calls made when a menu item is chosen.
     */
    private static final String TAG = "mytag";  // menu

    /**
     * Views bound in onCreate; the background tasks read editText1, 2, 4, 5, 6, 7 and 8 again when
     * they build their requests.
     */
    EditText editText1,editText2,editText7,editText8,editText4,editText5,editText6,editText3;
    /**
     * Equipment (spinner2) and locality (spinner3); their listeners cache the chosen text in
     * valor_sp2 and valor_sp3.
     */
    Spinner spinner2,spinner3;
    String valor_sp2,valor_sp3;
    /**
     * mensa holds the text that mensagem shows and that the WhatsApp link carries. inscri2 is the
     * trimmed registration that the lookup tasks compare rows against.
     */
    String sqlcampos, sqldados, mensa,inscri2;
    static String sqlinto;

    /**
     * Number of rows filled in vetor by the last lookup, reset to 0 each time a lookup's results
     * arrive.
     */
    static int ninsc;
    /**
     * Rows of lookup results, nine columns each: name, registration, locality, phone, service,
     * equipment, date, hours and a status field. Rows at or past ninsc can still hold data from an
     * earlier lookup, so only the first ninsc rows are current.
     */
    static String[][] vetor = new String[15000][9];

    /**
     * Scheme and host of the service's crud.php server, read once from the system property
     * patrulha.servidor.
     */
    static String servidor = System.getProperty("patrulha.servidor", "https://patrulha-servicos.example");


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requis);

        editText1 = findViewById(R.id.editText1);
        editText2 = findViewById(R.id.editText2);

        editText3 = findViewById(R.id.editText3);
        editText6 = findViewById(R.id.editText6);
        editText7 = findViewById(R.id.editText7);

        editText8 = findViewById(R.id.editText8);
        editText4 = findViewById(R.id.editText4);
        editText5 = findViewById(R.id.editText5);

        spinner2 = findViewById(R.id.spinner2);
        spinner3 = findViewById(R.id.spinner3);

        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Caches the text so transmitir and enviarDados can read it without going back to
                // the spinner.
                valor_sp2= spinner2.getSelectedItem().toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                valor_sp3 = spinner3.getSelectedItem().toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // carrega dados no Spinners
        preenche_sp2();
        // Both spinners start on their empty first entry, so the equipment and locality checks in
        // transmitir fail until the user picks a value.
        preenche_sp3();
        // data
        Calendar c1 = Calendar.getInstance();
        // Prefills the date field with today in dd/MM/yyyy, which is the shape transmitir's date
        // check accepts.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        String data = sdf.format(c1.getTime());
        editText7.setText(data);



    }


    // carrega dados no Spinners
    public void preenche_sp2() {

        // cria a lista a ser usada
        List<String> filtros = new ArrayList<>();
        // adiciona os dados
        filtros.add("");
        // The leading empty entry added just above stands for "nothing chosen"; the equipment
        // check in transmitir tests for exactly that empty string.
        filtros.add("Draga");
        filtros.add("Retroescavadeira");
        filtros.add("Trator e Ensiladeira");
        filtros.add("Trator e Globe");

        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, filtros);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(adapter2);
        // Selecting index 0 fires the listener with the empty entry, so valor_sp2 becomes ""
        // rather than keeping a stale value.
        spinner2.setSelection(0);
    }

    // carrega dados no Spinners
    public void preenche_sp3() {

        // cria a lista a ser usada
        List<String> filtros = new ArrayList<>();
        // adiciona os dados
        filtros.add("");
        // Localities are listed in upper case; the chosen string is sent unchanged as the
        // localidade field.
        filtros.add("CANTO CATÓLICO");
        filtros.add("CANTO PARANÁ");
        filtros.add("CERRO CHATO");
        filtros.add("CERRO DA FIGUEIRA");
        filtros.add("CERRO DA IGREJA");
        filtros.add("CERRO DA VILMA");
        filtros.add("CERRO DOS BEHLING");
        filtros.add("CERRO DOS PROCHNOW");
        filtros.add("CERRO SECO");
        filtros.add("COMPLEXO DA SERRA");
        filtros.add("COXILHA DO ARAÇÁ");
        filtros.add("FAZENDA ARAÇÁ");
        filtros.add("LINHA BRANCA");
        filtros.add("LINHA ARAÇÁ");
        filtros.add("LINHA NOVA BOEMIA");
        filtros.add("LINHA CORONEL MOREIRA CEZAR");
        filtros.add("LINHA CORONEL TAMARINDO");
        filtros.add("LINHA DAS FLORES");
        filtros.add("LINHA DAS PEDRAS");
        filtros.add("LINHA DOS POMERANOS");
        filtros.add("LINHA KREMA");
        filtros.add("LINHA LOUCA");
        filtros.add("LINHA MORRO AGUDO");
        filtros.add("LINHA MORRO PELADO");
        filtros.add("LINHA NOVA");
        filtros.add("LINHA BOEMIA");
        filtros.add("LINHA SÃO PEDRO");
        filtros.add("LINHA TEUTÔNIA");
        filtros.add("LINHA TEUTÔNIA SUL");
        filtros.add("LINHA TEUTÔNIA NORTE");
        filtros.add("NOVO SÃO PAULO");
        filtros.add("PICADA DO RIO");
        filtros.add("PORTO AGUDO");
        filtros.add("PORTO ALVES");
        filtros.add("RINCÃO DESPRAIADO");
        filtros.add("RINCÃO DO INFERNO");
        filtros.add("RINCÃO DO MOSQUITO");
        filtros.add("RINCÃO DO PINHAL");
        filtros.add("RINCÃO DOS ROHDE");
        filtros.add("SERRARIA SCHEIDT");
        filtros.add("VARZEA DO AGUDO");

        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, filtros);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner3.setAdapter(adapter2);
        // Index 0 is the empty entry, which makes the locality check in transmitir ask the user to
        // choose one.
        spinner3.setSelection(0);

    }


    /**
     * Runs the field checks in order and shows only the first failure. It then sends the request
     * in the background; enviarDados reads the result flag once the reply is in.
     */
    public void transmitir(View v) {
        // Locals are read once from the views here. Only the checks, the SQL text and the summary
        // use them; enviarDados reads the views again on its own.
        String inscri, nome, local, equip, servico, telefone, data1, confir, insc2, data2, horas;
        inscri = editText1.getText().toString();
        nome = editText2.getText().toString();
        local = valor_sp3;
        String celular = editText4.getText().toString();
        String celular2 = editText5.getText().toString();
        // The two phone fields are joined without a separator, so the phone check fails only when
        // both are empty.
        telefone = celular + celular2;
        servico = editText8.getText().toString();
        equip = valor_sp2;
        data2 = editText7.getText().toString();
        // Reads the day from characters 0-1, the month from 3-4 and the year from 6-9, then
        // rearranges them as year-month-day plus a midnight time. A date that is not dd/MM/yyyy
        // leaves data1 empty, which the checks below report.
        data1 = data2.matches("\\d\\d/\\d\\d/\\d{4}") ? data2.substring(6,10) +"-" + data2.substring(3,5) +"-"+ data2.substring(0,2) +" 00:00:00" : "";
        horas = editText6.getText().toString();

        // Each new request is marked as not confirmed.
        confir = "0";

        // Checks run in a fixed order (registration, name, locality, service, equipment, phone,
        // date, prefix, length). Each failure sets mensa, shows it and returns before anything is
        // sent.
        if (inscri.equals("")) {
            mensa = "Informe o número da inscrição estadual (Bloco de Produtor)";
            mensagem();
            return;
        }
        if (nome.equals("")) {
            mensa = "Informe o seu nome completo";
            mensagem();
            return;
        }
        if (local.equals("")) {
            mensa = "Informe a localidade";
            mensagem();
            return;
        }
        if (servico.equals("")) {
            mensa = "Informe o serviço desejado";
            mensagem();
            return;
        }
        if (equip.equals("")) {
            mensa = "Informe o equipamento";
            mensagem();
            return;
        }
        if (telefone.equals("")) {
            mensa = "Informe o telefone de contato";
            mensagem();
            return;
        }
        if (data1.equals("")) {
            mensa = "Informe a data no formato dd/mm/aaaa";
            mensagem();
            return;
        }

        // prefixo da inscrição (inscrições curtas são comparadas inteiras)
        insc2 = inscri.length() >= 3 ? inscri.substring(0, 3) : inscri;
            if (!insc2.equals("110") && !insc2.equals("111")) {
                mensa = "Inscrição Estadual não válida para o município de Agudo - RS";
                mensagem();
                return;
            }

            // Only exactly 8 characters pass, so "1101234" (7 characters) is rejected here even
            // though its prefix matched.
            if (inscri.length() != 8) {
                mensa = "Número de inscrição inválido ";
                mensagem();
                return;
            }

            sqlcampos = "inscricao, nome,localidade,data1,telefone,servico,equipamento,horas,municipio,confirmada";
            // Text fields are wrapped in single quotes, the date goes in as a timestamp literal
            // built from data1, and horas and confirmada are placed unquoted as numbers.
            sqldados = "'"+ inscri + "' , '" + nome + "' , '" + local + "' ,  timestamp '"  + data1 + "' , '" + telefone + "' , '" + servico + "' , '" + equip + "' , " + horas + " , 'AGUDO' , " + confir + "";
            sqlinto = "INSERT INTO agenda_pa3 (" + sqlcampos + ") VALUES (" + sqldados + ")";

            // Runs the POST off the UI thread. The form body is built from the views and spinner
            // values inside doInBackground, with the date sent as typed rather than as data1.
            new enviarDados().execute();

            // depois da transmissão avisar
            mensa = inscri + "\n" + nome + "\n" + local + "\n" + servico + "\n" + equip + "\n" +  data1  + "\n"  +  horas   + "\n"  + telefone + "\n";

    }

    public void sairt(View v) {
        // Closes only this screen; sair and the back button also remove the task.
        finish();
    }

    // mostra mensa num diálogo
    public void mensagem() {
        // Shows whatever mensa holds at the time of the call, so callers assign mensa first.
        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(Requis.this);

        alert.setTitle("Serviços Patrulha Agrícola");
        alert.setMessage(mensa);

        alert.setPositiveButton("OK", null);
        alert.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // About and Help only show fixed dialogs and return true. Sign Out finishes the screen and
        // still falls through to the superclass call.
        switch(item.getItemId()) {
            case R.id.aboutMenu:
                Log.d(TAG, "Clicked on About!");

                androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(Requis.this);

                alert.setTitle("Serviços Patrulha Agrícola");
                alert.setMessage("Informação sobre o APP");

                alert.setPositiveButton("OK", null);
                alert.show();
                return true;
            case R.id.helpMenu:
                Log.d(TAG, "Clicked on Help!");

                androidx.appcompat.app.AlertDialog.Builder alert2 = new androidx.appcompat.app.AlertDialog.Builder(Requis.this);

                alert2.setTitle("Serviços Patrulha Agrícola");
                alert2.setMessage("Instruções");

                alert2.setPositiveButton("OK", null);
                alert2.show();
                return true;
            case R.id.signOutMenu:
                Log.d(TAG, "Clicked on Sign Out!");
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Checks the two identifying fields, then starts the lookup. Once its results are in, it
     * opens Relato1 with the name and registration number.
     */
    public void requis1 (View view) {

        // Only the registration and name are checked before a lookup; the request fields are not
        // needed to list past requests.
        if (editText1.getText().toString().equals("")) {
            mensa = "Informe o número da inscrição estadual (Bloco de Produtor)";
            mensagem();
            return;
        }

        if (editText2.getText().toString().equals("")) {
            mensa = "Informe o seu nome completo";
            mensagem();
            return;
        }

        // The lookup's results reach vetor and ninsc only in onPostExecute, which then opens
        // Relato1.
        new getAllDados().execute();
    }



    /**
     * Opens the Info screen with no extras.
     */
    public void info(View view) {
        Intent i = new Intent(this,Info.class);
        startActivity(i);

    }

    /**
     * Opens the Info2 screen with no extras.
     */
    public void info10(View view) {
        Intent i = new Intent(this,Info2.class);
        startActivity(i);

    }

    public void sair(View view) {
        // finishAndRemoveTask also removes the task from the recent-apps list, unlike the plain
        // finish in sairt.
        finishAndRemoveTask();
    }

    @Override
    public void onBackPressed() {
        // Back behaves like sair and closes the whole task instead of returning to an earlier
        // screen.
        finishAndRemoveTask();
    }



    /**
     * Posts tipo=1 with the registration to the pagricolapg path and fills vetor like getAllDados.
     * It uses the keys data_sol and em_aberto for columns 6 and 8 and opens no screen afterwards.
     */
    public class getPesquisa extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Saved here so onPostExecute can filter rows against the trimmed registration.
            inscri2 = editText1.getText().toString().trim();

            String urlLocal = servidor + "/pagricolapg/crud/crud.php";

            WSAndroid wsa = new WSAndroid();
            String dados = "tipo=1&inscricao="+ Uri.encode(editText1.getText().toString());
            wsa.getDados(urlLocal, dados);

            // WSAndroid joins every response line into resposta without separators. It stays ""
            // when the request fails, and the JSON parse then throws.
            return wsa.resposta;
        }


        @Override
        protected void onPostExecute(String s) {

            // Resetting before parsing means a failed or empty reply leaves ninsc at 0.
            ninsc=0;
            JSONArray ja = null;
            try {
                ja = new JSONArray(s);

                JSONObject jo = null;

                for (int i = 0; i < ja.length(); i++) {
                    jo = ja.getJSONObject(i);
                    String testeinsc = jo.getString("inscricao").trim();
                    // Keeps only rows whose trimmed registration equals the typed one; a server
                    // value " 11012345 " matches the field "11012345".
                    if (inscri2.equals(testeinsc))
                    {
                        vetor[ninsc][0] = jo.getString("nome"); //0
                        vetor[ninsc][1] = jo.getString("inscricao");//1
                        vetor[ninsc][2] = jo.getString("localidade");//2
                        vetor[ninsc][3] = jo.getString("telefone");//3
                        vetor[ninsc][4] = jo.getString("servico");//4
                        vetor[ninsc][5] = jo.getString("equipamento");//5
                        vetor[ninsc][6] = jo.getString("data_sol");//6
                        vetor[ninsc][7] = jo.getString("horas");//7
                        vetor[ninsc][8] = jo.getString("em_aberto");//8
                        ninsc++;
                    }
                    // The value is discarded, but a row without "nome" throws here and stops the
                    // loop through the catch, keeping the rows stored so far.
                    jo.getString("nome");
                }

            } catch (JSONException e) {
                // Rows parsed before the failure stay in vetor with ninsc counting them.
                e.printStackTrace();
            }

            super.onPostExecute(s);
        }
    }

    public class enviarDados extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {

            String url = servidor + "/pagricola/pdo/crud.php";

            // Every user value is URL-encoded into an application/x-www-form-urlencoded body.
            // municipio and confirmada are fixed, and the two phone fields are joined as in
            // transmitir.
            String dados = "tipo=1&nome="+ Uri.encode(editText2.getText().toString()) +
                    "&inscricao="+ Uri.encode(editText1.getText().toString()) +
                    "&localidade="+ Uri.encode(valor_sp3)+
                    "&horas="+ Uri.encode(editText6.getText().toString())+
                    "&data1="+ Uri.encode(editText7.getText().toString())+
                    "&telefone="+ Uri.encode(editText4.getText().toString() + editText5.getText().toString()) +
                    "&servico="+ Uri.encode(editText8.getText().toString()) +
                    "&equipamento="+ Uri.encode(valor_sp2) +
                    "&municipio=AGUDO&confirmada=0";
            WSAndroid wsa = new WSAndroid();
            // WSAndroid.enviarDados resets the static trasbd to 0, POSTs the body and sets trasbd
            // to 1 only after the whole response has been read. Any IOException, including an HTTP
            // error status on getInputStream, leaves it at 0.
            wsa.enviarDados(url, dados);

            return wsa.resposta;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The raw server reply is shown as a toast before any other check, even when the
            // screen is closing.
            Toast.makeText(Requis.this, "Result: "+result, Toast.LENGTH_LONG).show();

            // No dialog once the screen has been closed while the request ran.
            if (isFinishing()) {
                return;
            }
            // The outcome is read from the static WSAndroid.trasbd. enviarDados resets it to 0 and
            // sets it to 1 only after reading the whole response.
            if (WSAndroid.trasbd == 0) {
                // Shown whenever trasbd is 0, so a server error reply also ends up with this
                // message.
                mensa = "Sem conexão com a Internet";
                mensagem();
                return;
            }
            else {

                AlertDialog.Builder builder = new AlertDialog.Builder(Requis.this);
                // The dialog cannot be cancelled, so the user has to choose one of the two
                // buttons.
                builder.setMessage("Requisição registrada no banco de dados remoto. - Você deseja enviar por whats também ?")
                        .setCancelable(false)
                        .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Abertura do Whatsapp
                                String url = "https://api.whatsapp.com/send?phone="+ "+5500000000000"+"&text=" + Uri.encode(mensa);
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(url));
                                startActivity(i);
                                // encerra a tela
                                finish();
                            }
                        })
                        .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Keeps the filled form open; pressing send again would post
                                // another request.
                                dialog.dismiss();
                            }
                        });
                builder.show();
                return;
            }
        }
    }

    public class getAllDados extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Read before the request so onPostExecute can compare each row's registration against
            // it.
            inscri2 = editText1.getText().toString().trim();

            String urlLocal = servidor + "/pagricola/pdo/crud.php";

            WSAndroid wsa = new WSAndroid();
            // tipo=2 on the pagricola/pdo path asks for request rows; the registration is sent
            // URL-encoded and the reply is filtered again on the client.
            String dados = "tipo=2&inscricao="+ Uri.encode(editText1.getText().toString());
            wsa.getDados(urlLocal, dados);

            return wsa.resposta;
        }


        @Override
        protected void onPostExecute(String s) {

            // ninsc restarts at 0, so Relato1 sees only this lookup's count even if the parse
            // fails.
            ninsc=0;
            JSONArray ja = null;
            try {
                ja = new JSONArray(s);

                JSONObject jo = null;

                for (int i = 0; i < ja.length(); i++) {
                    jo = ja.getJSONObject(i);
                    String testeinsc = jo.getString("inscricao").trim();
                    if (inscri2.equals(testeinsc))
                    {
                        vetor[ninsc][0] = jo.getString("nome"); //0
                        vetor[ninsc][1] = jo.getString("inscricao");//1
                        vetor[ninsc][2] = jo.getString("localidade");//2
                        vetor[ninsc][3] = jo.getString("telefone");//3
                        vetor[ninsc][4] = jo.getString("servico");//4
                        vetor[ninsc][5] = jo.getString("equipamento");//5
                        // This endpoint names the date and status columns data1 and confirmada,
                        // while getPesquisa reads data_sol and em_aberto.
                        vetor[ninsc][6] = jo.getString("data1");//6
                        vetor[ninsc][7] = jo.getString("horas");//7
                        vetor[ninsc][8] = jo.getString("confirmada");//8
                        ninsc++;
                    }
                    // A row missing "nome" throws here and ends the loop, leaving the rows
                    // gathered up to that point.
                    jo.getString("nome");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPostExecute(s);

            // Relato1 opens even when the lookup failed or matched nothing, with ninsc at 0. The
            // name and registration are passed as the extras produtor and codigo.
            Intent i = new Intent(Requis.this,Relato1.class);
            Bundle params = new Bundle();
            params.putString("produtor",editText2.getText().toString());
            params.putString("codigo",editText1.getText().toString());
            i.putExtras(params);
            startActivity(i);
        }
    }

}
