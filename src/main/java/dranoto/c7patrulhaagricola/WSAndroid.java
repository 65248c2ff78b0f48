package dranoto.c7patrulhaagricola;

import android.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Scanner;

/**
 * Posts form-encoded data and collects the reply text into resposta. Each call appends to
 * resposta, so a fresh instance is used per request.
 */
public class WSAndroid {

    HttpURLConnection conn;
    URL uri;
    String resposta = "";
     /**
      * Static so the activity can read the last send's outcome: 0 means failed or still running, 1
      * means the full reply was read.
      */
     static int trasbd;


    public String enviarDados(String url, String dados) {
        try{
            trasbd = 0;
            uri = new URL(url);
            conn = (HttpURLConnection) uri.openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // The declared length must equal the bytes written below. Both use the platform
            // default charset.
            conn.setFixedLengthStreamingMode(dados.getBytes().length);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            //send the POST out
            PrintWriter out = new PrintWriter(conn.getOutputStream());
            out.print(dados);
            out.flush();
            out.close();

            //build the string to store the response text from the server
            Scanner inStreamN = new Scanner(conn.getInputStream(), "UTF-8");
            //while the Scanner has a nextLine and has something on that line
            while(inStreamN.hasNextLine()){ //while loop begin
                //concatenates the line to the page string
                resposta += inStreamN.nextLine().replace("\\W", "");
            } //while loop end
            // Set only after the whole reply has been read, so a failure at any earlier step
            // leaves it 0.
            trasbd = 1;

        } catch(MalformedURLException ex){
            trasbd = 0;
            Log.e("Erro URL: ", String.valueOf(ex));
        } catch(IOException ex){
            Log.e("Erro exceção: ", String.valueOf(ex));
            trasbd = 0;
        } finally {
            //close the connection to stop receiving text, also when the request failed
            if (conn != null) {
                conn.disconnect();
            }
        }
        return resposta; //send back what the server said
    }

    /**
     * Same request as enviarDados, but it does not touch trasbd. On failure it returns whatever
     * resposta already held.
     */
    public String getDados(String url, String dados) {
        try{

                uri = new URL(url);
                conn = (HttpURLConnection) uri.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setFixedLengthStreamingMode(dados.getBytes().length);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                //send the POST out
                PrintWriter out = new PrintWriter(conn.getOutputStream());
                out.print(dados);
                out.flush();
                out.close();

                //build the string to store the response text from the server
                Scanner inStreamN = new Scanner(conn.getInputStream(), "UTF-8");
                //while the Scanner has a nextLine and has something on that line
                while(inStreamN.hasNextLine()){ //while loop begin
                    //concatenates the line to the page string
                    resposta += inStreamN.nextLine().replace("\\W", "");
                } //while loop end

        } catch(MalformedURLException ex){
            Log.e("Erro URL: ", String.valueOf(ex));
        } catch(IOException ex){
            Log.e("Erro exceção: ", String.valueOf(ex));
        } finally {
            //close the connection to stop receiving text, also when the request failed
            if (conn != null) {
                conn.disconnect();
            }
        }
        return resposta; //send back what the server said
    }


}
