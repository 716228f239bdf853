/*
 * Keeps the driver's last GPS fix, the polygon of his current area and his support point state as
 * one process-wide object backed by private preferences. carregar fills it from the file once,
 * while carregarForceSharedPrefs reads the file again over whatever memory holds. Three save
 * methods write overlapping sets of keys: salvarLocalizacao takes a fix and writes only the
 * position keys, salvarMensageriaPALogs writes only the support point keys, and salvar writes
 * everything including the area. Setters change memory only, so a value that is set and then saved
 * with the wrong method never reaches the file.
 */
package br.com.melsalor.taxi.taximachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.melsalor.taxi.taximachine.gps.GPSDataObj;
import br.com.melsalor.taxi.taximachine.util.Util;

/**
 * Holds the driver's last known position, the polygon of the area that holds it and his state at
 * the support point (name, queue position, punishment text), and mirrors them into the
 * SHARED_PREFS_ULTIMA_POSICAO preferences file, with every key prefixed by
 * "UltimaPosicaoSetupObj_".
 */
public class UltimaPosicaoSetupObj
{
	/**
	 * The single instance shared through carregar and carregarForceSharedPrefs.
	 */
	private static UltimaPosicaoSetupObj instance;

	/**
	 * After any load both are non-null, since lerDouble falls back to 0.0; in the file they are
	 * kept as text.
	 */
	private Double lat;
	private Double lng;
	private float acuracia;
	private long momento;
	/**
	 * Null means the fix had no speed; escreverLocalizacao then removes the key instead of storing
	 * 0, so the unknown state survives a reload.
	 */
	private Float velocidade;
	private String fluxo;
	/**
	 * Polygon of the current area, one {lat, lng} row per vertex; null when unknown.
	 */
	private double[][] areaAtual;
	/**
	 * These three are written together by escreverMensageriaPA and read back as the empty string
	 * when absent.
	 */
	private String pontoApoio;
	private String posicaoFilaPA;
	private String textoPunicao;

	/**
	 * Instances are created only through carregar and carregarForceSharedPrefs.
	 */
	private UltimaPosicaoSetupObj() {
		// privado
	}

	/**
	 * Loads at most once per process; later calls return the same object and ignore ctx.
	 */
	public static synchronized UltimaPosicaoSetupObj carregar(Context ctx) {
		if(instance == null) {
			instance = new UltimaPosicaoSetupObj();
			instance.lerSharedPrefs(ctx);
		}
		return instance;
	}

	/**
	 * Reads the preferences file again into the single instance (creating it when needed), so what
	 * was saved last wins over what is in memory. Never returns null.
	 */
	public static synchronized UltimaPosicaoSetupObj carregarForceSharedPrefs(Context ctx) {
		if(instance == null) {
			instance = new UltimaPosicaoSetupObj();
		}
		instance.lerSharedPrefs(ctx);
		return instance;
	}

	/**
	 * Without a stored position lat and lng are 0, which Util.invalidPosition reports as unset.
	 */
	private void lerSharedPrefs(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("SHARED_PREFS_ULTIMA_POSICAO", Context.MODE_PRIVATE);
		this.lat = lerDouble(sp, "UltimaPosicaoSetupObj_lat");
		this.lng = lerDouble(sp, "UltimaPosicaoSetupObj_lng");
		this.acuracia = sp.getFloat("UltimaPosicaoSetupObj_acuracia", 0);
		this.momento = sp.getLong("UltimaPosicaoSetupObj_momento", 0);
		// A missing key means the speed of the last fix was unknown.
		this.velocidade = sp.contains("UltimaPosicaoSetupObj_velocidade") ? Float.valueOf(sp.getFloat("UltimaPosicaoSetupObj_velocidade", 0)) : null;
		this.fluxo = sp.getString("UltimaPosicaoSetupObj_fluxo", "");
		// An empty string, which escreverArea writes for a null area, reads back as null.
		this.areaAtual = lerArea(sp.getString("UltimaPosicaoSetupObj_areaAtual", ""));
		this.pontoApoio = sp.getString("UltimaPosicaoSetupObj_pontoApoio", "");
		this.posicaoFilaPA = sp.getString("UltimaPosicaoSetupObj_posicaoFilaPA", "");
		this.textoPunicao = sp.getString("UltimaPosicaoSetupObj_textoPunicao", "");
	}

	/**
	 * Coordinates are stored as text to keep the full double precision. Unparseable text gives 0.
	 */
	private static Double lerDouble(SharedPreferences sp, String chave) {
		try {
			// The "0" default turns a missing key into 0.0; text such as "null", which
			// String.valueOf writes for a null coordinate, fails to parse and also gives 0.0.
			return Double.valueOf(sp.getString(chave, "0"));
		} catch (Exception e) {
			return 0.0;
		}
	}

	/**
	 * The polygon is stored as "lat,lng;lat,lng;...". Empty or unparseable text gives null.
	 */
	private static double[][] lerArea(String texto) {
		if(Util.ehVazio(texto)) {
			return null;
		}
		try {
			// For "-23.5,-46.6;-23.6,-46.7" this gives {{-23.5,-46.6},{-23.6,-46.7}}. A vertex
			// with only one number makes coords[1] throw, and then the whole polygon is dropped
			// rather than kept in part. Numbers after the second in a vertex are ignored.
			String[] pontos = texto.split(";");
			double[][] area = new double[pontos.length][];
			for(int i = 0; i < pontos.length; i++) {
				String[] coords = pontos[i].split(",");
				area[i] = new double[] {Double.parseDouble(coords[0]), Double.parseDouble(coords[1])};
			}
			return area;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Inverse of lerArea, using Double's own text so values read back unchanged. A zero-length
	 * array also gives "", which lerArea reads back as null, not as an empty polygon.
	 */
	private static String escreverArea(double[][] area) {
		if(area == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < area.length; i++) {
			if(i > 0) {
				sb.append(';');
			}
			sb.append(area[i][0]).append(',').append(area[i][1]);
		}
		return sb.toString();
	}

	/**
	 * Writes everything, the area polygon included.
	 */
	public synchronized void salvar(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("SHARED_PREFS_ULTIMA_POSICAO", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		escreverLocalizacao(editor);
		escreverMensageriaPA(editor);
		editor.putString("UltimaPosicaoSetupObj_areaAtual", escreverArea(this.areaAtual));

		editor.commit();
	}

	/**
	 * Takes the fix as the last known position and writes only the position keys.
	 */
	public synchronized void salvarLocalizacao(Context ctx, GPSDataObj gps) {
		this.lat = gps.getLatitude();
		this.lng = gps.getLongitude();
		this.acuracia = gps.getAcuracia();
		this.momento = gps.getQuando();
		// hasVelocidade decides, not the value, so a fix moving at speed 0 keeps 0 while a fix
		// without speed stores null.
		this.velocidade = gps.hasVelocidade() ? Float.valueOf(gps.getVelocidade()) : null;
		this.fluxo = gps.getFluxo();

		SharedPreferences sp = ctx.getSharedPreferences("SHARED_PREFS_ULTIMA_POSICAO", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// Area and support point keys in the file keep whatever was saved last.
		escreverLocalizacao(editor);

		editor.commit();
	}

	/**
	 * Writes only the support point, queue position and punishment text, as a support point push
	 * left them.
	 */
	public synchronized void salvarMensageriaPALogs(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences("SHARED_PREFS_ULTIMA_POSICAO", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		escreverMensageriaPA(editor);

		editor.commit();
		Util.dlog("PONTO DE APOIO = " + this.pontoApoio + " POSICAO = " + this.posicaoFilaPA);
	}

	/**
	 * Puts into the caller's editor without committing, so salvar and salvarLocalizacao each apply
	 * their keys in one commit.
	 */
	private void escreverLocalizacao(SharedPreferences.Editor editor) {
		editor.putString("UltimaPosicaoSetupObj_lat", String.valueOf(this.lat));
		editor.putString("UltimaPosicaoSetupObj_lng", String.valueOf(this.lng));
		editor.putFloat("UltimaPosicaoSetupObj_acuracia", this.acuracia);
		editor.putLong("UltimaPosicaoSetupObj_momento", this.momento);
		if(this.velocidade != null) {
			editor.putFloat("UltimaPosicaoSetupObj_velocidade", this.velocidade);
		} else {
			editor.remove("UltimaPosicaoSetupObj_velocidade");
		}
		editor.putString("UltimaPosicaoSetupObj_fluxo", this.fluxo);
	}

	private void escreverMensageriaPA(SharedPreferences.Editor editor) {
		editor.putString("UltimaPosicaoSetupObj_pontoApoio", this.pontoApoio);
		editor.putString("UltimaPosicaoSetupObj_posicaoFilaPA", this.posicaoFilaPA);
		editor.putString("UltimaPosicaoSetupObj_textoPunicao", this.textoPunicao);
	}

	public Double getLat() {
		return lat;
	}

	public Double getLng() {
		return lng;
	}

	public float getAcuracia() {
		return acuracia;
	}

	/**
	 * Time of the last fix in milliseconds; 0 when there is none.
	 */
	public long getMomento() {
		return momento;
	}

	public boolean hasVelocidade() {
		return velocidade != null;
	}

	/**
	 * Null when the speed of the last fix is unknown; check hasVelocidade first.
	 */
	public Float getVelocidade() {
		return velocidade;
	}

	public String getFluxo() {
		return fluxo;
	}

	/**
	 * Returns the held array itself, so changing its rows changes the area in memory.
	 */
	public double[][] getAreaAtual() {
		return areaAtual;
	}

	/**
	 * salvar persists it.
	 */
	public void setAreaAtual(double[][] areaAtual) {
		this.areaAtual = areaAtual;
	}

	public String getPontoApoio() {
		return pontoApoio;
	}

	public void setPontoApoio(String pontoApoio) {
		this.pontoApoio = pontoApoio;
	}

	public String getPosicaoFilaPA() {
		return posicaoFilaPA;
	}

	public void setPosicaoFilaPA(String posicaoFilaPA) {
		this.posicaoFilaPA = posicaoFilaPA;
	}

	public void setTextoPunicao(String textoPunicao) {
		this.textoPunicao = textoPunicao;
	}
}
