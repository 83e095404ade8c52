/*
 * Fetches a URL in the background with a GET, shows a horizontal progress dialog, and passes the
 * body text to onPostExecute. Progress is based on a custom X-Size response header read by
 * getXSize. Without a 200 response and a numeric header, the body is not read and the result is
 * empty. For task type "SP", the result is parsed as a JSON array whose first object gives versao
 * and salvar_acesso. "S" starts a second task of type "IA", and a higher versao offers a store
 * link. The preference and IP helpers share only the context with the download path.
 */
package com.normerel.dailymessages;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadDados extends AsyncTask<String, Integer, String> {
    private Context mycontext;
    private View myview;
    /**
     * Task type. Only "SP" leads to parsing in onPostExecute; any other type only closes the
     * dialog afterwards.
     */
    private String mytipo;
    private ProgressDialog progressDialog;
    /**
     * Holds the body, an empty string or an exception message, and is also reachable through
     * getResultado and setResultado.
     */
    private String resultado;

    /**
     * The view is not used here except to pass it to the follow-up task.
     */
    public DownloadDados(Context context, View view, String tipo){
        mycontext = context;
        myview = view;
        mytipo = tipo;
    }

    @Override
    protected String doInBackground(String... uri) {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            // Only the first argument of execute is used.
            URL url = new URL(uri[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");

            // Fixed steps of 10 and 20 move the bar while connecting, before any body size is
            // known.
            this.publishProgress(10);
            connection.connect();

            // getXSize calls getResponseCode, which waits for the response headers. It returns -1
            // when there is no 200 response or no usable X-Size.
            int tamanhoArquivo = getXSize(connection);
            publishProgress(20);

            // A size of zero or below skips the body, which also keeps the percentage below from
            // dividing by zero.
            if(tamanhoArquivo > 0) {

                InputStream stream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream));

                Integer count = 0;
                Integer progresso = 0;
                String line;
                StringBuffer buffer = new StringBuffer();

                while ((line = reader.readLine()) != null) {
                    count += line.length() + 1;
                    buffer.append(line).append("\n");
                    // count is the running total read so far, each line with its terminator.
                    progresso = (count * 100) / tamanhoArquivo;
                    this.publishProgress(progresso);
                }
                resultado = buffer.toString();
                reader.close();
            }else{
                resultado = "";
            }
            connection.disconnect();
        } catch (final Exception e) {
            // On failure the exception message is returned as the result. For type "SP" the JSON
            // parse then ends in the catch of onPostExecute, and only the dialog is dismissed.
            resultado = e.getMessage();
            if(connection != null){
                connection.disconnect();
            }
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (final IOException e1) {
                // A failure while closing replaces the earlier message.
                resultado = e1.getMessage();
            }
        }
        return resultado;
    }

    @Override
    protected void onPreExecute() {
        //Mostra o processamento para o usuário
        progressDialog = new ProgressDialog(this.mycontext);
        // Back-press and the Cancelar button only close the dialog. The task is not cancelled, so
        // onPostExecute still runs.
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The maximum of 100 matches the percentages published by doInBackground.
        progressDialog.setMax(100);
        progressDialog.setMessage("Carregando informações.");
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface p1, int p2) {
                p1.dismiss();
            }
        });
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        //mostra o progresso do processo
        Integer progresso = values[0];
        progressDialog.setProgress(progresso);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        //Pega a versão instalada do aplicativo
        String versao = BuildConfig.VERSION_NAME;
        String salvar_acesso = "";
        String versao_latest = versao;

        try {
/*
//exemplo de saida JSON
[
{
    "versao":"9.9", "salvar_acesso":"S"
}
]
*/

            if (mytipo == "SP" && result != ""){
                JSONArray dados = new JSONArray(result);
                // Only the first object is read; an empty array throws and skips everything up to
                // the dismiss.
                JSONObject linha = dados.getJSONObject(0);

                versao_latest = linha.getString("versao");
                salvar_acesso = linha.getString("salvar_acesso");
                // The "IA" task sends the display country of the current locale, URL-encoded, as a
                // query parameter. It shows its own progress dialog, and its response is not
                // parsed.
                if (salvar_acesso.equals("S")) {
                    //Salva o acesso do usuário
                    String url = "http://www.dailymsgs.example/dailymessages/ins_acesso.php?locale=" + URLEncoder.encode(mycontext.getResources().getConfiguration().locale.getDisplayCountry(), "utf-8");
                    DownloadDados process = new DownloadDados(mycontext, myview,"IA");
                    process.execute(url);
                }

                if (!versao_latest.equals("")){
                    // Versions are compared as floats. For example, installed "2.0" against remote
                    // "9.9" gives 2.0 < 9.9, so the dialog appears. A non-numeric value throws
                    // into the catch and no dialog appears.
                    float filecurversion = Float.parseFloat(versao);//instalada
                    float latestversion = Float.parseFloat(versao_latest);//disponivel

                    if (filecurversion < latestversion) {
                        //mensagem de atualização
                        AlertDialog.Builder builder = new AlertDialog.Builder(mycontext);
                        builder.setMessage(R.string.confirm_dialog_versao)
                                .setTitle(R.string.app_name);
                        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                final String appPackageName = mycontext.getPackageName(); // getPackageName() from Context or Activity object
                                // The market: scheme opens a store app when one handles it;
                                // otherwise the web store page is opened.
                                try {
                                    mycontext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    mycontext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // User cancelled the dialog

                            }
                        });
                        // Create the AlertDialog
                        builder.show();
                    }
                }
            }
        }catch (Exception e){
        }

        // Reached after both the success and failure paths above.
        progressDialog.dismiss();
    }

    /**
     * Returns X-Size as an int, or -1 when the response code is not 200 or the header is missing
     * or not a number, since parseInt of null throws NumberFormatException.
     */
    public int getXSize(HttpURLConnection urlConnection) {
        int retorno = -1;
        try {
            if (urlConnection.getResponseCode() == 200) {

                String valor = urlConnection.getHeaderField("X-Size");
                retorno = Integer.parseInt(valor);
            }
        } catch (final Exception e) {
        }
        return retorno;
    }

    public String getResultado() {
        return resultado;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }

    /**
     * Returns the first non-loopback address in enumeration order, which may be IPv4 or IPv6.
     * Returns null when no such address exists or the enumeration fails.
     */
    public String GetDeviceipMobileData(){
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ){
                NetworkInterface networkinterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkinterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("Current IP", ex.toString());
        }
        return null;
    }

    /**
     * formatIpAddress turns the int held by WifiManager into dotted text.
     */
    public String GetDeviceipWiFiData(){
        WifiManager wm = (WifiManager)mycontext.getSystemService(Context.WIFI_SERVICE);
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        return ip;
    }

    /**
     * Uses the same "Settings" file as MyApplication and the receivers, so keys written here are
     * read there. apply writes to disk asynchronously.
     */
    public void SavePref(String key, String value) {
        SharedPreferences.Editor editor = mycontext.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public String GetPref(String key) {
        SharedPreferences prefs = mycontext.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // A missing key reads as "".
        return (prefs.getString(key, ""));
    }
}
