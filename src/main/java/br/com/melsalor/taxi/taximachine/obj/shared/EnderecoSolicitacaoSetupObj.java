/*
 * Keeps the passenger, pickup and destination of the current request in a process-wide singleton.
 * carregar reads them once, the setters change memory only, and salvar writes all fourteen fields
 * in one commit. Texts are stored as texts. The four coordinates are stored as texts too: they are
 * written with String.valueOf and read back through lerDouble, so a null coordinate survives a
 * round trip as null. Values stay in place until the setters and salvar overwrite them.
 */
package br.com.melsalor.taxi.taximachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.melsalor.taxi.taximachine.util.Util;

/**
 * Holds the passenger, pickup and destination of the current request and mirrors them into the
 * SHARED_PREFS_ENDR preferences file, with every key prefixed by "EnderecoSolicitacaoSetupObj_".
 * SolicitacaoSetupObj fills it from the ride details and saves it with itself.
 */
public class EnderecoSolicitacaoSetupObj
{
	/**
	 * The single instance shared through carregar.
	 */
	private static EnderecoSolicitacaoSetupObj instance;

	private String nome;
	private String telefone;
	/**
	 * The passenger count is kept as text, not a number, and is stored and read like the other
	 * texts.
	 */
	private String qtdPassageiros;
	private String observacao;
	private String endereco;
	private String complemento;
	private String bairro;
	private String cidade;
	/**
	 * Boxed so that an unknown position is null rather than 0.0, which is a real point on the map.
	 */
	private Double lat;
	private Double lng;
	/**
	 * Fields ending in Desejado describe the destination and follow the same rules as the pickup
	 * fields.
	 */
	private String enderecoDesejado;
	private String bairroDesejado;
	private Double latDesejado;
	private Double lngDesejado;

	/**
	 * Instances are created only through carregar.
	 */
	private EnderecoSolicitacaoSetupObj() {
		// privado
	}

	/**
	 * Loads at most once per process; later calls return the same object and ignore ctx. A
	 * coordinate that was never saved, or saved as null, stays null.
	 */
	public static synchronized EnderecoSolicitacaoSetupObj carregar(Context ctx) {
		if(instance == null) {
			instance = new EnderecoSolicitacaoSetupObj();
			// Missing texts read as empty rather than null.
			SharedPreferences sp = ctx.getSharedPreferences(Util.SHARED_PREFS_ENDR, Context.MODE_PRIVATE);
			instance.nome = sp.getString("EnderecoSolicitacaoSetupObj_nome", "");
			instance.telefone = sp.getString("EnderecoSolicitacaoSetupObj_telefone", "");
			instance.qtdPassageiros = sp.getString("EnderecoSolicitacaoSetupObj_qtdPassageiros", "");
			instance.observacao = sp.getString("EnderecoSolicitacaoSetupObj_observacao", "");
			instance.endereco = sp.getString("EnderecoSolicitacaoSetupObj_endereco", "");
			instance.complemento = sp.getString("EnderecoSolicitacaoSetupObj_complemento", "");
			instance.bairro = sp.getString("EnderecoSolicitacaoSetupObj_bairro", "");
			instance.cidade = sp.getString("EnderecoSolicitacaoSetupObj_cidade", "");
			// Coordinates are parsed from text, so a Double survives the round trip exactly.
			// Example: 12.345678901 is saved as "12.345678901" and parsed back to the same Double.
			instance.lat = lerDouble(sp, "EnderecoSolicitacaoSetupObj_lat");
			instance.lng = lerDouble(sp, "EnderecoSolicitacaoSetupObj_lng");
			instance.enderecoDesejado = sp.getString("EnderecoSolicitacaoSetupObj_enderecoDesejado", "");
			instance.bairroDesejado = sp.getString("EnderecoSolicitacaoSetupObj_bairroDesejado", "");
			instance.latDesejado = lerDouble(sp, "EnderecoSolicitacaoSetupObj_latDesejado");
			instance.lngDesejado = lerDouble(sp, "EnderecoSolicitacaoSetupObj_lngDesejado");
		}
		return instance;
	}

	/**
	 * salvar writes a null coordinate as "null", which Double.valueOf rejects; the catch turns it
	 * back into null.
	 */
	private static Double lerDouble(SharedPreferences sp, String chave) {
		try {
			// A missing key gives the default empty text, which Double.valueOf also rejects, so it
			// returns null too. The catch takes any Exception, so a key stored with another type,
			// which makes getString throw ClassCastException, also gives null.
			return Double.valueOf(sp.getString(chave, ""));
		} catch (Exception e) {
			return null;
		}
	}

	public void salvar(Context ctx) {
		SharedPreferences sp = ctx.getSharedPreferences(Util.SHARED_PREFS_ENDR, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// Texts set to null remove their keys and load back as empty.
		editor.putString("EnderecoSolicitacaoSetupObj_nome", this.nome);
		editor.putString("EnderecoSolicitacaoSetupObj_telefone", this.telefone);
		editor.putString("EnderecoSolicitacaoSetupObj_qtdPassageiros", this.qtdPassageiros);
		editor.putString("EnderecoSolicitacaoSetupObj_observacao", this.observacao);
		editor.putString("EnderecoSolicitacaoSetupObj_endereco", this.endereco);
		editor.putString("EnderecoSolicitacaoSetupObj_complemento", this.complemento);
		editor.putString("EnderecoSolicitacaoSetupObj_bairro", this.bairro);
		editor.putString("EnderecoSolicitacaoSetupObj_cidade", this.cidade);
		// String.valueOf gives the text "null" for a null Double and "12.5" for 12.5. lerDouble
		// maps them back to null and 12.5.
		editor.putString("EnderecoSolicitacaoSetupObj_lat", String.valueOf(this.lat));
		editor.putString("EnderecoSolicitacaoSetupObj_lng", String.valueOf(this.lng));
		editor.putString("EnderecoSolicitacaoSetupObj_enderecoDesejado", this.enderecoDesejado);
		editor.putString("EnderecoSolicitacaoSetupObj_bairroDesejado", this.bairroDesejado);
		editor.putString("EnderecoSolicitacaoSetupObj_latDesejado", String.valueOf(this.latDesejado));
		editor.putString("EnderecoSolicitacaoSetupObj_lngDesejado", String.valueOf(this.lngDesejado));

		// This one commit applies all fourteen writes together.
		editor.commit();
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public void setQtdPassageiros(String qtdPassageiros) {
		this.qtdPassageiros = qtdPassageiros;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	/**
	 * Latitude of the pickup; null when unknown.
	 */
	public Double getLat() {
		return lat;
	}

	/**
	 * Changes memory only; salvar must follow for the pickup to survive a restart.
	 */
	public void setLat(Double lat) {
		this.lat = lat;
	}

	/**
	 * Longitude of the pickup; null when unknown.
	 */
	public Double getLng() {
		return lng;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

	public void setEnderecoDesejado(String enderecoDesejado) {
		this.enderecoDesejado = enderecoDesejado;
	}

	public void setBairroDesejado(String bairroDesejado) {
		this.bairroDesejado = bairroDesejado;
	}

	public void setLatDesejado(Double latDesejado) {
		this.latDesejado = latDesejado;
	}

	public void setLngDesejado(Double lngDesejado) {
		this.lngDesejado = lngDesejado;
	}
}
