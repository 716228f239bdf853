package br.com.melsalor.taxi.taximachine.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.Time;
import android.util.Log;
import android.util.Patterns;
import android.widget.ImageView;

import br.com.melsalor.taxi.taximachine.R;
import br.com.melsalor.taxi.taximachine.gps.GPSDataObj;
import br.com.melsalor.taxi.taximachine.obj.GCM.MessageController;
import br.com.melsalor.taxi.taximachine.obj.enumerator.TipoBandeiraEnum;
import br.com.melsalor.taxi.taximachine.obj.json.DetalhesCorridaJson;
import br.com.melsalor.taxi.taximachine.obj.shared.ConfiguracaoTaxistaSetupObj;
import br.com.melsalor.taxi.taximachine.servico.core.ICallback;
import br.com.melsalor.taxi.taximachine.taxista.MainTaxistaActivity;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Util
{
    public static final String TAG = "(TXM)";
    public static final boolean DEBUG = false; // MUDAR PARA FALSE PARA DESATIVAR LOG DE DESENVOLVIMENTO

    // params para a intent que abre a tela de mapas disparada pelo "push" do GCM
    public static final String INTENT_PARAM = "br.com.melsalor.taximachine";
    public static final String INTENT_PUSH = INTENT_PARAM + ".message_chat_push";
    public static final String INTENT_GOTO_MAP_SCREEN = INTENT_PARAM + ".MainTaxistaActivity";
    public static final String PREF_PUSH_MESSAGE_KEY = "PUSH_MESSAGE_KEY";

    public static final String INTENT_CALLBACK_LOCATION = "br.com.melsalor.taxi.taximachine.CALLBACK_LOCATION";
    public static final String INTENT_CORRIDAS_DISP = "br.com.melsalor.taximachine.corridas.disponiveis";
    public static final String INTENT_TIPO_CORRIDAS = "br.com.melsalor.taximachine.tipo.corridas";

    // intent que faz update na lista de taxistas ativos
    public static final String TAXISTAS_ATIVOS_BROADCAST_ACTION = "br.com.melsalor.taxi.taximachine.TAXISTAS_ATIVOS_BROADCAST_ACTION";

    public static final String FORCE_LOGOUT_BROADCAST_ACTION = "br.com.melsalor.taxi.taximachine.FORCE_LOGOUT_BROADCAST_ACTION";


    public static final String SHARED_PREFS = "SHARED_PREFS";
    public static final String SHARED_PREFS_CLIENTE = "SHARED_PREFS_CLIENTE";
    public static final String SHARED_PREFS_SOL = "SHARED_PREFS_SOLICITACAO";
    public static final String SHARED_PREFS_ENDR = "SHARED_PREFS_ENDR";
    public static final String SHARED_PREFS_FINALIZACAO = "SHARED_PREFS_FINALIZACAO";
    public static final String SHARED_PREFS_AVAL = "SHARED_PREFS_AVAL";
    public static final long IDLE_TIME = 60 * 60 * 1000; // uma hora
    public static final String SEPARADOR = "#";

    public static final String NONE_FOUND = "0";
    public static final String WAZE_FOUND = "1";
    public static final String MAPS_FOUND = "2";
    public static final int NOTIF_GENERICA = 1;
    public static final int NOTIF_MSG = 2;
    public static final int NOTIF_STATUS = 3;
    public static final int NOTIF_PEND = 4;
    public static final int NOTIF_MENSAGEM_ALERTA = 18;

    // Raio da Terra em milhas para calculo da distancia
    private static final double EARTH_RADIUS = 3958.75;


    // inicializa o crashlitics
    public static void initCrashlytics(Context ctx)
    {
        // Fabric must be initialised before any Crashlytics call, including the setString below
        // and the reports made by the root checks.
        Fabric.with(new Fabric.Builder(ctx)
                .kits(new Crashlytics())
                .appIdentifier("br.com.melsalor.taxi.taximachine")
                .build());
        Crashlytics.setString("app_bundle", "br.com.melsalor.taxi.taximachine");
    }

    // escreve a msg como erro no logcat
    private static void log(String msg)
    {
        // Always logs at error level. Blank or "null" text is replaced by a fixed message.
        Log.e(TAG, (Util.ehVazio(msg) ? "no message defined" : msg));
    }

    public static void dlog(String msg)
    {
        // soh apresenta a msg no logcat soh quando no modo "DEBUG"
        if (DEBUG)
        {
            log(msg);
        }
    }


    /**
     * With logEspecifico set to true the message is logged even when DEBUG is false.
     */
    public static void dlog(String msg, boolean logEspecifico)
    {
        if (logEspecifico)
        {
            log(msg);
        }
        else
        {
            dlog(msg);
        }
    }

    // preenche os caracteres restantes da placa ate completar 7.
    public static String preencherRestantePlaca(String placaParcial)
    {
        String placaModelo = "ABC1234";

        if (placaParcial == null)
        {
            placaParcial = "";
        }

        // Fills the missing tail from the template: "ab1" becomes "AB1" + "1234" = "AB11234", and
        // null gives "ABC1234". Input of 7 or more characters is uppercased but not cut.
        return (placaParcial.length() >= 7) ? placaParcial.toUpperCase() : placaParcial.toUpperCase() + placaModelo.substring(placaParcial.length());
    }

    public static boolean validarPlaca(String placa)
    {
        // Exactly three uppercase letters and four digits with no hyphen; lowercase fails.
        return ((Util.ehVazio(placa)) ? false : placa.matches("([A-Z]){3}([0-9]){4}"));
    }

    /**
     * Verifica se o tipo de posicionamento do táxi do taxista logado é moto.
     * 
     * @param ctx
     *            {@link Context} atual
     * @return <code>true</code> se o taxista tiver logado com táxi do tipo moto, <code>false</code> demais caso.
     */
    public static Boolean isMotoTaxi(Context ctx)
    {
        ConfiguracaoTaxistaSetupObj c = ConfiguracaoTaxistaSetupObj.carregar(ctx);
        return TipoBandeiraEnum.MOTOTAXI.getData().equals(c.getTipoBandeira());
    }

    /**
     * Verifica se o tipo de posicionamento do táxi do taxista logado é Táxi Executivo.
     * 
     * @param ctx
     *            {@link Context} atual
     * @return <code>true</code> se o taxista tiver logado com táxi do tipo executivo, <code>false</code> demais caso.
     */
    public static Boolean isTaxiExecutivo(Context ctx)
    {
        ConfiguracaoTaxistaSetupObj c = ConfiguracaoTaxistaSetupObj.carregar(ctx);
        return TipoBandeiraEnum.EXECUTIVO.getData().equals(c.getTipoBandeira());
    }

    // formata de AAA0000 para AAA-0000
    public static String formatarPlaca(String placa)
    {
        // formata a placa com o -
        if (placa.length() >= 7)
        {
            // "ABC-1234" becomes "ABC1234" and then "ABC-1234". Case is kept and characters past
            // the seventh are dropped. Shorter text is returned unchanged, and null throws.
            placa = placa.replace("-", "");
            placa = placa.substring(0, 3) + "-" + placa.substring(3, 7);
        }

        return placa;
    }

    /**
     * Transforma o array de bytes em uma {@link String} onde cada um dos "bytes" é representado por dois valores hexadecimais. Exemplo: 82 = b'0101
     * 0010' = "52" em hex.
     * 
     * @param bytes
     *            Array de "bytes" a ser convertido
     * @return Retorna a representação em string com os bytes em hexa
     */
    public static String bytesToString(byte[] bytes)
    {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bytes.length; i++)
        {
            // Shifting and masking keep only the high nibble, so a negative byte is not
            // sign-extended. Example: -1 (0xFF) gives 0xF0 | 0x0F = 255, printed as "ff".
            int parteAlta = ((bytes[i] >> 4) & 0xf) << 4;
            int parteBaixa = bytes[i] & 0xf;
            // toHexString drops leading zeros, so a byte below 0x10 gets a '0' pad to keep two
            // characters per byte. Example: 0x0A becomes "0a". The output is always twice as long
            // as the input.
            if (parteAlta == 0)
            {
                s.append('0');
            }
            s.append(Integer.toHexString(parteAlta | parteBaixa));
        }

        return s.toString();
    }

    /**
     * Transforma a representação em hexa de uma {@link String} em um array de bytes(unsigned)
     * 
     * @param hexa
     *            Texto com a representação em hexa
     * @return Array de "bytes" correspondentes ao hexa.
     */
    public static byte[] stringToBytes(String hexa)
    {
        // Expects an even-length hex string. With an odd length the last substring runs past the
        // end and throws. Values above 7f wrap to negative bytes, e.g. "ff" gives -1, which
        // matches what bytesToString writes.
        byte[] b = new byte[hexa.length() / 2];
        int contador = 0, i = 0;
        while (i < hexa.length())
        {
            String aux = hexa.substring(i, i + 2);
            b[contador++] = (byte) Integer.parseInt(aux, 16);
            i += 2;
        }
        return b;
    }

    /**
     * Método que gera o HASH MD5 da String passada como parâmetro..
     * 
     * @param frase
     *            Frase a ter o hash gerado.
     * @return HASH da frase em representação hexa.
     */
    public static String md5(String frase)
    {
        return gerarHash(frase, "MD5");
    }

    /**
     * Método que gera o HASH SHA da String passada como parâmetro.
     * 
     * @param frase
     *            Frase a ter o hash gerado.
     * @return HASH da frase em representação hexa.
     */
    public static String sha1(String frase)
    {
        return gerarHash(frase, "SHA-1");
    }

    /**
     * Método que gera o HASH SHA-256 da String passada como parâmetro.
     * 
     * @param frase
     *            Frase a ter o hash gerado.
     * @return HASH da frase em representação hexa.
     */
    public static String sha256(String frase)
    {
        return gerarHash(frase, "SHA-256");
    }

    /**
     * Efetiva a geração do HASH com base em uma String e a forma como o HASH deve ser gerado de acordo com a opção passada no parâmetro
     * algoritmo. Opções:<br>
     * <table border="1">
     * <tr>
     * <td><b>Valor</b></td>
     * <td><b>Algoritmo</b></td>
     * </tr>
     * <tr>
     * <td>MD5</td>
     * <td>Retorna o MD5</td>
     * </tr>
     * <tr>
     * <td>SHA-1</td>
     * <td>Retorna o SHA1</td>
     * </tr>
     * <tr>
     * <td>SHA-256</td>
     * <td>Retrona o SHA256</td>
     * </tr>
     * </table>
     * 
     * @param frase
     *            Frase a ter o hash gerado.
     * @param algoritmo
     *            algoritmo a ser usado
     * @return HASH da frase em representação hexa.
     */
    private static String gerarHash(String frase, String algoritmo)
    {
        String saida = null;
        try
        {
            MessageDigest md = MessageDigest.getInstance(algoritmo);
            // getBytes uses the platform default charset, which is UTF-8 on Android. frase must
            // not be null.
            md.update(frase.getBytes());
            saida = Util.bytesToString(md.digest());
        }
        catch (NoSuchAlgorithmException e)
        {
            // An unknown algorithm name gives null.
            saida = null;
        }
        return saida;
    }

    /**
     * Verifica se a <code>String</code> passada é vazia. Retorna <code>true</code> se for. <code>String</code> vazia é aquela cujo valor é
     * <code>null</code>, <code>""</code> (sem espaços) ou <code>"null"</code>. Essas 3 condições são verificadas.
     * 
     * @param string
     *            String a ser analisada
     * @return <code>true</code> se a <code>String</code> passada for vazia
     */
    public static boolean ehVazio(String string)
    {
        // Whitespace-only text counts as empty. "null" in any case counts as empty only when it
        // has no surrounding spaces.
        return (string == null || "".equals(string.trim()) || "null".equals(string.toLowerCase()));
    }

    /**
     * Accepts only digits with '.' or ',' separators. Null, a sign, inner spaces or a currency
     * symbol give false.
     */
    public static boolean ehDinheiroValido(String numero)
    {
        StringBuilder sb;
        char c;
        String s;
        boolean ok = false;
        int cont = 0;

        if (numero != null)
        {
            try
            {
                // cont counts down once per digit from 999, so before the first separator it stays
                // above 100 and any number of leading digits is accepted. Each separator then
                // resets it to 3.
                cont = 999;
                sb = new StringBuilder();
                s = numero.trim();

                // a partir do primeiro separador, os seguintes devem vir exatamente a cada 3 digitos
                for (int i = 0; i < s.length(); i++)
                {
                    c = s.charAt(i);
                    if (c == '.' || c == ',')
                    {
                        // A separator is rejected when the group before it had 1 or 2 digits (cont
                        // 1..2), or when it follows another separator (cont 3). cont 0 means
                        // exactly three digits. Example: "1.234,56" passes and "1.23,45" fails at
                        // the comma.
                        if (cont != 0 && cont <= 100)
                        {
                            // formato invalido de dinheiro
                            return false;
                        }
                        cont = 3;
                    }
                    else
                    {
                        // Digits after the last separator are counted but never checked again, so
                        // "1,5" and "1.2345" both pass.
                        cont--;
                        if (c >= '0' && c <= '9')
                        {
                            sb.append(s.charAt(i));
                        }
                        else
                        {
                            // numero com caractere invalido
                            return false;
                        }
                    }
                }

                // An empty digit run ("", ".", or spaces only after trim) throws
                // NumberFormatException here and the method returns false. The parsed value itself
                // is discarded.
                Double.parseDouble(sb.toString());
                ok = true;
            }
            catch (NumberFormatException e)
            {
                ok = false;
            }
        }

        return ok;
    }

    /**
     * Verifica se a <code>String</code> é um número válido.
     * 
     * @param numero
     *            Número a ser analisado
     * @return <code>true</code> em cado de sucesso, senão <code>false</code>.
     */
    public static boolean ehNumeroValido(String numero)
    {
        boolean ok = false;
        try
        {
            // Accepts a leading + or -. Null, empty, spaces and decimals give false. The range is
            // that of long.
            Long.parseLong(numero);
            ok = true;
        }
        catch (NumberFormatException e)
        {
            ok = false;
        }
        return ok;
    }

    /**
     * Retorna String com a hora:minuto a partir do long 'datetime'. Exemplo: "21:10hs"
     * 
     * @param datetime
     * @return
     */
    public static String getStrHora(long datetime)
    {
        // A new SimpleDateFormat is built on every call because instances are not thread-safe, so
        // don't move them to a shared static. All formatting here uses the device's default time
        // zone and locale.
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        sdf.applyPattern("HH:mm");
        return sdf.format(datetime) + "hs";
    }

    /**
     * Retorna String com a data (dia, mês, ano) a partir do long 'datetime'. Exemplo: "17/08/1976"
     * 
     * @param datetime
     * @return
     */
    public static String getStrData(long datetime)
    {
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        sdf.applyPattern("dd/MM/yyyy");
        return sdf.format(datetime);
    }

    /**
     * Retorna String "SIM" se simnao for true, senão "NAO".
     * 
     * @param simnao
     * @return
     */
    public static String getSimNao(boolean simnao)
    {
        return (simnao ? "SIM" : "NAO");
    }

    /**
     * Retorna o Boolean equivalente: 1 = true, 0 = false.
     * 
     * @param input
     * @return
     */
    public static Boolean getBooleanFromInt(Integer input)
    {
        // Any value ≥ 1 is true. Null, 0 and negatives are false.
        return (input != null && input >= 1 ? true : false);
    }

    /**
     * Preencha a esquerda/direita com o caracter para alcançar o tamanho estipulado.
     * 
     * @param txt
     *            Texto base, que será alterado caso sua quantidade de caracteres seja menor que contar.
     * @param contar
     *            Quantidade que se quer preencher os faltantes com o parametro caracterEncher
     * @param caracterEncher
     *            Caracter que será usado para preencher o resto.
     * @param left
     *            Parametro que definirá se o preenchimento será feito à esquerda ou à direita do texto original
     * @return Retorna o texto original formatado como desejado
     */
    private static String pad(String txt, int contar, char caracterEncher, boolean left)
    {
        StringBuffer sb = new StringBuffer(txt);
        // Never truncates: text already at or over contar comes back unchanged. txt must not be
        // null.
        while (sb.length() < contar)
        {
            if (left)
            {
                sb.insert(0, caracterEncher);
            }
            else
            {
                sb.append(caracterEncher);
            }
        }
        return sb.toString();
    }

    /**
     * Preencha a esquerda para alcançar o tamanho estipulado.
     * 
     * @param txt
     *            Texto base, que será alterado caso sua quantidade de caracteres seja menor que contar.
     * @param contar
     *            Quantidade que se quer preencher os faltantes com o parametro caracterEncher
     * @param caracterEncher
     *            Caracter que será usado para preencher o resto.
     * @return Retorna o texto original formatado como desejado
     */
    public static String padLeft(String txt, int contar, char caracterEncher)
    {
        return pad(txt, contar, caracterEncher, true);
    }

    /**
     * Preencha a direita para alcançar o tamanho estipulado.
     * 
     * @param txt
     *            Texto base, que será alterado caso sua quantidade de caracteres seja menor que contar.
     * @param contar
     *            Quantidade que se quer preencher os faltantes com o parametro caracterEncher
     * @param caracterEncher
     *            Caracter que será usado para preencher o resto.
     * @return Retorna o texto original formatado como desejado
     */
    public static String padRight(String txt, int contar, char caracterEncher)
    {
        return pad(txt, contar, caracterEncher, false);
    }

    /**
     * Preencha a esquerda para alcançar o tamanho estipulado.
     * 
     * @param numero
     *            Numero base para se preencher o resto.
     * @param contar
     *            Quantidade que se quer preencher os faltantes com o parametro caracterEncher
     * @param caracterEncher
     *            Caracter que será usado para preencher o resto.
     * @return Retorna o texto original formatado como desejado
     */
    public static String padLeft(int numero, int contar, char caracterEncher)
    {
        return padLeft(String.valueOf(numero), contar, caracterEncher);
    }

    /**
     * Preencha a direita para alcançar o tamanho estipulado.
     * 
     * @param numero
     *            Numero base para se preencher o resto.
     * @param contar
     *            Quantidade que se quer preencher os faltantes com o parametro caracterEncher
     * @param caracterEncher
     *            Caracter que será usado para preencher o resto.
     * @return Retorna o texto original formatado como desejado
     */
    public static String padRight(int numero, int contar, char caracterEncher)
    {
        return padRight(String.valueOf(numero), contar, caracterEncher);
    }

    /**
     * Formata o {@link Date} para <code>dia/mes/ano hora:minuto:segundo</code>
     * 
     * @param dataHora
     *            Data e hora a serem formatados
     * @return <code>String</code> com os valores formatados na forma: <code>dia/mes/ano hora:minuto:segundo</code>
     */
    public static String getStrDataHora(Date dataHora)
    {
        String saida = null;
        if (dataHora != null)
        {
            try
            {
                SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
                sdf.applyPattern("dd/MM/yyyy HH:mm:ss");
                saida = sdf.format(dataHora);
            }
            catch (Exception e)
            {
                // não faz nada
            }
        }
        return saida;
    }

    /**
     * Formata a data para o formato <code>dia/mes/ano</code>.
     * 
     * @param data
     *            Data a ser formatada para String.
     * @return <code>String</code> no formato <code>dia/mes/ano</code>
     */
    public static String getStrData(Date data)
    {
        String saida = null;
        if (data != null)
        {
            try
            {
                SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
                sdf.applyPattern("dd/MM/yyyy");
                saida = sdf.format(data);
            }
            catch (Exception e)
            {
                // não faz nada
            }
        }
        return saida;
    }

    /**
     * Recupera a data no formato ddMMaaaa
     * 
     * @param data
     * @return
     */
    public static String getServiceStrData(Date data)
    {
        String saida = null;
        if (data != null)
        {
            try
            {
                SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
                sdf.applyPattern("ddMMyyyy");
                saida = sdf.format(data);
            }
            catch (Exception e)
            {
                // não faz nada
            }
        }
        return saida;
    }

    /**
     * Formata uma data/hora no formato retornado na sql.
     * 
     * @param dateTime
     *            Data e hora no formato retornado pelo SQL
     * @return <code>Date</code> com data e hora, ou <code>null</code> se não for possível converter.
     */

    public static Date getSQLDateTime(String dateTime)
    {
        SimpleDateFormat sdf;
        Date date = null;

        if (!ehVazio(dateTime))
        {
            sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
            sdf.applyPattern("yyyy-MM-dd HH:mm:ss.SSS");

            try
            {
                // The pattern with milliseconds is tried first. "2013-05-01 10:20:30" fails it and
                // is parsed again without ".SSS". Any text after a match is ignored.
                date = sdf.parse(dateTime);
            }
            catch (ParseException e)
            {
                try
                {
                    sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
                    date = sdf.parse(dateTime);
                }
                catch (ParseException e1)
                {
                    date = null;
                }
            }
        }

        return date;
    }

    /**
     * Recupare uma data no formato yyyy-MM-dd. Exemplo de chamada: getSQLDate(new Date()). Método converte uma data no formato nativo para <i>yyyy-MM-dd</i>
     * que é o formato SQL para data.
     * 
     * @param dateTime
     *            A data a ser formatada.
     * @return String no formato 'yyyy-MM-dd'
     */
    public static String getSQLDate(Date dateTime)
    {
        String saida;
        if (dateTime == null)
        {
            // Null gives "" here, while getWebServiceDate and getStrData(Date) give null.
            saida = "";
        }
        else
        {
            SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
            sdf.applyPattern("yyyy-MM-dd");
            saida = sdf.format(dateTime);
        }

        return saida;
    }

    /**
     * Recupare data e hora no formato yyyy-MM-dd HH:mm:ss.SSS. Exemplo de chamada: getSQLDateTime(new Date()). Método converte uma data e hora no formato
     * nativo para <i>yyyy-MM-dd HH:mm:ss.SSS</i> que é o formato SQL para data.
     * 
     * @param dateTime
     *            A data e hora a ser formatada.
     * @return String no formato 'yyyy-MM-dd HH:mm:ss.SSS'
     */
    public static String getSQLDateTime(Date dateTime)
    {
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
        sdf.applyPattern("yyyy-MM-dd HH:mm:ss.SSS");

        // Unlike getSQLDate(Date), there is no null check, so dateTime must not be null.
        return sdf.format(dateTime);
    }

    /**
     * Recupare uma data no formato nativo a partir de uma String no formato yyyy-MM-dd. Exemplo de chamada: getSQLDate("2013-05-01") retorna data
     * dia: 01, mês: 05, ano: 2013 Método converte uma data no formato <i>yyyy-MM-dd</i> que é o formato SQL para data em uma data do formato nativo do
     * android.
     * 
     * @param data
     *            A data a ser formatada no formato 'yyyy-MM-dd'
     * @return Data no formato nativo.
     */
    public static Date getSQLDate(String data)
    {
        Date date = null;

        if (!ehVazio(data))
        {
            SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
            sdf.applyPattern("yyyy-MM-dd");

            try
            {
                date = sdf.parse(data);
            }
            catch (ParseException e)
            {
                // não faz nada
            }
        }

        return date;
    }

    /**
     * Método para converter a string em boolean.
     * 
     * @param string
     *            String a ser convertida
     * @return <code>false</code> se a <code>String</code> for igual a '0', senão <code>true</code>.
     */

    public static boolean strToBool(String string)
    {
        // Only the exact text "0" is false. Null, "" and "false" are all true.
        return !"0".equals(string);
    }

    /**
     * Calcula uma hora com base em um intervalo em milissegundos a partir de agora.
     * 
     * @param intervalo
     *            Quanto de intervalo em milissegundos será acrescido ao horário atual
     * @return 'HH:mm:ss'.
     */
    public static String calculaHorario(int intervalo)
    {
        Calendar c = Calendar.getInstance();
        // intervalo is in int milliseconds, so at most about 24.8 days ahead. The result carries
        // no date.
        c.add(Calendar.MILLISECOND, intervalo);
        SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
        sdf.applyPattern("HH:mm:ss");
        return sdf.format(c.getTime());
    }

    /**
     * Apresentar uma caixa de diálogo de aviso somente com o botão "Ok". A mensagem será lida da String.xml
     * 
     * @param ctx
     *            Tela/contexto atual
     * @param textId
     *            Id da String na String.xml
     */
    public static void showMessageAviso(Context ctx, int textId)
    {
        showMessageAviso(ctx, textId, null);
    }

    /**
     * Apresentar uma caixa de diálogo de aviso somente com o botão "Ok". A mensagem será lida da String.xml
     * 
     * @param ctx
     *            Tela/contexto atual
     * @param textId
     *            Id da String na String.xml
     * @param callback
     *            Método/ação que deverá ser tomado/chamado após o OK ser pressionado
     */
    public static void showMessageAviso(Context ctx, int textId, ICallback callback)
    {
        showMessageAviso(ctx, ctx.getResources().getString(textId), callback);
    }

    /**
     * Apresentar uma caixa de diálogo de aviso somente com o botão "Ok".
     * 
     * @param ctx
     *            Tela/contexto atual
     * @param texto
     *            Mensagem a ser exibida
     */
    public static void showMessageAviso(Context ctx, String texto)
    {
        showMessageAviso(ctx, texto, null);
    }

    /**
     * Apresentar uma caixa de diálogo de aviso somente com o botão "Ok".
     * 
     * @param ctx
     *            Tela/contexto atual
     * @param texto
     *            Mensagem a ser exibida
     * @param callback
     *            Método/ação que deverá ser tomado/chamado após o OK ser pressionado
     */
    public static void showMessageAviso(Context ctx, String texto, ICallback callback)
    {
        showMessage(ctx, ctx.getResources().getString(R.string.aviso), android.R.drawable.ic_dialog_alert, texto, false, callback);
    }

    /**
     * Apresentar uma caixa de diálogo somente com o botão "Ok" e finaliza o programa após ser clicado. A mensagem será lida da String.xml
     * 
     * @param ctx
     *            Tela/contexto atual
     * @param textId
     *            Id da String na String.xml
     */
    public static void showAbortMessage(Context ctx, int textId)
    {
        showAbortMessage(ctx, textId, null);
    }

    /**
     * Apresentar uma caixa de diálogo somente com o botão "Ok" e finaliza o programa após ser clicado. A mensagem será lida da String.xml
     * 
     * @param ctx
     *            Tela/contexto atual
     * @param textId
     *            Id da String na String.xml
     * @param callback
     *            Método/ação que deverá ser tomado/chamado após o OK ser pressionado
     */
    public static void showAbortMessage(Context ctx, int textId, ICallback callback)
    {
        showAbortMessage(ctx, ctx.getResources().getString(textId), callback);
    }

    /**
     * Apresentar uma caixa de diálogo somente com o botão "Ok" e finaliza o programa após ser clicado.
     * 
     * @param ctx
     *            Tela/contexto atual
     * @param texto
     *            Mensagem a ser exibida
     */
    public static void showAbortMessage(Context ctx, String texto)
    {
        showAbortMessage(ctx, texto, null);
    }

    /**
     * Apresentar uma caixa de diálogo somente com o botão "Ok" e finaliza o programa após ser clicado.
     * 
     * @param ctx
     *            Tela/contexto atual
     * @param texto
     *            Mensagem a ser exibida
     * @param callback
     *            Método/ação que deverá ser tomado/chamado após o OK ser pressionado
     */
    public static void showAbortMessage(Context ctx, String texto, ICallback callback)
    {
        showMessage(ctx, ctx.getResources().getString(R.string.aviso), android.R.drawable.ic_dialog_alert, texto, true, callback);
    }

    /**
     * Apresentar uma caixa de diálogo somente com o botão "Ok".
     * 
     * @param ctx
     *            Tela/contexto atual
     * @param tituloId
     *            Id do título da String.xml
     * @param icDialogInfo
     *            Ícone a ser usado na caixa de diálogo
     * @param textId
     *            Id da mensagem a ser exibida na String.xml
     */
    public static void showMessage(Context ctx, int tituloId, int icDialogInfo, int textId)
    {
        showMessage(ctx, tituloId, icDialogInfo, textId, null);
    }

    /**
     * Apresentar uma caixa de diálogo somente com o botão "Ok".
     * 
     * @param ctx
     *            Tela/contexto atual
     * @param tituloId
     *            Id do título da String.xml
     * @param icDialogInfo
     *            Ícone a ser usado na caixa de diálogo
     * @param textId
     *            Id da mensagem a ser exibida na String.xml
     * @param callback
     *            Método/ação que deverá ser tomado/chamado após o OK ser pressionado
     */
    public static void showMessage(Context ctx, int tituloId, int icDialogInfo, int textId, ICallback callback)
    {
        showMessage(ctx, ctx.getResources().getString(tituloId), icDialogInfo, ctx.getResources().getString(textId), callback);
    }

    /**
     * Apresentar uma caixa de diálogo somente com o botão "Ok"
     * 
     * @param ctx
     *            Tela/contexto atual
     * @param titulo
     *            Título da caixa de diálogo
     * @param icDialogInfo
     *            Ícone de informação a ser exibido na caixa de diálogo
     * @param texto
     *            Mensagem a ser exibida
     */
    public static void showMessage(Context ctx, String titulo, int icDialogInfo, String texto)
    {
        showMessage(ctx, titulo, icDialogInfo, texto, null);
    }

    /**
     * Apresentar uma caixa de diálogo somente com o botão "Ok"
     * 
     * @param ctx
     *            Tela/contexto atual
     * @param titulo
     *            Título da caixa de diálogo
     * @param icDialogInfo
     *            Ícone de informação a ser exibido na caixa de diálogo
     * @param texto
     *            Mensagem a ser exibida
     * @param callback
     *            Método/ação que deverá ser tomado/chamado após o OK ser pressionado
     */
    public static void showMessage(Context ctx, String titulo, int icDialogInfo, String texto, ICallback callback)
    {
        showMessage(ctx, titulo, icDialogInfo, texto, false, callback);
    }

    /**
     * Apresentar uma caixa de diálogo somente com o botão "Ok"
     * 
     * @param ctx
     *            Tela/contexto atual
     * @param titulo
     *            Título da caixa de diálogo
     * @param icDialogInfo
     *            Ícone de informação a ser exibido na caixa de diálogo
     * @param texto
     *            Mensagem a ser exibida
     * @param abortProgram
     *            Programa deverá ser finalizado ou não?
     * @param callback
     *            Método/ação que deverá ser tomado/chamado após o OK ser pressionado
     */
    public static void showMessage(Context ctx, final String titulo, final int icDialogInfo, final String texto, final boolean abortProgram,
                                   final ICallback callback)
    {
        AlertDialog.Builder alerta = new AlertDialog.Builder(ctx);
        alerta.setIcon(icDialogInfo);
        alerta.setTitle(titulo);
        alerta.setMessage(texto);
        // The dialog is not cancelable, so OK is the only way out. Back and outside taps do
        // nothing.
        alerta.setCancelable(false);
        alerta.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // When abortProgram is set the callback is never called, because the process ends
                // right away.
                if (abortProgram)
                {
                    // derruba a aplicacao
                    System.exit(0);
                }
                else
                { // se tiver um metodo para ser chamado, que seja ele!
                    if (callback != null)
                    {
                        // Callbacks always receive (null, null).
                        callback.callback(null, null);
                    }
                }
            }
        });

        // The dialog is shown only for an Activity that is not finishing. With any other context
        // it is silently skipped. show() can still fail once the window is gone, so errors are
        // swallowed.
        if (Util.isRunning(ctx))
        {
            try
            {
                alerta.show();
            }
            catch (Exception e)
            {
                // nao faz nada aqui.
            }
        }
    }

    /**
     * Both buttons run the callback before closing, and only the update button then opens the
     * store page. There is no isRunning check here, so ctx must be a live Activity.
     */
    public static void atualizacaoDialog(final Context ctx, String msg, final ICallback callback)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder
            .setMessage(msg)
            .setCancelable(false)
            .setPositiveButton(ctx.getResources().getString(R.string.atualizar), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    if (callback != null)
                    {
                        callback.callback(null, null);
                    }
                    Util.callPlayStoreUpdate(ctx);
                    dialog.cancel();
                }
            })
            .setNegativeButton(ctx.getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    if (callback != null)
                    {
                        callback.callback(null, null);
                    }
                    dialog.cancel();
                }
            });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private static void callPlayStoreUpdate(Context ctx)
    {
        final String appPackageName = ctx.getPackageName();
        try
        {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        }
        catch (ActivityNotFoundException anfe)
        {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Verifica se o contexto atual ainda é valido para uso.
     * 
     * @param ctx
     *            Contexto a ser verificado.
     * @return <code>true</code> se o contexto for uma activity que não foi finalizada e portanto pode ser usado sem problemas. <code>false</code> em
     *         demais casos.
     */
    public static boolean isRunning(Context ctx)
    {
        boolean ok = false;

        // Any non-Activity context, such as an Application or Service, returns false.
        if (ctx instanceof Activity)
        {
            ok = !((Activity) ctx).isFinishing();
        }

        return ok;
    }

    /**
     * Recupar o inteiro de acordo com a <code>String</code> passada. Em caso de violação no valor passado, será retornado <code>null</code>
     * 
     * @param str
     *            Inteiro a ser recuperado.
     * @return <code>Integer</code> da <code>String</code> passada como parâmetro.
     */
    public static Integer getSafeInteger(String str)
    {
        // "12" gives 12. Null or non-numeric text gives null.
        return ehNumeroValido(str) ? Integer.parseInt(str) : null;
    }

    /**
     * Troca <i>null</i> (ou o texto "null") por vazio (""), para que a <i>String</i> possa ser exibida em tela.
     * 
     * @param string
     *            <i>String</i> a ser tratada.
     * @return <i>String</i> vazia caso o parâmetro seja <i>null</i> ou contenha o valor <i>null</i>, senão a própria <i>String</i>.
     */
    public static String getSafeString(String string)
    {
        // Unlike ehVazio, whitespace-only text is kept as is.
        if (string == null || "null".equals(string.toLowerCase()))
        {
            string = "";
        }

        return string;
    }

    /**
     * Recupera a flag como boolean.
     * 
     * @param bool
     *            Flag a ser analisada.
     * @return <code>false</code> se a flag for <code>null</code>, senão o seu valor.
     */
    public static boolean getSafeBoolean(Boolean bool)
    {
        return bool == null ? false : bool;
    }

    /**
     * Recupera a flag como boolean.
     * 
     * @param string
     *            Flag a ser analisada.
     * @return <code>false</code> se a <code>String</code> for <code>null</code>, senão o retorno será se a <code>String</code> é
     *         igual a 's', 'S' ou um número diferente de '0'.
     */
    public static boolean getSafeBoolean(String string)
    {
        // "S" or "s" is true, as is any integer text other than "0", e.g. "-1". "N", "true" and ""
        // are false.
        return string == null ? false : ("S".equalsIgnoreCase(string) || (ehNumeroValido(string) && !"0".equals(string)));
    }

    /**
     * Deixa tudo maiúsculo e mantém somente letras de A a Z e dígitos.<br>
     * Ex.: "EVÂNDER" retorna "EVNDER"
     * 
     * @param string
     *            <i>String</i> a ser alterada.
     * @return <i>String</i> somente com letras sem acento e números.
     */
    public static String apenasAlfanumericos(String string)
    {
        String saida;
        if (string == null)
        {
            saida = null;
        }
        else
        {
            String s1 = string.toUpperCase();
            StringBuilder sb = new StringBuilder();
            char c;
            for (int i = 0; i < s1.length(); i++)
            {
                c = s1.charAt(i);
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
                {
                    sb.append(s1.charAt(i));
                }
            }
            saida = sb.toString();
        }
        return saida;
    }

    /**
     * Método para gerar um objeto <code>Date</code> completo (dia/mes/ano horas:minutos) a partir de uma string de data e outra de formato. A formatação
     * deve seguir o padrão especificado em {@link SimpleDateFormat}.
     * 
     * @param data
     *            Data a ser convertida
     * @param format
     *            Padrão de conversão
     * @return Objeto <code>Date</code> ou <code>null</code> se a string não puder ser formatada corretamente.
     */
    public static Date getDateFromString(String data, String format)
    {
        Date date = null;

        if (!ehVazio(data) && !ehVazio(format))
        {
            SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
            // format must be a valid pattern. Otherwise applyPattern throws
            // IllegalArgumentException, which is not caught.
            sdf.applyPattern(format);
            try
            {
                date = sdf.parse(data);
            }
            catch (ParseException e)
            {
                // nao faz nada aqui
            }
        }

        return date;
    }

    /**
     * Método para recuperar a data do webservice de serviço. Aceita tanto "16022012" quanto "16/02/2012".
     * 
     * @param data
     *            Data a ser convertida
     * @return Objeto <code>Date</code> ou <code>null</code> se a string não puder ser formatada corretamente.
     */
    public static Date getServiceDateFromString(String data)
    {
        Date date = null;

        if (!ehVazio(data))
        {
            SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
            // Order matters: "16022012" matches the first pattern, while "16/02/2012" fails it at
            // the slash and falls through to the second.
            sdf.applyPattern("ddMMyyyy");
            try
            {
                // tenta sem a barra
                date = sdf.parse(data);
            }
            catch (ParseException e)
            {
                // tenta com a barra
                sdf.applyPattern("dd/MM/yyyy");
                try
                {
                    date = sdf.parse(data);
                }
                catch (ParseException exc)
                {
                    // não tem solução mesmo
                }
            }
        }

        return date;
    }

    /**
     * Lê arquivos contidos em 'raw' e retorna seu conteúdo.
     * 
     * @param ctx
     * @param fileRawID
     *            ID do arquivo 'raw' que contém o conteúdo a ser lido
     * @return Conteúdo do arquivo
     */
    public static String readRawData(Context ctx, int fileRawID)
    {
        // recupera o arquivo
        InputStream inputStream = ctx.getResources().openRawResource(fileRawID);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        // lê o arquivo
        try
        {
            // Reads byte by byte into memory. On an I/O error it logs and returns "" rather than
            // partial content. toString decodes with the platform default charset.
            int i = inputStream.read();
            while (i != -1)
            {
                byteArrayOutputStream.write(i);
                i = inputStream.read();
            }

            inputStream.close();
        }
        catch (IOException e)
        {
            try
            {
                inputStream.close();
            }
            catch (Exception e1)
            {
                // nao faz nada aqui.
            }

            Util.log("Erro ao ler 'raw' ID:" + fileRawID);
            return "";
        }

        // retorna o conteudo do arquivo
        return byteArrayOutputStream.toString();
    }

    /**
     * Retorna um objeto <code>Properties</code> com as propriedades configuradas em um arquivo de Properties.
     * 
     * @param ctx
     *            Context a ser utilizado
     * @param fileRawID
     *            Identificador para o arquivo de properties no R (de recursos) do sistema.
     * @return Properties com os valores recuperados do arquivo, <code>null</code> senão for possível lê-lo ou obter acesso ao mesmo.
     */
    public static Properties getProperties(Context ctx, int fileRawID)
    {
        Properties properties = new Properties();

        InputStream inputStream = ctx.getResources().openRawResource(fileRawID);

        // lê o arquivo
        try
        {
            properties.load(inputStream);
            inputStream.close();
        }
        catch (IOException e)
        {
            try
            {
                inputStream.close();
            }
            catch (Exception e1)
            {
                // nao faz nada aqui.
            }
            // On an I/O error the result is null rather than an empty Properties.
            properties = null;
        }

        return properties;
    }

    /**
     * Recuperar data no formato aceito pelo webservice.
     * 
     * @param date
     *            Data a ser formatada para String.
     * @return String no formato que o webservice aceita as datas.
     */
    public static String getWebServiceDate(Date date)
    {
        String saida;
        if (date == null)
        {
            saida = null;
        }
        else
        {
            SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
            // Month comes first: 1 Feb 2012 becomes "02/01/2012".
            sdf.applyPattern("MM/dd/yyyy");

            saida = sdf.format(date);
        }
        return saida;
    }

    /**
     * Recuperar data e hora no formato aceito pelo webservice.
     * 
     * @param dateTime
     *            Data e hora a ser formatada para String.
     * @return String no formato que o webservice aceita as datas.
     */
    public static String getWebServiceDateTime(Date dateTime)
    {
        String saida;
        if (dateTime == null)
        {
            saida = null;
        }
        else
        {
            SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
            sdf.applyPattern("MM/dd/yyyy HH:mm:ss");

            saida = sdf.format(dateTime);
        }
        return saida;
    }

    /**
     * Remove os espaços duplos ou a mais da <code>String</code> e efetua o "trim" em "input" ou seja remove os espaços do inicio e frim da mesma.
     * 
     * @param input
     *            String de entrada
     * @return string "sanitizada", sem espaços no inicio e fim e com somente um espaço entre cada palavra.
     */
    public static String condense(String input)
    {
        // Only runs of spaces collapse; tabs and newlines stay. input must not be null.
        return input.trim().replaceAll(" {2,}", " ");
    }

    /**
     * Formata um valor monetário.
     * 
     * @param amount
     *            Valor monetário a ser mapeado
     * @param sigla_moeda
     *            Sigla para a moeda no formato 3 letras. Ex.: US$
     * @return Uma string formatada com o valor, sendo que na parte decimal só aparecerão 2 numeros. A quantidade de casas inteiras não é limitada
     *         assim permite a exibição de valores de parte inteira muito grande (1 trilhão de reais). Se por algum motivo a String não puder ser
     *         formatada, ela retornará <code>null</code>
     */
    public static String formatarMoeda(Double amount, String sigla_moeda)
    {
        String saida = null;
        if (amount != null)
        {
            try
            {
                DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
                // Grouping and decimal symbols come from the device locale: 1234.5 prints
                // "1.234,50" in pt-BR and "1,234.50" in en-US. A blank sigla_moeda drops the
                // prefix and its space.
                df.applyPattern("#,###,##0.00");
                saida = ehVazio(sigla_moeda) ? df.format(amount) : (sigla_moeda + " " + df.format(amount));
            }
            catch (Exception e)
            {
                // nao faz nada aqui
            }
        }

        return saida;
    }

    /**
     * Formata um valor monetário.
     * 
     * @param amount
     *            Valor monetário a ser mapeado
     * @param sigla_moeda
     *            Sigla para a moeda no formato 3 letras. Ex.: US$
     * @return Uma string formatada com o valor, sendo que na parte decimal só aparecerão 2 numeros. A quantidade de casas inteiras não é limitada
     *         assim permite a exibição de valores de parte inteira muito grande (1 trilhão de reais). Se por algum motivo a String não puder ser
     *         formatada, ela retornará <code>null</code>
     */
    public static String formatarMoeda(Float amount, String sigla_moeda)
    {
        String saida = null;
        if (amount != null)
        {
            try
            {
                DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
                df.applyPattern("#,###,##0.00");
                saida = ehVazio(sigla_moeda) ? df.format(amount) : (sigla_moeda + " " + df.format(amount));
            }
            catch (Exception e)
            {
                // nao faz nada aqui
            }
        }
        return saida;
    }

    /**
     * Converte o texto XML em um <code>Document</code>.
     * 
     * @param xml
     *            Texto XML a ser convertido.
     * @return <code>Document</code> com o conteúdo ou <code>null</code> se não for possível fazer a conversão.
     */

    public static Document XMLfromString(String xml)
    {
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try
        {
            // impede a resolucao de entidades externas
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }
        catch (ParserConfigurationException e)
        {
            // parser nao suporta a opcao; segue com o padrao
        }
        try
        {
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            // xml must not be null. Any parse failure is logged and null is returned.
            doc = db.parse(is);
        }
        catch (ParserConfigurationException e)
        {
            Log.e(TAG, "XML parse error: " + e.getMessage());
        }
        catch (SAXException e)
        {
            Log.e(TAG, "Wrong XML file structure: " + e.getMessage());
        }
        catch (IOException e)
        {
            Log.e(TAG, "I/O exeption: " + e.getMessage());
        }

        return doc;
    }

    /**
     * Método para auxiliar a retornar o elemento XML <code>Element</code> na forma <code>String</code> verificando se o mesmo não é <code>null</code>
     * ou se está vazio para evitar <code>Exception</code>. Método já faz o <code>getFirstChild</code> do valor retornado.
     * 
     * @param elem
     *            <code>Element</code> XML do documento
     * @return <code>String</code> com o valor do nó ou <code>null</code> senão existir o mesmo.
     */
    public static String getSafeXmlElement(NodeList elem)
    {
        // The one-argument form reads the last node in the list. An empty list gives index -1 and
        // returns null.
        int cont = elem.getLength() - 1;
        return getSafeXmlElement(elem, cont);
    }

    /**
     * Método para auxiliar a retornar o elemento XML <code>Element</code> na forma <code>String</code> verificando se o mesmo não é <code>null</code>
     * ou se está vazio para evitar <code>Exception</code>. Método já faz o <code>getFirstChild</code> do valor retornado.
     * 
     * @param elem
     *            <code>Element</code> XML do documento
     * @param cont
     *            Indica o <i>n-ésimo</i> elemento
     * @return <code>String</code> com o valor do nó ou <code>null</code> senão existir o mesmo.
     */
    public static String getSafeXmlElement(NodeList elem, int cont)
    {
        String saida = null;
        try
        {
            // A missing node, or one with no child, throws here and yields null.
            saida = elem.item(cont).getFirstChild().getNodeValue();
        }
        catch (Exception e)
        {
            saida = null;
        }
        return saida;
    }

    /**
     * Formata o valor para o formato de EditText onde os dois últimos dígitos são decimais.
     * 
     * @param valor
     *            Valor do EditText a ser formatado
     * @return Retorna o valor formatado como String seguindo o formato de aceito em EditText para valores.
     */
    public static CharSequence formatEditTextValor(String valor, String sigla_moeda)
    {
        String saida, aux;
        Double numero;

        // The digits are taken as cents: "R$ 12,34" gives 1234, which becomes 12.34. No digits, or
        // more than fit in a long, gives 0.00. valor must not be null.
        aux = extractOnlyNumbers(valor);
        numero = 0.0;
        if (ehNumeroValido(aux))
        {
            numero = Double.parseDouble(aux) / 100.0;
        }

        try
        {
            DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
            df.applyPattern("#,###,###,##0.00");
            saida = sigla_moeda + " " + df.format(numero);
        }
        catch (Exception e)
        {
            saida = sigla_moeda + " 0,00";
        }

        return saida;
    }

    /**
     * Formata o valor para o formato de EditText onde os dois últimos dígitos são decimais.
     * 
     * @param valor
     *            Valor do EditText a ser formatado
     * @return Retorna o valor formatado como String seguindo o formato de aceito em EditText para valores.
     */
    public static String formatValorRelatorio(String valor, String sigla_moeda)
    {
        String saida;
        Double numero;

        try
        {
            numero = 0.0;
            // valor is in cents: "1050" gives "10,50" in pt-BR. Null or non-numeric text shows
            // "-----".
            numero = Double.parseDouble(valor) / 100.0;

            DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
            df.applyPattern("#,###,###,##0.00");
            saida = sigla_moeda + " " + df.format(numero);
        }
        catch (Exception e)
        {
            saida = sigla_moeda + " -----";
        }

        return saida;
    }

    /**
     * Extrai somente os números do valor informado.
     * 
     * @param valor
     *            O valor que possívelmente contenha letras e outros caracteres.
     * @return Retorna uma string com somente os números.
     */
    public static String extractOnlyNumbers(String valor)
    {
        StringBuffer aux = new StringBuffer();
        char c;
        for (int i = 0; i < valor.length(); i++)
        {
            c = valor.charAt(i);
            if (c >= '0' && c <= '9')
            {
                aux.append(c);
            }
        }
        return aux.toString();
    }

    /**
     * Retorna a mensagem de erro do servidor remoto. Caso a mesma seja <code>null</code> irá retornar vazia ("").
     * 
     * @param msgErro
     *            Mensagem de erro recuperada do método <code>getMsgErro</code> de {@link ResultadoServico}
     * @return Retorna a mesma mensagem passada no parâmetro, só que caso haja vazio o retorno será "" ao invés de <code>null</code>.
     */
    public static String getCommMsgErro(String msgErro)
    {
        return (ehVazio(msgErro) ? "" : msgErro);
    }

    /**
     * Formata o valor decimal de {@link BigDecimal} para o formato usado pelo usuário.
     * 
     * @param valor
     *            Valor a ser formatado
     * @return <code>String</code> formatada com parte decimal na casa dos centavos.
     */
    public static String formatBigDecimal(BigDecimal valor)
    {
        // Null formats as zero, with two decimals in the device locale.
        if (valor == null || ehVazio(valor.toString()))
        {
            valor = new BigDecimal(0);
        }

        // multiplica por 100; a divisao abaixo volta o valor a escala original
        valor = valor.multiply(new BigDecimal(100));

        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
        df.applyPattern("#,###,###,##0.00");

        return df.format(valor.doubleValue() / 100.0);
    }

    /**
     * Verifica se o email é válido usando expressão regular.
     * 
     * @param email
     *            Email a ser validado.
     * @return <code>true</code> se for válido, <code>false</code> em demais casos.
     */
    public static boolean isEmailValido(String email)
    {
        return (ehVazio(email) ? false : email.matches("[a-zA-Z0-9._-]+@[a-z0-9-]+(\\.[a-z0-9-]+)+"));
    }

    /**
     * Converte a <code>String</code> monetária para decimal.
     * 
     * @param strValor
     *            Valor monetário
     * @return <code>BigDecimal</code> correspondente ao objeto.
     */
    public static BigDecimal moneyToBigDecimal(String strValor)
    {
        // Digits are read as cents: "R$ 1.234,56" gives 123456, which becomes 1234.56. Text with
        // no digits throws NumberFormatException. Division by 100 is always exact.
        BigDecimal aux = new BigDecimal(Util.extractOnlyNumbers(strValor));
        return aux.divide(new BigDecimal(100));
    }

    /**
     * Informa se a posição do usuário é uma posição considerada inválida.
     * 
     * @param longitude
     * @param latitude
     * @return
     */
    public static boolean invalidPosition(Double longitude, Double latitude)
    {
        // A point within 0.01 degree of (0, 0) on both axes is treated as an unset GPS reading,
        // the same as a null coordinate.
        return (longitude == null || latitude == null || (longitude > -0.01D && longitude < 0.01D && latitude > -0.01D && latitude < 0.01D));
    }

    public static boolean invalidPosition(GPSDataObj gpsObj)
    {
        // A null GPS object counts as invalid.
        return (gpsObj != null ? invalidPosition(gpsObj.getLongitude(), gpsObj.getLatitude()) : true);
    }

    /**
     * Calcula a distancia em metros entre a origem e o destino.
     * 
     * @return
     */
    public static Double calcularDistanciaMetrosByLongLat(Double origemLong, Double longitude, Double origemLat, Double latitude)
    {
        // Arguments alternate between the two coordinates: origin longitude, destination
        // longitude, origin latitude, destination latitude. Swapping them still compiles but gives
        // wrong distances. The method returns 0 when either point is missing or near (0, 0).
        Double resultado;

        // se alguma das posicoes eh invalida, zera pra nao dar resultado estranho
        if (invalidPosition(origemLong, origemLat) || invalidPosition(longitude, latitude))
        {
            resultado = 0D;
        }
        else
        {
            // distancia do ponto A ate B no mapa
            double dLng = Math.toRadians(longitude - origemLong);
            double dLat = Math.toRadians(latitude - origemLat);

            // Haversine: haversine is the squared half-chord between the points and angulo is the
            // central angle in radians.
            double haversine = Math.sin(dLat / 2D) * Math.sin(dLat / 2D) + Math.cos(Math.toRadians(origemLat)) * Math.cos(Math.toRadians(latitude)) *
                Math.sin(dLng / 2D) * Math.sin(dLng / 2D);
            double angulo = 2D * Math.atan2(Math.sqrt(haversine), Math.sqrt(1D - haversine));
            // EARTH_RADIUS is in miles, so dist is in miles until the 1609 metres-per-mile factor
            // below. Example: one degree of latitude is about 69.09 mi, or about 111,170 m.
            double dist = EARTH_RADIUS * angulo;

            // converte para metros e pega soh a distancia numerica, sem String formatada
            resultado = new Double(dist * 1609);
        }

        return resultado;
    }

    /**
     * Formata a diferença entre o momento atual e a hora/min informada em 'timeAgo'
     * 
     * @param ctx
     *            Context da actividade
     * @param timeAgo
     *            Tempo em timestamp a ser convertido em tempo gasto
     * @return String formatada
     */
    public static String getFormatedGapTimeFromNow(Context ctx, long timeAgo)
    {
        Resources r = ctx.getResources();
        long now = System.currentTimeMillis();
        long diff = now - timeAgo;
        String auxStr;

        // A future timestamp (negative diff) and anything under one minute both show 0 minutes.
        if (diff < 60000L || diff < 0L)
        {
            auxStr = "0 " + r.getString(R.string.minutos);
        }
        else
        {
            StringBuilder sb = new StringBuilder();
            int aux = 0;

            // Each unit is taken off diff before the next one is computed, and leftover seconds
            // are dropped. Example: 26 h 5 min 40 s gives 1 day, 2 hours and 5 minutes.
            if (diff > 86400000L)
            {
                aux = (int) (diff / 86400000L);
                diff -= aux * 86400000L;
                sb.append(aux + " ");
                if (aux == 1)
                {
                    sb.append(r.getString(R.string.dia));
                }
                else
                {
                    sb.append(r.getString(R.string.dias));
                }
                sb.append(", ");
            }

            if (diff > 3600000L)
            {
                aux = (int) (diff / 3600000L);
                diff -= aux * 3600000L;
                sb.append(aux + " ");
                if (aux == 1)
                {
                    sb.append(r.getString(R.string.hora));
                }
                else
                {
                    sb.append(r.getString(R.string.horas));
                }
                sb.append(", ");
            }

            if (diff > 60000L)
            {
                aux = (int) (diff / 60000L);
                diff -= aux * 60000L;
                sb.append(aux + " ");
                if (aux == 1)
                {
                    sb.append(r.getString(R.string.minuto));
                }
                else
                {
                    sb.append(r.getString(R.string.minutos));
                }
                sb.append(", ");
            }

            // Strips the trailing ", " added after the last unit.
            auxStr = sb.toString().substring(0, sb.length() - 2);

            // The last comma becomes the R.string.and word, so "1 <dia>, 2 <horas>, 5 <minutos>"
            // turns into "1 <dia>, 2 <horas> <and> 5 <minutos>". With a single unit there is no
            // comma and nothing changes.
            aux = auxStr.lastIndexOf(",");
            if (aux >= 0)
            {
                auxStr = auxStr.substring(0, aux) + " " + r.getString(R.string.and) + auxStr.substring(aux + 1);
            }
        }

        return auxStr;
    }

    /**
     * Formata distância.
     * 
     * @param distancia
     *            Distância em metros
     * @return Retorna uma String formatada em cm, m ou km dependendo do valor passado.
     */
    public static String getDistanciaFormatada(Double distancia)
    {
        DecimalFormat df = (DecimalFormat) DecimalFormat.getNumberInstance();
        String dim;

        // Input is in metres. Examples in pt-BR: 1534 gives "1,5 Km", 12.7 gives "13 m" and 0.25
        // gives "25 cm". DecimalFormat rounds half-even. distancia must not be null.
        if (distancia >= 1000D)
        {
            distancia = distancia / 1000D;
            dim = "Km";
            df.applyPattern("#,###.#");
        }
        else if (distancia >= 1D)
        {
            dim = "m";
            df.applyPattern("###");
        }
        else
        {
            distancia = distancia * 100D;
            dim = "cm";
            df.applyPattern("###");
        }

        return df.format(distancia) + " " + dim;
    }

    /**
     * Alterna a imagem do checkbox entre os dois estados (marcado/ desmarcado).
     * 
     * @param obj
     *            Instancia do componente a ser atualizado
     */
    public static void atualizarCheckbox(ImageView obj)
    {
        // The checked state lives in the view's tag as a Boolean. A view with no tag starts
        // unchecked, so the first call checks it. A non-Boolean tag throws ClassCastException.
        if (obj.getTag() == null)
        {
            obj.setTag(Boolean.FALSE);
        }

        Boolean checked = !((Boolean) obj.getTag()).booleanValue();
        if (checked)
        {
            obj.setImageResource(android.R.drawable.checkbox_on_background);
        }
        else
        {
            obj.setImageResource(android.R.drawable.checkbox_off_background);
        }

        obj.setTag(checked);
    }

    /**
     * Formata o valor.
     * 
     * @param valor
     *            Valor a ser formatado
     * @return <code>String</code> formatada conforme o formato <code>#,##0.0</code>, ou multiplicada por 1000 no formato <code>###</code> se
     *         menor que 1
     */
    public static String formatarKilometragem(Double valor)
    {
        if (valor == null || ehVazio(valor.toString()))
        {
            valor = 0.0;
        }

        int mult = 1;
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
        // 12.34 gives "12,3", and 0.45 gives "450" (multiplied by 1000). No unit is appended, so
        // the caller must apply the same 1.0 threshold to pick one.
        if (valor >= 1.0)
        {
            df.applyPattern("#,##0.0");
        }
        else
        {
            mult = 1000;
            df.applyPattern("###");
        }

        return df.format(valor.doubleValue() * mult);
    }

    public static boolean validarTelefone(String phone)
    {
        // Digits only, 10 to 12 characters long.
        return (!ehVazio(phone) && ehNumeroValido(phone) && phone.length() > 9 && phone.length() < 13);
    }

    /**
     * Transforma segundos em minutos. Em caso de problema de conversão retornará "??"
     * 
     * @param estimativa
     *            Segundos a ser transformados, em forma de <code>String</code> para sanitizar valor
     * @return <code>String</code> em minutos
     */
    public static String transformaSegundosEmMinutos(String estimativa)
    {
        String saida = "??";
        try
        {
            // Integer division truncates: "119" gives "1". Text past the int range gives "??".
            saida = (!ehNumeroValido(estimativa) ? "??" : String.valueOf(Integer.parseInt(estimativa) / 60));
        }
        catch (Exception e)
        {
            // não ha saida
            saida = "??";
        }

        return saida;
    }

    /**
     * Formatar um valor em segundos para horas e minuntos
     * 
     * @param ctx
     *            Contexto corrente
     * @param segundos
     *            Tempo em segundos a ser convertido
     * @return <code>String</code> formatada com o tempo como hora e minutos
     */
    public static String formataTempo(Context ctx, String segundos)
    {
        String saida;

        if (!ehNumeroValido(segundos))
        {
            saida = "";
        }
        else
        {
            Integer segs = Integer.parseInt(segundos);
            saida = formataTempo(ctx, segs);
        }

        return saida;
    }

    /**
     * Formatar um valor em segundos para horas e minuntos
     * 
     * @param ctx
     *            Contexto corrente
     * @param segundos
     *            Tempo em segundos a ser convertido
     * @return <code>String</code> formatada com o tempo como hora e minutos
     */
    public static String formataTempo(Context ctx, Integer segundos)
    {
        String aux = "";

        // Zero or negative seconds give "".
        if (segundos < 0.1)
        {
            aux = "";
        }
        else
        {
            Integer segs = segundos, min = 0, h = 0;
            aux = "";

            // Example: 3725 s gives 62 min, shown as 1 hour and 2 min. 3600 s shows hours only.
            min = segs / 60;
            h = min / 60;
            if (h > 0)
            {
                aux = h + ctx.getResources().getString(R.string.h);
                min = min - (60 * h);
            }

            if (min > 0)
            {
                aux += min + ctx.getResources().getString(R.string.min);
            }

            // Anything under a minute shows as 1 minute.
            if (min == 0 && h == 0)
            {
                aux = "1" + ctx.getResources().getString(R.string.min);
            }
        }

        return aux;
    }

    // transfora o bitmap em um vetor de bytes no formato JPEG.
    public static byte[] getJpegBytes(Bitmap bm)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // comprime para jpeg
        bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        return baos.toByteArray();
    }

    // transforma o vetor de bytes em bitmap.
    public static Bitmap getBitmapFromBlob(byte[] blob)
    {
        // A null blob gives null, as do bytes that do not decode to an image.
        return (blob == null ? null : BitmapFactory.decodeByteArray(blob, 0, blob.length));
    }

    /**
     * Formatar data no formato yyyy-MM para MES, ANO, Ex.: Maio, 2014.
     * 
     * @param ultimoAnoMes
     *            Data no formato yyyy-MM ou yyyy-MM-dd
     * @return Mês, Ano
     */
    public static String formataMesAno(String ultimoAnoMes)
    {
        String saida;
        if (Util.ehVazio(ultimoAnoMes))
        {
            saida = "";
        }
        else
        {
            saida = "";

            if (ultimoAnoMes.length() >= 7)
            {
                try
                {
                    String anoMes = ultimoAnoMes.substring(0, 7);
                    Calendar c = Calendar.getInstance(Util.getBrasilLocale());
                    // The day is fixed at 1 so every month can be set. Month names come from the
                    // formatter's default locale; the Brazil locale only shapes the Calendar.
                    c.set(Integer.parseInt(anoMes.substring(0, 4)), Integer.parseInt(anoMes.substring(5, 7)) - 1, 1);
                    SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
                    sdf.setCalendar(c);

                    sdf.applyPattern("MMMM, yyyy");
                    String result = sdf.format(c.getTime());

                    // "maio, 2014" becomes "Maio, 2014". A non-numeric year or month returns "".
                    saida = result.substring(0, 1).toUpperCase() + result.substring(1);
                }
                catch (Exception e)
                {
                    // não faz nada
                }
            }
        }

        return saida;
    }

    /**
     * Formata a data/hora no formato YYYY-MM-DD HH:MM:SS para o formato "DIA/MES\nHORAhMINUTOS"
     * 
     * @param dataHora
     *            Data /hora a ser convertida a partir do padrão SQLDATE
     * @return Formato aceito para exibição, sem o ano ou segundos e separado em 2 linhas.
     */
    public static String formataDiaMesHoraMinuto(String dataHora)
    {
        String saida;
        if (Util.ehVazio(dataHora))
        {
            saida = "";
        }
        else
        {
            saida = "";

            if (dataHora.length() >= 10)
            {
                try
                {
                    // Reads fixed positions of "yyyy-MM-dd HH:mm:ss": "2014-05-17 21:10:00" gives
                    // "17/05\n21h10". Text of 10 to 15 characters fails at the hour and returns
                    // "".
                    String dia = dataHora.substring(8, 10);
                    String mes = dataHora.substring(5, 7);
                    String hora = dataHora.substring(11, 13);
                    String minuto = dataHora.substring(14, 16);

                    saida = dia + "/" + mes + "\n" + hora + "h" + minuto;
                }
                catch (Exception e)
                {
                    // não faz nada
                }
            }
        }

        return saida;
    }

    /**
     * Formata a data atual no formato 'yyyy-MM-dd HH:mm:ss'
     * 
     * @return Data/hora atual
     */
    public static String formataDataHoraCorrentes()
    {
        String saida;
        // recebe data atual
        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
            saida = sdf.format(new Date());
        }
        catch (Exception e)
        {
            saida = "";
        }

        return saida;
    }

    /**
     * Formata uma data a partir do timestamp e retorna no formato 'dd/MM/yyyy HH:mm:ss'
     * 
     * @param timestamp
     *            Timestamp a ser convertido
     * @return Data formatada
     */
    public static String formataDataHora(long timestamp)
    {
        String saida = "";

        try
        {
            SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();
            sdf.applyPattern("dd/MM/yyyy HH:mm:ss");
            saida = sdf.format(new Date(timestamp));
        }
        catch (Exception e)
        {
            // não faz nada
        }

        return saida;
    }

    public static String calcularTempoTotal(Context ctx, String inicio, String fim)
    {
        String saida = "";

        try
        {
            SimpleDateFormat sdf;
            Date dIni, dFim;

            sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
            // supondo data no formato ISO (yyyy-MM-dd HH:mm:ss)
            sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
            dIni = sdf.parse(inicio);
            dFim = sdf.parse(fim);
            // Math.abs makes argument order irrelevant. Example: 10:00:00 to 11:02:30 is 3750 s,
            // shown as 1 hour and 2 min. Any parse failure returns "".
            saida = formataTempo(ctx, String.valueOf(Math.abs((dFim.getTime() - dIni.getTime()) / 1000))); // valor em seg
        }
        catch (Exception e)
        {
            // não faz nada
        }

        return saida;
    }

    /**
     * Recupera o Locale para o Brasil.
     * 
     * @return {@link Locale} para o Brasil.
     */
    public static Locale getBrasilLocale()
    {
        return new Locale("pt", "BR");
    }

    private static String url = null;

    /**
     * Método que retorna a URL do servidor, lida da chave <code>url</code> do arquivo de configuração.
     * 
     * @return URL dos recursos no servidor.
     */
    public static String getURL(Context ctx)
    {
        // facilita a troca para teste
        try
        {
            if (!ehVazio(""))
            {
                return "";
            }
        }
        catch (Exception e)
        {
            // apenas ignora
        }

        // The URL is read once from the "url" key of R.raw.url and kept for the life of the
        // process, so a config change needs an app restart.
        if (url == null)
        {
            url = (String) getProperties(ctx, R.raw.url).get("url");
        }
        return url;
    }

    private static int maxCommRetries = 0;

    public static int getMaxCommRetries(Context ctx)
    {
        // 0 means not loaded yet. A missing or non-numeric "maxretries" falls back to 3. A
        // configured 0 is read again on every call.
        if (maxCommRetries == 0)
        {
            try
            {
                maxCommRetries = Integer.parseInt((String) getProperties(ctx, R.raw.url).get("maxretries"));
            }
            catch (Exception e1)
            {
                maxCommRetries = 3;
            }
        }
        return maxCommRetries;
    }

    private static Boolean loginCPF = null;

    /**
     * Informa se o login deve ser feito com CPF ou com e-mail.
     * 
     * @param ctx
     *            {@link Context} a ser utilizado para busca das configurações.
     * @return <code>true</code> se o login é com CPF, <code>false</code> se for por e-mail.
     */
    public static Boolean getLoginCPF(Context ctx)
    {
        if (loginCPF == null)
        {
            try
            {
                Properties p = Util.getProperties(ctx, R.raw.url);
                // Boolean(String) is true only for "true" in any case, so a missing key gives
                // false without an exception. The value is cached after the first read.
                loginCPF = new Boolean((String) p.get("logincpf"));
            }
            catch (Exception e)
            {
                loginCPF = false;
            }
        }

        return loginCPF;
    }

    private static Boolean fakeGPS = null;

    public static Boolean getPermiteFakeGPS(Context ctx)
    {
        if (fakeGPS == null)
        {
            try
            {
                Properties p = Util.getProperties(ctx, R.raw.url);
                // Same rule as logincpf: only "true" in any case enables it, and the value is
                // cached after the first read.
                fakeGPS = new Boolean((String) p.get("permitefakegps"));
            }
            catch (Exception e)
            {
                fakeGPS = false;
            }
        }

        return fakeGPS;
    }

    private static Boolean calcularVelocidadeGPS = null;

    /**
     * Verifica se deve ser calculada isoladamente a velocidade com base nos pontos do GPS.
     * 
     * @param ctx
     *            Contexto a ser utilizado para ler as configurações.
     * 
     * @return Este método retorna <code>true</code> se o cálculo deve ser efetuado isoladamente, caso contrario retorna <code>false</code>.
     */
    public static Boolean getCalcularVelocidadeGPS(Context ctx)
    {
        if (calcularVelocidadeGPS == null)
        {
            try
            {
                Properties p = Util.getProperties(ctx, R.raw.url);
                // Same rule as logincpf: only "true" in any case enables it, and the value is
                // cached after the first read.
                calcularVelocidadeGPS = new Boolean((String) p.get("calcularvelocidadegps"));
            }
            catch (Exception e)
            {
                calcularVelocidadeGPS = false;
            }
        }

        return calcularVelocidadeGPS;
    }

    private static Boolean ignoraRoot = null;

    /**
     * Verifica se a aplicação deve permitir execução do aplicativo mesmo com ROOT.
     * 
     * @param ctx
     *            Contexto a ser usado.
     * @return Retorna <code>true</code> se é permitido rodar com ROOT, <code>false</code> se o programa deve detectar o ROOT (leitura do arquivo url).
     */
    public static Boolean getIgnoraRoot(Context ctx)
    {
        if (ignoraRoot == null)
        {
            try
            {
                Properties p = Util.getProperties(ctx, R.raw.url);
                // Same rule as logincpf: only "true" in any case enables it, and the value is
                // cached after the first read.
                ignoraRoot = new Boolean((String) p.get("ignoraroot"));
            }
            catch (Exception e)
            {
                ignoraRoot = false;
            }
        }

        return ignoraRoot;
    }

    private static Boolean is_rooted = null;

    /**
     * Detecta se o dispositivo atual está rodando em "modo root".
     * 
     * @param ctx
     *            Contexto a ser utilizado.
     * @return Detecta se o dispositivo usa root. Pode-se desligar essa detecção com a variável <code>ignoraRoot</code>.
     */
    public static boolean verificarRoot(Context ctx)
    {
        boolean result = false;

        // With ignoraroot set to true the checks never run and the device is reported as not
        // rooted.
        if (!getIgnoraRoot(ctx))
        {
            // The outcome is cached in is_rooted for the process lifetime, so the checks run only
            // once.
            if (is_rooted == null)
            {
                // executa todos os metodos para que cada deteccao seja registrada
                boolean method1 = checkRootMethod1(ctx);
                boolean method2 = checkRootMethod2(ctx);
                boolean method3 = checkRootMethod3(ctx);
                boolean method4 = checkRootMethod4(ctx);
                result = method1 || method2 || method3 || method4;
                is_rooted = result;
            }

            result = is_rooted;
        }

        return result;
    }

    /**
     * Root detection method 1
     * 
     * @return Root detection status
     */
    private static boolean checkRootMethod1(Context ctx)
    {
        boolean result = false;
        String buildTags = Build.TAGS;

        // Build tags containing "test-keys" mean the system image was signed with test keys.
        if (buildTags != null && buildTags.contains("test-keys"))
        {
            Crashlytics.logException(new Exception("Root detected: Test-keys tag found!"));
            result = true;
        }

        return result;
    }

    /**
     * Root detection method 2
     * 
     * @return Root detection status
     */
    private static boolean checkRootMethod2(Context ctx)
    {
        boolean result = false;
        String paths[] = { "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su",
                "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su" };

        for (String path : paths)
        {
            // Stops at the first listed file found and reports its path to Crashlytics.
            if (new File(path).exists())
            {
                Crashlytics.setString("path", path);
                Crashlytics.logException(new Exception("Root detected: Forbidden directory found"));
                return true;
            }
        }

        return result;
    }

    /**
     * Root detection method 3
     * 
     * @return Root detection status
     */
    private static boolean checkRootMethod3(Context ctx)
    {
        boolean result = false;
        String[] black_list = { ".supersu", ".rootcloak", ".xposed", ".superuser" };

        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only packages that have a launcher activity are inspected.
        List<ResolveInfo> pkgAppsList = ctx.getPackageManager().queryIntentActivities(mainIntent, 0);

        PackageManager pm = ctx.getPackageManager();
        String namePkg = null;

        for (ResolveInfo info : pkgAppsList)
        {
            namePkg = info.activityInfo.packageName;

            // verifica por nomes usuais, ignorando pacotes com "machine" no nome
            for (String blockedName : black_list)
            {
                // Package names containing "machine" are skipped, so this app's own package is
                // never flagged by the substring test.
                if (namePkg.contains(blockedName) && !namePkg.contains("machine"))
                {
                    Crashlytics.setString("app_package", namePkg);
                    Crashlytics.setString("substring", blockedName);
                    Crashlytics.logException(new Exception("Root detected: Forbidden package substring found"));
                    return true;
                }
            }

            // verifica se o pacote listado pode ser consultado
            try
            {
                // A launcher package that the PackageManager then cannot resolve is also counted
                // as root.
                pm.getApplicationLabel(pm.getApplicationInfo(namePkg, PackageManager.GET_META_DATA));
            }
            catch (final PackageManager.NameNotFoundException e)
            {
                Crashlytics.setString("app_package", namePkg);
                Crashlytics.logException(new Exception("Root detected: " + e.getMessage()));
                return true;
            }
        }

        return result;
    }

    /**
     * Root detection method 4
     * 
     * @return Root detection status
     */
    private static boolean checkRootMethod4(Context ctx)
    {
        Process process = null;

        try
        {
            // Any line printed by which means su is on the path. Every path destroys the process,
            // and any failure, such as a missing which binary, counts as not rooted.
            process = Runtime.getRuntime().exec(new String[] { "/system/xbin/which", "su" });
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if (in.readLine() != null)
            {
                if (process != null)
                {
                    process.destroy();
                }

                return true;
            }
            else
            {
                if (process != null)
                {
                    process.destroy();
                }

                return false;
            }
        }
        catch (Throwable t)
        {
            if (process != null)
            {
                process.destroy();
            }
            return false;
        }
    }

    private static Boolean locationDebug = null;

    /**
     * Informa se o debug de localização está ligado no arquivo de configuração.
     * 
     * @param ctx
     *            Contexto a ser utilizado
     * @return <code>true</code> se estiver ligado, senão <code>false</code>.
     */
    public static Boolean getLocationDebug(Context ctx)
    {
        if (locationDebug == null)
        {
            try
            {
                Properties p = Util.getProperties(ctx, R.raw.url);
                // Same rule as logincpf: only "true" in any case enables it, and the value is
                // cached after the first read.
                locationDebug = new Boolean((String) p.get("locationdebug"));
            }
            catch (Exception e)
            {
                locationDebug = false;
            }
        }

        return locationDebug;
    }

    private static String vlConfirm = null;

    /**
     * Este método é usado para exibir ou não a caixa de texto para informar o valor na tela de confirmar/aceitar a corrida.
     * 
     * @param ctx
     *            Contexto a ser utilizado
     * @return String com o valor 1 para exibição ou 0 para não.
     */
    public static String getValorConfirmacao(Context ctx)
    {
        if (vlConfirm == null)
        {
            try
            {
                // A missing key leaves vlConfirm null, so the file is read again on the next call.
                vlConfirm = (String) Util.getProperties(ctx, R.raw.url).get("valorconfirmacao");
            }
            catch (Exception e)
            {
                vlConfirm = "";
            }
        }

        return vlConfirm;
    }

    private static String appKey = null;

    public static String getAppKey(Context ctx)
    {
        if (appKey == null)
        {
            // Cached like the URL. A missing "appkey" stays null and is looked up again next time.
            appKey = (String) Util.getProperties(ctx, R.raw.url).get("appkey");
        }

        return appKey;
    }

    public static boolean ehEmailValido(String email)
    {
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        // email must not be null.
        return pattern.matcher(email).matches();
    }

    /**
     * Formata valor de qualquer maneira para ter duas casas decimais de valor exato, arredondando e utilizando ponto (Locale.ROOT) como separador decimal.
     * 
     * @param value
     * @return
     */
    public static String formatValue(String value)
    {
        // Null, blank or "null" input returns null.
        if (ehVazio(value))
        {
            value = null;
        }
        else
        {
            try
            {
                // Parses with the device locale and always prints with '.' and two decimals,
                // rounding half-up. Example in pt-BR: "1.234,5" gives "1234.50". Parsing stops at
                // the first character it cannot read, so "12abc" gives "12.00".
                double d = NumberFormat.getNumberInstance().parse(value).doubleValue();
                value = String.format(Locale.ROOT, "%.2f", d);
            }
            catch (Throwable e)
            {
                // Reached when the text does not start with a number, e.g. "R$ 1.234,56". The
                // value is then normalized without rounding. When a comma exists and is not before
                // the first dot, dots are removed and the comma becomes a dot, giving "R$
                // 1234.56". Otherwise the text comes back unchanged.
                char ponto = '.';
                char virgula = ',';

                int idxPonto = value.indexOf(ponto);
                int idxVirgula = value.indexOf(virgula);

                if (idxVirgula != -1)
                {
                    if (idxVirgula >= idxPonto)
                    {
                        value = value.replace(".", "").replace(",", ".");
                    }
                }
            }
        }

        return value;
    }

    /**
     * Formata data por extenso.
     * 
     * @param data
     *            Data no formato ISO com hora
     * @return Data por extenso.
     */
    public static String getDataExtenso(String data)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:SS");
        String saida = "";
        try
        {
            Date testDate = null;
            testDate = sdf.parse(data);
            // "2014-05-17 21:10:00" gives "17 DE MAIO DE 2014" when the default locale is
            // Portuguese, since the month name follows the device locale.
            sdf.applyPattern("dd 'de' MMMM 'de' yyyy");
            saida = sdf.format(testDate).toUpperCase();
        }
        catch (Exception e)
        {
            // não faz nada
        }

        return saida;
    }

    public static String getDataFormatada(String data)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String saida = "";
        try
        {
            Date testDate = null;
            testDate = sdf.parse(data);
            sdf.applyPattern("dd/MM/yyyy");
            saida = sdf.format(testDate);
        }
        catch (Exception e)
        {
            // não faz nada
        }

        return saida;
    }

    public static String getDataHoraFormatada(String data)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:SS");
        String saida = "";
        Date testDate = null;
        try
        {
            testDate = format.parse(data);
        }
        catch (Exception e)
        {
            return saida;
        }

        // "2014-05-17 21:10:00" gives "17/05/2014 - 21:10".
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
        saida = formatter.format(testDate);
        return saida;
    }

    public static String getHoraFormatada(String data)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:SS");
        String saida = "";
        Date testDate = null;
        try
        {
            testDate = format.parse(data);
        }
        catch (Exception e)
        {
            return saida;
        }

        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        // "2014-05-17 21:10:00" gives "21:10hs".
        saida = formatter.format(testDate) + "hs";
        return saida;
    }

    public static String[] addend(String[] array, String element)

    {
        final int N = array.length;
        String[] newArray = new String[N + 1];
        // Blank elements, and elements already present after trimming, return the same array
        // instance rather than a copy. Otherwise a new array is returned with element appended as
        // given. element must not be null.
        if (element.toString().trim().equalsIgnoreCase("") || Arrays.asList(array).contains(element.toString().trim()))
        {
            newArray = array;
        }
        else
        {
            System.arraycopy(array, 0, newArray, 0, N);
            newArray[N] = element;
            Log.e("emails novo", newArray[N]);
        }
        return newArray;
    }

    public static String[] removeFirstItem(String[] array)
    {

        int N = array.length;
        // An empty array comes back as is. Otherwise a new array is returned without the first
        // entry.
        if (N != 0)
        {
            String newArray[] = new String[N - 1];

            for (int i = 0; i < N - 1; i++)
            {
                newArray[i] = array[i + 1];
            }

            array = newArray;

        }
        return array;
    }

    public static String getCurrentDate()
    {
        Time today = new Time(Time.getCurrentTimezone());
        today.setToNow();
        // %k pads single-digit hours with a space (" 9"), and %y gives a two-digit year.
        return today.format("%d/%m/%y %k:%M:%S"); // hora no formato 24h
    }

    public static String getCurrentYear()
    {
        Date today = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        return formatter.format(today);
    }

    public static String getCurrentMonth()
    {
        Date today = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("MM");
        return formatter.format(today);
    }

    public static long getDateDiffMinutes(String date_string1, String date_string2)
    {
        long minutes = 0;

        Date date1 = getDateFromString(date_string1, "dd/MM/yyyy kk:mm:SS");
        Date date2 = getDateFromString(date_string2, "dd/MM/yyyy kk:mm:SS");

        if (date1 != null && date2 != null)
        {
            // Computes date1 minus date2, so the result is positive when the first date is later,
            // and it is truncated toward zero. Unparsable text on either side gives 0.
            long diff_ms = (date1.getTime() - date2.getTime());
            minutes = diff_ms / 60000;
        }
        return minutes;
    }

    public static String getValidationErrorParams(String error)
    {
        if (!ehVazio(error))
        {
            // Expects "param - message" with exactly one " - ", otherwise returns null. Example:
            // "email - inválido" gives "email".
            String[] aux = error.split(" - ");
            if (aux.length == 2)
            {
                return aux[0];
            }
        }
        return null;
    }

    public static String getValidationErrorMessage(String error)
    {
        // Unlike getValidationErrorParams, error must be non-null here.
        String[] aux = error.split(" - ");
        if (aux.length == 2)
        {
            return aux[1];
        }
        return null;
    }

    public static void showIconStatusBar(Context ctx, String msg)
    {
        // Does nothing when no polling service is running. Errors while updating are swallowed.
        if (MessageController.getInstance(ctx).getPollingService() != null)
        {
            try
            {
                MessageController.getInstance(ctx).getPollingService().updateNotification(msg);
            }
            catch (Exception e)
            {
                // nao faz nada
            }
        }
    }

    public static void showNotification(Context ctx, String msg, int id)
    {
        showNotification(ctx, ctx.getResources().getString(R.string.app_name), msg, id);
    }

    public static void showNotification(Context ctx, String title, String msg, int id)
    {
        showNotification(ctx, title, msg, id, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
    }

    public static void showNotification(Context ctx, String title, String msg, int id, Uri sound)
    {
        NotificationCompat.Builder mBuilder;
        NotificationManager mNotificationManager;
        Intent notificationIntent;
        PendingIntent contentIntent;

        // Tapping opens MainTaxistaActivity with the INTENT_GOTO_MAP_SCREEN extra set to true.
        notificationIntent = new Intent(ctx, MainTaxistaActivity.class);
        notificationIntent.putExtra(Util.INTENT_GOTO_MAP_SCREEN, true);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK is required when ctx is not an Activity. With CLEAR_TASK the existing task is
        // wiped, so the activity starts as the only one on the stack.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, and a later call overwrites the extras of earlier ones.
        contentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // setAutoCancel removes the notification once it is tapped.
        mBuilder = new NotificationCompat.Builder(ctx).setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle(title).setContentText(msg).setDefaults(NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_VIBRATE)
            .setSound(Uri.parse("android.resource://" + ctx.getPackageName() + "/" + R.raw.bell2)).setTicker(msg).setPriority(NotificationCompat.PRIORITY_HIGH)
            .setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setWhen(System.currentTimeMillis()).setSound(sound).setAutoCancel(true)
            .setContentIntent(contentIntent);

        mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifying with an id that is already shown replaces that notification instead of adding
        // another. hideNotification takes the same id.
        mNotificationManager.notify(id, mBuilder.build());
    }

    public static void hideNotification(Context ctx, int notif_id)
    {
        NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(notif_id);
    }

    public static boolean isAppInstalled(Context ctx, String bundle)
    {
        boolean result = true;
        final PackageManager packageManager = ctx.getPackageManager();

        try
        {
            packageManager.getPackageInfo(bundle, PackageManager.GET_ACTIVITIES);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            result = false;
        }

        return result;
    }

    public static boolean isWazeInstalled(Context context)
    {
        boolean result = false;
        final PackageManager packageManager = context.getPackageManager();

        try
        {
            packageManager.getPackageInfo("com.waze", 0);
            result = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }

        return result;
    }

    public static boolean isMapsInstalled(Context context)
    {
        boolean result = true;
        PackageManager pm = context.getPackageManager();
        try
        {
            // Either package name counts as installed.
            pm.getPackageInfo("com.google.android.apps.maps", 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            try
            {
                pm.getPackageInfo("com.google.android.apps.m4ps", 0);
            }
            catch (PackageManager.NameNotFoundException ex)
            {
                result = false;
            }
        }
        return result;
    }

    public static boolean sendBroadcastForceLogout(Context ctx, String message)
    {
        Util.dlog("A enviar broadcast de logout - " + message);
        Intent intent = new Intent(Util.FORCE_LOGOUT_BROADCAST_ACTION);
        intent.putExtra("message", message);
        // The local broadcast stays within this app. It returns true only if some receiver is
        // registered for the action.
        return LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }

    public static void sendBroadcastTaxistasAtivos(Context ctx)
    {
        Util.dlog("A enviar broadcast de atualização de taxistas ativos");
        Intent intent = new Intent(Util.TAXISTAS_ATIVOS_BROADCAST_ACTION);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }

    public static String getMessageFromIdioma(String pt, String en, String es)
    {
        String message;
        String language = Locale.getDefault().getLanguage();

        // Only "en" and "es" pick their own text; every other language gets pt.
        switch (language)
        {
            case "en":
                message = en;
                break;
            case "es":
                message = es;
                break;
            default:
                message = pt;
                break;
        }

        return message;
    }

    /**
     * Even-odd ray casting: counts the polygon edges crossed by a horizontal ray from the point,
     * and an odd count means inside. Points are {x, y} pairs, with index 0 compared along the ray
     * and index 1 across it. The polygon and taxista must use the same axis order.
     */
    public static boolean taxistaNaArea(double[][] poligono, double[] taxista)
    {
        boolean inside = false;
        // j trails i by one and starts at the last vertex, so the closing edge from last to first
        // is tested without repeating the first point. An empty polygon returns false.
        for (int i = 0, j = poligono.length - 1; i < poligono.length; j = i++)
        {
            // The first test passes only when the edge's endpoints lie on opposite sides of the
            // point's index-1 value, so the division below never divides by zero. A point exactly
            // on an edge may land either way.
            if (((poligono[i][1] > taxista[1]) != (poligono[j][1] > taxista[1])) &&
                (taxista[0] < ((poligono[j][0] - poligono[i][0]) * (taxista[1] - poligono[i][1]) / (poligono[j][1] - poligono[i][1])) +
                    poligono[i][0]))
            {
                if (inside)
                {
                    inside = false;
                }
                else
                {
                    inside = true;
                }
            }
        }
        return inside;
    }

    /**
     * Formata tipo de pagamento escolhido pelo cliente.
     * @param tipo_pagamento
     * @param nome_empresa
     * @return formatado
     */
    public static String formatTipoPagamento(String tipo_pagamento, String nome_empresa, Integer perc_desconto, Context c)
    {
        // Codes V and T map to voucher and ticket, with the company in parentheses when given. D,
        // B, C and W map to their single string resources. Any other code, or an empty tipo, gives
        // null.
        String pagamento = null;

        if (!Util.ehVazio(tipo_pagamento))
        {
            switch (tipo_pagamento)
            {
                case "V":
                    pagamento = !ehVazio(nome_empresa) ? String.format("%s (%s)", c.getString(R.string.voucher), nome_empresa) : c.getString(R.string.voucher);
                    break;

                case "T":
                    pagamento = !ehVazio(nome_empresa) ? String.format("%s (%s)", c.getString(R.string.ticket), nome_empresa) : c.getString(R.string.ticket);
                    break;

                case "D":
                    pagamento = c.getString(R.string.dinheiro);
                    break;

                case "B":
                    pagamento = c.getString(R.string.debito);
                    break;

                case "C":
                    pagamento = c.getString(R.string.credito);
                    break;

                case "W":
                    pagamento = c.getString(R.string.wappa);
                    break;

                default:
                    pagamento = "";
            }

            if (pagamento.length() > 0)
            {
                // A positive discount wraps the label with R.string.corridaComDesconto, passing
                // the label and the percent.
                if (perc_desconto != null && perc_desconto > 0)
                {
                    pagamento = c.getString(R.string.corridaComDesconto, pagamento, perc_desconto);
                }
            }
            else
            {
                pagamento = null;
            }
        }

        return pagamento;
    }

    /**
     * Remove do aviso ao taxista o texto de alerta da forma de pagamento ("Pgto por ...").
     *
     * @param aviso_taxista
     * @param tipo_pagamento
     * @param empresa
     * @return
     */
    public static String removePagamentoDeAlerta(String aviso_taxista, String tipo_pagamento, String empresa)
    {
        // Removes every exact occurrence of "Pgto por <forma>", plus " (<empresa>)" for V and T.
        // Case and accents must match the incoming text. D and unknown codes leave the text
        // unchanged.
        if (!ehVazio(aviso_taxista))
        {
            // remove a msg de pagamento, pois o botao ja indica isso.
            String pgto = null;
            if ("C".equals(tipo_pagamento))
            {
                pgto = "crédito";
            }
            else if ("B".equals(tipo_pagamento))
            {
                pgto = "débito";
            }
            else if ("T".equals(tipo_pagamento))
            {
                pgto = "eTicket";
            }
            else if ("V".equals(tipo_pagamento))
            {
                pgto = "Voucher";
            }
            else if ("W".equals(tipo_pagamento))
            {
                pgto = "WAPPA";
            }
            if (pgto != null)
            {
                String alertaPagamento = "Pgto por " + pgto;
                if ("V".equals(tipo_pagamento) || "T".equals(tipo_pagamento))
                {
                    alertaPagamento += " (" + empresa + ")";
                }

                aviso_taxista = aviso_taxista.replace(alertaPagamento, "");
            }
        }

        return aviso_taxista;
    }

    /**
     * Fare = flag fall + km × per-km rate + minutes × per-minute rate, floored at the minimum
     * fare. A null category gives 0. Example: flag 5.00, 2.00/km and 0.50 per stopped minute, with
     * 3500 m and 4 stopped minutes, gives 5 + 3.5 × 2 + 4 × 0.5 = 14.00. With a minimum of 10.00
     * the result stays 14.00.
     */
    public static double calcularValorCorrida(double distancia_em_metros, long duracao_em_minutos, long duracao_parado_em_minuto,
                                              DetalhesCorridaJson.TarifaCategoria tarifaCategoria)
    {
        double resultado;

        if (tarifaCategoria == null)
        {
            resultado = 0.0D;
        }
        else
        {
            double valor;

            // se ha tarifa de hora parada, cobra os minutos parados; senao, os minutos totais.
            if (tarifaCategoria.getValor_hora_parada() > 0F)
            {
                // Only stopped minutes are charged here, and total duration is ignored when a
                // stopped-hour rate exists.
                valor = tarifaCategoria.getValor_bandeirada() + distancia_em_metros / 1000 * tarifaCategoria.getValor_km() + duracao_parado_em_minuto *
                    tarifaCategoria.getValor_minuto_parado();
            }
            else
            {
                valor = tarifaCategoria.getValor_bandeirada() + distancia_em_metros / 1000 * tarifaCategoria.getValor_km() + duracao_em_minutos *
                    tarifaCategoria.getValor_minuto();
            }

            // se o valor eh menor que o preco minimo, usa o preco minimo configurado.
            resultado = Math.max(valor, tarifaCategoria.getValor_minimo());
        }

        return resultado;
    }

    /**
     * The discount is in whole percent, and null or ≤ 0 leaves the value unchanged. The result is
     * computed in float and rounded to cents. Example: 33.33 with 15 gives 28.3305, stored as
     * 28.33.
     */
    public static double aplicarDesconto(double valor, Integer descontoI)
    {
        if (descontoI != null && descontoI > 0)
        {
            float desconto = descontoI / 100F; // converte para float valor fracionado
            valor = Math.round((float) (valor * (1F - desconto)) * 100F) / 100F; // arredonda para centavos
        }

        return valor;
    }

    /**
     * Reverses aplicarDesconto: 17.00 with 15 gives 20.00. Cent rounding is not undone, so 28.33
     * with 15 gives 33.329…, not 33.33. descontoI must be non-null and below 100.
     */
    public static double desfazerDesconto(double valor, Integer descontoI)
    {
        float desconto = descontoI / 100F; // converte para float valor fracionado

        // caso o desconto seja negativo, deixa como está
        if (desconto < 0)
        {
            return valor;
        }
        else // caso contrário, desfaz a porcentagem a partir do valor com desconto
        {
            return valor / (1F - desconto);
        }
    }

    public static String readFromFile(String filePath, Context context)
    {

        String ret = "";

        try
        {
            // filePath is relative to the cache dir. A missing file gives "".
            File file = new File(context.getCacheDir(), filePath);
            InputStream inputStream = new FileInputStream(file);

            if (inputStream != null)
            {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ((receiveString = bufferedReader.readLine()) != null)
                {
                    // readLine drops line breaks, so lines come back joined with no separator.
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                ret = stringBuilder.toString();
            }
        }
        catch (FileNotFoundException e)
        {
            Log.e("login activity", "File not found: " + e.toString());
        }
        catch (IOException e)
        {
            Log.e("login activity", "Can not read file: " + e.toString());
        }

        return ret;
    }

    public static void writeToFile(String filePath, String data, Context context)
    {
        try
        {
            File file = new File(context.getCacheDir(), filePath);
            // Overwrites any existing file.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        }
        catch (IOException e)
        {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    public static void appendToFile(String filePath, String data, Context context)
    {
        // Rewrites the whole file with the old content plus data. This is not atomic, and line
        // breaks already in the file are lost by readFromFile.
        String oldFile = readFromFile(filePath, context);
        writeToFile(filePath, oldFile + data, context);
    }

    public static void limparArquivosAntigos(Context context, String pattern)
    {
        File mainFolder = context.getCacheDir();
        File[] list = mainFolder.listFiles();
        ArrayList<File> arr = new ArrayList<File>();

        for (File f : list)
        {
            // pattern is a plain substring, not a regex.
            if (f.getName().contains(pattern))
            {
                arr.add(f);
            }
        }

        File[] trajetos = new File[arr.size()];
        trajetos = arr.toArray(trajetos);


        if (mainFolder != null && trajetos != null && trajetos.length > 0)
        {

            Arrays.sort(trajetos, new Comparator<File>()
            {
                @Override
                public int compare(final File o1, final File o2)
                {
                    // Returns 1 when o1 is older, so newer files sort first, and 0 for the same time.
                    if ((o1 != null) && (o2 != null) && (o1.lastModified() == o2.lastModified()))
                    {
                        return 0;
                    }
                    if ((o1 != null) && ((o2 == null) || (o1.lastModified() < o2.lastModified())))
                    {
                        return 1;
                    }
                    else
                    {
                        return -1;
                    }
                }
            });

            // Keeps the 10 newest matching files and deletes the rest. Failed deletes are ignored.
            if (trajetos.length > 10)
            {
                for (int i = 10; i < trajetos.length; i++)
                {
                    trajetos[i].delete();
                }
            }
        }
    }

    /**
     * Retorna a versão do app formatada (Versão x.x.x), seguida da tag do backend quando houver.
     */
    public static String getAppVersionFormated(Context ctx)
    {
        String version = "";

        try
        {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            version = ctx.getResources().getString(R.string.versao) + " " + pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        String urlTag = getBackendTag(ctx);
        if (urlTag != null)
        {
            // The tag is appended without a space, e.g. "<versao> 1.2.3h" against the homologation
            // backend.
            version += urlTag;
        }

        return version;
    }

    public static String getBackendTag(Context ctx)
    {
        String url = getURL(ctx);

        // "h" for an api-homol URL, "d" for api-desenv, and null otherwise.
        if (url.contains("api-homol"))
        {
            return "h";
        }
        else if (url.contains("api-desenv"))
        {
            return "d";
        }
        return null;
    }

    public static String getBackendBundleTag(Context ctx)
    {
        String url = getURL(ctx);

        // Unlike getBackendTag this also covers api-trial, and it returns "" rather than null for
        // any other URL.
        if (url.contains("api-homol"))
        {
            return ".homol";
        }
        else if (url.contains("api-desenv"))
        {
            return ".desenv";
        }
        else if (url.contains("api-trial"))
        {
            return ".trial";
        }
        return "";
    }
}
