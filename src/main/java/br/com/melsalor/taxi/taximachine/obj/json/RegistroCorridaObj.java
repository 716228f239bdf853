/*
 * Describes the latest event of a ride, as StatusCorridaTaxistaObj receives it: one code plus one
 * display name per language. It is a plain bean whose getters and setters pair one-to-one with its
 * four text fields. None of the accessors checks or converts its value.
 */
package br.com.melsalor.taxi.taximachine.obj.json;

import java.io.Serializable;

/**
 * The last event registered in a ride: its code (RegistroCorridaEnum data) and its name in
 * Portuguese, English and Spanish.
 */
public class RegistroCorridaObj implements Serializable {

	private static final long serialVersionUID = 1L;

	private String registro;
	private String nome;
	private String nome_en;
	private String nome_es;

	public String getRegistro() {
		return registro;
	}

	public void setRegistro(String registro) {
		this.registro = registro;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getNome_en() {
		return nome_en;
	}

	public void setNome_en(String nome_en) {
		this.nome_en = nome_en;
	}

	public String getNome_es() {
		return nome_es;
	}

	public void setNome_es(String nome_es) {
		this.nome_es = nome_es;
	}
}
