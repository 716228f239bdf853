/*
 * Ties each corporate payment constant to a one-letter code, and getData returns the code to
 * compare with tipo_pagamento values.
 */
package br.com.melsalor.taxi.taximachine.obj.enumerator;

/**
 * Corporate payment types, as the code of tipo_pagamento (the same codes Util.formatTipoPagamento
 * reads: "V" voucher, "T" ticket).
 */
public enum TipoPagamentoEnum {
	ETICKET("T"),
	VOUCHER("V"),
	E_TICKET("E");

	private final String data;

	private TipoPagamentoEnum(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
