/*
 * Keeps the client of the current request in a process-wide singleton backed by preferences.
 * carregar reads all nine texts once. The setters change them in memory only, salvar writes all
 * nine back in one commit, and apagar blanks them in memory and empties the file. Because the
 * instance outlives screens, an edit shows everywhere at once, but it survives a restart only
 * after salvar. carregar must run first, because only it creates the instance.
 */
package br.com.melsalor.taxi.taximachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.melsalor.taxi.taximachine.util.Util;

/**
 * Holds the client of the current request and mirrors it into the SHARED_PREFS_CLIENTE
 * preferences file, with every key prefixed by "ClienteSolicitacaoSetupObj_". SolicitacaoSetupObj
 * fills it from the ride details and saves and erases it with itself.
 */
public class ClienteSolicitacaoSetupObj
{
	/**
	 * The single instance shared through carregar.
	 */
	private static ClienteSolicitacaoSetupObj instance;

	private String id;
	private String nome_contato;
	private String nome_razao;
	private String sobrenome;
	private String email;
	private String telefone;
	private String endereco;
	private String bairro;
	private String tipo_cliente;

	/**
	 * Instances are created only through carregar.
	 */
	private ClienteSolicitacaoSetupObj() {
		// privado
	}

	/**
	 * Loads at most once per process; later calls return the same object and ignore ctx.
	 */
	public static synchronized ClienteSolicitacaoSetupObj carregar(Context ctx) {
		if(instance == null) {
			instance = new ClienteSolicitacaoSetupObj();
			// The Context is used only here, on the first load. A missing key reads as empty text,
			// so a fresh install gives a client whose fields are all empty rather than null.
			SharedPreferences sp = ctx.getSharedPreferences(Util.SHARED_PREFS_CLIENTE, Context.MODE_PRIVATE);
			instance.id = sp.getString("ClienteSolicitacaoSetupObj_id", "");
			instance.nome_contato = sp.getString("ClienteSolicitacaoSetupObj_nome_contato", "");
			instance.nome_razao = sp.getString("ClienteSolicitacaoSetupObj_nome_razao", "");
			instance.sobrenome = sp.getString("ClienteSolicitacaoSetupObj_sobrenome", "");
			instance.email = sp.getString("ClienteSolicitacaoSetupObj_email", "");
			instance.telefone = sp.getString("ClienteSolicitacaoSetupObj_telefone", "");
			instance.endereco = sp.getString("ClienteSolicitacaoSetupObj_endereco", "");
			instance.bairro = sp.getString("ClienteSolicitacaoSetupObj_bairro", "");
			instance.tipo_cliente = sp.getString("ClienteSolicitacaoSetupObj_tipo_cliente", "");
		}
		return instance;
	}

	public void salvar(Context ctx) {
		// Every field is written, even an unchanged one. A field set to null is written as null,
		// which the platform treats as removing the key, so it loads back as empty text.
		SharedPreferences sp = ctx.getSharedPreferences(Util.SHARED_PREFS_CLIENTE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.putString("ClienteSolicitacaoSetupObj_id", this.id);
		editor.putString("ClienteSolicitacaoSetupObj_nome_contato", this.nome_contato);
		editor.putString("ClienteSolicitacaoSetupObj_nome_razao", this.nome_razao);
		editor.putString("ClienteSolicitacaoSetupObj_sobrenome", this.sobrenome);
		editor.putString("ClienteSolicitacaoSetupObj_email", this.email);
		editor.putString("ClienteSolicitacaoSetupObj_telefone", this.telefone);
		editor.putString("ClienteSolicitacaoSetupObj_endereco", this.endereco);
		editor.putString("ClienteSolicitacaoSetupObj_bairro", this.bairro);
		editor.putString("ClienteSolicitacaoSetupObj_tipo_cliente", this.tipo_cliente);

		// The single commit applies all nine puts together, so the file never holds only part of a
		// client.
		editor.commit();
	}

	/**
	 * Blanks the client in memory and clears the preferences file; the same instance stays in use.
	 */
	public void apagar(Context ctx) {
		// Blanking the fields in memory keeps the shared instance in step with the cleared file. A
		// later carregar returns this same object, so it gives empty fields rather than the old
		// client.
		setId("");
		setNome_contato("");
		setNome_razao("");
		setSobrenome("");
		setEmail("");
		setTelefone("");
		setEndereco("");
		setBairro("");
		setTipo_cliente("");

		SharedPreferences sp = ctx.getSharedPreferences(Util.SHARED_PREFS_CLIENTE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// clear removes every key in the file, not only the keys with this class's prefix.
		editor.clear();

		editor.commit();
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNome_contato(String nome_contato) {
		this.nome_contato = nome_contato;
	}

	public void setNome_razao(String nome_razao) {
		this.nome_razao = nome_razao;
	}

	public void setSobrenome(String sobrenome) {
		this.sobrenome = sobrenome;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public void setTipo_cliente(String tipo_cliente) {
		this.tipo_cliente = tipo_cliente;
	}
}
