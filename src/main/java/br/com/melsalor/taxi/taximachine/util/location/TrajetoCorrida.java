/*
 * Records one ride's track: stopped time, distance travelled, and a window of positions smoothed
 * by SimpleKalmanFilter. Counters and the last position are stored in SharedPreferences under keys
 * built from the ride id. Each fix is also appended as a GPX point to a text file named after the
 * ride. The constructor restores saved state and writes the GPX header when the file is empty.
 * addPosition feeds each fix. parar marks the ride finished, so later fixes no longer reach the
 * path or storage, and clear deletes the counters and closes the GPX document.
 */
package br.com.melsalor.taxi.taximachine.util.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import br.com.melsalor.taxi.taximachine.gps.GPSDataObj;
import br.com.melsalor.taxi.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.melsalor.taxi.taximachine.obj.shared.TaxiSetupObj;
import br.com.melsalor.taxi.taximachine.util.ManagerUtil;
import br.com.melsalor.taxi.taximachine.util.Util;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.LinkedList;

public class TrajetoCorrida {

    /**
     * The last raw fix accepted into the path, or the restored one; an equal fix is ignored as a
     * repeat.
     */
    private GPSDataObj ultimaPosicaoCalculada;
    private String id_corrida;

    /**
     * The log file is this prefix plus the ride id plus ".txt"; TrajetoManager reads it back
     * through the same name.
     */
    public static String TXM_FILE_LOG_PREFIX = "TXM_trajeto_";

    /**
     * Seconds accumulated while the reported speed was at most 2.
     */
    private int tempo_parado;
    /**
     * Metres summed between successive smoothed points; it is persisted as a float.
     */
    private double distancia_percorrida;
    private Context ctx;

    private final static String PREFS = "TRAJETO_CORRIDA";
    /**
     * The previous fix given to addPosition, accepted or not. It is not persisted, so the first
     * fix after construction adds no stopped time.
     */
    private GPSDataObj ultimaPosicaoRecebida;
    /**
     * Templates where %1$s becomes the ride id, e.g. "trajeto_42_distancia_percorrida".
     */
    private String DISTANCIA_PERCORRIDA = "trajeto_%1$s_distancia_percorrida";
    private String TEMPO_PARADO = "trajeto_%1$s_tempo_parado";
    private String ULTIMA_POSICAO = "trajeto_%1$s_ultima_posicao";
    private String TRAJETO_FINALIZADO = "trajeto_%1$s_finalizado";


    /**
     * Sliding window of at most 15 smoothed points, oldest first.
     */
    private LinkedList<GPSDataObj> trajeto_kalman = null;


    private SimpleKalmanFilter kalmanFilter;
    private static TrajetoCorrida instance = null;
    boolean finalizado = false;

    // INICIALIZAÇÂO
    public TrajetoCorrida(String id_corrida, Context ctx){
        this.tempo_parado = 0;
        this.ctx = ctx;
        this.id_corrida = id_corrida;
        this.debug_location = true;


        trajeto_kalman = new LinkedList<GPSDataObj>();
        kalmanFilter = new SimpleKalmanFilter();

        // State is restored before the header check, so a ride rebuilt after a restart keeps its
        // distance and stopped time.
        loadFromPrefs();

        Util.limparArquivosAntigos(ctx, TXM_FILE_LOG_PREFIX);

        String taxista_id = TaxiSetupObj.carregar(ctx).getTaxistaID();
        String solicitacao_id = SolicitacaoSetupObj.carregar(ctx).getSolicitacaoID();
        String marca = Build.BRAND;
        String modelo =  Build.MODEL;
        String version = Build.VERSION.RELEASE;

        String precisao_GPS = ManagerUtil.getActiveLocationProvidersString(ctx);
        int gps = -1;
        int rede = -1;
        // The provider string is read as two flags, GPS then network: "10" gives gps=1 and rede=0.
        // Any other length leaves both at -1.
        if (precisao_GPS != null && precisao_GPS.length() == 2) {
            gps = (precisao_GPS.charAt(0) == '1' ? 1 : 0);
            rede = (precisao_GPS.charAt(1) == '1' ? 1 : 0);
        }

        String internoLivre = ""+ManagerUtil.getAvailableInternalMemorySize();
        String internoTotal = ""+ManagerUtil.getTotalInternalMemorySize();
        String externoLivre = ""+ManagerUtil.getAvailableExternalMemorySize();
        String externoTotal = ""+ManagerUtil.getTotalExternalMemorySize();
        String ramLivre = ""+ManagerUtil.getFreeRamMemorySize(ctx);
        String ramTotal = ""+ManagerUtil.getTotalRamMemorySize(ctx);
        String versao_app = ManagerUtil.getAppVersion(ctx);

        String data = Util.readFromFile(TXM_FILE_LOG_PREFIX + id_corrida+".txt", ctx);
        // The header is written only for an empty file, so a rebuilt ride keeps appending to its
        // existing track.
        if (Util.ehVazio(data)) {
            String fileInit =   "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"+System.lineSeparator()+
                                "<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" "+
                                    "creator=\"Taxi Machine\" "+
                                    "version=\"1.1\" "+
                                    "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "+
                                    "xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd \">"+System.lineSeparator();
            String extensions =     "\t<extensions>"+System.lineSeparator()+
                                    "\t\t<txm solicitacao_id=\""+solicitacao_id+"\" taxista_id=\""+taxista_id+"\" versao_app=\""+versao_app+"\" />"+System.lineSeparator()+
                                    "\t\t<device marca=\""+marca+"\" modelo=\""+modelo+"\" versao_so=\""+version+"\">"+System.lineSeparator()+
                                    "\t\t\t<internal free=\""+internoLivre+"\" total=\""+internoTotal+"\"/>"+System.lineSeparator()+
                                    "\t\t\t<external free=\""+externoLivre+"\" total=\""+externoTotal+"\"/>"+System.lineSeparator()+
                                    "\t\t\t<ram free=\""+ramLivre+"\" total=\""+ramTotal+"\"/>"+System.lineSeparator()+
                                    "\t\t\t<gps gps=\""+gps+"\" network=\""+rede+"\"/>"+System.lineSeparator()+
                                    "\t\t</device>"+System.lineSeparator()+
                                    "\t</extensions>"+System.lineSeparator();
            String gpsInit  =        "\t<trk>"+System.lineSeparator()+
                                    "\t\t<name>Taxi Machine</name>"+System.lineSeparator()+
                                    "\t\t<trkseg>";
            // The trkseg is left open; salvarPrefs appends one point per fix and clear writes the
            // closing tags.
            Util.writeToFile(TXM_FILE_LOG_PREFIX + id_corrida+".txt",fileInit+extensions+gpsInit, ctx);
        }
    }

    // MANIPULAÇÂO DE DADOS
    public void addPosition(GPSDataObj position){
        // The millisecond gap is integer-divided before rounding, so 2900 ms adds 2 s. Gaps of
        // zero or less add nothing.
        if (position.hasVelocidade() && position.getVelocidade() <= 2 && ultimaPosicaoRecebida != null){
            int diff_seg = Math.round((position.getQuando() - ultimaPosicaoRecebida.getQuando())/1000);
            if (diff_seg > 0) {
                tempo_parado += diff_seg;
            }
        }
        // The Kalman step runs first because it may rewrite the fix's speed and the distance, and
        // the saved copy should carry both.
        addPositionKalman(position);
        salvarPrefs(position.copy());

        // This is updated last, so the stopped time above is measured from the previous fix.
        ultimaPosicaoRecebida = position;
    }

    /**
     * After this, the path and storage ignore new fixes, but tempo_parado still grows in memory.
     */
    public void parar() {
        finalizado = true;
        SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        String.format(TRAJETO_FINALIZADO, id_corrida);
        e.putBoolean(String.format(TRAJETO_FINALIZADO, id_corrida), finalizado);
        e.commit();
    }

    boolean debug_location = true;

    private void addPositionKalman(GPSDataObj position) {
        if (position!= null && !finalizado && (ultimaPosicaoCalculada == null || !position.equals(ultimaPosicaoCalculada))) {
            GPSDataObj ultimoPto = getLastKalmanPosition();
            // Speed rebuild needs two or more points. The reference is the oldest of the last ten:
            // with 15 points, idx is 5.
            if (trajeto_kalman.size() > 1) {
                int idx = 0;
                if (trajeto_kalman.size() > 10) {
                    idx = trajeto_kalman.size() - 10;
                }
                GPSDataObj ptA = trajeto_kalman.get(idx);
                double dist = SphericalUtil.computeDistanceBetween(ptA.getLatLng(), position.getLatLng());

                // calcula a velocidade media entre o ponto de referencia e o atual
                double speed = dist / (Math.abs((position.getQuando() - ptA.getQuando()) / 1000.0));
                // Only a reported speed of 0.1 or less is replaced. An average of 0.2 plus half of
                // a last speed of 0.1 gives 0.25, which is below 0.3 and becomes 0.
                if (position.getVelocidade() <= 0.1) {
                    float novaVelocidade;
                    if (ptA != ultimoPto) {
                        // se a velocidade do GPS for no maximo 0.1, usa a velocidade calculada somada a metade da velocidade do ultimo ponto
                        novaVelocidade = ((float) speed + ultimoPto.getVelocidade() / 2);
                        // se a velocidade nova for inferior a 0.3, desconsidera a velocidade nova
                        if (novaVelocidade < 0.3) {
                            novaVelocidade = 0;
                        }
                    } else {

                        novaVelocidade = (float)speed;
                    }
                    position.setVelocidade(novaVelocidade);
                }
            }

            // VALIDA MAXIMA VELOCIDADE
            if(validarPosicao(position)) {
                // The filter state always advances here, even when the smoothed point is not added
                // below.
                GPSDataObj kalmanPosition = kalmanFilter.process(position);
                boolean addPosition = false;
                if (kalmanPosition != null && ultimoPto != null) {

                    double dist = SphericalUtil.computeDistanceBetween(ultimoPto.getLatLng(), kalmanPosition.getLatLng());
                    // Movement within the fix's accuracy is ignored. With 12 m accuracy, an 8 m
                    // step is neither counted nor stored, while a 20 m step is.
                    if (dist > position.getAcuracia()) {
                        /* incrementa a distancia percorrida apenas se a distancia entre duas
                        posição recebidas for superior a acuracia do segundo ponto */
                        distancia_percorrida += dist;
                        addPosition = true;
                    }
                }
                // An empty window always takes the first point, with no distance added, since
                // ultimoPto is null then.
                if (addPosition || trajeto_kalman.size() == 0) {
                    ultimaPosicaoCalculada = position;
                    trajeto_kalman.addLast(kalmanPosition);
                    if (trajeto_kalman.size() > 15) {
                        trajeto_kalman.removeFirst();
                    }
                }
            }
        }
    }

    /**
     * 43 m/s is about 155 km/h.
     */
    private boolean validarPosicao(GPSDataObj posicao) {
        // REGRA DE DESCARTE: velocidades acima de 43 m/s sao descartadas
        return (posicao.getVelocidade() > 43.0) ? false : !Util.invalidPosition(posicao);
    }

    public GPSDataObj getLastKalmanPosition() {
        return trajeto_kalman.size() > 0 ? trajeto_kalman.get(trajeto_kalman.size()-1) : null;
    }

    /**
     * Returns a fresh list of the window's points, oldest first; changing it does not touch the
     * window.
     */
    public ArrayList<LatLng> obterTrajetoKalman() {
        ArrayList<LatLng> r;
        if (trajeto_kalman == null) {
            r = null;
        } else {
            r = new ArrayList<LatLng>();
            Object[] trajeto = trajeto_kalman.toArray();
            for(Object gpsObj : trajeto) {
                GPSDataObj gps = (GPSDataObj)gpsObj;
                r.add(gps.getLatLng());
            }
        }
        return r;
    }

    // PERSISTENCIA
    private void salvarPrefs(GPSDataObj position) {
        // Each call commits the counters and appends one GPX point; once finished, both are
        // skipped.
        if (!finalizado) {
            SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor e = sp.edit();
            // This serialized position is what loadFromPrefs replays into the filter.
            e.putString(String.format(ULTIMA_POSICAO, id_corrida), position.serializeToString());
            e.putFloat(String.format(DISTANCIA_PERCORRIDA, id_corrida), (float)distancia_percorrida);
            e.putInt(String.format(TEMPO_PARADO, id_corrida), tempo_parado);
            e.commit();

            Util.appendToFile(TXM_FILE_LOG_PREFIX + id_corrida + ".txt", position.toGPX(), ctx);
        }
    }

    private void loadFromPrefs() {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        distancia_percorrida = sp.getFloat(String.format(DISTANCIA_PERCORRIDA, id_corrida), 0);
        tempo_parado = sp.getInt(String.format(TEMPO_PARADO, id_corrida), 0);
        String gpsString = sp.getString(String.format(ULTIMA_POSICAO, id_corrida), null);
        if (gpsString != null && gpsString.length() > 0) {
            // Seeds the filter with the last position; set before, it would be skipped as a repeat.
            GPSDataObj ultima = new GPSDataObj(gpsString);
            addPositionKalman(ultima);
            ultimaPosicaoCalculada = ultima;
        } else {
            ultimaPosicaoCalculada = null;
        }
        // The finished flag is read last, so the stored position seeds the filter even for a
        // finished ride.
        this.finalizado = sp.getBoolean(String.format(TRAJETO_FINALIZADO, id_corrida), false);
    }

    /**
     * The finished flag is kept. Each call appends the closing block again.
     */
    public void clear() {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.remove(String.format(DISTANCIA_PERCORRIDA, id_corrida));
        e.remove(String.format(TEMPO_PARADO, id_corrida));
        e.remove(String.format(ULTIMA_POSICAO, id_corrida));
        e.commit();
        String fileEnd =        "\t\t</trkseg>"+System.lineSeparator()+
                                "\t</trk>"+System.lineSeparator()+
                                "</gpx>";
        Util.appendToFile(TXM_FILE_LOG_PREFIX + id_corrida+".txt",fileEnd, ctx);

    }

    // GETTERS SETTERS
    public double getDistanciaPercorrida() {
        // Rounds to whole metres: 1234.6 becomes 1235.0.
        return Math.round(distancia_percorrida);
    }

    public int getTempoParado() {
        return tempo_parado;
    }

    /**
     * This is the time of the oldest point still in the window. Once points have been dropped, it
     * is later than the ride's first fix. It is 0 when the window is empty.
     */
    public long getInicioTrajetoMillis() {
        long quando = 0;
        if (trajeto_kalman != null && trajeto_kalman.size() >0) {
            GPSDataObj gps = trajeto_kalman.get(0);
            quando = gps.getQuando();
        }
        return quando;
    }

    public String getId_corrida() {
        return id_corrida;
    }

    /**
     * Later calls use the prefs keys and log file of the new id.
     */
    public void setId_corrida(String id_corrida) {
        this.id_corrida = id_corrida;
    }
}
